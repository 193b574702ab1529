/*
 * Defines a boss attack made of concentric ring bands, each cut into sector pools at computed
 * angles, and registers it through build. The geometry helpers turn a ring index into a radius, a
 * pool count and angles, and ringFor combines those into one shape per ring. Several constants are
 * not literals. Each comes from an accessor that runs the decoding bootstrap rwC once and caches
 * the result, or the error it failed with, in a Linkage$ cell. The public constants resolve during
 * class initialization, while the four string constants used by build resolve on its first call.
 */
package cyou.rimuru.mrityu.boss.attack.moves;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.world.phys.Vec3;

/**
 * Spiral attack built from concentric rings of sector pools.
 * <p>
 * The class name is kept as is: it feeds the key that decodes the
 * constants below.
 */
public final class II1I {

    /**
     * Resolved through cell 0 during class initialization, so a failed decode throws out of class
     * initialization and leaves the class unusable.
     */
    public static final String LABEL = constant$0();

    /**
     * Cells 2, 3 and 4 hold this constant and the next two int constants.
     */
    public static final int RING_COUNT = constant$1();

    public static final int DELAY = constant$2();

    /** Half the band width around each ring's radius. */
    public static final double THICKNESS = 1.2;

    public static final double OFFSET = 2.5;

    public static final int DURATION = constant$3();

    /**
     * Both sizes are passed unchanged to every sector pool of every ring.
     */
    private static final double SIZE = 4.0;
    private static final double ARC_SIZE = 12.0;

    /**
     * Entries 0 to 2 belong to the three rings and entry 3 to the closing segment, so this array
     * and WIDTHS must each keep four entries.
     */
    private static final int[] ANGLES = {0, 10, 20, 30};

    private static final float[] WIDTHS = {4.0f, 4.0f, 4.0f, 5.0f};

    private II1I() {
    }

    /**
     * Builds the spiral, two passes of three rings plus a closing segment each,
     * and hands it to {@code assets}.
     */
    public static void build(final cyou.rimuru.mrityu.boss.attack.AttackRegistry assets) {
        // Constants 4 to 7 resolve here, so a decode failure is thrown from the first build call,
        // and every later call rethrows the same cached error.
        final cyou.rimuru.mrityu.boss.attack.AttackDefinition.IIIl spiral = cyou.rimuru.mrityu.boss.attack.AttackDefinition.do__21(cyou.rimuru.mrityu.boss.attack.AttackDefinition.IllI.if_, 15, constant$7())
                .do__2(constant$5(), constant$6())
                .do__3(constant$4())
                .do__4(40)
                .if_(72)
                .do__5(cyou.rimuru.mrityu.boss.attack.AttackMarker.do__2(-24, 0f));

        // Each pass first makes a different builder call and then appends the same four segments.
        // ringFor builds fresh shapes on each pass, so the two passes share no shape instances.
        for (int side = 0; side < 2; side++) {
            if (side == 0) {
                spiral.for__2();
            } else {
                spiral.if__2();
            }

            for (int ring = 0; ring < 3; ring++) {
                // Ring indexes 0 to 2 give radii 15, 10 and 5 with 24, 16 and 8 pools, which is 48
                // pools per pass.
                spiral.do__11(ANGLES[ring], 8, ringFor(ring), WIDTHS[ring], 0.0, 0);
            }

            // The closing segment uses the index 3 entries, which are angle 30 and width 5.0.
            spiral.do__11(ANGLES[3], 8, new cyou.rimuru.mrityu.boss.attack.HitShape.IIl1(0, 2.5), WIDTHS[3], 0.0, 0);
        }

        assets.do__6(spiral.do__7()
                .if__4(4)
                .byte_()
                .case_());
    }

    /**
     * Band center radius for a ring index.
     */
    public static double radiusFor(final int ringIndex) {
        // Every index at or below 0 maps to 15, index 1 maps to 10 and every index from 2 up maps
        // to 5, so out-of-range indexes never throw.
        return ringIndex <= 0 ? 15 : ringIndex == 1 ? 10 : 5;
    }

    /**
     * Pools per ring for a ring index.
     */
    public static int countFor(final int ringIndex) {
        // The same index mapping as radiusFor applies here, and the count is never zero, so
        // angleStep never divides by zero.
        return ringIndex <= 0 ? 24 : ringIndex == 1 ? 16 : 8;
    }

    /**
     * Degrees between pool *origins* in this ring.
     */
    public static double angleStep(final int ringIndex) {
        // This gives 15 degrees for ring 0, 22.5 for ring 1 and 45 for ring 2.
        return 360.0 / countFor(ringIndex);
    }

    /**
     * Degrees each pool *sweeps* along the ring: a third of its origin
     * spacing.
     */
    public static double subStep(final int ringIndex) {
        // This gives 5, 7.5 and 15 degrees for rings 0, 1 and 2.
        return angleStep(ringIndex) / 3.0;
    }

    /**
     * Origin angle of pool {@code blade} in this ring: the accumulated base
     * offset plus {@code blade} steps, normalised by {@code HitShape.do__17}.
     */
    public static double angleAt(final int ringIndex, final int blade) {
        // For ring 0, blade 1 the value before normalising is 18.75 + 15 = 33.75, and ring 2
        // blades start at 0 because their base offset is zero.
        return cyou.rimuru.mrityu.boss.attack.HitShape.do__17(accumulatedSpacing(ringIndex) + blade * angleStep(ringIndex));
    }

    /**
     * Sum of half the angle step of every ring from {@code 1} down to
     * {@code max(ringIndex, 0)}; zero for rings above 1.
     */
    private static double accumulatedSpacing(final int ringIndex) {
        double spacing = 0;
        // The loop counts downward, so ring 0 adds 11.25 + 7.5 = 18.75 and ring 1 adds only 11.25.
        // For ring 2 the loop never runs, and negative indexes clamp to 0 and match ring 0.
        for (int down = 1; down >= Math.max(ringIndex, 0); down--) {
            spacing += angleStep(down) * 0.5;
        }
        return spacing;
    }

    /**
     * The full ring at a ring index: {@code countFor} sector pools combined
     * into one shape.
     */
    private static cyou.rimuru.mrityu.boss.attack.HitShape ringFor(final int ringIndex) {
        final int count = countFor(ringIndex);
        final double ringRadius = radiusFor(ringIndex);
        final var blades = new cyou.rimuru.mrityu.boss.attack.HitShape[count];

        for (int blade = 0; blade < count; blade++) {
            // The band spans radius minus to plus THICKNESS around Vec3.ZERO, so it is relative to
            // the attack origin. For ring 0 that is 13.8 to 16.2.
            blades[blade] = new cyou.rimuru.mrityu.boss.attack.HitShape.IIII(Vec3.ZERO, ringRadius - THICKNESS, ringRadius + THICKNESS, angleAt(ringIndex, blade), subStep(ringIndex), SIZE, ARC_SIZE, 0);
        }

        return new cyou.rimuru.mrityu.boss.attack.HitShape.IlI1(blades);
    }

    /**
     * Bootstrap that decodes an encoded constant, keyed by the calling class
     * name and the constant name, into a long, an int or a string.
     */
    private static Object rwC(MethodHandles.Lookup lookup, String name, Class<?> type, String encoded) {
        // Addition binds tighter than XOR, so the mask applies to the whole sum. The class name
        // includes the package, so moving the class also changes every decoded value.
        int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x768bf1a0;
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            // This is a linear congruential step, and int overflow wraps silently as part of the
            // sequence.
            seed = seed * 1103515245 + 12345;
            // The top 16 bits of the seed are XORed in, and the compound assignment narrows the
            // result back to char.
            chars[index] ^= seed >>> 16;
        }
        if (type == long.class) {
            // Four chars are packed from high to low, so the decoded text must be at least four
            // chars long or indexing throws.
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
        }
        if (type == int.class) {
            // Two chars form the int, so 0x0001 followed by 0x0002 gives 0x00010002, which is
            // 65538.
            return chars[0] << 16 | chars[1];
        }
        // Every other requested type gets a string, and interning makes equal decoded strings
        // share one instance.
        return new String(chars).intern();
    }

    private static String constant$0() {
        // An empty cell means this constant has not been resolved yet, and a filled cell is
        // returned without decoding again.
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage$.keep(0,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                // Caching the error makes later reads rethrow it instead of retrying the decode.
                linked = Linkage$.keep(0, null, error);
            }
        }
        return (String) linked.get();
    }

    private static MethodHandle handle$0() {
        // Cell 1 holds the single bootstrap handle shared by all constant accessors.
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1, MethodHandles.lookup().findStatic(II1I.class, "", type$0()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted to the matching LinkageError so every cell
                // stores only that error type.
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType type$0() {
        // This is the signature of rwC: a lookup, a name, a requested type and encoded text,
        // returning Object.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static int constant$1() {
        // The identity handle for int.class unboxes the decoded Integer, and the cast here unboxes
        // the cached Object.
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        return (int) linked.get();
    }

    private static int constant$2() {
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        return (int) linked.get();
    }

    private static int constant$3() {
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        return (int) linked.get();
    }

    private static String constant$4() {
        Linkage$ linked = Linkage$.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage$.keep(5,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(5, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$5() {
        Linkage$ linked = Linkage$.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage$.keep(6,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(6, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$6() {
        Linkage$ linked = Linkage$.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage$.keep(7,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(7, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$7() {
        Linkage$ linked = Linkage$.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage$.keep(8,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(8, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Caches each resolved constant or handle, or the linkage error it failed
     * with, one cell per use site.
     */
    private static final class Linkage$ {
        /**
         * There are nine cells, and each accessor owns a fixed index from 0 to 8.
         */
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage$ keep(int cell, Object value, LinkageError error) {
            // compareAndSet only fills an empty cell, so under a race the first stored entry wins
            // and every caller gets it back. A later error can never replace a cached value.
            cells.compareAndSet(cell, null, new Linkage$(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is permanent and is thrown on every read.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The bootstrap result must be a CallSite whose target type equals arguments[2], the
         * expected method type.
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters and must take a Lookup first.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Invoking an identity handle of the requested type converts the bootstrap result
                // to that type and fails if it does not fit.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default, and the checks below replace it with
            // the specific subtype for access, method or field failures.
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
            // The cause becomes the original cause when there is one, or otherwise the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The unchecked cast to the erased T lets any throwable escape without a throws
            // clause, and the return type lets callers write throw pass(x).
            throw (T) thrown;
        }
    }
}
