package net.minecraft.world.level;

/** Stand-in for Minecraft's LevelSettings (host program): the settings a world was made with. */
public final class LevelSettings {
    private LevelSettings() {
    }
}
