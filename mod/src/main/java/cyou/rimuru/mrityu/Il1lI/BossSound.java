/*
 * Plays a one-shot sound for an III1I owner and stops it again once the owner's shared state has
 * ended. play acts only on its first call with tick 0, and skips the sound when the owner's
 * progress is NaN or above MAX_DISTANCE. The volume comes from the horizontal distance between the
 * local player and the owner's origin. The sound's identifier is built at class initialization
 * from namespace() and path(), which run a bootstrap handle through Linkage and cache either the
 * result or the LinkageError in a shared cell.
 */
package cyou.rimuru.mrityu.Il1lI;

import java.lang.invoke.MethodHandles;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * A one-shot sound for its owning effect: started on tick 0 while the owner's progress is in range,
 * and stopped once the owner's shared state reports it has ended.
 */
final class BossSound {

    /**
     * Built once in the static initializer, so an error thrown by namespace() or path() makes the
     * class fail to initialize.
     */
    private static final Identifier SOUND = Identifier.fromNamespaceAndPath(namespace(), path());
    /**
     * This bound is applied to owner.valueAt(1.0f) with a strict greater-than test, so a progress
     * of exactly 6.0 still plays.
     */
    private static final float MAX_DISTANCE = 6.0f;

    private final III1I owner;
    private SoundInstance instance;
    /**
     * Set on the first tick-0 call even when the sound is then skipped, so the start is never
     * retried.
     */
    private boolean started;

    BossSound(III1I owner) {
        this.owner = owner;
    }

    void play(int firstTick) {
        // Only tick 0 can start the sound, and only once per BossSound.
        if (firstTick != 0 || started) {
            return;
        }
        started = true;
        // No sound when the owner's progress is unknown or already past the threshold.
        float progress = owner.valueAt(1.0f);
        if (Float.isNaN(progress) || progress > MAX_DISTANCE) {
            return;
        }
        // The sound is not looping, has no delay, uses Attenuation.NONE and is relative at 0,0,0,
        // so it plays at the volume() level wherever the listener stands.
        instance = new SimpleSoundInstance(SOUND, SoundSource.HOSTILE, volume(), 1.0f, SoundInstance.createUnseededRandom(), false, 0,
                SoundInstance.Attenuation.NONE, 0.0, 0.0, 0.0, true);
        Minecraft.getInstance().getSoundManager().play(instance);
    }

    /** Stops the sound only if the shared state has ended; the instance is forgotten either way. */
    void stop() {
        cyou.rimuru.mrityu.client.boss.SkillTimelines.IIII state = owner.state();
        // The instance is dropped even while the state is still running or null, so a later stop()
        // call has nothing to stop and the sound plays to its end.
        if (instance == null || state == null || !state.if__3()) {
            instance = null;
            return;
        }
        Minecraft.getInstance().getSoundManager().stop(instance);
        instance = null;
    }

    private float volume() {
        Vec3 player = owner.playerPosition(1.0f);
        Vec3 center = owner.origin();
        // Only X and Z count. A distance of 0 gives 1.25, clamped to 1.0. At 400 blocks the volume
        // is 1.25 - 0.5 = 0.75, and from 720 blocks on it is the 0.35 floor.
        return (float) Mth.clamp(1.25 - Math.sqrt((player.x - center.x) * (player.x - center.x) + (player.z - center.z) * (player.z - center.z)) / 800.0,
            0.35, 1.0);
    }

    private static Object decode(MethodHandles.Lookup caller, String salt, Class<?> type, String text) {
        // Java precedence makes this (classHash * 31 + saltHash) ^ constant. Each character is
        // then XORed with the high 16 bits of the next linear congruential step.
        int key = caller.lookupClass().getName().hashCode() * 31 + salt.hashCode() ^ 0x355fD5B8;
        char[] value = text.toCharArray();
        for (int i = 0; i < value.length; i++) {
            key = key * 0x41C64E6D + 12345;
            value[i] ^= key >>> 16;
        }
        // Long and int results are read from the first four or two characters, so shorter text
        // throws ArrayIndexOutOfBoundsException.
        if (type == long.class) {
            return ((long) value[0] << 48) | ((long) value[1] << 32) | ((long) value[2] << 16) | value[3];
        }
        if (type == int.class) {
            return (value[0] << 16) | value[1];
        }
        return new String(value).intern();
    }

    /**
     * Each of the three cells holds either a resolved value or the LinkageError from resolving it.
     * Cell 0 holds the namespace, cell 1 the bootstrap handle and cell 2 the path.
     */
    private static final class Linkage {
        static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells =
                new java.util.concurrent.atomic.AtomicReferenceArray<>(3);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Because of compareAndSet, the first stored result wins, and every racing caller gets
            // that same Linkage back.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A recorded failure is rethrown on every later lookup instead of being retried.
                throw error;
            }
            return value;
        }

        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                // The CallSite's target must have exactly the MethodType passed as the third
                // argument.
                if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> type = (Class<?>) args[2];
                // Passing the bootstrap result through identity(type) casts it, or unboxes it for
                // primitives. A mismatch surfaces as a BootstrapMethodError.
                return MethodHandles.identity(type).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // An underlying LinkageError is returned unchanged. Otherwise the reflective exception
            // is mapped to the matching LinkageError subtype, with IncompatibleClassChangeError as
            // the fallback.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                result = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(cause.getMessage());
            }
            result.initCause(cause.getCause() == null ? cause : cause.getCause());
            return result;
        }

        /**
         * The unchecked generic throw lets any throwable escape without a throws clause. The
         * return type lets callers write throw pass(t).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static String namespace() {
        Linkage cell = Linkage.cells.get(0);
        if (cell == null) {
            try {
                // Two threads may both compute here, but keep stores only one result.
                cell = Linkage.keep(0, Linkage.constant(bootstrap(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError e) {
                cell = Linkage.keep(0, null, e);
            }
        }
        return (String) cell.get();
    }

    private static java.lang.invoke.MethodHandle bootstrap() {
        Linkage cell = Linkage.cells.get(1);
        if (cell == null) {
            try {
                // The lookup asks for a static method on BossSound with bootstrapType()'s
                // signature, the same shape as decode.
                cell = Linkage.keep(1, MethodHandles.lookup().findStatic(BossSound.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cell = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                cell = Linkage.keep(1, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) cell.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] args = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return java.lang.invoke.MethodType.methodType(Object.class, args);
    }

    private static String path() {
        Linkage cell = Linkage.cells.get(2);
        if (cell == null) {
            try {
                cell = Linkage.keep(2, Linkage.constant(bootstrap(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError e) {
                cell = Linkage.keep(2, null, e);
            }
        }
        return (String) cell.get();
    }

}
