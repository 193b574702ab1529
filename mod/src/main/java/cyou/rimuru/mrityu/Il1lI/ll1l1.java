/*
 * Runs the server side of a shrine charging event and the timed boss encounter that follows it.
 * Players hold a RitualItem near the shrine target, which raises chargeCount up to 64. If nobody
 * holds, the count decays. At 64 a fight timeline starts from bossStartTime. Each end-of-tick
 * callback (onTick) then walks the same pipeline: decay, fight steps, lamp blinking, and a
 * ChargeStatePacket for players within 512 blocks. Every piece of state is static and is wiped by
 * resetState whenever the running server instance changes. Tuning values come from the lazily
 * linked constant$ accessors, which are cached in Linkage cells.
 */
package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.mrityu.MrityuDemo;
import cyou.rimuru.mrityu.boss.II1l;
import cyou.rimuru.mrityu.boss.BossActionKind;
import cyou.rimuru.rimulib.net.RimuNet;
import cyou.rimuru.rimulib.skill.SkillSet;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side controller of the charge event: hold progress, the boss fight timeline
 * and the synchronization of the client display.
 */
public final class ll1l1 {
    /**
     * Radius around the shrine, checked through ShrineRoom.do__5, within which players receive
     * boss info and charge state packets.
     */
    static final double do_ = 512.0;
    /**
     * Smaller radius used by isProtected; a player this close to the shrine during the early fight
     * cannot be damaged.
     */
    private static final double CLOSE_RANGE = 64.0;
    private static final int DELAY_TICKS = 20;
    /**
     * playSoundNearby skips players within this distance, so a player 5 blocks away gets no packet
     * while one 7 blocks away does, provided the sound range reaches them.
     */
    private static final double MIN_DISTANCE = 6.0;
    private static final int WINDOW_TICKS = 40;
    private static final int MAX_ENTRIES = 100;
    private static final int HOLD_TICKS = 20;
    private static final int SMALL_COUNT = 10;
    private static final int SEARCH_DEPTH = 20;
    private static final int TIMEOUT_TICKS = 200;
    /**
     * Blocks added above the surface heightmap in aboveSurface, so a requested Y of 60 over ground
     * whose heightmap value is 70 becomes 72.
     */
    private static final double HEIGHT_OFFSET = 2.0;
    /**
     * Charge levels at or above this value do not replay SOUND_80 when reached.
     */
    private static final int SKILL_LEVEL_LIMIT = 12;
    private static final int CELL_SIZE = 16;
    private static final int LOW_12_MASK = 0xFFF;
    private static final int BYTE_MASK = 0xFF;
    /**
     * Equals the fight mask once fully lit: the low 12 bits (0xFFF) plus bits 16 to 23 (0xFF <<
     * 16). The chase phase shows the whole display at once.
     */
    private static final int FULL_MASK_PATTERN = 0x00FF0FFF;
    /**
     * The server these statics belong to; onTick compares against it to detect a new server and
     * reset everything.
     */
    private static MinecraftServer currentServer;
    /**
     * Server tick count after which the one-time startup work in onTick may run; set DELAY_TICKS
     * ahead in resetState.
     */
    private static int readyTick;
    private static boolean initialized;
    /**
     * Current charge, kept in the range 0 to 64; do__4 raises it and tickAlarm lowers it.
     */
    private static int chargeCount;
    /**
     * Game time of the most recent hold tick; tickAlarm waits a constant$11 grace period after it
     * before decay begins.
     */
    private static long lastChargeTime;
    /**
     * True while decay is running; any new hold tick clears it, so the alarm sound plays again on
     * the next decay.
     */
    private static boolean alarmActive;
    private static long nextAlarmTime;
    /**
     * Player UUID mapped to the game time of their last hold tick; tickAlarm drops stale entries,
     * so a non-empty map means someone is still charging.
     */
    private static final Map<UUID, Long> holdTimes = new HashMap<>();
    /**
     * Per-player time of the last warning, used by sendWarning to throttle repeat messages.
     */
    private static final Map<UUID, Long> lastMessageTimes = new HashMap<>();
    /**
     * Game time the fight started. Every check treats a negative value as no fight running.
     */
    private static long bossStartTime = constant$0();
    private static boolean bossPhaseStarted;
    /**
     * Players already sent the fight info packet for the current fight; it is cleared when a fight
     * starts or ends so each player gets it once per fight.
     */
    private static final Set<UUID> notifiedPlayers = new HashSet<>();
    /**
     * Boss spawned for the current fight; do__12 and do__13 compare bosses by identity against it.
     */
    private static II1l activeBoss;
    /**
     * One-shot spawn positions keyed by boss.do__2(); do__13 removes an entry when it returns it.
     */
    private static final Map<UUID, Vec3> pendingBossPositions = new HashMap<>();
    /**
     * While now is before this time, onTick keeps calling ArenaChunks.do__9 on its period even
     * with no charge.
     */
    private static long cooldownEnd = constant$1();
    // Last state sent to players; lets periodic updates skip unchanged state
    private static int lastMask = -1;
    /**
     * Integer.MIN_VALUE cannot equal any slot value sendUpdates produces, including -1 for no
     * target, so the first call always counts as changed.
     */
    private static int lastTarget = Integer.MIN_VALUE;
    private static int lastStage = -1;
    private static int lastCount = -1;
    private static int lastFlag = -1;
    /**
     * Players who were in range on the previous sendUpdates call; anyone missing from it is
     * treated as newly arrived and sent the state.
     */
    private static final Set<UUID> lastSentPlayers = new HashSet<>();

    private ll1l1() {
    }

    /** Registers lifecycle, tick and damage callbacks. */
    public static void do_() {
        // Starting resets state for the new server; stopping resets with null so no reference to
        // the old server stays in the statics.
        ServerLifecycleEvents.SERVER_STARTED.register(ll1l1::resetState);
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> resetState(null));
        ServerTickEvents.END_SERVER_TICK.register(ll1l1::onTick);
        // ALLOW_DAMAGE cancels damage when the callback returns false, so protected players take
        // none.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> !isProtected(entity));
    }

    /**
     * Puts every static back to its idle value and clears lIlll and ArenaChunks. With null the
     * ready tick is 0; otherwise startup work waits DELAY_TICKS server ticks.
     */
    private static void resetState(MinecraftServer newServer) {
        currentServer = newServer;
        readyTick = newServer == null ? 0 : newServer.getTickCount() + DELAY_TICKS;
        initialized = false;
        chargeCount = 0;
        lastChargeTime = 0;
        alarmActive = false;
        nextAlarmTime = 0;
        holdTimes.clear();
        lastMessageTimes.clear();
        bossStartTime = constant$2();
        bossPhaseStarted = false;
        notifiedPlayers.clear();
        activeBoss = null;
        pendingBossPositions.clear();
        lIlll.reset();
        cooldownEnd = constant$3();
        lastMask = -1;
        lastTarget = Integer.MIN_VALUE;
        lastStage = -1;
        lastCount = -1;
        lastFlag = -1;
        lastSentPlayers.clear();
        ArenaChunks.do_();
    }

    /**
     * Returns whether the player may start using the item on the event target.
     * While another phase is running the player gets a throttled warning instead.
     */
    static boolean do__3(ServerPlayer player, BlockPos target) {
        ServerLevel overworld = (ServerLevel) player.level();
        ChargeEventState state = ChargeEventState.do_(overworld.getServer());
        // Rejects use outside the overworld, when state.do__2() is false, while
        // ArenaChunks.do__2() reports true, or when the target is not the shrine block for the
        // current slot.
        if (overworld.dimension() != Level.OVERWORLD || !state.do__2()
                || ArenaChunks.do__2() || !target.equals(ShrineRoom.getPos(state.do__3()))) {
            return false;
        }
        // Any running or leftover encounter blocks charging; the player hears and sees a throttled
        // warning instead.
        if (shouldTrack(overworld, state)) {
            sendWarning(player, overworld, target, overworld.getGameTime());
            return false;
        }
        return true;
    }

    /** Advances one hold tick; every fourth tick adds a charge, and sixty-four charges start the fight. */
    static void do__4(ServerPlayer player, ItemStack stack, int remainingTicks) {
        ServerLevel overworld = (ServerLevel) player.level();
        ChargeEventState state = ChargeEventState.do_(overworld.getServer());
        long now = overworld.getGameTime();
        BlockPos target = state.do__2() ? ShrineRoom.getPos(state.do__3()) : null;
        // Stops use if the target vanished, the player left the overworld, or moved more than 6
        // blocks from the block centre (squared distance 36).
        if (target == null || ArenaChunks.do__2()
                || overworld.dimension() != Level.OVERWORLD
                || player.distanceToSqr(Vec3.atCenterOf(target)) > 36) {
            player.stopUsingItem();
            return;
        }
        if (shouldTrack(overworld, state)) {
            sendWarning(player, overworld, target, now);
            player.stopUsingItem();
            return;
        }
        // Recording the hold first keeps tickAlarm from decaying on this tick, even on ticks that
        // add no charge.
        holdTimes.put(player.getUUID(), now);
        lastChargeTime = now;
        alarmActive = false;
        // Only every fourth remaining use tick adds a charge: remainingTicks 100 adds one, 99, 98
        // and 97 add none, and 96 adds the next.
        if (remainingTicks % 4 != 0) {
            return;
        }
        chargeCount = Math.min(64, chargeCount + 1);
        // Each new charge cycles the gold grate property at the target, giving visible feedback.
        resetBlock(overworld, target);

        playSoundNearby(overworld, target, lIlII.SOUND_79, 1.0F);

        int level = ShrineRoom.int__2(chargeCount);
        // A level-up is detected only on the exact charge that equals the threshold
        // ShrineRoom.if__3 gives for the previous level, so its sound plays once per level.
        boolean levelUp = level > 0 && chargeCount == ShrineRoom.if__3(level - 1);
        if (levelUp) {
            playSoundNearby(overworld, target, lIlII.SOUND_VARIANTS[level - 1], 1.5F);
        }
        // SOUND_80 plays on the very first charge and on each level-up below SKILL_LEVEL_LIMIT.
        if (chargeCount == 1 || levelUp && level < SKILL_LEVEL_LIMIT) {
            playSoundNearby(overworld, target, lIlII.SOUND_80, 1.0F);
        }

        if (chargeCount >= 64) {
            finishHold(player, stack, overworld, state, now);
        }
    }

    /**
     * True when a fight is timed, state.do__4() is non-negative, any boss is registered, lIlll
     * reports applied, or CompletedEncounters.do__21 holds for the world. Any one of these blocks
     * charging.
     */
    private static boolean shouldTrack(ServerLevel world, ChargeEventState state) {
        return bossStartTime >= 0 || state.do__4() >= 0
                || !cyou.rimuru.mrityu.boss.BossRegistry.do__10().isEmpty()
                || lIlll.isApplied()
                || cyou.rimuru.mrityu.boss.CompletedEncounters.do__21(world);
    }

    private static void sendWarning(ServerPlayer player, ServerLevel world, BlockPos target, long now) {
        // Sends nothing when the last warning to this player is less than constant$4 ticks old;
        // otherwise it records the time and warns.
        Long last = lastMessageTimes.get(player.getUUID());
        if (last != null && now - last < constant$4()) {
            return;
        }
        lastMessageTimes.put(player.getUUID(), now);
        playSound(world, target, lIlII.SOUND_84, 1.0F);
        player.displayClientMessage(Component.translatable(constant$5()), true);
    }

    /**
     * Completes the charge. The item is consumed except in creative instabuild, every charging
     * player is stopped, and the charge state is cleared. The fight timeline then starts at now.
     */
    private static void finishHold(ServerPlayer player, ItemStack stack, ServerLevel world,
                                   ChargeEventState state, long now) {
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
        // Stop every other player still charging with the item
        for (UUID uuid : holdTimes.keySet()) {
            ServerPlayer other = world.getServer().getPlayerList().getPlayer(uuid);
            if (other != null && other != player
                    && other.isUsingItem() && other.getUseItem().getItem() instanceof RitualItem) {
                other.stopUsingItem();
            }
        }
        player.stopUsingItem();
        // Clearing holds and charge before setting bossStartTime keeps tickAlarm from decaying
        // during the fight.
        holdTimes.clear();
        chargeCount = 0;
        alarmActive = false;
        bossStartTime = now;
        bossPhaseStarted = false;
        activeBoss = null;
        // Cooldown runs two constant periods past the start time and keeps the periodic
        // ArenaChunks.do__9 call active afterward.
        cooldownEnd = now + constant$6() + constant$7();
        // notifiedPlayers is cleared just before sendBossInfo, so every player in range receives
        // the new fight's info at once.
        notifiedPlayers.clear();
        state.do__7(now, player.getUUID());
        sendBossInfo(world, state);
        MrityuDemo.LOGGER.info(constant$8(), new Object[]{player.getName().getString(), now});
    }

    /**
     * Per-tick update: delayed startup work, charge decay, the boss fight timeline,
     * the marker blocks and the client display.
     */
    private static void onTick(MinecraftServer server) {
        // Also runs on the first tick after startup, because the callbacks compare against the
        // server reference set at start.
        if (server != currentServer) {
            resetState(server);
        }
        ServerLevel world = server.overworld();
        ChargeEventState state = ChargeEventState.do_(server);
        long now = world.getGameTime();

        // Delayed one-shot startup: when lIlll.load succeeds, bosses already in the overworld
        // within 64 blocks of the shrine get surface-adjusted positions queued.
        if (!initialized && server.getTickCount() >= readyTick) {
            initialized = true;
            if (lIlll.load(world)) {
                for (II1l boss : cyou.rimuru.mrityu.boss.BossRegistry.do__10()) {
                    if (boss.do__8() == world
                            && ShrineRoom.do__5(boss.do__11(), 64.0)) {
                        pendingBossPositions.put(boss.do__2(), aboveSurface(world, boss.do__11()));
                    }
                }
            }
            // A state with non-negative do__4() and no timed fight leads to a boss spawn attempt.
            if (state.do__4() >= 0 && bossStartTime < 0) {
                trySpawnBoss(world, state);
            }
        }

        // ArenaChunks sees the mask from before this tick's decay and fight steps. Both the chase
        // flag and the mask are recomputed afterwards, because those steps can spawn a boss or
        // change the count.
        boolean chasePhase = anyBossNew();
        ArenaChunks.do__3(world, state, now, chasePhase,
                bossStartTime >= 0, buildMask(now, chasePhase));
        if (state.do__2()) {
            // The periodic ArenaChunks.do__9 call runs only while charge is held or during the
            // post-fight cooldown.
            if (now % constant$9() == 0 && (chargeCount > 0 || now < cooldownEnd)) {
                ArenaChunks.do__9(world);
            }
            tickAlarm(world, state, now);
            tickBossFight(world, state, now);
            chasePhase = anyBossNew();
        }
        int mask = buildMask(now, chasePhase);
        if (state.do__2()) {
            // Every constant$10 ticks the lamp refresh is forced even when the mask is unchanged.
            blinkSlots(world, state.do__3(), mask, now % constant$10() == 0);
        }
        // Packets are sent last, so clients get the mask and stage from this tick's final state.
        sendUpdates(world, state, now, mask, phaseOf(chasePhase));
    }

    /** Spawns a boss when none exists and records its surface-adjusted position. */
    private static void trySpawnBoss(ServerLevel world, ChargeEventState state) {
        // Spawns only when the registry is empty. It uses the current slot when state.do__2() is
        // true, otherwise ShrineRoom.do_ of the world's minimum Y; state.do__8() runs either way.
        if (cyou.rimuru.mrityu.boss.BossRegistry.do__10().isEmpty()) {
            II1l boss = spawnBoss(world, state.do__2()
                    ? state.do__3() : ShrineRoom.do_(world.getMinY()));
            if (boss != null) {
                pendingBossPositions.put(boss.do__2(), aboveSurface(world, boss.do__11()));
            }
        }
        state.do__8();
    }

    /**
     * Keeps the requested X and Z and raises Y only when it is below the motion-blocking,
     * leaf-ignoring surface plus HEIGHT_OFFSET; a Y already above stays.
     */
    private static Vec3 aboveSurface(ServerLevel world, Vec3 requested) {
        int surfaceY = world.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Mth.floor(requested.x),
                Mth.floor(requested.z));
        return new Vec3(requested.x,
                Math.max(requested.y, surfaceY + HEIGHT_OFFSET), requested.z);
    }

    /**
     * The chase phase is active while any registered boss reports new__2().
     */
    private static boolean anyBossNew() {
        for (II1l b : cyou.rimuru.mrityu.boss.BossRegistry.do__10()) {
            if (b.new__2()) {
                return true;
            }
        }
        return false;
    }

    private static void tickAlarm(ServerLevel world, ChargeEventState state, long now) {
        // Drops holds stamped before the current game time, so only players who charged at the
        // current time keep decay suppressed.
        holdTimes.values().removeIf(t -> t < now);
        // Decay needs charge above zero, no fight, nobody holding, and at least constant$11 ticks
        // since the last charge.
        if (chargeCount <= 0 || bossStartTime >= 0
                || !holdTimes.isEmpty() || now - lastChargeTime < constant$11()) {
            return;
        }
        BlockPos pos = ShrineRoom.getPos(state.do__3());
        // On the first decay tick nextAlarmTime is set to now, so the first charge is lost on that
        // same tick; later ones follow every constant$12 ticks.
        if (!alarmActive) {
            alarmActive = true;
            nextAlarmTime = now;
            playSoundNearby(world, pos, lIlII.SOUND_82, 1.2F);
        }
        if (now < nextAlarmTime) {
            return;
        }
        nextAlarmTime = now + constant$12();
        int beforeLevel = ShrineRoom.int__2(chargeCount);
        chargeCount--;
        resetBlock(world, pos);
        // The drop sound plays only when losing this charge moves chargeCount below the previous
        // level's threshold.
        if (ShrineRoom.int__2(chargeCount) < beforeLevel) {
            playSoundNearby(world, pos, lIlII.SOUND_81, 1.0F);
        }
        // Reaching zero ends decay and clamps the count so it never goes negative.
        if (chargeCount <= 0) {
            chargeCount = 0;
            alarmActive = false;
        }
    }

    /**
     * Steps the fight by elapsed ticks: it ends at constant$13, sends info to newcomers each tick,
     * and spawns once at constant$15. It runs lIlll.tick up to constant$16 and drops the active
     * boss from constant$17.
     */
    private static void tickBossFight(ServerLevel world, ChargeEventState state, long now) {
        if (bossStartTime < 0) {
            return;
        }
        long elapsed = now - bossStartTime;
        if (elapsed >= constant$13()) {
            // The fight is over: the start time takes the constant$14 end value, and the boss link
            // and notified set are cleared so a later fight starts fresh.
            bossStartTime = constant$14();
            activeBoss = null;
            notifiedPlayers.clear();
            return;
        }
        sendBossInfo(world, state);
        // bossPhaseStarted ensures only one boss spawns per fight even though the elapsed
        // condition holds on every later tick.
        if (!bossPhaseStarted && elapsed >= constant$15()) {
            bossPhaseStarted = true;
            activeBoss = spawnBoss(world, state.do__3());
            state.do__8();
        }
        if (bossPhaseStarted && elapsed <= constant$16()) {
            lIlll.tick(world, state.do__3(), elapsed, activeBoss);
        }
        if (elapsed >= constant$17()) {
            activeBoss = null;
        }
    }

    /** Whether the given boss is the one spawned for the current fight. */
    public static boolean do__12(II1l boss) {
        return activeBoss != null && activeBoss == boss;
    }

    /**
     * Returns a queued position once, if present. Otherwise, only for the current fight's boss, it
     * returns lIlll's scripted position for the elapsed time on the boss's own level clock. Else
     * it returns null.
     */
    public static Vec3 do__13(II1l boss) {
        Vec3 position = pendingBossPositions.remove(boss.do__2());
        if (position != null) {
            return position;
        }
        if (!do__12(boss) || bossStartTime < 0) {
            return null;
        }
        long bossNow = boss.do__8().getGameTime();
        return lIlll.positionAt(bossNow - bossStartTime);
    }

    /**
     * Loads the chunks around the slot position and spawns a boss there.
     */
    private static II1l spawnBoss(ServerLevel world, int slot) {
        Vec3 pos = ShrineRoom.do__3(slot);
        // Shifting right by 4 gives the chunk coordinate and rounds toward negative infinity, so
        // block X -1 is chunk -1, not 0.
        int cx = Mth.floor(pos.x) >> 4;
        int cz = Mth.floor(pos.z) >> 4;
        // Loads the 3x3 chunk square around the spawn point before BossRegistry.do__7 runs, so the
        // spawn area exists.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                world.getChunk(cx + dx, cz + dz);
            }
        }
        II1l boss = cyou.rimuru.mrityu.boss.BossRegistry.do__7(world, pos, ShrineRoom.do__4());
        MrityuDemo.LOGGER.info(constant$18(), new Object[]{boss == null ? constant$19() : constant$20()});
        return boss;
    }

    /** Sends the fight info to every nearby player who has not received it yet. */
    private static void sendBossInfo(ServerLevel world, ChargeEventState state) {
        BossActionPacket packet = null;
        for (ServerPlayer player : world.players()) {
            // Range is checked before the add, so an out-of-range player is not marked and still
            // gets the info on entering range. The packet is built lazily, only when someone needs
            // it.
            if (!ShrineRoom.do__5(player.position(), do_)
                    || !notifiedPlayers.add(player.getUUID())) {
                continue;
            }
            if (packet == null) {
                packet = buildInfo(world, state);
            }
            RimuNet.send(player, packet);
        }
    }

    private static BossActionPacket buildInfo(ServerLevel world, ChargeEventState state) {
        int slot = state.do__3();
        UUID hitUUID = state.do__5();
        // The entity id is -1 when state.do__5() has no UUID or that player is offline.
        ServerPlayer hitPlayer = hitUUID == null ? null
                : world.getServer().getPlayerList().getPlayer(hitUUID);
        Vec3 p0 = ShrineRoom.do__3(slot);
        Vec3 p1 = ShrineRoom.if_(slot);
        return new BossActionPacket(SkillSet.indexOf(BossActionKind.catch_),
                hitPlayer == null ? -1 : hitPlayer.getId(),
                p0.x, p0.y, p0.z,
                p1.x, p1.y, p1.z,
                ShrineRoom.do__4(), bossStartTime,
                new int[]{slot}, 0, 1.0F, 1.0F);
    }

    /**
     * Builds the display mask:
     * - during a fight the low 12 bits and bits 16 to 23 fill up over time;
     * - during a chase all of those bits are set;
     * - otherwise one bit per reached charge level.
     */
    private static int buildMask(long now, boolean chasePhase) {
        // During a fight the two bar groups fill from separate offsets: the low 12 bits from
        // constant$21 ticks in, and bits 16 to 23 from constant$22 ticks in.
        if (bossStartTime >= 0) {
            return rangeMask(now - bossStartTime - constant$21(), 12)
                    | rangeMask(now - bossStartTime - constant$22(), 8) << 16;
        }
        if (chasePhase) {
            return FULL_MASK_PATTERN;
        }
        // Outside fight and chase, level 3 gives (1 << 3) - 1 = 0b111 and level 0 gives 0.
        return (1 << ShrineRoom.int__2(chargeCount)) - 1;
    }

    /** Mask with the lowest elapsed + 1 bits set, capped at the given bit count. */
    private static int rangeMask(long elapsed, int slots) {
        // Traced examples: elapsed -1 gives 0, elapsed 0 gives 1, elapsed 4 gives 31, and any
        // elapsed of slots - 1 or more gives all slot bits. The int cast runs only when lit is
        // below slots.
        long lit = elapsed + 1;
        if (lit <= 0) {
            return 0;
        }
        return lit >= slots ? (1 << slots) - 1 : (1 << (int) lit) - 1;
    }

    /**
     * Stage codes for the client, in priority order: 2 fight, 3 chase, 1 charging, 0 idle.
     */
    private static int phaseOf(boolean chasePhase) {
        if (bossStartTime >= 0) {
            return 2;
        }
        if (chasePhase) {
            return 3;
        }
        return chargeCount > 0 ? 1 : 0;
    }

    /**
     * Sets the blink property of the slot's marker blocks to match the mask.
     * Skipped when the mask is unchanged, unless forced.
     */
    private static void blinkSlots(ServerLevel world, int slot, int mask, boolean withTime) {
        // lastMask is updated before the block pass, so an unforced call with the same mask
        // returns early on the next tick.
        if (mask == lastMask && !withTime) {
            return;
        }
        lastMask = mask;
        LongOpenHashSet touchedChunks = new LongOpenHashSet();
        cyou.rimuru.mrityu.boss.WorldJournal.do__7(() -> {
            BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
            for (int s = 0; s < 24; s++) {
                // Columns pair up on one mask bit through s >> 1, so the 24 columns map onto the
                // low 12 bits, with columns 0 and 1 both following bit 0.
                boolean phase = (mask >> (s >> 1) & 1) != 0;
                for (int sub = 0; sub < 2; sub++) {
                    BlockPos origin = ShrineRoom.do__16(s, sub, 0, slot);
                    ChunkPos chunkPos = new ChunkPos(origin);
                    // getChunkNow does not load chunks, so columns in unloaded chunks are skipped
                    // rather than loading them.
                    if (world.getChunkSource().getChunkNow(chunkPos.x,
                            chunkPos.z) == null) {
                        continue;
                    }
                    // Chunks ticking with entities loaded get no direct packets here. For other
                    // chunks, players tracking that chunk are sent each changed block immediately,
                    // and the chunk is collected for ArenaChunks.do__4.
                    List<ServerPlayer> watchers = world.isPositionTickingWithEntitiesLoaded(chunkPos.pack())
                            ? List.of()
                            : world.getChunkSource().chunkMap.getPlayers(chunkPos, false);
                    for (int y = 0; y < 45; y++) {
                        cursor.set(origin.getX(),
                                origin.getY() + y, origin.getZ());
                        // Only GOLD_LAMP blocks whose LIT value actually changed produce a packet.
                        if (!setBlink(world, cursor, ModBlocks.GOLD_LAMP, phase) || watchers.isEmpty()) {
                            continue;
                        }
                        // Immediate block update for clients that already track the chunk
                        ClientboundBlockUpdatePacket blockUpdate = new ClientboundBlockUpdatePacket(
                                cursor.immutable(), world.getBlockState(cursor));
                        for (ServerPlayer watcher : watchers) {
                            watcher.connection.send(blockUpdate);
                        }
                        touchedChunks.add(chunkPos.pack());
                    }
                }
            }
            // Bits 16 to 23 drive the eight axis lines of DIM_GOLD_LAMP blocks from
            // ShrineRoom.do__19. These are set without direct packets or chunk collection.
            for (int axis = 0; axis < 8; axis++) {
                boolean phase = (mask >> (16 + axis) & 1) != 0;
                for (BlockPos pos : ShrineRoom.do__19(axis, slot)) {
                    if (world.getChunkSource().getChunkNow(pos.getX() >> 4,
                            pos.getZ() >> 4) != null) {
                        setBlink(world, pos, ModBlocks.DIM_GOLD_LAMP, phase);
                    }
                }
            }
        });
        // ArenaChunks.do__4 is called only when at least one direct block packet went out.
        if (!touchedChunks.isEmpty()) {
            ArenaChunks.do__4(world, touchedChunks.toLongArray());
        }
    }

    /**
     * Sets the blink property when the block matches and the value differs; returns whether it changed.
     */
    private static boolean setBlink(ServerLevel world, BlockPos pos, Block block, boolean phase) {
        BlockState state = world.getBlockState(pos);
        // Other blocks and lamps already in the wanted state are left alone. Flag 2 in setBlock
        // sends the change to clients without neighbour updates.
        if (!state.is(block) || state.getValue(LitBlock.LIT) == phase) {
            return false;
        }
        world.setBlock(pos, state.setValue(LitBlock.LIT, phase), 2);
        return true;
    }

    /**
     * Sends the display state to nearby players whenever it changes, to players new in range,
     * and to everyone in range on a periodic heartbeat.
     */
    private static void sendUpdates(ServerLevel world, ChargeEventState state, long now,
                                    int mask, int stage) {
        // Slot -1 stands for no active target in the packet and in the change check.
        int slot = state.do__2() ? state.do__3() : -1;
        // Any difference in slot, stage, count, or mask from the last call sends the packet to
        // everyone in range.
        boolean changed = slot != lastTarget || stage != lastStage
                || chargeCount != lastCount || mask != lastFlag;
        boolean heartbeat = now % constant$23() == 0;
        ChargeStatePacket packet = null;
        Set<UUID> nearby = new HashSet<>();
        for (ServerPlayer player : world.players()) {
            if (!ShrineRoom.do__5(player.position(), do_)) {
                continue;
            }
            nearby.add(player.getUUID());
            // With no change and no heartbeat, only players who were not in range last time are
            // sent the state.
            if (!changed && !heartbeat && lastSentPlayers.contains(player.getUUID())) {
                continue;
            }
            if (packet == null) {
                packet = new ChargeStatePacket(slot, mask, chargeCount, stage);
            }
            RimuNet.send(player, packet);
        }
        // The sent set is replaced, not merged, so a player who leaves range and returns counts as
        // new and is resent the state.
        lastSentPlayers.clear();
        lastSentPlayers.addAll(nearby);
        lastTarget = slot;
        lastStage = stage;
        lastCount = chargeCount;
        lastFlag = mask;
    }

    private static boolean isProtected(LivingEntity entity) {
        // Only overworld players can be protected, and only while a fight is timed.
        if (bossStartTime < 0 || !(entity instanceof ServerPlayer player)
                || player.level().dimension() != Level.OVERWORLD) {
            return false;
        }
        long elapsed = player.level().getGameTime() - bossStartTime;
        // Protection lasts for the first constant$24 ticks of the fight; a negative elapsed value,
        // from a start time ahead of the clock, also gives none.
        if (elapsed < 0 || elapsed >= constant$24()) {
            return false;
        }
        // Inside that window a player is protected near the shrine (CLOSE_RANGE) or wherever
        // ArenaChunks.do__10 accepts their X and Z.
        return ShrineRoom.do__5(player.position(), CLOSE_RANGE)
                || ArenaChunks.do__10(player.getX(), player.getZ());
    }

    private static void resetBlock(ServerLevel world, BlockPos pos) {
        BlockState state = world.getBlockState(pos);
        // Only a GOLD_GRATE is changed: its GoldGrateBlock.do_ property is cycled to the next
        // value inside WorldJournal.do__7; other blocks stay as they are.
        if (state.is(ModBlocks.GOLD_GRATE)) {
            cyou.rimuru.mrityu.boss.WorldJournal.do__7(
                    () -> world.setBlock(pos, state.cycle(GoldGrateBlock.do_), 2));
        }
    }

    /** Plays a sound at the centre of the block through the world. */
    private static void playSound(ServerLevel world, BlockPos pos, SoundEvent sound, float volume) {
        // A null player argument means no player is excluded from hearing the sound.
        world.playSound(null, pos.getX() + 0.5, pos.getY() + 0.5,
                pos.getZ() + 0.5, sound, SoundSource.BLOCKS, volume, 1.0F);
    }

    /** Sends the sound packet to players inside the sound's range but farther than MIN_DISTANCE. */
    private static void playSoundNearby(ServerLevel world, BlockPos pos, SoundEvent sound, float volume) {
        double x = pos.getX() + 0.5;
        double y = pos.getY() + 0.5;
        double z = pos.getZ() + 0.5;
        // Audible radius for this volume; it is compared squared, like the player distance.
        double radius = sound.getRange(volume);
        double minDistanceSq = MIN_DISTANCE * MIN_DISTANCE;
        ClientboundSoundPacket packet = new ClientboundSoundPacket(BuiltInRegistries.SOUND_EVENT.wrapAsHolder(sound),
                SoundSource.BLOCKS, x, y, z, volume, 1.0F, world.getRandom().nextLong());
        for (ServerPlayer player : world.players()) {
            double distanceSq = player.distanceToSqr(x, y, z);
            if (distanceSq <= radius * radius && distanceSq > minDistanceSq) {
                player.connection.send(packet);
            }
        }
    }

    /** Decodes an encrypted constant; looked up reflectively by the constant accessors below. */
    private static Object Ryx(MethodHandles.Lookup lookup, String name, Class<?> type, String data) {
        // The seed mixes the lookup class name hash and the name hash; since + binds tighter than
        // ^, the sum is computed before the XOR.
        int state = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x6EC189B8;
        char[] chars = data.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            // Each character is XORed with bits 16 and up of a linear congruential step
            // (multiplier 1103515245, increment 12345), which advances once per character.
            state = state * 1103515245 + 12345;
            chars[index] ^= state >>> 16;
        }
        // The long result packs four decoded chars, most significant first; the int packs two; any
        // other type gets the decoded chars as an interned String.
        if (type == long.class) {
            return (long) chars[0] << 48 | (long) chars[1] << 32
                    | (long) chars[2] << 16 | chars[3];
        }
        if (type == int.class) {
            return chars[0] << 16 | chars[1];
        }
        return new String(chars).intern();
    }

    /**
     * Links on first use and caches the result in cell 0. Later calls read the cell, so the
     * bootstrap runs at most once per successful link, and a cached LinkageError is rethrown on
     * each call.
     */
    private static long constant$0() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.constant(handle$0(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Resolves the static bootstrap of type$0's signature in this class once, in cell 1.
     * Reflective failures are turned into the matching LinkageError and cached.
     */
    private static MethodHandle handle$0() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(ll1l1.class, "", type$0()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches Ryx's parameter and return types: (Lookup, String, Class, String) returning Object.
     */
    private static MethodType type$0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Same lazy link-and-cache scheme as constant$0. Each accessor owns cell N + 1, so this one
     * uses cell 2 and constant$24 uses cell 25.
     */
    private static long constant$1() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.constant(handle$0(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long constant$2() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.constant(handle$0(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long constant$3() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.constant(handle$0(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long constant$4() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.constant(handle$0(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Like the long accessors, but asks the bootstrap for a String and casts the cached value.
     */
    private static String constant$5() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        return (String) linked.get();
    }

    private static long constant$6() {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.constant(handle$0(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long constant$7() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.constant(handle$0(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        return (long) linked.get();
    }

    private static String constant$8() {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        Linkage.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        return (String) linked.get();
    }

    private static long constant$9() {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10,
                        Linkage.constant(handle$0(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long constant$10() {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11,
                        Linkage.constant(handle$0(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long constant$11() {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12,
                        Linkage.constant(handle$0(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long constant$12() {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13,
                        Linkage.constant(handle$0(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long constant$13() {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14,
                        Linkage.constant(handle$0(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long constant$14() {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15,
                        Linkage.constant(handle$0(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long constant$15() {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16,
                        Linkage.constant(handle$0(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long constant$16() {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17,
                        Linkage.constant(handle$0(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long constant$17() {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18,
                        Linkage.constant(handle$0(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        return (long) linked.get();
    }

    private static String constant$18() {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19,
                        Linkage.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$19() {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20,
                        Linkage.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$20() {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21,
                        Linkage.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        return (String) linked.get();
    }

    private static long constant$21() {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22,
                        Linkage.constant(handle$0(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long constant$22() {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23,
                        Linkage.constant(handle$0(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long constant$23() {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24,
                        Linkage.constant(handle$0(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long constant$24() {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25,
                        Linkage.constant(handle$0(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Holds one link result per cell: either a value or the LinkageError that linking raised,
     * never replaced once stored.
     */
    private static final class Linkage {
        /**
         * Twenty-six cells: index 0 for constant$0, index 1 for handle$0, and indexes 2 to 25 for
         * constant$1 to constant$24.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(26);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first stored result; a thread that loses the race gets the
         * winner's entry, so all callers see the same value or error.
         */
        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is rethrown on every read, so a failed link fails the same way each time
         * instead of retrying.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable original) {
                throw new BootstrapMethodError(original);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first; otherwise a
                // BootstrapMethodError is thrown before it runs.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The result goes through an identity handle for the requested class (args[2]), so
                // a value that cannot convert to that type fails there. Non-Error failures become
                // a BootstrapMethodError.
                return MethodHandles.identity((Class<?>) args[2]).invoke(
                        bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable original) {
                throw new BootstrapMethodError(original);
            }
        }

        /**
         * Uses the cause directly when it is already a LinkageError. Otherwise it picks
         * IllegalAccessError, NoSuchMethodError, NoSuchFieldError, or by default
         * IncompatibleClassChangeError, and keeps the cause, or the original exception when there
         * is none.
         */
        static LinkageError failure(ReflectiveOperationException original) {
            if (original.getCause() instanceof LinkageError) {
                return (LinkageError) original.getCause();
            }
            LinkageError linked = new IncompatibleClassChangeError(original.getMessage());
            if (original instanceof IllegalAccessException) {
                linked = new IllegalAccessError(original.getMessage());
            }
            if (original instanceof NoSuchMethodException) {
                linked = new NoSuchMethodError(original.getMessage());
            }
            if (original instanceof NoSuchFieldException) {
                linked = new NoSuchFieldError(original.getMessage());
            }
            linked.initCause(original.getCause() == null ? original : original.getCause());
            return linked;
        }

        static <T extends Throwable> RuntimeException pass(Throwable original) throws T {
            throw (T) original;
        }
    }
}
