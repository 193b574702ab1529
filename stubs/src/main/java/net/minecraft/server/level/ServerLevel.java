package net.minecraft.server.level;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.SavedDataStorage;

/** Stand-in for Minecraft's ServerLevel (host program). */
public class ServerLevel extends Level {
    private final SavedDataStorage dataStorage = new SavedDataStorage();

    public SavedDataStorage getDataStorage() {
        return dataStorage;
    }
}
