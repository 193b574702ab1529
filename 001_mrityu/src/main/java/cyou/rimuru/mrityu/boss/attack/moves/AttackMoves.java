/*
 * Builds three attack definitions and registers each on the IlIl passed to build: combo, chained
 * through four stages, and two single-stage ones, shockwave and impact. addSegments fills each
 * stage with paired do__11 and do__14 entries, and every do__14 callback runs applyOffset, which
 * reads the context's anchor array only when it fires. The string and int constants are decoded
 * from stored data through a method-handle bootstrap on first use. Each result or error is kept
 * once in a shared atomic cell array, so repeat reads return the same value or rethrow the same
 * error.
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
import cyou.rimuru.mrityu.boss.attack.IIIl;
import cyou.rimuru.mrityu.boss.attack.IlII;
import cyou.rimuru.mrityu.boss.attack.IlIl;
import net.minecraft.class_243;

public final class AttackMoves {

	/**
	 * Resolved while the class initializes, so a LinkageError from cell 0 or the bootstrap lookup
	 * propagates out of class initialization, and later uses of the class then fail with
	 * NoClassDefFoundError.
	 */
	public static final String NAME = loadConstant0();
	/**
	 * SLOT and LEVEL come from cells 2 and 3, each built from the first two decoded characters.
	 */
	public static final int SLOT = loadConstant1();
	public static final int LEVEL = loadConstant2();

	/**
	 * Paired with each marker in every II1l.IIl1 that addSegments creates.
	 */
	private static final double SCALE = 2.0D;
	/**
	 * Handed to IIIl.do__5 together with each anchor that applyOffset finds.
	 */
	private static final double RANGE = 1.75D;

	private AttackMoves() {
	}

	/**
	 * Registers through registry.do__6 in a fixed order, combo then shockwave then impact, each as
	 * soon as its builder is finished.
	 */
	public static void build(IlIl registry) {
		// Every combo stage below repeats the do__4/if_/do__5 chain and is followed by
		// addSegments, whose arrays have one entry per do__5 call in that stage.
		IlII.IIIl combo = IlII.do__21(IlII.IllI.if_, 2, loadConstant6())
				.do__2(loadConstant4(), loadConstant5())
				.do__3(loadConstant3())
				.do__4(26).if_(46)
				.do__5(IIII.do__2(-24, 0.0f));
		addSegments(combo, new int[] {0}, new int[] {0}, new float[] {17.0f});

		// for_ takes the stage number, 2 to 4, matching the 1, 2, 3, 4 later passed to if__4.
		combo.for_(2)
				.do__4(25).if_(54)
				.do__5(IIII.do__2(-24, 0.0f))
				.do__5(IIII.do__2(-24, 1.0f));
		// Waypoints 0 and 8 with markers 0 and 1 give four do__11 and four do__14 calls: two after
		// for__2 and two after if__2.
		addSegments(combo, new int[] {0, 8}, new int[] {0, 1}, new float[] {8.5f, 8.5f});

		combo.for_(3)
				.do__4(24).if_(62)
				.do__5(IIII.do__2(-24, 0.0f))
				.do__5(IIII.do__2(-24, 1.0f))
				.do__5(IIII.do__2(-24, -0.6f));
		// The sizes add up to 17.0 in every stage: 17, 8.5+8.5, 6+6+5 here, and 4.5+4.5+4+4 below.
		addSegments(combo, new int[] {0, 8, 16}, new int[] {0, 1, 2}, new float[] {6.0f, 6.0f, 5.0f});

		combo.for_(4)
				.do__4(24).if_(69)
				.do__5(IIII.do__2(-24, 0.0f))
				.do__5(IIII.do__2(-24, 1.0f))
				.do__5(IIII.do__2(-24, -0.6f))
				.do__5(IIII.do__2(-24, 1.8f));
		addSegments(combo, new int[] {0, 7, 14, 21}, new int[] {0, 1, 2, 3}, new float[] {4.5f, 4.5f, 4.0f, 4.0f});

		// Only the combo goes through do__7 and if__4 before byte_ and case_; the single-stage
		// moves call for__2 instead.
		registry.do__6(combo.do__7()
				.if__4(1, 2, 3, 4)
				.byte_()
				.case_());

		// Starts from IlII.IllI.new_ with 70 rather than the combo's if_ with 2, and its only
		// segment sits at waypoint 8.
		IlII.IIIl shockwave = IlII.do__21(IlII.IllI.new_, 70, loadConstant10())
				.do__2(loadConstant8(), loadConstant9())
				.do__3(loadConstant7())
				.do__4(10).if_(30)
				.do__5(IIII.do__2(-6, 1.0f));
		addSegments(shockwave, new int[] {8}, new int[] {0}, new float[] {6.0f});
		registry.do__6(shockwave.for__2().byte_().case_());

		// Same chain as shockwave but with 72 and 20, and its segment at waypoint 0.
		IlII.IIIl impact = IlII.do__21(IlII.IllI.new_, 72, loadConstant14())
				.do__2(loadConstant12(), loadConstant13())
				.do__3(loadConstant11())
				.do__4(10).if_(20)
				.do__5(IIII.do__2(-6, 0.0f));
		addSegments(impact, new int[] {0}, new int[] {0}, new float[] {6.0f});
		registry.do__6(impact.for__2().byte_().case_());
	}

	/**
	 * Adds one do__11 and one do__14 entry per waypoint, twice: first after for__2, then after
	 * if__2. waypoints sets the count, so markers and sizes must be at least as long, or an
	 * ArrayIndexOutOfBoundsException stops the loop midway and leaves the builder partly filled.
	 */
	private static void addSegments(IlII.IIIl builder, int[] waypoints, int[] markers, float[] sizes) {
		for (int kind = 0; kind < 2; kind++) {
			if (kind == 0) {
				builder.for__2();
			} else {
				builder.if__2();
			}
			for (int i = 0; i < waypoints.length; i++) {
				// Copied to a local so the lambda captures this iteration's marker, since the loop
				// index is not effectively final.
				int marker = markers[i];
				builder.do__11(waypoints[i], 6,
						new II1l.IIl1(marker, SCALE),
						sizes[i],
						0.0D,
						0);
				// The callback reads the anchors only when it runs, not when it is added here.
				builder.do__14(waypoints[i], ctx -> applyOffset(ctx, marker));
			}
		}
	}

	/**
	 * Does nothing when the context has no anchor array, the array has no slot at marker, or that
	 * slot is null. For example, marker 3 with a three-entry array is skipped. Negative markers
	 * are not checked, and build passes only 0 to 3.
	 */
	private static void applyOffset(IlII.II11 ctx, int marker) {
		class_243[] anchors = ctx.do__3();
		if (anchors == null || marker >= anchors.length || anchors[marker] == null) {
			return;
		}
		IIIl.do__5(ctx.do_(), anchors[marker], RANGE, 4);
	}

	// Decodes an encoded constant with a key derived from the calling class and the constant's name.
	private static Object unscramble(MethodHandles.Lookup lookup, String name, Class type, String data) {
		// By operator precedence this is (class-name hash * 31 + name hash) XOR the constant, so
		// the same data decodes differently under another class or name.
		int key = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x319425ec;
		char[] unpacked = data.toCharArray();
		for (int i = 0; i < unpacked.length; i++) {
			// For each character, the key advances by a 32-bit multiply-add that wraps on
			// overflow, and the character is XORed with bits 16 to 31 of the new key.
			key = key * 1103515245 + 12345;
			unpacked[i] ^= (char) (key >>> 16);
		}
		// A long needs at least four characters and an int at least two, packed high first;
		// shorter data throws ArrayIndexOutOfBoundsException. For example, characters 0x0001 and
		// 0x0002 give the int 0x00010002, which is 65538.
		if (type == long.class) {
			return ((long) unpacked[0] << 48) | ((long) unpacked[1] << 32) | ((long) unpacked[2] << 16)
					| unpacked[3];
		}
		if (type == int.class) {
			return (unpacked[0] << 16) | unpacked[1];
		}
		// Any other type yields the decoded text, interned so equal constants share one instance.
		return new String(unpacked).intern();
	}

	/**
	 * Resolves only when cell 0 is empty. A LinkageError is stored in place of the value, so each
	 * later call rethrows it without resolving again. Every loadConstantN from 1 upward repeats
	 * these steps with cell N+1, because cell 1 holds the bootstrap handle.
	 */
	private static String loadConstant0() {
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				// The arguments go in the order of the bootstrap signature, and Linkage.constant
				// reads the requested type back as arguments[2].
				linked = Linkage.keep(0, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError failure) {
				linked = Linkage.keep(0, null, failure);
			}
		}
		// If another thread filled the cell first, that thread's value or error is returned
		// instead of this call's.
		return (String) linked.get();
	}

	/**
	 * Looks up a static method of this class with the bootstrapType signature and caches the
	 * handle, or the mapped error, in cell 1, so all constants share one lookup.
	 */
	private static MethodHandle bootstrapHandle() {
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1, MethodHandles.lookup().findStatic(AttackMoves.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException failure) {
				// findStatic reports failures as checked exceptions, and failure converts them to
				// a LinkageError that the cell can store.
				linked = Linkage.keep(1, null, Linkage.failure(failure));
			} catch (LinkageError failure) {
				linked = Linkage.keep(1, null, failure);
			}
		}
		return (MethodHandle) linked.get();
	}

	/**
	 * Lookup, name, Class and data in, Object out; these are the four values every loadConstant
	 * passes.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
		return MethodType.methodType(Object.class, parameters);
	}

	private static int loadConstant1() {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null);
			} catch (LinkageError failure) {
				linked = Linkage.keep(2, null, failure);
			}
		}
		// Unboxes the Integer that constant produced for int.class.
		return (int) linked.get();
	}

	private static int loadConstant2() {
		Linkage linked = Linkage.cells.get(3);
		if (linked == null) {
			try {
				linked = Linkage.keep(3, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null);
			} catch (LinkageError failure) {
				linked = Linkage.keep(3, null, failure);
			}
		}
		return (int) linked.get();
	}

	private static String loadConstant3() {
		Linkage linked = Linkage.cells.get(4);
		if (linked == null) {
			try {
				linked = Linkage.keep(4, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError failure) {
				linked = Linkage.keep(4, null, failure);
			}
		}
		return (String) linked.get();
	}

	private static String loadConstant4() {
		Linkage linked = Linkage.cells.get(5);
		if (linked == null) {
			try {
				linked = Linkage.keep(5, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError failure) {
				linked = Linkage.keep(5, null, failure);
			}
		}
		return (String) linked.get();
	}

	private static String loadConstant5() {
		Linkage linked = Linkage.cells.get(6);
		if (linked == null) {
			try {
				linked = Linkage.keep(6, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError failure) {
				linked = Linkage.keep(6, null, failure);
			}
		}
		return (String) linked.get();
	}

	private static String loadConstant6() {
		Linkage linked = Linkage.cells.get(7);
		if (linked == null) {
			try {
				linked = Linkage.keep(7, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError failure) {
				linked = Linkage.keep(7, null, failure);
			}
		}
		return (String) linked.get();
	}

	private static String loadConstant7() {
		Linkage linked = Linkage.cells.get(8);
		if (linked == null) {
			try {
				linked = Linkage.keep(8, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError failure) {
				linked = Linkage.keep(8, null, failure);
			}
		}
		return (String) linked.get();
	}

	private static String loadConstant8() {
		Linkage linked = Linkage.cells.get(9);
		if (linked == null) {
			try {
				linked = Linkage.keep(9, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError failure) {
				linked = Linkage.keep(9, null, failure);
			}
		}
		return (String) linked.get();
	}

	private static String loadConstant9() {
		Linkage linked = Linkage.cells.get(10);
		if (linked == null) {
			try {
				linked = Linkage.keep(10, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError failure) {
				linked = Linkage.keep(10, null, failure);
			}
		}
		return (String) linked.get();
	}

	private static String loadConstant10() {
		Linkage linked = Linkage.cells.get(11);
		if (linked == null) {
			try {
				linked = Linkage.keep(11, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError failure) {
				linked = Linkage.keep(11, null, failure);
			}
		}
		return (String) linked.get();
	}

	private static String loadConstant11() {
		Linkage linked = Linkage.cells.get(12);
		if (linked == null) {
			try {
				linked = Linkage.keep(12, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError failure) {
				linked = Linkage.keep(12, null, failure);
			}
		}
		return (String) linked.get();
	}

	private static String loadConstant12() {
		Linkage linked = Linkage.cells.get(13);
		if (linked == null) {
			try {
				linked = Linkage.keep(13, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError failure) {
				linked = Linkage.keep(13, null, failure);
			}
		}
		return (String) linked.get();
	}

	private static String loadConstant13() {
		Linkage linked = Linkage.cells.get(14);
		if (linked == null) {
			try {
				linked = Linkage.keep(14, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError failure) {
				linked = Linkage.keep(14, null, failure);
			}
		}
		return (String) linked.get();
	}

	private static String loadConstant14() {
		Linkage linked = Linkage.cells.get(15);
		if (linked == null) {
			try {
				linked = Linkage.keep(15, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError failure) {
				linked = Linkage.keep(15, null, failure);
			}
		}
		return (String) linked.get();
	}

	// Caches each resolved constant, or the error from resolving it, once per cell.
	private static final class Linkage {

		/**
		 * Sixteen cells: cell 1 holds the bootstrap handle and every other cell holds one
		 * constant.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(16);

		final Object value;
		/**
		 * get checks error first, so a stored error always wins over value.
		 */
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet fills only an empty cell, so the first stored result wins and the returned
		 * entry may differ from the arguments.
		 */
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
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * Rejects a bootstrap with fewer than two parameters or whose first parameter is not
		 * Lookup, then invokes it and passes the result through an identity handle of the
		 * requested type, which casts or unboxes it. For int.class an Integer becomes an int, and
		 * a wrong type fails. Errors pass through unchanged, and any other throwable is wrapped in
		 * BootstrapMethodError.
		 */
		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * A cause that is already a LinkageError is returned as is. Otherwise
		 * IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to their
		 * same-named errors, and any other exception maps to IncompatibleClassChangeError. The new
		 * error's cause is the original cause, or the exception itself when it has none.
		 */
		static LinkageError failure(ReflectiveOperationException e) {
			if (e.getCause() instanceof LinkageError) {
				return (LinkageError) e.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException) {
				error = new IllegalAccessError(e.getMessage());
			}
			if (e instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(e.getMessage());
			}
			if (e instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(e.getMessage());
			}
			error.initCause(e.getCause() == null ? e : e.getCause());
			return error;
		}

		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
			throw (T) throwable;
		}
	}
}
