/*
 * Plays client-side hostile sounds for an attack owner: one-shots at the owner's anchor, at
 * owner-mapped or fixed positions, or without position, plus time-gated variants and looping
 * sounds faded by LoopSound. Each sound event is built from the current prefix, the sound id and a
 * per-id range, then cached in the static eventCache. One-shots go through playSound, which keeps
 * a bounded list so if__6 can stop them together with every loop. When an owner reports inactive
 * through new__3, positional one-shots are quieter and rate-limited by a static per-tick counter,
 * while non-positional sounds and loops are skipped. String and number constants are linked lazily
 * through Linkage$ cells and RW.
 */
package cyou.rimuru.mrityu.Il1lI;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

public final class II1l {
	/**
	 * Starts from a linked constant; do__2 replaces it, and every sound path and loop key built
	 * afterwards uses the new value.
	 */
	private String prefix = constant$4();
	II1l() {}
	
	/** Plays a tiered sound by distance; a louder tier may cut the previous one short within the same interval. */
	public void do_(Vec3 position, LightKind kind, float distance) {
		Minecraft minecraft = Minecraft.getInstance();
		ClientLevel level = minecraft.level;
		// With no level loaded the time is 0, so window checks still run against a defined clock.
		long gameTime = level == null ? 0L : level.getGameTime();
		// Thresholds are in blocks: distance 2.5 gives tier 0, 5 gives 1, 10 gives 2. The tier
		// indexes SUFFIXES.
		int tier = distance < 3f ? 0 : distance < 8f ? 1 : 2;
		// A call inside the current window passes only with a tier index above the last one.
		// Example: last tier 0, then a tier 2 call in the same window plays and stops the earlier
		// sound, while a later tier 0 or 2 call in that window is dropped.
		boolean fresh = gameTime - lastDistanceTick >= constant$6();
		if (!fresh && tier <= lastDistanceTier) 
			return;
		String path = constant$8() + kind.name().toLowerCase(Locale.ROOT) + constant$7() + SUFFIXES[tier];
		Identifier identifier = Identifier.fromNamespaceAndPath(constant$9(), path);
		
		// Unregistered sounds return before any state changes, so a missing tier does not block
		// later tiers.
		if (minecraft.getSoundManager().getSoundEvent(identifier)==null)
			return;
		
		if (!fresh && lastDistanceSound != null) {
			minecraft.getSoundManager().stop(lastDistanceSound);
		}
		// Only a fresh call restarts the window, so a chain of escalations keeps the first start
		// tick.
		if (fresh)
			lastDistanceTick = gameTime;
		lastDistanceTier = tier;
		
		// The key joins the path and the fixed range 96, the same key shape that do__19 uses.
		String cacheKey = path+constant$10()+96;
		SoundEvent event = eventCache.computeIfAbsent(cacheKey,
			key -> SoundEvent.createFixedRangeEvent(identifier, 96F));
		
		lastDistanceSound = new SimpleSoundInstance(
			event,
			SoundSource.HOSTILE,
			1,
			1,			
			SoundInstance.createUnseededRandom(),
			position.x, position.y, position.z
		);
		playSound(lastDistanceSound);
	}
	
	void do__2(RunningAttack owner) {
		this.owner = owner;
		// Detaching (null) falls back to a linked constant prefix; otherwise the owner supplies
		// it.
		prefix = owner == null ? constant$11() : owner.do__8();
	}
	
	/** Default range from the owner: wider for one owner kind, otherwise the default. */
	private float ownerRange() {
		if (owner == null)
			return DEFAULT_RANGE;
		// One owner kind gets 160 blocks, and every other kind gets DEFAULT_RANGE.
		return owner.do_.do__13() == cyou.rimuru.mrityu.boss.attack.AttackDefinition.IlIl.for_ ? 160F : DEFAULT_RANGE;
	}
	
	/** Per-sound-id override (falls back to the owner range), at least 8. */
	public II1l do__5(String id, float range) {
		// Ranges below 8 are raised, so a request for 4 stores 8.
		ranges.put(id, Math.max(8F, range));
		return this;
	}
	
	private float rangeFor(String id) {
		Float range = ranges.get(id);
		// With no override the owner range is read on each call, so it follows the current owner.
		return range == null ? ownerRange() : range;
	}
	
	private Vec3 ownerPos() {
		// Uses the owner's anchor mapped through the owner's do__5.int_, or Vec3.ZERO without an
		// owner.
		return owner == null ? Vec3.ZERO : owner.do__5.int_(owner.do__14.do__5(AttackAnchors.IIII.for_));
	}
	
	/** Plays at the owner's current position. */
	public void do__7(String id) {
		do__8(id, 1, 1);
	}
	
	public void do__8(String id, float volume, float pitch) {
		playInternal(id, volume, pitch, ownerPos());
	}
	
	/** Plays at a position mapped through the owner when there is one. */
	public void do__9(String id, float volume, float pitch, Vec3 position) {
		// A given position is mapped through the same owner transform as the anchor in ownerPos.
		playInternal(id, volume, pitch, owner == null ? position : owner.do__5.int_(position));
	}
	
	/** Plays at a fixed world position. */
	public void if_(String id, float volume, float pitch, Vec3 position) {
		playInternal(id, volume, pitch, position);
	}
	
	/** Non-positional: relative, without attenuation. */
	public void if__2(String id, float volume, float pitch) {
		// A muted owner drops this sound entirely, unlike playInternal, which plays a quieter
		// copy.
		if(isMuted()) return;
		// Relative mode with no attenuation and zero offset keeps the sound at the listener; only
		// the event's location is used, although the range still selects the cache entry.
		playSound(new SimpleSoundInstance(
			do__19(prefix, id, rangeFor(id)).location(), SoundSource.HOSTILE, volume, pitch,
			SoundInstance.createUnseededRandom(), false, 0, SoundInstance.Attenuation.NONE, 0D, 0D, 0D, true));
	}
	
	private void playInternal(String id, float volume, float pitch, Vec3 position) {
		// A muted owner's sound plays only if it passes the distance and per-tick limit, at 32%
		// volume: 1.0 becomes 0.32.
		if(isMuted()) {
			if(!withinCountLimit(position)) return;
			volume *= 0.32F;
		}
		playSound(new SimpleSoundInstance(
			do__19(prefix, id, rangeFor(id)), SoundSource.HOSTILE, volume, pitch,
			SoundInstance.createUnseededRandom(), position.x, position.y, position.z));
	}
	
	private boolean isMuted() {
		// Only an owner whose new__3 returns false mutes; with no owner nothing is muted.
		return owner != null && !owner.new__3();
	}
	
	/** Allows only nearby sounds, at most MAX_PER_TICK per game tick. */
	private static boolean withinCountLimit(Vec3 position) {
		Minecraft minecraft = Minecraft.getInstance();
		ClientLevel level = minecraft.level;
		
		// Rejects everything while no level or player exists.
		if(level == null || minecraft.player == null) return false;
		
		// Sounds over 48 blocks away are rejected before counting, so they use none of the tick's
		// budget.
		if(minecraft.player.position().distanceTo(position) > 48D) return false;
		
		long gameTime = level.getGameTime();
		// The counter is static, so the budget is shared by all instances and resets when the game
		// tick changes.
		if(gameTime != countTick) {
			countTick = gameTime;
			countThisTick = 0;
		}
		// The counter rises even on rejection; within one tick the seventh and later calls return
		// false.
		boolean allowed = countThisTick < MAX_PER_TICK;
		countThisTick++;
		return allowed;
	}
	
	/** Plays and tracks a sound, stopping the oldest once more than 64 are tracked. */
	private void playSound(SoundInstance sound) {
		// The list is in insertion order, so index 0 is the oldest. Loops are tracked in loops,
		// not here.
		activeSounds.add(sound);
		if (activeSounds.size() > 64) {
			Minecraft.getInstance().getSoundManager().stop(activeSounds.remove(0));
		}
		Minecraft.getInstance().getSoundManager().play(sound);
	}
	
	/**
	 * Plays at the owner's position when the owner accepts the trigger time and its current
	 * time is at most 6 past it.
	 */
	public void do__13(float triggerTime, String id, float volume, float pitch) {
		// Example: with trigger time 10, an owner time of 15 plays and 17 is skipped. The owner
		// must also accept the trigger through do__11.
		if (owner == null || !owner.do__11(triggerTime))
			return;
		if (owner.do__10() - triggerTime > 6.0F)
			return;
		do__8(id, volume, pitch);
	}
	
	/** Default volume and pitch variant of {@link #do__13(float, String, float, float)}. */
	public void do__14(float triggerTime, String id) {
		do__13(triggerTime, id, 1, 1);
	}

	/** Fixed-position variant of {@link #do__13(float, String, float, float)}. */
	public void do__15(float triggerTime, String id, float volume, float pitch, Vec3 position) {
		if (owner == null || !owner.do__11(triggerTime))
			return;
		if (owner.do__10() - triggerTime > 6.0F)
			return;
		if_(id, volume, pitch, position);
	}

	/** Non-positional variant of {@link #do__13(float, String, float, float)}. */
	public void if__3(float triggerTime, String id, float volume, float pitch) {
		if (owner == null || !owner.do__11(triggerTime))
			return;
		if (owner.do__10() - triggerTime > 6.0F)
			return;
		if__2(id, volume, pitch);
	}
	
	/** Owner-relative position variant of {@link #do__13(float, String, float, float)}. */
	public void if__4(float triggerTime, String id, float volume, float pitch, Vec3 position) {
		if (owner == null || !owner.do__11(triggerTime))
			return;
		if (owner.do__10() - triggerTime > 6.0F)
			return;
		do__9(id, volume, pitch, position);
	}
	
	/**
	 * Starts a looping sound while the owner's time is within [start, end). Only one running
	 * instance per sound id is kept. It stays at the given position, or follows the owner when
	 * none is given.
	 */
	public void do__16(String id, float start, float end, float maxVolume) {
		do__17(id, start, end, maxVolume, null);
	}
	
	/**
	 * Needs an unmuted owner; the key joins prefix, a linked separator and the id.
	 */
	public void do__17(String id, float start, float end, float maxVolume, Vec3 position) {
		if(isMuted()) return;
		
		if (owner == null)
			return;
		float time = owner.do__10();
		String key = prefix + constant$12() + id;
		LoopSound loop = loops.get(key);
		
		// The window is half-open: with start 0 and end 20, time 20 starts nothing.
		if (time < start || time >= end)
			return;
		
		// A running loop under the same key blocks a restart; a stopped one is replaced.
		if (loop != null && !loop.isStopped())
			return;
		
		// Loops bypass playSound, so they are outside the 64-sound cap and are stopped through the
		// loops map instead.
		loop = new LoopSound(do__19(prefix, id, rangeFor(id)), owner, start, end, maxVolume, position);
		loops.put(key, loop);
		Minecraft.getInstance().getSoundManager().play(loop);
	}
	
	/** Stops and forgets a tracked loop by sound id. */
	public void if__5(String id) {
		// The loop is found only when this key equals the one built in do__17 for the same prefix
		// and id.
		String key = prefix + constant$13() + id;
		LoopSound loop = loops.remove(key);
		
		if (loop != null)
			loop.stopNow();
	}
	
	void do__18() {
		for (LoopSound loop : loops.values())
			loop.stopNow();
		
		loops.clear();
	}
	
	/**
	 * Stops every tracked one-shot, then all loops through do__18, leaving both collections empty.
	 */
	void if__6() {
		SoundManager soundManager = Minecraft.getInstance().getSoundManager();
		
		for (SoundInstance sound : activeSounds)
			soundManager.stop(sound);
		
		activeSounds.clear();
		do__18();
	}
	
	/** Cached fixed-range sound events, keyed by path and range. */
	private static final Map<String, SoundEvent> eventCache = new HashMap<>();
	private static final float DEFAULT_RANGE = 96F;
	

	private SoundInstance lastDistanceSound;
	
	static SoundEvent do__19(String prefix, String id, float range) {
		// The key appends the range cast to int, so ranges 96.2 and 96.7 share one entry and the
		// first range stored wins.
		String path = constant$15() + prefix + constant$14() + id;
		
		
		return eventCache.computeIfAbsent(path + constant$16() + (int) range,
				key -> SoundEvent.createFixedRangeEvent(
						Identifier.fromNamespaceAndPath(constant$17(), path), range));
	}
	
	/** Looping hostile sound that fades in and out at the edges of its time window. */
	static final class LoopSound extends AbstractTickableSoundInstance {
		/**
		 * Looping with no delay at near-silent volume 0.001; the position is set at once so the
		 * first frame has coordinates.
		 */
		LoopSound(SoundEvent event, RunningAttack owner, float start, float end, float maxVolume, Vec3 fixedPos) {
			super(event, SoundSource.HOSTILE, SoundInstance.createUnseededRandom());
			this.owner = owner;
			this.start = start;
			this.end = end;
			this.maxVolume = maxVolume;
			this.fixedPos = fixedPos;
			looping = true;
			delay = 0;
			volume = 0.001f;
			updatePosition();
		}
		
		void stopNow() {
			stop();
		}
		
		private void updatePosition() {
			// Re-evaluated on every tick, so a loop without fixedPos follows the owner's anchor.
			Vec3 position = this.fixedPos != null ? this.fixedPos : owner.do__5.int_(owner.do__14.do__5(AttackAnchors.IIII.for_));
			x = position.x;
			y = position.y;
			z = position.z;
		}
		
		@Override
		public void tick() {
			// The owner's new__2 flag ends the loop at once, with no fade.
			if (owner.new__2) {
				stop();
				return;
			}
			
			float time = owner.do__10();
			
			// Runs for 4 time units past end so the fade-out can finish.
			if (time >= end + 4f) {
				stop();
				return;
			}
			
			updatePosition();
			// With start 0, time 2 gives a fade-in argument of 0.5. The fade-out argument is 1 at
			// end and 0 at end+4, and above 1 before end. The quieter curve wins, floored at
			// 0.001.
			float fadeIn = EasingCurves.do_((time - start) / 4f);
			float fadeOut = EasingCurves.do_((end - time) / 4f + 1F);
			volume = Math.max(0.001f, maxVolume * Math.min(fadeIn, fadeOut));
		}
		
		private final RunningAttack owner;
		private final float start;
		private final float end;
		private final float maxVolume;
		private final Vec3 fixedPos;
	}
	
	/** Sound path suffixes by distance tier. */
	private static final String[] SUFFIXES = {constant$0(), constant$1(), constant$2()};
	
	private RunningAttack owner;
	private final List<SoundInstance> activeSounds = new ArrayList<>();
	private final Map<String, LoopSound> loops = new HashMap<>();
	private final Map<String, Float> ranges = new HashMap<>();
	
	private long lastDistanceTick = constant$5();
	/**
	 * Starts at -1 so that any tier passes the first comparison.
	 */
	private int lastDistanceTier = -1;
	
	private static final int MAX_PER_TICK = 6;

	/**
	 * Static state for withinCountLimit: the tick being counted and how many sounds it has
	 * allowed.
	 */
	private static long countTick = constant$3();
	private static int countThisTick = 0;
	
	/** Bootstrap that decodes the class's encoded constants. */
	private static Object RW(MethodHandles.Lookup lookup, String name, Class type, String encoded) {
		// The seed comes from the lookup class name and the constant name. Each char is XORed with
		// the high bits of a linear congruential step. Longs pack four chars big-endian, ints two,
		// and anything else becomes an interned string.
		int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x83aae04d;
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			seed = seed * 1103515245 + 12345;
			chars[index] ^= seed >>> 16;
		}
		if (type == long.class) {
			return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
		}
		if (type == int.class) {
			return chars[0] << 16 | chars[1];
		}
		return new String(chars).intern();
	}
	
	private static String constant$0() {
		// Cell 0 is linked on first use through handle$0 and RW, then cached; a link failure is
		// cached too and rethrown by every later call. The other constant methods repeat this
		// pattern with their own cells.
		Linkage$ linked = Linkage$.cells.get(0);
		if (linked == null) {
			try {
				linked = Linkage$.keep(0,
						Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
						""), null);
			} catch (LinkageError error) {
				linked = Linkage$.keep(0, null, error);
			}
		}
		return (String) linked.get();
	}
	
	private static MethodHandle handle$0() {
		Linkage$ linked = Linkage$.cells.get(1);
		if (linked == null) {
			try {
				// Cell 1 holds the handle to the static bootstrap; reflective failures are turned
				// into LinkageErrors by failure.
				linked = Linkage$.keep(1, MethodHandles.lookup().findStatic(II1l.class, "", type$0()), null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage$.keep(1, null, Linkage$.failure(error));
			} catch (LinkageError error) {
				linked = Linkage$.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}
	
	private static MethodType type$0() {
		// Matches RW's parameters (Lookup, String, Class, String) returning Object.
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
		return MethodType.methodType(Object.class, parameters);
	}
	
	private static String constant$1() {
		Linkage$ linked = Linkage$.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage$.keep(2,
						Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
						""), null);
			} catch (LinkageError error) {
				linked = Linkage$.keep(2, null, error);
			}
		}
		return (String) linked.get();
	}
	
	private static String constant$2() {
		Linkage$ linked = Linkage$.cells.get(3);
		if (linked == null) {
			try {
				linked = Linkage$.keep(3,
						Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
						""), null);
			} catch (LinkageError error) {
				linked = Linkage$.keep(3, null, error);
			}
		}
		return (String) linked.get();
	}
	
	private static long constant$3() {
		Linkage$ linked = Linkage$.cells.get(4);
		if (linked == null) {
			try {
				linked = Linkage$.keep(4,
						Linkage$.constant(handle$0(), MethodHandles.lookup(), "", long.class,
						""), null);
			} catch (LinkageError error) {
				linked = Linkage$.keep(4, null, error);
			}
		}
		return (long) linked.get();
	}
	
	private static String constant$4() {
		Linkage$ linked = Linkage$.cells.get(5);
		if (linked == null) {
			try {
				linked = Linkage$.keep(5,
						Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage$.keep(5, null, error);
			}
		}
		return (String) linked.get();
	}
	
	private static long constant$5() {
		Linkage$ linked = Linkage$.cells.get(6);
		if (linked == null) {
			try {
				linked = Linkage$.keep(6,
						Linkage$.constant(handle$0(), MethodHandles.lookup(), "", long.class,
						""), null);
			} catch (LinkageError error) {
				linked = Linkage$.keep(6, null, error);
			}
		}
		return (long) linked.get();
	}
	
	private static long constant$6() {
		Linkage$ linked = Linkage$.cells.get(7);
		if (linked == null) {
			try {
				linked = Linkage$.keep(7,
						Linkage$.constant(handle$0(), MethodHandles.lookup(), "", long.class,
						""), null);
			} catch (LinkageError error) {
				linked = Linkage$.keep(7, null, error);
			}
		}
		return (long) linked.get();
	}
	
	private static String constant$7() {
		Linkage$ linked = Linkage$.cells.get(8);
		if (linked == null) {
			try {
				linked = Linkage$.keep(8,
						Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage$.keep(8, null, error);
			}
		}
		return (String) linked.get();
	}
	
	private static String constant$8() {
		Linkage$ linked = Linkage$.cells.get(9);
		if (linked == null) {
			try {
				linked = Linkage$.keep(9,
						Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
						""), null);
			} catch (LinkageError error) {
				linked = Linkage$.keep(9, null, error);
			}
		}
		return (String) linked.get();
	}
	
	private static String constant$9() {
		Linkage$ linked = Linkage$.cells.get(10);
		if (linked == null) {
			try {
				linked = Linkage$.keep(10,
						Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
						""), null);
			} catch (LinkageError error) {
				linked = Linkage$.keep(10, null, error);
			}
		}
		return (String) linked.get();
	}
	
	private static String constant$10() {
		Linkage$ linked = Linkage$.cells.get(11);
		if (linked == null) {
			try {
				linked = Linkage$.keep(11,
						Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage$.keep(11, null, error);
			}
		}
		return (String) linked.get();
	}
	
	private static String constant$11() {
		Linkage$ linked = Linkage$.cells.get(12);
		if (linked == null) {
			try {
				linked = Linkage$.keep(12,
						Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage$.keep(12, null, error);
			}
		}
		return (String) linked.get();
	}
	
	private static String constant$12() {
		Linkage$ linked = Linkage$.cells.get(13);
		if (linked == null) {
			try {
				linked = Linkage$.keep(13,
						Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage$.keep(13, null, error);
			}
		}
		return (String) linked.get();
	}
	
	private static String constant$13() {
		Linkage$ linked = Linkage$.cells.get(14);
		if (linked == null) {
			try {
				linked = Linkage$.keep(14,
						Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage$.keep(14, null, error);
			}
		}
		return (String) linked.get();
	}
	
	private static String constant$14() {
		Linkage$ linked = Linkage$.cells.get(15);
		if (linked == null) {
			try {
				linked = Linkage$.keep(15,
						Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage$.keep(15, null, error);
			}
		}
		return (String) linked.get();
	}
	
	private static String constant$15() {
		Linkage$ linked = Linkage$.cells.get(16);
		if (linked == null) {
			try {
				linked = Linkage$.keep(16,
						Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
						""), null);
			} catch (LinkageError error) {
				linked = Linkage$.keep(16, null, error);
			}
		}
		return (String) linked.get();
	}
	
	private static String constant$16() {
		Linkage$ linked = Linkage$.cells.get(17);
		if (linked == null) {
			try {
				linked = Linkage$.keep(17,
						Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage$.keep(17, null, error);
			}
		}
		return (String) linked.get();
	}
	
	private static String constant$17() {
		Linkage$ linked = Linkage$.cells.get(18);
		if (linked == null) {
			try {
				linked = Linkage$.keep(18,
						Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
						""), null);
			} catch (LinkageError error) {
				linked = Linkage$.keep(18, null, error);
			}
		}
		return (String) linked.get();
	}
	
	/** Lazily linked constants and handles, one cell each; link failures are kept and rethrown. */
	private static final class Linkage$ {
		/**
		 * There are 19 cells: 0 and 2 to 18 for constants, 1 for the bootstrap handle.
		 */
		static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(19);
		final Object value;
		final LinkageError error;
		
		Linkage$(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}
		
		static Linkage$ keep(int cell, Object value, LinkageError error) {
			// compareAndSet lets the first stored result win a race, and every caller returns
			// whatever the cell holds.
			cells.compareAndSet(cell, null, new Linkage$(value, error));
			return cells.get(cell);
		}
		
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}
		
		/**
		 * The bootstrap must return a CallSite whose target type equals arguments[2]. Errors pass
		 * through unchanged; other throwables are wrapped in BootstrapMethodError.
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
		
		/**
		 * The bootstrap needs at least two parameters with a Lookup first. The result passes
		 * through identity of the class in arguments[2], which checks and, for long, unboxes it; a
		 * mismatch is wrapped in BootstrapMethodError.
		 */
		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}
		
		static LinkageError failure(ReflectiveOperationException thrown) {
			// A LinkageError cause is returned as is; otherwise the reflective exception maps to
			// the matching error type, with its cause attached.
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
		
		/**
		 * The generic cast lets any throwable escape unchecked; the return type only lets callers
		 * write throw.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
