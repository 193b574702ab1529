/*
 * Drives the ambient audio for an active room. A client tick method decides whether the player
 * qualifies, keeps one fading loop alive while they do, and counts down a random delay between
 * one-shot sounds placed at room positions. The static fields loop, timer and shouldPlay are
 * shared by tick, stopAll and LoopingSound.tick, which reads shouldPlay on each sound tick to fade
 * in or out. Both sound identifiers are built at class load from constants resolved once through
 * the Linkage$ cache, whose cell 1 holds the decoder handle shared by the four string cells.
 */
package cyou.rimuru.mrityu.Il1lI;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;

/**
 * Plays a looping ambient sound, plus occasional one-shot ambient sounds, while the player is inside
 * the active area and receives little sky light.
 */
public final class IllIl {

    /**
     * Built during class initialization, so a linking failure in these constants surfaces as an
     * initialization error when the class is first used.
     */
    private static final Identifier loopSound = Identifier.fromNamespaceAndPath(constant$0(), constant$1());
    private static final Identifier randomSound = Identifier.fromNamespaceAndPath(constant$2(), constant$3());
    private static final int MAX_SKY_LIGHT = 4;
    /**
     * In ticks at 20 per second, the one-shot delay runs from 400 ticks (20 s) to 900 ticks (45
     * s).
     */
    private static final int MIN_DELAY = 20 * 20;
    private static final int DELAY_RANGE = 20 * 25;
    private static final float SOUND_RANGE = 40.0F;

    private static final RandomSource random = RandomSource.create();
    private static LoopingSound loop;
    /**
     * -1 marks that no one-shot countdown is running.
     */
    private static int timer = -1;
    /**
     * Written by tick and read by LoopingSound.tick, so the loop fades according to the latest
     * decision.
     */
    private static boolean shouldPlay;

    private IllIl() {
    }

    public static void tick(Minecraft client) {
        shouldPlay = canPlay(client);
        // A loop that has finished fading out is dropped, so a new one can start when the
        // conditions return.
        if (loop != null && loop.isStopped()) {
            loop = null;
        }
        // A loop is created only when the sound manager knows the sound event, so a missing sound
        // never starts one.
        if (shouldPlay && loop == null && client.getSoundManager().getSoundEvent(loopSound) != null) {
            loop = new LoopingSound();
            client.getSoundManager().play(loop);
        }
        // Leaving the conditions cancels the pending one-shot. The loop is not stopped here but
        // fades out through shouldPlay.
        if (!shouldPlay) {
            timer = -1;
            return;
        }
        if (timer < 0) {
            // nextInt(DELAY_RANGE + 1) yields 0..500, so the delay is 400..900 ticks.
            timer = MIN_DELAY + random.nextInt(DELAY_RANGE + 1);
        }
        // Decrements before testing, so a fresh delay of 400 fires on the 400th call, counting the
        // call that set it.
        if (--timer > 0) {
            return;
        }
        timer = -1;
        if (client.getSoundManager().getSoundEvent(randomSound) == null) {
            return;
        }
        // One of eight positions from ShrineRoom.do__18 for the current id is picked at random.
        Vec3 origin = ShrineRoom.do__18(random.nextInt(8), ChargeDisplay.getCurrentId());
        // Pitch varies from 0.94 to 1.06. With no attenuation, the volume does not depend on the
        // distance to that position.
        client.getSoundManager().play(new SimpleSoundInstance(randomSound, SoundSource.AMBIENT, 1.0F,
                0.94F + random.nextFloat() * 0.12F, SoundInstance.createUnseededRandom(),
                false, 0, SoundInstance.Attenuation.NONE, origin.x, origin.y, origin.z, false));
    }

    /** Stops the loop at once and resets the one-shot timer. */
    static void stopAll() {
        // Stopping through the manager cuts the loop at once, skipping the fade that
        // LoopingSound.tick would otherwise apply.
        if (loop != null) {
            Minecraft.getInstance().getSoundManager().stop(loop);
            loop = null;
        }
        timer = -1;
        shouldPlay = false;
    }

    private static boolean canPlay(Minecraft client) {
        int mode = ChargeDisplay.getCurrentId();
        int launchMode = ChargeDisplay.getMode();
        // An id of -1, an inactive display, a missing player or level, or a mode other than 0 or 1
        // disables all sound.
        if (client.player == null || client.level == null || mode == -1 || !ChargeDisplay.isActive()
                || launchMode != 0 && launchMode != 1) {
            return false;
        }
        Vec3 eye = client.player.getEyePosition();
        // The eye must be inside ShrineRoom.do__6's area for this id with sky light of at most 4,
        // so spots under open sky stay quiet.
        return ShrineRoom.do__6(eye, mode)
                && client.level.getBrightness(LightLayer.SKY, BlockPos.containing(eye)) <= MAX_SKY_LIGHT;
    }

    /** Decodes an encoded constant; the key depends on this class's name and the requested name. */
    private static Object wNe(MethodHandles.Lookup lookup, String name, Class type, String encoded) {
        // The seed mixes the lookup class name and requested name hashes with a fixed mask. Each
        // character is XORed with the upper bits of a linear congruential step, so the same inputs
        // always give the same output.
        int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x6529108f;
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            seed = seed * 1103515245 + 12345;
            chars[index] ^= seed >>> 16;
        }
        // A long result packs the first four characters at 16 bits each and an int the first two;
        // any other type returns the interned string.
        if (type == long.class) {
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
        }
        if (type == int.class) {
            return chars[0] << 16 | chars[1];
        }
        return new String(chars).intern();
    }

    private static String constant$0() {
        // Cell 0 holds the first decoded string. A LinkageError raised on first use is stored too,
        // so later calls rethrow it instead of retrying.
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage$.keep(0,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(0, null, error);
            }
        }
        return (String) linked.get();
    }

    private static MethodHandle handle$0() {
        // Cell 1 holds the decoder handle used by all four string cells; reflective failures are
        // turned into the matching LinkageError before caching.
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1, MethodHandles.lookup().findStatic(IllIl.class, "", type$0()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches wNe's parameter list of lookup, name, type and encoded text, returning Object.
     */
    private static MethodType type$0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static String constant$1() {
        // Cells 2 to 4 follow the same pattern as cell 0, each storing its own decoded string or
        // linking error.
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$2() {
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$3() {
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        return (String) linked.get();
    }

    private static final class LoopingSound extends AbstractTickableSoundInstance {

        /**
         * Fade level in 0..1 that drives the volume.
         */
        private float fade;

        LoopingSound() {
            super(SoundEvent.createVariableRangeEvent(loopSound), SoundSource.AMBIENT,
                    SoundInstance.createUnseededRandom());
            looping = true;
            delay = 0;
            // Starts near silence and fades in. Relative with no attenuation, it plays at the
            // listener wherever the player stands.
            volume = 0.001F;
            relative = true;
            attenuation = SoundInstance.Attenuation.NONE;
        }

        @Override
        public void tick() {
            // Mode 2, which canPlay rejects, fades at 0.2 per tick and goes from full to silent in
            // 5 ticks; otherwise 0.025 per tick takes 40 ticks.
            float rate = ChargeDisplay.getMode() == 2 ? 0.2F : 0.025F;
            fade = shouldPlay
                    ? Math.min(1.0F, fade + rate)
                    : Math.max(0.0F, fade - rate);
            // Once fully faded while playback is unwanted, stop marks the sound stopped, and
            // IllIl.tick then clears loop.
            if (!shouldPlay && fade <= 0.0F) {
                stop();
                return;
            }
            // Volume never drops below 0.001 while the sound keeps playing.
            volume = Math.max(0.001F, fade);
        }
    }

    /** Caches linked constants and handles, or the error raised while linking them. */
    private static final class Linkage$ {
        /**
         * Five cells: 0 and 2 to 4 hold decoded strings, and 1 holds the shared decoder handle.
         */
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage$ keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first value stored, so racing threads all end up with the
            // same cell content.
            cells.compareAndSet(cell, null, new Linkage$(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A failed cell rethrows the same stored error instance on every call.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] must be the MethodType the call site's target is expected to have.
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take a Lookup first and at least two parameters. Its result
                // goes through an identity handle of the requested type, so a value of the wrong
                // type fails here.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is reused as is. Otherwise the exception type picks
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, defaulting to
            // IncompatibleClassChangeError, with the cause attached.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Rethrows any throwable without declaring it, through an unchecked generic cast.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
