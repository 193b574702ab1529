package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.mrityu.MrityuDemo;
import cyou.rimuru.mrityu.boss.II1l;
import cyou.rimuru.mrityu.boss.lI1I;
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
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2626;
import net.minecraft.class_2680;
import net.minecraft.class_2767;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * Server-side controller of the charge event: hold progress, the boss fight timeline
 * and the synchronization of the client display.
 */
public final class ll1l1 {
    static final double do_ = 512.0;
    private static final double CLOSE_RANGE = 64.0;
    private static final int DELAY_TICKS = 20;
    private static final double MIN_DISTANCE = 6.0;
    private static final int WINDOW_TICKS = 40;
    private static final int MAX_ENTRIES = 100;
    private static final int HOLD_TICKS = 20;
    private static final int SMALL_COUNT = 10;
    private static final int SEARCH_DEPTH = 20;
    private static final int TIMEOUT_TICKS = 200;
    private static final double HEIGHT_OFFSET = 2.0;
    private static final int SKILL_LEVEL_LIMIT = 12;
    private static final int CELL_SIZE = 16;
    private static final int LOW_12_MASK = 0xFFF;
    private static final int BYTE_MASK = 0xFF;
    private static final int FULL_MASK_PATTERN = 0x00FF0FFF;
    private static MinecraftServer currentServer;
    private static int readyTick;
    private static boolean initialized;
    private static int chargeCount;
    private static long lastChargeTime;
    private static boolean alarmActive;
    private static long nextAlarmTime;
    private static final Map<UUID, Long> holdTimes = new HashMap<>();
    private static final Map<UUID, Long> lastMessageTimes = new HashMap<>();
    private static long bossStartTime = constant$0();
    private static boolean bossPhaseStarted;
    private static final Set<UUID> notifiedPlayers = new HashSet<>();
    private static II1l activeBoss;
    private static final Map<UUID, class_243> pendingBossPositions = new HashMap<>();
    private static long cooldownEnd = constant$1();
    // Last state sent to players; lets periodic updates skip unchanged state
    private static int lastMask = -1;
    private static int lastTarget = Integer.MIN_VALUE;
    private static int lastStage = -1;
    private static int lastCount = -1;
    private static int lastFlag = -1;
    private static final Set<UUID> lastSentPlayers = new HashSet<>();

    private ll1l1() {
    }

    /** Registers lifecycle, tick and damage callbacks. */
    public static void do_() {
        ServerLifecycleEvents.SERVER_STARTED.register(ll1l1::resetState);
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> resetState(null));
        ServerTickEvents.END_SERVER_TICK.register(ll1l1::onTick);
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> !isProtected(entity));
    }

    private static void resetState(MinecraftServer newServer) {
        currentServer = newServer;
        readyTick = newServer == null ? 0 : newServer.method_3780() + DELAY_TICKS;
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
        lll11.do_();
        cooldownEnd = constant$3();
        lastMask = -1;
        lastTarget = Integer.MIN_VALUE;
        lastStage = -1;
        lastCount = -1;
        lastFlag = -1;
        lastSentPlayers.clear();
        ll11I.do_();
    }

    /**
     * Returns whether the player may start using the item on the event target.
     * While another phase is running the player gets a throttled warning instead.
     */
    static boolean do__3(class_3222 player, class_2338 target) {
        class_3218 overworld = (class_3218) player.method_37908();
        ll11l state = ll11l.do_(overworld.method_8503());
        if (overworld.method_27983() != class_1937.field_25179 || !state.do__2()
                || ll11I.do__2() || !target.equals(ll111.do__2(state.do__3()))) {
            return false;
        }
        if (shouldTrack(overworld, state)) {
            sendWarning(player, overworld, target, overworld.method_8510());
            return false;
        }
        return true;
    }

    /** Advances one hold tick; every fourth tick adds a charge, and sixty-four charges start the fight. */
    static void do__4(class_3222 player, class_1799 stack, int remainingTicks) {
        class_3218 overworld = (class_3218) player.method_37908();
        ll11l state = ll11l.do_(overworld.method_8503());
        long now = overworld.method_8510();
        class_2338 target = state.do__2() ? ll111.do__2(state.do__3()) : null;
        if (target == null || ll11I.do__2()
                || overworld.method_27983() != class_1937.field_25179
                || player.method_5707(class_243.method_24953(target)) > 36) {
            player.method_6021();
            return;
        }
        if (shouldTrack(overworld, state)) {
            sendWarning(player, overworld, target, now);
            player.method_6021();
            return;
        }
        holdTimes.put(player.method_5667(), now);
        lastChargeTime = now;
        alarmActive = false;
        if (remainingTicks % 4 != 0) {
            return;
        }
        chargeCount = Math.min(64, chargeCount + 1);
        resetBlock(overworld, target);

        playSoundNearby(overworld, target, lllll.IIlI, 1.0F);

        int level = ll111.int__2(chargeCount);
        boolean levelUp = level > 0 && chargeCount == ll111.if__3(level - 1);
        if (levelUp) {
            playSoundNearby(overworld, target, lllll.do__2[level - 1], 1.5F);
        }
        if (chargeCount == 1 || levelUp && level < SKILL_LEVEL_LIMIT) {
            playSoundNearby(overworld, target, lllll.IIll, 1.0F);
        }

        if (chargeCount >= 64) {
            finishHold(player, stack, overworld, state, now);
        }
    }

    private static boolean shouldTrack(class_3218 world, ll11l state) {
        return bossStartTime >= 0 || state.do__4() >= 0
                || !cyou.rimuru.mrityu.boss.IllI.do__10().isEmpty()
                || lll11.do__2()
                || cyou.rimuru.mrityu.boss.l111.do__21(world);
    }

    private static void sendWarning(class_3222 player, class_3218 world, class_2338 target, long now) {
        Long last = lastMessageTimes.get(player.method_5667());
        if (last != null && now - last < constant$4()) {
            return;
        }
        lastMessageTimes.put(player.method_5667(), now);
        playSound(world, target, lllll.II11, 1.0F);
        player.method_7353(class_2561.method_43471(constant$5()), true);
    }

    private static void finishHold(class_3222 player, class_1799 stack, class_3218 world,
                                   ll11l state, long now) {
        if (!player.method_31549().field_7477) {
            stack.method_7934(1);
        }
        // Stop every other player still charging with the item
        for (UUID uuid : holdTimes.keySet()) {
            class_3222 other = world.method_8503().method_3760().method_14602(uuid);
            if (other != null && other != player
                    && other.method_6115() && other.method_6030().method_7909() instanceof l1IIl) {
                other.method_6021();
            }
        }
        player.method_6021();
        holdTimes.clear();
        chargeCount = 0;
        alarmActive = false;
        bossStartTime = now;
        bossPhaseStarted = false;
        activeBoss = null;
        cooldownEnd = now + constant$6() + constant$7();
        notifiedPlayers.clear();
        state.do__7(now, player.method_5667());
        sendBossInfo(world, state);
        MrityuDemo.LOGGER.info(constant$8(), new Object[]{player.method_5477().getString(), now});
    }

    /**
     * Per-tick update: delayed startup work, charge decay, the boss fight timeline,
     * the marker blocks and the client display.
     */
    private static void onTick(MinecraftServer server) {
        if (server != currentServer) {
            resetState(server);
        }
        class_3218 world = server.method_30002();
        ll11l state = ll11l.do_(server);
        long now = world.method_8510();

        if (!initialized && server.method_3780() >= readyTick) {
            initialized = true;
            if (lll11.do__17(world)) {
                for (II1l boss : cyou.rimuru.mrityu.boss.IllI.do__10()) {
                    if (boss.do__8() == world
                            && ll111.do__5(boss.do__11(), 64.0)) {
                        pendingBossPositions.put(boss.do__2(), aboveSurface(world, boss.do__11()));
                    }
                }
            }
            if (state.do__4() >= 0 && bossStartTime < 0) {
                trySpawnBoss(world, state);
            }
        }

        boolean chasePhase = anyBossNew();
        ll11I.do__3(world, state, now, chasePhase,
                bossStartTime >= 0, buildMask(now, chasePhase));
        if (state.do__2()) {
            if (now % constant$9() == 0 && (chargeCount > 0 || now < cooldownEnd)) {
                ll11I.do__9(world);
            }
            tickAlarm(world, state, now);
            tickBossFight(world, state, now);
            chasePhase = anyBossNew();
        }
        int mask = buildMask(now, chasePhase);
        if (state.do__2()) {
            blinkSlots(world, state.do__3(), mask, now % constant$10() == 0);
        }
        sendUpdates(world, state, now, mask, phaseOf(chasePhase));
    }

    /** Spawns a boss when none exists and records its surface-adjusted position. */
    private static void trySpawnBoss(class_3218 world, ll11l state) {
        if (cyou.rimuru.mrityu.boss.IllI.do__10().isEmpty()) {
            II1l boss = spawnBoss(world, state.do__2()
                    ? state.do__3() : ll111.do_(world.method_31607()));
            if (boss != null) {
                pendingBossPositions.put(boss.do__2(), aboveSurface(world, boss.do__11()));
            }
        }
        state.do__8();
    }

    private static class_243 aboveSurface(class_3218 world, class_243 requested) {
        int surfaceY = world.method_8624(class_2902.class_2903.field_13203,
                class_3532.method_15357(requested.field_1352),
                class_3532.method_15357(requested.field_1350));
        return new class_243(requested.field_1352,
                Math.max(requested.field_1351, surfaceY + HEIGHT_OFFSET), requested.field_1350);
    }

    private static boolean anyBossNew() {
        for (II1l b : cyou.rimuru.mrityu.boss.IllI.do__10()) {
            if (b.new__2()) {
                return true;
            }
        }
        return false;
    }

    private static void tickAlarm(class_3218 world, ll11l state, long now) {
        holdTimes.values().removeIf(t -> t < now);
        if (chargeCount <= 0 || bossStartTime >= 0
                || !holdTimes.isEmpty() || now - lastChargeTime < constant$11()) {
            return;
        }
        class_2338 pos = ll111.do__2(state.do__3());
        if (!alarmActive) {
            alarmActive = true;
            nextAlarmTime = now;
            playSoundNearby(world, pos, lllll.II1I, 1.2F);
        }
        if (now < nextAlarmTime) {
            return;
        }
        nextAlarmTime = now + constant$12();
        int beforeLevel = ll111.int__2(chargeCount);
        chargeCount--;
        resetBlock(world, pos);
        if (ll111.int__2(chargeCount) < beforeLevel) {
            playSoundNearby(world, pos, lllll.IIl1, 1.0F);
        }
        if (chargeCount <= 0) {
            chargeCount = 0;
            alarmActive = false;
        }
    }

    private static void tickBossFight(class_3218 world, ll11l state, long now) {
        if (bossStartTime < 0) {
            return;
        }
        long elapsed = now - bossStartTime;
        if (elapsed >= constant$13()) {
            bossStartTime = constant$14();
            activeBoss = null;
            notifiedPlayers.clear();
            return;
        }
        sendBossInfo(world, state);
        if (!bossPhaseStarted && elapsed >= constant$15()) {
            bossPhaseStarted = true;
            activeBoss = spawnBoss(world, state.do__3());
            state.do__8();
        }
        if (bossPhaseStarted && elapsed <= constant$16()) {
            lll11.do__3(world, state.do__3(), elapsed, activeBoss);
        }
        if (elapsed >= constant$17()) {
            activeBoss = null;
        }
    }

    /** Whether the given boss is the one spawned for the current fight. */
    public static boolean do__12(II1l boss) {
        return activeBoss != null && activeBoss == boss;
    }

    public static class_243 do__13(II1l boss) {
        class_243 position = pendingBossPositions.remove(boss.do__2());
        if (position != null) {
            return position;
        }
        if (!do__12(boss) || bossStartTime < 0) {
            return null;
        }
        long bossNow = boss.do__8().method_8510();
        return lll11.do__11(bossNow - bossStartTime);
    }

    /**
     * Loads the chunks around the slot position and spawns a boss there.
     */
    private static II1l spawnBoss(class_3218 world, int slot) {
        class_243 pos = ll111.do__3(slot);
        int cx = class_3532.method_15357(pos.field_1352) >> 4;
        int cz = class_3532.method_15357(pos.field_1350) >> 4;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                world.method_8497(cx + dx, cz + dz);
            }
        }
        II1l boss = cyou.rimuru.mrityu.boss.IllI.do__7(world, pos, ll111.do__4());
        MrityuDemo.LOGGER.info(constant$18(), new Object[]{boss == null ? constant$19() : constant$20()});
        return boss;
    }

    /** Sends the fight info to every nearby player who has not received it yet. */
    private static void sendBossInfo(class_3218 world, ll11l state) {
        I11II packet = null;
        for (class_3222 player : world.method_18456()) {
            if (!ll111.do__5(player.method_19538(), do_)
                    || !notifiedPlayers.add(player.method_5667())) {
                continue;
            }
            if (packet == null) {
                packet = buildInfo(world, state);
            }
            RimuNet.send(player, packet);
        }
    }

    private static I11II buildInfo(class_3218 world, ll11l state) {
        int slot = state.do__3();
        UUID hitUUID = state.do__5();
        class_3222 hitPlayer = hitUUID == null ? null
                : world.method_8503().method_3760().method_14602(hitUUID);
        class_243 p0 = ll111.do__3(slot);
        class_243 p1 = ll111.if_(slot);
        return new I11II(SkillSet.indexOf(lI1I.catch_),
                hitPlayer == null ? -1 : hitPlayer.method_5628(),
                p0.field_1352, p0.field_1351, p0.field_1350,
                p1.field_1352, p1.field_1351, p1.field_1350,
                ll111.do__4(), bossStartTime,
                new int[]{slot}, 0, 1.0F, 1.0F);
    }

    /**
     * Builds the display mask:
     * - during a fight the low 12 bits and bits 16 to 23 fill up over time;
     * - during a chase all of those bits are set;
     * - otherwise one bit per reached charge level.
     */
    private static int buildMask(long now, boolean chasePhase) {
        if (bossStartTime >= 0) {
            return rangeMask(now - bossStartTime - constant$21(), 12)
                    | rangeMask(now - bossStartTime - constant$22(), 8) << 16;
        }
        if (chasePhase) {
            return FULL_MASK_PATTERN;
        }
        return (1 << ll111.int__2(chargeCount)) - 1;
    }

    /** Mask with the lowest elapsed + 1 bits set, capped at the given bit count. */
    private static int rangeMask(long elapsed, int slots) {
        long lit = elapsed + 1;
        if (lit <= 0) {
            return 0;
        }
        return lit >= slots ? (1 << slots) - 1 : (1 << (int) lit) - 1;
    }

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
    private static void blinkSlots(class_3218 world, int slot, int mask, boolean withTime) {
        if (mask == lastMask && !withTime) {
            return;
        }
        lastMask = mask;
        LongOpenHashSet touchedChunks = new LongOpenHashSet();
        cyou.rimuru.mrityu.boss.Il1I.do__7(() -> {
            class_2338.class_2339 cursor = new class_2338.class_2339();
            for (int s = 0; s < 24; s++) {
                boolean phase = (mask >> (s >> 1) & 1) != 0;
                for (int sub = 0; sub < 2; sub++) {
                    class_2338 origin = ll111.do__16(s, sub, 0, slot);
                    class_1923 chunkPos = new class_1923(origin);
                    if (world.method_14178().method_21730(chunkPos.field_9181,
                            chunkPos.field_9180) == null) {
                        continue;
                    }
                    List<class_3222> watchers = world.method_39425(chunkPos.method_8324())
                            ? List.of()
                            : world.method_14178().field_17254.method_17210(chunkPos, false);
                    for (int y = 0; y < 45; y++) {
                        cursor.method_10103(origin.method_10263(),
                                origin.method_10264() + y, origin.method_10260());
                        if (!setBlink(world, cursor, ll1Il.try_, phase) || watchers.isEmpty()) {
                            continue;
                        }
                        // Immediate block update for clients that already track the chunk
                        class_2626 blockUpdate = new class_2626(
                                cursor.method_10062(), world.method_8320(cursor));
                        for (class_3222 watcher : watchers) {
                            watcher.field_13987.method_14364(blockUpdate);
                        }
                        touchedChunks.add(chunkPos.method_8324());
                    }
                }
            }
            for (int axis = 0; axis < 8; axis++) {
                boolean phase = (mask >> (16 + axis) & 1) != 0;
                for (class_2338 pos : ll111.do__19(axis, slot)) {
                    if (world.method_14178().method_21730(pos.method_10263() >> 4,
                            pos.method_10260() >> 4) != null) {
                        setBlink(world, pos, ll1Il.new_, phase);
                    }
                }
            }
        });
        if (!touchedChunks.isEmpty()) {
            ll11I.do__4(world, touchedChunks.toLongArray());
        }
    }

    /**
     * Sets the blink property when the block matches and the value differs; returns whether it changed.
     */
    private static boolean setBlink(class_3218 world, class_2338 pos, class_2248 block, boolean phase) {
        class_2680 state = world.method_8320(pos);
        if (!state.method_27852(block) || state.method_11654(ll1I1.do_) == phase) {
            return false;
        }
        world.method_8652(pos, state.method_11657(ll1I1.do_, phase), 2);
        return true;
    }

    /**
     * Sends the display state to nearby players whenever it changes, to players new in range,
     * and to everyone in range on a periodic heartbeat.
     */
    private static void sendUpdates(class_3218 world, ll11l state, long now,
                                    int mask, int stage) {
        int slot = state.do__2() ? state.do__3() : -1;
        boolean changed = slot != lastTarget || stage != lastStage
                || chargeCount != lastCount || mask != lastFlag;
        boolean heartbeat = now % constant$23() == 0;
        I11Il packet = null;
        Set<UUID> nearby = new HashSet<>();
        for (class_3222 player : world.method_18456()) {
            if (!ll111.do__5(player.method_19538(), do_)) {
                continue;
            }
            nearby.add(player.method_5667());
            if (!changed && !heartbeat && lastSentPlayers.contains(player.method_5667())) {
                continue;
            }
            if (packet == null) {
                packet = new I11Il(slot, mask, chargeCount, stage);
            }
            RimuNet.send(player, packet);
        }
        lastSentPlayers.clear();
        lastSentPlayers.addAll(nearby);
        lastTarget = slot;
        lastStage = stage;
        lastCount = chargeCount;
        lastFlag = mask;
    }

    private static boolean isProtected(class_1309 entity) {
        if (bossStartTime < 0 || !(entity instanceof class_3222 player)
                || player.method_37908().method_27983() != class_1937.field_25179) {
            return false;
        }
        long elapsed = player.method_37908().method_8510() - bossStartTime;
        if (elapsed < 0 || elapsed >= constant$24()) {
            return false;
        }
        return ll111.do__5(player.method_19538(), CLOSE_RANGE)
                || ll11I.do__10(player.method_23317(), player.method_23321());
    }

    private static void resetBlock(class_3218 world, class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        if (state.method_27852(ll1Il.byte_)) {
            cyou.rimuru.mrityu.boss.Il1I.do__7(
                    () -> world.method_8652(pos, state.method_28493(ll1ll.do_), 2));
        }
    }

    /** Plays a sound at the centre of the block through the world. */
    private static void playSound(class_3218 world, class_2338 pos, class_3414 sound, float volume) {
        world.method_43128(null, pos.method_10263() + 0.5, pos.method_10264() + 0.5,
                pos.method_10260() + 0.5, sound, class_3419.field_15245, volume, 1.0F);
    }

    /** Sends the sound packet to players inside the sound's range but farther than MIN_DISTANCE. */
    private static void playSoundNearby(class_3218 world, class_2338 pos, class_3414 sound, float volume) {
        double x = pos.method_10263() + 0.5;
        double y = pos.method_10264() + 0.5;
        double z = pos.method_10260() + 0.5;
        double radius = sound.method_43044(volume);
        double minDistanceSq = MIN_DISTANCE * MIN_DISTANCE;
        class_2767 packet = new class_2767(class_7923.field_41172.method_47983(sound),
                class_3419.field_15245, x, y, z, volume, 1.0F, world.method_8409().method_43055());
        for (class_3222 player : world.method_18456()) {
            double distanceSq = player.method_5649(x, y, z);
            if (distanceSq <= radius * radius && distanceSq > minDistanceSq) {
                player.field_13987.method_14364(packet);
            }
        }
    }

    /** Decodes an encrypted constant; looked up reflectively by the constant accessors below. */
    private static Object Ryx(MethodHandles.Lookup lookup, String name, Class<?> type, String data) {
        int state = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x6EC189B8;
        char[] chars = data.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            state = state * 1103515245 + 12345;
            chars[index] ^= state >>> 16;
        }
        if (type == long.class) {
            return (long) chars[0] << 48 | (long) chars[1] << 32
                    | (long) chars[2] << 16 | chars[3];
        }
        if (type == int.class) {
            return chars[0] << 16 | chars[1];
        }
        return new String(chars).intern();
    }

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

    private static MethodType type$0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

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

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(26);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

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
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(
                        bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable original) {
                throw new BootstrapMethodError(original);
            }
        }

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
