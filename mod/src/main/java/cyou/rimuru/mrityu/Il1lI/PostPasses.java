/*
 * Holds static lists of post passes, split into normal and overlay, for other classes in the
 * package to read. register accepts a program only if its name starts with one of three prefixes
 * read from linked cells, and logs each rejected name once. rebuild clears both lists and resets
 * PassFrameState and ParticleBatch. When either of two conditions holds, it then passes the camera
 * position to GroundOverlayTexture. hasPasses also counts ParticleBatch content, so it can be true
 * with both lists empty.
 */
package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.mrityu.MrityuDemo;
import cyou.rimuru.rimulib.client.render.PostPass;
import cyou.rimuru.rimulib.client.render.Uniforms;

import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

public final class PostPasses {
    /**
     * Mutated in place; the accessors below return these same list objects.
     */
    private static final List<PostPass> passes = new ArrayList<>();
    private static final List<PostPass> overlayPasses = new ArrayList<>();
    /**
     * clearPasses leaves this alone, so a name is warned about at most once even across rebuilds.
     */
    private static final Set<String> warnedPrograms = new HashSet<>();

    private PostPasses() {
    }

    /**
     * Registers into the normal list.
     */
    public static void register(String program, Consumer<Uniforms> setup) { register(program, false, setup); }

    // Programs outside the accepted prefixes are not queued; they are logged once instead.
    public static void register(String program, boolean overlay, Consumer<Uniforms> setup) {
        // A null program fails the check and goes to warnOnce; any one matching prefix is enough.
        if (program != null && (program.startsWith(linkedString0()) || program.startsWith(linkedString1()) || program.startsWith(linkedString2()))) {
            (overlay ? overlayPasses : passes).add(new PostPass(program, setup));
        } else warnOnce(program, linkedString3());
    }

    public static void registerAll(List<PostPass> list, boolean overlay) {
        // Each entry goes back through the prefix filter, so rejected ones are dropped and warned
        // about; the target list follows the overlay argument.
        for (var p : list) register(p.program(), overlay, p.setup());
    }

    public static void warnOnce(String program, String detail) {
        // Set.add returns false for a repeat, and String.valueOf maps null to "null", so null and
        // that literal name share one warning.
        if (warnedPrograms.add(String.valueOf(program))) MrityuDemo.LOGGER.warn(linkedString4(), program, detail);
    }

    public static void rebuild() {
        // Clearing comes first, so the list state after a rebuild depends only on what registers
        // afterwards.
        clearPasses();
        if (AttackEffectManager.do__4() || cyou.rimuru.mrityu.client.boss.CustomHudState.for_()) GroundOverlayTexture.for__2(EffectList.do__15());
    }

    static void clearPasses() {
        passes.clear();
        overlayPasses.clear();
        PassFrameState.do_();
        ParticleBatch.if_();
    }

    /**
     * True if either list has entries or ParticleBatch.do__12 reports true.
     */
    public static boolean hasPasses() { return !passes.isEmpty() || !overlayPasses.isEmpty() || ParticleBatch.do__12(); }

    static List<PostPass> passes() { return passes; }

    static List<PostPass> overlayPasses() { return overlayPasses; }

    // Bootstrap that decodes an encoded constant for the linkage cells below.
    private static Object decode(java.lang.invoke.MethodHandles.Lookup l, String n, Class<?> t, String e) {
        // Same decoding scheme as in PostPassBatch with its own XOR constant; because the seed
        // also hashes the lookup class name, identical inputs decode differently in each class.
        int s = (l.lookupClass().getName().hashCode() * 31 + n.hashCode()) ^ 0x1F13F115;
        char[] w = e.toCharArray();
        for (int i = 0; i < w.length; i++) { s *= 0x41c64e6d; s += 12345; w[i] ^= (char) (s >>> 16); }
        if (t == long.class) return ((long) w[0] << 48) | ((long) w[1] << 32) | ((long) w[2] << 16) | w[3];
        if (t == int.class) return (w[0] << 16) | w[1];
        return new String(w).intern();
    }

    /**
     * Cell 0 links through the handle cached in cell 1 and then keeps its first value or error.
     */
    private static String linkedString0() {
        Linkage c = Linkage.cells.get(0);
        if (c == null) {
            try {
                c = Linkage.store(0, Linkage.bootstrapConstant(linkHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError t) {
                c = Linkage.store(0, null, t);
            }
        }
        return (String) c.get();
    }

    private static java.lang.invoke.MethodHandle linkHandle() {
        Linkage c = Linkage.cells.get(1);
        if (c == null) {
            try {
                c = Linkage.store(1, MethodHandles.lookup().findStatic(PostPasses.class, "", linkType()), null);
            } catch (java.lang.ReflectiveOperationException t) {
                c = Linkage.store(1, null, Linkage.failure(t));
            } catch (LinkageError t) {
                c = Linkage.store(1, null, t);
            }
        }
        return (java.lang.invoke.MethodHandle) c.get();
    }

    private static java.lang.invoke.MethodType linkType() {
        Class<?>[] a = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return java.lang.invoke.MethodType.methodType(Object.class, a);
    }

    /**
     * linkedString1 to linkedString4 repeat the pattern with cells 2 to 5.
     */
    private static String linkedString1() {
        Linkage c = Linkage.cells.get(2);
        if (c == null) {
            try {
                c = Linkage.store(2, Linkage.bootstrapConstant(linkHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError t) {
                c = Linkage.store(2, null, t);
            }
        }
        return (String) c.get();
    }

    private static String linkedString2() {
        Linkage c = Linkage.cells.get(3);
        if (c == null) {
            try {
                c = Linkage.store(3, Linkage.bootstrapConstant(linkHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError t) {
                c = Linkage.store(3, null, t);
            }
        }
        return (String) c.get();
    }

    private static String linkedString3() {
        Linkage c = Linkage.cells.get(4);
        if (c == null) {
            try {
                c = Linkage.store(4, Linkage.bootstrapConstant(linkHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError t) {
                c = Linkage.store(4, null, t);
            }
        }
        return (String) c.get();
    }

    private static String linkedString4() {
        Linkage c = Linkage.cells.get(5);
        if (c == null) {
            try {
                c = Linkage.store(5, Linkage.bootstrapConstant(linkHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError t) {
                c = Linkage.store(5, null, t);
            }
        }
        return (String) c.get();
    }

    // Keeps the first linked value or linkage error per cell.
    private static final class Linkage {
        /**
         * Six cells: 0, 2 and 3 hold prefixes, 1 the handle, 4 the warning detail and 5 the log
         * format.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(6);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) { this.value = value; this.error = error; }

        static Linkage store(int slot, Object value, LinkageError error) {
            // Only the first store for a slot wins; later calls return that entry.
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object bootstrapSite(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object r = bootstrap.invokeWithArguments(args);
                if (!(r instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
                if (!((java.lang.invoke.CallSite) r).getTarget().type().equals(args[2])) throw new java.lang.invoke.WrongMethodTypeException();
                return r;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object bootstrapConstant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle converts the linked result to the requested class, and a
                // mismatch is wrapped as BootstrapMethodError.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(java.lang.ReflectiveOperationException t) {
            // Mirrors the PostPassBatch mapping from reflective exceptions to LinkageError
            // subclasses.
            if (t.getCause() instanceof LinkageError) return (LinkageError) t.getCause();
            LinkageError e = new IncompatibleClassChangeError(t.getMessage());
            if (t instanceof IllegalAccessException) e = new IllegalAccessError(t.getMessage());
            if (t instanceof NoSuchMethodException) e = new NoSuchMethodError(t.getMessage());
            if (t instanceof java.lang.NoSuchFieldException) e = new NoSuchFieldError(t.getMessage());
            e.initCause(t.getCause() == null ? t : t.getCause());
            return e;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T) t; }
    }
}
