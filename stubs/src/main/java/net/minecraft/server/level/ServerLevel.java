package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.SavedDataStorage;

/** Stand-in for Minecraft's ServerLevel (host program). */
public class ServerLevel extends Level {
    private final SavedDataStorage dataStorage = new SavedDataStorage();
    private BlockPos sharedSpawnPos = new BlockPos(0, 64, 0);

    public ServerLevel() {
    }

    public ServerLevel(ResourceKey<Level> dimension) {
        super(dimension);
    }

    public SavedDataStorage getDataStorage() {
        return dataStorage;
    }

    public BlockPos getSharedSpawnPos() {
        return sharedSpawnPos;
    }

    public void setDefaultSpawnPos(BlockPos pos) {
        this.sharedSpawnPos = pos;
    }
}
