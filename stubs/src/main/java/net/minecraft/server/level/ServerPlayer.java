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

    /** Moves the player (within its level in the stand-in); relative rotation parts keep the rotation. */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, java.util.Set<net.minecraft.world.entity.Relative> relative,
            float yRot, float xRot, boolean resetCamera) {
        setPos(x, y, z);
        if (!relative.contains(net.minecraft.world.entity.Relative.Y_ROT)) setYRot(yRot);
        if (!relative.contains(net.minecraft.world.entity.Relative.X_ROT)) setXRot(xRot);
        return true;
    }
}
