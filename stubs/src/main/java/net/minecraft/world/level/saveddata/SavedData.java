package net.minecraft.world.level.saveddata;

/** Stand-in for Minecraft's SavedData (host program): world data the host saves when it is marked dirty. */
public abstract class SavedData {
    private boolean dirty;

    public void setDirty() {
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }
}
