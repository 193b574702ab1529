package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.client.render.PostPass;
import cyou.rimuru.rimulib.client.render.ScreenFx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * The client's effect list. Boss actions (BossActionPacket) become effects (ClientEffect); each client tick runs them and drops those
 * that are over. Each frame the post-processing chain (PostFx) hands over the camera ({@link #do__10}) and asks for
 * the passes ({@link #do__12}) and screen levels ({@link #if_}) of the effects within range of the camera; the HUD
 * layer draws theirs ({@link #do__14}). A camera shake started at a point ({@link #do__9}) holds for the tick it is
 * asked in, where the camera is within its range; the camera hook reads it ({@link #do__13}).
 */
public final class EffectList {
    private static final List<ClientEffect> EFFECTS = new ArrayList<>();
    private static final Matrix4f MODEL_VIEW = new Matrix4f();
    private static final Matrix4f PROJECTION = new Matrix4f();
    private static Vec3 camera = Vec3.ZERO;
    private static float partialTick;
    private static float shake;
    private static float screenShake;

    private EffectList() {
    }

    /**
     * A boss action arrived (effect-sync payload): the effect of its kind is made. The attack (goto_) becomes an
     * attack effect, the first three kinds the ability effect l11l, the kinds BossActionEffect handles one of
     * those; the others go to BossEffect, which makes the effect of the skill the kind belongs to.
     */
    public static void do_(BossActionPacket payload) {
        cyou.rimuru.mrityu.boss.BossActionKind kind = cyou.rimuru.mrityu.boss.BossActionKind.do__2(payload.skill());
        if (kind == null) {
            return;
        }
        switch (kind) {
            case goto_ -> AttackEffect.spawn(payload);
            case do_, if_, for_ -> l11l.do__19(payload);
            case new_, try_, byte_, char_, else_, case_, class_ -> do__2(new BossActionEffect(payload));
            default -> BossEffect.spawn(kind, payload);
        }
    }

    /** Adds an effect. */
    public static void do__2(ClientEffect effect) {
        EFFECTS.add(effect);
    }

    /** One client tick: runs every effect, then ends those that are over. */
    public static void do__3(Minecraft minecraft) {
        if (minecraft.level == null) {
            do__5();
            return;
        }
        shake = 0F;
        for (ClientEffect effect : new ArrayList<>(EFFECTS)) {
            effect.tick(minecraft, minecraft.level);
        }
        do__4(ClientEffect::int__2, true);
        BossWarnings.tick(minecraft);
    }

    /** Ends the effects that match, but for those that stay through such removals. */
    public static void do__4(Predicate<ClientEffect> remove) {
        do__4(remove, false);
    }

    private static void do__4(Predicate<ClientEffect> remove, boolean evenStaying) {
        List<ClientEffect> ended = new ArrayList<>();
        for (Iterator<ClientEffect> it = EFFECTS.iterator(); it.hasNext(); ) {
            ClientEffect effect = it.next();
            if ((evenStaying || !effect.for__3()) && remove.test(effect)) {
                it.remove();
                ended.add(effect);
            }
        }
        for (ClientEffect effect : ended) {
            effect.do__8();
        }
    }

    /** Ends every effect (leaving a world). */
    public static void do__5() {
        List<ClientEffect> ended = new ArrayList<>(EFFECTS);
        EFFECTS.clear();
        for (ClientEffect effect : ended) {
            effect.do__8();
        }
        shake = 0F;
        screenShake = 0F;
        BossWarnings.reset();
    }

    /** The newest running effect of the action kind, or null. */
    public static ClientEffect do__8(cyou.rimuru.mrityu.boss.BossActionKind kind) {
        for (int i = EFFECTS.size() - 1; i >= 0; i--) {
            if (EFFECTS.get(i).do_ == kind) {
                return EFFECTS.get(i);
            }
        }
        return null;
    }

    /** Shakes the camera by {@code strength} this tick, when it is within {@code range} of {@code at}. */
    public static void do__9(Vec3 at, float strength, double range) {
        if (camera.distanceTo(at) <= range) {
            shake = Math.max(shake, strength);
        }
    }

    /** PostFx, start of a frame: the camera. */
    public static void do__10(Matrix4f modelView, Matrix4f projection, Vec3 position, float partial) {
        MODEL_VIEW.set(modelView);
        PROJECTION.set(projection);
        camera = position;
        partialTick = partial;
    }

    /** The camera's model-view matrix of the frame. */
    public static Matrix4f do__11() {
        return MODEL_VIEW;
    }

    /** The camera's projection matrix of the frame. */
    public static Matrix4f if__2() {
        return PROJECTION;
    }

    /**
     * PostFx: the frame's passes. The pass queue starts over; the post passes of the effects in range (in the
     * order they were added), of the time stop, of the boss warnings and of the boss glow (BossFx) are queued;
     * the light-shaft renderer draws the queue and hands back the pass that puts it on the screen.
     */
    public static void do__12(List<PostPass> passes, List<PostPass> overlay) {
        PostPasses.rebuild();
        BeamLines.do_.lines().clear();
        EffectFrame frame = frame();
        List<PostPass> queued = new ArrayList<>();
        for (ClientEffect effect : inRange()) {
            effect.do__9(frame, queued);
        }
        cyou.rimuru.mrityu.client.boss.TimeFreeze.addPostPass(frame, queued);
        BossWarnings.render(frame, queued);
        cyou.rimuru.mrityu.client.boss.BossFx.addPasses(frame, queued);
        PostPasses.registerAll(queued, false);
        PostPass composite = LightShafts.createPostPass(MODEL_VIEW, PROJECTION, camera, partialTick);
        if (composite != null) {
            passes.add(composite);
        }
    }

    /** PostFx: the screen levels of the effects in range, and the flash after an arena load (LoadingFlash). */
    public static void if_(ScreenFx fx) {
        EffectFrame frame = frame();
        for (ClientEffect effect : inRange()) {
            effect.do__10(frame, fx);
        }
        LoadingFlash.do__5(fx, partialTick);
        screenShake = fx.shake;
    }

    /** Camera hook: how much the camera shakes now. */
    public static float do__13(float partial) {
        return Math.max(shake, screenShake);
    }

    /** HUD layer: the HUD of the effects in range. */
    public static void do__14(GuiGraphicsExtractor graphics, float partial) {
        EffectFrame frame = new EffectFrame(Minecraft.getInstance(), partial, camera);
        for (ClientEffect effect : inRange()) {
            effect.do__11(graphics, frame);
        }
    }

    /** The camera position of the frame. */
    public static Vec3 do__15() {
        return camera;
    }

    /** Shader warm-up: compiles and runs the program once. */
    public static void do__16(String program) {
        LightShafts.probeShader(program);
    }

    private static EffectFrame frame() {
        return new EffectFrame(Minecraft.getInstance(), partialTick, camera);
    }

    private static List<ClientEffect> inRange() {
        List<ClientEffect> shown = new ArrayList<>();
        for (ClientEffect effect : EFFECTS) {
            if (effect.do__4() || effect.do__5().distanceToSqr(camera) <= effect.do__7() * effect.do__7()) {
                shown.add(effect);
            }
        }
        return shown;
    }
}
