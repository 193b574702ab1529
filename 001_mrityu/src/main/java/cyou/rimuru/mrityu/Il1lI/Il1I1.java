/*
 * Plays and stops a fixed set of client sounds tied to numeric states, for either a
 * listener-relative playback or a fixed world position. A caller builds an instance, feeds state
 * values to playFor, and later calls stopSounds; every sound started in between is kept in one
 * list so that stop call can end all of them. Sound names come from the stringN methods, each of
 * which decodes its text once through bootstrap and caches the result or failure in a Linkage
 * cell. playSound prefixes each name with one decoded string and uses another as the namespace
 * before playing.
 */
package cyou.rimuru.mrityu.Il1lI;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_1144;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3419;

/**
 * Holds one playback mode and origin, plus the sounds it has started; instances are not reused
 * across modes because both fields are final.
 */
final class Il1I1 {
    private static final float SOUND_RANGE = 512.0F;
    /**
     * Pitch multipliers for states 54, 76 and 92 in that order, so the three sounds play
     * progressively lower (1.0, then 0.89, then 0.79).
     */
    private static final float[] PITCHES = new float[]{1.0F, 0.89F, 0.79F};
    /**
     * When true, sounds are built without a world position; when false, they are placed at
     * position with a 512-block range.
     */
    private final boolean global;
    private final class_243 position;
    /**
     * Every sound successfully started by playSound, in start order, so stopSounds can stop each
     * one.
     */
    private final List<class_1113> sounds = new ArrayList<class_1113>();

    Il1I1(boolean global, class_243 position) {
        this.global = global;
        this.position = position;
    }

    /**
     * Matches state against a fixed set of values; any other value plays nothing, and no two
     * checks share a value, so at most one branch runs per call.
     */
    void playFor(int state) {
        // State 0 is the only value that starts two sounds at once, both at normal pitch.
        if (state == 0) {
            this.playSound(Il1I1.string0(), 1.0F);
            this.playSound(Il1I1.string1(), 1.0F);
        }
        if (state == 54) {
            this.playSound(Il1I1.string2(), PITCHES[0]);
        }
        if (state == 76) {
            this.playSound(Il1I1.string3(), PITCHES[1]);
        }
        if (state == 92) {
            this.playSound(Il1I1.string4(), PITCHES[2]);
        }
        if (state == 60) {
            this.playSound(Il1I1.string5(), 1.0F);
        }
        if (state == 130) {
            this.playSound(Il1I1.string6(), 1.0F);
        }
        if (state == 148) {
            this.playSound(Il1I1.string7(), 1.0F);
        }
        if (state == 244) {
            this.playSound(Il1I1.string8(), 1.0F);
        }
        if (state == 264) {
            this.playSound(Il1I1.string9(), 1.0F);
        }
        if (state == 272) {
            this.playSound(Il1I1.string10(), 1.0F);
        }
        if (state == 326) {
            this.playSound(Il1I1.string11(), 1.0F);
        }
        if (state == 356) {
            this.playSound(Il1I1.string12(), 1.0F);
        }
        if (state == 456) {
            this.playSound(Il1I1.string13(), 1.0F);
        }
    }

    /**
     * Builds an id from decoded parts, skips it silently when the lookup for it returns null, and
     * otherwise creates, records and starts one sound instance.
     */
    private void playSound(String name, float pitch) {
        class_310 client = class_310.method_1551();
        // The namespace is string14 and the path is string15 followed by name, so every sound
        // shares one namespace and path prefix.
        class_2960 id = class_2960.method_60655(Il1I1.string14(), Il1I1.string15() + name);
        // Returning here means nothing is added to sounds, so stopSounds never sees an id that the
        // lookup did not resolve.
        if (client.method_1483().method_4869(id) == null) {
            return;
        }
        // The global form passes zero coordinates with the final flag set to true and the
        // attenuation constant field_5478; the positional form wraps the id in a sound event with
        // range 512 and uses the three coordinates of position. Both use the same category, volume
        // 1.0 and the given pitch.
        class_1109 sound = this.global ? new class_1109(id, class_3419.field_15248, 1.0F, pitch, class_1113.method_43221(), false, 0, class_1113.class_1114.field_5478, 0.0, 0.0, 0.0, true) : new class_1109(class_3414.method_47909(id, 512.0F), class_3419.field_15248, 1.0F, pitch, class_1113.method_43221(), this.position.field_1352, this.position.field_1351, this.position.field_1350);
        // Added before playback starts, so a sound is tracked even if stopSounds runs right after.
        this.sounds.add(sound);
        client.method_1483().method_4873(sound);
    }

    /**
     * Asks the manager to stop each tracked sound in turn and then forgets all of them, so a
     * second call stops nothing.
     */
    void stopSounds() {
        class_1144 manager = class_310.method_1551().method_1483();
        for (class_1113 sound : this.sounds) {
            manager.method_4870(sound);
        }
        this.sounds.clear();
    }

    // Decodes an encoded constant with a key stream seeded from the caller class and the constant name.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, Class c, String data) {
        // Because + binds tighter than ^, the seed is (classNameHash * 31 + nameHash) XOR
        // 0x1DB5AC73, so the same data decodes differently for a different caller class or name.
        int hash = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x1DB5AC73;
        char[] chars = data.toCharArray();
        int index = 0;
        while (index < chars.length) {
            // Steps a linear congruential generator before each character and XORs in the upper 16
            // bits of the new state, so every position gets its own key.
            hash = hash * 1103515245 + 12345;
            chars[index] = (char)(chars[index] ^ hash >>> 16);
            ++index;
        }
        // For a long, the first four decoded characters are packed from high to low 16-bit groups;
        // fewer than four characters would throw an index error.
        if (c == Long.TYPE) {
            return (long)chars[0] << 48 | (long)chars[1] << 32 | (long)chars[2] << 16 | (long)chars[3];
        }
        if (c == Integer.TYPE) {
            // Two characters form an int, high half first; for example 0x0001 and 0x0002 give
            // 0x00010002, which is 65538.
            return chars[0] << 16 | chars[1];
        }
        // Any type other than long or int gets the whole decoded text as an interned String.
        return new String(chars).intern();
    }

    private static String string0() {
        // Cell 0 holds this string; a null cell means it has not been computed yet.
        Linkage local = Linkage.cells.get(0);
        if (local == null) {
            try {
                // Decodes through the shared bootstrap handle and stores the result; if another
                // thread stored first, keep returns that thread's entry instead.
                local = Linkage.keep(0, Linkage.constant(Il1I1.bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError e) {
                // The failure is cached as well, so every later call rethrows the same error
                // rather than retrying.
                local = Linkage.keep(0, null, e);
            }
        }
        return (String)local.get();
    }

    /**
     * Cell 1 caches the handle to bootstrap itself, which is why the string cells skip index 1.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage local = Linkage.cells.get(1);
        if (local == null) {
            try {
                local = Linkage.keep(1, MethodHandles.lookup().findStatic(Il1I1.class, "", Il1I1.bootstrapType()), null);
            }
            catch (ReflectiveOperationException e) {
                // Reflective lookup failures are turned into the matching LinkageError so that a
                // single error type can be cached and rethrown.
                local = Linkage.keep(1, null, Linkage.failure(e));
            }
            catch (LinkageError e) {
                local = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle)local.get();
    }

    /**
     * The shape (Lookup, String, Class, String) returning Object matches bootstrap's parameters,
     * which findStatic requires.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[]{MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, params);
    }

    private static String string1() {
        Linkage local = Linkage.cells.get(2);
        if (local == null) {
            try {
                local = Linkage.keep(2, Linkage.constant(Il1I1.bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError e) {
                local = Linkage.keep(2, null, e);
            }
        }
        return (String)local.get();
    }

    private static String string2() {
        Linkage local = Linkage.cells.get(3);
        if (local == null) {
            try {
                local = Linkage.keep(3, Linkage.constant(Il1I1.bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError e) {
                local = Linkage.keep(3, null, e);
            }
        }
        return (String)local.get();
    }

    private static String string3() {
        Linkage local = Linkage.cells.get(4);
        if (local == null) {
            try {
                local = Linkage.keep(4, Linkage.constant(Il1I1.bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError e) {
                local = Linkage.keep(4, null, e);
            }
        }
        return (String)local.get();
    }

    private static String string4() {
        Linkage local = Linkage.cells.get(5);
        if (local == null) {
            try {
                local = Linkage.keep(5, Linkage.constant(Il1I1.bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError e) {
                local = Linkage.keep(5, null, e);
            }
        }
        return (String)local.get();
    }

    private static String string5() {
        Linkage local = Linkage.cells.get(6);
        if (local == null) {
            try {
                local = Linkage.keep(6, Linkage.constant(Il1I1.bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError e) {
                local = Linkage.keep(6, null, e);
            }
        }
        return (String)local.get();
    }

    private static String string6() {
        Linkage local = Linkage.cells.get(7);
        if (local == null) {
            try {
                local = Linkage.keep(7, Linkage.constant(Il1I1.bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError e) {
                local = Linkage.keep(7, null, e);
            }
        }
        return (String)local.get();
    }

    private static String string7() {
        Linkage local = Linkage.cells.get(8);
        if (local == null) {
            try {
                local = Linkage.keep(8, Linkage.constant(Il1I1.bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError e) {
                local = Linkage.keep(8, null, e);
            }
        }
        return (String)local.get();
    }

    private static String string8() {
        Linkage local = Linkage.cells.get(9);
        if (local == null) {
            try {
                local = Linkage.keep(9, Linkage.constant(Il1I1.bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError e) {
                local = Linkage.keep(9, null, e);
            }
        }
        return (String)local.get();
    }

    private static String string9() {
        Linkage local = Linkage.cells.get(10);
        if (local == null) {
            try {
                local = Linkage.keep(10, Linkage.constant(Il1I1.bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError e) {
                local = Linkage.keep(10, null, e);
            }
        }
        return (String)local.get();
    }

    private static String string10() {
        Linkage local = Linkage.cells.get(11);
        if (local == null) {
            try {
                local = Linkage.keep(11, Linkage.constant(Il1I1.bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError e) {
                local = Linkage.keep(11, null, e);
            }
        }
        return (String)local.get();
    }

    private static String string11() {
        Linkage local = Linkage.cells.get(12);
        if (local == null) {
            try {
                local = Linkage.keep(12, Linkage.constant(Il1I1.bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError e) {
                local = Linkage.keep(12, null, e);
            }
        }
        return (String)local.get();
    }

    private static String string12() {
        Linkage local = Linkage.cells.get(13);
        if (local == null) {
            try {
                local = Linkage.keep(13, Linkage.constant(Il1I1.bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError e) {
                local = Linkage.keep(13, null, e);
            }
        }
        return (String)local.get();
    }

    private static String string13() {
        Linkage local = Linkage.cells.get(14);
        if (local == null) {
            try {
                local = Linkage.keep(14, Linkage.constant(Il1I1.bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError e) {
                local = Linkage.keep(14, null, e);
            }
        }
        return (String)local.get();
    }

    private static String string14() {
        Linkage local = Linkage.cells.get(15);
        if (local == null) {
            try {
                local = Linkage.keep(15, Linkage.constant(Il1I1.bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError e) {
                local = Linkage.keep(15, null, e);
            }
        }
        return (String)local.get();
    }

    private static String string15() {
        Linkage local = Linkage.cells.get(16);
        if (local == null) {
            try {
                local = Linkage.keep(16, Linkage.constant(Il1I1.bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError e) {
                local = Linkage.keep(16, null, e);
            }
        }
        return (String)local.get();
    }

    // Caches each linked value or linkage failure once per cell.
    private static final class Linkage {
        /**
         * Seventeen slots: cell 1 for the bootstrap handle and cells 0 and 2 to 16 for the sixteen
         * strings.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(17);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only writes into an empty cell, so the first stored entry wins and all
         * callers then read that same entry back.
         */
        static Linkage keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new Linkage(value, error));
            return cells.get(id);
        }

        /**
         * A cached error is thrown again on each access; otherwise the stored value is returned,
         * which may be null.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes a bootstrap handle expecting a CallSite whose target type equals args[2]; any
         * other result becomes an error, and non-Error throwables are wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object ... args) {
            try {
                Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the expected MethodType, so a call site linked with a different
                // signature is rejected here.
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Runs a constant-style bootstrap and checks the result against the requested type
         * args[2].
         */
        static Object constant(MethodHandle handle, Object ... args) {
            try {
                // Rejects any handle that does not take a Lookup first and at least two
                // parameters, before invoking anything.
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through identity for args[2] casts it to that class, so a
                // wrong result type fails with ClassCastException, which is then wrapped.
                return MethodHandles.identity((Class<?>)args[2]).invoke(handle.invokeWithArguments(args));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Prefers an existing LinkageError cause; otherwise it picks the error that matches the
         * exception kind, defaulting to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                result = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(e.getMessage());
            }
            // The cause is the original cause when present, else the exception itself; for example
            // a cause-free NoSuchMethodException becomes a NoSuchMethodError caused by that
            // exception.
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }

        /**
         * The unchecked cast to T lets a checked throwable escape without a throws clause, and the
         * RuntimeException return type lets callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
