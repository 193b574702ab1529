package cyou.rimuru.mrityu.boss;

import cyou.rimuru.mrityu.Il1lI.TimeStopPacket;
import cyou.rimuru.rimulib.net.RimuNet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * The server's time hold (its client half is TimeFreeze, told through Il1lI.TimeStopPacket). A boss holds time for some
 * ticks: the players in its encounter are told (ticks, the boss's id and position, whether the hold shows no
 * effects) and held by BossForce for as long; while a hold runs the server takes no attacks or ability
 * triggers, and held players cannot be brought below one health. A hold ends when its ticks run out or when it
 * is ended for its boss; its players are then told it ended and let go.
 */
public final class ServerTimeFreeze {
    /** Running holds by the holding boss's id. */
    private static final Map<Integer, Hold> holds = new LinkedHashMap<>();

    private ServerTimeFreeze() {
    }

    /** True while a hold runs. */
    public static boolean for__2() {
        return !holds.isEmpty();
    }

    /** True when no running hold holds the player. */
    static boolean if__5(ServerPlayer player) {
        for (Hold hold : holds.values()) {
            if (hold.players.contains(player)) {
                return false;
            }
        }
        return true;
    }

    /** Server tick (before the levels tick): the holds count down; those run out end. */
    public static void if__6(MinecraftServer server) {
        for (Iterator<Map.Entry<Integer, Hold>> it = holds.entrySet().iterator(); it.hasNext();) {
            Map.Entry<Integer, Hold> entry = it.next();
            if (--entry.getValue().ticks <= 0) {
                it.remove();
                release(entry.getKey(), entry.getValue());
            }
        }
    }

    /** The boss holds time for the given ticks; a hold of the same boss still running starts over. */
    static void do__22(MinecraftServer server, II1l boss, int ticks, boolean suppressed) {
        Hold hold = new Hold(ticks, suppressed);
        Hold previous = holds.put(boss.else_(), hold);
        Vec3 at = boss.do__11();
        for (ServerPlayer player : new ArrayList<>(((ServerLevel) boss.do__8()).players())) {
            if (!BossEncounter.do__5(boss, player)) {
                continue;
            }
            hold.players.add(player);
            BossForce.hold(player, ticks);
            RimuNet.send(player, new TimeStopPacket(ticks, boss.else_(), at.x, at.y, at.z, suppressed));
        }
        if (previous != null) {
            previous.players.removeAll(hold.players);
            release(boss.else_(), previous);
        }
    }

    /** Ends the hold of the boss with the given id, if one runs. */
    static void do__23(MinecraftServer server, int bossId) {
        Hold hold = holds.remove(bossId);
        if (hold != null) {
            release(bossId, hold);
        }
    }

    private static void release(int bossId, Hold hold) {
        for (ServerPlayer player : hold.players) {
            BossForce.hold(player, 0);
            RimuNet.send(player, new TimeStopPacket(0, bossId, 0.0, 0.0, 0.0, hold.suppressed));
        }
    }

    private static final class Hold {
        final List<ServerPlayer> players = new ArrayList<>();
        final boolean suppressed;
        int ticks;

        Hold(int ticks, boolean suppressed) {
            this.ticks = ticks;
            this.suppressed = suppressed;
        }
    }
}
