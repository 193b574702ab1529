/*
 * Registers a three-stage attack of curving shots on an AttackRegistry. build configures each
 * stage on one builder, and addStage then adds six markers and six shots for each of two sides.
 * The shot values step from base by step and are moved later by shift. The shot delays come from
 * delayFor, and the string constants are decoded once each into the shared Lk cells.
 */
package cyou.rimuru.mrityu.boss.attack.moves;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import cyou.rimuru.mrityu.boss.attack.HitShape;
import cyou.rimuru.mrityu.boss.attack.AttackMarker;
import cyou.rimuru.mrityu.boss.attack.AttackDefinition;
import cyou.rimuru.mrityu.boss.attack.AttackRegistry;

public final class SpiralMove {
    /**
     * Passed with the shot index to every HitShape.IIl1 shape.
     */
    public static final double CURVATURE = 1.4D;
    /**
     * Set during class initialization through cells 1 and 0; a failure there is cached and
     * rethrown.
     */
    public static final String NAME = nameConstant();

    private static final float MAX_DELAY = 10.0F;

    private SpiralMove() {
    }

    public static void build(AttackRegistry target) {
        AttackDefinition.IIIl builder = AttackDefinition.do__21(AttackDefinition.IllI.do_, 6, stringConstant4())
            .do__2(
                stringConstant2(),
                stringConstant3()
            )
            .do__3(stringConstant1())
            .do__4(14)
            .if_(66);

        // Markers at -14, -8, -2, 4, 10, 16, with shots 20 later at 6, 12, 18, 24, 30, 36.
        addStage(builder, -14, 6, 20);

        builder.for_(2)
            .do__4(14)
            .if_(58);

        // Markers at -14 to 11 in steps of 5, with shots 16 later at 2 to 27.
        addStage(builder, -14, 5, 16);

        builder.for_(3)
            .do__4(14)
            .if_(50);

        // Markers at -12 to 8 in steps of 4, with shots 12 later at 0 to 20; the stages shorten
        // with their if_ values of 66, 58 and 50.
        addStage(builder, -12, 4, 12);

        // Registers the single definition built from all three stages.
        target.do__6(
            builder.do__7()
                .if__4(2, 3, 4)
                .byte_()
                .case_()
        );
    }

    // Places six markers, then fires six curving shots from each side, each shifted after its marker.
    private static void addStage(AttackDefinition.IIIl builder, int base, int step, int shift) {
        // The markers are added once per stage, before the side loop, so both sides share them.
        for (int index = 0; index < 6; index++) {
            builder.do__5(AttackMarker.do__2(base + step * index, 0.0F));
        }

        // for__2 is called before the first side and if__2 before the second, giving twelve shots
        // per stage.
        for (int side = 0; side < 2; side++) {
            if (side == 0) {
                builder.for__2();
            } else {
                builder.if__2();
            }

            for (int index = 0; index < 6; index++) {
                builder.do__11(
                    base + step * index + shift,
                    5,
                    new HitShape.IIl1(index, CURVATURE),
                    delayFor(index),
                    0.0D,
                    0
                );
            }
        }
    }

    // The last shot gets what remains of MAX_DELAY after the first five.
    private static float delayFor(int index) {
        float spacing = 1.6666666F;
        // Five gaps of 1.6666666 make about 8.333333, so the last delay is about 1.666667 and the
        // six delays add up to 10.
        return index < 5 ? spacing : MAX_DELAY - spacing * 5.0F;
    }

    // Decodes a constant by XOR with a linear congruential key stream seeded from the caller and name.
    private static Object decode(MethodHandles.Lookup caller, String invokedName, Class invokedType, String bootstrapArg0) {
        // The seed mixes the caller class name and the invoked name with this class's own
        // constant.
        int xo = caller.lookupClass().getName().hashCode() * 31 + invokedName.hashCode() ^ 0xA45F1989;
        char[] ca = bootstrapArg0.toCharArray();
        for (int i = 0; i < ca.length; i++) {
            xo = xo * 1103515245 + 12345;
            ca[i] = (char)(ca[i] ^ xo >>> 16);
        }
        // A long is built from four chars and an int from two, first char highest; any other type
        // gets the interned string.
        if (invokedType == long.class) return (long)ca[3] | (long)ca[2]<<16 | (long)ca[1]<<32 | (long)ca[0]<<48;
        if (invokedType == int.class) return ca[1] | ca[0]<<16;
        return new String(ca).intern();
    }

    /**
     * Caches the decode handle in cell 1, and any lookup failure as a linkage error, for all later
     * constant calls.
     */
    private static MethodHandle decoderHandle() { Lk s = Lk.cells.get(1); if (s != null) return (MethodHandle)s.get(); try { return (MethodHandle)Lk.keep(1, MethodHandles.lookup().findStatic(SpiralMove.class, "", MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, Class.class, String.class)), null).get(); } catch (ReflectiveOperationException e) { return (MethodHandle)Lk.keep(1, null, Lk.failure(e)).get(); } catch (LinkageError e) { return (MethodHandle)Lk.keep(1, null, e).get(); } }
    private static String nameConstant() { Lk s = Lk.cells.get(0); if (s != null) return (String)s.get(); try { return (String)Lk.keep(0, Lk.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null).get(); } catch (LinkageError e) { return (String)Lk.keep(0, null, e).get(); } }
    private static String stringConstant1() { Lk s = Lk.cells.get(2); if (s != null) return (String)s.get(); try { return (String)Lk.keep(2, Lk.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null).get(); } catch (LinkageError e) { return (String)Lk.keep(2, null, e).get(); } }
    private static String stringConstant2() { Lk s = Lk.cells.get(3); if (s != null) return (String)s.get(); try { return (String)Lk.keep(3, Lk.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null).get(); } catch (LinkageError e) { return (String)Lk.keep(3, null, e).get(); } }
    private static String stringConstant3() { Lk s = Lk.cells.get(4); if (s != null) return (String)s.get(); try { return (String)Lk.keep(4, Lk.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null).get(); } catch (LinkageError e) { return (String)Lk.keep(4, null, e).get(); } }
    private static String stringConstant4() { Lk s = Lk.cells.get(5); if (s != null) return (String)s.get(); try { return (String)Lk.keep(5, Lk.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null).get(); } catch (LinkageError e) { return (String)Lk.keep(5, null, e).get(); } }

    // Lazily linked values, each cell set once with either a value or the linkage error.
    private static final class Lk {
        /**
         * Cell 0 holds the name, cell 1 the handle, and cells 2 to 5 the four strings of build.
         */
        static final AtomicReferenceArray<Lk> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;
        Lk(Object v, LinkageError e) { value = v; error = e; }
        /**
         * Only the first result stored in a cell survives; competing callers all read that one.
         */
        static Lk keep(int site, Object value, LinkageError error) { cells.compareAndSet(site, null, new Lk(value, error)); return cells.get(site); }
        Object get() { if (error != null) throw error; return value; }
        static Object site(MethodHandle b, Object... a) { try { Object r = b.invokeWithArguments(a); if (r instanceof CallSite) { if (!((CallSite)r).getTarget().type().equals(a[2])) throw new WrongMethodTypeException(); return r; } throw new ClassCastException(); } catch (Error e) { throw e; } catch (Throwable x) { throw new BootstrapMethodError(x); } }
        /**
         * Checks that the handle takes a Lookup first, then fits the result to type a[2] through
         * an identity handle.
         */
        static Object constant(MethodHandle b, Object... a) { try { if (b.type().parameterCount() < 2 || b.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError(); return MethodHandles.identity((Class<?>)a[2]).invoke(b.invokeWithArguments(a)); } catch (Error e) { throw e; } catch (Throwable x) { throw new BootstrapMethodError(x); } }
        /**
         * Maps each reflective exception to the matching linkage error, preferring an existing
         * LinkageError cause.
         */
        static LinkageError failure(ReflectiveOperationException e) { if (e.getCause() instanceof LinkageError) return (LinkageError)e.getCause(); LinkageError f = new IncompatibleClassChangeError(e.getMessage()); if (e instanceof IllegalAccessException) f = new IllegalAccessError(e.getMessage()); if (e instanceof NoSuchMethodException) f = new NoSuchMethodError(e.getMessage()); if (e instanceof NoSuchFieldException) f = new NoSuchFieldError(e.getMessage()); f.initCause(e.getCause() == null ? e : e.getCause()); return f; }
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable x) throws T { throw (T)x; }
    }
}
