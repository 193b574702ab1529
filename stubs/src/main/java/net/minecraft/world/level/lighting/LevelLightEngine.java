package net.minecraft.world.level.lighting;

import net.minecraft.world.level.LightLayer;

/** Stand-in for Minecraft's LevelLightEngine (host program): the light layers of a level. */
public class LevelLightEngine {
    private final LayerLightEventListener listener = new LayerLightEventListener();

    public LayerLightEventListener getLayerListener(LightLayer layer) {
        return listener;
    }
}
