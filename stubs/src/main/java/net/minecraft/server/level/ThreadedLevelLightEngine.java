package net.minecraft.server.level;

import java.util.concurrent.CompletableFuture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.chunk.LevelChunk;

/** Stand-in for Minecraft's ThreadedLevelLightEngine (host program): computes no light. */
public class ThreadedLevelLightEngine {
    public void checkBlock(BlockPos pos) {
    }

    public CompletableFuture<LevelChunk> lightChunk(LevelChunk chunk, boolean lightedBefore) {
        return CompletableFuture.completedFuture(chunk);
    }
}
