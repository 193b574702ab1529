/*
 * Builds three attack definitions through a chained builder and passes each one to the registry
 * given to addAttacks. The text arguments and seven public int and String fields come from lazily
 * linked constant loaders. Each loader checks its own slot in a shared 21-slot cache. On a miss it
 * gets a bootstrap handle, itself cached in slot 1, runs it through Linkage.constant, and stores
 * either the value or the LinkageError, so later calls return or rethrow the same outcome. xB
 * turns encoded text into an int, long or String, and buildRegion supplies the hit shape for the
 * third definition.
 */
package cyou.rimuru.mrityu.boss.attack;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/** Registers the boss's three attacks. */
public final class IlI1 {
    /**
     * The seven public fields are set during class initialization in textual order, so
     * loadConstant0 runs first and also fills the bootstrap handle slot. An error from any loader
     * aborts initialization of the class.
     */
    public static final int INT_CONSTANT_0 = loadConstant0();
    public static final String STRING_CONSTANT_1 = loadConstant1();
    public static final int INT_CONSTANT_2 = loadConstant2();
    public static final int INT_CONSTANT_3 = loadConstant3();
    public static final String STRING_CONSTANT_4 = loadConstant4();
    public static final String STRING_CONSTANT_5 = loadConstant5();
    public static final int INT_CONSTANT_6 = loadConstant6();

    private IlI1() {}

    /**
     * Each fsm.do__6 call receives the value returned by the final try__2 of one chain. Values
     * from loadConstant7 to loadConstant19 are cached after the first call, so calling addAttacks
     * again reuses them without relinking.
     */
    public static void addAttacks(AttackRegistry fsm) {
        // The first two definitions differ only in their number (74, then 75), their text
        // arguments and the value given to if_ (120, then 260). Both pass 0 to do__4 and 3 to
        // try__2.
        fsm.do__6(AttackDefinition.do__21(AttackDefinition.IllI.new_, 74, loadConstant10())
                .do__2(loadConstant8(), loadConstant9())
                .do__3(loadConstant7())
                .do__4(0).if_(120)
                .try__2(3));

        fsm.do__6(AttackDefinition.do__21(AttackDefinition.IllI.new_, 75, loadConstant14())
                .do__2(loadConstant12(), loadConstant13())
                .do__3(loadConstant11())
                .do__4(0).if_(260)
                .try__2(3));

        // The third definition adds marker, region and shape steps. Both lambdas read element 0 of
        // info.do__3(), so that array must be non-empty when they run. The region lambda passes
        // info.do_() as the level and asks buildRegion for a 4 by 2 grid.
        fsm.do__6(AttackDefinition.do__21(AttackDefinition.IllI.new_, 73, loadConstant19())
                .do__2(loadConstant17(), loadConstant18())
                .do__3(loadConstant16())
                .do__4(12).if_(40)
                .do__5(AttackMarker.do_(-12).do__4())
                .do__12(30, 6, info -> buildRegion(info.do__3()[0], info.do_(), 4, 2), 16.0f, 0.5, 0)
                .do__13(30, info -> new cyou.rimuru.mrityu.Il1lI.AttackAreas.IIII(
                    cyou.rimuru.mrityu.Il1lI.ArenaNodeGrid.do__2(info.do__3()[0].x, info.do__3()[0].z, 4, 2), 1))
                .if__2()
                .do__11(30, 6, new HitShape.IIlI(0, Vec3.ZERO, 5.0, 5.0, 5.0, 0.0, Vec3.ZERO), 16.0f, 0.5, 0)
                .if__3(loadConstant15())
                .try__2(2));
    }

    /**
     * Asks ArenaNodeGrid.do__2 for nodes around the x and z of center, ignoring y, with width w
     * and height h. It then looks up one int per node, so ids[i] always belongs to nodes.get(i).
     * An empty node list gives an empty array.
     */
    private static HitShape buildRegion(Vec3 center, ServerLevel level, int w, int h) {
        List nodes = cyou.rimuru.mrityu.Il1lI.ArenaNodeGrid.do__2(center.x, center.z, w, h);
        int[] ids = new int[nodes.size()];
        for (int i = 0; i < nodes.size(); i++) {
            // Each raw list element is cast to ArenaNodeGrid.IIII_2, so an element of any other
            // type throws ClassCastException here.
            ids[i] = cyou.rimuru.mrityu.Il1lI.ArenaNodeGround.do__12(level,
                (cyou.rimuru.mrityu.Il1lI.ArenaNodeGrid.IIII_2) nodes.get(i));
        }
        return new HitShape.IIll(nodes, ids, 1.0, 4.0);
    }

    // Bootstrap for the constant loaders; resolved by name through findStatic, and keyed on this class's name.
    private static Object xB(java.lang.invoke.MethodHandles.Lookup lookup, String name, Class<?> type, String encoded) {
        // The key mixes the lookup class's full name with the requested name. Renaming or moving
        // this class, or changing the name argument, therefore gives different output for the same
        // encoded text.
        int key = (lookup.lookupClass().getName().hashCode() * 31 + name.hashCode()) ^ 0x3E1725FE;
        char[] chars = encoded.toCharArray();
        // Each character advances a 32-bit linear congruential step, with overflow wrapping in int
        // arithmetic, and is XORed with the step's upper 16 bits. Character i depends on all i+1
        // steps, so decoding must walk the characters in order.
        for (int i = 0; i < chars.length; i++) {
            key = key * 1103515245 + 12345;
            chars[i] ^= (char) (key >>> 16);
        }
        if (type == Long.TYPE) {
            // A long takes the first four decoded characters, 16 bits each, starting from the top.
            // Fewer than four characters throws ArrayIndexOutOfBoundsException.
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | (long) chars[3];
        }
        if (type == Integer.TYPE) {
            // An int packs the first two decoded characters, high then low. For example, 0x0001
            // and 0x0002 give 0x00010002, which is 65538. At least two characters are needed.
            return chars[0] << 16 | chars[1];
        }
        // Any other requested type gets the whole decoded text as an interned String, so equal
        // results share one instance.
        return new String(chars).intern();
    }

    /**
     * Holds one linked outcome, which is either a value or the LinkageError that stopped linking,
     * plus the shared cache of outcomes.
     */
    private static final class Linkage {
        /**
         * Slot 0 holds the first constant, slot 1 the bootstrap handle, and slots 2 to 20 hold
         * loadConstant1 through loadConstant19 in order.
         */
        private static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells =
            new java.util.concurrent.atomic.AtomicReferenceArray<>(21);

        private final Object value;
        private final LinkageError error;

        private Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first outcome stored in a slot wins. If another thread filled the slot first,
         * compareAndSet fails and that thread's outcome is returned, so every caller sees the same
         * value or error.
         */
        private static Linkage keep(int index, Object value, LinkageError error) {
            Linkage made = new Linkage(value, error);
            cells.compareAndSet(index, null, made);
            return cells.get(index);
        }

        /**
         * A cached failure is rethrown as the same error object on every call, with no retry of
         * the link.
         */
        private Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with args, where args[2] must be the expected MethodType, and
         * requires a CallSite whose target has exactly that type. Errors pass through unchanged,
         * and any other throwable is wrapped in BootstrapMethodError.
         */
        private static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * The handle must take at least two parameters, the first a Lookup. Its result passes
         * through an identity handle of the class in args[2], which converts it to that type. For
         * int.class, a non-Integer result raises ClassCastException, which is then wrapped in
         * BootstrapMethodError.
         */
        private static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                    || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles
                    .identity((Class<?>) args[2])
                    .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to IllegalAccessError,
         * NoSuchMethodError and NoSuchFieldError, and any other exception maps to
         * IncompatibleClassChangeError. The original cause, or the exception itself if there is
         * none, is attached as the cause.
         */
        private static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError mapped = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                mapped = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                mapped = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                mapped = new NoSuchFieldError(thrown.getMessage());
            }
            mapped.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return mapped;
        }

        /**
         * The cast to T is erased, so the given throwable, checked or not, is thrown without being
         * declared. The RuntimeException return type only lets callers write throw pass(x).
         */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Returns the cached slot 0 value, unboxed, when present. On a miss it links through constant
     * and caches the int or the LinkageError. BootstrapMethodError is a LinkageError, so a failed
     * link is cached too.
     */
    private static int loadConstant0() {
        Linkage linked = Linkage.cells.get(0); if (linked != null) return (int) linked.get();
        try {
            linked = Linkage.keep(0, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", int.class, ""), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
        }
        return (int) linked.get();
    }

    /**
     * Caches in slot 1 the static handle of this class with type bootstrapType. Lookup failures
     * are mapped through Linkage.failure before caching, so every later loader rethrows that same
     * error.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1); if (linked != null) return (java.lang.invoke.MethodHandle) linked.get();
        try {
            linked = Linkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(IlI1.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error)); } catch (LinkageError error) { linked = Linkage.keep(1, null, error);
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    /**
     * The parameters Lookup, String, Class and String with an Object result match the signature of
     * xB.
     */
    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] parameters = {
            java.lang.invoke.MethodHandles.Lookup.class,
            String.class,
            Class.class,
            String.class
        };
        return java.lang.invoke.MethodType.methodType(Object.class, parameters);
    }

    /**
     * Follows the loadConstant0 pattern for a String. From here on each loader uses the slot one
     * higher than its own number, here slot 2.
     */
    private static String loadConstant1() {
        Linkage linked = Linkage.cells.get(2); if (linked != null) return (String) linked.get();
        try {
            linked = Linkage.keep(2, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
        }
        return (String) linked.get();
    }

    private static int loadConstant2() {
        Linkage linked = Linkage.cells.get(3); if (linked != null) return (int) linked.get();
        try {
            linked = Linkage.keep(3, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", int.class, ""), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
        }
        return (int) linked.get();
    }

    private static int loadConstant3() {
        Linkage linked = Linkage.cells.get(4); if (linked != null) return (int) linked.get();
        try {
            linked = Linkage.keep(4, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", int.class, ""), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
        }
        return (int) linked.get();
    }

    private static String loadConstant4() {
        Linkage linked = Linkage.cells.get(5); if (linked != null) return (String) linked.get();
        try {
            linked = Linkage.keep(5, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
        }
        return (String) linked.get();
    }

    private static String loadConstant5() {
        Linkage linked = Linkage.cells.get(6); if (linked != null) return (String) linked.get();
        try {
            linked = Linkage.keep(6, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
        }
        return (String) linked.get();
    }

    /**
     * The last loader used by the public fields, in slot 7.
     */
    private static int loadConstant6() {
        Linkage linked = Linkage.cells.get(7); if (linked != null) return (int) linked.get();
        try {
            linked = Linkage.keep(7, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", int.class, ""), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
        }
        return (int) linked.get();
    }

    /**
     * Loaders 7 through 19 run only from addAttacks, never during class initialization.
     */
    private static String loadConstant7() {
        Linkage linked = Linkage.cells.get(8); if (linked != null) return (String) linked.get();
        try {
            linked = Linkage.keep(8, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
        }
        return (String) linked.get();
    }

    private static String loadConstant8() {
        Linkage linked = Linkage.cells.get(9); if (linked != null) return (String) linked.get();
        try {
            linked = Linkage.keep(9, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
        }
        return (String) linked.get();
    }

    private static String loadConstant9() {
        Linkage linked = Linkage.cells.get(10); if (linked != null) return (String) linked.get();
        try {
            linked = Linkage.keep(10, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(10, null, error);
        }
        return (String) linked.get();
    }

    private static String loadConstant10() {
        Linkage linked = Linkage.cells.get(11); if (linked != null) return (String) linked.get();
        try {
            linked = Linkage.keep(11, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(11, null, error);
        }
        return (String) linked.get();
    }

    private static String loadConstant11() {
        Linkage linked = Linkage.cells.get(12); if (linked != null) return (String) linked.get();
        try {
            linked = Linkage.keep(12, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(12, null, error);
        }
        return (String) linked.get();
    }

    private static String loadConstant12() {
        Linkage linked = Linkage.cells.get(13); if (linked != null) return (String) linked.get();
        try {
            linked = Linkage.keep(13, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(13, null, error);
        }
        return (String) linked.get();
    }

    private static String loadConstant13() {
        Linkage linked = Linkage.cells.get(14); if (linked != null) return (String) linked.get();
        try {
            linked = Linkage.keep(14, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(14, null, error);
        }
        return (String) linked.get();
    }

    private static String loadConstant14() {
        Linkage linked = Linkage.cells.get(15); if (linked != null) return (String) linked.get();
        try {
            linked = Linkage.keep(15, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(15, null, error);
        }
        return (String) linked.get();
    }

    private static String loadConstant15() {
        Linkage linked = Linkage.cells.get(16); if (linked != null) return (String) linked.get();
        try {
            linked = Linkage.keep(16, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(16, null, error);
        }
        return (String) linked.get();
    }

    private static String loadConstant16() {
        Linkage linked = Linkage.cells.get(17); if (linked != null) return (String) linked.get();
        try {
            linked = Linkage.keep(17, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(17, null, error);
        }
        return (String) linked.get();
    }

    private static String loadConstant17() {
        Linkage linked = Linkage.cells.get(18); if (linked != null) return (String) linked.get();
        try {
            linked = Linkage.keep(18, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(18, null, error);
        }
        return (String) linked.get();
    }

    private static String loadConstant18() {
        Linkage linked = Linkage.cells.get(19); if (linked != null) return (String) linked.get();
        try {
            linked = Linkage.keep(19, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(19, null, error);
        }
        return (String) linked.get();
    }

    /**
     * Uses slot 20, the last of the 21 cells, so another loader would need a larger cells array.
     */
    private static String loadConstant19() {
        Linkage linked = Linkage.cells.get(20); if (linked != null) return (String) linked.get();
        try {
            linked = Linkage.keep(20, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(20, null, error);
        }
        return (String) linked.get();
    }
}
