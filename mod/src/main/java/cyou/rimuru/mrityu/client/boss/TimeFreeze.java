/*
 * Runs the client side of a hold that the server starts and ends by packet, and draws its screen
 * warp. apply starts a hold through start or ends it through stop, which begins an 8-tick fade;
 * tick, called once per client tick, counts the hold down, waits on its last tick and advances the
 * fade. The input and ticking mixins read isActive, and addPostPass reads the same static state
 * each frame to build one PostPass. The pass and uniform names come from lookups that are resolved
 * once and cached in Linkage.
 */
package cyou.rimuru.mrityu.client.boss;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

/**
 * Client side of the time stop. A packet starts or ends the hold. The cast plays a
 * one-shot sound and a looping sound and closes any open container. The end plays a
 * recovery sound and starts a short fade-out.
 * <p>
 * While the effect should render, a fullscreen {@link cyou.rimuru.rimulib.client.render.PostPass}
 * is added. It gets the projected centre and the current intensity, a second centre
 * above the source, and fixed shape values. The intensity ramps up quadratically over
 * the first 8 ticks of the hold and fades back out over 8 ticks after it ends.
 */
public final class TimeFreeze {

    /** Scale of the quadratic intensity curve. */
    private static final float CURVE_SCALE = 520.0F;
    /** Intensity once the ramp-up is complete. */
    private static final float MAX_INTENSITY = CURVE_SCALE;

    private TimeFreeze() {
    }

    /** Height above the source used for the second centre. */
    private static final float HEAD_LIFT = 12.0F;
    /** Extra height added on top of {@link #HEAD_LIFT} for the shape uniform. */
    private static final float PULSE = 2.5F;
    /** Ticks spent on the last held tick before the hold ends on its own. */
    private static final int HOLD_TICKS = 60;
    /** Ticks left in the hold; 0 when not held. */
    private static volatile int activeTicks;
    /**
     * Ticks since a fresh cast; feeds the ramp in intensityAt. Only a fresh cast in apply clears
     * it.
     */
    private static int elapsedTicks;
    /** Ticks into the fade-out after the hold, or -1 when idle. */
    private static int fadeTicks = -1;
    /** Ticks spent waiting on the last held tick. */
    private static int holdTicks;
    /** Entity id of the effect's source, or -1. */
    private static int targetId = -1;
    /** Where the effect was cast; the warp centre while held. */
    private static net.minecraft.world.phys.Vec3 anchor = net.minecraft.world.phys.Vec3.ZERO;
    /** When set, the hold plays no sounds and draws nothing. */
    private static boolean suppressed;
    private static net.minecraft.client.resources.sounds.SoundInstance loopSound;

    /**
     * Wraps a UI sound at volume and pitch 1 with SoundApi.effects, plays it and returns the
     * played instance so a caller can stop it later.
     */
    private static net.minecraft.client.resources.sounds.SoundInstance playUi(net.minecraft.sounds.SoundEvent event) {
        net.minecraft.client.resources.sounds.SoundInstance inst =
                cyou.rimuru.rimulib.client.api.SoundApi.effects(net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(event, 1.0f, 1.0f));
        net.minecraft.client.Minecraft.getInstance().getSoundManager().play(inst);
        return inst;
    }

    /**
     * A positive do__3 gives the hold length in ticks; zero or less ends a running hold and does
     * nothing when idle. Example: a cast of 20 while idle sets activeTicks to 20; a cast of 30
     * arriving mid-hold only sets activeTicks to 30 and clears holdTicks, keeping the first
     * source, anchor and elapsedTicks.
     */
    public static void apply(cyou.rimuru.mrityu.Il1lI.TimeStopPacket packet) {
        if (packet.do__3() > 0) {
            // A fresh cast records the source; a re-cast during a hold only refreshes the timer.
            if (activeTicks <= 0) {
                elapsedTicks = 0;
                fadeTicks = -1;
                targetId     = packet.if_();
                anchor       = new net.minecraft.world.phys.Vec3(packet.do__4(), packet.if__2(), packet.for_());
                suppressed   = packet.do__5();
                // start reads anchor and suppressed, so both must be assigned before this call.
                start(net.minecraft.client.Minecraft.getInstance());
            }
            activeTicks = packet.do__3();
            holdTicks   = 0;
        } else if (activeTicks > 0) {
            // The server ended the hold: start the fade-out.
            stop();
        }
    }

    private static void start(net.minecraft.client.Minecraft mc) {
        // Close any container the player had open when the hold begins.
        if (mc.player != null && mc.gui.screen() instanceof net.minecraft.client.gui.screens.inventory.AbstractContainerScreen) {
            mc.player.closeContainer();
        }
        // A suppressed hold still closes the container above, but it skips the EffectList call and both
        // sounds.
        if (suppressed) return;
        cyou.rimuru.mrityu.Il1lI.EffectList.do__9(anchor, 0.4F, 200.0);
        playUi(cyou.rimuru.mrityu.Il1lI.lIlII.SOUND_24);
        loopSound = playUi(cyou.rimuru.mrityu.Il1lI.lIlII.SOUND_25);
    }

    /**
     * Ends the hold on the end packet or on the tick timeout, stopping the loop sound and dropping
     * its reference.
     */
    private static void stop() {
        // The loop sound is stopped whenever the hold ends.
        if (loopSound != null) net.minecraft.client.Minecraft.getInstance().getSoundManager().stop(loopSound);
        loopSound = null;
        activeTicks = 0;
        holdTicks = 0;
        // A suppressed hold skips the fade: a fadeTicks of -1 makes shouldRender false at once,
        // and no end sound plays.
        if (suppressed) {
            fadeTicks = -1;
        } else {
            fadeTicks = 0;
            playUi(cyou.rimuru.mrityu.Il1lI.lIlII.SOUND_26);
        }
    }

    /**
     * Example with a hold of 20: 19 ticks bring activeTicks down to 1, then up to 61 more ticks at
     * 1 count holdTicks past HOLD_TICKS before stop runs, so with no end packet the hold lasts 80
     * ticks.
     */
    public static void tick(net.minecraft.client.Minecraft mc) {
        // With no level loaded, the hold and the loop sound are cleared so that nothing carries
        // into the next world.
        if (mc.level == null) { reset(); return; }
        if (activeTicks > 1) {
            activeTicks--;
            elapsedTicks++;
        } else if (activeTicks == 1) {
            elapsedTicks++;
            // The last held tick waits for the end packet, then ends on its own.
            if (++holdTicks > HOLD_TICKS) stop();
        } else if (fadeTicks >= 0 && fadeTicks < 8) {
            // This counter stops at 8 and does not go back to -1; shouldRender already treats 8 as
            // finished.
            fadeTicks++;
        }
    }

    /** True while the hold is running. */
    public static boolean isActive() {
        return activeTicks > 0;
    }

    /** True while the screen warp should still run (held, or mid-fade). */
    public static boolean shouldRender() {
        // The fade renders while fadeTicks is 0 to 7, which is eight ticks in all.
        return !suppressed && (activeTicks > 0 || (fadeTicks >= 0 && fadeTicks < 8));
    }

    /**
     * The warp intensity for this frame: a quadratic ramp over the first 8 ticks of the
     * hold, then {@link #MAX_INTENSITY}; after the hold a quadratic fade to 0 over 8 ticks.
     */
    private static float intensityAt(float partialTicks) {
        if (activeTicks > 0) {
            // Example: elapsedTicks 4 and partialTicks 0 give t = 0.5 and 520 × 0.25 = 130. Below
            // t = 1 the curve stays under 520; from t = 1 on, the result is MAX_INTENSITY.
            float t = (elapsedTicks + partialTicks) / 8.0F;
            return t >= 1.0F ? MAX_INTENSITY : CURVE_SCALE * t * t;
        }
        // Reached only after shouldRender, so fadeTicks is 0 to 7 here. Example: fadeTicks 2 at
        // partialTicks 0.5 gives f = 1 − 2.5/8 = 0.6875 and about 245.8.
        float f = 1.0F - Math.min(1.0F, (fadeTicks + partialTicks) / 8.0F);
        return CURVE_SCALE * f * f;
    }

    /** Adds the fullscreen warp pass while the effect should render. */
    public static void addPostPass(cyou.rimuru.mrityu.Il1lI.EffectFrame gfx, java.util.List<cyou.rimuru.rimulib.client.render.PostPass> out) {
        if (!shouldRender()) return;
        // If targetId is -1 or names an entity that is no longer present, caster is null and both
        // centres use their fallbacks below.
        cyou.rimuru.mrityu.boss.II1l caster = cyou.rimuru.mrityu.Il1lI.ClientBossList.do__3(gfx.do__2(), targetId);
        // While held the centre is the cast position; during the fade it follows the source.
        net.minecraft.world.phys.Vec3 sourcePos = caster == null ? null : caster.do__12(gfx.do__3());
        // During the fade a source that was found places the centre through BossPanel.do__57; while the
        // hold runs, or when there is no source, the centre stays on anchor.
        net.minecraft.world.phys.Vec3 world =
                activeTicks <= 0 && sourcePos != null
                        ? cyou.rimuru.mrityu.boss.II1l.rotateOffset(sourcePos, caster.byte_(), cyou.rimuru.mrityu.boss.II1l.DROP_OFFSET)
                        : anchor;
        // Second centre: the source lifted by HEAD_LIFT.
        net.minecraft.world.phys.Vec3 headPos =
                sourcePos == null ? net.minecraft.world.phys.Vec3.ZERO : gfx.do_(sourcePos.add(0.0, HEAD_LIFT, 0.0));
        final net.minecraft.world.phys.Vec3 fw = gfx.do_(world);
        final float si = intensityAt(gfx.do__3());
        // Fourth value of the second uniform: 1 when the source was found, and 0 when headPos is
        // only the unprojected ZERO fallback.
        final float assistantGate = sourcePos == null ? 0.0F : 1.0F;
        final float headY = HEAD_LIFT + PULSE;
        // The callback uses only final locals captured here, so the uniforms carry this frame's
        // values.
        out.add(new cyou.rimuru.rimulib.client.render.PostPass(passName(), u -> {
            u.f4(firstUniform(),
                    (float) fw.x, (float) fw.y, (float) fw.z, si);
            u.f4(secondUniform(),
                    (float) headPos.x, (float) headPos.y, (float) headPos.z, assistantGate);
            u.f4(thirdUniform(), HEAD_LIFT, headY, HEAD_LIFT, 0.0F);
        }));
    }

    /**
     * Clears the hold at once, with no fade and no end sound; elapsedTicks and anchor keep their
     * values until the next fresh cast.
     */
    public static void reset() {
        if (loopSound != null) {
            net.minecraft.client.Minecraft.getInstance().getSoundManager().stop(loopSound);
            loopSound = null;
        }
        activeTicks = 0;
        fadeTicks = -1;
        holdTicks = 0;
        targetId = -1;
        suppressed = false;
    }


    /**
     * The seed mixes the hash of the lookup class name with the hash of n, so the output depends
     * on both. Each char of c is XORed with the high bits of the next 32-bit linear congruential
     * state. For long, the first four chars are packed from high to low; for int, the first two;
     * for any other type the chars become an interned String.
     */
    private static Object nMK(java.lang.invoke.MethodHandles.Lookup l, String n, Class t, String c) {
        int k = (l.lookupClass().getName().hashCode() * 31 + n.hashCode()) ^ 0x45f87ff9;
        char[] a = c.toCharArray();
        for (int i = 0; i < a.length; i++) {
            k = k * 1103515245 + 12345;
            a[i] ^= (k >>> 16);
        }
        if (t == long.class) return ((long) a[0] << 48) | ((long) a[1] << 32) | ((long) a[2] << 16) | (long) a[3];
        if (t == int.class) return (a[0] << 16) | a[1];
        return new String(a).intern();
    }

    /**
     * Each name accessor caches its result in one Linkage slot: 0 holds the pass name, 1 the
     * decoder handle, and 2 to 4 the uniforms. A failed lookup is cached too, so every later call
     * rethrows the same error.
     */
    private static String passName() {
        Linkage site = Linkage.cells.get(0);
        if (site == null) {
            try {
                site = Linkage.keep(0, Linkage.constant(decoderHandle(), java.lang.invoke.MethodHandles.lookup(), "ew", String.class, "\u8c23\u6f1c\u4821\ub565\ud9f4\u3e28\uc603\u338e\uabd1"), null);
            } catch (LinkageError e) {
                site = Linkage.keep(0, null, e);
            }
        }
        return (String) site.get();
    }

    private static MethodHandle decoderHandle() {
        Linkage site = Linkage.cells.get(1);
        if (site == null) {
            try {
                // findStatic needs the exact signature that decoderType builds; a reflective
                // failure is mapped by failure before it is cached.
                site = Linkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(TimeFreeze.class, "nMK", decoderType()), null);
            } catch (ReflectiveOperationException e) {
                site = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                site = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) site.get();
    }

    private static MethodType decoderType() {
        Class<?>[] p = {java.lang.invoke.MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, p);
    }

    private static String firstUniform() {
        Linkage site = Linkage.cells.get(2);
        if (site == null) {
            try {
                site = Linkage.keep(2, Linkage.constant(decoderHandle(), java.lang.invoke.MethodHandles.lookup(), "CZ", String.class, "\ue3c0\uf4c7"), null);
            } catch (LinkageError e) {
                site = Linkage.keep(2, null, e);
            }
        }
        return (String) site.get();
    }

    private static String secondUniform() {
        Linkage site = Linkage.cells.get(3);
        if (site == null) {
            try {
                site = Linkage.keep(3, Linkage.constant(decoderHandle(), java.lang.invoke.MethodHandles.lookup(), "eFG", String.class, "\uacf7\u9abc"), null);
            } catch (LinkageError e) {
                site = Linkage.keep(3, null, e);
            }
        }
        return (String) site.get();
    }

    private static String thirdUniform() {
        Linkage site = Linkage.cells.get(4);
        if (site == null) {
            try {
                site = Linkage.keep(4, Linkage.constant(decoderHandle(), java.lang.invoke.MethodHandles.lookup(), "TPC", String.class, "\u462c\u4f20"), null);
            } catch (LinkageError e) {
                site = Linkage.keep(4, null, e);
            }
        }
        return (String) site.get();
    }


    private static final class Linkage {
        static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) { this.value = value; this.error = error; }

        /**
         * compareAndSet lets only the first writer fill a slot; a thread that loses the race gets
         * the stored Linkage back, so all callers share one value or one error.
         */
        static Linkage keep(int index, Object value, LinkageError error) { cells.compareAndSet(index, null, new Linkage(value, error)); return cells.get(index); }

        Object get() { if (error != null) pass(error); return value; }

        /**
         * The unchecked cast to the inferred T lets any Throwable leave a method that declares no
         * checked exception; the method never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(Throwable fault) throws T {
            throw (T) fault;
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                Object made = handle.invokeWithArguments(args);
                if (!(made instanceof CallSite)) throw new java.lang.ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(args[2])) throw new java.lang.invoke.WrongMethodTypeException();
                return made;
            } catch (Error fault) {
                throw fault;
            } catch (Throwable fault) {
                throw new BootstrapMethodError(fault);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                // identity on the type held in args[2] casts the nMK result to that type. An Error
                // passes through unchanged, and any other failure is wrapped in
                // BootstrapMethodError.
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error fault) {
                throw fault;
            } catch (Throwable fault) {
                throw new BootstrapMethodError(fault);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise each reflective exception is mapped
         * to its matching error, defaulting to IncompatibleClassChangeError, with the underlying
         * cause attached.
         */
        static LinkageError failure(ReflectiveOperationException fault) {
            if (fault.getCause() instanceof LinkageError) return (LinkageError) fault.getCause();
            LinkageError out = new IncompatibleClassChangeError(fault.getMessage());
            if (fault instanceof IllegalAccessException) out = new IllegalAccessError(fault.getMessage());
            if (fault instanceof NoSuchMethodException) out = new NoSuchMethodError(fault.getMessage());
            if (fault instanceof NoSuchFieldException) out = new NoSuchFieldError(fault.getMessage());
            out.initCause(fault.getCause() == null ? fault : fault.getCause());
            return out;
        }
    }
}
