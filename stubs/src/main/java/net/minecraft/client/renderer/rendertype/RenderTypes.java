package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's RenderTypes (host program): the render types the mod draws with. */
public final class RenderTypes {
    private RenderTypes() {
    }

    public static RenderType entityCutout(Identifier texture) {
        return new RenderType();
    }

    public static RenderType energySwirl(Identifier texture, float u, float v) {
        return new RenderType();
    }
}
