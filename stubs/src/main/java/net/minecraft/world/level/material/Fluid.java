package net.minecraft.world.level.material;

/** Stand-in for Minecraft's Fluid (host program): a kind of fluid. */
public abstract class Fluid {
}
