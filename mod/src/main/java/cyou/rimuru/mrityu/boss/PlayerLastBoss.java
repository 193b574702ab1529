package cyou.rimuru.mrityu.boss;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Which boss a player belongs with: the boss whose encounter the player was last in (TamperWatch blames it for
 * what the player does). Kept up by the server tick; a player who left the server, or whose boss is gone, belongs
 * with none.
 */
final class PlayerLastBoss {
    private static final Map<UUID, UUID> lastBoss = new HashMap<>();

    private PlayerLastBoss() {
    }

    /** Server tick: notes the boss each player is in the encounter of. */
    static void do__3(MinecraftServer server) {
        lastBoss.keySet().removeIf(player -> server.getPlayerList().getPlayer(player) == null);
        for (ServerLevel level : server.getAllLevels()) {
            for (II1l boss : BossRegistry.do__9(level)) {
                for (ServerPlayer player : level.players()) {
                    if (BossEncounter.do__5(boss, player)) {
                        lastBoss.put(player.getUUID(), boss.do__2());
                    }
                }
            }
        }
    }

    /** The boss the player belongs with, or null. */
    static II1l do__9(ServerPlayer player) {
        UUID boss = lastBoss.get(player.getUUID());
        return boss == null ? null : BossRegistry.do__11(boss);
    }
}
