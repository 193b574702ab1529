package cyou.rimuru.mrityu.Il1lI;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

/**
 * Line (beam) drawing of the attack visuals: a line is described ({@link #do__5}) and then queued
 * ({@link Line#do_}); the queued lines are the renderer's to draw (GPU part, not rebuilt).
 */
public final class BeamLines {
    /** The shared line queue of the attack visuals. */
    static final BeamLines do_ = new BeamLines();

    private final List<Line> lines = new ArrayList<>();

    /** A line from one point to another of the width, core and edge colours, in the layer. */
    public Line do__5(Vec3 from, Vec3 to, float width, int colour, int edgeColour, int layer) {
        return new Line(this, from, to, width, colour, edgeColour, layer);
    }

    /** The queued lines. */
    List<Line> lines() {
        return lines;
    }

    /** A described line. */
    public record Line(BeamLines owner, Vec3 from, Vec3 to, float width, int colour, int edgeColour, int layer) {
        /** Queues it. */
        public void do_() {
            owner.lines.add(this);
        }
    }
}
