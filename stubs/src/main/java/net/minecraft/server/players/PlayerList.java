package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

/** Stand-in for Minecraft's PlayerList (host program): the players on a server. */
public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(id)) {
                return player;
            }
        }
        return null;
    }

    /** The data of the host player of a single-player world; none in the stand-in. */
    public CompoundTag getSingleplayerData() {
        return null;
    }

    public void broadcastSystemMessage(Component message, boolean overlay) {
    }

    /** The player comes back as a new player object (alive again) in its place: same id, level and connection. */
    public ServerPlayer respawn(ServerPlayer player, boolean keepInventory, Entity.RemovalReason reason) {
        ServerPlayer fresh = new ServerPlayer();
        fresh.setUUID(player.getUUID());
        fresh.setServerLevel(player.level());
        if (player.connection != null) {
            fresh.connection = player.connection;
            player.connection.player = fresh;
        }
        players.set(players.indexOf(player), fresh);
        return fresh;
    }
}
