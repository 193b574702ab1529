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

    public boolean isSpectator() {
        return false;
    }

    public boolean isCreative() {
        return false;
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

    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relatives, float yRot, float xRot,
            boolean resetCamera) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        return true;
    }
}
