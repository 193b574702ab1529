package net.minecraft.world.entity;

/** Stand-in for Minecraft's LivingEntity (host program). */
public abstract class LivingEntity extends Entity {
}
