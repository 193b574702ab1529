package net.minecraft.world.entity;

/** Stand-in for Minecraft's EntityType (host program): the kind of an entity. */
public class EntityType<T extends Entity> {
}
