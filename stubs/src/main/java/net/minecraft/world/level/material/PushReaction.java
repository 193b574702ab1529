package net.minecraft.world.level.material;

/** Stand-in for Minecraft's PushReaction (host program). */
public enum PushReaction {
    NORMAL, IMMOVEABLE
}
