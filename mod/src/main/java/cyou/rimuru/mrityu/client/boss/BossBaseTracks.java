package cyou.rimuru.mrityu.client.boss;

import cyou.rimuru.mrityu.boss.rig.III1;
import cyou.rimuru.mrityu.boss.rig.BonePose;

import it.unimi.dsi.fastutil.ints.Int2FloatOpenHashMap;

import java.util.List;
import java.util.Map;

/**
 * The animation tracks under every other layer of the boss pose: the base track {@code do_[0]} with the tracks of
 * {@code if_} played alongside it, at the instance's age ({@link I1II#poseAt} takes the same set at time 0 as the
 * rest pose). The layers put on top (attacks, presets) ease in over {@link #EASE_IN} ticks from the first frame an
 * instance is posed, and again after {@link #do_(int)}; {@link #do__3} gives their weight.
 *
 * <p>The track names are keys of the animation file, which is loaded under a hidden name; neither part of the code
 * shows them, so both tables are empty and no track is played.
 */
public final class BossBaseTracks {
    /** Tracks by name; the first is the base track. None shown. */
    public static final String[] do_ = {};
    /** Tracks played alongside the base track. None shown. */
    public static final Iterable<String> if_ = List.of();

    /** Ticks over which the upper layers ease in (the ring layer's warm-up, Il1lI.RingLayer). */
    private static final float EASE_IN = 20.0F;

    /** Per instance id: the age of its first posed frame. */
    private static final Int2FloatOpenHashMap firstAge = new Int2FloatOpenHashMap();

    static {
        firstAge.defaultReturnValue(Float.NaN);
    }

    private BossBaseTracks() {
    }

    /** Forgets the instance, so its upper layers ease in again from its next frame. */
    static void do_(int id) {
        firstAge.remove(id);
    }

    /** Adds the tracks at the instance's age to the pose. */
    static void do__2(int id, float age, Map<String, III1> parts, BonePose pose) {
        if (Float.isNaN(firstAge.get(id))) {
            firstAge.put(id, age);
        }
        if (do_.length == 0) {
            return;
        }
        play(parts.get(do_[0]), age, pose);
        for (String name : if_) {
            play(parts.get(name), age, pose);
        }
    }

    /** Weight of the layers on top of the tracks: 0 at the instance's first frame, easing to 1. */
    static double do__3(int id, float age) {
        float first = firstAge.get(id);
        if (Float.isNaN(first)) {
            return 1.0;
        }
        double t = Math.max(0.0, Math.min(1.0, (age - first) / EASE_IN));
        return t * t * (3.0 - 2.0 * t);
    }

    private static void play(III1 track, float age, BonePose pose) {
        if (track != null) {
            track.apply(age, 1.0, pose);
        }
    }
}
