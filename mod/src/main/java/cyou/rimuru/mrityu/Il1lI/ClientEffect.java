package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.client.render.PostPass;
import cyou.rimuru.rimulib.client.render.ScreenFx;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Base of the client effects made from a boss action (BossActionPacket), run by EffectList: it is ticked once per client tick with
 * its age, drawn each frame (post passes, screen levels, HUD) while the camera is within its range, and ends after
 * its lifetime unless a subclass says otherwise; then it is cleaned up.
 */
public abstract class ClientEffect {
    /** The action kind (boss.BossActionKind), null when the payload names none. */
    protected final Object do_;
    /** The payload the effect was made from. */
    protected final BossActionPacket do__2;
    /** The action's first point. */
    protected final Vec3 do__3;
    /** The action's start time; also the seed of its visuals. */
    protected final long do__4;
    /** The action's second point. */
    protected final Vec3 if_;
    /** The boss's yaw in degrees. */
    protected final float do__5;
    /** Strength of the effect's visuals. */
    protected final float if__2;
    /** The payload's extra values. */
    protected final int do__6;
    protected final float for_;
    /** The id of the action's entity (the boss), which also owns the effect's cues. */
    protected final int if__3;

    private int age;

    protected ClientEffect(BossActionPacket data) {
        this.do_ = cyou.rimuru.mrityu.boss.BossActionKind.do__2(data.skill());
        this.do__2 = data;
        this.do__3 = new Vec3(data.fromX(), data.fromY(), data.fromZ());
        this.do__4 = data.do__7();
        this.if_ = new Vec3(data.toX(), data.toY(), data.toZ());
        this.do__5 = data.do__6();
        this.if__2 = data.extraA();
        this.do__6 = data.extra();
        this.for_ = data.extraB();
        this.if__3 = data.if_();
    }

    /** The boss the effect belongs to (id {@link #if_()}) among the client's bosses, if it is in the level; else null. */
    protected cyou.rimuru.mrityu.boss.II1l do__18(ClientLevel level) {
        cyou.rimuru.mrityu.boss.II1l boss = ClientBossList.do__3(Minecraft.getInstance(), if_());
        return boss != null && boss.do__8() == level ? boss : null;
    }

    /** Plays {@code sound} once at {@code position} (hostile sounds). */
    protected static void do__26(ClientLevel level, SoundEvent sound, Vec3 position, float volume, float pitch) {
        if (level != null) {
            level.playLocalSound(position.x, position.y, position.z, sound, SoundSource.HOSTILE, volume, pitch, false);
        }
    }

    /** The id of the action's entity. */
    public int if_() {
        return if__3;
    }

    /** Ticks the effect has run. */
    public int for_() {
        return age;
    }

    /** One client tick, run by EffectList. */
    final void tick(Minecraft minecraft, ClientLevel level) {
        do__6(minecraft, level, age);
        age++;
    }

    /**
     * 0 before {@code rise}, up to 1 by {@code full}, 1 until {@code fall}, down to 0 by {@code end} (smooth steps).
     */
    protected static float do__23(float t, float rise, float full, float fall, float end) {
        return ramp(rise, full, t) * (1F - ramp(fall, end, t));
    }

    private static float ramp(float start, float end, float t) {
        if (end <= start) {
            return t >= end ? 1F : 0F;
        }
        float x = Mth.clamp((t - start) / (end - start), 0F, 1F);
        return x * x * (3F - 2F * x);
    }

    /** Raises the frame's colour fringe and zoom blur to at least the given levels. */
    protected static void do__24(ScreenFx fx, float aberration, float zoomBlur) {
        fx.aberration = Math.max(fx.aberration, aberration);
        fx.zoomBlur = Math.max(fx.zoomBlur, zoomBlur);
    }

    /** The effect's lifetime in ticks. */
    protected int do__3() {
        return 0;
    }

    /** Whether the effect is drawn at any distance from the camera. */
    public boolean do__4() {
        return false;
    }

    /** Where the effect is, for its range. */
    public abstract Vec3 do__5();

    /** Called once per client tick with the effect's age (0 on its first tick). */
    protected void do__6(Minecraft minecraft, ClientLevel level, int tick) {
    }

    /** How far from the camera the effect is still drawn. */
    public abstract double do__7();

    /** Called once when the effect ends or is removed. */
    protected void do__8() {
    }

    /** Adds the effect's post passes for the frame. */
    public void do__9(EffectFrame frame, List<PostPass> passes) {
    }

    /** Writes the effect's screen-effect levels for the frame. */
    public void do__10(EffectFrame frame, ScreenFx fx) {
    }

    /** Draws the effect's HUD for the frame. */
    public void do__11(GuiGraphicsExtractor graphics, EffectFrame frame) {
    }

    /** The effect's time in ticks at the partial tick. */
    public float for__2(float partialTick) {
        return age + partialTick;
    }

    /** The effect's time in ticks for a frame. */
    protected float do__22(EffectFrame frame) {
        return for__2(frame.do__3());
    }

    /** Whether the effect is over. */
    public boolean int__2() {
        return age >= do__3();
    }

    /** Whether the effect stays when EffectList removes effects by a rule. */
    protected boolean for__3() {
        return false;
    }
}
