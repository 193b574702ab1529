/*
 * Plays and tracks sound effects chosen by numeric event ids, either at a fixed world position or
 * with no distance falloff. onEvent maps each recognised id to one or two playSound calls;
 * playSound turns the sound name into an Identifier, skips it if the sound manager has no such
 * event, and otherwise starts it and remembers the instance so stopAll can stop every sound
 * started since the last stopAll. Every name comes from a resourceName method, which computes its
 * string once through the bootstrap routine and caches the result, or the failure, in the shared
 * Linkage array.
 */
package cyou.rimuru.mrityu.Il1lI;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

final class Il1l1 {
    /**
     * Audible range in blocks given to positional sounds; global sounds do not use it.
     */
    private static final float SOUND_RANGE = 512.0F;
    /**
     * Pitch multipliers for ids 54, 76 and 92 in that order, each lower than the one before.
     */
    private static final float[] PITCHES = new float[]{1.0F, 0.89F, 0.79F};
    /**
     * When true, sounds ignore position and play at the same loudness wherever the listener is;
     * when false, they are placed at position.
     */
    private final boolean global;
    private final Vec3 position;
    /**
     * Every instance started by playSound, including ones that have already finished; only stopAll
     * empties it.
     */
    private final List<SoundInstance> playing = new ArrayList<>();

    Il1l1(boolean global, Vec3 position) {
        this.global = global;
        this.position = position;
    }

    /**
     * Each id is tested on its own, but the tested ids are all distinct, so at most one branch
     * runs; an id with no branch plays nothing.
     */
    void onEvent(int eventId) {
        // Id 0 is the only id that starts two sounds at once, both at normal pitch.
        if (eventId == 0) {
            this.playSound(resourceName0(), 1.0F);
            this.playSound(resourceName1(), 1.0F);
        }

        // Ids 54, 76 and 92 take successive entries of PITCHES: 1.0, 0.89 and 0.79.
        if (eventId == 54) {
            this.playSound(resourceName2(), PITCHES[0]);
        }

        if (eventId == 76) {
            this.playSound(resourceName3(), PITCHES[1]);
        }

        if (eventId == 92) {
            this.playSound(resourceName4(), PITCHES[2]);
        }

        if (eventId == 60) {
            this.playSound(resourceName5(), 1.0F);
        }

        if (eventId == 130) {
            this.playSound(resourceName6(), 1.0F);
        }

        if (eventId == 148) {
            this.playSound(resourceName7(), 1.0F);
        }

        if (eventId == 244) {
            this.playSound(resourceName8(), 1.0F);
        }

        if (eventId == 264) {
            this.playSound(resourceName9(), 1.0F);
        }

        if (eventId == 272) {
            this.playSound(resourceName10(), 1.0F);
        }

        if (eventId == 326) {
            this.playSound(resourceName11(), 1.0F);
        }

        if (eventId == 356) {
            this.playSound(resourceName12(), 1.0F);
        }

        if (eventId == 456) {
            this.playSound(resourceName13(), 1.0F);
        }

    }

    private void playSound(String name, float pitch) {
        Minecraft client = Minecraft.getInstance();
        // The namespace comes from resourceName14, and the path is the prefix from resourceName15
        // followed by the event's own name.
        Identifier id = Identifier.fromNamespaceAndPath(resourceName14(), resourceName15() + name);
        // A sound the client has not registered is dropped before any instance is created, so it
        // never enters playing.
        if (client.getSoundManager().getSoundEvent(id) == null) {
            return;
        }

        // Global case: attenuation NONE with relative set to true at offset 0,0,0 keeps the sound
        // on the listener, so distance has no effect. Positional case: a fixed-range event of
        // SOUND_RANGE blocks placed at this.position. Both use the PLAYERS source, volume 1 and an
        // unseeded random.
        SimpleSoundInstance instance = this.global ? new SimpleSoundInstance(id, SoundSource.PLAYERS, 1.0F, pitch, SoundInstance.createUnseededRandom(), false, 0, SoundInstance.Attenuation.NONE, 0.0, 0.0, 0.0, true) : new SimpleSoundInstance(SoundEvent.createFixedRangeEvent(id, SOUND_RANGE), SoundSource.PLAYERS, 1.0F, pitch, SoundInstance.createUnseededRandom(), this.position.x, this.position.y, this.position.z);
        // Recorded so stopAll can stop it later; nothing else removes entries from the list.
        this.playing.add(instance);
        client.getSoundManager().play(instance);
    }

    /**
     * Stops each tracked instance through the current sound manager, then empties the list so a
     * later call only sees sounds started after this one.
     */
    void stopAll() {
        SoundManager sound = Minecraft.getInstance().getSoundManager();
        Iterator<SoundInstance> iterator = this.playing.iterator();

        while(iterator.hasNext()) {
            SoundInstance instance = iterator.next();
            sound.stop(instance);
        }

        this.playing.clear();
    }

    // Decodes an encoded constant using a key derived from the caller class and name.
    private static Object bootstrap(MethodHandles.Lookup caller, String name, Class<?> type, String s) {
        // The seed mixes the caller class name hash with the requested name: Java binds + tighter
        // than ^, so the sum of hash*31 and the name hash is XORed with the fixed constant.
        int k = caller.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x94c7aecd;
        char[] c = s.toCharArray();

        // Each step advances a linear congruential generator (multiplier 1103515245, increment
        // 12345, wrapping in int arithmetic) and XORs the character with the top 16 bits of the
        // generator state.
        for(int i = 0; i < c.length; ++i) {
            k = k * 1103515245 + 12345;
            c[i] ^= k >>> 16;
        }

        // A long packs the first four characters as 16-bit chunks, the first character in the
        // highest bits; the text needs at least four characters or indexing fails.
        if (type == Long.TYPE) {
            return (long)c[0] << 48 | (long)c[1] << 32 | (long)c[2] << 16 | (long)c[3];
        } else {
            // An int takes the first two characters, high then low; any other requested type gets
            // the whole text as an interned String.
            return type == Integer.TYPE ? c[0] << 16 | c[1] : (new String(c)).intern();
        }
    }

    /**
     * Computes its value on first use and caches it in cell 0; later calls read the cell and
     * return the value, or rethrow the cached LinkageError if the first attempt failed. The other
     * resourceName methods follow the same pattern, each with its own cell.
     */
    private static String resourceName0() {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "") , null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(0, null, error);
            }
        }

        return (String)linkage.get();
    }

    /**
     * Cached in cell 1 and shared by every resourceName method; a failed lookup is turned into a
     * LinkageError by Linkage.failure and cached, so each resourceName method that runs for the
     * first time afterwards caches and rethrows that same error in its own cell.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(Il1l1.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(1, null, error);
            }
        }

        return (MethodHandle)linkage.get();
    }

    /**
     * Shape the bootstrap routine must match: (Lookup, String, Class, String) returning Object,
     * which is why bootstrap hands back a boxed long, a boxed int or a String.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Cell numbers are shifted by one past cell 1: resourceName2 uses cell 3, resourceName13 cell
     * 14, up to resourceName15 at cell 16.
     */
    private static String resourceName2() {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "") , null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(3, null, error);
            }
        }

        return (String)linkage.get();
    }

    private static String resourceName1() {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "") , null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(2, null, error);
            }
        }

        return (String)linkage.get();
    }

    private static String resourceName4() {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "") , null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(5, null, error);
            }
        }

        return (String)linkage.get();
    }

    private static String resourceName3() {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "") , null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(4, null, error);
            }
        }

        return (String)linkage.get();
    }

    private static String resourceName6() {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "") , null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(7, null, error);
            }
        }

        return (String)linkage.get();
    }

    private static String resourceName5() {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "") , null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(6, null, error);
            }
        }

        return (String)linkage.get();
    }

    private static String resourceName8() {
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(9, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "") , null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(9, null, error);
            }
        }

        return (String)linkage.get();
    }

    private static String resourceName7() {
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(8, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "") , null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(8, null, error);
            }
        }

        return (String)linkage.get();
    }

    private static String resourceName10() {
        Linkage linkage = Linkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(11, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "") , null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(11, null, error);
            }
        }

        return (String)linkage.get();
    }

    private static String resourceName9() {
        Linkage linkage = Linkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(10, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "") , null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(10, null, error);
            }
        }

        return (String)linkage.get();
    }

    private static String resourceName12() {
        Linkage linkage = Linkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(13, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "") , null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(13, null, error);
            }
        }

        return (String)linkage.get();
    }

    private static String resourceName11() {
        Linkage linkage = Linkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(12, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "") , null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(12, null, error);
            }
        }

        return (String)linkage.get();
    }

    private static String resourceName13() {
        Linkage linkage = Linkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(14, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "") , null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(14, null, error);
            }
        }

        return (String)linkage.get();
    }

    private static String resourceName15() {
        Linkage linkage = Linkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(16, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "") , null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(16, null, error);
            }
        }

        return (String)linkage.get();
    }

    private static String resourceName14() {
        Linkage linkage = Linkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(15, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "") , null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(15, null, error);
            }
        }

        return (String)linkage.get();
    }

    /**
     * One cached outcome of a lazy computation: either a value or the LinkageError raised in its
     * place.
     */
    private static final class Linkage {
        /**
         * 17 cells: 0 and 2 through 16 hold the sixteen resourceName strings, and 1 holds the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(17);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first Linkage stored for an index is kept; if two threads race, the loser's
         * result is discarded and both return whatever the cell holds, so every caller sees the
         * same outcome.
         */
        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        /**
         * Throws the stored error on each call, so a failure stays permanent for that cell and is
         * never retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Runs a handle expected to produce a CallSite and checks that the site's target type
         * equals arguments[2]; a non-CallSite raises ClassCastException and a type mismatch
         * WrongMethodTypeException, and the catch below wraps both as BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return result;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Accepts only handles that take at least two parameters with Lookup first; the result is
         * passed through MethodHandles.identity for the class in arguments[2], which converts it
         * to that type or fails.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                // Errors, including BootstrapMethodError and other LinkageErrors, pass through
                // unchanged; any other throwable is wrapped, so a caller catching LinkageError
                // sees every failure except Errors of other kinds.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective lookup failure to the matching LinkageError: a LinkageError cause is
         * returned as is; otherwise IllegalAccessException becomes IllegalAccessError,
         * NoSuchMethodException NoSuchMethodError, NoSuchFieldException NoSuchFieldError, and
         * anything else IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            } else {
                LinkageError failure = new IncompatibleClassChangeError(error.getMessage());
                if (error instanceof IllegalAccessException) {
                    failure = new IllegalAccessError(error.getMessage());
                }

                if (error instanceof NoSuchMethodException) {
                    failure = new NoSuchMethodError(error.getMessage());
                }

                if (error instanceof NoSuchFieldException) {
                    failure = new NoSuchFieldError(error.getMessage());
                }

                // The new error's cause is the original exception's cause when it has one,
                // otherwise the exception itself.
                failure.initCause(error.getCause() == null ? error : error.getCause());
                return failure;
            }
        }

        /**
         * Rethrows any throwable unchecked: the cast to T is erased, so a checked exception leaves
         * without being declared; the RuntimeException return type only lets callers write throw
         * pass(t).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
