package net.minecraft.world.level.portal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's TeleportTransition (host program): where a respawn or portal puts an entity. */
public record TeleportTransition(ServerLevel newLevel, Vec3 position, float yRot, float xRot, boolean missingRespawnBlock) {
    public static final PostTeleportTransition DO_NOTHING = entity -> {
    };

    /** What happens after the teleport. */
    public interface PostTeleportTransition {
        void onTransition(Entity entity);
    }
}
