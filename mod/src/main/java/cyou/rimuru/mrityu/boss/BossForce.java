package cyou.rimuru.mrityu.boss;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Forces the boss puts on players. A pinned player is held where it stands: its movement packets are dropped
 * (ServerPlayerMoveMixin). A carried player would be moved by the boss, and nothing else would move it meanwhile
 * (BossLifeGuard's respawn teleports wait); neither part shows a carry, so none is. A force lasts a number of
 * server ticks, counted down by
 * {@link #tidy}, and holds the player object it was put on (a respawned player is free). The client half: whether
 * the local player is downed, and the handler of the local player's death message.
 */
public final class BossForce {
    /** Client: the local player is downed (set by BossDownSync). */
    public static boolean clientDown;
    /** Client: handler of the local player's death message (SkillTargetQuery). */
    public static Consumer<Object> clientDeath = event -> {
    };

    private static final Map<UUID, Hold> holds = new HashMap<>();

    private BossForce() {
    }

    /** Pins the player for the given ticks; 0 or less lets it go. */
    static void hold(ServerPlayer player, int ticks) {
        if (ticks <= 0) {
            holds.remove(player.getUUID());
        } else {
            holds.put(player.getUUID(), new Hold(player, ticks));
        }
    }

    public static boolean pinned(ServerPlayer player) {
        Hold hold = holds.get(player.getUUID());
        return hold != null && hold.player == player;
    }

    /** No carry is shown (see above): never. */
    public static boolean carried(ServerPlayer player) {
        return false;
    }

    /** Server tick: counts the forces down; those run out or whose player left (or respawned) end. */
    public static void tidy(MinecraftServer server) {
        for (Iterator<Map.Entry<UUID, Hold>> it = holds.entrySet().iterator(); it.hasNext();) {
            Map.Entry<UUID, Hold> entry = it.next();
            Hold hold = entry.getValue();
            if (--hold.ticks <= 0 || server.getPlayerList().getPlayer(entry.getKey()) != hold.player) {
                it.remove();
            }
        }
    }

    /** Ends every force (the server stops). */
    public static void clear() {
        holds.clear();
    }

    private static final class Hold {
        final ServerPlayer player;
        int ticks;

        Hold(ServerPlayer player, int ticks) {
            this.player = player;
            this.ticks = ticks;
        }
    }
}
