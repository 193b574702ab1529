/*
 * Builds and registers one beam attack on an AttackRegistry, then supplies the geometry and
 * seeding helpers its timed callbacks use. configure chains builder calls on an
 * AttackDefinition.IIIl and calls addWaves once for each value 1 to 4, so each group gets delayed
 * hits on two sides. Each hit pairs a spawn lambda, which returns a HitShape, with a fire lambda
 * that calls GroundBreaker. Both lambdas place the hit from origin and offset and size it through
 * params. Constants such as ID and the strings passed to the builder are not literals: each is
 * decoded by mod on first use and cached in a shared Linkage$ cell.
 */
package cyou.rimuru.mrityu.boss.attack.moves;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.world.phys.Vec3;

public final class IIlI {
    /**
     * Resolved while the class initializes, so a decode or lookup failure here stops IIlI from
     * loading at all.
     */
    public static final int ID = constant$0();
    public static final double FACTOR = 1.0;
    public static final double HEIGHT = 64.0;
    public static final double LIMIT = 250.0;
    public static final double RATIO = 17.9;
    private static final double LENGTH = 12.0;
    private static final double RANGE = 128.0;

    private IIlI() {}

    public static void configure(cyou.rimuru.mrityu.boss.attack.AttackRegistry attack) {
        // In each group the do__4 value is the negation of the AttackMarker.if_ argument (44/-44,
        // then 42/-42, then 40/-40 twice); keep them paired when retuning a group.
        cyou.rimuru.mrityu.boss.attack.AttackDefinition.IIIl beam = cyou.rimuru.mrityu.boss.attack.AttackDefinition.do__21(
                cyou.rimuru.mrityu.boss.attack.AttackDefinition.IllI.for_,
                4,
                constant$4()
        ).do__2(constant$2(), constant$3()).do__3(constant$1()).do__4(44).if_(72)
                .do__5(cyou.rimuru.mrityu.boss.attack.AttackMarker.if_(-44));
        // The weights of each group sum to 20: 20 here, 10+10 next, then 7+7+6 for the three-hit
        // groups.
        addWaves(beam, 1, new int[]{0}, new float[]{20.0F});
        // The for_ argument matches the total passed to the next addWaves call, so hit sizing and
        // the group being configured stay in step.
        beam.for_(2).do__4(42).if_(72).do__5(cyou.rimuru.mrityu.boss.attack.AttackMarker.if_(-42));
        addWaves(beam, 2, new int[]{0, 18}, new float[]{10.0F, 10.0F});
        beam.for_(3).do__4(40).if_(90).do__5(cyou.rimuru.mrityu.boss.attack.AttackMarker.if_(-40));
        addWaves(beam, 3, new int[]{0, 16, 32}, new float[]{7.0F, 7.0F, 6.0F});
        beam.for_(4).do__4(40).if_(90).do__5(cyou.rimuru.mrityu.boss.attack.AttackMarker.if_(-40));
        addWaves(beam, 4, new int[]{0, 16, 32}, new float[]{7.0F, 7.0F, 6.0F});

        // The numbers 1 to 4 given to if__4 are the same totals configured above.
        attack.do__6(beam.do__7()
                .if__4(1, 2, 3, 4)
                .int__2()
                .new_()
                .try_().byte_().case_());
    }

    /**
     * The width steps down once the total reaches 4: width(3) = 9.0, width(4) = 8.0.
     */
    public static double width(int t) {
        return t >= 4 ? 8.0 : 9.0;
    }

    /**
     * Follows the same threshold as width: 2.0 below a total of 4, 1.5 from 4 on.
     */
    public static double height(int t) {
        return t >= 4 ? 1.5 : 2.0;
    }

    /**
     * The cast truncates toward zero, so 9.0 / 2 = 4.5 becomes 4, and 8.0 / 2 = 4 stays 4; every
     * total therefore yields a half width of 4.
     */
    public static int halfWidth(int total) {
        return (int) (width(total) / 2.0);
    }

    /**
     * Shifts x and z by the same amount and leaves y alone; for total 3 and idx 2, val = 4 * 2 =
     * 8, giving base + (8, 0, 8). Index 0 always returns the base position.
     */
    public static Vec3 offset(Vec3 base, int total, int idx) {
        int val = halfWidth(total) * idx;
        return base.add(val, 0.0, val);
    }

    /**
     * Hit 0 uses the value AttackRandom.do__3 derives from the seed directly; later hits pass
     * their index, a decoded constant and that base value to AttackRandom.do_.
     */
    public static int scaled(long seed, int idx) {
        int base = cyou.rimuru.mrityu.boss.attack.AttackRandom.do__3(seed);
        return idx == 0 ? base : cyou.rimuru.mrityu.boss.attack.AttackRandom.do_(idx, constant$5(), base);
    }

    /**
     * Only the velocity and the total-dependent width and height vary between calls; every other
     * shape field comes from the class constants or fixed literals.
     */
    private static cyou.rimuru.mrityu.boss.attack.HitShape.IlIl params(int total, int velocity) {
        return new cyou.rimuru.mrityu.boss.attack.HitShape.IlIl(0, velocity, width(total), height(total), FACTOR, HEIGHT,
                LIMIT, RATIO, false, LENGTH, 0, 0.0, 0.0);
    }

    // Registers each timed hit once per side, spreading the damage weights over the delays.
    private static void addWaves(cyou.rimuru.mrityu.boss.attack.AttackDefinition.IIIl beam, int total, int[] delays,
                                 float[] weights) {
        // Pass 0 calls for__2 and pass 1 calls if__2 before registering hits, so the same delays
        // and weights are added twice, once after each call.
        for (int dir = 0; dir < 2; dir++) {
            if (dir == 0) {
                beam.for__2();
            } else {
                beam.if__2();
            }
            for (int arm = 0; arm < delays.length; arm++) {
                // Copied into an effectively final local because the lambdas below capture it, and
                // the loop variable itself changes on each pass.
                int index = arm;
                // The spawn and fire callbacks for an index share one delay, and both place the
                // hit through the same offset call.
                beam.do__12(delays[arm], 26, ctx -> spawn(ctx, total, index), weights[arm], 0.0, 0);
                beam.do__14(delays[arm], ctx -> fire(ctx, total, index));
            }
        }
    }

    /**
     * The seed comes from ctx.do__7() mixed with constants 6 and 7. fire uses constants 8 and 9,
     * so its velocity may differ from the one used here.
     */
    private static cyou.rimuru.mrityu.boss.attack.HitShape spawn(cyou.rimuru.mrityu.boss.attack.AttackDefinition.II11 ctx, int total,
                                                            int index) {
        return new cyou.rimuru.mrityu.boss.attack.HitShape.IIIl(offset(origin(ctx), total, index),
                params(total, scaled(ctx.do__7() * constant$6() + constant$7(), index)));
    }

    private static void fire(cyou.rimuru.mrityu.boss.attack.AttackDefinition.II11 ctx, int total, int index) {
        // Recomputed from ctx at call time instead of being captured, so it follows whatever
        // origin the context holds when the hit fires.
        Vec3 target = offset(origin(ctx), total, index);
        // RANGE (128.0) is the last argument passed to GroundBreaker.do__8.
        cyou.rimuru.mrityu.boss.attack.GroundBreaker.do__8(ctx.do_(),
                params(total, scaled(ctx.do__7() * constant$8() + constant$9(), index)), ctx.do__2(),
                new Vec3[]{target}, RANGE);
    }

    // First stored position if present, otherwise the boss position.
    private static Vec3 origin(cyou.rimuru.mrityu.boss.attack.AttackDefinition.II11 ctx) {
        Vec3[] points = ctx.do__3();
        // Falls back to ctx.do__2().for__2() when the stored array is null, empty or holds null in
        // slot 0.
        return points != null && points.length > 0 && points[0] != null ? points[0] : ctx.do__2().for__2();
    }

    // Decodes an encoded constant, keyed by the calling class and constant name.
    private static Object mod(MethodHandles.Lookup lookup, String name, Class<?> type, String encoded) {
        // Because + binds tighter than ^, the mask is applied to the sum of the class-name hash
        // times 31 and the constant-name hash, not to the name hash alone.
        int key = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0xa5bb4f20;
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // A linear congruential step runs once per character, so each character gets a
            // different 16-bit mask taken from the key's upper bits.
            key = key * 1103515245 + 12345;
            chars[i] ^= key >>> 16;
        }
        // A long value packs four decoded characters of 16 bits each, highest first, so the input
        // must have at least four characters.
        if (type == long.class) {
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
        }
        // An int value packs two decoded characters, so at least two are needed; any other
        // requested type is returned as an interned string.
        if (type == int.class) {
            return chars[0] << 16 | chars[1];
        }
        return new String(chars).intern();
    }

    private static int constant$0() {
        // Cell 0 is reserved for ID. A decoded value is stored once and reused, and a stored
        // LinkageError is thrown again on every later call instead of being retried.
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage$.keep(0,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(0, null, error);
            }
        }
        return (int) linked.get();
    }

    /**
     * Finds the static mod method through a MethodHandles lookup; cell 1 caches the handle that
     * all the constant methods share.
     */
    private static MethodHandle handle$0() {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1, MethodHandles.lookup().findStatic(IIlI.class, "mod", type$0()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup exceptions are turned into LinkageErrors by failure so they
                // can be stored in the cell like any other link error.
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType type$0() {
        // This must match mod's parameter list exactly, or findStatic fails with
        // NoSuchMethodException.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static String constant$1() {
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
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$4() {
        Linkage$ linked = Linkage$.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage$.keep(5,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(5, null, error);
            }
        }
        return (String) linked.get();
    }

    private static int constant$5() {
        Linkage$ linked = Linkage$.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage$.keep(6,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(6, null, error);
            }
        }
        return (int) linked.get();
    }

    private static long constant$6() {
        Linkage$ linked = Linkage$.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage$.keep(7,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(7, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long constant$7() {
        Linkage$ linked = Linkage$.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage$.keep(8,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(8, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long constant$8() {
        Linkage$ linked = Linkage$.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage$.keep(9,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(9, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long constant$9() {
        Linkage$ linked = Linkage$.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage$.keep(10,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(10, null, error);
            }
        }
        return (long) linked.get();
    }

    private static final class Linkage$ {
        /**
         * Eleven slots: cells 0 and 2 to 10 hold the constant methods' results and cell 1 holds
         * the mod handle.
         */
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer fill a cell; a thread that loses the race
         * returns the stored winner, so all callers see one value or one error.
         */
        static Linkage$ keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage$(value, error));
            return cells.get(cell);
        }

        /**
         * A cell holds either a value or an error; the error takes precedence.
         */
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
                // The check that the bootstrap's first parameter is a Lookup runs before it is
                // invoked; anything else fails at once.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through an identity handle for the requested type converts it
                // to that type, for example unboxing an Integer for int.class. A mismatch throws,
                // and the catch below wraps it in BootstrapMethodError.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError already present as the cause is returned as is. Otherwise the
            // exception type picks the error: access maps to IllegalAccessError, a missing method
            // to NoSuchMethodError, a missing field to NoSuchFieldError, and anything else to
            // IncompatibleClassChangeError.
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

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
