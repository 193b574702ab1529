package net.minecraft.client.renderer;

/** Stand-in for Minecraft's GameRenderer (host program): the built-in core shaders (1.21.1 render API). */
public class GameRenderer {
    public static ShaderInstance getPositionColorShader() {
        return null;
    }

    public static ShaderInstance getPositionTexColorShader() {
        return null;
    }
}
