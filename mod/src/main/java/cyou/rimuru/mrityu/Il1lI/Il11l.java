/*
 * Plays one looping sound whose loudness and pitch follow ChargeDisplay. startIfNeeded starts at
 * most one instance at a time and keeps it in the static current. tick() then eases its volume and
 * pitch toward targets until the effect ends. The sound's namespace and path are resolved during
 * class initialization by namespace() and path(). Each links its constant once through a bootstrap
 * method handle and caches the value, or the failure, in a Linkage slot, so a failed link is
 * rethrown on every later read.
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
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

public final class Il11l extends AbstractTickableSoundInstance {
    /**
     * A LinkageError cached for either part is rethrown here and propagates out of class
     * initialization.
     */
    private static final Identifier SOUND_LOCATION = Identifier.fromNamespaceAndPath(namespace(), path());
    private static final SoundEvent SOUND_EVENT = SoundEvent.createVariableRangeEvent(SOUND_LOCATION);

    /**
     * The single running instance. It is null when none plays and is cleared once the sound
     * manager reports it stopped or stopCurrent runs.
     */
    private static Il11l current;
    /**
     * Smoothed loudness that tick() moves toward its target; it starts at 0, so a new sound fades
     * in from the 0.001 floor.
     */
    private float intensity;

    private Il11l(Vec3 pos, boolean nearby) {
        super(SOUND_EVENT, SoundSource.BLOCKS, SoundInstance.createUnseededRandom());
        this.looping = true;
        this.delay = 0;
        this.volume = 0.001f;
        this.pitch = pitchFor(ChargeDisplay.getVolume());
        // Within range the sound is listener-relative with no attenuation, so it stays at full
        // level as the player moves; otherwise it sits at the target's center and fades with
        // distance.
        if (nearby) {
            this.relative = true;
            this.attenuation = Attenuation.NONE;
        } else {
            this.x = pos.x;
            this.y = pos.y;
            this.z = pos.z;
        }
    }

    public static void startIfNeeded(Minecraft minecraft) {
        // Drop an instance that stopped on its own so a new one can start.
        if (current != null && current.isStopped()) {
            current = null;
        }
        if (current != null || !shouldPlay()) {
            return;
        }
        // An unregistered event leaves current null, so a later call retries.
        if (minecraft.getSoundManager().getSoundEvent(SOUND_LOCATION) == null) {
            return;
        }
        var target = ShrineRoom.getPos(ChargeDisplay.getCurrentId());
        Vec3 pos = Vec3.atCenterOf(target);
        double radius = 6.0;
        // The comparison is squared, so the player is nearby up to 6 blocks from the block center
        // (36 squared); with no player the sound is positional.
        boolean nearby = minecraft.player != null
                && minecraft.player.position().distanceToSqr(pos) <= radius * radius;
        current = new Il11l(pos, nearby);
        minecraft.getSoundManager().play(current);
    }

    static void stopCurrent() {
        if (current != null) {
            Minecraft.getInstance().getSoundManager().stop(current);
            current = null;
        }
    }

    private static boolean shouldPlay() {
        return ChargeDisplay.isActive()
                && ChargeDisplay.getMode() == 1
                && ChargeDisplay.getVolume() > 0
                && ChargeDisplay.getCurrentId() != -1;
    }

    /**
     * Linear map: strength 0 gives 0.75, 32 gives 1.0 and 64 gives 1.25.
     */
    private static float pitchFor(int strength) {
        return 0.75f + 0.5f * strength / 64.0f;
    }

    @Override
    public void tick() {
        boolean active = shouldPlay();
        // For example volume 32 gives 0.3 + 0.35 = 0.65, or about 0.36 while fading out; when
        // inactive the target is 0.
        float target = active ? (0.3f + 0.7f * (ChargeDisplay.getVolume() / 64.0f))
                * (ChargeDisplay.isFadingOut() ? 0.55f : 1.0f) : 0.0f;
        // In mode 2 shouldPlay is false, so intensity halves each tick and, from 1.0, falls below
        // 0.01 after seven ticks; otherwise rising closes a quarter of the gap and falling 12
        // percent.
        float rate = ChargeDisplay.getMode() == 2 ? 0.5f : target > intensity ? 0.25f : 0.12f;
        intensity += (target - intensity) * rate;
        // The sound stops only once inactive and nearly silent, so it fades out rather than
        // cutting off.
        if (!active && intensity < 0.01f) {
            stop();
            return;
        }
        volume = Math.max(0.001f, intensity);
        pitch += (pitchFor(ChargeDisplay.getVolume()) - pitch) * 0.3f;
    }

    // Decodes an encoded constant with an LCG keystream seeded from the caller class and constant name
    private static Object Prr(MethodHandles.Lookup lookup, String name, Class type, String encoded) {
        // By operator precedence this is (classHash * 31 + nameHash) XOR the mask.
        int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0xf86aec2c;
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            seed = seed * 1103515245 + 12345;
            // Only the low 16 bits of the shifted seed survive the char assignment.
            chars[index] ^= seed >>> 16;
        }
        if (type == long.class) {
            // A long packs the first four decoded chars as 16-bit groups, most significant first;
            // an int uses the first two; any other type yields the interned string.
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
        }
        if (type == int.class) {
            return chars[0] << 16 | chars[1];
        }
        return new String(chars).intern();
    }

    private static String namespace() {
        // If two threads link at once, keep stores only the first result and both return it.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                // The failure is cached too, so later calls rethrow it instead of relinking.
                linked = Linkage.keep(0, null, error);
            }
        }
        return (String) linked.get();
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // The lookup uses bootstrapType, the same parameter list as Prr; the handle is
                // cached in slot 1.
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Il11l.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions become the matching LinkageError before caching.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static String path() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (String) linked.get();
    }

    // Caches each linked constant or its linkage failure once per slot
    private static final class Linkage {
        /**
         * Slot 0 holds the namespace, slot 1 the bootstrap handle, slot 2 the path.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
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
                // arguments[2] is the expected type; passing the result through an identity handle
                // of that type casts it, so a mismatch fails and is wrapped below.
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
            // A LinkageError cause is reused as is; otherwise the later checks pick the most
            // specific error, defaulting to IncompatibleClassChangeError.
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
            // The cause is the original cause when present, else the reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
