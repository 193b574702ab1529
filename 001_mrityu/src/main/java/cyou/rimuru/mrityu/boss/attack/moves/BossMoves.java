/*
 * Builds one attack sequence for a boss phase and supplies the numbers behind it. build starts a
 * chain from IlII.do__21, adds two groups of entries, each holding three laser rings from ringFor
 * plus one II1l.IIl1 entry, then hands the finished chain to the given IlIl. radiusFor, countFor,
 * stepAngleFor, subStepFor and angleFor derive each ring's radius, laser count and angles from its
 * index 0, 1 or 2. The label, int and string constants are decoded lazily through bootstrap, and
 * each result or failure is cached in its own Linkage cell, so every later read returns the same
 * value or rethrows the same error.
 */
package cyou.rimuru.mrityu.boss.attack.moves;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import cyou.rimuru.mrityu.boss.attack.II1l;
import cyou.rimuru.mrityu.boss.attack.IIII;
import cyou.rimuru.mrityu.boss.attack.IlII;
import cyou.rimuru.mrityu.boss.attack.IlIl;
import net.minecraft.class_243;

public final class BossMoves {

    /**
     * LABEL, INT_A, INT_B and INT_C are decoded once during class initialization, and a stored
     * LinkageError escapes that initialization unchanged.
     */
    public static final String LABEL = stringConstant0();

    public static final int INT_A = constantInt1();
    public static final int INT_B = constantInt2();
    /**
     * SPREAD is half the width of each ring's band, because ringFor uses radius minus and plus
     * SPREAD, so the outer ring at 15 spans 13.8 to 16.2.
     */
    public static final double SPREAD = 1.2;
    public static final double RADIUS = 2.5;
    public static final int INT_C = constantInt3();

    private static final double WIDTH = 4.0;
    private static final double HEIGHT = 12.0;
    /**
     * ANGLE_OFFSETS and SIZES are read in step by build: indices 0 to 2 go to the three rings and
     * index 3 goes to the closing II1l.IIl1 entry.
     */
    private static final int[] ANGLE_OFFSETS = {0, 10, 20, 30};
    private static final float[] SIZES = {4.0F, 4.0F, 4.0F, 5.0F};

    private BossMoves() {
    }

    public static void build(IlIl phase2) {
        // Both groups below call methods on this same chain object without reassigning it and
        // discard their results, so those calls matter only through the chain's own state.
        IlII.IIIl phaseTwoRandomChain = IlII.do__21(IlII.IllI.if_, 15, stringConstant7())
                .do__2(stringConstant5(), stringConstant6())
                .do__3(stringConstant4())
                .do__4(40)
                .if_(72)
                .do__5(IIII.do__2(-24, 0.0F));

        // Group 0 opens with for__2 and group 1 with if__2, and otherwise both groups add the same
        // entries, with ringFor building fresh laser arrays for each group.
        for (int angleGroup = 0; angleGroup < 2; angleGroup++) {
            if (angleGroup == 0) {
                phaseTwoRandomChain.for__2();
            } else {
                phaseTwoRandomChain.if__2();
            }
            for (int index = 0; index < 3; index++) {
                // Indices 0, 1 and 2 give rings of 24, 16 and 8 lasers at radii 15, 10 and 5, with
                // offsets 0, 10 and 20 and size 4.
                phaseTwoRandomChain.do__11(ANGLE_OFFSETS[index], 8,
                        ringFor(index), SIZES[index], 0.0, 0);
            }
            // The fourth entry takes offset 30 and size 5, and it uses an II1l.IIl1 built from 0
            // and RADIUS 2.5 in place of a ring.
            phaseTwoRandomChain.do__11(ANGLE_OFFSETS[3], 8,
                    new II1l.IIl1(0, RADIUS), SIZES[3], 0.0, 0);
        }

        // The chain is finished with do__7, if__4(4), byte_ and case_, and only then is it passed
        // to phase2.do__6.
        phase2.do__6(phaseTwoRandomChain
                .do__7()
                .if__4(4)
                .byte_()
                .case_());
    }

    public static double radiusFor(int index) {
        // Any index at or below 0 maps to the outer ring and any index above 1 maps to the inner
        // ring, so out-of-range indices clamp rather than fail.
        return index <= 0 ? 15.0 : index == 1 ? 10.0 : 5.0;
    }

    public static int countFor(int index) {
        return index <= 0 ? 24 : index == 1 ? 16 : 8;
    }

    public static double stepAngleFor(int index) {
        // Gives 15, 22.5 and 45 degrees for indices 0, 1 and 2, so each ring's lasers are spread
        // evenly over a full turn.
        return 360.0 / countFor(index);
    }

    public static double subStepFor(int index) {
        // A third of the spacing, which is 5, 7.5 and 15 degrees for indices 0, 1 and 2.
        return stepAngleFor(index) / 3.0;
    }

    public static double angleFor(int index, int slot) {
        // Example: index 0, slot 1 gives 18.75 + 15 = 33.75 before II1l.do__17 is applied.
        return II1l.do__17(baseAngle(index) + slot * stepAngleFor(index));
    }

    // Sums half steps of the outer rings so each ring is offset from the ones around it.
    private static double baseAngle(int index) {
        double angle = 0.0;
        // The loop counts down from 1 to the index. For index 0 it adds 11.25 and 7.5 for 18.75,
        // for index 1 it adds 11.25, and for index 2 or above it never runs, leaving 0.
        for (int i = 1; i >= Math.max(index, 0); i--) {
            angle += stepAngleFor(i) * 0.5;
        }
        return angle;
    }

    /**
     * Each laser gets the band radius plus or minus SPREAD, its own angle, the ring's sub step,
     * WIDTH 4 and HEIGHT 12, and all lasers are wrapped together in one II1l.IlI1.
     */
    private static II1l ringFor(int index) {
        int count = countFor(index);
        double radius = radiusFor(index);
        II1l[] lasers = new II1l[count];
        for (int slot = 0; slot < count; slot++) {
            lasers[slot] = new II1l.IIII(
                    class_243.field_1353,
                    radius - SPREAD,
                    radius + SPREAD,
                    angleFor(index, slot),
                    subStepFor(index),
                    WIDTH,
                    HEIGHT,
                    0);
        }
        return new II1l.IlI1(lasers);
    }

    // Decodes an encoded constant with a linear congruential key stream seeded from the class and name.
    private static Object bootstrap(
            MethodHandles.Lookup lookup,
            String unused1,
            Class<?> unused2,
            String encoded) {
        // The seed mixes the hash of the lookup class name with the hash of the name argument, so
        // the same encoded text decodes differently under another class or name.
        int state = (lookup.lookupClass().getName().hashCode() * 31
                + unused1.hashCode()) ^ 0xAB7926C3;
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            state = state * 1103515245 + 12345;
            // Each character is XORed with bits 16 to 31 of the next state, because the compound
            // assignment to char keeps only the low 16 bits of the shifted value.
            chars[index] ^= state >>> 16;
        }
        // A long needs at least four decoded characters, each supplying 16 bits from high to low,
        // and an int needs two, so shorter input throws ArrayIndexOutOfBoundsException.
        if (unused2 == long.class) {
            return ((long) chars[0] << 48)
                    | ((long) chars[1] << 32)
                    | ((long) chars[2] << 16)
                    | (long) chars[3];
        }
        if (unused2 == int.class) {
            return (chars[0] << 16) | chars[1];
        }
        // Any other requested type yields the decoded text as an interned String.
        return new String(chars).intern();
    }

    private static String stringConstant0() {
        // The cell is checked first so decoding runs only until a result or error is stored, and
        // on a race keep returns whichever Linkage was stored first.
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.constant(bootstrapHandle(),
                        MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError problem) {
                // The failure is cached as well, so each later call rethrows the same error
                // instead of retrying.
                linkage = Linkage.keep(0, null, problem);
            }
        }
        return (String) linkage.get();
    }

    private static MethodHandle bootstrapHandle() {
        // The handle is cached in cell 1 and shared by every constant getter.
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(
                        BossMoves.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException problem) {
                // Reflective failures are turned into a matching LinkageError before caching, so
                // get only ever throws a LinkageError.
                linkage = Linkage.keep(1, null, Linkage.failure(problem));
            } catch (LinkageError problem) {
                linkage = Linkage.keep(1, null, problem);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        // Matches bootstrap's parameters in order, with Object as the result type.
        Class<?>[] fields = new Class<?>[] {
                MethodHandles.Lookup.class,
                String.class,
                Class.class,
                String.class
        };
        return MethodType.methodType(Object.class, fields);
    }

    private static int constantInt1() {
        // Cells 2 to 4 hold the three ints, and Integer.TYPE makes constant return a boxed Integer
        // that the cast unboxes.
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.constant(bootstrapHandle(),
                        MethodHandles.lookup(), "", Integer.TYPE, ""), null);
            } catch (LinkageError problem) {
                linkage = Linkage.keep(2, null, problem);
            }
        }
        return (int) linkage.get();
    }

    private static int constantInt2() {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.constant(bootstrapHandle(),
                        MethodHandles.lookup(), "", Integer.TYPE, ""), null);
            } catch (LinkageError problem) {
                linkage = Linkage.keep(3, null, problem);
            }
        }
        return (int) linkage.get();
    }

    private static int constantInt3() {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.constant(bootstrapHandle(),
                        MethodHandles.lookup(), "", Integer.TYPE, ""), null);
            } catch (LinkageError problem) {
                linkage = Linkage.keep(4, null, problem);
            }
        }
        return (int) linkage.get();
    }

    private static String stringConstant4() {
        // Cells 5 to 8 hold the chain's string arguments and are filled the same way as cell 0.
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.constant(bootstrapHandle(),
                        MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError problem) {
                linkage = Linkage.keep(5, null, problem);
            }
        }
        return (String) linkage.get();
    }

    private static String stringConstant5() {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.constant(bootstrapHandle(),
                        MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError problem) {
                linkage = Linkage.keep(6, null, problem);
            }
        }
        return (String) linkage.get();
    }

    private static String stringConstant6() {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7, Linkage.constant(bootstrapHandle(),
                        MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError problem) {
                linkage = Linkage.keep(7, null, problem);
            }
        }
        return (String) linkage.get();
    }

    private static String stringConstant7() {
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(8, Linkage.constant(bootstrapHandle(),
                        MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError problem) {
                linkage = Linkage.keep(8, null, problem);
            }
        }
        return (String) linkage.get();
    }

    // Caches each resolved constant, or the error from resolving it, in its own cell.
    private static final class Linkage {
        /**
         * Nine cells with indices 0 to 8, one for each cached lookup above.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(9);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            // Because compareAndSet only replaces null, the first stored Linkage wins and a later
            // caller's new Linkage is dropped.
            cells.compareAndSet(index, (Linkage) null, new Linkage(value, error));
            return (Linkage) cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                Object raw = handle.invokeWithArguments(args);
                if (!(raw instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) raw;
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return raw;
            } catch (Error error) {
                throw error;
            } catch (Throwable problem) {
                throw new BootstrapMethodError(problem);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                // Handles with fewer than two parameters, or without a Lookup as the first
                // parameter, are rejected before invoking.
                if (handle.type().parameterCount() < 2
                        || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity on args[2] converts the result to the requested type, so a result of
                // the wrong type fails with ClassCastException, which the catch below wraps.
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable problem) {
                throw new BootstrapMethodError(problem);
            }
        }

        static LinkageError failure(ReflectiveOperationException problem) {
            // An existing LinkageError cause is returned as is. Otherwise the exception type picks
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, defaulting to
            // IncompatibleClassChangeError, with the underlying cause attached.
            if (problem.getCause() instanceof LinkageError) {
                return (LinkageError) problem.getCause();
            }
            LinkageError fallback = new IncompatibleClassChangeError(problem.getMessage());
            if (problem instanceof IllegalAccessException) {
                fallback = new IllegalAccessError(problem.getMessage());
            }
            if (problem instanceof NoSuchMethodException) {
                fallback = new NoSuchMethodError(problem.getMessage());
            }
            if (problem instanceof NoSuchFieldException) {
                fallback = new NoSuchFieldError(problem.getMessage());
            }
            fallback.initCause(problem.getCause() == null ? problem : problem.getCause());
            return fallback;
        }

        static <T extends Throwable> RuntimeException pass(Throwable problem) throws T {
            throw (T) problem;
        }
    }
}
