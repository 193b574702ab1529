package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

import com.mojang.serialization.Codec;
import net.minecraft.resources.ResourceKey;

/** Stand-in for Minecraft's Level (host program): only what the mod's built code uses. */
public abstract class Level implements BlockGetter {
    public static final Codec<ResourceKey<Level>> RESOURCE_KEY_CODEC = new Codec<>() {};

    public long getGameTime() {
        return 0L;
    }

    public int getHeight(Heightmap.Types type, int x, int z) {
        return 0;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return null;
    }

    public boolean destroyBlock(BlockPos pos, boolean drop) {
        return false;
    }
}
