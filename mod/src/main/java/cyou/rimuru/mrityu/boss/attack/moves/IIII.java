/*
 * Assembles a boss attack made of staged ring hits and registers it in an AttackRegistry. create
 * builds two configurations of the same definition through buildRings, which schedules a hit shape
 * (createRing) and a ground callback (spreadDamage) per stage, then a final windup hit and burst.
 * Both createRing and spreadDamage derive their band directions from angles and their radius from
 * radiusFor, so the drawn ring and the affected ground follow the same stage rules. The name,
 * timing and seed constants are resolved lazily through the Y decoder and cached per slot in the
 * Linkage array, so each is computed at most once and a failure is rethrown on every later access.
 */
package cyou.rimuru.mrityu.boss.attack.moves;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import cyou.rimuru.mrityu.boss.attack.HitShape;
import cyou.rimuru.mrityu.boss.attack.GroundBreaker;
import cyou.rimuru.mrityu.boss.attack.AttackRandom;
import cyou.rimuru.mrityu.boss.attack.AttackDefinition;
import cyou.rimuru.mrityu.boss.attack.AttackRegistry;
import net.minecraft.world.phys.Vec3;

/**
 * Holds only static members; the private constructor below keeps it from being instantiated.
 */
public final class IIII {
    /**
     * These four values are resolved during class initialization, so a LinkageError raised by
     * their loaders escapes from the static initializer.
     */
    public static final String NAME = loadString0();
    public static final int SEGMENTS = loadInt1();
    public static final int DURATION = loadInt2();
    public static final int COOLDOWN = loadInt3();
    /**
     * 0.28 radians is about 16.04 degrees; it is the angular half-width handed to HitShape.IlII
     * and the base of the ground tolerance in spreadDamage.
     */
    public static final double ANGLE = Math.toDegrees(0.28);

    /**
     * Radii per stage as chosen by radiusFor: stage 0 uses 12, stage 1 uses 7, and any later stage
     * uses 4.
     */
    private static final double NEAR_RADIUS = 12.0;
    private static final double MID_RADIUS = 7.0;
    private static final double FAR_RADIUS = 4.0;
    /**
     * Multiplied by the stage number in angles, so stage 1 turns the bands 90 degrees from the
     * base and stage 2 turns them 180.
     */
    private static final double QUARTER_TURN = 90.0;
    /**
     * Largest jitter in degrees; the second band lands up to 10 degrees either side of directly
     * opposite the first.
     */
    private static final double SPREAD = 10.0;
    private static final double THICKNESS = 1.2;
    private static final double HEIGHT = 4.0;
    /**
     * REACH is both the last argument group of each ring shape and the radius of the final burst.
     */
    private static final double REACH = 12.0;
    private static final double WIDTH = 0.75;
    private static final double STEP = 1.0;

    private IIII() {
    }

    /**
     * Builds the first configuration with two stages at delays 0 and 16 (windup 32, damage 7),
     * then calls for_(2) and appends a second with three stages at delays 0, 16 and 24 (windup 36,
     * damage 5) before passing the finished chain to out.do__6.
     */
    public static void create(AttackRegistry out) {
        AttackDefinition.IIIl ring = AttackDefinition.do__21(AttackDefinition.IllI.if_, 11, loadString7()).do__2(loadString5(), loadString6()).do__3(loadString4()).do__4(30)
                .if_(72).do__5(cyou.rimuru.mrityu.boss.attack.AttackMarker.do__2(-24, 0.0F));

        // The delays, radii and rises arrays are read at the same stage index, so all three must
        // be at least as long as delays, whose length sets the stage count.
        buildRings(ring, new int[]{0, 16}, new int[]{40, 24}, new float[]{5.0F, 5.0F}, 32, 7.0F);

        ring.for_(2).do__4(26).if_(80).do__5(cyou.rimuru.mrityu.boss.attack.AttackMarker.do__2(-24, 0.0F));
        buildRings(ring, new int[]{0, 16, 24}, new int[]{44, 28, 20}, new float[]{4.0F, 4.0F, 4.0F}, 36, 5.0F);

        out.do__6(ring.do__7().if__4(3, 4).byte_().case_());
    }

    /**
     * Any stage at or below 0 gets the largest radius and any stage of 2 or more gets the
     * smallest, so out-of-range stages still yield a valid radius.
     */
    public static double radiusFor(int stage) {
        return stage <= 0 ? NEAR_RADIUS : stage == 1 ? MID_RADIUS : FAR_RADIUS;
    }

    /**
     * Fills target[0] and target[1] with two band directions and returns the same array, which
     * must hold at least two elements. With draws 0.25, 0.7 and 0.75 at stage 1: base 90, side
     * +90, jitter +5, so the values passed to HitShape.do__17 are 180 and 365. At stage 0 the side
     * term is zero, whichever sign is drawn.
     */
    public static double[] angles(long seed, int stage, double[] target) {
        int hash = AttackRandom.do__3(seed);
        double base = 360.0 * AttackRandom.do__2(0, 0, hash, 0);
        double side = (AttackRandom.do__2(0, 0, hash, 1) < 0.5 ? -1 : 1) * QUARTER_TURN * stage;
        // The first argument is stage + 1, so each stage reads a different jitter draw from the
        // same hash.
        double jitter = (AttackRandom.do__2(stage + 1, 0, hash, 2) - 0.5) * 2.0 * SPREAD;
        target[0] = HitShape.do__17(base + side);
        target[1] = HitShape.do__17(base + side + 180.0 + jitter);
        return target;
    }

    /**
     * Repeats the whole schedule twice, calling for__2 before the first pass and if__2 before the
     * second, so every stage callback, the windup hit and the burst are each added once per pass.
     */
    private static void buildRings(AttackDefinition.IIIl ring, int[] delays, int[] radii, float[] rises, int windup, float damage) {
        for (int id = 0; id < 2; id++) {
            if (id == 0) {
                ring.for__2();
            } else {
                ring.if__2();
            }

            for (int stage = 0; stage < delays.length; stage++) {
                // The lambdas need an effectively final copy, because the loop variable stage
                // changes on every iteration.
                int index = stage;
                ring.do__12(delays[stage], radii[stage], ctx -> createRing(ctx, index), rises[stage], 0.0D, 0);
                ring.do__14(delays[stage], ctx -> spreadDamage(ctx, index));
            }

            // The windup hit uses a fixed NEAR_RADIUS shape regardless of how many stages came
            // before it.
            ring.do__11(windup, 8, new HitShape.IIl1(0, NEAR_RADIUS), damage, 0.0D, 0);
            ring.do__14(windup, IIII::burst);
        }
    }

    /**
     * The seed is ctx.do__7() times one decoded long plus another; long overflow simply wraps. The
     * radius goes into two argument slots of HitShape.IlII.
     */
    private static HitShape createRing(AttackDefinition.II11 ctx, int stage) {
        double[] bands = angles(ctx.do__7() * loadLong8() + loadLong9(), stage, new double[2]);
        double radius = radiusFor(stage);
        return new HitShape.IlII(0, radius, 0.0D, radius, THICKNESS, HEIGHT, REACH, bands, ANGLE);
    }

    /**
     * Falls back to ctx.do__2().for__2() when the target array is null, empty, or has a null first
     * entry.
     */
    private static Vec3 targetPos(AttackDefinition.II11 ctx) {
        Vec3[] targets = ctx.do__3();
        return targets != null && targets.length > 0 && targets[0] != null ? targets[0] : ctx.do__2().for__2();
    }

    /**
     * Selects ground cells within the stage radius whose direction from the target lies near
     * either band. The tolerance adds the angle one block subtends at that radius (1/radius
     * radians): at radius 12 about 16.04 + 4.77 = 20.81 degrees, and at radius 4 about 16.04 +
     * 14.32 = 30.36 degrees, so the inner rings stay continuous.
     */
    private static void spreadDamage(AttackDefinition.II11 ctx, int stage) {
        Vec3 center = targetPos(ctx);
        double radius = radiusFor(stage);
        double[] bands = angles(ctx.do__7() * loadLong10() + loadLong11(), stage, new double[2]);
        double tolerance = ANGLE + Math.toDegrees(1.0D / radius);

        GroundBreaker.do__7(ctx.do_(), center, radius, WIDTH, 2, (x, y) -> {
            // The 0.5 offsets measure from the cell centre, and the callback's second coordinate
            // is compared against center.z.
            double angle = HitShape.do__16(new Vec3(x + 0.5D - center.x, 0.0D, y + 0.5D - center.z), ctx.do__2());
            for (double band : bands) {
                // Returns on the first band within tolerance, so a cell near both bands is still
                // accepted only once.
                if (Math.abs(HitShape.do__17(angle - band)) <= tolerance) {
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * Passes the resolved target position with REACH as the radius and null for the last argument.
     */
    private static void burst(AttackDefinition.II11 ctx) {
        GroundBreaker.do__9(ctx.do_(), targetPos(ctx), REACH, null);
    }

    // Decodes an encoded constant with a key derived from the calling class and the constant's name.
    private static Object Y(MethodHandles.Lookup lookup, String name, Class type, String encoded) {
        // Operator precedence makes this (classHash * 31 + nameHash) ^ constant, so both the
        // looking-up class and the requested name change the key stream.
        int key = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x1bdd3383;
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            // Each character advances the linear congruential key once and XORs in its upper 16
            // bits; the compound assignment narrows back to char.
            key = key * 1103515245 + 12345;
            chars[index] ^= key >>> 16;
        }
        if (type == long.class) {
            // Longs need at least four decoded characters, packed big-endian, and ints need two;
            // shorter input throws ArrayIndexOutOfBoundsException.
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
        }
        if (type == int.class) {
            return chars[0] << 16 | chars[1];
        }
        return new String(chars).intern();
    }

    /**
     * Checks cell 0 first; on a miss it resolves the value through Linkage.constant and stores
     * either the value or the LinkageError, so a failed resolution is rethrown on every later call
     * instead of being retried.
     */
    private static String loadString0() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 1 caches the decoder handle shared by every loader. A ReflectiveOperationException from
     * the lookup is turned into the matching LinkageError by failure before it is cached.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(IIII.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the parameter list of Y: lookup, name, target class and encoded text, returning
     * Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Same pattern as loadString0 using cell 2; the cast unboxes the cached Integer.
     */
    private static int loadInt1() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (int) linked.get();
    }

    private static int loadInt2() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (int) linked.get();
    }

    private static int loadInt3() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (int) linked.get();
    }

    private static String loadString4() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String loadString5() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String loadString6() {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String loadString7() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Uses cell 9; the cast unboxes the cached Long, and loadLong9 to loadLong11 below follow
     * cells 10 to 12.
     */
    private static long loadLong8() {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long loadLong9() {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long loadLong10() {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long loadLong11() {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        return (long) linked.get();
    }

    // Caches each resolved constant, or the error raised while resolving it.
    private static final class Linkage {
        /**
         * Thirteen slots: one per loader at indices 0 and 2 to 12, plus the decoder handle at
         * index 1.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first result stored, so threads that race to resolve the
         * same cell all return that one instance.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error is thrown again on every access, so one failed resolution makes the
         * constant permanently unavailable.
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

        /**
         * Rejects handles without a leading Lookup parameter, then invokes the decoder with
         * (lookup, name, type, encoded). The identity handle for arguments[2] converts the result
         * to that type, unboxing it for primitives, so a mismatched result fails there. Errors
         * pass through unchanged and other throwables are wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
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

        /**
         * Reuses the cause when it is already a LinkageError. Otherwise it maps access, method and
         * field exceptions to their Error counterparts, defaulting to
         * IncompatibleClassChangeError, and attaches the underlying cause, or the exception itself
         * when there is none.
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
