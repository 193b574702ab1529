package net.minecraft.world;

/** Stand-in for Minecraft's TickRateManager (host program): whether the level's game elements run this tick. */
public class TickRateManager {
    private boolean frozen;
    public boolean runGameElements = true;

    public boolean runsNormally() {
        return runGameElements && !frozen;
    }

    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }
}
