package net.minecraft.world.level.lighting;

import net.minecraft.world.level.chunk.DataLayer;

/** Stand-in for Minecraft's LayerLightEventListener (host program): one light layer's sections (none here). */
public class LayerLightEventListener {
    public DataLayer getDataLayerData(long sectionPos) {
        return null;
    }
}
