package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.LivingEntity;

/** Stand-in for Minecraft's ClientboundHurtAnimationPacket (host program): an entity plays its hurt animation. */
public record ClientboundHurtAnimationPacket(int id, float yaw) implements Packet<Object> {
    public ClientboundHurtAnimationPacket(LivingEntity entity) {
        this(entity.getId(), entity.getYRot());
    }
}
