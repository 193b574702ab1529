/*
 * Plays a repeating sound on the client while the player holds one particular item in the world
 * keyed by class_1937.field_25179 and passes the ll111.do__5 check with 512.0. Repeats come faster
 * as the player gets closer to the point (-32767.5, 32767.5). The static fields active and
 * progress carry the timing from one call of tick to the next. ITEM_ID and SOUND_ID are built once
 * at class load from strings that helper methods get through a cached handle to OU. Each result,
 * or the error raised while getting it, is stored in a Linkage cell, so later reads give the same
 * outcome.
 */
package cyou.rimuru.mrityu.Il1lI;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_746;
import net.minecraft.class_7923;

public final class ItemSoundTicker {
	/**
	 * Both identifiers are built during static initialisation, so an error from the string helpers
	 * appears when this class is first initialised.
	 */
	private static final class_2960 ITEM_ID = class_2960.method_60655(itemNamespace(), itemPath());
	private static final class_2960 SOUND_ID = class_2960.method_60655(soundNamespace(), soundPath());
	private static final double RANGE = 512.0;
	private static final float MIN_INTERVAL = 3.0F;
	private static final float MAX_INTERVAL = 40.0F;
	/**
	 * This is the fraction of an interval gathered since the last sound; a sound plays once it
	 * reaches 1.
	 */
	private static float progress;
	/**
	 * This is true while every precondition in tick held on the previous call. When it turns from
	 * false to true, progress is set to 1, so the first call that also passes the later checks
	 * plays a sound at once.
	 */
	private static boolean active;

	private ItemSoundTicker() {
	}

	/**
	 * When any precondition fails, the call clears active and does nothing else. Otherwise it adds
	 * 1/interval to progress and plays the sound when progress reaches 1.
	 */
	public static void tick(class_310 client) {
		class_746 player = client.field_1724;
		if (player == null || client.field_1687 == null
				|| client.field_1687.method_27983() != class_1937.field_25179
				|| !holdsItem(player)
				|| !ll111.do__5(player.method_19538(), 512.0)) {
			active = false;
		} else {
			if (!active) {
				active = true;
				progress = 1.0F;
			}

			// While the player is using an item, or Il1II.int_() returns 2, progress stays where
			// it is instead of advancing.
			if (player.method_6115() || Il1II.int_() == 2) {
				return;
			}

			// The closer to the centre point, the shorter the interval between sounds.
			double dx = player.method_23317() - -32767.5;
			double dz = player.method_23321() - 32767.5;
			// ratio is the horizontal distance to the centre divided by 512, clamped to [0, 1]; a
			// player 256 blocks away gets 0.5.
			float ratio = (float) class_3532.method_15350(Math.sqrt(dx * dx + dz * dz) / 512.0, 0.0, 1.0);
			// The interval runs from 3 calls at the centre to 40 calls at 512 blocks or more. For
			// example, at ratio 0.5, 0.5^0.6 ≈ 0.66, which gives about 3 + 24.4 = 27.4 calls.
			float interval = 3.0F + 37.0F * (float) Math.pow((double) ratio, 0.6);
			progress += 1.0F / interval;
			if (progress < 1.0F) {
				return;
			}

			// The overshoot is carried into the next interval so the average rate holds, and the
			// 0.5 cap limits how much can carry; for example, progress 1.2 becomes 0.2.
			progress = Math.min(progress - 1.0F, 0.5F);
			// If method_4869 returns null for SOUND_ID nothing plays, but the subtraction above
			// has already used up this interval.
			if (client.method_1483().method_4869(SOUND_ID) == null) {
				return;
			}

			// Volume is fixed at 0.55, and pitch falls from 1.12 at the centre to 0.90 at ratio 1.
			client.method_1483().method_4873(new class_1109(
					SOUND_ID,
					class_3419.field_15248,
					0.55F,
					1.12F - 0.22F * ratio,
					class_1113.method_43221(),
					false,
					0,
					class_1113.class_1114.field_5478,
					0.0,
					0.0,
					0.0,
					true
			));
		}
	}

	/**
	 * The main hand is checked first, then the off hand.
	 */
	private static boolean holdsItem(class_746 player) {
		return isItem(player.method_6047()) || isItem(player.method_6079());
	}

	private static boolean isItem(class_1799 stack) {
		// An empty stack is rejected before the registry lookup, and the item's registry id must
		// equal ITEM_ID.
		return !stack.method_7960() && ITEM_ID.equals(class_7923.field_41178.method_10221(stack.method_7909()));
	}

	// Decodes an obfuscated constant; resolved reflectively as the constant bootstrap.
	private static Object OU(MethodHandles.Lookup lookup, String name, Class type, String encoded) {
		// The seed mixes the lookup class name, the constant name and a fixed mask. Each character
		// is then XORed with the top 16 bits of a linear congruential sequence, so the same inputs
		// always give the same output.
		int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x1c27571f;
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			seed = seed * 1103515245 + 12345;
			chars[index] ^= seed >>> 16;
		}
		// A long result takes 16 bits from each of the first four characters, high to low, and an
		// int uses the first two. Any other type returns the interned string.
		if (type == long.class) {
			return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
		}
		if (type == int.class) {
			return chars[0] << 16 | chars[1];
		}
		return new String(chars).intern();
	}

	private static String itemNamespace() {
		// Cell 0 is resolved once. A failure is cached too, so every later call throws the same
		// LinkageError again.
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				linked = Linkage.keep(0,
						Linkage.constant(decodeHandle(), MethodHandles.lookup(), "", String.class,
						""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(0, null, error);
			}
		}
		return (String) linked.get();
	}

	private static MethodHandle decodeHandle() {
		// Cell 1 holds the handle that all four string helpers share; failure turns a reflective
		// exception into the matching LinkageError.
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1, MethodHandles.lookup().findStatic(ItemSoundTicker.class, "", decodeType()), null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType decodeType() {
		// These parameters match OU's signature, with Object as the return type.
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
		return MethodType.methodType(Object.class, parameters);
	}

	private static String itemPath() {
		// Same pattern as itemNamespace, using cell 2.
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2,
						Linkage.constant(decodeHandle(), MethodHandles.lookup(), "", String.class,
						""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String soundNamespace() {
		// Same pattern, using cell 3.
		Linkage linked = Linkage.cells.get(3);
		if (linked == null) {
			try {
				linked = Linkage.keep(3,
						Linkage.constant(decodeHandle(), MethodHandles.lookup(), "", String.class,
						""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(3, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String soundPath() {
		// Same pattern, using cell 4.
		Linkage linked = Linkage.cells.get(4);
		if (linked == null) {
			try {
				linked = Linkage.keep(4,
						Linkage.constant(decodeHandle(), MethodHandles.lookup(), "", String.class,
						""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(4, null, error);
			}
		}
		return (String) linked.get();
	}

	// Caches each resolved constant, or the error that resolving it raised.
	private static final class Linkage {
		/**
		 * There is one slot per constant: 1 holds the handle, and 0, 2, 3 and 4 hold strings.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static Linkage keep(int cell, Object value, LinkageError error) {
			// compareAndSet keeps only the first stored result, so threads that race here all
			// return the same Linkage.
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		Object get() {
			// A stored error is thrown again on every call.
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * This runs a bootstrap and demands a CallSite whose target type equals arguments[2]; a
		 * throwable that is not an Error gets wrapped in BootstrapMethodError.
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
				// The handle must take at least two parameters, with a Lookup first.
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				// The identity handle for arguments[2] casts or unboxes the bootstrap result to
				// that type.
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * The result is the LinkageError that matches the exception, with
		 * IncompatibleClassChangeError as the default; for example, NoSuchMethodException becomes
		 * NoSuchMethodError. A cause that is already a LinkageError is returned as it is.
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
			// The unchecked cast to T lets any Throwable leave without being declared.
			throw (T) thrown;
		}
	}
}
