package net.minecraft.world;

/** Stand-in for Minecraft's InteractionResult (host program): the outcome of using an item or a block. */
public enum InteractionResult {
    PASS, FAIL, CONSUME
}
