package net.minecraft.world.level.saveddata;

/** Stand-in for Minecraft's SavedData (host program): world data the host saves when dirty. */
public abstract class SavedData {
    private boolean dirty;

    public void setDirty() {
        this.dirty = true;
    }
}
