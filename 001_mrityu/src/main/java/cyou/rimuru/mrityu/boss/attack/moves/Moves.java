/*
 * Builds a boss attack through a fluent builder chain and attaches the finished result to the
 * given boss, giving each builder step a config derived from a per-call view value. The strings,
 * ints and longs the chain needs, plus the bootstrap method handle that produces them, are each
 * resolved lazily into their own slot of a shared AtomicReferenceArray. Each slot caches either
 * the value or the LinkageError, so every later read repeats the first outcome. FIRST_INT and
 * SECOND_INT are resolved during class initialization, so a failure in those slots makes the class
 * unusable.
 */
package cyou.rimuru.mrityu.boss.attack.moves;

import cyou.rimuru.mrityu.boss.attack.IIII;
import cyou.rimuru.mrityu.boss.attack.IIll;
import cyou.rimuru.mrityu.boss.attack.II1l;
import cyou.rimuru.mrityu.boss.attack.IlII;
import cyou.rimuru.mrityu.boss.attack.IlII.II11;
import cyou.rimuru.mrityu.boss.attack.IlII.IIIl;
import cyou.rimuru.mrityu.boss.attack.IlIl;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class Moves {
    private Moves() {
    }

    /**
     * The chain runs in a fixed order: the do__21 builder, then do__2 through do__5, then the
     * two-pass loop, and finally do__7 onward to the object handed to boss.do__6. The string
     * arguments come from slots 3 to 6, so a link failure there throws before anything is
     * attached.
     */
    public static void attach(IlIl boss) {
        IIIl builder = IlII.do__21(IlII.IllI.for_, 13, d())
                .do__2(b(), c())
                .do__3(a())
                .do__4(60)
                .if_(80)
                .do__5(IIII.if_(-60));
        // Exactly two passes run. Pass 0 calls for__2 and pass 1 calls if__2, and each is followed
        // by the same do__12 step using configFor as its callback.
        for (int wave = 0; wave < 2; wave++) {
            if (wave == 0) {
                builder.for__2();
            } else {
                builder.if__2();
            }
            builder.do__12(0, 26, Moves::configFor, 20.0F, 0.0, 0);
        }
        boss.do__6(builder.do__7().if__4(4).int__2().new_().try_().byte_().case_());
    }

    /**
     * Mixes the view value linearly with two cached longs using wrapping long arithmetic, reduces
     * the result to an int id, and builds the config from that id. The same view value always
     * yields the same config.
     */
    private static II1l configFor(II11 view) {
        return createConfig(reduce(view.do__7() * longA() + longB()));
    }

    public static int reduce(long value) {
        return IIll.do__3(value);
    }

    /**
     * XORs the index with the cached key before passing it as the third argument. The result is
     * scaled by TWO_PI / 4, which is a quarter turn, so a do__2 result of 1 gives about 1.5708
     * radians.
     */
    public static double angle(int index) {
        return IIll.do__2(0, 0, index ^ xorKey(), 0) * TWO_PI / 4.0;
    }

    public static final double SCALE_A = 2.5;
    public static final double SCALE_B = 0.6;
    public static final double SCALE_C = 0.9;
    public static final double SCALE_D = 2.25;

    public static final double LIMIT_A = 60.0;
    public static final double LIMIT_B = 300.0;
    public static final double LIMIT_C = 18.75;
    private static final double LIMIT_D = 10.0;

    private static final double TWO_PI = 6.283185307179586;
    /**
     * Resolved while Moves initializes. Because a stored LinkageError is an Error, it propagates
     * unchanged out of the static initializer.
     */
    public static final int FIRST_INT = firstInt();
    public static final int SECOND_INT = secondInt();

    /**
     * The id feeds both the second argument and angle(id), so equal ids always produce equal
     * configs. The remaining arguments are the fixed constants above, in positional order.
     */
    public static II1l.IlIl createConfig(int id) {
        return new II1l.IlIl(
                0,
                id,
                SCALE_A,
                SCALE_B,
                SCALE_C,
                LIMIT_A,
                LIMIT_B,
                LIMIT_C,
                true,
                LIMIT_D,
                4,
                SCALE_D,
                angle(id)
        );
    }

    private static final class Linkage {
        /**
         * Ten slots, with indices 0 to 9 all used: 0, 2 and 7 hold ints, 1 holds the bootstrap
         * handle, 3 to 6 hold strings, and 8 and 9 hold longs.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only into an empty slot, and the method then returns whatever the
         * slot holds. Threads that race on the same slot therefore all end up with the first
         * stored result, and the losers' results are dropped.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * The same error instance is thrown on every read, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Accepts the result only if it is a CallSite whose target type equals the third argument.
         * Errors pass through unchanged, and any other Throwable is wrapped in
         * BootstrapMethodError.
         */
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

        /**
         * Rejects a bootstrap unless it has at least two parameters and takes a Lookup first. The
         * result is passed through the identity handle for the requested class, so an Object
         * result is converted to that type. A mismatched value raises ClassCastException, which
         * ends up wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Reuses the cause when it is already a LinkageError. Otherwise it picks the matching
         * Error subtype, so NoSuchMethodException becomes NoSuchMethodError, with
         * IncompatibleClassChangeError as the fallback. The cause is set to the original cause, or
         * to the exception itself when it has none.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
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
         * The unchecked cast lets any Throwable escape without being declared. Callers can write
         * throw pass(t) so the compiler sees the path end.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    // Decodes an encoded constant with a keystream seeded from the caller class and constant name.
    private static Object decodeConstant(MethodHandles.Lookup lookup, String name, Class<?> type, String value) {
        // The ^ operator binds looser than + and *, so the seed is (classHash * 31 + nameHash) XOR
        // the constant.
        int state = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x41A2FF61;
        char[] data = value.toCharArray();
        for (int i = 0; i < data.length; i++) {
            // This is a linear congruential step in wrapping int arithmetic. Each char is XORed
            // with the top 16 bits of the state, which fit exactly in a char.
            state = state * 1_103_515_245 + 12345;
            data[i] ^= state >>> 16;
        }
        // The first four chars are packed big-endian, 16 bits each. Chars are unsigned, so there
        // is no sign extension, and fewer than four chars throws ArrayIndexOutOfBoundsException.
        if (type == long.class) {
            return (long) data[0] << 48 |
                    (long) data[1] << 32 |
                    (long) data[2] << 16 |
                    (long) data[3];
        }
        // An int uses only the first two chars, with the high half first.
        if (type == int.class) {
            return data[0] << 16 | data[1];
        }
        // Any other requested type falls through to an interned String.
        return new String(data).intern();
    }

    /**
     * Reads slot 0 first. If the slot is empty, it links the value through the bootstrap handle
     * and caches either the value or the thrown LinkageError. The other accessors repeat this
     * pattern with their own slot and type.
     */
    private static int firstInt() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        return (int) linked.get();
    }

    private static int secondInt() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (int) linked.get();
    }

    /**
     * Slot 7 holds the key that angle XORs with every index.
     */
    private static int xorKey() {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        return (int) linked.get();
    }

    private static String a() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String b() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String c() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String d() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * longA (slot 8) and longB (slot 9) are the multiplier and offset that configFor applies.
     */
    private static long longA() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long longB() {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * The handle is itself cached in slot 1, and every constant accessor fetches it first. A
     * reflective lookup failure is converted by Linkage.failure, so a broken handle makes every
     * constant accessor fail.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Moves.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The type matches decodeConstant's parameter list: (Lookup, String, Class, String) returning
     * Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] {
                MethodHandles.Lookup.class, String.class, Class.class, String.class
        };
        return MethodType.methodType(Object.class, parameters);
    }
}
