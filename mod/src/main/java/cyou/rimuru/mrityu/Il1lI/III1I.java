/*
 * Drives a timed client effect from one skill timeline: heightCurve maps skill ticks to the height
 * of a moving point above an origin taken from packet parameters, and do__9 feeds that point, the
 * camera and the sun into up to three post passes. applyInside turns the same timeline into camera
 * shake and a screen flash. onFrame advances per-frame state: it updates the raised arena from
 * tick 110, requests a level-renderer update at tick 143, and records stallTime once, which later
 * frames read for fading. Live instances sit in a static map keyed by host id so anyInRange can
 * poll them, and do__8 tears down and unregisters. Uniform names resolve lazily through cached
 * Linkage cells.
 */
package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.client.render.PostPass;
import cyou.rimuru.rimulib.client.render.ScreenFx;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.world.phys.Vec3;
import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.client.multiplayer.ClientLevel;

/**
 * Client effect that follows a piecewise height curve over time and drives post passes, camera
 * shake and screen flashes from it.
 */
public final class III1I extends BossEffect {
    static final double BASE_HEIGHT = 250.0;
    private static final double SLOPE = 535.4;
    private static final double BASE_D = 4.5;
    private static final double PEAK_HEIGHT = 350.0;
    private static final double THRESHOLD_LOW = 4.2;
    private static final double DESCENT_SLOPE = 40.7;
    private static final double RANGE = 49.0;
    /**
     * Equals 350 + 535.4 * (4.5 - 4.2) = 510.62, the value the linear segment reaches at
     * THRESHOLD_LOW, so the quadratic segment starts where the linear one ends.
     */
    private static final double VALUE_AT_THRESHOLD = 510.6199999999999;
    private static final double TRANSITION_LENGTH = 0.5576115257767744;
    /**
     * THRESHOLD_LOW plus TRANSITION_LENGTH; at this second the quadratic segment has come back to
     * PEAK_HEIGHT.
     */
    private static final double THRESHOLD_HIGH = 4.757611525776775;
    /** Tick at which the descent ends and the rise begins. */
    static final float CUTOFF_TIME = (float) (20.0 * (THRESHOLD_HIGH + (Math.sqrt(11456.49) - DESCENT_SLOPE) / RANGE));
    private static final double AMPLITUDE = 71.0;
    private static final double LINEAR_RATE = 14.0;
    private static final float CLAMP_MAX = 60.0f;
    private static final float END_TIME = 139.0f;
    private static final float TRY_TIME = 26.0f;
    /**
     * Tick where topT in do__9 crosses zero, which is groundT = 2 seconds, the same point the
     * pulse and flash ramps are built around.
     */
    private static final float BYTE_TIME = 40.0f;
    private static final int FLASH_COLOR = 0xFFF6EC;
    private static final float CASE_TIME = 110.0f;
    /**
     * Keyed by the host id; a second effect with the same id replaces the first, which is why
     * do__8 checks identity before removing.
     */
    private static final Map<Integer, III1I> instances = new HashMap<>();
    private static final float CHAR_TIME = 143.0f;

    private final Vec3 origin;
    private final Vec3 direction;   // horizontal unit, panel -> origin
    private final ClientRaisedArena effect;
    private final BossSound sparks = new BossSound(this);
    /**
     * Latched once in onFrame at CHAR_TIME so the renderer update is requested a single time.
     */
    private boolean paused;
    // Time at which the stall began; NaN until it starts.
    private float stallTime = Float.NaN;

    III1I(BossActionPacket host) {
        super(host);
        // Parameters are in eighths of a block, so a parameter of 80 becomes 10.0.
        origin = new Vec3(this.paramAt(2) / 8.0, this.paramAt(3) / 8.0, this.paramAt(4) / 8.0);
        Vec3 panel = new Vec3(this.paramAt(5) / 8.0, this.paramAt(6) / 8.0, this.paramAt(7) / 8.0);
        Vec3 horizontal = new Vec3(origin.x - panel.x, 0.0, origin.z - panel.z);
        // When origin and panel share x and z, the horizontal offset has no usable direction, so
        // +Z is used to keep direction a unit vector.
        this.direction = horizontal.lengthSqr() < 1e-6 ? new Vec3(0.0, 0.0, 1.0) : horizontal.normalize();
        this.effect = new ClientRaisedArena(this, cyou.rimuru.mrityu.boss.ArenaStructure.do__2(do__4, this.origin.x, this.origin.z,
                this.direction.x, this.direction.z));
        instances.put(host.if_(), this);
    }

    private int paramAt(int index) {
        // Missing parameters read as 0 instead of throwing, so a short array places those
        // coordinates at 0.
        return index < this.params.length ? this.params[index] : 0;
    }

    /** Whether any live effect is currently within its active time range. */
    public static boolean anyInRange() {
        for (III1I effect : instances.values()) {
            // Uses partial tick 1.0; a NaN result (no timeline yet) or a value outside 0 to the
            // variant's duration does not count.
            float value = effect.valueAt(1.0f);
            if (!Float.isNaN(value) && value >= 0.0f && value <= cyou.rimuru.mrityu.boss.SkillTimings.char_(effect.variant)) {
                return true;
            }
        }
        return false;
    }

    Vec3 origin() {
        return this.origin;
    }

    Vec3 upperOrigin() {
        // Point 600 blocks above the origin; do__9 sends it camera-relative to the first and
        // second passes.
        return this.origin.add(0.0, 600.0, 0.0);
    }

    float valueAt(float partial) {
        return secondary(partial);
    }

    @Override
    protected boolean for__3() {
        return true;
    }

    // Piecewise height: linear drop, quadratic transition, decelerating descent, then the rise.
    static double heightCurve(float timeTicks) {
        // Ticks to seconds at 20 per second; tick 0 gives 350 + 535.4 * 4.5 = 2759.3, and the
        // value falls from there.
        double time = timeTicks / 20.0;
        if (time < THRESHOLD_LOW) {
            return PEAK_HEIGHT + SLOPE * (BASE_D - time);
        }
        if (time < THRESHOLD_HIGH) {
            double progress = time - THRESHOLD_LOW;
            // At progress 0.5576 this gives about 510.62 - 298.55 + 137.92 ≈ 350 with slope -535.4
            // + 2 * 443.588 * 0.5576 ≈ -40.7, so height and slope both match the next segment.
            return VALUE_AT_THRESHOLD - SLOPE * progress + 443.5883918565562 * progress * progress;
        }
        // Compares ticks, not seconds, because CUTOFF_TIME is stored in ticks.
        if (timeTicks < CUTOFF_TIME) {
            double progress = time - THRESHOLD_HIGH;
            // At progress ≈ 1.3538 this gives 350 - 55.10 - 44.90 ≈ 250, so it meets BASE_HEIGHT
            // exactly at the cutoff.
            return PEAK_HEIGHT - DESCENT_SLOPE * progress - 24.5 * progress * progress;
        }
        // riseOffset is 0 at the cutoff, so the curve stays continuous into the rise.
        return BASE_HEIGHT + riseOffset(timeTicks);
    }

    /**
     * Rise after {@link #CUTOFF_TIME}: an exponential settle of {@code AMPLITUDE} plus a linear
     * rise at {@code LINEAR_RATE} per second.
     */
    static double riseOffset(float timeTicks) {
        if (timeTicks < CUTOFF_TIME) {
            return 0.0;
        }
        // One second after the cutoff the exponential term is about 71 * (1 - e^-8.3) ≈ 71, plus
        // 14 linear, so about 85 above BASE_HEIGHT; after 0.12 seconds it is about 44.9 + 1.7.
        double beats = (timeTicks - CUTOFF_TIME) / 20.0;
        return AMPLITUDE * (1.0 - Math.exp(-beats / 0.12)) + LINEAR_RATE * beats;
    }

    private static float ramp(float start, float end, float value) {
        // Normalizes value to 0 at start and 1 at end before smoothstep; start and end must differ
        // or the division gives infinity or NaN.
        return smoothstep((value - start) / (end - start));
    }

    @Override
    public void do__9(EffectFrame context, List<PostPass> passes) {
        cyou.rimuru.mrityu.client.boss.SkillTimelines.IIII skill = this.state();
        if (skill == null) {
            return;
        }
        float time = skill.if_(context.do__3());
        // Skips frames with no timeline time or outside 0 to the variant's duration plus two ticks
        // of slack.
        if (Float.isNaN(time) || time < 0.0f || time > cyou.rimuru.mrityu.boss.SkillTimings.char_(this.variant) + 2.0f) {
            return;
        }
        Vec3 camera = context.do__4();
        // All points are made camera-relative here and captured by the lambdas below, so each pass
        // sees this frame's camera.
        Vec3 upper = this.upperOrigin().subtract(camera);
        Vec3 base = this.origin.subtract(camera);
        Vec3 topRel = base.add(0.0, heightCurve(time), 0.0);
        // Seconds relative to BYTE_TIME, so topT = groundT - 2; at tick 60 it is 1.0.
        float topT = (time - BYTE_TIME) / 20.0f;
        float groundT = time / 20.0f;
        float ground = cyou.rimuru.mrityu.boss.SkillTimings.char_(this.variant);
        // Fade in over the first ticks and out before the end of the range.
        float fadeCutoff = ramp(0.0f, 6.0f, time) * (1.0f - ramp(ground - 14.0f, ground, time));
        float dirX = (float) this.direction.x;
        float dirZ = (float) this.direction.z;
        // First pass covers ticks below 122, roughly up to CUTOFF_TIME where the third pass takes
        // over.
        if (time < 122.0f) {
            float phase2 = 2.0f;
            // Holds between 0.8 and 1.0 while groundT rises to 2 seconds, then drops out between
            // 1.8 and 2.8 seconds.
            float pulse = (0.8f + 0.2f * ramp(0.0f, phase2, groundT)) * (1.0f - ramp(phase2 - 0.2f, phase2 + 0.8f, groundT));
            float flash = ramp(phase2 - 0.25f, phase2 + 0.12f, groundT);
            // Builds up between 1.1 and 2.1 seconds, is boosted by up to 1.9x while flash is high,
            // and is cut off within 0.16 seconds after 2 seconds.
            float fallDown = ramp(phase2 - 0.9f, phase2 + 0.1f, groundT) * (1.0f + 0.9f * flash)
                    * (1.0f - ramp(0.0f, 0.16f, groundT - phase2));
            float flash2 = flash * (1.0f - ramp(0.0f, 0.4f, groundT - phase2));
            // Steps from 0 to 262 at tick 60, the same tick the second pass begins.
            float topOffset = time >= 60.0f ? 262.0f : 0.0f;
            // Reaches zero at tick 122, matching this block's upper bound so the pass is gone
            // before it stops being registered.
            float opacity = 1.0f - ramp(117.0f, 122.0f, time);
            PostPasses.register(uniformName0(), u -> {
                u.f4(uniformName1(), topT, groundT, pulse, fallDown);
                u.f4(uniformName2(), (float) upper.x, (float) upper.y, (float) upper.z, flash2);
                u.f4(uniformName3(), (float) topRel.x, (float) topRel.y, (float) topRel.z, topOffset);
                u.f4(uniformName4(), dirX, dirZ, opacity, fadeCutoff);
            });
        }
        // Negative before CUTOFF_TIME; shaders in the second and third passes receive it as is.
        float riseT = (time - CUTOFF_TIME) / 20.0f;
        if (time >= 60.0f && time < 139.0f) {
            // Fades over ticks 135 to 139, ending where this block's range stops.
            float fadeOut = 1.0f - ramp(135.0f, 139.0f, time);
            Vec3 sun = sunDirection(context);
            PostPasses.register(uniformName5(), u -> {
                u.f4(uniformName6(), groundT, topT, riseT, fadeOut);
                u.f4(uniformName7(), (float) topRel.x, (float) topRel.y, (float) topRel.z,
                        (float) base.y);
                u.f4(uniformName8(), (float) upper.x, (float) upper.y, (float) upper.z, dirX);
                u.f4(uniformName9(), (float) sun.x, (float) sun.y, (float) sun.z, dirZ);
            });
        }
        if (time >= 122.0f) {
            float glow = ramp(129.0f, 138.0f, time) * (1.0f - ramp(139.0f, 145.0f, time));
            float fade = 1.0f - ramp(137.0f, 145.0f, time);
            // Zero until stallTime is set; then do__23 gets four times spread from 2 ticks before
            // to 26 ticks after the stall start.
            float stall = Float.isNaN(this.stallTime) ? 0.0f
                    : do__23(time, this.stallTime - 2.0f, this.stallTime + 4.0f, this.stallTime + 8.0f, this.stallTime + 26.0f);
            // Horizontal direction from the camera-relative origin back toward the camera.
            Vec3 toCamera = new Vec3(-base.x, 0.0, -base.z);
            // If the camera is directly above or below the origin, the reversed panel-to-origin
            // direction stands in for the facing.
            Vec3 facing = toCamera.lengthSqr() < 1e-06 ? this.direction.scale(-1.0) : toCamera.normalize();
            float rise = (float) riseOffset(time);
            PostPasses.register(uniformName10(), u -> {
                u.f4(uniformName11(), riseT, glow, stall, 1.0f);
                u.f4(uniformName12(), (float) base.x, (float) base.y, (float) base.z, rise);
                u.f4(uniformName13(), (float) facing.x, (float) facing.z, if__2, fade);
                // Second component stays 0 until the stall starts, because flashFade checks
                // stallTime first.
                u.f4(uniformName14(), fadeCutoff, flashFade(time, ground), 0.0f, 0.0f);
            });
        }
    }

    private float flashFade(float time, float ground) {
        if (Float.isNaN(this.stallTime)) {
            return 0.0f;
        }
        // The rise runs from 4 ticks before to 8 ticks after the stall start, and the result is
        // multiplied by the same end-of-range fade as fadeCutoff.
        return ramp(this.stallTime - 4.0f, this.stallTime + 8.0f, time)
                * (1.0f - ramp(ground - 14.0f, ground, time));
    }

    private static Vec3 sunDirection(EffectFrame context) {
        ClientLevel level = context.do__2().level;
        if (level == null) {
            return new Vec3(0.0, 1.0, 0.0);
        }
        // The 0.25 offset makes day 0 line up with dayTime 6000; for dayTime 6000 the sky angle is
        // 0 and the vector points straight up (0, 1, 0).
        double day = Mth.frac(level.getDayTime() / 24000.0 - 0.25);
        // For dayTime 18000, day = 0.5 and cos(pi/2) = 0, so sky = (1 + 0.5) / 3 * 2pi = pi and
        // the vector points straight down.
        double sky = (2.0 * day + (0.5 - Math.cos(day * Math.PI) / 2.0)) / 3.0 * Math.PI * 2.0;
        return new Vec3(-Math.sin(sky), Math.cos(sky), 0.0);
    }

    @Override
    protected void applyInside(EffectFrame context, ScreenFx screen, cyou.rimuru.mrityu.client.boss.SkillTimelines.IIII skill, float time) {
        // Quarter-strength shake builds between ticks 116 and 122, just before the rise.
        float near = ramp(116.0f, 122.0f, time) * 0.25f;
        // Decaying kick once the rise begins.
        float kick = 0.0f;
        if (time >= CUTOFF_TIME) {
            // Kick of 1.6 at the cutoff decaying with a 5-tick time constant; 5 ticks later it is
            // 1.6 * e^-1 ≈ 0.59.
            kick += 1.6f * (float) Math.exp(-(time - CUTOFF_TIME) / 5.0f);
        }
        // Taking the max keeps a stronger shake already set on screen from being lowered;
        // everything fades out between ticks 135 and 139.
        screen.shake = Math.max(screen.shake, (near + kick) * (1.0f - ramp(135.0f, 139.0f, time)));
        // Grows linearly from 0 at the stall start to 1 at 26 ticks later; at stall + 13 it is
        // 0.5, so the first factor of held is 0.5^1.5 ≈ 0.354.
        float catchUp = Float.isNaN(this.stallTime) ? 0.0f : Mth.clamp((time - this.stallTime) / 26.0f, 0.0f, 1.0f);
        float held = Float.isNaN(this.stallTime) ? 2.0f : (float) Math.pow(1.0f - catchUp, 1.5)
                * (2.0f - ramp(this.stallTime, this.stallTime + 2.0f, time));
        // Before the stall, held is 2, so only the 130 to 138 ramp limits the flash; after it,
        // held falls to 0 at stall + 26 and the flash stops.
        float desired = Math.min(2.0f * ramp(130.0f, 138.0f, time), held);
        if (desired > 0.0f) {
            screen.addFlash(FLASH_COLOR, desired);
        }
    }

    @Override
    protected void onFrame(Minecraft client, ClientLevel level, cyou.rimuru.mrityu.client.boss.SkillTimelines.IIII skill, float time) {
        float delegateTime = skill.if_(1.0f);
        if (!Float.isNaN(delegateTime) && delegateTime >= CASE_TIME) {
            // From tick 110 the arena is updated every frame with the origin and the player's
            // position.
            this.effect.do__2(level, this.origin, this.playerPosition(1.0f));
        }
        if (Float.isNaN(delegateTime)) {
            return;
        }
        if (!this.paused && delegateTime >= CHAR_TIME) {
            this.paused = true;
            client.levelRenderer.needsUpdate();
        }
        // Start the stall once the renderer reports ready, or unconditionally at tick 185.
        if (Float.isNaN(this.stallTime) && delegateTime >= 145.0f && (client.levelRenderer.hasRenderedAllSections() || delegateTime >= 185.0f)) {
            this.stallTime = delegateTime;
            client.levelRenderer.needsUpdate();
        }
    }

    @Override
    protected void onEffect(Minecraft client, ClientLevel level, cyou.rimuru.mrityu.client.boss.SkillTimelines.IIII skill, int tick) {
        // The timeline tick is forwarded unchanged to the sound helper.
        this.sparks.play(tick);
    }

    @Override
    protected void do__8() {
        // Parent teardown runs first, then the arena and the sound are stopped.
        super.do__8();
        this.effect.do_();
        this.sparks.stop();
        // Only removes the map entry when it still points to this instance, so a newer effect with
        // the same id stays registered.
        if (instances.get(if_()) == this) {
            instances.remove(this.if_());
        }
    }

    // Decodes an encoded constant; the key depends on the calling class name and the constant name.
    private static Object kp(MethodHandles.Lookup lookup, String name, Class type, String encoded) {
        // Java precedence makes this (classHash * 31 + nameHash) ^ constant, so both the calling
        // class and the name change the key; int overflow wraps.
        int key = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0xd86d3024;
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            // Advances a linear congruential generator each character; the compound XOR keeps bits
            // 16 to 31 of the key as the 16-bit character mask.
            key = key * 1103515245 + 12345;
            chars[index] ^= key >>> 16;
        }
        if (type == long.class) {
            // Packs four decoded characters, most significant first; fewer than four characters
            // throws ArrayIndexOutOfBoundsException, as two do for int.
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
        }
        if (type == int.class) {
            return chars[0] << 16 | chars[1];
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    private static String uniformName0() {
        // Cell 0 caches this result; a stored LinkageError is rethrown by get on every later call
        // instead of retrying.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        return (String) linked.get();
    }

    private static MethodHandle decoderHandle() {
        // Cell 1 caches the handle shared by every uniformName method, so the lookup runs at most
        // once unless threads race.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // Reflective failures are turned into the matching LinkageError by failure so they
                // can be cached like other link errors.
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(III1I.class, "", decoderType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType decoderType() {
        // Same parameter list and Object return as kp.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static String uniformName1() {
        // Cells 2 to 15 serve uniformName1 to uniformName14 in order, so every index of the
        // 16-cell array is in use.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String uniformName2() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String uniformName3() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String uniformName4() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String uniformName5() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String uniformName6() {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String uniformName7() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String uniformName8() {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String uniformName9() {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10,
                        Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String uniformName10() {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11,
                        Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String uniformName11() {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12,
                        Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String uniformName12() {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13,
                        Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String uniformName13() {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14,
                        Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String uniformName14() {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15,
                        Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        return (String) linked.get();
    }

    private static final class Linkage {
        /**
         * One cell per lazily resolved constant; a null cell means not yet attempted.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        // Publish the settled outcome only once; callers keep the already-stored entry on publication races.
        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet only succeeds from null, so the first outcome stored wins and every
            // caller returns that same entry.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        // Rethrows the stored linkage failure, otherwise returns the resolved value.
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        // Mirrors JVM INVOKEDYNAMIC validation and rethrows Errors unchanged.
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // A bootstrap that returns something other than a CallSite fails here, and the
                // ClassCastException is wrapped in BootstrapMethodError below.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is expected to be the requested MethodType; a target of any other
                // type is rejected.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        // Mirrors JVM CONSTANT_Dynamic for primitive/String constants without bootstrap arguments.
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a Lookup as the first of at least two bootstrap parameters before
                // calling it.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through identity for the requested class casts or unboxes it;
                // a value of the wrong type throws and is wrapped below.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        // Collapse reflective bootstrap-resolution failures like the JVM does.
        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is; otherwise the exception type picks the
            // error, defaulting to IncompatibleClassChangeError.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is the original cause when there is one, otherwise the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        // Rethrows any throwable without declaring it.
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The unchecked cast lets any throwable escape without a throws clause; the
            // RuntimeException return type only lets callers write throw pass(e), since it never
            // returns.
            throw (T) thrown;
        }
    }
}
