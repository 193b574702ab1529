package net.minecraft.world.item.context;

/** Stand-in for Minecraft's BlockPlaceContext (host program): where and how a block is placed. */
public class BlockPlaceContext {
}
