package net.minecraft.server.level;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import java.util.Set;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's ServerPlayer (host program): a player on the server, with its connection once joined. */
public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection;

    public boolean isCreative() {
        return false;
    }

    public void setServerLevel(ServerLevel level) {
        setLevel(level);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    /** Where the player set its respawn point, or null. */
    public Object getRespawnConfig() {
        return null;
    }

    /** Where the player respawns: its respawn point, else the overworld spawn. */
    public TeleportTransition findRespawnPositionAndUseSpawnBlock(boolean alive, TeleportTransition.PostTeleportTransition after) {
        ServerLevel overworld = level().getServer().overworld();
        return new TeleportTransition(overworld, Vec3.atBottomCenterOf(overworld.getSharedSpawnPos()), 0f, 0f, true);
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
