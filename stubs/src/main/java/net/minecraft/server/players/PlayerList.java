package net.minecraft.server.players;

import net.minecraft.nbt.CompoundTag;

/** Stand-in for Minecraft's PlayerList (host program): the players of a server. */
public class PlayerList {
    private final java.util.List<net.minecraft.server.level.ServerPlayer> players = new java.util.ArrayList<>();

    /** The joined players. */
    public java.util.List<net.minecraft.server.level.ServerPlayer> getPlayers() {
        return players;
    }

    /** The joined player with the UUID, or null. */
    public net.minecraft.server.level.ServerPlayer getPlayer(java.util.UUID uuid) {
        for (net.minecraft.server.level.ServerPlayer player : players) {
            if (player.getUUID().equals(uuid)) return player;
        }
        return null;
    }

    /** The data of the host player of a single-player world; none in the stand-in. */
    public CompoundTag getSingleplayerData() {
        return null;
    }
}
