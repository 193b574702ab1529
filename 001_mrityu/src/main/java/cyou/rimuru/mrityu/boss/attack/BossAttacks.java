/*
 * Builds three boss attack definitions and hands each one to a registry. It also supplies the
 * constant values those definitions and the public fields use, through lookups that are resolved
 * on first use and then cached. addAttacks chains builder calls starting at IlII.do__21 and passes
 * the result to registry.do__6. The third definition also takes lambdas that compute node data
 * around the first position of their context. Each constantN method owns one slot of the shared
 * Linkage.cells array. It fills the slot once, through the handle from handle0, and afterwards
 * returns the cached value or rethrows the cached error.
 */
package cyou.rimuru.mrityu.boss.attack;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_243;
import net.minecraft.class_3218;

/**
 * Cannot be instantiated. All state lives in static fields and in the nested Linkage cache.
 */
public final class BossAttacks {
    /**
     * These fields are computed during class initialization, in declaration order. They fill cells
     * 0 and 2 through 7. A LinkageError cached for any of them is rethrown here, which makes
     * initialization of the class fail.
     */
    public static final int INT_0 = constant0();
    public static final String STRING_1 = constant1();
    public static final int INT_2 = constant2();
    public static final int INT_3 = constant3();
    public static final String STRING_4 = constant4();
    public static final String STRING_5 = constant5();
    public static final int INT_6 = constant6();

    private BossAttacks() {}

    /**
     * The three definitions are registered in this order, with the ids 74, 75 and 73. Their string
     * arguments come from constant7 through constant19, so the first call fills cells 8 through
     * 20.
     */
    public static void addAttacks(IlIl registry) {
        registry.do__6(
            IlII.do__21(IlII.IllI.new_, 74, constant10())
                .do__2(constant8(), constant9())
                .do__3(constant7())
                .do__4(0)
                .if_(120)
                .try__2(3)
        );
        // Same chain shape as the first definition. Only the id, the if_ argument (260 instead of
        // 120) and the constants from cells 12 to 15 differ.
        registry.do__6(IlII.do__21(IlII.IllI.new_, 75, constant14())
            .do__2(constant12(), constant13())
            .do__3(constant11())
            .do__4(0)
            .if_(260)
            .try__2(3));
        // Extends the common chain with do__4(12), do__5, the do__12 and do__13 lambdas, do__11,
        // if__2 and if__3. It ends with try__2(2) rather than 3.
        registry.do__6(
            IlII.do__21(IlII.IllI.new_, 73, constant19())
                .do__2(constant17(), constant18())
                .do__3(constant16())
                .do__4(12)
                .if_(40)
                .do__5(IIII.do_(-12).do__4())
                .do__12(30, 6, ctx -> {
                    // Uses the first element of ctx.do__3(), so that array must not be empty when
                    // the lambda runs. The limits passed are 4 for maxXZ and 2 for maxY.
                    return buildPath(ctx.do__3()[0], ctx.do_(), 4, 2);
                }, 16.0F, 0.5, 0)
                .do__13(30, ctx -> new cyou.rimuru.mrityu.Il1lI.IIIl.IIII(cyou.rimuru.mrityu.Il1lI.IIII.do__2(
                    ctx.do__3()[0].field_1352, ctx.do__3()[0].field_1350, 4, 2), 1))
                .if__2()
                .do__11(30, 6, new II1l.IIlI(0, class_243.field_1353, 5.0, 5.0, 5.0, 0.0, class_243.field_1353), 16.0F, 0.5, 0)
                .if__3(constant15())
                .try__2(2)
        );
    }

    /**
     * Gets the node list for the two coordinates of from, then computes one flag per node against
     * serverLevel. flags[i] always belongs to nodes.get(i), so the pair stays aligned. An empty
     * list gives a zero-length flags array. Each element must be an IIII_2, or the cast throws
     * ClassCastException.
     */
    private static II1l buildPath(class_243 from, class_3218 serverLevel, int maxXZ, int maxY) {
        List nodes = cyou.rimuru.mrityu.Il1lI.IIII.do__2(from.field_1352, from.field_1350, maxXZ, maxY);
        int[] flags = new int[nodes.size()];
        for (int i = 0; i < nodes.size(); i++) {
            flags[i] = cyou.rimuru.mrityu.Il1lI.IIll.do__12(serverLevel, (cyou.rimuru.mrityu.Il1lI.IIII.IIII_2) nodes.get(i));
        }
        return new II1l.IIll(nodes, flags, 1.0, 4.0);
    }

    // Decodes an encoded constant with a seed derived from the caller class and the requested name.
    private static Object bootstrap(MethodHandles.Lookup caller, String name, Class<?> type, String encodedArg) {
        // By operator precedence this evaluates as ((classHash * 31) + nameHash) ^ 0xF430B670. The
        // same encoded text therefore decodes differently for each caller class and name.
        int seed = caller.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0xF430B670;
        char[] data = encodedArg.toCharArray();
        // Every character gets its own keystream step, so the output has as many characters as the
        // input.
        for (int i = 0; i < data.length; i++) {
            // A linear congruential step. It wraps modulo 2^32 through int overflow. Example: a
            // seed of 0 becomes 12345.
            seed = seed * 1103515245 + 12345;
            // The top 16 bits of the new seed, a value from 0 to 65535, are XORed into the
            // character. Example: for seed 12345, 12345 >>> 16 is 0, so that character is left
            // unchanged.
            data[i] ^= seed >>> 16;
        }
        // Packs the first four characters, most significant first, at 16 bits each. This needs at
        // least four characters, or the array index throws.
        if (type == long.class) return ((long) data[0] << 48) | ((long) data[1] << 32) | ((long) data[2] << 16) | data[3];
        // Packs two characters into an int. Example: characters 0x0001 and 0x0002 give 0x10002,
        // which is 65538.
        if (type == int.class) return (data[0] << 16) | data[1];
        // Any type other than long or int gets the whole decoded text as an interned String.
        return new String(data).intern();
    }

    /**
     * Reads cell 0 first. Only when the cell is empty does it decode through handle0, with a
     * lookup of this class and int.class as the requested type. Linkage.constant checks the result
     * against int.class, and the cast here unboxes it.
     */
    private static int constant0() {
        Linkage current = Linkage.cells.get(0);
        if (current == null) {
            try {
                current = Linkage.keep(0, Linkage.constant(handle0(), MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError thrown) {
                // The caught error is cached just like a value. Every later call rethrows that
                // same error instead of retrying. BootstrapMethodError is a LinkageError, so
                // failures from Linkage.constant land here too.
                current = Linkage.keep(0, null, thrown);
            }
        }
        return (int) current.get();
    }

    /**
     * Resolves, once, the static method of BossAttacks whose type comes from type0, and caches the
     * handle in cell 1. Every constantN method shares this handle. When resolution fails, the
     * cached error is thrown from current.get() inside each caller's try block, and each caller
     * then caches the error in its own cell.
     */
    private static MethodHandle handle0() {
        Linkage current = Linkage.cells.get(1);
        if (current == null) {
            try {
                current = Linkage.keep(1, MethodHandles.lookup().findStatic(BossAttacks.class, "", type0()), null);
            } catch (ReflectiveOperationException thrown) {
                // A checked reflective exception is turned into a LinkageError, so that one catch
                // path and one cache field cover every failure.
                current = Linkage.keep(1, null, Linkage.failure(thrown));
            } catch (LinkageError thrown) {
                current = Linkage.keep(1, null, thrown);
            }
        }
        return (MethodHandle) current.get();
    }

    /**
     * Gives (Lookup, String, Class, String) returning Object, which matches bootstrap's declared
     * parameters and return type.
     */
    private static MethodType type0() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, Class.class, String.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static String constant1() {
        Linkage current = Linkage.cells.get(2);
        if (current == null) {
            try {
                // Same pattern as constant0, using cell 2. Because String.class is the requested
                // type, the decoded result must be a String or the cast check fails.
                current = Linkage.keep(2, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class,
                    ""), null);
            } catch (LinkageError thrown) {
                current = Linkage.keep(2, null, thrown);
            }
        }
        return (String) current.get();
    }

    private static int constant2() {
        Linkage current = Linkage.cells.get(3);
        if (current == null) {
            try {
                current = Linkage.keep(3, Linkage.constant(handle0(), MethodHandles.lookup(), "", int.class, ""),
                    null);
            } catch (LinkageError thrown) {
                current = Linkage.keep(3, null, thrown);
            }
        }
        return (int) current.get();
    }

    private static int constant3() {
        Linkage current = Linkage.cells.get(4);
        if (current == null) {
            try {
                current = Linkage.keep(4, Linkage.constant(handle0(), MethodHandles.lookup(), "", int.class, ""),
                    null);
            } catch (LinkageError thrown) {
                current = Linkage.keep(4, null, thrown);
            }
        }
        return (int) current.get();
    }

    private static String constant4() {
        Linkage current = Linkage.cells.get(5);
        if (current == null) {
            try {
                current = Linkage.keep(5, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class,
                    ""), null);
            } catch (LinkageError thrown) {
                current = Linkage.keep(5, null, thrown);
            }
        }
        return (String) current.get();
    }

    private static String constant5() {
        Linkage current = Linkage.cells.get(6);
        if (current == null) {
            try {
                current = Linkage.keep(6, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class,
                    ""), null);
            } catch (LinkageError thrown) {
                current = Linkage.keep(6, null, thrown);
            }
        }
        return (String) current.get();
    }

    private static int constant6() {
        Linkage current = Linkage.cells.get(7);
        if (current == null) {
            try {
                current = Linkage.keep(7, Linkage.constant(handle0(), MethodHandles.lookup(), "", int.class, ""),
                    null);
            } catch (LinkageError thrown) {
                current = Linkage.keep(7, null, thrown);
            }
        }
        return (int) current.get();
    }

    /**
     * constant7 through constant19 map in order to cells 8 through 20. addAttacks is the only
     * caller of these methods.
     */
    private static String constant7() {
        Linkage current = Linkage.cells.get(8);
        if (current == null) {
            try {
                current = Linkage.keep(8, Linkage.constant(handle0(), MethodHandles.lookup(), "",
                    String.class, ""), null);
            } catch (LinkageError thrown) {
                current = Linkage.keep(8, null, thrown);
            }
        }
        return (String) current.get();
    }

    private static String constant8() {
        Linkage current = Linkage.cells.get(9);
        if (current == null) {
            try {
                current = Linkage.keep(9, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class,
                    ""), null);
            } catch (LinkageError thrown) {
                current = Linkage.keep(9, null, thrown);
            }
        }
        return (String) current.get();
    }

    private static String constant9() {
        Linkage current = Linkage.cells.get(10);
        if (current == null) {
            try {
                current = Linkage.keep(10, Linkage.constant(handle0(), MethodHandles.lookup(), "",
                    String.class, ""), null);
            } catch (LinkageError thrown) {
                current = Linkage.keep(10, null, thrown);
            }
        }
        return (String) current.get();
    }

    private static String constant10() {
        Linkage current = Linkage.cells.get(11);
        if (current == null) {
            try {
                current = Linkage.keep(11, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class,
                    ""), null);
            } catch (LinkageError thrown) {
                current = Linkage.keep(11, null, thrown);
            }
        }
        return (String) current.get();
    }

    private static String constant11() {
        Linkage current = Linkage.cells.get(12);
        if (current == null) {
            try {
                current = Linkage.keep(12, Linkage.constant(handle0(), MethodHandles.lookup(), "",
                    String.class, ""), null);
            } catch (LinkageError thrown) {
                current = Linkage.keep(12, null, thrown);
            }
        }
        return (String) current.get();
    }

    private static String constant12() {
        Linkage current = Linkage.cells.get(13);
        if (current == null) {
            try {
                current = Linkage.keep(13, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class,
                    ""), null);
            } catch (LinkageError thrown) {
                current = Linkage.keep(13, null, thrown);
            }
        }
        return (String) current.get();
    }

    private static String constant13() {
        Linkage current = Linkage.cells.get(14);
        if (current == null) {
            try {
                current = Linkage.keep(14, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class,
                    ""), null);
            } catch (LinkageError thrown) {
                current = Linkage.keep(14, null, thrown);
            }
        }
        return (String) current.get();
    }

    private static String constant14() {
        Linkage current = Linkage.cells.get(15);
        if (current == null) {
            try {
                current = Linkage.keep(15, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class,
                    ""), null);
            } catch (LinkageError thrown) {
                current = Linkage.keep(15, null, thrown);
            }
        }
        return (String) current.get();
    }

    private static String constant15() {
        Linkage current = Linkage.cells.get(16);
        if (current == null) {
            try {
                current = Linkage.keep(16, Linkage.constant(handle0(), MethodHandles.lookup(), "",
                    String.class, ""), null);
            } catch (LinkageError thrown) {
                current = Linkage.keep(16, null, thrown);
            }
        }
        return (String) current.get();
    }

    private static String constant16() {
        Linkage current = Linkage.cells.get(17);
        if (current == null) {
            try {
                current = Linkage.keep(17, Linkage.constant(handle0(), MethodHandles.lookup(), "",
                    String.class, ""), null);
            } catch (LinkageError thrown) {
                current = Linkage.keep(17, null, thrown);
            }
        }
        return (String) current.get();
    }

    private static String constant17() {
        Linkage current = Linkage.cells.get(18);
        if (current == null) {
            try {
                current = Linkage.keep(18, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class,
                    ""), null);
            } catch (LinkageError thrown) {
                current = Linkage.keep(18, null, thrown);
            }
        }
        return (String) current.get();
    }

    private static String constant18() {
        Linkage current = Linkage.cells.get(19);
        if (current == null) {
            try {
                current = Linkage.keep(19, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class,
                    ""), null);
            } catch (LinkageError thrown) {
                current = Linkage.keep(19, null, thrown);
            }
        }
        return (String) current.get();
    }

    private static String constant19() {
        Linkage current = Linkage.cells.get(20);
        if (current == null) {
            try {
                current = Linkage.keep(20, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class,
                    ""), null);
            } catch (LinkageError thrown) {
                current = Linkage.keep(20, null, thrown);
            }
        }
        return (String) current.get();
    }

    private static final class Linkage {
        /**
         * Holds 21 slots, indices 0 to 20, and each index is used by exactly one method. Index 1
         * holds the method handle, and the others hold decoded constants. An empty slot means not
         * yet resolved.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(21);
        /**
         * Set only on success. When error is non-null, this is null.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs an entry only into an empty slot. A thread that loses a race
         * discards its own entry and returns the winner's, so every caller sees the same value or
         * error for a given index.
         */
        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows the stored error unchanged, so a failed resolution fails the same way on every
         * read.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a handle with at least two parameters whose first is a Lookup. It invokes the
         * handle with arguments in the order (lookup, name, type, encoded), then passes the result
         * through identity of arguments[2] to enforce that type. Example: for int.class an Integer
         * result is unboxed and boxed again, while a String result throws ClassCastException,
         * which is wrapped in BootstrapMethodError. Errors propagate unchanged.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * If the reflective exception already wraps a LinkageError, that error is returned as is.
         * Otherwise IncompatibleClassChangeError is the default. The three exception types checked
         * are separate subclasses, so at most one override applies. Example: a
         * NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
         * exception.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // Records the underlying cause when there is one, and otherwise the reflective
            // exception itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
