package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

/** Stand-in for Minecraft's MobEffectInstance (host program): a running status effect (the stand-in has none). */
public class MobEffectInstance {
    public float getBlendFactor(LivingEntity entity, float partialTick) {
        return 0.0F;
    }
}
