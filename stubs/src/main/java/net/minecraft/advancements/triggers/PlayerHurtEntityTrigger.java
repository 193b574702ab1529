package net.minecraft.advancements.triggers;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

/** Stand-in for Minecraft's PlayerHurtEntityTrigger (host program): a player hurt something (no advancements here). */
public final class PlayerHurtEntityTrigger {
    public void trigger(ServerPlayer player, Entity entity, DamageSource source, float dealt, float taken, boolean blocked) {
    }
}
