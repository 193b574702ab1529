/*
 * Server-side boss entity whose health, shield, tier, static level and several timestamps are
 * mirrored from a per-UUID record held by SharedVault.do__8: the getters prefer that record
 * whenever tamperState is set, and applyTamperState copies it back into the local fields after
 * each change made through the vault. createInternal builds a boss from a BossRecord, checks it
 * against the vault, and restores the phase and any death countdown in progress. Each server tick
 * (case__2) reloads the record, settles a queued reward, then either runs the drop and completion
 * countdown or drives the brain, the combat flag and the knockback drift. Damage enters through
 * do__5 and do__6 into tryHit, which filters, reduces and caps it, has the vault apply it, reads
 * back the shield change and broadcasts a hit packet; tier 4 and above goes through attemptAttack
 * instead. do__7 and if__4 write and read the same fields in the same order to sync clients.
 */
package cyou.rimuru.mrityu.boss;

import cyou.rimuru.mrityu.Il1lI.I1I1l;
import cyou.rimuru.mrityu.Il1lI.ModItems;
import cyou.rimuru.mrityu.MrityuDemo;
import cyou.rimuru.rimulib.net.RimuNet;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.server.MinecraftServer;

/**
 * A single boss entity type with a fixed 9 by 24 box; it keeps local copies of its vitals for
 * clients and for the case where no vault record is attached.
 */
public final class II1l extends BossBase {
	public static final float WIDTH = 9.0F;
	public static final float HEIGHT = 24.0F;
	public static final float EYE_HEIGHT = 18.11051F;
	public static final double BASE_HEALTH = 2000.0;
	/**
	 * Per-hit cap factor: tryHit limits a hit to getMaxHealth() / 60, so a 2000 health boss takes
	 * at most about 33.33 per hit.
	 */
	public static final float ONE_SIXTIETH = 0.016666668F;
	/**
	 * Multiplier for the tier 1 threshold in getTierFraction; QUARTER gives the tier 2 threshold.
	 */
	public static final float HALF = 0.5F;
	public static final float QUARTER = 0.25F;
	/**
	 * Resolved once at class load through the Linkage cell for slot 0; each CONST_n and each
	 * initial value below reads its own cell.
	 */
	public static final int CONST_0 = decodeInt0();
	public static final double TWO = 2.0;
	public static final long CONST_1 = decodeLong1();
	public static final int CONST_2 = decodeInt2();
	/**
	 * Base of the armor-like reduction in reduceDamage, which subtracts a quarter of the raw
	 * damage from it.
	 */
	private static final float ARMOR_REFERENCE = 12.0F;
	private static final float HEIGHT_PAD = 8.0F;
	public static final int CONST_3 = decodeInt3();
	/**
	 * Local offset in the model's frame; getDropPosition rotates it by the current yaw and adds it
	 * to the boss position to place drops and experience.
	 */
	public static final Vec3 DROP_OFFSET = vec(cyou.rimuru.mrityu.boss.rig.ModelAnchors.do__2);
	public static final Vec3 ALT_OFFSET = vec(cyou.rimuru.mrityu.boss.rig.ModelAnchors.if__2);
	public static final int CONST_4 = decodeInt4();
	public static final int CONST_5 = decodeInt5();
	public static final int CONST_6 = decodeInt6();
	public static final int CONST_7 = decodeInt7();
	public static final int CONST_8 = decodeInt8();
	public static final int CONST_9 = decodeInt9();
	public static final int CONST_10 = decodeInt10();
	static final int CONST_11 = decodeInt11();
	static final int CONST_12 = decodeInt12();
	static final int CONST_13 = decodeInt13();
	public static final int CONST_14 = decodeInt14();
	public static final float ONE_F = 1.0F;
	public static final int CONST_15 = decodeInt15();
	public static final int CONST_16 = decodeInt16();
	/**
	 * Local vitals; these are the source of truth only when tamperState is null, as on a client
	 * filled by if__4, and are otherwise overwritten from the vault by applyTamperState.
	 */
	private float health = 2000.0F;
	private float shield = 2000.0F;
	private int tier = 1;
	/**
	 * -1 means no action. do__7 sends it plus one so the varint is never negative, and if__4
	 * subtracts one again.
	 */
	private int actionType = -1;
	private long actionTick;
	private int actionArg = -1;
	/**
	 * Set together with pendingTick by setPending; pendingTick keeps the game time as an int.
	 */
	private int pendingCount;
	private int pendingTick;
	/**
	 * isStarting and getStartProgress treat a negative value as no start in progress; tryActivate
	 * and startCharge replace it with the current game time.
	 */
	private long startTick = decodeLong17();
	/**
	 * Network id of the focused entity, or -1 for none; written through setTargetEntity and sent
	 * plus one.
	 */
	private int targetId = -1;
	private long readyTick = decodeLong18();
	/**
	 * Bit set sent as one byte. Bits seen in this class: 2 immunity, 4 and 0x20 block break_, 8
	 * combat window, 0x10 mirrored from the vault, 0x40 the lock state.
	 */
	private int flags;
	/**
	 * 0, 1 or 2; createInternal restores it, maybeAdvancePhase moves 0 to 1 and advancePhase moves
	 * 1 to 2. Other values are mapped to 0 on load.
	 */
	private int phase;
	private int staticLevel;
	private long savedTick;
	private long nextEngageTick = decodeLong19();
	/**
	 * Game time of the last deflected or bounced hit, compared by wasHitThisTick.
	 */
	private long lastHitTick = decodeLong20();
	/**
	 * Four longs sent raw in do__7; within this class they are written only from the sync buffer
	 * in if__4.
	 */
	private final long[] dataSlots = new long[4];
	private final BossBrain brain = new BossBrain(this);
	private DamageSource damageSource;
	/**
	 * Per-tick displacement applied and decayed by applyKnockback; setKnockback and the place
	 * methods reset it.
	 */
	private Vec3 knockback = Vec3.ZERO;
	/**
	 * Last living attacker; getTarget drops it once it dies or 100 ticks pass without a new hit,
	 * measured with targetTick against catch_.
	 */
	private LivingEntity target;
	private int targetTick = decodeInt21();
	/**
	 * Non-null only during the drop release in tickDrops, so spawnDrop can collect the item
	 * entities created in that window.
	 */
	private List<ItemEntity> droppedItems;
	/**
	 * The vault record for this boss's UUID; when null, the entity falls back to the local fields.
	 */
	private cyou.rimuru.mrityu.tamper.TamperVault.IIII tamperState;
	private boolean awaitingReward;
	/**
	 * Set whenever the phase changes or a boss is built, so callers know a resync is needed.
	 */
	boolean needsSync;
	boolean flag;
	boolean extraFlag;
	/**
	 * Set near the end of the death countdown once the vault allows drops; it freezes the
	 * countdown until the drops are released.
	 */
	private boolean dropPending;
	/**
	 * Player kept from queueReward until the vault confirms the reward in case__2.
	 */
	private ServerPlayer rewardPlayer;
	ResourceKey<Level> dimensionKey;
	public long spawnTick;

	/**
	 * Expects an array of at least three numbers, read as x, y and z.
	 */
	private static Vec3 vec(double[] p) {
		return new Vec3(p[0], p[1], p[2]);
	}

	/**
	 * Bare constructor: no vault record is attached, so every getter reads the local fields until
	 * createInternal or initTamper sets tamperState.
	 */
	public II1l(Level level, UUID uuid, int spawnerId) {
		super(level, uuid, spawnerId);
	}

	/**
	 * Passes no anchor, so a fresh record is saved to NBT at once and keeps its stored dimension
	 * and position.
	 */
	static II1l create(MinecraftServer server, BossRecord data, int spawnerId) {
		return createInternal(server, data, spawnerId, null, null);
	}

	/**
	 * Builds a boss from a saved record. The vault first checks the record's HMAC; a return of 0
	 * marks it fresh, any other value is logged, and 2 raises a separate flag. It returns null
	 * when the vault has no record for the UUID. The anchor level and position replace the stored
	 * ones only for a fresh record, and the NBT save is skipped when an anchor is given. After the
	 * entity is placed and registered, the tier may be seeded, the death timer is restored and the
	 * brain and phase are reloaded.
	 */
	static II1l createInternal(MinecraftServer server, BossRecord data,
			int spawnerId, ServerLevel anchorLevel, Vec3 anchorPos) {
		byte[] hmac = data.do_();
		int init = cyou.rimuru.mrityu.tamper.SharedVault.do__8.do__18(data.do__4, data.do__11, hmac, data.for__2);
		cyou.rimuru.mrityu.tamper.TamperVault.IIII state = cyou.rimuru.mrityu.tamper.SharedVault.do__8.do__19(data.do__4);
		if (state == null) return null;
		boolean fresh = init == 0;
		if (fresh && anchorLevel == null) TamperState.saveNbt(data);
		if (!fresh) {
			TamperWatch.recordFlag(data.do__4, init == 2);
			if (!TamperState.noLegacyNames()) data.do__2(server);
		}
		if (anchorLevel != null && fresh) {
			data.do__5 = anchorLevel.dimension();
			data.do__6 = anchorPos;
		}
		data.if_(server);

		II1l boss = new II1l(data.do__5(server), data.do__4, spawnerId);
		boss.new_(data.do__6);
		boss.if__3(data.do__7);
		boss.char__2 = data.do__7;
		boss.enum_ = data.do__7;
		boss.tamperState = state;
		boss.registerWithTamper();

		// A fresh record with data.int_ set whose vault state is not yet dead is put back to tier
		// 1. Otherwise a fresh record's stored tier is applied only when it lies between 1 and the
		// vault's current tier, so loading never raises the tier.
		if (fresh && data.int_ && !state.for_()) {
			cyou.rimuru.mrityu.tamper.SharedVault.do__8.do__26(data.do__4, 1);
		} else if (fresh && data.if__4 > 0 && data.if__4 <= boss.tamperState.do__2()) {
			cyou.rimuru.mrityu.tamper.SharedVault.do__8.do__26(data.do__4, data.if__4);
		}
		boss.applyTamperState();
		// Restores the death countdown, clamped to 0..240, and moves actionTick back by the same
		// amount so the death action looks already in progress. For example, for__3 = 100 at game
		// time 5000 gives const_ = 100 and actionTick = 4900.
		if (boss.isDead()) {
			boss.const_ = Mth.clamp(data.for__3, 0, 240);
			boss.setAction(BossActionKind.if_);
			boss.actionTick -= boss.const_;
		}
		// A start tick of 0 lies far in the past, so isStarting is false and getStartProgress
		// reports full progress for a boss reloaded at tier 2 or above.
		if (boss.getTier() >= 2) boss.startTick = 0L;

		boss.brain.do__55(data.do__10, fresh && data.if__3);
		// Any saved phase other than 1 or 2 becomes 0. Phase 1 is kept only for a fresh record
		// whose vault still reports int_; otherwise it moves to 2.
		boss.phase = data.int__2 != 1 && data.int__2 != 2 ? 0 : data.int__2;
		if (boss.phase == 1 && (!fresh || !cyou.rimuru.mrityu.tamper.SharedVault.do__8.int_(data.do__4))) {
			boss.phase = 2;
		}
		boss.needsSync = true;
		return boss;
	}

	/**
	 * Copies the vault record into the local fields that do__7 sends, so it must run after every
	 * vault call that changes state. Flag 0x10 mirrors the vault, and flag 0x40 follows isLocked,
	 * which itself reads the phase and the vault.
	 */
	private void applyTamperState() {
		cyou.rimuru.mrityu.tamper.TamperVault.IIII s = tamperState;
		if (s == null) return;
		health = s.if_();
		shield = s.do_();
		tier = s.do__2();
		staticLevel = s.if__2();
		setFlag(16, s.do__3());
		setFlag(64, isLocked());
	}

	/**
	 * Fetches the vault's current record by UUID. If the vault now holds a different object than
	 * the one cached, the cached reference is swapped and the change is reported before the fields
	 * are refreshed.
	 */
	private void reloadTamperState() {
		cyou.rimuru.mrityu.tamper.TamperVault.IIII current = cyou.rimuru.mrityu.tamper.SharedVault.do__8.do__19(do__2());
		if (current != tamperState) {
			tamperState = current;
			TamperWatch.trespass(decodeString22());
		}
		applyTamperState();
	}

	/**
	 * Pushes the current dimension and position into the vault. It only works on a server level
	 * with a record attached.
	 */
	private void registerWithTamper() {
		if (tamperState == null || !(do__8() instanceof ServerLevel serverLevel)) return;
		cyou.rimuru.mrityu.tamper.SharedVault.do__8.do__21(do__2(), serverLevel, do__10(), if_(), for_());
	}

	/**
	 * Makes the vault's record win over the entity. An unregistered record is simply
	 * re-registered. Otherwise, a different dimension switches the entity's level to the recorded
	 * one when the server has it, and a different position snaps the entity back to the recorded
	 * coordinates, mirrors them into the three position fields and increments false_, with each
	 * case reported.
	 */
	void checkDimension() {
		if (tamperState == null || !(do__8() instanceof ServerLevel serverLevel)) return;
		if (!tamperState.try_()) {
			registerWithTamper();
			return;
		}
		if (tamperState.do__4() != null && tamperState.do__4() != serverLevel.dimension()) {
			ServerLevel targetLevel = serverLevel.getServer().getLevel(tamperState.do__4());
			if (targetLevel != null) {
				do__3 = targetLevel;
				TamperWatch.trespass(decodeString23());
			}
		}
		if (tamperState.do__5() != do__10() || tamperState.if__4() != if_() || tamperState.for__2() != for_()) {
			super.do__14(tamperState.do__5(), tamperState.if__4(), tamperState.for__2());
			for_ = tamperState.do__5();
			int_ = tamperState.if__4();
			new_ = tamperState.for__2();
			false_++;
			TamperWatch.trespass(decodeString24());
		}
	}

	/**
	 * Moves the entity, then registers the new position with the vault. If the vault still holds
	 * another position afterwards, the vault's position is applied on top.
	 */
	@Override
	public void do__14(double x, double y, double z) {
		super.do__14(x, y, z);
		if (tamperState == null) return;
		registerWithTamper();
		if (tamperState.try_() &&
				(tamperState.do__5() != do__10() || tamperState.if__4() != if_() || tamperState.for__2() != for_())) {
			super.do__14(tamperState.do__5(), tamperState.if__4(), tamperState.for__2());
		}
	}

	/**
	 * Compares against the vault's recorded dimension key; it is false whenever no record is
	 * attached.
	 */
	boolean isInDimension(ResourceKey<Level> dim) {
		return tamperState != null && tamperState.do__4() == dim;
	}

	/**
	 * Reports the vault record's if__3 state. case__2 also uses that state to keep a queued reward
	 * valid and to allow brain.if__6.
	 */
	public boolean isTampered() {
		return tamperState != null && tamperState.if__3();
	}

	boolean isTamperRegistered() {
		return cyou.rimuru.mrityu.tamper.SharedVault.do__8.try_(do__2());
	}

	boolean isTamperCurrent() {
		return tamperState != null && tamperState == cyou.rimuru.mrityu.tamper.SharedVault.do__8.do__19(do__2());
	}

	/**
	 * The overrides below fix the entity's type-level values: a 9 wide, 24 high box with its eye
	 * at about 18.1.
	 */
	@Override
	public int do__3() {
		return 0;
	}

	@Override
	public float do__4() {
		return WIDTH;
	}

	@Override
	public float if__2() {
		return HEIGHT;
	}

	@Override
	public float for__2() {
		return EYE_HEIGHT;
	}

	@Override
	public boolean int__2() {
		return true;
	}

	/**
	 * Alive means neither try_ nor dead; isAlive, queueReward and break_ rely on this.
	 */
	@Override
	public boolean new__2() {
		return !try_() && !isDead();
	}

	/**
	 * While the vault suspends this UUID, the entity never reports the base state even if the
	 * superclass does.
	 */
	@Override
	public boolean try_() {
		return super.try_() && !isSuspended();
	}

	/**
	 * While suspended, the call is reported and the superclass behavior is skipped.
	 */
	@Override
	public void if__9() {
		if (isSuspended()) {
			TamperWatch.report(this, decodeString25(), null);
			return;
		}
		super.if__9();
	}

	private boolean isSuspended() {
		return tamperState != null && cyou.rimuru.mrityu.tamper.SharedVault.do__8.new_(do__2());
	}

	/**
	 * With a vault record, death is the vault's own state; without one, the boss is dead once
	 * shield, not health, reaches zero.
	 */
	public boolean isDead() {
		return tamperState != null ? tamperState.for_() : shield <= 0.0F;
	}

	public boolean isAlive() { return new__2(); }

	public double distanceTo(Vec3 pos) { return do__11().distanceTo(pos); }

	/**
	 * Tier span clamped to at least 1: getTierValue minus getTierFraction. For max health 2000,
	 * tier 1 gives 2000 - 1000 = 1000, tier 2 gives 1000 - 500 = 500, tier 3 gives 500 - 1 = 499,
	 * and tier 4 gives 1 - 0 = 1.
	 */
	public float getPower(int tier) {
		return Math.max(1.0F, getTierValue(tier) - getTierFraction(tier));
	}

	/**
	 * Rounds power × 1000 to the nearest power of two on a log2 scale, with exponent at least 1.
	 * For power 1000: log2(1,000,000) ≈ 19.93 rounds to 20, giving 1 << 20 = 1,048,576.
	 */
	public long getTierWindow(int tier) {
		return 1L << (int) Math.max(1L, Math.round(Math.log(getPower(tier) * 1000.0) / Math.log(2.0)));
	}

	/**
	 * Window divided by power; for power 1000 this is 1,048,576 / 1000 = 1048.576.
	 */
	public double getTierRatio(int tier) {
		return (double) getTierWindow(tier) / getPower(tier);
	}

	public float getHealth() {
		return tamperState != null ? tamperState.if_() : health;
	}

	/**
	 * Returns the current health value, so the health field serves as the scale for the tier
	 * thresholds and the per-hit cap, and configureWithStart keeps it at least 1.
	 */
	public float getMaxHealth() {
		return getHealth();
	}

	public float getShield() {
		return tamperState != null ? tamperState.do_() : shield;
	}

	public int getTier() {
		return tamperState != null ? tamperState.do__2() : tier;
	}

	public long getReadyTick() {
		return readyTick;
	}

	public boolean hasFlag20() {
		return (flags & 0x20) != 0;
	}

	/**
	 * Without a vault record this is just bit 0x40. With one, it is true only in phase 1 while the
	 * vault's new_ holds.
	 */
	public boolean isLocked() {
		if (tamperState == null) return (flags & 0x40) != 0;
		return phase == 1 && tamperState.new_();
	}

	/**
	 * Status for callers: 1 when locked, otherwise 0 in phase 0 and 2 in any later phase.
	 */
	int getStatusCode() {
		return isLocked() ? 1 : (phase == 0 ? 0 : 2);
	}

	/**
	 * Moves phase 0 to 1 once the vault reports int_ for this UUID; nothing happens when
	 * l11I.reportTrespass returns true.
	 */
	void maybeAdvancePhase() {
		if (l11I.reportTrespass(decodeString26())) return;
		if (phase == 0 && cyou.rimuru.mrityu.tamper.SharedVault.do__8.int_(do__2())) {
			phase = 1;
			needsSync = true;
		}
	}

	/**
	 * One-way move from phase 1 to 2; tryHit calls it after a player deals real damage.
	 */
	void advancePhase() {
		if (phase != 1) return;
		phase = 2;
		needsSync = true;
		TamperWatch.LOGGER.info(decodeString27());
	}

	public boolean hasFlag4() {
		return (flags & 4) != 0;
	}

	/**
	 * Immune while bit 2 is set, during the start window, or once dead; tryHit rejects hits in any
	 * of these states.
	 */
	public boolean isImmune() {
		return (flags & 2) != 0 || isStarting() || isDead();
	}

	/**
	 * Valid slots are 0 to 3; any other index throws.
	 */
	public long getDataSlot(int slot) {
		return dataSlots[slot];
	}

	/**
	 * HP threshold that ends each tier: half of max health after tier 1, a quarter after tier 2, 1
	 * after tier 3, and 0 for anything else.
	 */
	public float getTierFraction(int tier) {
		return switch (tier) {
			case 1 -> getMaxHealth() * HALF;
			case 2 -> getMaxHealth() * QUARTER;
			case 3 -> 1.0F;
			default -> 0.0F;
		};
	}

	/**
	 * Upper bound of a tier: full max health for tier 1 or below, otherwise the previous tier's
	 * threshold.
	 */
	public float getTierValue(int tier) {
		return tier <= 1 ? getMaxHealth() : getTierFraction(tier - 1);
	}

	/**
	 * actionType -1 is passed through as is, so BossActionKind.do__2 decides what no action maps
	 * to.
	 */
	public BossActionKind currentAction() {
		return BossActionKind.do__2(actionType);
	}

	public long getActionTick() {
		return actionTick;
	}

	public int getActionArg() {
		return actionArg;
	}

	public int getPendingCount() {
		return pendingCount;
	}

	public int getPendingTick() {
		return pendingTick;
	}

	public long getStartTick() {
		return startTick;
	}

	public int getTargetId() {
		return targetId;
	}

	/**
	 * Stores the ordinal and the current game time, and clears the argument, so setGotoAction has
	 * to set its argument after this call.
	 */
	void setAction(BossActionKind action) {
		actionType = action == null ? -1 : action.ordinal();
		actionTick = do__8().getGameTime();
		actionArg = -1;
	}

	void setGotoAction(int arg) {
		setAction(BossActionKind.goto_);
		actionArg = arg;
	}

	/**
	 * The game time is cast to int, so pendingTick wraps once game time passes Integer.MAX_VALUE.
	 */
	void setPending(int count) {
		pendingCount = count;
		pendingTick = (int) do__8().getGameTime();
	}

	void setTargetEntity(Entity e) {
		targetId = e == null ? -1 : e.getId();
	}

	/**
	 * Only when the vault allows it for this UUID: the start window opens now, readyTick takes its
	 * preset value, and the registry is told.
	 */
	boolean tryActivate() {
		if (!cyou.rimuru.mrityu.tamper.SharedVault.do__8.byte_(do__2())) return false;
		applyTamperState();
		startTick = do__8().getGameTime();
		readyTick = decodeLong28();
		BossRegistry.do__14(this);
		return true;
	}

	/**
	 * The tier is clamped to 1..4 before the vault applies it, so 0 becomes 1 and 7 becomes 4. The
	 * start window restarts and any pending count is cleared.
	 */
	void startCharge(int tier) {
		cyou.rimuru.mrityu.tamper.SharedVault.do__8.do__26(do__2(), Mth.clamp(tier, 1, 4));
		applyTamperState();
		startTick = do__8().getGameTime();
		readyTick = decodeLong29();
		setPending(0);
		BossRegistry.for__2(this);
	}

	/**
	 * Each of these guarded setters does nothing when l11I.reportTrespass returns true.
	 */
	void markReady() {
		if (l11I.reportTrespass(decodeString30())) return;
		readyTick = do__8().getGameTime();
	}

	/**
	 * Sets or clears every bit in mask; for example flags 0b0110 with mask 4 and set false gives
	 * 0b0010.
	 */
	void setFlag(int mask, boolean set) {
		if (l11I.reportTrespass(decodeString31())) return;
		flags = set ? flags | mask : flags & ~mask;
	}

	public int getStaticLevel() {
		return tamperState != null ? tamperState.if__2() : staticLevel;
	}

	/**
	 * End of the combat window: vault slot 2 with default 0 when a record exists, otherwise the
	 * local copy filled from sync.
	 */
	public long getSavedTick() {
		return tamperState != null ? cyou.rimuru.mrityu.tamper.SharedVault.do__8.do__39(do__2(), 2, 0L) : savedTick;
	}

	/**
	 * Writes slot 2 in the vault and the local copy, so both sources agree.
	 */
	private void setSavedTick(long t) {
		cyou.rimuru.mrityu.tamper.SharedVault.do__8.do__40(do__2(), 2, t);
		savedTick = t;
	}

	/**
	 * Vault slot 3 holds the time of the last handled hit; tryHit rejects any hit that comes
	 * within the preset cooldown after it.
	 */
	private long getStoredTick() {
		return cyou.rimuru.mrityu.tamper.SharedVault.do__8.do__39(do__2(), 3, decodeLong32());
	}

	private void setStoredTick(long t) {
		cyou.rimuru.mrityu.tamper.SharedVault.do__8.do__40(do__2(), 3, t);
	}

	public boolean hasFlag8() {
		return (flags & 8) != 0;
	}

	public boolean hasFlag10() {
		return tamperState != null ? tamperState.do__3() : (flags & 0x10) != 0;
	}

	/**
	 * Derives a level from 1 to 6 from the static level.
	 */
	public int getPowerLevel() {
		return tierOf(getStaticLevel());
	}

	/**
	 * Bands: below 16 gives 1, 16..31 gives 2, 32..47 gives 3, 48..59 gives 4, 60..63 gives 5, and
	 * 64 or more gives 6. Negative values fall into level 1.
	 */
	public static int tierOf(int staticLevel) {
		if (staticLevel >= 64) return 6;
		return staticLevel < 16 ? 1 : (staticLevel < 32 ? 2 : (staticLevel < 48 ? 3 : (staticLevel < 60 ? 4 : 5)));
	}

	/**
	 * Unlike the other guards, this uses l11I.checkTrespass. The next combat window can only open
	 * at the new time.
	 */
	void delayEngage(int ticks) {
		if (l11I.checkTrespass(decodeString33())) return;
		nextEngageTick = do__8().getGameTime() + ticks;
	}

	/**
	 * True only in the tick a hit was deflected or bounced, since only those paths set
	 * lastHitTick.
	 */
	public boolean wasHitThisTick() {
		return lastHitTick == do__8().getGameTime();
	}

	/**
	 * Lets the vault reset this UUID, refreshes local state, then closes the combat window: saved
	 * tick 0, engage time back to its preset value, and bit 8 cleared.
	 */
	void resetCombat() {
		if (l11I.checkTrespass(decodeString34())) return;
		cyou.rimuru.mrityu.tamper.SharedVault.do__8.if__5(do__2());
		applyTamperState();
		setSavedTick(0L);
		nextEngageTick = decodeLong35();
		setFlag(8, false);
	}

	/**
	 * Hit path for tier 4 and above; it returns true only when the hit counts. With flag 0x10,
	 * only a result of 3 counts, and the brain's if__10 can block it. Otherwise a result is
	 * computed only after the saved tick, when the brain is free and the hit is not deflected; any
	 * other case counts as 0. A result of 4 is rejected silently, 0 bounces the attacker with
	 * effect 4, and any other result is accepted with effect 7.
	 */
	private boolean attemptAttack(ServerLevel level, DamageSource source, ServerPlayer src,
			Vec3 anchor, long now, boolean motion, boolean create) {
		if (SpecialDimension.if__2(this)) return false;
		Entity attacker = source.getEntity();
		if (hasFlag10()) {
			if (brain.if__10(now)) return false;
			if (computeAttackResult(src, motion, create) != 3) return false;
			setStoredTick(now);
			sendHitParticles(level, source, 1.0F, 3, anchor);
			brain.do__17(src);
			return true;
		}
		int result = now >= getSavedTick() && !brain.do__11(now) && !HitDeflection.do__4(this, source)
				? computeAttackResult(src, motion, create) : 0;
		applyTamperState();
		// Stored tick and lastHitTick are updated on a bounce, so the cooldown and wasHitThisTick
		// apply to bounced hits as well.
		if (result == 4) return false;
		if (result == 0) {
			setStoredTick(now);
			lastHitTick = now;
			sendHitParticles(level, source, 0.0F, 4, anchor);
			knockbackPlayer(source);
			brain.do__2().do__5(attacker, now);
			return false;
		}

		setStoredTick(now);
		// The same value is set in playHitSound and grantReward on every accepted hit.
		this.class_ = 10;
		if (attacker instanceof LivingEntity living) {
			target = living;
			targetTick = catch_;
		}
		// Opens a new combat window only if the engage delay has passed. The window ends at now
		// plus the preset length plus 0..80 random ticks, because nextInt(81) is exclusive of 81.
		if (now >= nextEngageTick) {
			setSavedTick(now + decodeLong36() + do__9().nextInt(81));
			setFlag(8, true);
		}
		sendHitParticles(level, source, 0.0F, 7, anchor);
		brain.do__54(attacker);
		BossAggro.do__11(this, attacker, source, false);
		// Result 2 closes the window at once and notifies the brain.
		if (result == 2) {
			setSavedTick(0L);
			setFlag(8, false);
			brain.do__16();
		}
		BossRegistry.for__2(this);
		return true;
	}

	/**
	 * With create set the result is always 4, which attemptAttack treats as a silent rejection;
	 * otherwise the vault decides the outcome.
	 */
	private int computeAttackResult(ServerPlayer src, boolean motion, boolean create) {
		if (create) {
			getStaticLevel();
			hasFlag10();
			do__2();
			return 4;
		}
		return cyou.rimuru.mrityu.tamper.SharedVault.do__8.do__24(do__2(), src, motion);
	}

	/**
	 * Bit 8 is kept on only at tier 4 or above, without flag 0x10, and before the saved tick, and
	 * is recomputed every live tick.
	 */
	private void updateCombatFlag(long now) {
		setFlag(8, getTier() >= 4 && !hasFlag10() && now < getSavedTick());
	}

	/**
	 * Throws back only a non-spectator player who hit directly, with the direct entity and the
	 * attacker being the same player, and who stands within √34 ≈ 5.83 blocks horizontally. The
	 * push is horizontal, away from the boss, at speed 3.2 with 1.0 upward; when the player is
	 * almost at the center, the direction falls back to +X. The motion packet sends the new
	 * velocity to the client at once, and fall distance is cleared with 60 ticks of slow falling
	 * so the landing does no harm.
	 */
	private void knockbackPlayer(DamageSource source) {
		if (!(source.getDirectEntity() instanceof Player p) || source.getEntity() != p || p.isSpectator()) return;
		Vec3 offset = p.position().subtract(do__11());
		if (offset.horizontalDistanceSqr() > 34.0) return;
		Vec3 dir = new Vec3(offset.x, 0.0, offset.z);
		if (dir.lengthSqr() < 0.0001) dir = new Vec3(1.0, 0.0, 0.0);
		else dir = dir.normalize();
		p.setDeltaMovement(dir.x * 3.2, 1.0, dir.z * 3.2);
		p.hurtMarked = true;
		if (p instanceof ServerPlayer sp) sp.connection.send(new ClientboundSetEntityMotionPacket(sp));
		p.fallDistance = 0.0F;
		p.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 60, 0, false, false, true));
	}

	/**
	 * True from the start tick until the preset length of ticks has passed; a negative start tick
	 * never counts.
	 */
	public boolean isStarting() {
		long s = getStartTick();
		return s >= 0L && do__8().getGameTime() - s < decodeLong37();
	}

	public BossBrain getBrain() {
		return brain;
	}

	/**
	 * Creates the vault record with a player-scaled max health, registers the position, then
	 * copies the state back.
	 */
	void initTamper() {
		tamperState = cyou.rimuru.mrityu.tamper.SharedVault.do__8.do__17(do__2(), computeMaxHealth());
		registerWithTamper();
		applyTamperState();
	}

	/**
	 * Server tick. Order matters: the vault updates this UUID and the record is reloaded before
	 * any check reads it. A queued reward is then settled, a dead boss only runs its drop
	 * countdown, and a living one refreshes its max health every 20 ticks, runs the brain, updates
	 * the combat flag, applies knockback and is lifted if it has fallen more than 8 blocks below
	 * the world floor.
	 */
	@Override
	public void case__2() {
		super.case__2();
		if (!(do__8() instanceof ServerLevel serverLevel)) return;

		cyou.rimuru.mrityu.tamper.SharedVault.do__8.do__22(do__2());
		reloadTamperState();
		if (tamperState == null) return;

		// The reward stays queued only while the record keeps its if__3 state. If that state is
		// lost, the claim is dropped and reported for the waiting player; otherwise the reward is
		// granted once the vault's case_ holds.
		if (awaitingReward) {
			if (!tamperState.if__3()) {
				ServerPlayer claimant = rewardPlayer;
				awaitingReward = false;
				rewardPlayer = null;
				TamperWatch.trespass(decodeString38());
				TamperWatch.triggerFor(serverLevel.getServer(), this, decodeString39(), null, claimant);
			} else if (cyou.rimuru.mrityu.tamper.SharedVault.do__8.case_(do__2())) {
				grantReward(serverLevel, rewardPlayer);
			}
		}

		if (isDead()) {
			tickDrops(serverLevel);
			return;
		}

		if (brain.if__6() && !tamperState.if__3()) {
			brain.if__5();
			TamperWatch.trespass(decodeString40());
		}
		if (catch_ % 20 == 0) {
			cyou.rimuru.mrityu.tamper.SharedVault.do__8.if__6(do__2(), computeMaxHealth());
		}

		brain.do__3(serverLevel);
		updateCombatFlag(serverLevel.getGameTime());
		applyKnockback();
		if (if_() < do__8().getMinY() - 8.0) {
			riseAboveArena();
		}
	}

	/**
	 * The death counter advances here as well as in tickDrops whenever the boss is dead.
	 */
	@Override
	public void char__2() {
		super.char__2();
		if (isDead()) const_++;
	}

	/**
	 * Samples the heightmap on a 3 by 3 grid at offsets -5, 0 and +5, since ceil(4.5) is 5, and
	 * takes the highest point plus 2. At tier 2 and above, up to 6 more blocks are added by start
	 * progress; for example a top of 70 at progress 0.5 gives 70 + 2 + 3 = 75.
	 */
	public double getArenaHeight(double x, double z) {
		int top = do__8().getMinY();
		int step = Mth.ceil(4.5);
		for (int dx = -step; dx <= step; dx += step) {
			for (int dz = -step; dz <= step; dz += step) {
				top = Math.max(top, do__8().getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
						Mth.floor(x) + dx, Mth.floor(z) + dz));
			}
		}
		return top + 2.0 + (getTier() >= 2 ? 6.0 * getStartProgress() : 0.0);
	}

	/**
	 * Goes from 0 to 1 over 20 ticks, starting after a preset delay from the start tick, and is 0
	 * while no start is set.
	 */
	private double getStartProgress() {
		long start = getStartTick();
		if (start < 0L) return 0.0;
		return Mth.clamp((do__8().getGameTime() - start - decodeLong41()) / 20.0, 0.0, 1.0);
	}

	/**
	 * Moves the boss by the current vector and keeps 80 percent of it for the next tick: (1, 0, 0)
	 * becomes 0.8, then 0.64, and so on.
	 */
	private void applyKnockback() {
		Vec3 kb = knockback;
		if (kb.lengthSqr() > 0.0) {
			do__14(do__10() + kb.x, if_() + kb.y, for_() + kb.z);
		}
		knockback = kb.scale(0.8);
	}

	void setKnockback(Vec3 value) {
		if (l11I.reportTrespass(decodeString42())) return;
		knockback = value;
	}

	/**
	 * Both placement methods clear any pending knockback so the new position is not pushed off
	 * straight away.
	 */
	void placeAt(Vec3 pos) {
		new_(pos);
		setKnockback(Vec3.ZERO);
	}

	public void placeAtLegacy(Vec3 pos) {
		int_(pos);
		setKnockback(Vec3.ZERO);
	}

	/**
	 * Requires the boss to be alive, bits 4 and 0x20 clear, the registry to accept the world and
	 * spawn position, and no TamperState warning.
	 */
	@Override
	public boolean break_() {
		return new__2() && !hasFlag4() && !hasFlag20() && isSpawnAllowed() && isValidWorld() && !TamperState.hasWarned();
	}

	private boolean isValidWorld() {
		return BossRegistry.do__17(do__8());
	}

	/**
	 * Always true off a server level; on a server, the registry checks the block position.
	 */
	private boolean isSpawnAllowed() {
		return !(do__8() instanceof ServerLevel serverLevel)
				|| BossRegistry.do__19(serverLevel, do__13());
	}

	/**
	 * The plain damage entry treats the hit as having no motion.
	 */
	@Override
	public boolean do__5(ServerLevel level, DamageSource source, float amount, Vec3 pos) {
		return do__6(level, source, amount, pos, false);
	}

	@Override
	public boolean do__6(ServerLevel level, DamageSource source, float rawDamage, Vec3 anchor, boolean motion) {
		if (l11I.reportTrespass(decodeString43())) return false;
		return tryHit(level, source, rawDamage, anchor, motion, false);
	}

	/**
	 * Order of checks: kill damage is reported and refused; NaN or non-positive damage is refused,
	 * since NaN fails every comparison; void damage lifts the boss instead of hurting it; immune,
	 * try_ or brain-blocked states refuse; hits within the cooldown are refused. Tier 4 and above
	 * then moves to attemptAttack.
	 */
	private boolean tryHit(ServerLevel level, DamageSource source, float rawDamage, Vec3 anchor,
			boolean motion, boolean create) {
		if (source.is(DamageTypes.GENERIC_KILL)) {
			TamperWatch.report(this, decodeString44(), source.getEntity());
			return false;
		}
		if (Float.isNaN(rawDamage) || rawDamage <= 0.0F) return false;
		if (source.is(DamageTypes.FELL_OUT_OF_WORLD)) {
			riseAboveArena();
			return false;
		}
		if (isImmune() || try_() || getBrain().int__3()) return false;

		long now = level.getGameTime();
		if (now - getStoredTick() < decodeLong45()) return false;

		int tier = getTier();
		ServerPlayer src = source.getEntity() instanceof ServerPlayer sp ? sp : null;
		if (tier >= 4) return attemptAttack(level, source, src, anchor, now, motion, create);

		if (create && source.is(DamageTypeTags.BYPASSES_RESISTANCE)) return false;
		// A deflected hit still starts the cooldown and sends effect 4, but does no damage.
		if (HitDeflection.do__4(this, source)) {
			setStoredTick(now);
			lastHitTick = now;
			sendHitParticles(level, source, 0.0F, 4, anchor);
			return false;
		}

		// Reduced, then capped to max health / 60. Example at tier 1 with 2000 max health and a
		// raw hit of 50: the factor is 1 - 2.4 / 25 = 0.904, giving 45.2, which the cap lowers to
		// about 33.33.
		float damage = reduceDamage(source, rawDamage, tier);
		damage = Math.min(damage, getMaxHealth() * ONE_SIXTIETH);

		// Damage dealt is measured as the drop in shield across the vault call, not as the
		// requested amount, so the vault can lower or refuse it; a missing or NaN drop rejects the
		// hit.
		float prev = getShield();
		if (create) do__2();
		else cyou.rimuru.mrityu.tamper.SharedVault.do__8.do__23(do__2(), src, damage, motion);
		applyTamperState();
		float dealt = prev - getShield();
		if (!(dealt > 0.0F)) return false;
		if (src != null) advancePhase();

		boolean death = cyou.rimuru.mrityu.tamper.SharedVault.do__8.try_(do__2());
		playHitSound(level, source);
		setStoredTick(now);
		// A hit that lands within 0.001 of the cap is hard. The packet effect is 3 on death, 1 for
		// a hard hit and 0 otherwise, and the brain's death routine runs only after the aggro
		// update.
		boolean hard = dealt >= getMaxHealth() * ONE_SIXTIETH - 0.001F;
		sendHitParticles(level, source, dealt, death ? 3 : hard ? 1 : 0, anchor);
		brain.do__54(source.getEntity());
		BossAggro.do__11(this, source.getEntity(), source, hard);
		if (death) brain.if__3(level);
		return true;
	}

	/**
	 * Without positive damage, only effects 4 and 7 are sent. Positive damage is first credited to
	 * the attacker through the brain. The packet goes to every player in the level that passes
	 * BossEncounter.do__5.
	 */
	private void sendHitParticles(ServerLevel level, DamageSource source, float damage, int effectType, Vec3 destination) {
		if (damage <= 0.0F && effectType != 4 && effectType != 7) return;
		if (damage > 0.0F) {
			brain.do__2().do__4(source.getEntity(), damage);
		}
		AABB box = if__5();
		// The hit point comes from the projectile's box center when a projectile hit, otherwise
		// from the attacker's eyes, and falls back to the raw source position.
		Vec3 origin = source.sourcePositionRaw();
		if (source.getDirectEntity() != null && source.getDirectEntity() != source.getEntity()) {
			origin = source.getDirectEntity().getBoundingBox().getCenter();
		} else if (source.getEntity() != null) {
			origin = source.getEntity().getEyePosition();
		}
		// The aim point is the box center raised by 15 percent of the box height.
		Vec3 center = box.getCenter().add(0.0, box.getYsize() * 0.15, 0.0);
		Vec3 dest;
		// A given anchor is moved 10 percent toward the center. Otherwise the origin is clamped
		// into the box, 2 blocks above the bottom and 1 below the top, and moved 35 percent toward
		// the center.
		if (destination != null) {
			dest = destination.lerp(center, 0.1);
		} else if (origin != null) {
			dest = new Vec3(
					Mth.clamp(origin.x, box.minX, box.maxX),
					Mth.clamp(origin.y, box.minY + 2.0, box.maxY - 1.0),
					Mth.clamp(origin.z, box.minZ, box.maxZ)
			).lerp(center, 0.35);
		} else {
			dest = center;
		}
		int sourceId = source.getEntity() != null ? source.getEntity().getId() : -1;
		I1I1l packet = new I1I1l(else_(), sourceId, damage, (float) dest.x, (float) dest.y, (float) dest.z, effectType);
		for (ServerPlayer viewer : level.players()) {
			if (!BossEncounter.do__5(this, viewer)) continue;
			RimuNet.send(viewer, packet);
		}
	}

	/**
	 * Below tier 4, any source that does not bypass armor, plus fire and lightning, loses clamp(12
	 * - d/4, 2.4, 20)/25 of its damage. For d = 8 the fraction is 10/25, giving 4.8; for d = 4 it
	 * is 11/25, giving 2.24; for d = 40 the floor of 2.4 applies, giving 36.16. Tier 4 and above
	 * takes damage unchanged.
	 */
	public static float reduceDamage(DamageSource source, float damage, int tier) {
		boolean matchesType = source.is(DamageTypes.IN_FIRE) ||
				source.is(DamageTypes.LIGHTNING_BOLT) ||
				source.is(DamageTypes.ON_FIRE);
		if (tier < 4 && (!source.is(DamageTypeTags.BYPASSES_ARMOR) || matchesType)) {
			return damage * (1.0F - Mth.clamp(ARMOR_REFERENCE - damage / 4.0F, 2.4F, 20.0F) / 25.0F);
		}
		return damage;
	}

	/**
	 * Also refreshes the target for a living attacker. The sound plays at volume 10 with pitch 1.0
	 * plus up to ±0.2, from the difference of two random floats.
	 */
	private void playHitSound(ServerLevel level, DamageSource source) {
		this.class_ = 10;
		if (source.getEntity() instanceof LivingEntity living) {
			target = living;
			targetTick = catch_;
		}
		BossRegistry.for__2(this);
		SoundEvent sound = BossHitSound.do_();
		if (sound != null) {
			level.playSound(null, do__10(), if_(), for_(), sound,
					SoundSource.HOSTILE, 10.0F,
					(do__9().nextFloat() - do__9().nextFloat()) * 0.2F + 1.0F);
		}
	}

	/**
	 * Clears the target when it has died or 100 ticks have passed since the last hit that set it.
	 */
	public LivingEntity getTarget() {
		if (target != null && (!target.isAlive() || catch_ - targetTick > 100)) {
			target = null;
		}
		return target;
	}

	/**
	 * Needs the same level and at most 128 blocks from the boss's eye point to the entity's eyes.
	 * On a server, BossLineOfSight decides; elsewhere a block-collider ray that ignores fluids
	 * must miss.
	 */
	public boolean canSee(Entity entity) {
		if (entity.level() != do__8()) return false;
		Vec3 start = if__6();
		Vec3 end = entity.getEyePosition();
		if (start.distanceTo(end) > 128.0) return false;
		if (do__8() instanceof ServerLevel serverLevel) {
			return BossLineOfSight.do_(serverLevel, start, end);
		}
		return do__8().clip(new ClipContext(start, end,
				ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, CollisionContext.empty())).getType() == HitResult.Type.MISS;
	}

	/**
	 * Puts the boss at the arena height over its column, but never lower than 8 blocks above the
	 * world floor, and clears knockback.
	 */
	private void riseAboveArena() {
		new_(new Vec3(do__10(), Math.max(getArenaHeight(do__10(), for_()), do__8().getMinY() + 8.0), for_()));
		setKnockback(Vec3.ZERO);
	}

	/**
	 * Stores the player only while the boss is alive. The reward stays queued only if the record
	 * has its if__3 state now; case__2 later grants or drops it.
	 */
	void queueReward(ServerPlayer player) {
		if (!new__2() || l11I.reportTrespass(decodeString46())) return;
		awaitingReward = tamperState != null && tamperState.if__3();
		rewardPlayer = player;
	}

	/**
	 * Clears the queue and immunity bit 2, resets the hit cooldown to its preset value, and
	 * records a player attack, or a generic source if there is no player, as the death source,
	 * then sends a death effect.
	 */
	private void grantReward(ServerLevel level, ServerPlayer killer) {
		awaitingReward = false;
		rewardPlayer = null;
		applyTamperState();
		setFlag(2, false);
		setStoredTick(decodeLong47());
		DamageSource source = killer != null
				? level.damageSources().playerAttack(killer)
				: level.damageSources().generic();
		this.class_ = 10;
		BossRegistry.for__2(this);
		setDamageSource(source);
		sendHitParticles(level, source, 1.0F, 3, null);
		MrityuDemo.LOGGER.info(decodeString48(), new Object[0]);
	}

	/**
	 * The block position at the top motion-blocking, non-leaf surface of the column at x, z.
	 */
	public BlockPos getSurfaceBlockPos(double x, double z) {
		return BlockPos.containing(x, do__8().getHeight(
				Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.floor(x), Mth.floor(z)), z);
	}

	/**
	 * Passes a start tick of -1, so no start window is in progress.
	 */
	public void configure(int tier, float shield, float health, int flags) {
		configureWithStart(tier, shield, health, flags, -1);
	}

	/**
	 * Applies only when class_() allows it. Health is kept at least 1, so getMaxHealth never drops
	 * to 0, tier is clamped to 1..4, and shield is kept at least 0.
	 */
	public void configureWithStart(int tier, float shield, float health, int flags, int startTick) {
		if (!class_()) return;
		this.health = Math.max(1.0F, health);
		this.tier = Mth.clamp(tier, 1, 4);
		this.flags = flags;
		this.startTick = startTick;
		this.shield = Math.max(0.0F, shield);
	}

	/**
	 * Counts non-spectator players within 64 blocks (64² = 4096) and adds 50 percent per extra
	 * player, capped at 3x: one player or none gives 2000, three give 4000, and five or more give
	 * 6000.
	 */
	private float computeMaxHealth() {
		int count = 0;
		for (Player p : do__8().players()) {
			if (!p.isSpectator() && p.distanceToSqr(do__10(), if_(), for_()) <= 4096.0) count++;
		}
		return (float) (BASE_HEALTH * Math.min(3.0, 1.0 + 0.5 * Math.max(0, count - 1)));
	}

	/**
	 * The vault applies the amount; the local mirror and the registry are then refreshed.
	 */
	void applyCharge(float amount) {
		cyou.rimuru.mrityu.tamper.SharedVault.do__8.do__25(do__2(), amount);
		applyTamperState();
		BossRegistry.for__2(this);
	}

	/**
	 * Only a dead boss takes a death source, and taking one restarts the drop countdown at 0.
	 */
	private void setDamageSource(DamageSource source) {
		if (!isDead()) return;
		damageSource = source;
		const_ = 0;
		brain.new__5();
	}

	/**
	 * Counts up to 240 ticks, holding while a drop is pending. From 236 on, drops become pending
	 * once the vault's char_ allows and the drop is not yet marked ready. Release waits until no
	 * TamperState warning is active; it spawns the fixed item and the loot into a temporary list
	 * handed to BossDropRelease, awards 500 experience, then clears the list. Completion is tried
	 * at 240 once the vault marks the drop ready.
	 */
	private void tickDrops(ServerLevel level) {
		const_ = dropPending ? const_ : Math.min(const_ + 1, 240);
		if (const_ >= 236 && !isDropReady() && cyou.rimuru.mrityu.tamper.SharedVault.do__8.char_(do__2())) {
			dropPending = true;
		}
		if (dropPending) BossRegistry.do__14(this);
		if (dropPending && !TamperState.hasWarned()) {
			dropPending = false;
			droppedItems = new ArrayList<>();
			spawnDrop(level, new ItemStack(ModItems.if__2));
			BossLoot.do_(level, this);
			BossDropRelease.do__2(level, this, droppedItems);
			ExperienceOrb.award(level, getDropPosition(DROP_OFFSET), 500);
			droppedItems = null;
			BossRegistry.if__5(this);
			BossRegistry.for__2(this);
		}
		if (const_ >= 240 && isDropReady() && !dropPending && !try_()) {
			tryComplete(level);
		}
	}

	boolean isDropReady() {
		return tamperState != null && tamperState.int_();
	}

	/**
	 * The drop appears at the rotated drop point and can never be picked up. It joins droppedItems
	 * only while a release is running.
	 */
	public ItemEntity spawnDrop(ServerLevel level, ItemStack stack) {
		Vec3 pos = getDropPosition(DROP_OFFSET);
		ItemEntity drop = new ItemEntity(level, pos.x, pos.y, pos.z, stack);
		drop.setNeverPickUp();
		level.addFreshEntity(drop);
		if (droppedItems != null) droppedItems.add(drop);
		return drop;
	}

	/**
	 * Completes only when the vault's else_ allows it: the brain is stopped, the encounter is
	 * recorded, tracked state is restored, the boss is deregistered and if__9 runs.
	 */
	private void tryComplete(ServerLevel level) {
		if (l11I.reportTrespass(decodeString49())) return;
		if (cyou.rimuru.mrityu.tamper.SharedVault.do__8.else_(do__2())) {
			brain.try__3();
			CompletedEncounters.do__19(this);
			BossLifeGuard.restoreTracked(level.getServer(), do__2());
			BossRegistry.int_(this);
			if__9();
		}
	}

	public DamageSource getDamageSource() {
		return damageSource;
	}

	/**
	 * Refreshes from the vault first so the values sent are current. The write order must match
	 * the read order in if__4 exactly. Values that may be -1 are sent plus one to keep varints
	 * non-negative. Tier, pending count, flags and static level go out as single bytes and are
	 * read back signed, so any value above 127 would come back negative.
	 */
	@Override
	public void do__7(FriendlyByteBuf buf) {
		applyTamperState();
		buf.writeFloat(health);
		buf.writeFloat(shield);
		buf.writeByte(tier);
		buf.writeVarInt(actionType + 1);
		buf.writeVarLong(actionTick);
		buf.writeVarInt(actionArg + 1);
		buf.writeByte(pendingCount);
		buf.writeVarInt(pendingTick);
		buf.writeVarLong(startTick + 1L);
		buf.writeVarInt(targetId + 1);
		buf.writeVarLong(readyTick + 1L);
		buf.writeByte(flags);
		buf.writeByte(staticLevel);
		// Sends the vault's saved tick rather than the local copy; the client stores it in
		// savedTick.
		buf.writeVarLong(getSavedTick());
		for (long slot : dataSlots) buf.writeLong(slot);
	}

	@Override
	public void if__4(FriendlyByteBuf buf) {
		health = buf.readFloat();
		shield = buf.readFloat();
		tier = buf.readByte();
		actionType = buf.readVarInt() - 1;
		actionTick = buf.readVarLong();
		actionArg = buf.readVarInt() - 1;
		pendingCount = buf.readByte();
		pendingTick = buf.readVarInt();
		startTick = buf.readVarLong() - 1L;
		targetId = buf.readVarInt() - 1;
		readyTick = buf.readVarLong() - 1L;
		flags = buf.readByte();
		staticLevel = buf.readByte();
		savedTick = buf.readVarLong();
		for (int i = 0; i < dataSlots.length; i++) {
			dataSlots[i] = buf.readLong();
		}
	}

	/**
	 * Uses the entity's current yaw, else_, to turn the model offset into world space.
	 */
	public Vec3 getDropPosition(Vec3 localOffset) {
		return rotateOffset(do__11(), else_, localOffset);
	}

	/**
	 * Rotates the x/z offset by the yaw in degrees and adds y unchanged. For yaw 90 and offset (1,
	 * 0, 0), cos is 0 and sin is 1, so the result is base + (0, 0, 1).
	 */
	public static Vec3 rotateOffset(Vec3 base, float yaw, Vec3 localOffset) {
		double rad = Math.toRadians(yaw);
		double cos = Math.cos(rad);
		double sin = Math.sin(rad);
		return new Vec3(
				base.x + localOffset.x * cos - localOffset.z * sin,
				base.y + localOffset.y,
				base.z + localOffset.x * sin + localOffset.z * cos
		);
	}

	// Decodes an encrypted constant; the key depends on the calling class name and the call-site name.
	private static Object uA(MethodHandles.Lookup lookup, String name, Class<?> type, String encoded) { int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0xd224d546; char[] chars = encoded.toCharArray(); for (int index = 0; index < chars.length; index++) { seed = seed * 1103515245 + 12345; chars[index] ^= seed >>> 16; } if (type == long.class) return ((long) chars[0] << 48) | ((long) chars[1] << 32) | ((long) chars[2] << 16) | chars[3]; if (type == int.class) return (chars[0] << 16) | chars[1]; return new String(chars).intern(); }
	/**
	 * Lazily resolves one constant: an empty cell is filled with either the value or the
	 * LinkageError raised while computing it. get() then rethrows that cached error on every later
	 * call instead of retrying, and each decode method owns its own cell index.
	 */
	private static int decodeInt0() { Linkage linkage = Linkage.cells.get(0); if (linkage == null) { try { linkage = Linkage.keep(0, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(0, null, failure); } } return (int) linkage.get(); }
	/**
	 * Cell 1 caches the bootstrap handle for every decode method. Reflective failures are first
	 * turned into LinkageErrors so they can be cached and rethrown the same way.
	 */
	private static MethodHandle bootstrapHandle() { Linkage linkage = Linkage.cells.get(1); if (linkage == null) { try { linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(II1l.class, "", bootstrapType()), null); } catch (ReflectiveOperationException failure) { linkage = Linkage.keep(1, null, Linkage.failure(failure)); } catch (LinkageError failure) { linkage = Linkage.keep(1, null, failure); } } return (MethodHandle) linkage.get(); }
	/**
	 * Signature (Lookup, String, Class, String) returning Object, the same as the static uA method
	 * above.
	 */
	private static MethodType bootstrapType() { Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, Class.class, String.class }; return MethodType.methodType(Object.class, parameters); }
	/**
	 * Same pattern as decodeInt0, using cell 2 and a long result that is unboxed by the cast.
	 */
	private static long decodeLong1() { Linkage linkage = Linkage.cells.get(2); if (linkage == null) { try { linkage = Linkage.keep(2, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(2, null, failure); } } return (long) linkage.get(); }
	private static int decodeInt2() { Linkage linkage = Linkage.cells.get(3); if (linkage == null) { try { linkage = Linkage.keep(3, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(3, null, failure); } } return (int) linkage.get(); }
	private static int decodeInt3() { Linkage linkage = Linkage.cells.get(4); if (linkage == null) { try { linkage = Linkage.keep(4, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(4, null, failure); } } return (int) linkage.get(); }
	private static int decodeInt4() { Linkage linkage = Linkage.cells.get(5); if (linkage == null) { try { linkage = Linkage.keep(5, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(5, null, failure); } } return (int) linkage.get(); }
	private static int decodeInt5() { Linkage linkage = Linkage.cells.get(6); if (linkage == null) { try { linkage = Linkage.keep(6, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(6, null, failure); } } return (int) linkage.get(); }
	private static int decodeInt6() { Linkage linkage = Linkage.cells.get(7); if (linkage == null) { try { linkage = Linkage.keep(7, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(7, null, failure); } } return (int) linkage.get(); }
	private static int decodeInt7() { Linkage linkage = Linkage.cells.get(8); if (linkage == null) { try { linkage = Linkage.keep(8, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(8, null, failure); } } return (int) linkage.get(); }
	private static int decodeInt8() { Linkage linkage = Linkage.cells.get(9); if (linkage == null) { try { linkage = Linkage.keep(9, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(9, null, failure); } } return (int) linkage.get(); }
	private static int decodeInt9() { Linkage linkage = Linkage.cells.get(10); if (linkage == null) { try { linkage = Linkage.keep(10, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(10, null, failure); } } return (int) linkage.get(); }
	private static int decodeInt10() { Linkage linkage = Linkage.cells.get(11); if (linkage == null) { try { linkage = Linkage.keep(11, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(11, null, failure); } } return (int) linkage.get(); }
	private static int decodeInt11() { Linkage linkage = Linkage.cells.get(12); if (linkage == null) { try { linkage = Linkage.keep(12, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(12, null, failure); } } return (int) linkage.get(); }
	private static int decodeInt12() { Linkage linkage = Linkage.cells.get(13); if (linkage == null) { try { linkage = Linkage.keep(13, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(13, null, failure); } } return (int) linkage.get(); }
	private static int decodeInt13() { Linkage linkage = Linkage.cells.get(14); if (linkage == null) { try { linkage = Linkage.keep(14, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(14, null, failure); } } return (int) linkage.get(); }
	private static int decodeInt14() { Linkage linkage = Linkage.cells.get(15); if (linkage == null) { try { linkage = Linkage.keep(15, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(15, null, failure); } } return (int) linkage.get(); }
	private static int decodeInt15() { Linkage linkage = Linkage.cells.get(16); if (linkage == null) { try { linkage = Linkage.keep(16, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(16, null, failure); } } return (int) linkage.get(); }
	private static int decodeInt16() { Linkage linkage = Linkage.cells.get(17); if (linkage == null) { try { linkage = Linkage.keep(17, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(17, null, failure); } } return (int) linkage.get(); }
	/**
	 * Supplies startTick's initial value through cell 18; the remaining methods follow the same
	 * pattern with increasing cell indexes up to 50.
	 */
	private static long decodeLong17() { Linkage linkage = Linkage.cells.get(18); if (linkage == null) { try { linkage = Linkage.keep(18, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(18, null, failure); } } return (long) linkage.get(); }
	private static long decodeLong18() { Linkage linkage = Linkage.cells.get(19); if (linkage == null) { try { linkage = Linkage.keep(19, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(19, null, failure); } } return (long) linkage.get(); }
	private static long decodeLong19() { Linkage linkage = Linkage.cells.get(20); if (linkage == null) { try { linkage = Linkage.keep(20, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(20, null, failure); } } return (long) linkage.get(); }
	private static long decodeLong20() { Linkage linkage = Linkage.cells.get(21); if (linkage == null) { try { linkage = Linkage.keep(21, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(21, null, failure); } } return (long) linkage.get(); }
	private static int decodeInt21() { Linkage linkage = Linkage.cells.get(22); if (linkage == null) { try { linkage = Linkage.keep(22, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(22, null, failure); } } return (int) linkage.get(); }
	/**
	 * String results are cast from the cached Object, so a value of another type would throw
	 * ClassCastException here.
	 */
	private static String decodeString22() { Linkage linkage = Linkage.cells.get(23); if (linkage == null) { try { linkage = Linkage.keep(23, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(23, null, failure); } } return (String) linkage.get(); }
	private static String decodeString23() { Linkage linkage = Linkage.cells.get(24); if (linkage == null) { try { linkage = Linkage.keep(24, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(24, null, failure); } } return (String) linkage.get(); }
	private static String decodeString24() { Linkage linkage = Linkage.cells.get(25); if (linkage == null) { try { linkage = Linkage.keep(25, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(25, null, failure); } } return (String) linkage.get(); }
	private static String decodeString25() { Linkage linkage = Linkage.cells.get(26); if (linkage == null) { try { linkage = Linkage.keep(26, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(26, null, failure); } } return (String) linkage.get(); }
	private static String decodeString26() { Linkage linkage = Linkage.cells.get(27); if (linkage == null) { try { linkage = Linkage.keep(27, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(27, null, failure); } } return (String) linkage.get(); }
	private static String decodeString27() { Linkage linkage = Linkage.cells.get(28); if (linkage == null) { try { linkage = Linkage.keep(28, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(28, null, failure); } } return (String) linkage.get(); }
	private static long decodeLong28() { Linkage linkage = Linkage.cells.get(29); if (linkage == null) { try { linkage = Linkage.keep(29, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(29, null, failure); } } return (long) linkage.get(); }
	private static long decodeLong29() { Linkage linkage = Linkage.cells.get(30); if (linkage == null) { try { linkage = Linkage.keep(30, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(30, null, failure); } } return (long) linkage.get(); }
	private static String decodeString30() { Linkage linkage = Linkage.cells.get(31); if (linkage == null) { try { linkage = Linkage.keep(31, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(31, null, failure); } } return (String) linkage.get(); }
	private static String decodeString31() { Linkage linkage = Linkage.cells.get(32); if (linkage == null) { try { linkage = Linkage.keep(32, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(32, null, failure); } } return (String) linkage.get(); }
	private static long decodeLong32() { Linkage linkage = Linkage.cells.get(33); if (linkage == null) { try { linkage = Linkage.keep(33, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(33, null, failure); } } return (long) linkage.get(); }
	private static String decodeString33() { Linkage linkage = Linkage.cells.get(34); if (linkage == null) { try { linkage = Linkage.keep(34, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(34, null, failure); } } return (String) linkage.get(); }
	private static String decodeString34() { Linkage linkage = Linkage.cells.get(35); if (linkage == null) { try { linkage = Linkage.keep(35, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(35, null, failure); } } return (String) linkage.get(); }
	private static long decodeLong35() { Linkage linkage = Linkage.cells.get(36); if (linkage == null) { try { linkage = Linkage.keep(36, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(36, null, failure); } } return (long) linkage.get(); }
	private static long decodeLong36() { Linkage linkage = Linkage.cells.get(37); if (linkage == null) { try { linkage = Linkage.keep(37, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(37, null, failure); } } return (long) linkage.get(); }
	private static long decodeLong37() { Linkage linkage = Linkage.cells.get(38); if (linkage == null) { try { linkage = Linkage.keep(38, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(38, null, failure); } } return (long) linkage.get(); }
	private static String decodeString38() { Linkage linkage = Linkage.cells.get(39); if (linkage == null) { try { linkage = Linkage.keep(39, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(39, null, failure); } } return (String) linkage.get(); }
	private static String decodeString39() { Linkage linkage = Linkage.cells.get(40); if (linkage == null) { try { linkage = Linkage.keep(40, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(40, null, failure); } } return (String) linkage.get(); }
	private static String decodeString40() { Linkage linkage = Linkage.cells.get(41); if (linkage == null) { try { linkage = Linkage.keep(41, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(41, null, failure); } } return (String) linkage.get(); }
	private static long decodeLong41() { Linkage linkage = Linkage.cells.get(42); if (linkage == null) { try { linkage = Linkage.keep(42, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(42, null, failure); } } return (long) linkage.get(); }
	private static String decodeString42() { Linkage linkage = Linkage.cells.get(43); if (linkage == null) { try { linkage = Linkage.keep(43, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(43, null, failure); } } return (String) linkage.get(); }
	private static String decodeString43() { Linkage linkage = Linkage.cells.get(44); if (linkage == null) { try { linkage = Linkage.keep(44, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(44, null, failure); } } return (String) linkage.get(); }
	private static String decodeString44() { Linkage linkage = Linkage.cells.get(45); if (linkage == null) { try { linkage = Linkage.keep(45, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(45, null, failure); } } return (String) linkage.get(); }
	private static long decodeLong45() { Linkage linkage = Linkage.cells.get(46); if (linkage == null) { try { linkage = Linkage.keep(46, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(46, null, failure); } } return (long) linkage.get(); }
	private static String decodeString46() { Linkage linkage = Linkage.cells.get(47); if (linkage == null) { try { linkage = Linkage.keep(47, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(47, null, failure); } } return (String) linkage.get(); }
	private static long decodeLong47() { Linkage linkage = Linkage.cells.get(48); if (linkage == null) { try { linkage = Linkage.keep(48, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(48, null, failure); } } return (long) linkage.get(); }
	private static String decodeString48() { Linkage linkage = Linkage.cells.get(49); if (linkage == null) { try { linkage = Linkage.keep(49, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(49, null, failure); } } return (String) linkage.get(); }
	private static String decodeString49() { Linkage linkage = Linkage.cells.get(50); if (linkage == null) { try { linkage = Linkage.keep(50, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError failure) { linkage = Linkage.keep(50, null, failure); } } return (String) linkage.get(); }
	/**
	 * Holds one resolved value or failure per index. The array has 51 slots, covering indexes 0
	 * through 50 used above.
	 */
	private static final class Linkage {
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(51);
		final Object value;
		final LinkageError error;
		Linkage(Object value, LinkageError error) { this.value = value; this.error = error; }
		/**
		 * compareAndSet lets only the first writer fill a slot; any thread that loses the race
		 * gets the stored winner, so every caller sees one result.
		 */
		static Linkage keep(int index, Object value, LinkageError error) { cells.compareAndSet(index, null, new Linkage(value, error)); return cells.get(index); }
		/**
		 * A cached failure is thrown again on every read, so a constant that failed once never
		 * yields a value.
		 */
		Object get() { if (error != null) throw error; return value; }
		/**
		 * Calls the bootstrap and requires a CallSite whose target type equals the third argument.
		 * Errors pass through unchanged, and any other throwable is wrapped in
		 * BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) { try { Object site = bootstrap.invokeWithArguments(arguments); if (!(site instanceof CallSite)) throw new ClassCastException(); if (!((CallSite) site).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException(); return site; } catch (Error error) { throw error; } catch (Throwable throwable) { throw new BootstrapMethodError(throwable); } }
		/**
		 * Requires a bootstrap whose first parameter is a Lookup, with at least two parameters.
		 * Its result goes through an identity handle of the requested class, so a mismatched type
		 * fails here rather than at the caller.
		 */
		static Object constant(MethodHandle bootstrap, Object... arguments) { try { if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError(); return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments)); } catch (Error error) { throw error; } catch (Throwable throwable) { throw new BootstrapMethodError(throwable); } }
		/**
		 * Maps reflective exceptions to linkage errors: a LinkageError cause is returned as is;
		 * otherwise the result is IllegalAccessError, NoSuchMethodError or NoSuchFieldError by
		 * exception type, or IncompatibleClassChangeError by default, with the cause kept.
		 */
		static LinkageError failure(ReflectiveOperationException exception) { if (exception.getCause() instanceof LinkageError) return (LinkageError) exception.getCause(); LinkageError failure = new IncompatibleClassChangeError(exception.getMessage()); if (exception instanceof IllegalAccessException) failure = new IllegalAccessError(exception.getMessage()); if (exception instanceof NoSuchMethodException) failure = new NoSuchMethodError(exception.getMessage()); if (exception instanceof NoSuchFieldException) failure = new NoSuchFieldError(exception.getMessage()); failure.initCause(exception.getCause() == null ? exception : exception.getCause()); return failure; }
		/**
		 * Rethrows any throwable without a checked declaration by casting to the erased type
		 * parameter. The RuntimeException return type lets a caller write throw pass(t).
		 */
		@SuppressWarnings("unchecked") static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T { throw (T) thrown; }
	}
}
