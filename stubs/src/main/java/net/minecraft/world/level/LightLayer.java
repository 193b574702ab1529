package net.minecraft.world.level;

/** Stand-in for Minecraft's LightLayer (host program): the two kinds of light. */
public enum LightLayer {
    SKY,
    BLOCK
}
