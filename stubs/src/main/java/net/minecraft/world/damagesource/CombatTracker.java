package net.minecraft.world.damagesource;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's CombatTracker (host program): the hits an entity took, for its death message. */
public class CombatTracker {
    public void recordDamage(DamageSource source, float damage) {
    }

    public Component getDeathMessage() {
        return Component.literal("death");
    }
}
