package net.minecraft.world.entity.projectile;

import it.unimi.dsi.fastutil.doubles.DoubleDoubleImmutablePair;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's Projectile (host program): a thrown or shot entity. */
public abstract class Projectile extends Entity {
    /** Direction (x, z) a hit by this projectile pushes the target: the way it flies. */
    public DoubleDoubleImmutablePair calculateHorizontalHurtKnockbackDirection(LivingEntity target, DamageSource source) {
        Vec3 motion = getDeltaMovement();
        return DoubleDoubleImmutablePair.of(motion.x, motion.z);
    }
}
