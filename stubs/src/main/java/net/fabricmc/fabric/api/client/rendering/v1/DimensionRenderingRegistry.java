package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.resources.Identifier;

/** Stand-in for Fabric API's DimensionRenderingRegistry (host program): the sky and fog effects of each dimension effects id. */
public final class DimensionRenderingRegistry {
    private static final Map<Identifier, DimensionSpecialEffects> EFFECTS = new HashMap<>();

    private DimensionRenderingRegistry() {
    }

    public static void registerDimensionEffects(Identifier id, DimensionSpecialEffects effects) {
        EFFECTS.put(id, effects);
    }
}
