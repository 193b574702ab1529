package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.Entity;

/** Stand-in for Minecraft's HangingEntity (host program): an entity hung on a block (painting, item frame). */
public abstract class HangingEntity extends Entity {
}
