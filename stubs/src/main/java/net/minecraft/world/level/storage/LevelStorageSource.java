package net.minecraft.world.level.storage;

import java.nio.file.Path;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;

/** Stand-in for Minecraft's LevelStorageSource (host program): the saves folder. */
public class LevelStorageSource {
    /** Access to one world's folder. */
    public static class LevelStorageAccess {
        private final Path folder;

        public LevelStorageAccess(Path folder) {
            this.folder = folder;
        }

        public Path getLevelPath(LevelResource resource) {
            return folder.resolve(resource.getId());
        }

        /** Writes level.dat (the stand-in writes nothing). */
        public void saveDataTag(RegistryAccess registries, WorldData data, CompoundTag singleplayerData) {
        }
    }
}
