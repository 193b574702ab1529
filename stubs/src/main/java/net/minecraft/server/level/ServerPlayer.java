package net.minecraft.server.level;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft's ServerPlayer (host program): a player on the server, with its connection once joined. */
public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection;

    public boolean isSpectator() {
        return false;
    }

    public boolean isCreative() {
        return false;
    }
}
