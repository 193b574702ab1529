/*
 * Routes server-side damage and death for boss-tracked players through the shared PlayerGuard pool
 * instead of vanilla health. Fabric's ALLOW_DAMAGE hook sends hits to tryHandleHurt, which scales
 * them into pool units and passes them to guard.do__17. applyGuardResult then replays vanilla's
 * hurt side effects, syncs the pool to the client and, on a lethal result, drives the kill
 * sequence. Each server tick, doTick runs initWorld until it succeeds. It then handles queued
 * respawns, pending teleports and repeated kills, checks each player's boss proximity, and
 * persists changed guard bytes to saved data and a player attachment. State lives in static
 * UUID-keyed maps used on the server thread; only respawnRequests is shared with the network
 * thread.
 */
package cyou.rimuru.mrityu.boss;

import com.mojang.serialization.Codec;

import cyou.rimuru.mrityu.Il1lI.RespawnRequestPacket;
import cyou.rimuru.mrityu.Il1lI.GuardHealthPacket;
import cyou.rimuru.mrityu.Il1lI.lIIlI;
import cyou.rimuru.mrityu.Il1lI.BossActionScheduler;
import cyou.rimuru.mrityu.MrityuDemo;
import cyou.rimuru.mrityu.mixin.LivingEntityHurtAccess;
import cyou.rimuru.rimulib.net.RimuNet;

import it.unimi.dsi.fastutil.doubles.DoubleDoubleImmutablePair;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.BooleanSupplier;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.advancements.triggers.CriteriaTriggers;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundHurtAnimationPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerCombatKillPacket;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.players.PlayerList;
import net.minecraft.stats.Stats;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

public final class BossLifeGuard {
	/**
	 * Full size of the guard pool: healthFraction divides the pool by it, and syncHealth sends its
	 * rounded value as the maximum alongside the current pool.
	 */
	public static final float MAX_GUARD = 4000f;
	/**
	 * Vanilla damage is multiplied by this to get pool units and divided by it again in applyHurt,
	 * so 3.5 damage becomes 700 units and a full 4000 pool takes 20 damage to empty.
	 */
	public static final float HIT_UNIT = 200f;
	/**
	 * Subtracted from the pool in tryHandleDamage while time is frozen, so the clamped hit always
	 * leaves at least this much in the pool.
	 */
	public static final float FULL_FRACTION = 1f;
	/**
	 * Flat amount added to the halved damage in scaleDamage on peaceful and easy.
	 */
	public static final float HIT_UNIT_B = 200f;
	/**
	 * Every read and write of pool state goes through this object; this class keeps only session,
	 * death and save bookkeeping of its own.
	 */
	private static final cyou.rimuru.mrityu.tamper.PlayerGuard guard = cyou.rimuru.mrityu.tamper.SharedGuard.do_;

	/**
	 * Persistent attachment holding a copy of the player's serialized guard bytes; saveIfChanged
	 * writes it and stateFor checks it when a new player entity appears.
	 */
	private static final AttachmentType<SavedBytes> ATTACHMENT = AttachmentRegistry.createPersistent(
			Identifier.fromNamespaceAndPath(string2(), string3()), SavedBytes.CODEC);

	/**
	 * Per-player sync and session bookkeeping, created lazily by stateFor or syncHealth and
	 * dropped on disconnect.
	 */
	private static final Map<UUID, BossState> states = new HashMap<>();
	/**
	 * Kill bookkeeping per player; each tick drops entries whose player no longer satisfies
	 * guard.do__6.
	 */
	private static final Map<UUID, DeathState> deaths = new HashMap<>();
	/**
	 * Filled by the packet handler off the server thread and drained by processRespawnRequests, so
	 * every access synchronizes on the set itself.
	 */
	private static final Set<UUID> respawnRequests = new HashSet<>();
	/**
	 * Respawn points captured by captureRespawn; processTeleports pulls the respawned entity back
	 * when it strays too far before the entry expires.
	 */
	private static final Map<UUID, PendingTeleport> pendingTeleports = new HashMap<>();
	/**
	 * Allowed drift, in blocks, around a captured respawn point that has a valid respawn block.
	 */
	private static final double NEAR_RANGE = 32;
	/**
	 * Allowed drift used when the respawn block is missing or the player has no respawn config.
	 */
	private static final double FAR_RANGE = 96;
	/**
	 * Players whose lethal hit was taken in tryAvoidDeath; markDead runs for them on the next tick
	 * instead of inside the vanilla death call.
	 */
	private static final List<ServerPlayer> lethalSaved = new ArrayList<>();
	/**
	 * Last stamp from guard.do__11 that was persisted for each UUID; saveIfChanged skips writing
	 * when the stamp has not moved.
	 */
	private static final Map<UUID, Long> tamperStamps = new HashMap<>();
	/**
	 * Nesting counter that is above zero while this class itself writes health, so tryAvoidDeath
	 * and isGuardActive ignore those writes; each increment is undone in a finally block.
	 */
	private static int suppressDepth;
	/**
	 * Server for which initWorld last succeeded; event handlers compare against it so callbacks
	 * for any other server do nothing.
	 */
	private static MinecraftServer currentServer;
	/**
	 * Consecutive failed initialization attempts; reset to zero on success, and initWorld throws
	 * once it passes 600.
	 */
	private static int initRetries;
	/**
	 * Counts tickInner runs rather than server ticks; it drives the 20-tick slow tick, teleport
	 * expiry and the save throttle.
	 */
	private static int tickCount;
	/**
	 * Set through setExtraFlag; adds bit 8 to explosion hits in tryHandleDamage.
	 */
	private static boolean bossOverride;
	/**
	 * Set when a hit or a forwarded update changes the pool; cleared when tickGlobals schedules a
	 * save.
	 */
	private static boolean dirty;
	/**
	 * Value of tickCount at the last scheduled save, used to space scheduled saves at least 100
	 * ticks apart.
	 */
	private static int lastSaveTick;
	/**
	 * Pool loss summed since the last immediate save; once it reaches SAVE_THRESHOLD,
	 * applyGuardResult saves at once, so five hits of 200 units trigger a save.
	 */
	private static float savedDelta;
	private static final float SAVE_THRESHOLD = 1000;
	/**
	 * Server tick at which recentlyVerified first saw a boss in the state that starts its 300-tick
	 * grace period.
	 */
	private static final Map<UUID, Integer> verifiedAt = new HashMap<>();
	/**
	 * Absolute server tick up to which a player counts as freshly respawned.
	 */
	private static final Map<UUID, Long> respawnUntil = new HashMap<>();
	/**
	 * True only inside runSilently; applyHurt then sends a bare hurt animation instead of a damage
	 * event, and applyAfterEffects skips the hurt sound.
	 */
	private static boolean silentDamage;

	private BossLifeGuard() {
	}

	/**
	 * Must run once at startup. Every hook except the packet receiver runs on the server thread.
	 */
	public static void register() {
		// The receiver may run on the network thread, so it only queues the UUID; the respawn
		// itself happens in processRespawnRequests on the next tick.
		RimuNet.receive(RespawnRequestPacket.do_, (payload, context) -> {
			ServerPlayer player = context.player();
			if (player != null) {
				synchronized (respawnRequests) {
					respawnRequests.add(player.getUUID());
				}
			}
		});

		// Returning false cancels vanilla damage, so any hit that tryHandleHurt takes into the
		// pool never reaches vanilla health.
		ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> !(entity instanceof ServerPlayer player
				&& tryHandleHurt(player.level(), player, source, amount)));
		ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> onRespawned(newPlayer));
		ServerTickEvents.END_SERVER_TICK.register(BossLifeGuard::tickServer);
		// A disconnect can arrive off the server thread; the work is then queued with
		// server.execute and rechecks currentServer, because the server may have changed by the
		// time it runs.
		ServerPlayConnectionEvents.DISCONNECT.register((impl, server) -> {
			if (server != currentServer) {
				return;
			}
			UUID uuid = impl.player.getUUID();
			if (server.isSameThread()) {
				// Saving comes before the state removal so the player's latest pool bytes reach
				// saved data.
				saveIfChanged(server, uuid);
				states.remove(uuid);
			} else {
				server.execute(() -> {
					if (server == currentServer) {
						saveIfChanged(server, uuid);
						states.remove(uuid);
					}
				});
			}
		});
		ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
			// If the integrity check fails, nothing is saved or cleared on shutdown.
			if (!cyou.rimuru.mrityu.tamper.ClassIntegrity.do_() || server != currentServer) {
				return;
			}
			// Persists every UUID the guard reports, then every UUID already stamped, before
			// wiping all static state so the next server starts empty.
			for (UUID uuid : guard.do__12()) {
				saveIfChanged(server, uuid);
			}
			// Iterates over a copy because saveIfChanged writes new stamps into tamperStamps.
			for (UUID uuid : new ArrayList<>(tamperStamps.keySet())) {
				saveIfChanged(server, uuid);
			}
			states.clear();
			deaths.clear();
			lethalSaved.clear();
			tamperStamps.clear();
			respawnUntil.clear();
			verifiedAt.clear();
			pendingTeleports.clear();
			synchronized (respawnRequests) {
				respawnRequests.clear();
			}
			BossForce.clear();
		});
	}

	/**
	 * Only ServerPlayer instances can be guarded; any other entity, including client-side players,
	 * returns false.
	 */
	public static boolean isGuarded(Entity entity) {
		return entity instanceof ServerPlayer player && guard.do__3(player.getUUID());
	}

	/**
	 * Stores an absolute deadline: at server tick 1000 with 40 ticks, the window lasts through
	 * tick 1040.
	 */
	static void setRespawnWindow(ServerPlayer player, int ticks) {
		respawnUntil.put(player.getUUID(), (long) player.level().getServer().getTickCount() + ticks);
	}

	static boolean inRespawnWindow(ServerPlayer player) {
		Long until = respawnUntil.get(player.getUUID());
		if (until == null) {
			return false;
		}
		// Expired entries are removed lazily the first time they are read past their deadline.
		if (player.level().getServer().getTickCount() > until) {
			respawnUntil.remove(player.getUUID());
			return false;
		}
		return true;
	}

	/**
	 * A pool of zero or more is reported as pool / 4000, clamped to 0..1, so 1000 gives 0.25. A
	 * negative pool or a non-server player falls back to vanilla health over max health, with the
	 * divisor held at 1 or more.
	 */
	public static float healthFraction(Player player) {
		if (player instanceof ServerPlayer serverPlayer) {
			float pool = guard.do__4(serverPlayer.getUUID());
			if (pool >= 0f) {
				return Mth.clamp(pool / MAX_GUARD, 0f, 1f);
			}
		}
		return player.getHealth() / Math.max(1f, player.getMaxHealth());
	}

	/**
	 * Uses guard.if__2 rather than the do__4 read used elsewhere; a negative value falls back to
	 * vanilla health.
	 */
	public static float effectiveHealth(ServerPlayer player) {
		float pool = guard.if__2(player.getUUID());
		return pool >= 0f ? pool : player.getHealth();
	}

	public static java.util.UUID guardId(ServerPlayer player) {
		return guard.do__5(player.getUUID());
	}

	/**
	 * Returns false whenever guard.do__6 or guard.do__19 holds. Guarded players count as lethal
	 * only while their pool is positive. Unguarded players with zero raw health are handed to
	 * guard.for__3 and reported as not lethal.
	 */
	static boolean isLethal(ServerPlayer player) {
		if (guard.do__6(player) || guard.do__19(player)) {
			return false;
		}
		if (guard.do__3(player.getUUID())) {
			return guard.do__4(player.getUUID()) > 0f;
		}
		if (rawHealth(player) <= 0f) {
			guard.for__3(player);
			return false;
		}
		return true;
	}

	// Reads the synced health value straight from the entity data, bypassing getHealth().
	private static float rawHealth(ServerPlayer player) {
		// Reads the item array directly with bounds and null checks, and returns 0 for anything
		// missing, not a Float, or NaN, so callers treat unreadable health as dead.
		SynchedEntityData.DataItem<?>[] items = player.entityData.itemsById;
		int id = LivingEntity.DATA_HEALTH_ID.id;
		Object stored = items != null && id >= 0 && id < items.length && items[id] != null ? items[id].value : null;
		return stored instanceof Float health && !Float.isNaN(health) ? health : 0f;
	}

	/**
	 * Returns true only for a guarded, non-do__6 player whose health before the change was
	 * positive, and only when no quiet write is in progress.
	 */
	public static boolean tryAvoidDeath(Entity entity, float before) {
		if (suppressDepth > 0 || !(entity instanceof ServerPlayer player) || !guard.do__3(player.getUUID()) || guard.do__6(player)) {
			return false;
		}
		// At zero or below, the guard gets a maximal hit with flags 2 and 4. If that result is
		// lethal, the client is synced, the player is queued for markDead on the next tick, and
		// data is saved at once.
		if (before <= 0f) {
			cyou.rimuru.mrityu.tamper.PlayerGuard.IIIl saved = guard.do__17(player,
					guard.do__5(player.getUUID()), Float.MAX_VALUE, 6);
			if (saved != null && saved.if__2()) {
				syncHealth(player, 0, false, null);
				lethalSaved.add(player);
				saveNow(player.level().getServer());
			}
			return false;
		}
		return true;
	}

	public static boolean isGuardActive(Entity entity) {
		return suppressDepth == 0 && isGuarded(entity);
	}

	/**
	 * Raising suppressDepth around both writes keeps them from being seen as real health changes
	 * by tryAvoidDeath.
	 */
	private static void setHealthQuietly(ServerPlayer player, float health, float absorption) {
		suppressDepth++;
		try {
			player.setHealth(health);
			player.setAbsorptionAmount(absorption);
		} finally {
			suppressDepth--;
		}
	}

	/**
	 * Guarded players are handed to guard.do__18. Others get vanilla health clamped to 1..max, so
	 * 0 becomes 1 and 50 with a max of 20 becomes 20.
	 */
	public static void applyHealth(ServerPlayer player, float health) {
		if (guard.do__3(player.getUUID())) {
			guard.do__18(player, health);
			return;
		}
		suppressDepth++;
		try {
			player.setHealth(Math.min(player.getMaxHealth(), Math.max(1f, health)));
		} finally {
			suppressDepth--;
		}
	}

	/**
	 * BossAction.do__23 can exempt any source; BossEncounter.do__9 is consulted only for sources
	 * that are not BossDamageSource.
	 */
	public static boolean isExempt(Entity entity, DamageSource source) {
		return BossAction.do__23(entity, source)
				|| (!isGuardSource(source) && BossEncounter.do__9(entity, source));
	}

	/**
	 * Entry for damage given by type key and already expressed in pool units, unlike
	 * tryHandleHurt, which multiplies by HIT_UNIT. Returns true when the guard took the hit.
	 */
	static boolean tryHandleDamage(ServerLevel level, ServerPlayer player,
								   ResourceKey<DamageType> typeKey, II1l boss, float amount,
								   boolean guardTicks) {
		if (!BossDamage.do_(player)) {
			return false;
		}
		UUID uuid = player.getUUID();
		// With a boss but no guard yet, the hit proceeds only if BossEncounter.do__5 accepts the
		// pairing.
		if (boss != null && !guard.do__3(uuid) && !BossEncounter.do__5(boss, player)) {
			return false;
		}
		// During a time freeze, unless ServerTimeFreeze.if__5 exempts the player, the hit is
		// clamped to leave at least one unit: a pool of 500 caps an 800 hit at 499, and a pool of
		// 1 or less drops the hit. A negative pool counts as full.
		if (ServerTimeFreeze.for__2() && !ServerTimeFreeze.if__5(player)) {
			float pool = guard.do__4(uuid);
			float room = (pool < 0f ? MAX_GUARD : pool) - FULL_FRACTION;
			if (room <= 0f) {
				return false;
			}
			amount = Math.min(amount, room);
		}
		// The attacker is the given boss, else the guard's tracked id for a guarded player, else
		// the nearest valid boss in the level, which may be null.
		UUID attacker = boss != null ? boss.do__2()
				: guard.do__3(uuid) ? guard.do__5(uuid) : findNearestBoss(level, player);
		boolean explosion = typeKey == lIIlI.if_;
		// Bit 1 is always set on this path; bit 2 follows guardTicks, bit 4 marks the explosion
		// type, and bit 8 is added only when bossOverride is on and the hit is an explosion. All
		// together give 15.
		int flags = (guardTicks ? 2 : 0) | (explosion ? 4 : 0)
				| (bossOverride && explosion ? 8 : 0);
		cyou.rimuru.mrityu.tamper.PlayerGuard.IIIl result = guard.do__17(player, attacker, amount, 1 | flags);
		if (result == null) {
			return false;
		}

		// A failure to build the source is logged, and the guard result is still applied with a
		// null source.
		DamageSource byKey = null;
		try {
			byKey = lIIlI.do__2(level, typeKey, boss);
		} catch (RuntimeException e) {
			MrityuDemo.LOGGER.warn(string4(), e);
		}
		applyGuardResult(level, player, byKey, amount, result);
		return true;
	}

	/**
	 * Called from ALLOW_DAMAGE; returns true when the pool took the hit, which cancels vanilla
	 * damage.
	 */
	public static boolean tryHandleHurt(ServerLevel level, ServerPlayer player, DamageSource source, float amount) {
		UUID uuid = player.getUUID();
		if (!guard.do__3(uuid) || guard.do__6(player) || isExempt(player, source)) {
			return false;
		}
		// NaN and infinite amounts are replaced by a fixed large finite amount before scaling, so
		// NaN never reaches guard.do__17.
		if (Float.isNaN(amount) || Float.isInfinite(amount)) {
			amount = 1.7014118E36F;
		}
		// Zero and negative hits are left to vanilla.
		if (amount <= 0f) {
			return false;
		}
		boolean forced = isGuardSource(source);
		// The vanilla-style ignore rules apply only to sources that are not BossDamageSource.
		if (!forced && shouldIgnore(level, player, source, amount)) {
			return false;
		}
		// BossDamageSource hits carry bit 1, plus bit 4 when the source's do_ is true. Other hits
		// carry bit 4 for GENERIC_KILL and bit 2 for the bypasses-cooldown tag.
		int flags = forced ? 1 | (isSoftBypass(source) ? 4 : 0)
				: (source.is(DamageTypes.GENERIC_KILL) ? 4 : 0)
				| (source.is(DamageTypeTags.BYPASSES_COOLDOWN) ? 2 : 0);
		// For example, 6 damage becomes 1200 pool units.
		float units = amount * HIT_UNIT;
		cyou.rimuru.mrityu.tamper.PlayerGuard.IIIl result = guard.do__17(player, guard.do__5(uuid), units, flags);
		if (result == null) {
			return false;
		}
		applyGuardResult(level, player, source, units, result);
		return true;
	}

	/**
	 * Mirrors vanilla limits on non-lethal damage, with health thresholds scaled by HIT_UNIT.
	 */
	private static boolean shouldIgnore(ServerLevel level, ServerPlayer player, DamageSource source, float amount) {
		float pool = guard.do__4(player.getUUID());
		// Starvation never hurts on hard. On normal it stops at a pool of 200 or less, and on easy
		// or peaceful at 2000 or less.
		if (source.is(DamageTypes.STARVE)) {
			Difficulty difficulty = level.getDifficulty();
			return difficulty != Difficulty.HARD
					&& pool <= (difficulty == Difficulty.NORMAL ? 1 : 10) * HIT_UNIT;
		}
		// Entity-less magic damage of 1 or less on a poisoned player is ignored once the pool is
		// at 200 or below.
		return source.is(DamageTypes.MAGIC) && source.getEntity() == null && amount <= 1f
				&& player.hasEffect(MobEffects.POISON) && pool <= HIT_UNIT;
	}

	/**
	 * Each stage has its own catch, so a failure in the hurt effects still lets the sync, dirty
	 * flag and death handling run. markDead comes last so the client already has the final pool.
	 */
	private static void applyGuardResult(ServerLevel level, ServerPlayer player, DamageSource source,
			float amount, cyou.rimuru.mrityu.tamper.PlayerGuard.IIIl result) {
		// result.do_ minus result.if_ is counted as pool loss; gains add nothing.
		savedDelta += Math.max(0f, result.do_() - result.if_());
		// A lethal result, or accumulated loss of 1000 units or more, saves immediately instead of
		// waiting for the slow tick.
		if (result.if__2() || savedDelta >= SAVE_THRESHOLD) {
			saveNow(level.getServer());
		}
		try {
			applyHurt(level, player, source, amount, result);
		} catch (RuntimeException e) {
			MrityuDemo.LOGGER.warn(string5(), e);
		}
		try {
			applyAfterEffects(level, player, source, result);
		} catch (RuntimeException e) {
			MrityuDemo.LOGGER.warn(string6(), e);
		}
		if (result.do_() > result.if_()) {
			dirty = true;
		}
		if (result.if__2()) {
			markDead(player, source, result.do__2());
		}
	}

	/**
	 * Restores the previous value rather than false, so nested calls keep the outer setting.
	 */
	static boolean runSilently(BooleanSupplier action) {
		boolean previous = silentDamage;
		silentDamage = true;
		try {
			return action.getAsBoolean();
		} finally {
			silentDamage = previous;
		}
	}

	/**
	 * Replays vanilla's hurt side effects without touching vanilla health: combat tracker,
	 * exhaustion, last attacker, stats, advancements and the AFTER_DAMAGE event. The cooldown,
	 * hurt animation and knockback happen only when result.do__2 is true.
	 */
	private static void applyHurt(ServerLevel level, ServerPlayer player, DamageSource source, float amount,
			cyou.rimuru.mrityu.tamper.PlayerGuard.IIIl result) {
		// A for_ result restores full vanilla health before any effects run.
		if (result.for_()) {
			resetPlayer(player);
		}
		// Converts units back to damage, capped at half of Float.MAX_VALUE: 1200 units become 6.
		float dealt = Math.min(amount / HIT_UNIT, Float.MAX_VALUE / 2f);
		LivingEntityHurtAccess access = (LivingEntityHurtAccess) player;

		// The mixin accessors record the attacker and the last damage source and time the same way
		// vanilla hurt handling does.
		player.getCombatTracker().recordDamage(source, dealt);
		player.causeFoodExhaustion(source.getFoodExhaustion());
		access.mrityu$resolveMob(source);
		access.mrityu$resolvePlayer(source);
		access.mrityu$setLastDamageSource(source);
		access.mrityu$setLastDamageStamp(level.getGameTime());

		if (result.do__2()) {
			// A 20-tick invulnerability cooldown and a 10-tick hurt animation, as vanilla applies
			// after a hit.
			player.damageCooldownTime = 20;
			player.hurtDuration = 10;
			player.hurtTime = player.hurtDuration;

			if (silentDamage) {
				level.getChunkSource().sendToTrackingPlayersAndSelf(player, new ClientboundHurtAnimationPacket(player));
			} else {
				level.broadcastDamageEvent(player, source);
			}
			if (!source.is(DamageTypeTags.NO_IMPACT)) {
				player.syncVelocity = true;
			}
			// BossDamageSource always knocks back, even when its damage type carries the
			// no-knockback tag.
			if (source instanceof BossDamageSource || !source.is(DamageTypeTags.NO_KNOCKBACK)) {
				double knockX = 0;
				double knockZ = 0;
				// Projectiles use their horizontal knockback direction negated; other sources use
				// the offset from the player to the source position; with neither, both components
				// stay zero.
				if (source.getDirectEntity() instanceof Projectile projectile) {
					DoubleDoubleImmutablePair direction = projectile.calculateHorizontalHurtKnockbackDirection(player, source);
					knockX = -direction.leftDouble();
					knockZ = -direction.rightDouble();
				} else if (source.getSourcePosition() != null) {
					knockX = source.getSourcePosition().x() - player.getX();
					knockZ = source.getSourcePosition().z() - player.getZ();
				}
				player.knockback(0.4000000059604645, knockX, knockZ, source, dealt);
				player.indicateDamage(knockX, knockZ);
			}
		}

		// The stat is skipped for enormous amounts whose tenfold value would not fit the int stat.
		if (dealt < 3.4028235E37F) {
			player.awardStat(Stats.DAMAGE_TAKEN, Math.round(dealt * 10f));
		}
		player.gameEvent(GameEvent.ENTITY_DAMAGE);
		CriteriaTriggers.ENTITY_HURT_PLAYER.trigger(player, source, dealt, dealt, false);
		if (source.getEntity() instanceof ServerPlayer attacker) {
			CriteriaTriggers.PLAYER_HURT_ENTITY.trigger(attacker, player, source, dealt, dealt, false);
		}
		try {
			// A failing AFTER_DAMAGE listener is logged so the remaining steps still run.
			ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(player, source, dealt, dealt, false);
		} catch (RuntimeException e) {
			MrityuDemo.LOGGER.warn(string7(), e);
		}
	}

	private static void applyAfterEffects(ServerLevel level, ServerPlayer player, DamageSource source,
			cyou.rimuru.mrityu.tamper.PlayerGuard.IIIl result) {
		boolean rpg = isGuardSource(source);
		float taken = result.do_() - result.if_();
		// The client gets the rounded loss, so 1200.4 units are shown as 1200, plus the source
		// position when there is one.
		syncHealth(player, Math.round(taken), rpg, source.getSourcePosition());
		if (rpg) {
			GuardHitFollowUp.do__2(level, player, source, taken, result.if__2());
		}
		III1l.applyState(player, result);

		// BossAggro.do__12 fires only when a hit crosses 1000 from above and leaves the pool
		// positive: 1200 to 800 fires, 1200 to 0 and 900 to 500 do not.
		if (result.do_() >= 1000f && result.if_() < 1000f && result.if_() > 0f) {
			BossAggro.do__12(player);
		}

		// Only non-lethal, audible, non-silent hits play the hurt sound; lethal ones get the death
		// sound in markDead.
		if (!result.if__2() && result.do__2() && !silentDamage) {
			((LivingEntityHurtAccess) player).mrityu$playHurtSound(source);
		}
	}

	private static void markDead(ServerPlayer player, DamageSource source, boolean audible) {
		DeathState state = deaths.get(player.getUUID());
		// A respawn creates a new entity, so an entry left by an older entity is replaced rather
		// than reused.
		if (state == null || state.player != player) {
			state = new DeathState(player);
			deaths.put(player.getUUID(), state);
		}
		// A null cause falls back to genericDamage, which may itself be null.
		state.cause = source != null ? source : genericDamage(player);
		// Cleared so killLoop attempts the kill again.
		state.dead = false;
		if (audible) {
			try {
				player.makeSound(((LivingEntityHurtAccess) player).mrityu$deathSound());
			} catch (RuntimeException e) {
				MrityuDemo.LOGGER.warn(string8(), e);
			}
		}
		killLoop(player, state, true);
	}

	/**
	 * If guard.if__3 already holds, only health is zeroed. Otherwise die() is retried up to 16
	 * times until the state is dead or if__3 holds, stopping at the first exception.
	 */
	private static void killLoop(ServerPlayer player, DeathState state, boolean withFeedback) {
		if (guard.if__3(player)) {
			state.dead = true;
			forceZeroHealth(player);
			return;
		}
		for (int round = 0; round < 16 && !state.dead && !guard.if__3(player); round++) {
			forceZeroHealth(player);
			try {
				player.die(state.cause);
			} catch (RuntimeException e) {
				MrityuDemo.LOGGER.warn(string9(), e);
				break;
			}
		}
		// When if__3 holds after die(), the vanilla death path has run and the method returns.
		// Otherwise drops and the death packet are done here.
		boolean stillGuarded = guard.if__3(player);
		guard.if__4(player);
		state.dead = stillGuarded;
		if (stillGuarded) {
			return;
		}
		forceZeroHealth(player);
		// sendDeathPacket sets skipDrops, so drops and the packet happen once per DeathState
		// unless tick clears the flag.
		if (!state.skipDrops) {
			try {
				if (!player.isSpectator()
						&& !(Boolean) player.level().getGameRules().get(GameRules.KEEP_INVENTORY)) {
					player.getInventory().dropAll();
				}
			} catch (RuntimeException e) {
				MrityuDemo.LOGGER.warn(string10(), e);
			}
			try {
				sendDeathPacket(player, state, withFeedback);
			} catch (RuntimeException e) {
				MrityuDemo.LOGGER.warn(string11(), e);
			}
		}
	}

	/**
	 * Writes through setHealth quietly, then sets the synced data item directly, so rawHealth
	 * reads 0 whatever setHealth did.
	 */
	private static void forceZeroHealth(ServerPlayer player) {
		suppressDepth++;
		try {
			player.setHealth(0f);
		} catch (RuntimeException e) {
			MrityuDemo.LOGGER.warn(string12(), e);
		} finally {
			suppressDepth--;
		}
		// Kept separate from the setHealth attempt so a failure there does not skip the direct
		// write.
		try {
			player.getEntityData().set(LivingEntity.DATA_HEALTH_ID, 0f);
		} catch (RuntimeException e) {
			MrityuDemo.LOGGER.warn(string13(), e);
		}
	}

	/**
	 * Returns a source of type lIIlI.if_ with no boss, or null when building it fails.
	 */
	private static DamageSource genericDamage(ServerPlayer player) {
		try {
			return lIIlI.do__2(player.level(), lIIlI.if_, (II1l) null);
		} catch (RuntimeException e) {
			MrityuDemo.LOGGER.warn(string14(), e);
			return null;
		}
	}

	private static void sendDeathPacket(ServerPlayer player, DeathState state, boolean withFeedback) {
		// Marked first so a failure partway through still blocks a repeat.
		state.skipDrops = true;
		Component deathMessage = player.getCombatTracker().getDeathMessage();
		player.connection.send(new ClientboundPlayerCombatKillPacket(player.getId(), deathMessage));
		// Status 3 is the living-entity death event that clients play as the death animation.
		player.level().broadcastEntityEvent(player, (byte) 3);
		if (withFeedback && (Boolean) player.level().getGameRules().get(GameRules.SHOW_DEATH_MESSAGES)) {
			player.level().getServer().getPlayerList().broadcastSystemMessage(deathMessage, false);
		}
		MrityuDemo.LOGGER.info(string15(), player.getName().getString());
	}

	/**
	 * Runs for the new entity after respawn; the death entry is marked dead only if it already
	 * points to that same entity.
	 */
	public static void onRespawned(ServerPlayer player) {
		guard.if__4(player);
		DeathState state = deaths.get(player.getUUID());
		if (state != null && state.player == player) {
			state.dead = true;
		}
	}

	/**
	 * Only for players satisfying guard.do__6. The respawn target is computed without a
	 * post-teleport action, and the entry expires 20 ticks later in tickCount units.
	 */
	static void captureRespawn(ServerPlayer player) {
		if (!guard.do__6(player)) {
			return;
		}
		try {
			TeleportTransition transition = player.findRespawnPositionAndUseSpawnBlock(
					false, TeleportTransition.DO_NOTHING);
			// Uses the wider 96-block radius when the respawn block is missing or there is no
			// respawn config, otherwise 32.
			boolean falling = transition.missingRespawnBlock() || player.getRespawnConfig() == null;
			pendingTeleports.put(player.getUUID(), new PendingTeleport(player,
					transition.newLevel(), transition.position(),
					transition.yRot(), transition.xRot(),
					falling ? FAR_RANGE : NEAR_RANGE, tickCount + 20));
		} catch (RuntimeException e) {
			MrityuDemo.LOGGER.warn(string16(), e);
		}
	}

	private static void processRespawnRequests(MinecraftServer server) {
		List<UUID> requests;
		synchronized (respawnRequests) {
			if (respawnRequests.isEmpty()) {
				return;
			}
			// Copies and clears under the lock, then works outside it, so the network thread is
			// never blocked by a respawn.
			requests = new ArrayList<>(respawnRequests);
			respawnRequests.clear();
		}
		for (UUID uuid : requests) {
			ServerPlayer player = server.getPlayerList().getPlayer(uuid);
			if (player == null || player.connection == null || !guard.do__6(player)) {
				continue;
			}
			ServerGamePacketListenerImpl connection = player.connection;
			try {
				connection.handleClientCommand(new ServerboundClientCommandPacket(
						ServerboundClientCommandPacket.Action.PERFORM_RESPAWN));
			} catch (RuntimeException e) {
				MrityuDemo.LOGGER.warn(string17(), e);
			}
			// A successful respawn replaces connection.player; if it still holds the same entity,
			// the respawn did not happen and this is logged.
			if (connection.player == player) {
				MrityuDemo.LOGGER.warn(string18(), player.getName().getString());
			}
		}
	}

	/**
	 * Entries are dropped when the player is offline, past expiry, or already a new entity that
	 * satisfies guard.do__6, is in its respawn window, or is carried by BossForce. The old entity
	 * is skipped until it is replaced.
	 */
	private static void processTeleports(MinecraftServer server) {
		if (pendingTeleports.isEmpty()) {
			return;
		}
		Iterator<Map.Entry<UUID, PendingTeleport>> it = pendingTeleports.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<UUID, PendingTeleport> entry = it.next();
			PendingTeleport pending = entry.getValue();
			ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
			if (player == null || tickCount > pending.expiresAt
					|| (player != pending.player && (guard.do__6(player)
							|| inRespawnWindow(player) || BossForce.carried(player)))) {
				it.remove();
				continue;
			}
			if (player == pending.player) {
				continue;
			}
			double dx = player.getX() - pending.pos.x;
			double dz = player.getZ() - pending.pos.z;
			// Squared horizontal distance against squared radius: with radius 32, an offset of 20
			// and 20 gives 800, which is within 1024; 30 and 30 gives 1800 and triggers the
			// teleport.
			if (player.level().dimension() == pending.dimension && dx * dx + dz * dz <= pending.radius * pending.radius) {
				continue;
			}
			ServerLevel target = server.getLevel(pending.dimension);
			if (target == null) {
				it.remove();
				continue;
			}
			MrityuDemo.LOGGER.info(string19(), player.getName().getString());
			try {
				// The entry is kept after the teleport, so the pull-back repeats on later ticks
				// until the entry expires.
				player.stopRiding();
				player.teleportTo(target, pending.pos.x, pending.pos.y, pending.pos.z,
						Set.of(), pending.yRot, pending.xRot, false);
			} catch (RuntimeException e) {
				MrityuDemo.LOGGER.warn(string20(), e);
			}
		}
	}

	/**
	 * Order matters: queued respawns and teleports run first, then deferred lethal players, then
	 * the guard's newly guarded list, then pruning and the re-kill pass over guard.do__7.
	 */
	private static void tick(MinecraftServer server, ServerPlayer[] guarded) {
		processRespawnRequests(server);
		processTeleports(server);

		// Copied and cleared before iterating because markDead can add to the list through the
		// death path.
		List<ServerPlayer> saved = new ArrayList<>(lethalSaved);
		lethalSaved.clear();
		for (ServerPlayer player : saved) {
			if (guard.do__6(player)) {
				markDead(player, null, false);
			}
		}

		// Each player gets a fresh death record. One already at zero raw health only gets zeroed
		// and sent the packet without a broadcast; otherwise killLoop runs with feedback.
		for (ServerPlayer player : guarded) {
			DeathState fresh = new DeathState(player);
			fresh.cause = genericDamage(player);
			deaths.put(player.getUUID(), fresh);
			if (rawHealth(player) <= 0f) {
				forceZeroHealth(player);
				guard.if__4(player);
				try {
					sendDeathPacket(player, fresh, false);
				} catch (RuntimeException e) {
					MrityuDemo.LOGGER.warn(string21(), e);
				}
			} else {
				MrityuDemo.LOGGER.info(string22(), player.getName().getString());
				killLoop(player, fresh, true);
			}
		}

		// Drops death records whose player no longer satisfies guard.do__6.
		deaths.values().removeIf(death -> !guard.do__6(death.player));
		List<ServerPlayer> players = server.getPlayerList().getPlayers();
		// An online player for whom guard.if__3 is false gets a fresh kill. A known entity still
		// alive is retried quietly up to three times; the fourth miss forces a respawn.
		for (ServerPlayer player : guard.do__7()) {
			DeathState state = deaths.get(player.getUUID());
			if (players.contains(player) && !guard.if__3(player)) {
				state = new DeathState(player);
				state.cause = genericDamage(player);
				deaths.put(player.getUUID(), state);
				killLoop(player, state, true);
				continue;
			}
			// Skips players with no matching death record and those already at zero raw health.
			if (state == null || state.player != player || rawHealth(player) <= 0f) {
				continue;
			}
			if (++state.misses > 3) {
				forceRespawn(server, player, state);
			} else {
				MrityuDemo.LOGGER.info(string23(), player.getName().getString());
				state.dead = false;
				state.skipDrops = false;
				killLoop(player, state, false);
			}
		}
	}

	/**
	 * Reports through TamperWatch and resets the miss count. The respawn runs only if the
	 * connection exists and the player list still holds this entity; the connection is then
	 * pointed at the new entity.
	 */
	private static void forceRespawn(MinecraftServer server, ServerPlayer player, DeathState state) {
		MrityuDemo.LOGGER.warn(string24(), player.getName().getString());
		TamperWatch.handleTrespass(string25(), player);
		state.misses = 0;
		ServerGamePacketListenerImpl connection = player.connection;
		if (connection == null || server.getPlayerList().getPlayer(player.getUUID()) != player) {
			return;
		}
		try {
			ServerPlayer fresh = server.getPlayerList().respawn(player, false, Entity.RemovalReason.KILLED);
			connection.player = fresh;
			connection.resetPosition();
		} catch (RuntimeException e) {
			MrityuDemo.LOGGER.warn(string26(), e);
		}
	}

	/**
	 * Any BossDamageSource counts as a guard source, whatever its type.
	 */
	static boolean isGuardSource(DamageSource source) {
		return source instanceof BossDamageSource;
	}

	/**
	 * True only for a BossDamageSource whose do_ reports true.
	 */
	private static boolean isSoftBypass(DamageSource source) {
		return source instanceof BossDamageSource ours && ours.do_();
	}

	/**
	 * Only the lIIlI.do_ type is scaled. Easy and peaceful give min(amount/2 + 200, amount), so
	 * 1000 becomes 700 while 300 stays 300. Hard gives 1.5 times, so 1000 becomes 1500. Normal is
	 * unchanged.
	 */
	static float scaleDamage(ServerLevel level, ResourceKey<DamageType> typeKey, float amount) {
		if (typeKey != lIIlI.do_) {
			return amount;
		}
		Difficulty difficulty;
		try {
			difficulty = level.getDifficulty();
		} catch (RuntimeException e) {
			// A failed difficulty read is treated as hard.
			difficulty = Difficulty.HARD;
		}
		if (difficulty == Difficulty.PEACEFUL || difficulty == Difficulty.EASY) {
			return Math.min(amount / 2f + HIT_UNIT_B, amount);
		}
		return difficulty == Difficulty.HARD ? amount * 1.5f : amount;
	}

	/**
	 * Runs GoneBossCleanup.do__20 first, then handles each entry the guard returns for the id,
	 * skipping players who are offline.
	 */
	static void restoreTracked(MinecraftServer server, UUID playerId) {
		GoneBossCleanup.do__20(playerId);
		for (cyou.rimuru.mrityu.tamper.PlayerGuard.IIII state : guard.do__31(playerId)) {
			ServerPlayer player = server.getPlayerList().getPlayer(state.do_());
			if (player == null) {
				continue;
			}
			// Players at zero raw health are not revived; they are only resynced.
			if (rawHealth(player) > 0f) {
				setHealthQuietly(player, Math.min(player.getMaxHealth(), Math.max(1f, state.do__2())),
						Math.min(state.if_(), player.getMaxAbsorption()));
			}
			syncHealth(player, 0, false, null);
		}
	}

	/**
	 * Restores full vanilla health with no absorption, skips dead players, resyncs, and logs the
	 * current and maximum pool.
	 */
	private static void resetPlayer(ServerPlayer player) {
		if (rawHealth(player) > 0f) {
			setHealthQuietly(player, player.getMaxHealth(), 0f);
		}
		syncHealth(player, 0, false, null);
		MrityuDemo.LOGGER.info(string27(), player.getName().getString(),
				Math.round(guard.do__4(player.getUUID())), Math.round(MAX_GUARD));
	}

	/**
	 * Does nothing when guard.do__16 returns no snapshot. Otherwise it restores health clamped to
	 * 1..max and absorption capped at the player's maximum.
	 */
	private static void restoreFromSnapshot(ServerPlayer player) {
		cyou.rimuru.mrityu.tamper.PlayerGuard.IIII snapshot = guard.do__16(player);
		if (snapshot == null) {
			return;
		}
		if (rawHealth(player) > 0f) {
			setHealthQuietly(player, Math.min(player.getMaxHealth(), Math.max(1f, snapshot.do__2())),
					Math.min(snapshot.if_(), player.getMaxAbsorption()));
		}
		syncHealth(player, 0, false, null);
		MrityuDemo.LOGGER.info(string28(),
				player.getName().getString(), Math.round(guard.do__4(player.getUUID())));
	}

	private static UUID findNearestBoss(ServerLevel level, ServerPlayer player) {
		II1l closest = null;
		for (II1l boss : BossRegistry.do__9(level)) {
			if (!isValidBoss(boss)) {
				continue;
			}
			// On equal distance the first boss found is kept; with no valid boss, the result is
			// null.
			if (closest == null || boss.do__17(player) < closest.do__17(player)) {
				closest = boss;
			}
		}
		return closest == null ? null : closest.do__2();
	}

	/**
	 * A boss is valid only when try_ is false and const_ is below 240.
	 */
	private static boolean isValidBoss(II1l boss) {
		return !boss.try_() && boss.const_ < 240;
	}

	private static void initWorld(MinecraftServer server) {
		Class<?>[] shapes = {
				LivingEntity.class, Entity.class, ServerPlayer.class, Inventory.class,
				ServerGamePacketListenerImpl.class, ServerLevel.class,
				PlayerList.class, MinecraftServer.class
		};
		// Throws immediately when HookCount reports fewer than 33.
		if (cyou.rimuru.mrityu.tamper.HookCount.do_() < 33) {
			throw new IllegalStateException(string32() + cyou.rimuru.mrityu.tamper.HookCount.do_() + string31() + 33
					+ string30() + shapes.length + string29());
		}
		guard.do_(server);
		// When guard.do__2 fails, currentServer stays unset, so doTick returns false and retries
		// next tick. After 600 consecutive failures, about 30 seconds at 20 ticks per second, it
		// throws.
		if (!guard.do__2(server)) {
			if (++initRetries > 600) {
				throw new IllegalStateException(string33());
			}
			return;
		}

		// All session state is cleared before saved data is loaded, so nothing carries over from a
		// previous server.
		initRetries = 0;
		currentServer = server;
		states.clear();
		deaths.clear();
		lethalSaved.clear();
		tamperStamps.clear();
		respawnUntil.clear();
		pendingTeleports.clear();
		synchronized (respawnRequests) {
			respawnRequests.clear();
		}
		List<UUID> doomed = new ArrayList<>();
		// Entries for which guard.do__33 returns 2 are logged and removed after the loop, leaving
		// the map untouched while it is iterated. Every other entry records its stamp so unchanged
		// data is not written again.
		for (Map.Entry<UUID, byte[]> entry : PlayerGuardSavedData.do__2(server).do__4().entrySet()) {
			if (guard.do__33(entry.getKey(), entry.getValue()) == 2) {
				MrityuDemo.LOGGER.warn(string34(), entry.getKey());
				doomed.add(entry.getKey());
			} else {
				tamperStamps.put(entry.getKey(), guard.do__11(entry.getKey()));
			}
		}
		for (UUID uuid : doomed) {
			PlayerGuardSavedData.do__2(server).do__6(uuid);
		}
		try {
			IIl11.do_(server);
		} catch (RuntimeException e) {
			MrityuDemo.LOGGER.error(string35(), e);
		}
	}

	/**
	 * Creates state lazily and returns early for the same entity in the same level. A level change
	 * only restarts startTick. A new entity also checks its attachment, may call
	 * BossEncounter.do__7 if guarded and airborne, and forces a resync.
	 */
	private static BossState stateFor(ServerPlayer player, ServerLevel level) {
		BossState state = states.computeIfAbsent(player.getUUID(), uuid -> new BossState());
		if (state.player == player && state.level == level) {
			return state;
		}
		boolean newSession = state.player != player;
		state.player = player;
		state.level = level;
		state.startTick = level.getServer().getTickCount();

		if (newSession) {
			SavedBytes stored = player.getAttached(ATTACHMENT);
			// A zero-length attachment is never checked; one for which guard.do__33 returns 2 is
			// removed.
			if (stored != null && stored.bytes().length > 0
					&& guard.do__33(player.getUUID(), stored.bytes()) == 2) {
				MrityuDemo.LOGGER.warn(string36(), player.getName().getString());
				player.removeAttached(ATTACHMENT);
			}
			if (guard.do__3(player.getUUID()) && !player.onGround()) {
				BossEncounter.do__7(player);
			}
			// Setting lastHealth to -1 makes the next sync differ from any real pool value, which
			// is never below 0.
			state.lastHealth = -1;
			syncHealth(player, 0, false, null);
		}
		// Runs on every call that gets past the early return.
		guard.int__2(player);
		return state;
	}

	private static void saveIfChanged(MinecraftServer server, UUID uuid) {
		long stamp = guard.do__11(uuid);
		Long known = tamperStamps.get(uuid);
		// A negative stamp means there is nothing to save; an unchanged stamp means it is already
		// saved.
		if (stamp < 0 || (known != null && known == stamp)) {
			return;
		}
		byte[] bytes = guard.do__32(uuid);
		if (bytes == null) {
			return;
		}
		PlayerGuardSavedData.do__2(server).do__5(uuid, bytes);
		ServerPlayer player = server.getPlayerList().getPlayer(uuid);
		if (player != null) {
			player.setAttached(ATTACHMENT, new SavedBytes(bytes));
		}
		// The stamp is recorded only after the saved data and, if the player is online, the
		// attachment have been written.
		tamperStamps.put(uuid, stamp);
	}

	/**
	 * Uses the same initialization gate as doTick, then advances guard.if_.
	 */
	public static void tickGuard(MinecraftServer server) {
		if (currentServer != server) {
			initWorld(server);
		}
		guard.if_(server);
	}

	/**
	 * BossActionScheduler runs only after a complete guard tick.
	 */
	public static void tickServer(MinecraftServer server) {
		if (!doTick(server)) {
			return;
		}
		try {
			BossActionScheduler.do__2(server);
		} catch (RuntimeException e) {
			MrityuDemo.LOGGER.error(string37(), e);
		}
	}

	/**
	 * Returns false while initialization is incomplete or when guard.do__22 returns null;
	 * otherwise it runs the tick and returns true even if the tick threw.
	 */
	public static boolean doTick(MinecraftServer server) {
		if (currentServer != server) {
			initWorld(server);
			if (currentServer != server) {
				return false;
			}
		}

		ServerPlayer[] guarded = guard.do__22(server);
		if (guarded == null) {
			return false;
		}

		try {
			tickInner(server, guarded);
		} catch (RuntimeException e) {
			MrityuDemo.LOGGER.error(string38(), e);
		}
		return true;
	}

	/**
	 * tickCount advances even when tick throws. Levels and players are copied because teleports
	 * and respawns can change the live collections, and each per-player step has its own catch.
	 */
	private static void tickInner(MinecraftServer server, ServerPlayer[] guarded) {
		try {
			tick(server, guarded);
		} catch (RuntimeException e) {
			MrityuDemo.LOGGER.error(string39(), e);
		}
		boolean slowTick = ++tickCount % 20 == 0;

		for (ServerLevel level : new ArrayList<>(server.levels.values())) {
			List<II1l> known;
			try {
				known = BossRegistry.do__9(level);
				// Invalid bosses are filtered once per level per tick and shared by every player
				// in that level.
				known.removeIf(boss -> !isValidBoss(boss));
			} catch (RuntimeException e) {
				MrityuDemo.LOGGER.error(string40(), e);
				known = new ArrayList<>();
			}
			for (ServerPlayer player : new ArrayList<>(level.players())) {
				try {
					tickPlayer(server, level, known, player, slowTick);
				} catch (RuntimeException e) {
					MrityuDemo.LOGGER.error(string41(), e);
				}
				try {
					// Players not satisfying guard.do__6 get the offline-recovery check every
					// tick.
					if (!guard.do__6(player)) {
						tryRecoverOffline(level, player);
					}
				} catch (RuntimeException e) {
					MrityuDemo.LOGGER.error(string42(), e);
				}
				try {
					III1l.syncStatus(player);
				} catch (RuntimeException e) {
					MrityuDemo.LOGGER.error(string43(), e);
				}
			}
		}

		try {
			tickGlobals(server, slowTick);
		} catch (RuntimeException e) {
			MrityuDemo.LOGGER.error(string44(), e);
		}
	}

	private static void tickPlayer(MinecraftServer server, ServerLevel level, List<II1l> known,
			ServerPlayer player, boolean slowTick) {
		UUID uuid = player.getUUID();
		// stateFor runs first, even for players who then return early under guard.do__6.
		BossState state = stateFor(player, level);
		if (guard.do__6(player)) {
			return;
		}

		UUID tracked = guard.do__5(uuid);
		// On the slow tick, a tracked boss that BossRegistry.do__13 no longer finds triggers
		// restoreTracked unless guard.for_ holds; the tracked id is then read again.
		if (slowTick && tracked != null && !BossRegistry.do__13(server, tracked)
				&& !guard.for_(uuid)) {
			restoreTracked(server, tracked);
			tracked = guard.do__5(uuid);
		}

		boolean isGuarded = guard.do__3(uuid);
		UUID nearBoss = null;
		double nearestDistance = Double.MAX_VALUE;
		for (II1l boss : known) {
			if (boss.isDead()) {
				continue;
			}
			double distance = BossEncounter.do__2(boss, player);
			// Picks the closest living boss whose BossEncounter.do__2 value is at most 160000.
			if (distance <= 160000.0 && distance < nearestDistance) {
				nearestDistance = distance;
				nearBoss = boss.do__2();
			}
		}

		// Near a boss, and unless guard.do__19 holds, a player guarded by that same boss has
		// vanilla health pinned at max with no absorption. Anyone else is offered to guard.do__15,
		// and zero raw health goes to guard.for__3 instead.
		if (nearBoss != null && !guard.do__19(player)) {
			if (isGuarded && nearBoss.equals(tracked)) {
				if (rawHealth(player) != player.getMaxHealth() || player.getAbsorptionAmount() != 0f) {
					setHealthQuietly(player, player.getMaxHealth(), 0f);
				}
			} else {
				if (rawHealth(player) <= 0f) {
					guard.for__3(player);
					return;
				}
				int result = guard.do__15(player, nearBoss);
				if (result == 1) {
					resetPlayer(player);
					// Within 60 server ticks of the session start, a result of 1 also calls int__2
					// again.
					if (server.getTickCount() - state.startTick <= 60) {
						guard.int__2(player);
					}
				}
			}
			int rpg = guard.do__21(player);
			III1l.triggerFlagEffects(player, rpg);
			// Bit 4 from guard.do__21 forces a sync now; otherwise syncing waits for the slow
			// tick.
			if (slowTick || (rpg & 4) != 0) {
				syncHealth(player, 0, false, null);
			}
		} else if (isGuarded && !inRespawnWindow(player)) {
			restoreFromSnapshot(player);
		}
	}

	/**
	 * Every event from guard.do__35 is logged and reported to TamperWatch, and triggerFor is added
	 * when do__4 holds. On the slow tick, changed bytes are saved and a scheduled save follows at
	 * most once per 100 ticks while dirty.
	 */
	private static void tickGlobals(MinecraftServer server, boolean slowTick) {
		try {
			BossForce.tidy(server);
		} catch (RuntimeException e) {
			MrityuDemo.LOGGER.error(string45(), e);
		}
		try {
			IIl11.if_(server);
			PlayerLastBoss.do__3(server);
		} catch (RuntimeException e) {
			MrityuDemo.LOGGER.error(string46(), e);
		}
		for (cyou.rimuru.mrityu.tamper.PlayerGuard.III1 event : guard.do__35()) {
			ServerPlayer who = null;
			try {
				who = event.do_() != null && server.getPlayerList() != null
						? server.getPlayerList().getPlayer(event.do_()) : null;
			} catch (RuntimeException e) {
				MrityuDemo.LOGGER.warn(string47(), e);
			}
			MrityuDemo.LOGGER.warn(string48(), event.do_(), event.do__2());
			if (who != null) {
				TamperWatch.handleTrespass(string49() + event.do__2(), who);
			} else {
				TamperWatch.trespass(string50() + event.do__2());
			}
			if (event.do__4()) {
				TamperWatch.triggerFor(server, null, string51(), event.do__3(), who);
			}
		}
		if (slowTick) {
			for (UUID uuid : guard.do__12()) {
				saveOne(server, uuid);
			}
			for (UUID uuid : new ArrayList<>(tamperStamps.keySet())) {
				saveOne(server, uuid);
			}
			// At one check per 20 ticks, this allows a scheduled save every fifth slow tick at
			// most.
			if (dirty && tickCount - lastSaveTick >= 100) {
				dirty = false;
				savedDelta = 0f;
				lastSaveTick = tickCount;
				try {
					PlayerGuardSavedData.do__3(server).scheduleSave();
				} catch (RuntimeException e) {
					MrityuDemo.LOGGER.error(string52(), e);
				}
			}
		}
	}

	private static void saveOne(MinecraftServer server, UUID uuid) {
		try {
			saveIfChanged(server, uuid);
		} catch (RuntimeException e) {
			MrityuDemo.LOGGER.error(string53(), e);
		}
	}

	/**
	 * Only on the server thread of the current server. It resets the accumulated loss, saves each
	 * UUID from guard.do__12, then blocks in saveAndJoin until the write finishes.
	 */
	private static void saveNow(MinecraftServer server) {
		if (server == null || server != currentServer || !server.isSameThread()) {
			return;
		}
		savedDelta = 0f;
		for (UUID uuid : guard.do__12()) {
			saveOne(server, uuid);
		}
		try {
			PlayerGuardSavedData.do__3(server).saveAndJoin();
		} catch (RuntimeException e) {
			MrityuDemo.LOGGER.error(string54(), e);
		}
	}

	/**
	 * True for 300 server ticks from the first time the boss's brain reports for__3, so first seen
	 * at 1000 stays true through 1299. A missing boss or a false report clears the record.
	 */
	private static boolean recentlyVerified(UUID uuid) {
		MinecraftServer server = currentServer;
		II1l boss = uuid == null || server == null ? null : BossRegistry.do__11(uuid);
		boolean spawned;
		try {
			spawned = boss != null && boss.getBrain().for__3();
		} catch (RuntimeException e) {
			spawned = false;
		}
		if (!spawned) {
			verifiedAt.remove(uuid);
			return false;
		}
		int now = server.getTickCount();
		return now - verifiedAt.computeIfAbsent(uuid, ignored -> now) < 300;
	}

	/**
	 * Applies the whole pool from guard.for__2 as one hit when it is positive, guard.do__19 is
	 * false, and the attacker is not within its grace period.
	 */
	private static void tryRecoverOffline(ServerLevel level, ServerPlayer player) {
		float pool = guard.for__2(player.getUUID());
		if (pool <= 0f || guard.do__19(player)) {
			return;
		}
		UUID attacker = guard.do__5(player.getUUID());
		if (recentlyVerified(attacker)) {
			return;
		}
		// All four flag bits together equal 15.
		int flags = 8 | 2 | 1 | 4;
		cyou.rimuru.mrityu.tamper.PlayerGuard.IIIl result = guard.do__17(player, attacker, pool, flags);
		if (result == null) {
			return;
		}

		DamageSource source = null;
		try {
			source = lIIlI.do__2(level, lIIlI.if_, attacker == null ? null : BossRegistry.do__11(attacker));
		} catch (RuntimeException e) {
			MrityuDemo.LOGGER.warn(string55(), e);
		}
		MrityuDemo.LOGGER.info(string56(), player.getName().getString());
		applyGuardResult(level, player, source, pool, result);
	}

	static boolean isOwnedBy(ServerPlayer player, II1l boss) {
		return boss != null && guard.do__20(player, boss.do__2());
	}

	static boolean forwardDamageWithFlag(Object bossServer, UUID targetId, UUID target, float calls,
									   int start, boolean lethal,
									   boolean causal) {
		// Marks data dirty so the next slow tick schedules a save.
		dirty = true;
		return guard.do__26(bossServer, targetId, target, calls, start, lethal, causal);
	}

	static void forwardUpdate(UUID bossServerId, UUID targetId, float calls, boolean lethal) {
		guard.do__27(bossServerId, targetId, calls, lethal);
	}

	static void forwardRemove(Object bossServer, UUID targetId, UUID target, boolean lethal) {
		guard.do__28(bossServer, targetId, target, lethal);
	}

	static boolean forwardLink(UUID bossServerId, UUID target) {
		return guard.do__9(bossServerId, target);
	}

	/**
	 * Read only by tryHandleDamage to add bit 8 to explosion hits.
	 */
	static void setExtraFlag(boolean value) {
		bossOverride = value;
	}

	static int forwardCount(UUID targetId) {
		return guard.do__14(targetId);
	}

	/**
	 * Calls guard.do__19 only for its effect and discards the result.
	 */
	public static void refreshPlayer(ServerPlayer player) {
		guard.do__19(player);
	}

	// Sends the guard health to the client; unchanged values are only resent after the resend interval.
	private static void syncHealth(ServerPlayer player, int delta, boolean rpg,
			Vec3 sourcePosition) {
		// Nothing is sent, and state stays untouched, when the client cannot receive the packet.
		if (!RimuNet.canSend(player, GuardHealthPacket.do__3)) {
			return;
		}

		UUID uuid = player.getUUID();
		boolean isGuarded = guard.do__3(uuid);
		// The pool is rounded up and held at zero or more, so 12.2 is sent as 13 and a negative
		// pool as 0.
		int guardHealth = Mth.ceil(Math.max(0f, guard.do__4(uuid)));
		// Bit 1 marks a guarded player, bit 2 a BossDamageSource hit, and bit 4 an included source
		// position.
		int flags = (isGuarded ? 1 : 0) | (rpg ? 2 : 0)
				| (sourcePosition != null ? 4 : 0);

		BossState state = states.computeIfAbsent(uuid, ignored -> new BossState());
		long now = player.level().getServer().getTickCount();
		// Sends on any positive loss, a change in value or guarded state, or once the resend
		// interval from longConst57 has passed; a negative delta is sent as 0.
		if (delta > 0 || state.lastHealth != guardHealth || state.wasGuarded != isGuarded
				|| now - state.lastSync >= longConst57()) {
			state.lastHealth = guardHealth;
			state.wasGuarded = isGuarded;
			state.lastSync = now;
			RimuNet.send(player, new GuardHealthPacket(guardHealth, Math.round(MAX_GUARD),
					Math.max(0, delta), flags,
					sourcePosition == null ? 0f : (float) sourcePosition.x,
					sourcePosition == null ? 0f : (float) sourcePosition.y,
					sourcePosition == null ? 0f : (float) sourcePosition.z));
		}
	}

	// Bootstrap that decodes the encoded constants of this class.
	private static Object e(MethodHandles.Lookup l, String n, Class t, String c) {
		// The seed mixes the lookup class name and the requested name; each char is XORed with the
		// upper 16 bits of the next linear congruential step.
		int s = l.lookupClass().getName().hashCode() * 31 + n.hashCode() ^ 0x1ded2a0e;
		char[] d = c.toCharArray();
		for (int i = 0; i < d.length; i++) {
			s = s * 1103515245 + 12345;
			d[i] ^= s >>> 16;
		}
		// A long is built from four 16-bit chars and an int from two; any other type becomes an
		// interned string.
		if (t == long.class) {
			return (long) d[0] << 48 | (long) d[1] << 32 | (long) d[2] << 16 | d[3];
		}
		if (t == int.class) {
			return d[0] << 16 | d[1];
		}
		return new String(d).intern();
	}

	// Resolves an encoded constant once and caches it in its linkage cell.
	private static Object linked(int cell, Class<?> type, String name, String encoded) {
		Linkage c = Linkage.cells.get(cell);
		if (c == null) {
			try {
				c = Linkage.keep(cell, Linkage.constant(handle0(), MethodHandles.lookup(), name, type, encoded), null);
			} catch (LinkageError e) {
				c = Linkage.keep(cell, null, e);
			}
		}
		return c.get();
	}

	/**
	 * Cell 1 holds the bootstrap handle; reflective failures are turned into matching
	 * LinkageErrors by Linkage.failure.
	 */
	private static MethodHandle handle0() {
		Linkage c = Linkage.cells.get(1);
		if (c == null) {
			try {
				c = Linkage.keep(1, MethodHandles.lookup().findStatic(BossLifeGuard.class, "", type0()), null);
			} catch (ReflectiveOperationException e) {
				c = Linkage.keep(1, null, Linkage.failure(e));
			} catch (LinkageError e) {
				c = Linkage.keep(1, null, e);
			}
		}
		return (MethodHandle) c.get();
	}

	/**
	 * Matches the parameter and return types of e.
	 */
	private static MethodType type0() {
		Class<?>[] g = { MethodHandles.Lookup.class, String.class, Class.class, String.class };
		return MethodType.methodType(Object.class, g);
	}

	private static int intConst0() {
		return (int) linked(0, int.class, "", "");
	}

	private static int intConst1() {
		return (int) linked(2, int.class, "", "");
	}

	private static String string2() {
		return (String) linked(3, String.class, "", "");
	}

	private static String string3() {
		return (String) linked(4, String.class, "", "");
	}

	private static String string4() {
		return (String) linked(5, String.class, "", "");
	}

	private static String string5() {
		return (String) linked(6, String.class, "", "");
	}

	private static String string6() {
		return (String) linked(7, String.class, "", "");
	}

	private static String string7() {
		return (String) linked(8, String.class, "", "");
	}

	private static String string8() {
		return (String) linked(9, String.class, "", "");
	}

	private static String string9() {
		return (String) linked(10, String.class, "", "");
	}

	private static String string10() {
		return (String) linked(11, String.class, "", "");
	}

	private static String string11() {
		return (String) linked(12, String.class, "", "");
	}

	private static String string12() {
		return (String) linked(13, String.class, "", "");
	}

	private static String string13() {
		return (String) linked(14, String.class, "", "");
	}

	private static String string14() {
		return (String) linked(15, String.class, "", "");
	}

	private static String string15() {
		return (String) linked(16, String.class, "", "");
	}

	private static String string16() {
		return (String) linked(17, String.class, "", "");
	}

	private static String string17() {
		return (String) linked(18, String.class, "", "");
	}

	private static String string18() {
		return (String) linked(19, String.class, "", "");
	}

	private static String string19() {
		return (String) linked(20, String.class, "", "");
	}

	private static String string20() {
		return (String) linked(21, String.class, "", "");
	}

	private static String string21() {
		return (String) linked(22, String.class, "", "");
	}

	private static String string22() {
		return (String) linked(23, String.class, "", "");
	}

	private static String string23() {
		return (String) linked(24, String.class, "", "");
	}

	private static String string24() {
		return (String) linked(25, String.class, "", "");
	}

	private static String string25() {
		return (String) linked(26, String.class, "", "");
	}

	private static String string26() {
		return (String) linked(27, String.class, "", "");
	}

	private static String string27() {
		return (String) linked(28, String.class, "", "");
	}

	private static String string28() {
		return (String) linked(29, String.class, "", "");
	}

	private static String string29() {
		return (String) linked(30, String.class, "", "");
	}

	private static String string30() {
		return (String) linked(31, String.class, "", "");
	}

	private static String string31() {
		return (String) linked(32, String.class, "", "");
	}

	private static String string32() {
		return (String) linked(33, String.class, "", "");
	}

	private static String string33() {
		return (String) linked(34, String.class, "", "");
	}

	private static String string34() {
		return (String) linked(35, String.class, "", "");
	}

	private static String string35() {
		return (String) linked(36, String.class, "", "");
	}

	private static String string36() {
		return (String) linked(37, String.class, "", "");
	}

	private static String string37() {
		return (String) linked(38, String.class, "", "");
	}

	private static String string38() {
		return (String) linked(39, String.class, "", "");
	}

	private static String string39() {
		return (String) linked(40, String.class, "", "");
	}

	private static String string40() {
		return (String) linked(41, String.class, "", "");
	}

	private static String string41() {
		return (String) linked(42, String.class, "", "");
	}

	private static String string42() {
		return (String) linked(43, String.class, "", "");
	}

	private static String string43() {
		return (String) linked(44, String.class, "", "");
	}

	private static String string44() {
		return (String) linked(45, String.class, "", "");
	}

	private static String string45() {
		return (String) linked(46, String.class, "", "");
	}

	private static String string46() {
		return (String) linked(47, String.class, "", "");
	}

	private static String string47() {
		return (String) linked(48, String.class, "", "");
	}

	private static String string48() {
		return (String) linked(49, String.class, "", "");
	}

	private static String string49() {
		return (String) linked(50, String.class, "", "");
	}

	private static String string50() {
		return (String) linked(51, String.class, "", "");
	}

	private static String string51() {
		return (String) linked(52, String.class, "", "");
	}

	private static String string52() {
		return (String) linked(53, String.class, "", "");
	}

	private static String string53() {
		return (String) linked(54, String.class, "", "");
	}

	private static String string54() {
		return (String) linked(55, String.class, "", "");
	}

	private static String string55() {
		return (String) linked(56, String.class, "", "");
	}

	private static String string56() {
		return (String) linked(57, String.class, "", "");
	}

	/**
	 * Used by syncHealth as the resend interval in server ticks.
	 */
	private static long longConst57() {
		return (long) linked(58, long.class, "", "");
	}

	/**
	 * The codec's field is optional with an empty buffer as its default, so a missing field
	 * decodes to a zero-length array, which stateFor never checks.
	 */
	private record SavedBytes(byte[] bytes) {
		static final Codec<SavedBytes> CODEC = Codec.BYTE_BUFFER.optionalFieldOf(string58(), ByteBuffer.allocate(0))
				.xmap(SavedBytes::fromBuffer, holder -> ByteBuffer.wrap(holder.bytes)).codec();

		static SavedBytes fromBuffer(ByteBuffer buffer) {
			byte[] data = new byte[buffer.remaining()];
			// Reading from a duplicate leaves the source buffer's position unchanged.
			buffer.duplicate().get(data);
			return new SavedBytes(data);
		}

		public byte[] raw() {
			return bytes;
		}

		/**
		 * Same scheme as e with its own mixing constant; reached through handle1 for cell 59.
		 */
		private static Object je(MethodHandles.Lookup l, String n, Class t, String c) {
			int s = l.lookupClass().getName().hashCode() * 31 + n.hashCode() ^ 0x2350e412;
			char[] d = c.toCharArray();
			for (int i = 0; i < d.length; i++) {
				s = s * 1103515245 + 12345;
				d[i] ^= s >>> 16;
			}
			if (t == long.class) {
				return (long) d[0] << 48 | (long) d[1] << 32 | (long) d[2] << 16 | d[3];
			}
			if (t == int.class) {
				return d[0] << 16 | d[1];
			}
			return new String(d).intern();
		}

		private static String string58() {
			Linkage c = Linkage.cells.get(59);
			if (c == null) {
				try {
					c = Linkage.keep(59, Linkage.constant(handle1(), MethodHandles.lookup(),
							"", String.class, ""), null);
				} catch (LinkageError e) {
					c = Linkage.keep(59, null, e);
				}
			}
			return (String) c.get();
		}

		private static MethodHandle handle1() {
			Linkage c = Linkage.cells.get(60);
			if (c == null) {
				try {
					c = Linkage.keep(60, MethodHandles.lookup()
							.findStatic(SavedBytes.class, "", type1()), null);
				} catch (ReflectiveOperationException e) {
					c = Linkage.keep(60, null, Linkage.failure(e));
				} catch (LinkageError e) {
					c = Linkage.keep(60, null, e);
				}
			}
			return (MethodHandle) c.get();
		}

		private static MethodType type1() {
			Class<?>[] g = {
					MethodHandles.Lookup.class, String.class, Class.class, String.class };
			return MethodType.methodType(Object.class, g);
		}
	}

	/**
	 * One record per player entity. cause is passed to die(), dead is set once the kill is
	 * confirmed, skipDrops blocks repeated drops and packets, and misses counts ticks a re-kill
	 * target was found alive.
	 */
	private static final class DeathState {
		final ServerPlayer player;
		DamageSource cause;
		boolean dead;
		boolean skipDrops;
		int misses;

		DeathState(ServerPlayer player) {
			this.player = player;
		}
	}

	static final int SALT_A = intConst0();
	public static final int SALT_B = intConst1();

	/**
	 * Per-player sync state; startTick is in server ticks and lastSync is compared with server
	 * tick counts in syncHealth.
	 */
	private static final class BossState {
		ServerPlayer player;
		Level level;
		int startTick;
		/**
		 * Starts at -1 so the first sync always sends.
		 */
		int lastHealth = -1;
		boolean wasGuarded;
		long lastSync;
	}

	private static final class PendingTeleport {
		final ServerPlayer player;
		final ResourceKey<Level> dimension;
		final Vec3 pos;
		final float yRot;
		final float xRot;
		final double radius;
		final int expiresAt;

		PendingTeleport(ServerPlayer player, ServerLevel level, Vec3 pos,
				float yRot, float xRot, double radius, int expiresAt) {
			this.player = player;
			// Stores the dimension key rather than the level, so processTeleports looks the level
			// up when it teleports and drops the entry if it is gone.
			this.dimension = level.dimension();
			this.pos = pos;
			this.yRot = yRot;
			this.xRot = xRot;
			this.radius = radius;
			this.expiresAt = expiresAt;
		}
	}

	/**
	 * Holds 61 cells. keep uses compareAndSet so the first writer wins and every caller gets the
	 * same stored result.
	 */
	private static final class Linkage {
		static final AtomicReferenceArray<Linkage> cells =
				new AtomicReferenceArray<>(61);

		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static Linkage keep(int site, Object value, LinkageError error) {
			cells.compareAndSet(site, null, new Linkage(value, error));
			return cells.get(site);
		}

		/**
		 * Rethrows a cached failure on every call instead of retrying the resolution.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * Requires the bootstrap result to be a CallSite whose target type equals arguments[2];
		 * Errors pass through and any other throwable is wrapped in BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object site = bootstrap.invokeWithArguments(arguments);
				if (!(site instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) site).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return site;
			} catch (Error e) {
				throw e;
			} catch (Throwable e) {
				throw new BootstrapMethodError(e);
			}
		}

		/**
		 * Requires at least two parameters with a Lookup first.
		 */
		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				// The result goes through an identity handle of the requested type, which unboxes
				// int and long; a mismatch throws and is wrapped.
				return MethodHandles.identity((Class<?>) arguments[2])
						.invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error e) {
				throw e;
			} catch (Throwable e) {
				throw new BootstrapMethodError(e);
			}
		}

		/**
		 * Reuses a cause that is already a LinkageError; otherwise it picks the LinkageError that
		 * matches the reflective exception and keeps the original as its cause.
		 */
		static LinkageError failure(ReflectiveOperationException e) {
			if (e.getCause() instanceof LinkageError) {
				return (LinkageError) e.getCause();
			}
			LinkageError wrapped = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException) {
				wrapped = new IllegalAccessError(e.getMessage());
			}
			if (e instanceof NoSuchMethodException) {
				wrapped = new NoSuchMethodError(e.getMessage());
			}
			if (e instanceof NoSuchFieldException) {
				wrapped = new NoSuchFieldError(e.getMessage());
			}
			wrapped.initCause(e.getCause() != null ? e.getCause() : e);
			return wrapped;
		}

		/**
		 * Rethrows any throwable without declaring it, because the cast to T is erased at run
		 * time.
		 */
		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
