package net.minecraft.world;

/** Stand-in for Minecraft's InteractionHand (host program): the hand an item is used with. */
public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
