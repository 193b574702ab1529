package net.minecraft.advancements.triggers;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;

/** Stand-in for Minecraft's EntityHurtPlayerTrigger (host program): a player was hurt (the stand-in has no advancements). */
public final class EntityHurtPlayerTrigger {
    public void trigger(ServerPlayer player, DamageSource source, float dealt, float taken, boolean blocked) {
    }
}
