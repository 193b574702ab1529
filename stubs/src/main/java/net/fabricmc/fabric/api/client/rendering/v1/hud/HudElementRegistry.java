package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/**
 * Stand-in for Fabric API's HudElementRegistry (host program): the HUD's layers in drawing order, the game's own
 * first (they draw nothing here). {@link #extractAll} is the stand-in game's HUD pass.
 */
public final class HudElementRegistry {
    private static final Map<Identifier, HudElement> LAYERS = new LinkedHashMap<>();

    static {
        for (var field : VanillaHudElements.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                try {
                    LAYERS.put((Identifier) field.get(null), (graphics, deltaTracker) -> { });
                } catch (IllegalAccessException impossible) {
                    throw new IllegalStateException(impossible);
                }
            }
        }
    }

    private HudElementRegistry() {
    }

    public static void addLast(Identifier id, HudElement element) {
        LAYERS.put(id, element);
    }

    public static void replaceElement(Identifier id, Function<HudElement, HudElement> replacer) {
        LAYERS.put(id, replacer.apply(LAYERS.get(id)));
    }

    public static void extractAll(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        for (HudElement element : LAYERS.values()) {
            element.extractRenderState(graphics, deltaTracker);
        }
    }
}
