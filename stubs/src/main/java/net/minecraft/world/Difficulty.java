package net.minecraft.world;

/** Stand-in for Minecraft's Difficulty (host program). */
public enum Difficulty {
    PEACEFUL,
    EASY,
    NORMAL,
    HARD
}
