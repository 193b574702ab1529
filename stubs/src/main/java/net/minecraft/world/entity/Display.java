package net.minecraft.world.entity;

/** Stand-in for Minecraft's Display (host program): a display entity (block, item or text shown in the world). */
public abstract class Display extends Entity {
}
