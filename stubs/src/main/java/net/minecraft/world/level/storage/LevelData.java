package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's LevelData (host program): only its respawn data. */
public interface LevelData {
    /** Where players respawn: a dimension and a block. */
    record RespawnData(ResourceKey<Level> dimension, BlockPos pos) {
    }
}
