/*
 * Builds a timed effect aimed at one player. `create` picks a duration from the strength and a
 * mode. For mode 1 it also picks a reordering of four slots packed into a byte, a count and
 * sometimes an angle. The constructor appends the player id and these numbers, in a fixed order,
 * to the inherited `do__10` list. The effect ends a few ticks after its duration and does no
 * per-tick work. Its int constants are each resolved once through a cached handle to `Ib`, with
 * results or failures kept in the shared `Linkage` cells.
 */
package cyou.rimuru.mrityu.boss;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;

final class III11 extends AimedBossAction {

    /**
     * Each constant has its own resolver and cell (0, then 2 to 7). A failure stored in a cell is
     * rethrown from `get` while the class initialises.
     */
    static final int CONST_A = resolveConst0();
    static final int CONST_B = resolveConst1();
    static final int CONST_C = resolveConst2();
    static final int CONST_D = resolveConst3();
    static final int CONST_E = resolveConst4();
    static final int CONST_F = resolveConst5();
    static final int CONST_G = resolveConst6();

    private final int duration;

    /**
     * `create` is the only way in. The order of the appends below fixes where each value sits in
     * `do__10`: player id, duration, mode, pattern, count, angle.
     */
    private III11(II1l level, Player player, int duration, int mode, int pattern, int count, int angle, long seed) {
        super(BossActionKind.byte_, level, level.do__11(), player.position(), seed);
        this.duration = duration;
        do__10.add(player.getId());
        do__10.add(duration);
        do__10.add(mode);
        do__10.add(pattern);
        do__10.add(count);
        do__10.add(angle);
    }

    static III11 create(II1l level, Player player, int strength, RandomSource rng) {
        // Out-of-range strength is pinned, so 12 becomes 30 and 90 becomes 60.
        int duration = Mth.clamp(strength, 30, 60);
        // About 45% of calls take mode 0, which has a fixed pattern and a count and angle of zero.
        int mode = rng.nextFloat() < 0.45F ? 0 : 1;
        int pattern = 0;
        int count = 0;
        int angle = 0;

        if (mode == 0) {
            count = 0;
            pattern = 78;
        } else {
            // Shuffle the four slots until none stays in place, then pack them two bits each
            int a = 0;
            int b = 1;
            int c = 2;
            int d = 3;
            int[] items = {a, b, c, d};
            do {
                // This Fisher-Yates pass makes every order of the four slots equally likely.
                // Retrying until none stays in place keeps one of the 9 such orders out of 24,
                // uniformly.
                for (int i = items.length - 1; i > 0; i--) {
                    int j = rng.nextInt(i + 1);
                    int tmp = items[i];
                    items[i] = items[j];
                    items[j] = tmp;
                }
            } while (items[0] == a || items[1] == b || items[2] == c || items[3] == d);
            a = items[0];
            b = items[1];
            c = items[2];
            d = items[3];
            // Slot k's value goes into bits 2k and 2k+1. For example, the order 1,0,3,2 gives 1 +
            // (0<<2) + (3<<4) + (2<<6) = 1 + 48 + 128 = 177.
            pattern = a | (b << 2) | (c << 4) | (d << 6);

            // The count is 1 to 4, and only a count of 4 draws an angle.
            count = 1 + rng.nextInt(4);
            if (count == 4) {
                int sign = rng.nextBoolean() ? 1 : -1;
                double radians = Math.PI * (0.35D + 0.40D * rng.nextDouble());
                // The angle falls between 0.35π and 0.75π with a random sign, and is stored in
                // thousandths of a radian. For example, -0.5π becomes Math.round(-1570.8) = -1571.
                angle = (int) Math.round(sign * radians * 1000.0D);
            }
        }

        // The seed for the parent constructor is drawn last, after every other random value.
        return new III11(level, player, duration, mode, pattern, count, angle, rng.nextLong());
    }

    @Override
    protected boolean do__10() {
        // The effect reports done once `long_` exceeds duration + 4, so with a duration of 30 that
        // first happens at 35.
        return long_ > duration + 4;
    }

    @Override
    protected void do__3(int tick) {
    }

    @Override
    public int do__2() {
        return 0;
    }

    /**
     * The cell is read first so the decode runs once per stored result. If two threads race,
     * `keep` returns whichever `Linkage` was stored first. A `LinkageError` is cached too, so
     * later calls rethrow the same error.
     */
    private static int resolveConst0() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.constant(Linkage.resolveHandle(), MethodHandles.lookup(), "VGxT", int.class, "\u1b1c\ub20a"), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        return (int) linked.get();
    }

    private static int resolveConst1() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.constant(Linkage.resolveHandle(), MethodHandles.lookup(), "bk", int.class, "\ud671\u06d0"), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (int) linked.get();
    }

    private static int resolveConst2() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.constant(Linkage.resolveHandle(), MethodHandles.lookup(), "UP", int.class, "\u5a71\u109f"), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (int) linked.get();
    }

    private static int resolveConst3() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.constant(Linkage.resolveHandle(), MethodHandles.lookup(), "DI", int.class, "\ud127\u0e6a"), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (int) linked.get();
    }

    private static int resolveConst4() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.constant(Linkage.resolveHandle(), MethodHandles.lookup(), "Qz", int.class, "\u49d4\uc19e"), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return (int) linked.get();
    }

    private static int resolveConst5() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.constant(Linkage.resolveHandle(), MethodHandles.lookup(), "sT", int.class, "\u54db\u36f2"), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        return (int) linked.get();
    }

    private static int resolveConst6() {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.constant(Linkage.resolveHandle(), MethodHandles.lookup(), "Wex", int.class, "\u9b84\u6788"), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        return (int) linked.get();
    }

    // Decodes an encoded constant; the key is derived from the lookup class name and the constant name
    private static Object Ib(MethodHandles.Lookup lookup, String name, Class<?> type, String value) {
        // By operator precedence the key is (classNameHash * 31 + nameHash) ^ 0xfa0cb0d1. This
        // means the same value string decodes differently under another class or another name.
        int h = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0xfa0cb0d1;
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Each char is XORed with the top 16 bits of a linear congruential step, so the result
            // depends on its position and the sequence must be replayed from the first char.
            h = h * 1103515245 + 12345;
            chars[i] ^= h >>> 16;
        }
        // A long takes four decoded chars and an int takes two, high char first. Any other type
        // yields an interned String. Input that is too short throws
        // `ArrayIndexOutOfBoundsException`.
        if (type == long.class) {
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
        }
        if (type == int.class) {
            return chars[0] << 16 | chars[1];
        }
        return new String(chars).intern();
    }

    private static final class Linkage {
        private static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);

        private final Object value;
        private final LinkageError error;

        private Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * `compareAndSet` only fills an empty slot, so once a cell is set it never changes.
         */
        private static Linkage keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new Linkage(value, error));
            return cells.get(id);
        }

        private Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Slot 1 holds the handle to `Ib`. The lookup belongs to this nested class, and it can
         * still reach the private method because nestmates share private access. Reflective
         * failures are mapped by `failure` and cached like any other result.
         */
        private static MethodHandle resolveHandle() {
            Linkage linked = cells.get(1);
            if (linked == null) {
                try {
                    MethodHandle method = MethodHandles.lookup().findStatic(III11.class, "Ib", MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, Class.class, String.class));
                    linked = keep(1, method, null);
                } catch (ReflectiveOperationException thrown) {
                    linked = keep(1, null, failure(thrown));
                } catch (LinkageError thrown) {
                    linked = keep(1, null, thrown);
                }
            }
            return (MethodHandle) linked.get();
        }

        private static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite site)) {
                    throw new ClassCastException();
                }
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * The handle must take a `Lookup` first and have at least two parameters. Its result is
         * passed through an identity handle for the type in args[2], so a value of the wrong type
         * fails here. For example, an Integer returned for int.class unboxes and reboxes.
         */
        private static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A `LinkageError` cause is returned unchanged. Otherwise the exception is mapped to the
         * matching `LinkageError` subtype, defaulting to `IncompatibleClassChangeError`, and the
         * cause is attached, or the exception itself when there is no cause.
         */
        private static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError linkage) {
                return linkage;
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

        private static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
