package cyou.rimuru.mrityu.client.boss;

import com.mojang.blaze3d.vertex.PoseStack;

import cyou.rimuru.mrityu.boss.II1l;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Builds an {@link BossRenderState} render state from a boss and submits it through {@link I1II}.
 * Extraction also makes sure the boss's looping track is playing.
 */
public final class BossRender {

    /** horizontal inflation of the boss's render bounds. */
    private static final double RANGE = 12.0D;

    private BossRender() {
    }

    public static BossRenderState extract(II1l boss, float pt, Vec3 leak) {
        BossRenderState state = new BossRenderState();
        BossBaseExtractor.do_(boss, state, pt, leak);
        BossSound.playFor(boss);
        state.for_ = boss.const_ > 0 ? boss.const_ - 1 + pt : Float.NaN;
        state.do_ = Mth.rotLerp(pt, boss.enum_, boss.else_);
        state.do__2 = boss.else_();
        state.do__3 = boss.hasFlag4();

        // eases from 1 to 0 over the last 10 ticks of the class_ counter
        state.if_ = boss.class_ > 0 ? Mth.clamp((boss.class_ - pt) / 10.0F, 0.0F, 1.0F) : 0.0F;
        state.if__2 = state.lightCoords;
        I1II.prepareFrame(boss, state, pt);
        return state;
    }

    public static void submit(BossRenderState state, PoseStack pose, SubmitNodeCollector collector) {
        I1II.render(state, pose, collector);
    }

    public static AABB bounds(II1l boss) {
        return boss.if__5().inflate(RANGE, 2.0D, RANGE);
    }

}
