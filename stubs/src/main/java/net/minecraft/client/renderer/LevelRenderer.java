package net.minecraft.client.renderer;

/** Stand-in for Minecraft's LevelRenderer (host program): section rebuild requests (nothing is drawn). */
public class LevelRenderer {
    private boolean needsUpdate;

    public void needsUpdate() {
        needsUpdate = true;
    }

    public boolean hasRenderedAllSections() {
        return !needsUpdate;
    }
}
