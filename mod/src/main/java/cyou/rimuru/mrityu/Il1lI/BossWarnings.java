/*
 * Plays client-side warning sounds and builds screen-space marker shader passes for bosses within
 * range of the player. Each client tick, `tick` walks the boss list, updates a per-boss
 * `BossState` keyed by `boss.else_()` and sets the shared `active` flag. `render` reads that flag,
 * so it draws nothing until a tick has seen a boss in range. For each eligible boss, `render`
 * gathers projected marker points and hands them to `addPasses`. String and long constants are
 * resolved lazily through the nested `Linkage` cell table.
 */
package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.mrityu.boss.TierWarningPoints;
import cyou.rimuru.mrityu.boss.II1l;
import cyou.rimuru.mrityu.client.boss.BossMarkerPoints;
import cyou.rimuru.mrityu.client.boss.IIlI;
import cyou.rimuru.rimulib.client.render.PostPass;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.world.phys.Vec3;
import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;

public final class BossWarnings {
	/**
	 * Bosses whose `if__8` distance to the player exceeds this are ignored by both `tick` and
	 * `render`.
	 */
	private static final double MAX_DISTANCE = 420.0;
	/**
	 * Per-boss warning state keyed by `boss.else_()`; emptied when there is no level or player, or
	 * when it grows past 16 entries.
	 */
	private static final Int2ObjectOpenHashMap<BossState> states = new Int2ObjectOpenHashMap<>();
	private static boolean active;

	private BossWarnings() {
	}

	static void tick(Minecraft client) {
		// Cleared before the loop so the flag only stays true if this tick saw at least one boss
		// in range.
		active = false;
		if (client.level == null || client.player == null) {
			states.clear();
			return;
		}
		long now = client.level.getGameTime();
		for (II1l boss : ClientBossList.do_(client)) {
			if (boss.try_() || boss.if__8(client.player) > MAX_DISTANCE)
				continue;
			active = true;
			IIlI.tick(boss);
			// Creates state on first sight of a boss, so the first `lastWarnTick` comes from
			// `constant7()` rather than from a previous tick.
			BossState state = states.computeIfAbsent(boss.else_(), key -> new BossState());
			boolean warn = boss.getTier() >= 4 && boss.hasFlag8();
			// Sounds play only on the tick where `warn` turns true after having been false, and
			// only if the previous recorded tick is closer than `constant0()` ticks to now.
			if (warn && !state.warned && now - state.lastWarnTick < constant0()) {
				Vec3 pos = boss.getDropPosition(II1l.DROP_OFFSET);
				ClientEffect.do__26(client.level, lIlII.SOUND_53, pos, 6.0F, 0.85F);
				ClientEffect.do__26(client.level, lIlII.SOUND_32, pos, 6.0F, 1.0F);
			}
			// Both fields are written on every tick the boss is in range, so the next tick's
			// rising-edge and gap checks compare against this tick.
			state.warned = warn;
			state.lastWarnTick = now;
		}
		// Size cap on the map: above 16 tracked bosses everything is dropped and states are
		// rebuilt on the next ticks.
		if (states.size() > 16)
			states.clear();
	}

	static boolean isActive() {
		return active;
	}

	/**
	 * Empties the state map and clears `active`, so `render` skips drawing until the next `tick`
	 * finds a boss.
	 */
	static void reset() {
		states.clear();
		active = false;
	}

	static void render(EffectFrame frame, List<PostPass> passes) {
		Minecraft client = frame.do__2();
		// Also returns when `tick` found no boss in range, which skips the per-boss loop entirely.
		if (client.level == null || !active)
			return;
		float partialTick = frame.do__3();
		double time = client.level.getGameTime() + partialTick;
		for (II1l boss : ClientBossList.do_(client)) {
			if (boss.try_() || boss.hasFlag4() || boss.if__8(client.player) > MAX_DISTANCE)
				continue;
			// Skips bosses with a ready tick already set, pending entries, or flag 20 set.
			if (boss.getReadyTick() >= 0L || boss.getPendingCount() != 0 || boss.hasFlag20())
				continue;
			if (boss.const_ > 0 && boss.const_ >= 230)
				continue;
			// Clamps tier into 1..4; a tier of 0 gives 1 and a tier of 7 gives 4, and this value
			// picks the warning point count and is sent as the last component of the third
			// uniform.
			int max = Math.max(1, Math.min(4, boss.getTier()));
			int count = TierWarningPoints.do_(max);
			float[] values = new float[BossMarkerPoints.do_];
			boolean[] flags = new boolean[BossMarkerPoints.do_];
			// Marks only the slots that `TierWarningPoints.if_` returns for the first `count`
			// indices; unmarked slots produce no point.
			for (int i = 0; i < count; i++)
				flags[TierWarningPoints.if_(i)] = true;
			for (int i = 0; i < BossMarkerPoints.do_; i++)
				values[i] = IIlI.getSpeedFactor(boss.else_(), i);
			Vec3 pos = boss.do__12(partialTick);
			// Interpolates the angle between `enum_` and `else_` with wrap-around, so it does not
			// spin the long way when crossing 360 degrees.
			float t = Mth.rotLerp(partialTick, boss.enum_, boss.else_);
			List<float[]> points = new ArrayList<>();
			for (int i = 0; i < BossMarkerPoints.do_; i++) {
				if (!flags[i])
					continue;
				// Each marker offset is rotated around the interpolated position, then passed
				// through `frame.do_`.
				Vec3 point = frame.do_(II1l.rotateOffset(pos, t, BossMarkerPoints.do__6(boss.else_(), i)));
				points.add(new float[]{(float) point.x, (float) point.y, (float) point.z,
						packValue(1.0F, values[i])});
			}
			// Passes are built per boss, so several bosses in range each add their own passes.
			addPasses(points, time, max, passes);
		}
	}

	// Splits the points into passes of at most 16 vec4 entries each.
	private static void addPasses(List<float[]> points, double time, int level, List<PostPass> passes) {
		// For example, 20 points give two passes: one with 16 entries and one with 4, each in a
		// fresh 64-float array whose unused tail stays zero.
		for (int start = 0; start < points.size(); start += 16) {
			float[] chunk = new float[64];
			int count = 0;
			for (int index = start; index < Math.min(points.size(), start + 16); index++) {
				System.arraycopy(points.get(index), 0, chunk, count * 4, 4);
				count++;
			}
			float countF = count;
			// Game time is in ticks and the game runs at 20 ticks per second, so 200 ticks becomes
			// 10.0 seconds.
			float timeSeconds = (float) (time / 20.0);
			float levelF = level;
			// The lambda captures this chunk's own array and count, so each pass uploads its own
			// points.
			passes.add(new PostPass(constant1(), uniforms -> {
				uniforms.vec4s(constant2(), chunk);
				uniforms.f4(constant3(), timeSeconds, 0.21F, 26.0F, levelF);
				uniforms.f4(constant4(), 0.0F, countF, 0.0F, 0.0F);
				uniforms.f4(constant5(), 0.0F, 0.0F, 0.0F, 0.0F);
				uniforms.f4(constant6(), 0.0F, 0.0F, 0.0F, 0.0F);
			}));
		}
	}

	// Integer part carries the clamped value in hundredths, the fraction carries the second value.
	private static float packValue(float value, float fraction) {
		// With value 1.0 and fraction 0.5: floor(1.0 * 99) = 99, plus 0.5 * 0.99 = 0.495, gives
		// 99.495; the fraction part stays below 1 so it never carries into the integer part.
		return (float) Math.floor((double) (Mth.clamp(value, 0.0F, 1.0F) * 99.0F)) + Mth
				.clamp(fraction, 0.0F, 1.0F)
				* 0.99F;
	}

	// Bootstrap that decodes this class's encoded constants.
	private static Object decode(MethodHandles.Lookup lookup, String salt, Class<?> methodType, String payload) {
		// Each char is XORed with bits 16 and up of a linear congruential sequence seeded from the
		// lookup class name, the salt and a fixed mask.
		int key = (lookup.lookupClass().getName().hashCode() * 31 + salt.hashCode()) ^ 0x51A039;
		char[] chars = payload.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			key = key * 1103515245 + 12345;
			chars[i] ^= (key >>> 16);
		}
		if (methodType == long.class) {
			// A long result is rebuilt from the first four decoded chars, 16 bits each, most
			// significant first; an int result uses the first two.
			return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
		}
		if (methodType == int.class) {
			return (chars[0] << 16) | chars[1];
		}
		return new String(chars).intern();
	}

	/**
	 * Resolves cell 0 once; a failure is stored too, so every later call rethrows the same error
	 * instead of retrying.
	 */
	private static long constant0() {
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				linked = Linkage.keep(0,
						Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(0, null, error);
			}
		}
		return (long) linked.get();
	}

	/**
	 * Cell 1 caches the handle that all constant getters in this class share; a reflective failure
	 * is turned into a matching `LinkageError` before it is stored.
	 */
	private static MethodHandle bootstrapHandle() {
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1, MethodHandles.lookup().findStatic(BossWarnings.class, "", bootstrapType()), null);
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

	/**
	 * Constants 1 through 6 follow the same pattern, each with its own cell index 2 through 7.
	 */
	private static String constant1() {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2,
						Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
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
						Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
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
						Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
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
						Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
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
				linked = Linkage.keep(6,
						Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(6, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String constant6() {
		Linkage linked = Linkage.cells.get(7);
		if (linked == null) {
			try {
				linked = Linkage.keep(7,
						Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(7, null, error);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Warning memory for one boss: whether the warn condition held last time, and the game tick it
	 * was last updated.
	 */
	private static final class BossState {
		boolean warned;
		/**
		 * Runs through the nested class's own cell 8 and its own decode mask.
		 */
		long lastWarnTick = constant7();

		// Bootstrap that decodes this class's encoded constants.
		private static Object decode(MethodHandles.Lookup lookup, String salt, Class<?> methodType, String payload) {
			int key = (lookup.lookupClass().getName().hashCode() * 31 + salt.hashCode()) ^ 0xB91AF575;
			char[] chars = payload.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				key = key * 1103515245 + 12345;
				chars[i] ^= (key >>> 16);
			}
			if (methodType == long.class) {
				return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
			}
			if (methodType == int.class) {
				return (chars[0] << 16) | chars[1];
			}
			return new String(chars).intern();
		}

		private static long constant7() {
			Linkage linked = Linkage.cells.get(8);
			if (linked == null) {
				try {
					linked = Linkage.keep(8,
							Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
				} catch (LinkageError error) {
					linked = Linkage.keep(8, null, error);
				}
			}
			return (long) linked.get();
		}

		private static MethodHandle bootstrapHandle() {
			Linkage linked = Linkage.cells.get(9);
			if (linked == null) {
				try {
					linked = Linkage.keep(9, MethodHandles.lookup().findStatic(BossState.class, "", bootstrapType()), null);
				} catch (ReflectiveOperationException error) {
					linked = Linkage.keep(9, null, Linkage.failure(error));
				} catch (LinkageError error) {
					linked = Linkage.keep(9, null, error);
				}
			}
			return (MethodHandle) linked.get();
		}

		private static MethodType bootstrapType() {
			Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
			return MethodType.methodType(Object.class, parameters);
		}
	}

	private static final class Linkage {
		/**
		 * Ten slots: indices 0 to 7 for the outer class's getters and 8 and 9 for `BossState`.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
		final Object value;
		final LinkageError error;
		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}
		static Linkage keep(int cell, Object value, LinkageError error) {
			// Only the first writer for a cell wins; the cell is read back so racing threads all
			// use the same stored value or error.
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}
		/**
		 * Rethrows a stored linkage failure on every call, so a constant that once failed never
		 * returns a value.
		 */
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
				// Accepts the result only if it is a `CallSite` whose target type equals the third
				// argument.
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
				// The bootstrap must take at least two parameters with a `Lookup` first; otherwise
				// it fails before being invoked.
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				// Passing the bootstrap result through `identity` converts it to the requested
				// type, for example unboxing the returned `Long` when `long.class` is asked for.
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}
		static LinkageError failure(ReflectiveOperationException thrown) {
			// A `LinkageError` cause is returned as is; otherwise the exception type picks the
			// error subclass, defaulting to `IncompatibleClassChangeError`.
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
		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
