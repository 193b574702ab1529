package net.minecraft.world.entity;

/** Stand-in for Minecraft's Relative (host program): which parts of a teleport are relative to where the entity is. */
public enum Relative {
    X,
    Y,
    Z,
    Y_ROT,
    X_ROT
}
