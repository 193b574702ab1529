package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.client.render.PostPass;
import cyou.rimuru.rimulib.client.render.ScreenFx;
import cyou.rimuru.rimulib.client.render.Uniforms;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * What an attack's pattern asks for in one frame (AttackPattern.do_): post passes, queued under the world or, when drawn
 * additively, over it (PostPassBatch.submit), and screen levels. The attack effect hands the passes to the pass
 * queue (PostPasses) and the levels to the frame (AttackEffect.do__9/do__10); AttackEffectManager clears it before each frame.
 */
public final class AttackFrameFx {
    private final List<PostPass> worldPasses = new ArrayList<>();
    private final List<PostPass> overlayPasses = new ArrayList<>();
    private float aberration;
    private float zoomBlur;
    private float bloom;

    /** Raises the frame's colour fringe and zoom blur to at least the given levels. */
    public void do__4(float aberration, float zoomBlur) {
        this.aberration = Math.max(this.aberration, aberration);
        this.zoomBlur = Math.max(this.zoomBlur, zoomBlur);
    }

    /** Queues a post pass; additive ones are drawn over the world. */
    public void do__8(String program, boolean additive, Consumer<Uniforms> setup) {
        (additive ? overlayPasses : worldPasses).add(new PostPass(program, setup));
    }

    /** Raises the frame's glow to at least the given level. */
    public void enum_(float bloom) {
        this.bloom = Math.max(this.bloom, bloom);
    }

    /** Passes handed to the frame with the effect's own (none are asked for this way in either part). */
    public List<PostPass> for__3() {
        return List.of();
    }

    /** Passes queued under the world. */
    public List<PostPass> do__12() {
        return worldPasses;
    }

    /** Passes queued over the world. */
    public List<PostPass> if__4() {
        return overlayPasses;
    }

    /** Applies the frame's screen levels. */
    public void do__14(ScreenFx fx) {
        fx.aberration = Math.max(fx.aberration, aberration);
        fx.zoomBlur = Math.max(fx.zoomBlur, zoomBlur);
        fx.bloom = Math.max(fx.bloom, bloom);
    }

    /** Starts a new frame. */
    void do__2() {
        worldPasses.clear();
        overlayPasses.clear();
        aberration = 0F;
        zoomBlur = 0F;
        bloom = 0F;
    }
}
