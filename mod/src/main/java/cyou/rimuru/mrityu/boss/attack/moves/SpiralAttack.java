/*
 * Builds a boss spiral attack and registers it with an AttackRegistry: attack chains calls on an
 * AttackDefinition builder, adds two groups of layered hit parts built by createPart, and adds two
 * bursts of ground-breaking effects. Each hit part's shape takes three angles that computeAngles
 * derives from a per-part energy value through AttackRandom. Several constants are resolved lazily
 * through a method handle that decodes stored data. Each result, or the LinkageError raised while
 * resolving it, is cached once in a shared atomic array slot, so every later read returns or
 * rethrows that same outcome.
 */
package cyou.rimuru.mrityu.boss.attack.moves;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;

import cyou.rimuru.mrityu.boss.attack.HitShape;
import cyou.rimuru.mrityu.boss.attack.AttackMarker;
import cyou.rimuru.mrityu.boss.attack.GroundBreaker;
import cyou.rimuru.mrityu.boss.attack.AttackRandom;
import cyou.rimuru.mrityu.boss.attack.AttackDefinition;
import cyou.rimuru.mrityu.boss.attack.AttackRegistry;
import net.minecraft.world.phys.Vec3;

public final class SpiralAttack {

	private static final float SIZE = 8f;
	private static final float STEP_A = 0.04f, STEP_B = 0.02f;
	/**
	 * Resolved through slot 0 during class initialization, so a cached LinkageError propagates out
	 * of initializing this class.
	 */
	public static final int DURATION = intConstant0();
	public static final double RADIUS = 10d;
	public static final double RANGE = 24d;
	public static final double SPEED_A = 1.4d, SPEED_B = 1.5d;
	public static final double SCALE_A = 1.5d;
	public static final double SCALE_B = 1.1d;
	public static final double LIMIT = 256d;
	private static final double SCALE_C = 1.5d;

	/**
	 * 0.2 radians in degrees, about 11.46; randomSign returns it with either sign.
	 */
	public static final double ANGLE = Math.toDegrees(0.2d);
	/**
	 * Resolved through slots 2 to 5 in declaration order.
	 */
	public static final int COUNT_A = intConstant1(), COUNT_B = intConstant2(), COUNT_C = intConstant3(),
			COUNT_D = intConstant4();

	private static final double HEIGHT = 4d;
	private static final double LENGTH = 12d;
	private static final double OFFSET = 22d;
	private static final double WIDTH = 6d;
	private static final double SCALE_D = 1.5d;

	private SpiralAttack() {
	}

	/**
	 * Each group's createBase delay is the negative of the do__4 value just before it (50 and -50,
	 * then 46 and -46). The effect bursts are added after both layer groups, and the finished
	 * definition goes to holder.do__6.
	 */
	public static void attack(final AttackRegistry holder) {
		final AttackDefinition.IIIl movament = AttackDefinition.do__21(AttackDefinition.IllI.for_, 9, stringConstant3())
				.do__2(stringConstant1(), stringConstant2())
				.do__3(stringConstant0())
				.do__4(50)
				.if_(60)
				.do__5(createBase(-50));
		addLayers(movament, new int[] { 9, 17, 25 }, new float[] { 4f, 4f, 4f });
		movament.for_(2)
				.do__4(46)
				.do__5(createBase(-46));
		addLayers(movament, new int[] { 9, 16, 23, 30 }, new float[] { 3, 3, 3, 3 });
		movament.do__7();
		// Mirrors the toggle in addLayers: for__2 precedes the first applyEffect registration at
		// 9, and if__2 precedes the second.
		for (int burst = 0; burst < 2; burst++) {
			if (burst == 0)
				movament.for__2();
			else
				movament.if__2();
			movament.do__14(9, SpiralAttack::applyEffect);
		}
		holder.do__6(movament.do__7()
				.if__4(3, 4)
				.try_()
				.byte_()
				.do__17(AttackDefinition.IIll.int_, 0, (float) RANGE, (float) SCALE_D, SIZE, SIZE, -40f, 0, STEP_A, STEP_B)
				.case_());
	}

	private static AttackMarker createBase(final int delay) {
		// Places the marker at offset (0, 1.4, -10), from SPEED_A and -RADIUS.
		return AttackMarker.do__2(delay, 0f).if__2(0d, SPEED_A, -RADIUS);
	}

	public static double randomSign(final long energy) {
		// Picks -ANGLE for a draw below 0.5 and +ANGLE otherwise.
		return AttackRandom.do__2(0, 0, AttackRandom.do__3(energy), 1) < 0.5d ? -ANGLE : ANGLE;
	}

	/**
	 * Writes the first three entries of the caller's array and returns that same array, so the
	 * array needs a length of at least three.
	 */
	public static double[] computeAngles(final long energy, final int delay, final double[] angles) {
		final int seed = AttackRandom.do__3(energy);
		final double anchor = (AttackRandom.do__2(0, 0, seed, 0) * 360d);
		// delay is the wing index, so wing 2 with a positive sign shifts its angles by about 22.92
		// degrees and wing 0 is not shifted.
		final double side = randomSign(energy) * delay;

		// The base angles sit 120 degrees apart. For a draw in [0,1) the jitter spans -22 to +22;
		// for example anchor 90, i = 1 and a draw of 0.75 give 90 + 120 + 11 + side.
		for (int i = 0; i < 3; i++)
			angles[i] = HitShape.do__17(
					anchor + (i * 360d / 3d) + ((AttackRandom.do__2(i + 1, 0, seed, 2) - 0.5d) * 2 * OFFSET) + side);

		return angles;
	}

	/**
	 * starts and animations are read at the same index, so animations must be at least as long as
	 * starts. Both waves register every wing.
	 */
	private static void addLayers(final AttackDefinition.IIIl movament, final int[] starts, final float[] animations) {
		for (int wave = 0; wave < 2; wave++) {
			if (wave == 0)
				movament.for__2();
			else
				movament.if__2();
			for (int wing = 0; wing < starts.length; wing++) {
				// Copies the loop index into an effectively final local so that the lambda can
				// capture it.
				final int index = wing;
				movament.do__12(starts[wing], 232, part -> createPart(part, index), animations[wing], 0, 0);
			}
		}
	}

	private static HitShape createPart(final AttackDefinition.II11 part, final int index) {
		// The energy is computed in long arithmetic, and the multiply-add wraps silently on
		// overflow.
		final double[] angles = computeAngles(part.do__7() * longConstant0() + longConstant1(), index, new double[3]);
		final HitShape segment = new HitShape.IlII(0, SCALE_A, SCALE_B, LIMIT, SCALE_C, HEIGHT, LENGTH, angles, ANGLE);
		// Only wing 0 pairs its segment with an extra IIl1 shape inside an IlI1; the other wings
		// return the bare segment.
		return index > 0 ? segment
				: new HitShape.IlI1(new HitShape[] { segment, new HitShape.IIl1(0, SCALE_A) });
	}

	private static void applyEffect(final AttackDefinition.II11 holder) {
		final Vec3[] points = holder.do__3();
		// Returns without acting when there are no points or the first point is null.
		if (points == null || points.length == 0 || points[0] == null)
			return;
		GroundBreaker.do__5(holder.do_(), points[0], WIDTH, 4);
	}

	// Decodes a constant whose key is derived from the calling class and the requested name.
	private static Object lookupValue(final MethodHandles.Lookup lookup, final String name, final Class<?> type,
			final String data) {
		// The + binds tighter than ^, so the XOR applies to the whole sum.
		int key = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x9937135d;
		final char[] chars = data.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// The int multiply wraps, and each character is XORed with the high 16 bits of the
			// next state.
			key = key * 1103515245 + 12345;
			chars[i] ^= key >>> 16;
		}
		if (type == long.class)
			return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
		if (type == int.class)
			return chars[0] << 16 | chars[1];
		return new String(chars).intern();
	}

	// Holds each resolved constant, or the error that resolving it raised, once per slot.
	static private final class Linkage {

		/**
		 * Holds twelve slots: slot 1 holds the bootstrap handle, and slots 0 and 2 to 11 hold
		 * constants.
		 */
		static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(
				12);
		final Object value;
		final LinkageError error;

		Linkage(final Object value, final LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static Linkage keep(final int slot, final Object value, final LinkageError error) {
			// Only the first store into an empty slot wins. Racing threads may each resolve a
			// value, but all of them return the stored one.
			cells.compareAndSet(slot, null, new Linkage(value, error));
			return cells.get(slot);
		}

		Object get() {
			// Rethrows the same cached error on every call, so a failed slot never retries.
			if (error != null)
				throw error;
			return value;
		}

		/**
		 * Accepts only a CallSite whose target type equals parameters[2]. Errors pass through
		 * unchanged, and other throwables are wrapped in BootstrapMethodError.
		 */
		static Object site(final MethodHandle factory, final Object... parameters) {
			try {
				final Object site = factory.invokeWithArguments(parameters);
				if (!(site instanceof java.lang.invoke.CallSite))
					throw new ClassCastException();
				if (!((java.lang.invoke.CallSite) site).getTarget().type().equals(parameters[2]))
					throw new java.lang.invoke.WrongMethodTypeException();
				return site;
			} catch (Error ex) {
				throw ex;
			} catch (Throwable ex) {
				throw new BootstrapMethodError(ex);
			}
		}

		static Object constantValue(final MethodHandle factory, final Object... parameters) {
			try {
				// The handle must take at least two parameters, the first a Lookup.
				if (factory.type().parameterCount() < 2
						|| factory.type().parameterType(0) != MethodHandles.Lookup.class)
					throw new BootstrapMethodError();
				// Invoking an identity handle for the requested class checks the factory's result
				// against that type before it is returned.
				return MethodHandles.identity((Class<?>) parameters[2])
						.invoke(factory.invokeWithArguments(parameters));
			} catch (Error ex) {
				throw ex;
			} catch (Throwable ex) {
				throw new BootstrapMethodError(ex);
			}
		}

		/**
		 * Returns a LinkageError cause unchanged; otherwise it maps the reflective exception to
		 * the matching linkage error, defaulting to IncompatibleClassChangeError, and chains the
		 * inner cause, or the exception itself when there is none.
		 */
		static LinkageError failure(final ReflectiveOperationException cause) {
			if (cause.getCause() instanceof LinkageError)
				return (LinkageError) cause.getCause();
			LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
			if (cause instanceof IllegalAccessException)
				error = new IllegalAccessError(cause.getMessage());
			if (cause instanceof NoSuchMethodException)
				error = new NoSuchMethodError(cause.getMessage());
			if (cause instanceof NoSuchFieldException)
				error = new NoSuchFieldError(cause.getMessage());
			error.initCause(cause.getCause() == null ? cause : cause.getCause());
			return error;
		}

		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(final Throwable error) throws T {
			throw (T) error;
		}
	}

	/**
	 * Looks up a static method of this class with lookupValue's exact signature and caches it in
	 * slot 1. A lookup failure is cached there too, so every constant resolved afterwards rethrows
	 * it.
	 */
	private static MethodHandle bootstrapHandle() {
		Linkage cell = Linkage.cells.get(1);
		if (cell == null)
			try {
				cell = Linkage.keep(1, MethodHandles.lookup().findStatic(SpiralAttack.class, "",
						java.lang.invoke.MethodType.methodType(Object.class, java.lang.invoke.MethodHandles.Lookup.class,
								String.class, Class.class, String.class)),
						null);
			} catch (ReflectiveOperationException ex) {
				cell = Linkage.keep(1, null, Linkage.failure(ex));
			} catch (LinkageError ex) {
				cell = Linkage.keep(1, null, ex);
			}
		return (MethodHandle) cell.get();
	}

	/**
	 * BootstrapMethodError is a LinkageError, so failures from constantValue are cached as well;
	 * the methods below repeat this pattern for their own slots.
	 */
	private static int intConstant0() {
		Linkage cell = Linkage.cells.get(0);
		if (cell == null)
			try {
				cell = Linkage.keep(0,
						Linkage.constantValue(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""),
						null);
			} catch (LinkageError ex) {
				cell = Linkage.keep(0, null, ex);
			}
		return (int) cell.get();
	}

	/**
	 * Slot 2, read into COUNT_A.
	 */
	private static int intConstant1() {
		Linkage cell = Linkage.cells.get(2);
		if (cell == null)
			try {
				cell = Linkage.keep(2,
						Linkage.constantValue(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""),
						null);
			} catch (LinkageError ex) {
				cell = Linkage.keep(2, null, ex);
			}
		return (int) cell.get();
	}

	/**
	 * Slot 3, read into COUNT_B.
	 */
	private static int intConstant2() {
		Linkage cell = Linkage.cells.get(3);
		if (cell == null)
			try {
				cell = Linkage.keep(3,
						Linkage.constantValue(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""),
						null);
			} catch (LinkageError ex) {
				cell = Linkage.keep(3, null, ex);
			}
		return (int) cell.get();
	}

	/**
	 * Slot 4, read into COUNT_C.
	 */
	private static int intConstant3() {
		Linkage cell = Linkage.cells.get(4);
		if (cell == null)
			try {
				cell = Linkage.keep(4,
						Linkage.constantValue(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""),
						null);
			} catch (LinkageError ex) {
				cell = Linkage.keep(4, null, ex);
			}
		return (int) cell.get();
	}

	/**
	 * Slot 5, read into COUNT_D.
	 */
	private static int intConstant4() {
		Linkage cell = Linkage.cells.get(5);
		if (cell == null)
			try {
				cell = Linkage.keep(5,
						Linkage.constantValue(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""),
						null);
			} catch (LinkageError ex) {
				cell = Linkage.keep(5, null, ex);
			}
		return (int) cell.get();
	}

	/**
	 * Slot 6, the argument given to do__3 in attack.
	 */
	private static String stringConstant0() {
		Linkage cell = Linkage.cells.get(6);
		if (cell == null)
			try {
				cell = Linkage.keep(6, Linkage.constantValue(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError ex) {
				cell = Linkage.keep(6, null, ex);
			}
		return (String) cell.get();
	}

	/**
	 * Slot 7, the first argument given to do__2 in attack.
	 */
	private static String stringConstant1() {
		Linkage cell = Linkage.cells.get(7);
		if (cell == null)
			try {
				cell = Linkage.keep(7, Linkage.constantValue(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError ex) {
				cell = Linkage.keep(7, null, ex);
			}
		return (String) cell.get();
	}

	/**
	 * Slot 8, the second argument given to do__2 in attack.
	 */
	private static String stringConstant2() {
		Linkage cell = Linkage.cells.get(8);
		if (cell == null)
			try {
				cell = Linkage.keep(8, Linkage.constantValue(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError ex) {
				cell = Linkage.keep(8, null, ex);
			}
		return (String) cell.get();
	}

	/**
	 * Slot 9, the third argument given to do__21 in attack.
	 */
	private static String stringConstant3() {
		Linkage cell = Linkage.cells.get(9);
		if (cell == null)
			try {
				cell = Linkage.keep(9, Linkage.constantValue(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError ex) {
				cell = Linkage.keep(9, null, ex);
			}
		return (String) cell.get();
	}

	/**
	 * Slot 10, the multiplier applied to each part's do__7 value in createPart.
	 */
	private static long longConstant0() {
		Linkage cell = Linkage.cells.get(10);
		if (cell == null)
			try {
				cell = Linkage.keep(10, Linkage.constantValue(bootstrapHandle(), MethodHandles.lookup(), "", long.class,
						""), null);
			} catch (LinkageError ex) {
				cell = Linkage.keep(10, null, ex);
			}
		return (long) cell.get();
	}

	/**
	 * Slot 11, the addend in createPart's energy.
	 */
	private static long longConstant1() {
		Linkage cell = Linkage.cells.get(11);
		if (cell == null)
			try {
				cell = Linkage.keep(11, Linkage.constantValue(bootstrapHandle(), MethodHandles.lookup(), "", long.class,
						""), null);
			} catch (LinkageError ex) {
				cell = Linkage.keep(11, null, ex);
			}
		return (long) cell.get();
	}

}
