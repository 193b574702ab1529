package net.minecraft.world.item;

/** Stand-in for Minecraft's ItemUseAnimation (host program): how a player holds an item in use. */
public enum ItemUseAnimation {
    NONE, BRUSH
}
