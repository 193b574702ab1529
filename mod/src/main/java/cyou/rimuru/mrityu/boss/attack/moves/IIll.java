package cyou.rimuru.mrityu.boss.attack.moves;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.world.phys.Vec3;

/**
 * A ring attack: two casts of two rings each. Every ring is a set of orbs placed around the first
 * placed point, with a spin, angular spacing and radius derived from a seed, so the same seed always
 * gives the same ring. The placement and damage callbacks each recompute the points from the same
 * seed, so they always agree.
 * <p>
 * The class name is part of the key used to decode this class's constants.
 */
public final class IIll {

    /** The move's name, decoded at class load. */
    public static final String NAME = constant0();

    /** Smallest orbit radius of an orb; a ring's radius lies between this and {@link #MAX_RANGE}. */
    public static final double BASE_RADIUS = 8.0;

    /** Largest orbit radius of an orb. */
    public static final double MAX_RANGE = 14.0;

    /** Angular placement jitter, in units of one orb's even share of the circle. */
    private static final double JITTER = 0.3;

    /** Range passed along with the hit test. */
    private static final double SEARCH_RANGE = 64.0;

    /** Full turn, used to turn a seeded fraction into an angle. */
    private static final double TWO_PI = Math.PI * 2.0;

    private IIll() {}

    /** Register the move's two casts, two rings each, with the builder. */
    public static void configure(cyou.rimuru.mrityu.boss.attack.AttackRegistry builder) {
        cyou.rimuru.mrityu.boss.attack.AttackDefinition.IIIl cast = cyou.rimuru.mrityu.boss.attack.AttackDefinition.do__21(
                cyou.rimuru.mrityu.boss.attack.AttackDefinition.IllI.for_, 10, constant4())
            .do__2(constant2(), constant3())
            .do__3(constant1())
            .do__4(48)
            .if_(72)
            .do__5(cyou.rimuru.mrityu.boss.attack.AttackMarker.do__2(-44, 0f));
        addRings(cast, 1);
        cast.for_(2)
            .do__4(44)
            .if_(72)
            .do__5(cyou.rimuru.mrityu.boss.attack.AttackMarker.do__2(-44, 0f));
        addRings(cast, 2);
        builder.do__6(cast.do__7()
            .if__4(3, 4)
            .int__2()
            .new_()
            .try_()
            .byte_()
            .case_());
    }

    /** Orbs per ring: five on the first cast, four from the second on. */
    public static int sideCount(int cast) {
        return cast >= 2 ? 4 : 5;
    }

    /** Hit radius of one orb: 3.0 on the first cast, 2.5 from the second on. */
    public static double hitRadius(int cast) {
        return cast >= 2 ? 2.5 : 3.0;
    }

    /**
     * Place up to {@link #sideCount(int)} orbs on a jittered circle at a seeded radius in
     * [{@link #BASE_RADIUS}, {@link #MAX_RANGE}], as flat (x, z) offsets written into
     * {@code into} as consecutive pairs. Spin, spacing and radius all come from the seed, so the
     * same seed always gives the same placement.
     *
     * @return the number of orbs actually written
     */
    public static int placePoints(long deviationSeed, int cast, double[] into) {
        int count = Math.min(sideCount(cast), into.length / 2);
        int seed = cyou.rimuru.mrityu.boss.attack.AttackRandom.do__3(deviationSeed);
        // The ring's spin starts anywhere on the circle.
        double spin = cyou.rimuru.mrityu.boss.attack.AttackRandom.do__2(0, 0, seed, 5) * TWO_PI;
        for (int i = 0; i < count; i++) {
            // Even spacing with per-orb angular jitter, so the orbs are never quite uniform.
            double angle = spin
                + (i + (cyou.rimuru.mrityu.boss.attack.AttackRandom.do__2(i, 1, seed, 6) - 0.5) * JITTER) * TWO_PI / count;
            double radius = BASE_RADIUS + (MAX_RANGE - BASE_RADIUS) * cyou.rimuru.mrityu.boss.attack.AttackRandom.do__2(0, 0, seed, 7);
            into[2 * i] = Math.cos(angle) * radius;
            into[2 * i + 1] = Math.sin(angle) * radius;
        }
        return count;
    }

    /** Two rings, each with a placement step and a damage step. */
    private static void addRings(cyou.rimuru.mrityu.boss.attack.AttackDefinition.IIIl notation, int cast) {
        for (int ring = 0; ring < 2; ring++) {
            if (ring == 0) {
                notation.for__2();
            } else {
                notation.if__2();
            }
            notation.do__12(0, 12, group -> ringPoints(group, cast), 20f, 0d, 0);
            notation.do__14(0, group -> damageRing(group, cast));
        }
    }

    /** The orb cluster for one ring, at a seeded spin and radius. */
    private static cyou.rimuru.mrityu.boss.attack.HitShape ringPoints(cyou.rimuru.mrityu.boss.attack.AttackDefinition.II11 group, int cast) {
        double[] scratch = new double[10];
        int count = placePoints(
            group.do__7() * constant5() + constant6(),
            cast, scratch);
        Vec3[] flat = new Vec3[count];
        for (int i = 0; i < count; i++) flat[i] = new Vec3(scratch[2 * i], 0.0, scratch[2 * i + 1]);
        return new cyou.rimuru.mrityu.boss.attack.HitShape.II1I(0, flat, hitRadius(cast), false, 256d);
    }

    /** Hit every block column within an orb's radius of the ring's points around the first placed point. */
    private static void damageRing(cyou.rimuru.mrityu.boss.attack.AttackDefinition.II11 group, int cast) {
        Vec3[] placed = group.do__3();
        Vec3 origin = placed == null || placed.length <= 0 ? null : placed[0];
        if (origin == null) {
            return;
        }
        double[] scratch = new double[10];
        int count = placePoints(
            group.do__7() * constant7() + constant8(),
            cast, scratch);
        double radius = hitRadius(cast);
        cyou.rimuru.mrityu.boss.attack.GroundBreaker.do__9(
            group.do_(), origin, SEARCH_RANGE,
            (x, z) -> {
                for (int i = 0; i < count; i++) {
                    if (Math.hypot(
                        x + 0.5 - origin.x - scratch[2 * i],
                        z + 0.5 - origin.z - scratch[2 * i + 1]
                    ) <= radius) {
                        return true;
                    }
                }
                return false;
            }
        );
    }

    /**
     * Decodes a constant: a linear congruential generator keyed on the calling class's name and the
     * given name XORs each character. Long and int results are packed from the first characters.
     */
    private static Object t(MethodHandles.Lookup lookup, String name, Class<?> type, String data) {
        int key = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x2b1d3e7e;
        char[] chars = data.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            key = key * 1103515245 + 12345;
            chars[i] ^= key >>> 16;
        }
        if (type == long.class) {
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
        }
        if (type == int.class) {
            return chars[0] << 16 | chars[1];
        }
        return new String(chars).intern();
    }

    private static String constant0() {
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

    /** Handle to the decoder {@link #t}, resolved once. */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(IIll.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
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

    private static String constant1() {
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

    private static String constant2() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant3() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant4() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return (String) linked.get();
    }

    private static long constant5() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long constant6() {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long constant7() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long constant8() {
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

    /** Caches each resolved constant or handle, or the error its resolution failed with. */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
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
