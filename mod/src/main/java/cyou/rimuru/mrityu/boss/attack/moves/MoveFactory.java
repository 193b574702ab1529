/*
 * Builds one boss attack definition and registers it with an AttackRegistry, and derives each hit
 * shape of that attack from a per-context hash. build chains settings onto a template, adds two
 * passes that each take shapes from createFrom, and hands the finished result to the registry.
 * createFrom mixes a long from the context with two stored long values, hashes it to an int, and
 * create turns that seed into a HitShape.IlIl whose angle also comes from the seed. Every
 * constantN method reads its value once through the bootstrap handle and keeps it in the shared
 * Linkage cells, so later reads reuse it.
 */
package cyou.rimuru.mrityu.boss.attack.moves;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class MoveFactory {
    private MoveFactory() {}

    public static final double SPEED_A = 2.5;
    public static final double FACTOR_A = 0.6;
    public static final double FACTOR_B = 0.9;
    public static final double DURATION_A = 60.0;
    public static final double DURATION_B = 300.0;
    public static final double RANGE = 18.75;
    private static final double OFFSET = 10.0;
    public static final double SCALE = 2.25;
    private static final double TWO_PI = 6.283185307179586;

    /**
     * Delegates to AttackRandom.do__3, so any change to how seeds spread comes from there.
     */
    public static int hashLong(final long value) {
        return cyou.rimuru.mrityu.boss.attack.AttackRandom.do__3(value);
    }

    public static double angleOf(final int hash) {
        // The hash is xored with a stored int before use, so two hashes that differ only in the
        // bits that value flips give different angles.
        final int seed = hash ^ constant6();
        // The result is scaled by TWO_PI / 4, a quarter turn; a value of 0.5 from do__2 gives 0.5
        // * 6.2832 / 4 ≈ 0.785 radians.
        return cyou.rimuru.mrityu.boss.attack.AttackRandom.do__2(0, 0, seed, 0) * TWO_PI / 4.0;
    }

    public static cyou.rimuru.mrityu.boss.attack.HitShape.IlIl create(final int seed) {
        // Arguments are positional, so reordering the constants changes the shape; the seed is
        // passed directly and again through angleOf.
        return new cyou.rimuru.mrityu.boss.attack.HitShape.IlIl(0, seed, SPEED_A, FACTOR_A, FACTOR_B, DURATION_A, DURATION_B,
                RANGE, true, OFFSET, 4, SCALE, angleOf(seed));
    }

    public static void build(final cyou.rimuru.mrityu.boss.attack.AttackRegistry builder) {
        // The chained calls each return the template, and several settings come from the stored
        // String constants read at this point.
        final cyou.rimuru.mrityu.boss.attack.AttackDefinition.IIIl template = cyou.rimuru.mrityu.boss.attack.AttackDefinition
                .do__21(cyou.rimuru.mrityu.boss.attack.AttackDefinition.IllI.for_,
                        13,
                        constant5())
                .do__2(constant3(),
                        constant4())
                .do__3(constant2())
                .do__4(60)
                .if_(80)
                .do__5(cyou.rimuru.mrityu.boss.attack.AttackMarker.if_(-60));

        // Two passes share one template: the first calls for__2 and the second if__2, and each
        // switch must come before that pass's do__12 so the added entry picks it up.
        for (int index = 0; index < 2; index++) {
            if (index == 0) {
                template.for__2();
            } else {
                template.if__2();
            }
            // Each pass registers createFrom as its shape source, so shapes are built per context
            // when called and not here.
            template.do__12(0, 26, MoveFactory::createFrom, 20.0f, 0.0, 0);
        }
        // The finishing chain runs once after both passes, so both entries are in the template
        // before it is turned into the registered result.
        builder.do__6(template.do__7().if__4(4).int__2().new_().try_().byte_().case_());
    }

    private static cyou.rimuru.mrityu.boss.attack.HitShape createFrom(final cyou.rimuru.mrityu.boss.attack.AttackDefinition.II11 context) {
        // Long arithmetic wraps on overflow, so large do__7 values still yield a valid hash input;
        // the wrapped long is then folded to an int seed.
        return create(hashLong(context.do__7() * constant7() + constant8()));
    }

    // Bootstrap for the encoded constants: xors the text with a keystream seeded from the caller class and name.
    private static Object Ymo(final MethodHandles.Lookup lookup, final String name, final Class<?> type, final String encoded) {
        // State mixes the class name and member name hashes, so the same encoded text gives
        // different output under another name.
        int state = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0xb26a0c2d;
        final char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            // Each char advances a linear congruential step; the xor uses bits 16 and up of the
            // state, truncated to 16 bits by the char cast.
            state = state * 1103515245 + 12345;
            chars[index] ^= (char) (state >>> 16);
        }
        if (type == long.class) {
            // Four chars of 16 bits fill the long from high to low; chars are unsigned, so none
            // sign-extends.
            return ((long) chars[0] << 48) | ((long) chars[1] << 32) | ((long) chars[2] << 16) | chars[3];
        }
        if (type == int.class) {
            // Two chars make the int, for example chars 0x0001 and 0x0002 give 0x00010002, which
            // is 65538.
            return (chars[0] << 16) | chars[1];
        }
        // Any other requested type gets the text back as an interned String.
        return new String(chars).intern();
    }

    private static int constant0() {
        // Cell 0 holds this value; once filled, later calls skip linking and return or rethrow
        // what is cached.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.constant(
                        MoveFactory.bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError error) {
                // A failed link is stored too, so each later call throws the same error instead of
                // retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        return (int) linked.get();
    }
    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle that every constantN method passes to
        // Linkage.constant.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(MoveFactory.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are turned into a LinkageError so they can be cached and
                // rethrown like other link failures.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // The signature is Lookup, name, requested type and encoded text, returning Object,
        // matching the bootstrap method.
        final Class<?>[] parameters = new Class<?>[] {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }


    // Caches each linked value, or the error met while linking it, in its own cell.
    private static final class Linkage {
        private Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        private static Linkage keep(final int index, final Object value, final LinkageError error) {
            // compareAndSet only fills an empty cell, so when threads race the first stored result
            // wins and all of them read it back on the next line.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }
        private Object get() {
            if (error != null) {
                // A cached failure is thrown again on every read.
                throw error;
            }
            return value;
        }
        private static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                final Object site = bootstrap.invokeWithArguments(args);
                // The bootstrap result must be a CallSite whose target type equals args[2],
                // otherwise a ClassCastException or WrongMethodTypeException is raised and
                // wrapped.
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                final Object expected = args[2];
                if (!((CallSite) site).getTarget().type().equals(expected)) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        private static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first, or linking
                // fails at once.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through an identity handle of the requested type casts it to
                // that type, so a wrong type surfaces as an exception here.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                // Errors pass through unchanged; anything else becomes a BootstrapMethodError,
                // which the callers catch as a LinkageError and cache.
                throw new BootstrapMethodError(throwable);
            }
        }
        private static LinkageError failure(final ReflectiveOperationException error) {
            // A LinkageError cause is returned as is; otherwise the default
            // IncompatibleClassChangeError is replaced by a closer match for access, method or
            // field lookups.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError mapped = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                mapped = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                mapped = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                mapped = new NoSuchFieldError(error.getMessage());
            }
            // The new error keeps the underlying cause, or the reflective exception itself when it
            // has none.
            mapped.initCause(error.getCause() != null ? error.getCause() : error);
            return mapped;
        }
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException blow(final Throwable error) throws T {
            // The unchecked cast lets any Throwable, checked ones included, be thrown without
            // being declared.
            throw (T) error;
        }
        /**
         * Ten cells cover indices 0 to 9: the handle in cell 1 and one for each constantN method.
         */
        private static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
        private final Object value;
        private final LinkageError error;
    }

    /**
     * Both counts are read during class initialization, so a link failure here aborts initializing
     * MoveFactory.
     */
    public static final int COUNT_A = constant0();
    public static final int COUNT_B = constant1();
    private static int constant1() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.constant(
                        MoveFactory.bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (int) linked.get();
    }
    private static String constant2() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.constant(
                        MoveFactory.bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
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
                linked = Linkage.keep(4, Linkage.constant(
                        MoveFactory.bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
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
                linked = Linkage.keep(5, Linkage.constant(
                        MoveFactory.bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return (String) linked.get();
    }
    private static String constant5() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.constant(
                        MoveFactory.bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        return (String) linked.get();
    }
    private static int constant6() {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.constant(
                        MoveFactory.bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        return (int) linked.get();
    }
    private static long constant7() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.constant(
                        MoveFactory.bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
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
                linked = Linkage.keep(9, Linkage.constant(
                        MoveFactory.bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        return (long) linked.get();
    }
}
