package net.minecraft.world.level;

/** Stand-in for Minecraft's BlockGetter (host program): read access to blocks. */
public interface BlockGetter {
}
