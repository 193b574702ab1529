/*
 * Registers three boss attack definitions with an AttackRegistry and resolves the strings and
 * codes they use from encoded constants at run time. register chains calls on an AttackDefinition
 * builder, and addVolleys adds two matching sets of timed entries per stage, each tied to an
 * impact callback that calls GroundBreaker at a stored position. Every constant comes from a
 * private accessor that runs uEG through a MethodHandle and keeps the outcome, value or
 * LinkageError, in a fixed slot of Linkage.cells, so only the first stored outcome for a slot is
 * ever returned. NAME, FIRST_CODE and SECOND_CODE are filled during class initialization, so a
 * decode failure there makes initialization of AttackMoves fail.
 */
package cyou.rimuru.mrityu.boss.attack.moves;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import cyou.rimuru.mrityu.boss.attack.HitShape.IIl1;
import cyou.rimuru.mrityu.boss.attack.AttackMarker;
import cyou.rimuru.mrityu.boss.attack.GroundBreaker;
import cyou.rimuru.mrityu.boss.attack.AttackDefinition;
import cyou.rimuru.mrityu.boss.attack.AttackRegistry;
import net.minecraft.world.phys.Vec3;

/**
 * Holds only static members; the private constructor keeps it from being instantiated.
 */
public final class AttackMoves {
    private static final double PROJECTILE_SPEED = 2.0;
    private static final double IMPACT_RADIUS = 1.75;
    /**
     * Decoded from cell 0 while the class initializes; FIRST_CODE and SECOND_CODE use cells 2 and
     * 3 the same way, and the first of these calls also fills cell 1 through decoderHandle.
     */
    public static final String NAME = nameConstant();
    public static final int FIRST_CODE = firstCode();
    public static final int SECOND_CODE = secondCode();

    private AttackMoves() {
    }

    /**
     * Adds three finished definitions to moves through do__6: the staged volley attack first, then
     * the charge and the arc. Each accessor runs just before its builder is created, so a decode
     * failure for the charge or arc leaves the earlier definitions already added.
     */
    public static void register(AttackRegistry moves) {
        // The volley attack starts from IllI.if_ with the value 2, and its first stage is set up
        // with 26, 46 and one AttackMarker.do__2(-24, 0.0F).
        AttackDefinition.IIIl il = AttackDefinition.do__21(AttackDefinition.IllI.if_, 2, volleyKey()).do__2(volleyFirst(), volleySecond())
                .do__3(volleyThird())
                .do__4(26).if_(46).do__5(AttackMarker.do__2(-24, 0.0F));

        // One entry at frame 0 for projectile index 0 with multiplier 17.0. The later stages split
        // the same total: 8.5 + 8.5, 6.0 + 6.0 + 5.0 and 4.5 + 4.5 + 4.0 + 4.0 all give 17.0.
        addVolleys(il, new int[]{0}, new int[]{0}, new float[]{17.0F});

        // for_(2) opens the next stage. It adds two markers, and the addVolleys call after it
        // passes two entries with projectile indexes 0 and 1, matching that count.
        il.for_(2).do__4(25).if_(54).do__5(AttackMarker.do__2(-24, 0.0F))
                .do__5(AttackMarker.do__2(-24, 1.0F));

        // Entries are 8 frames apart here and in the three-entry stage; the four-entry stage uses
        // 7 (0, 7, 14, 21).
        addVolleys(il, new int[]{0, 8}, new int[]{0, 1}, new float[]{8.5F, 8.5F});

        il.for_(3).do__4(24).if_(62).do__5(AttackMarker.do__2(-24, 0.0F))
                .do__5(AttackMarker.do__2(-24, 1.0F))
                .do__5(AttackMarker.do__2(-24, -0.6F));

        addVolleys(il, new int[]{0, 8, 16}, new int[]{0, 1, 2}, new float[]{6.0F, 6.0F, 5.0F});

        il.for_(4).do__4(24).if_(69).do__5(AttackMarker.do__2(-24, 0.0F))
                .do__5(AttackMarker.do__2(-24, 1.0F))
                .do__5(AttackMarker.do__2(-24, -0.6F))
                .do__5(AttackMarker.do__2(-24, 1.8F));

        addVolleys(il, new int[]{0, 7, 14, 21}, new int[]{0, 1, 2, 3}, new float[]{4.5F, 4.5F, 4.0F, 4.0F});

        // do__7 and if__4(1, 2, 3, 4) are applied only to this definition before byte_ and case_
        // finish it; the charge and arc call for__2 instead.
        moves.do__6(il.do__7().if__4(1, 2, 3, 4).byte_().case_());

        // The charge uses IllI.new_ with 70, the values 10 and 30, and one marker at -6. Its
        // single entry fires at frame 8 rather than 0.
        AttackDefinition.IIIl charge = AttackDefinition.do__21(AttackDefinition.IllI.new_, 70, chargeKey()).do__2(chargeFirst(), chargeSecond())
                .do__3(chargeThird())
                .do__4(10).if_(30).do__5(AttackMarker.do__2(-6, 1.0F));

        addVolleys(charge, new int[]{8}, new int[]{0}, new float[]{6.0F});

        moves.do__6(charge.for__2().byte_().case_());

        // The arc follows the charge's shape with 72, the values 10 and 20, a marker with 0.0F,
        // and a single entry at frame 0.
        AttackDefinition.IIIl arc = AttackDefinition.do__21(AttackDefinition.IllI.new_, 72, arcKey()).do__2(arcFirst(), arcSecond())
                .do__3(arcThird())
                .do__4(10).if_(20).do__5(AttackMarker.do__2(-6, 0.0F));

        addVolleys(arc, new int[]{0}, new int[]{0}, new float[]{6.0F});

        moves.do__6(arc.for__2().byte_().case_());
    }

    /**
     * Adds the same list of timed entries twice, once after builder.for__2() and once after
     * builder.if__2(). frames, projectiles and mults are read at the same index. projectiles and
     * mults therefore need at least frames.length entries, or the loop throws
     * ArrayIndexOutOfBoundsException; extra entries are ignored.
     */
    private static void addVolleys(AttackDefinition.IIIl builder, int[] frames, int[] projectiles, float[] mults) {
        for (int volley = 0; volley < 2; volley++) {
            if (volley == 0) {
                builder.for__2();
            } else {
                builder.if__2();
            }
            for (int i = 0; i < frames.length; i++) {
                int project = projectiles[i];
                // Each entry passes 6, a new IIl1 built from the projectile index and 2.0, the
                // entry's multiplier, then 0.0 and 0. do__14 then registers the impact callback at
                // the same frame.
                builder.do__11(frames[i], 6, new IIl1(project, 2.0), mults[i], 0.0, 0);
                // project is a new local on each iteration, so each lambda captures its own index
                // rather than the changing loop counter.
                builder.do__14(frames[i], info -> impact(info, project));
            }
        }
    }

    /**
     * Callback for one entry: takes the position at index project from info.do__3() and passes it
     * to GroundBreaker.do__5 with info.do_(), 1.75 and 4.
     */
    private static void impact(AttackDefinition.II11 info, int project) {
        Vec3[] positions = info.do__3();
        // Missing data is skipped silently. A null array, an index past the end (project 2 with
        // only two positions) or a null slot returns before GroundBreaker is called. A negative
        // index is not checked, but register only passes 0 to 3.
        if (positions == null || project >= positions.length || positions[project] == null) {
            return;
        }
        GroundBreaker.do__5(info.do_(), positions[project], 1.75, 4);
    }

    // Bootstrap that decodes an encoded constant, keyed by the caller class and the constant name.
    private static Object uEG(MethodHandles.Lookup lookup, String name, Class<?> expectedType, String encoded) {
        // The seed mixes the hash codes of the calling class name and the constant name, so the
        // same encoded text yields different output under another class or name.
        int hash = lookup.lookupClass().getName().hashCode();
        hash = hash * 31 + name.hashCode();
        hash = hash ^ 0xd2aea8bf;

        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Each step advances a linear congruential generator in int arithmetic, where overflow
            // wraps. It then XORs the character with the top 16 bits of the new state.
            hash = hash * 1103515245 + 12345;
            chars[i] = (char) ((chars[i] ^ (hash >>> 16)));
        }

        // For long and int results the decoded characters are packed big-endian, 16 bits each. A
        // long needs at least four characters and an int two, or indexing throws. Example: chars
        // 0x0001 and 0x0002 as an int give 0x00010002, which is 65538.
        if (expectedType == long.class) {
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | (long) chars[3];
        }
        if (expectedType == int.class) {
            return chars[0] << 16 | chars[1];
        }
        // Any other expected type gets the decoded text as an interned String; Linkage.constant
        // then converts it to the requested class, which fails if they do not match.
        return new String(chars).intern();
    }

    /**
     * Each accessor follows one pattern on its own fixed cell. It returns or rethrows a cached
     * outcome; otherwise it decodes through decoderHandle and Linkage.constant and stores the
     * result with keep.
     */
    private static String nameConstant() {
        AttackMoves.Linkage cached = AttackMoves.Linkage.cells.get(0);
        if (cached != null) {
            return (String) cached.get();
        }
        // keep returns whichever Linkage won the slot, so a thread that lost a race returns the
        // winner's value, not its own.
        try {
            cached = AttackMoves.Linkage.keep(0, AttackMoves.Linkage.constant(AttackMoves.decoderHandle(), MethodHandles.lookup(),
                    "", String.class, ""), null);
            return (String) cached.get();
        }
        catch (LinkageError linkageError) {
            cached = AttackMoves.Linkage.keep(0, null, linkageError);
        }
        return (String) cached.get();
    }

    /**
     * Finds the decoding bootstrap and caches it in cell 1. Every constant accessor calls this
     * first, so a lookup failure is also stored as the failure of whichever constant was being
     * resolved.
     */
    private static MethodHandle decoderHandle() {
        ReflectiveOperationException failure;
        AttackMoves.Linkage cached = AttackMoves.Linkage.cells.get(1);
        if (cached != null) {
            return (MethodHandle) cached.get();
        }
        try {
            // Asks for a static method of AttackMoves with the name literal and the type from
            // decoderType, which matches the parameter list of uEG.
            MethodHandle handle = MethodHandles.lookup().findStatic(AttackMoves.class,
                    "", decoderType());
            cached = AttackMoves.Linkage.keep(1, handle, null);
            return (MethodHandle) cached.get();
        }
        catch (ReflectiveOperationException reflectiveOperationException) {
            failure = reflectiveOperationException;
            // Checked reflection failures are turned into the matching LinkageError so they can be
            // cached and rethrown like any other linkage failure.
            cached = AttackMoves.Linkage.keep(1, null, AttackMoves.Linkage.toLinkageError(failure));
            return (MethodHandle) cached.get();
        }
        catch (LinkageError linkageError) {
            cached = AttackMoves.Linkage.keep(1, null, linkageError);
        }
        return (MethodHandle) cached.get();
    }

    /**
     * (Lookup, String, Class, String) returning Object: the leading parameters of a bootstrap
     * method followed by the encoded text.
     */
    private static MethodType decoderType() {
        Class<?>[] parameters = new Class[4];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = Class.class;
        parameters[3] = String.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Same pattern as nameConstant with int.class, so the decoded value is two packed characters.
     * The (Integer) cast works because constant returns the int boxed.
     */
    private static int firstCode() {
        AttackMoves.Linkage cached = AttackMoves.Linkage.cells.get(2);
        if (cached != null) {
            return (Integer) cached.get();
        }
        try {
            cached = AttackMoves.Linkage.keep(2, AttackMoves.Linkage.constant(AttackMoves.decoderHandle(), MethodHandles.lookup(),
                    "", int.class, ""), null);
            return (Integer) cached.get();
        }
        catch (LinkageError linkageError) {
            cached = AttackMoves.Linkage.keep(2, null, linkageError);
        }
        return (Integer) cached.get();
    }

    private static int secondCode() {
        AttackMoves.Linkage cached = AttackMoves.Linkage.cells.get(3);
        if (cached != null) {
            return (Integer) cached.get();
        }
        try {
            cached = AttackMoves.Linkage.keep(3, AttackMoves.Linkage.constant(AttackMoves.decoderHandle(), MethodHandles.lookup(),
                    "", int.class, ""), null);
            return (Integer) cached.get();
        }
        catch (LinkageError linkageError) {
            cached = AttackMoves.Linkage.keep(3, null, linkageError);
        }
        return (Integer) cached.get();
    }

    /**
     * The remaining accessors use cells 4 to 15 and all decode to String. register passes their
     * results to do__21, do__2 and do__3 of the three builders.
     */
    private static String volleyThird() {
        AttackMoves.Linkage cached = AttackMoves.Linkage.cells.get(4);
        if (cached != null) {
            return (String) cached.get();
        }
        try {
            cached = AttackMoves.Linkage.keep(4, AttackMoves.Linkage.constant(AttackMoves.decoderHandle(), MethodHandles.lookup(),
                    "", String.class, ""), null);
            return (String) cached.get();
        }
        catch (LinkageError linkageError) {
            cached = AttackMoves.Linkage.keep(4, null, linkageError);
        }
        return (String) cached.get();
    }

    private static String volleyFirst() {
        AttackMoves.Linkage cached = AttackMoves.Linkage.cells.get(5);
        if (cached != null) {
            return (String) cached.get();
        }
        try {
            cached = AttackMoves.Linkage.keep(5, AttackMoves.Linkage.constant(AttackMoves.decoderHandle(), MethodHandles.lookup(),
                    "", String.class, ""), null);
            return (String) cached.get();
        }
        catch (LinkageError linkageError) {
            cached = AttackMoves.Linkage.keep(5, null, linkageError);
        }
        return (String) cached.get();
    }

    private static String volleySecond() {
        AttackMoves.Linkage cached = AttackMoves.Linkage.cells.get(6);
        if (cached != null) {
            return (String) cached.get();
        }
        try {
            cached = AttackMoves.Linkage.keep(6, AttackMoves.Linkage.constant(AttackMoves.decoderHandle(), MethodHandles.lookup(),
                    "", String.class, ""), null);
            return (String) cached.get();
        }
        catch (LinkageError linkageError) {
            cached = AttackMoves.Linkage.keep(6, null, linkageError);
        }
        return (String) cached.get();
    }

    private static String volleyKey() {
        AttackMoves.Linkage cached = AttackMoves.Linkage.cells.get(7);
        if (cached != null) {
            return (String) cached.get();
        }
        try {
            cached = AttackMoves.Linkage.keep(7, AttackMoves.Linkage.constant(AttackMoves.decoderHandle(), MethodHandles.lookup(),
                    "", String.class, ""), null);
            return (String) cached.get();
        }
        catch (LinkageError linkageError) {
            cached = AttackMoves.Linkage.keep(7, null, linkageError);
        }
        return (String) cached.get();
    }

    private static String chargeThird() {
        AttackMoves.Linkage cached = AttackMoves.Linkage.cells.get(8);
        if (cached != null) {
            return (String) cached.get();
        }
        try {
            cached = AttackMoves.Linkage.keep(8, AttackMoves.Linkage.constant(AttackMoves.decoderHandle(), MethodHandles.lookup(),
                    "", String.class, ""), null);
            return (String) cached.get();
        }
        catch (LinkageError linkageError) {
            cached = AttackMoves.Linkage.keep(8, null, linkageError);
        }
        return (String) cached.get();
    }

    private static String chargeFirst() {
        AttackMoves.Linkage cached = AttackMoves.Linkage.cells.get(9);
        if (cached != null) {
            return (String) cached.get();
        }
        try {
            cached = AttackMoves.Linkage.keep(9, AttackMoves.Linkage.constant(AttackMoves.decoderHandle(), MethodHandles.lookup(),
                    "", String.class, ""), null);
            return (String) cached.get();
        }
        catch (LinkageError linkageError) {
            cached = AttackMoves.Linkage.keep(9, null, linkageError);
        }
        return (String) cached.get();
    }

    private static String chargeSecond() {
        AttackMoves.Linkage cached = AttackMoves.Linkage.cells.get(10);
        if (cached != null) {
            return (String) cached.get();
        }
        try {
            cached = AttackMoves.Linkage.keep(10, AttackMoves.Linkage.constant(AttackMoves.decoderHandle(), MethodHandles.lookup(),
                    "", String.class, ""), null);
            return (String) cached.get();
        }
        catch (LinkageError linkageError) {
            cached = AttackMoves.Linkage.keep(10, null, linkageError);
        }
        return (String) cached.get();
    }

    private static String chargeKey() {
        AttackMoves.Linkage cached = AttackMoves.Linkage.cells.get(11);
        if (cached != null) {
            return (String) cached.get();
        }
        try {
            cached = AttackMoves.Linkage.keep(11, AttackMoves.Linkage.constant(AttackMoves.decoderHandle(), MethodHandles.lookup(),
                    "", String.class, ""), null);
            return (String) cached.get();
        }
        catch (LinkageError linkageError) {
            cached = AttackMoves.Linkage.keep(11, null, linkageError);
        }
        return (String) cached.get();
    }

    private static String arcThird() {
        AttackMoves.Linkage cached = AttackMoves.Linkage.cells.get(12);
        if (cached != null) {
            return (String) cached.get();
        }
        try {
            cached = AttackMoves.Linkage.keep(12, AttackMoves.Linkage.constant(AttackMoves.decoderHandle(), MethodHandles.lookup(),
                    "", String.class, ""), null);
            return (String) cached.get();
        }
        catch (LinkageError linkageError) {
            cached = AttackMoves.Linkage.keep(12, null, linkageError);
        }
        return (String) cached.get();
    }

    private static String arcFirst() {
        AttackMoves.Linkage cached = AttackMoves.Linkage.cells.get(13);
        if (cached != null) {
            return (String) cached.get();
        }
        try {
            cached = AttackMoves.Linkage.keep(13, AttackMoves.Linkage.constant(AttackMoves.decoderHandle(), MethodHandles.lookup(),
                    "", String.class, ""), null);
            return (String) cached.get();
        }
        catch (LinkageError linkageError) {
            cached = AttackMoves.Linkage.keep(13, null, linkageError);
        }
        return (String) cached.get();
    }

    private static String arcSecond() {
        AttackMoves.Linkage cached = AttackMoves.Linkage.cells.get(14);
        if (cached != null) {
            return (String) cached.get();
        }
        try {
            cached = AttackMoves.Linkage.keep(14, AttackMoves.Linkage.constant(AttackMoves.decoderHandle(), MethodHandles.lookup(),
                    "", String.class, ""), null);
            return (String) cached.get();
        }
        catch (LinkageError linkageError) {
            cached = AttackMoves.Linkage.keep(14, null, linkageError);
        }
        return (String) cached.get();
    }

    private static String arcKey() {
        AttackMoves.Linkage cached = AttackMoves.Linkage.cells.get(15);
        if (cached != null) {
            return (String) cached.get();
        }
        try {
            cached = AttackMoves.Linkage.keep(15, AttackMoves.Linkage.constant(AttackMoves.decoderHandle(), MethodHandles.lookup(),
                    "", String.class, ""), null);
            return (String) cached.get();
        }
        catch (LinkageError linkageError) {
            cached = AttackMoves.Linkage.keep(15, null, linkageError);
        }
        return (String) cached.get();
    }

    /**
     * One cached outcome of resolving a constant or handle: either a value or the LinkageError to
     * rethrow.
     */
    private static final class Linkage {
        /**
         * Sixteen slots, one per accessor index 0 to 15. Each slot starts null and is set at most
         * once, by keep.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError failure;

        Linkage(Object value, LinkageError failure) {
            this.value = value;
            this.failure = failure;
        }

        // The first stored result for a cell wins; later ones are dropped.
        static Linkage keep(int index, Object value, LinkageError failure) {
            // A losing Linkage is discarded and cells.get returns the stored one, so all callers
            // of a slot see the same outcome.
            cells.compareAndSet(index, null, new Linkage(value, failure));
            return cells.get(index);
        }

        /**
         * A stored failure takes precedence over the value and is thrown as the same instance on
         * every call.
         */
        Object get() {
            if (this.failure != null) {
                throw this.failure;
            }
            return this.value;
        }

        /**
         * Runs a bootstrap that must return a CallSite whose target type equals args[2]. Otherwise
         * it fails with ClassCastException or WrongMethodTypeException, wrapped as
         * BootstrapMethodError; Errors pass through unchanged.
         */
        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object candidate = bootstrap.invokeWithArguments(args);
                if (!(candidate instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) candidate).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return candidate;
            }
            catch (Error thrown) {
                throw thrown;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                // Rejects handles that cannot be bootstrap methods: fewer than two parameters, or
                // a first parameter that is not Lookup.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through an identity handle of the expected class converts it
                // to that class. A String returned where int.class was asked fails with
                // ClassCastException, rethrown as BootstrapMethodError.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error thrown) {
                throw thrown;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError of the matching kind. A cause that is
         * already a LinkageError is returned as is. Otherwise, for example, a
         * NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
         * exception.
         */
        static LinkageError toLinkageError(ReflectiveOperationException failure) {
            LinkageError replacement;
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            // IncompatibleClassChangeError is the fallback for any reflective failure not matched
            // below, such as ClassNotFoundException.
            replacement = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                replacement = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                replacement = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                replacement = new NoSuchFieldError(failure.getMessage());
            }
            replacement.initCause(failure.getCause() == null ? failure : failure.getCause());
            return replacement;
        }

        /**
         * Throws any Throwable without declaring it: the cast to T is erased, so checked
         * exceptions escape unchecked. The RuntimeException return type lets callers write throw
         * pass(e).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
