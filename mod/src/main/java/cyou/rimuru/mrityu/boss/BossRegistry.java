package cyou.rimuru.mrityu.boss;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import cyou.rimuru.mrityu.Il1lI.BossStatePacket;
import cyou.rimuru.mrityu.Il1lI.BossRemovedPacket;
import cyou.rimuru.mrityu.Il1lI.ll1l1;
import cyou.rimuru.rimulib.net.RimuNet;
import standin.StandIn;

/**
 * The registry of live bosses on the server: spawns them (fresh, or from their saved records at server
 * start), looks them up by level, UUID and id, ticks them, keeps their saved records current and lets them
 * go. It also starts what hangs on the boss's life and nothing else starts: the saved records
 * (TamperState), the protective field (IlIl), the stand-in entities (llII.tick) and the queued hits on the
 * boss (AttackHandler.resolvePending). The players of a boss's level get its state (BossStatePacket) whenever
 * its record is written, which a player new to the level also asks for, and its removal (BossRemovedPacket) when it goes.
 */
public final class BossRegistry {
    private static final Map<UUID, II1l> BOSSES = new LinkedHashMap<>();
    private static MinecraftServer server;
    private static int nextId = 1;
    /** The players of each boss's level at its last tick. */
    private static final Map<UUID, List<ServerPlayer>> VIEWERS = new HashMap<>();

    private BossRegistry() {
    }

    /** Registers the registry's server hooks (MrityuDemo). */
    public static void do_() {
        TamperState.register();
        IlIl.register();
        IIII.register();
        ServerLifecycleEvents.SERVER_STARTED.register(BossRegistry::start);
        ServerLifecycleEvents.SERVER_STOPPED.register(s -> stop());
        ServerTickEvents.END_SERVER_TICK.register(BossRegistry::tick);
    }

    /** Loads the saved records of the server and spawns a boss from each. */
    private static void start(MinecraftServer started) {
        stop();
        server = started;
        for (BossRecord record : TamperState.loadBosses(started)) {
            do__4(record);
        }
        TamperState.reattachPendingChunks();
    }

    private static void stop() {
        BOSSES.clear();
        VIEWERS.clear();
        server = null;
        TamperState.reset();
    }

    private static void tick(MinecraftServer ticked) {
        if (ticked != server || !TamperState.isActive()) return;
        TamperState.tick(ticked.getTickCount());
        for (II1l boss : List.copyOf(BOSSES.values())) {
            if (boss.try_()) {
                int_(boss);
                continue;
            }
            boss.checkDimension();
            Vec3 carried = ll1l1.do__13(boss);
            if (carried != null) {
                boss.placeAtLegacy(carried);
                for__2(boss);
            }
            boss.case__2();
            if (boss.do__8() instanceof ServerLevel level) {
                List<ServerPlayer> viewers = List.copyOf(level.players());
                if (!VIEWERS.getOrDefault(boss.do__2(), List.of()).containsAll(viewers)) for__2(boss);
                VIEWERS.put(boss.do__2(), viewers);
            }
            if (boss.needsSync || boss.flag) {
                boss.needsSync = false;
                boss.flag = false;
                do__14(boss);
            }
        }
        for (ServerLevel level : ticked.getAllLevels()) {
            AttackHandler.resolvePending(level);
            llII.tick(level);
        }
    }

    /** All live bosses. */
    public static Collection<II1l> do__10() {
        return Collections.unmodifiableCollection(BOSSES.values());
    }

    /** The live boss of this UUID, or null. */
    public static II1l do__11(UUID uuid) {
        return uuid == null ? null : BOSSES.get(uuid);
    }

    /** The live boss with this id in the level, or null. */
    public static BossBase do__12(ServerLevel level, int id) {
        for (II1l boss : BOSSES.values()) {
            if (boss.else_() == id && boss.do__8() == level && !boss.try_()) return boss;
        }
        return null;
    }

    /** Whether a boss of this UUID lives on the server. */
    public static boolean do__13(MinecraftServer on, UUID uuid) {
        II1l boss = do__11(uuid);
        return on != null && on == server && boss != null && !boss.try_();
    }

    /** Writes the boss's saved record now, from its current state, and sends that state to the players of its level. */
    static void do__14(II1l boss) {
        if (!TamperState.isActive()) return;
        BossRecord record = TamperState.getOrCreate(boss.do__2());
        if (boss.do__8() instanceof ServerLevel level) record.do__5 = level.dimension();
        record.do__6 = boss.do__11();
        record.do__7 = boss.byte_();
        record.do__10 = boss.getBrain().state();
        record.for__3 = boss.const_;
        record.if__4 = boss.getTier();
        record.int__2 = boss.getStatusCode();
        TamperState.persistBoss(boss, record);
        send(boss, BossStatePacket.of(boss));
    }

    /** Sends the payload to the players of the boss's level. */
    private static void send(II1l boss, Object payload) {
        if (boss.do__8() instanceof ServerLevel level) {
            for (ServerPlayer player : level.players()) RimuNet.send(player, payload);
        }
    }

    /** Whether the level is a client's (where the boss is the client's copy) or one of the server the registry runs on. */
    static boolean do__17(Level level) {
        return !(level instanceof ServerLevel serverLevel) || serverLevel.getServer() == server;
    }

    /** Whether the block the boss stands in is loaded. */
    static boolean do__19(ServerLevel level, BlockPos pos) {
        return level.isLoaded(pos);
    }

    /** Spawns the boss of a saved record. */
    static void do__4(BossRecord record) {
        if (server == null || BOSSES.containsKey(record.do__4)) return;
        II1l boss = II1l.create(server, record, nextId++);
        if (boss != null) BOSSES.put(boss.do__2(), boss);
    }

    /** Spawns a new boss at pos in the level, facing yaw; null when the tamper registry refuses it. */
    public static II1l do__7(ServerLevel level, Vec3 pos, float yaw) {
        if (server == null || level.getServer() != server || !TamperState.isActive()) return null;
        BossRecord record = TamperState.getOrCreate(UUID.randomUUID());
        record.do__7 = yaw;
        II1l boss = II1l.createInternal(server, record, nextId++, level, pos);
        if (boss == null) return null;
        boss.initTamper();
        BOSSES.put(boss.do__2(), boss);
        do__14(boss);
        return boss;
    }

    /** The live bosses of the level, in a list the caller may change. */
    public static List<II1l> do__9(ServerLevel level) {
        List<II1l> out = new ArrayList<>();
        for (II1l boss : BOSSES.values()) {
            if (boss.do__8() == level && !boss.try_()) out.add(boss);
        }
        return out;
    }

    /** Marks the boss's state as changed: the next tick writes its record. */
    static void for__2(II1l boss) {
        boss.needsSync = true;
    }

    /** The live bosses of the level. */
    static Iterable<II1l> if__4(ServerLevel level) {
        return do__9(level);
    }

    /** After the boss's drops: its record is written and the worlds saved at once, so no rollback undoes them. */
    static void if__5(II1l boss) {
        do__14(boss);
        TamperState.flush(1);
    }

    /** Lets the boss go: out of the registry, its record replaced by its removal record, its clients told. */
    static void int_(II1l boss) {
        if (BOSSES.remove(boss.do__2()) != null && TamperState.isActive()) {
            TamperState.removeRecord(boss);
        }
        StandIn stand = llII.findStand(boss.do__2());
        send(boss, new BossRemovedPacket(stand == null ? -1 : stand.getId(), boss.do__2()));
    }
}
