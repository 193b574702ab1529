package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.chunk.LevelChunk;

/** Stand-in for Minecraft's ThreadedLevelLightEngine (host program): keeps the light work asked of it, computes no light. */
public class ThreadedLevelLightEngine {
    private final Set<BlockPos> checked = new LinkedHashSet<>();
    private final List<LevelChunk> lit = new ArrayList<>();

    public void checkBlock(BlockPos pos) {
        checked.add(pos.immutable());
    }

    public CompletableFuture<LevelChunk> lightChunk(LevelChunk chunk, boolean lightedBefore) {
        lit.add(chunk);
        return CompletableFuture.completedFuture(chunk);
    }
}
