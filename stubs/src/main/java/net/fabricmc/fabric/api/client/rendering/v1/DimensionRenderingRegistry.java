package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.resources.Identifier;

/** Stand-in for Fabric API's DimensionRenderingRegistry (host program): the sky and fog effects of each dimension effects id (nothing is drawn here). */
public final class DimensionRenderingRegistry {
    private DimensionRenderingRegistry() {
    }

    public static void registerDimensionEffects(Identifier id, DimensionSpecialEffects effects) {
    }
}
