/*
 * Registers a four-stage ring-bullet attack on an AttackRegistry. build configures each stage on
 * one builder, and addStage then appends that stage's rings for both sides from the per-stage
 * tables. Each ring's bullet factory aims its shots with computeAngle, using the muzzle positions
 * of the firing context. offsetOf, quarterTurnAt and fixedInterval read the same tables for a
 * given AttackDefinition through stageIndex. The string constants come from decode and are cached
 * once each in the shared Lk cells.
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
import net.minecraft.world.phys.Vec3;

public final class BulletStreamMove {
    public static final double DAMPING = 0.75D;
    public static final double RADIUS = 8.0D;
    /**
     * Used twice: as the divisor in shotCount (640 / 4 = 160 shots) and as the speed argument of
     * every bullet; fixedInterval also returns it.
     */
    public static final double INTERVAL = 4.0D;
    /**
     * Resolved during class initialization, which links cell 1 (the decoder handle) and cell 0; a
     * linkage failure is stored and rethrown on each later read.
     */
    public static final String NAME = nameConstant();

    private static final double HALF_STEP = 0.5D;
    private static final double UNIT = 1.0D;
    private static final double MARGIN = 3.0D;

    private static final int[][] SHOT_COUNTS = new int[][]{};
    private static final int[][] OFFSETS = new int[][]{};
    // Per stage and ring: whether the ring is turned by a quarter circle.
    private static final boolean[][] QUARTER_TURNS = new boolean[][]{
        {false},
        {false, true},
        {false, true, true},
        {false, true, true, true}
    };
    /**
     * Indexed [stage][ring]; the delays of each stage add up to 10, for example 3.5 + 3.5 + 3.0.
     */
    private static final float[][] DELAYS = new float[][]{
        {10.0F},
        {5.0F, 5.0F},
        {3.5F, 3.5F, 3.0F},
        {2.5F, 2.5F, 2.5F, 2.5F}
    };

    private BulletStreamMove() {
    }

    public static void build(AttackRegistry target) {
        // Stage settings and markers are set on the builder before addStage, so each stage's rings
        // are appended after its markers.
        AttackDefinition.IIIl builder = AttackDefinition.do__21(AttackDefinition.IllI.do_, 1, stringConstant4())
            .do__2(stringConstant2(), stringConstant3())
            .do__3(stringConstant1())
            .do__4(16)
            .if_(36)
            .do__5(AttackMarker.do__2(-12, 0.0F))
            .do__5(AttackMarker.do__2(-12, 0.5F));
        addStage(builder, 0);

        builder.for_(2)
            .do__4(15)
            .if_(36)
            .do__5(AttackMarker.do__2(-12, 0.0F))
            .do__5(AttackMarker.do__2(-12, 0.5F));
        addStage(builder, 1);

        builder.for_(3)
            .do__4(14)
            .if_(36)
            .do__5(AttackMarker.do__2(-12, 0.0F))
            .do__5(AttackMarker.do__2(-12, 0.5F))
            .do__5(AttackMarker.do__2(-12, 1.0F));
        addStage(builder, 2);

        // The fourth stage uses 44 instead of 36 and adds a fourth marker with -0.6.
        builder.for_(4)
            .do__4(14)
            .if_(44)
            .do__5(AttackMarker.do__2(-12, 0.0F))
            .do__5(AttackMarker.do__2(-12, 0.5F))
            .do__5(AttackMarker.do__2(-12, 1.0F))
            .do__5(AttackMarker.do__2(-12, -0.6F));
        addStage(builder, 3);

        // Registers the single definition built from all four stages, so it happens only after the
        // last addStage.
        target.do__6(
            builder.do__7()
                .if__4(1, 2, 3, 4)
                .byte_()
                .case_()
        );
    }

    // Adds the rings of one stage, once for each side.
    private static void addStage(AttackDefinition.IIIl builder, int stage) {
        // for__2 is called before the first pass and if__2 before the second, so every ring of the
        // stage is added twice.
        for (int side = 0; side < 2; side++) {
            if (side == 0) {
                builder.for__2();
            } else {
                builder.if__2();
            }
            // The ring count comes from the SHOT_COUNTS row; OFFSETS, QUARTER_TURNS and DELAYS
            // must have at least as many entries in the same stage row.
            for (int ring = 0; ring < SHOT_COUNTS[stage].length; ring++) {
                // Copied into locals so the lambda captures effectively final values for this
                // ring.
                int offset = OFFSETS[stage][ring];
                boolean quarterTurn = QUARTER_TURNS[stage][ring];
                builder.do__12(
                    SHOT_COUNTS[stage][ring],
                    shotCount(INTERVAL),
                    context -> createBullet(context, offset, quarterTurn, INTERVAL),
                    DELAYS[stage][ring],
                    0.0D,
                    0
                );
            }
        }
    }

    /**
     * Rounds up, so a partial interval still counts: 640 / 4 = 160, and 640 / 3 = 213.3 gives 214.
     */
    private static int shotCount(double interval) {
        return (int) Math.ceil(640.0D / interval);
    }

    private static HitShape createBullet(AttackDefinition.II11 context, int offset, boolean quarterTurn, double speed) {
        Vec3[] muzzles = context.do__3();
        // With no muzzles, or only one, the missing positions become null rather than throwing.
        Vec3 origin = muzzles != null && muzzles.length > 0 ? muzzles[0] : null;
        Vec3 nextOrigin = muzzles != null && muzzles.length > 1 ? muzzles[1] : null;
        // With no first muzzle the heading falls back to 0 instead of calling computeAngle.
        double baseHeading = origin == null ? 0.0D : computeAngle(context.do__2().for__2(), origin, nextOrigin);
        // The quarter turn is added even when the base heading is the fallback 0.
        double angle = baseHeading + (quarterTurn ? Math.PI / 2.0D : 0.0D);
        return new HitShape.II11(
            offset,
            angle,
            DAMPING,
            UNIT,
            MARGIN,
            speed,
            0.0D,
            2,
            RADIUS
        );
    }

    // Heading in the horizontal plane: along current -> next when they are far enough apart,
    // otherwise perpendicular to start -> current.
    public static double computeAngle(Vec3 start, Vec3 current, Vec3 next) {
        double dx;
        double dz;
        if (next != null) {
            dx = next.x - current.x;
            dz = next.z - current.z;
            // 0.25 is 0.5 squared, so next counts only when it is at least half a block away
            // horizontally; for dx = 1, dz = 0 the result is atan2(-1, 0) = -π/2.
            if (dx * dx + dz * dz >= 0.25D) {
                return Math.atan2(-dx, dz);
            }
        }
        // Reached when next is null or too close to current.
        dx = current.x - start.x;
        dz = current.z - start.z;
        // When start and current almost coincide (squared distance under 1e-6) the base is 0, so
        // the result is π/2; otherwise the heading of start to current is turned by a quarter
        // circle.
        return (dx * dx + dz * dz < 1.0E-6D ? 0.0D : Math.atan2(-dx, dz)) + Math.PI / 2.0D;
    }

    public static int offsetOf(AttackDefinition move, int shotIndex) {
        int[] offsets = OFFSETS[stageIndex(move)];
        // A negative or too large index gives offset 0 rather than throwing.
        return shotIndex >= 0 && shotIndex < offsets.length ? offsets[shotIndex] : 0;
    }

    public static double quarterTurnAt(AttackDefinition move, int shotIndex) {
        boolean[] quarterTurns = QUARTER_TURNS[stageIndex(move)];
        return shotIndex >= 0 && shotIndex < quarterTurns.length && quarterTurns[shotIndex]
            ? Math.PI / 2.0D
            : 0.0D;
    }

    /**
     * The move is ignored; every stage shares INTERVAL.
     */
    public static double fixedInterval(AttackDefinition move) {
        return INTERVAL;
    }

    private static int stageIndex(AttackDefinition move) {
        // Subtracts one from move.long_ and clamps the result to the rows of SHOT_COUNTS; any
        // value below 1 gives 0, and long_ = 3 gives row 2 when that row exists.
        return Math.max(0, Math.min(SHOT_COUNTS.length - 1, move.long_ - 1));
    }

    // Decodes a constant by XOR with a linear congruential key stream seeded from the caller and name.
    private static Object decode(MethodHandles.Lookup caller, String invokedName, Class invokedType, String bootstrapArg0) {
        // Seeded from the hash of the caller class name and the invoked name, so the same input
        // decodes differently per class and per name.
        int xo = caller.lookupClass().getName().hashCode() * 31 + invokedName.hashCode() ^ 0xC4A81EB3;
        char[] ca = bootstrapArg0.toCharArray();
        for (int i = 0; i < ca.length; i++) {
            // Each step advances the generator and XORs the char with the upper bits of the new
            // state.
            xo = xo * 1103515245 + 12345;
            ca[i] = (char)(ca[i] ^ xo >>> 16);
        }
        // A long takes its first four chars with the first one highest; an int takes its first two
        // the same way; any other type gets the interned string.
        if (invokedType == long.class) return (long)ca[3] | (long)ca[2]<<16 | (long)ca[1]<<32 | (long)ca[0]<<48;
        if (invokedType == int.class) return ca[1] | ca[0]<<16;
        return new String(ca).intern();
    }

    /**
     * Caches the handle to decode in cell 1; reflective failures are turned into linkage errors by
     * failure and cached, so later calls rethrow the same error.
     */
    private static MethodHandle decoderHandle() { Lk s = Lk.cells.get(1); if (s != null) return (MethodHandle)s.get(); try { return (MethodHandle)Lk.keep(1, MethodHandles.lookup().findStatic(BulletStreamMove.class, "", MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, Class.class, String.class)), null).get(); } catch (ReflectiveOperationException e) { return (MethodHandle)Lk.keep(1, null, Lk.failure(e)).get(); } catch (LinkageError e) { return (MethodHandle)Lk.keep(1, null, e).get(); } }
    /**
     * Each constant method checks its own cell first and links only on the first call; cells 0 and
     * 2 to 5 hold the name and the four strings used by build.
     */
    private static String nameConstant() { Lk s = Lk.cells.get(0); if (s != null) return (String)s.get(); try { return (String)Lk.keep(0, Lk.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null).get(); } catch (LinkageError e) { return (String)Lk.keep(0, null, e).get(); } }
    private static String stringConstant1() { Lk s = Lk.cells.get(2); if (s != null) return (String)s.get(); try { return (String)Lk.keep(2, Lk.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null).get(); } catch (LinkageError e) { return (String)Lk.keep(2, null, e).get(); } }
    private static String stringConstant2() { Lk s = Lk.cells.get(3); if (s != null) return (String)s.get(); try { return (String)Lk.keep(3, Lk.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null).get(); } catch (LinkageError e) { return (String)Lk.keep(3, null, e).get(); } }
    private static String stringConstant3() { Lk s = Lk.cells.get(4); if (s != null) return (String)s.get(); try { return (String)Lk.keep(4, Lk.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null).get(); } catch (LinkageError e) { return (String)Lk.keep(4, null, e).get(); } }
    private static String stringConstant4() { Lk s = Lk.cells.get(5); if (s != null) return (String)s.get(); try { return (String)Lk.keep(5, Lk.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null).get(); } catch (LinkageError e) { return (String)Lk.keep(5, null, e).get(); } }

    // Lazily linked values, each cell set once with either a value or the linkage error.
    private static final class Lk {
        /**
         * Six cells shared by the constant methods of this class: 0 for the name, 1 for the
         * decoder handle, 2 to 5 for the strings.
         */
        static final AtomicReferenceArray<Lk> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;
        Lk(Object v, LinkageError e) { value = v; error = e; }
        /**
         * compareAndSet keeps the first stored result; a caller that loses the race returns the
         * winner's cell instead of its own.
         */
        static Lk keep(int site, Object value, LinkageError error) { cells.compareAndSet(site, null, new Lk(value, error)); return cells.get(site); }
        /**
         * A stored error is thrown again on every read, so a failed link is never retried.
         */
        Object get() { if (error != null) throw error; return value; }
        /**
         * Accepts only a CallSite whose target type equals a[2]; any other non-Error throwable is
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle b, Object... a) { try { Object r = b.invokeWithArguments(a); if (r instanceof CallSite) { if (!((CallSite)r).getTarget().type().equals(a[2])) throw new WrongMethodTypeException(); return r; } throw new ClassCastException(); } catch (Error e) { throw e; } catch (Throwable x) { throw new BootstrapMethodError(x); } }
        /**
         * Requires a handle of two or more parameters starting with Lookup, then passes the result
         * through an identity handle of type a[2] to check its type.
         */
        static Object constant(MethodHandle b, Object... a) { try { if (b.type().parameterCount() < 2 || b.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError(); return MethodHandles.identity((Class<?>)a[2]).invoke(b.invokeWithArguments(a)); } catch (Error e) { throw e; } catch (Throwable x) { throw new BootstrapMethodError(x); } }
        /**
         * Uses a LinkageError cause directly; otherwise it maps the reflective exception to the
         * matching linkage error and keeps the cause.
         */
        static LinkageError failure(ReflectiveOperationException e) { if (e.getCause() instanceof LinkageError) return (LinkageError)e.getCause(); LinkageError f = new IncompatibleClassChangeError(e.getMessage()); if (e instanceof IllegalAccessException) f = new IllegalAccessError(e.getMessage()); if (e instanceof NoSuchMethodException) f = new NoSuchMethodError(e.getMessage()); if (e instanceof NoSuchFieldException) f = new NoSuchFieldError(e.getMessage()); f.initCause(e.getCause() == null ? e : e.getCause()); return f; }
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable x) throws T { throw (T)x; }
    }
}
