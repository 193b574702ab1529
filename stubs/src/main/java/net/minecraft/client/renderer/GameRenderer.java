package net.minecraft.client.renderer;

/** Stand-in for Minecraft's GameRenderer (host program): its camera; the built-in core shaders (1.21.1 render API). */
public class GameRenderer {
    private final net.minecraft.client.Camera mainCamera = new net.minecraft.client.Camera();

    private final com.mojang.blaze3d.pipeline.RenderTarget mainRenderTarget = new com.mojang.blaze3d.pipeline.RenderTarget(854, 480);

    public com.mojang.blaze3d.pipeline.RenderTarget mainRenderTarget() {
        return mainRenderTarget;
    }

    public net.minecraft.client.Camera mainCamera() {
        return mainCamera;
    }

    public static ShaderInstance getPositionColorShader() {
        return null;
    }

    public static ShaderInstance getPositionTexColorShader() {
        return null;
    }

    private float renderDistance = 192.0F;

    public float getRenderDistance() {
        return renderDistance;
    }

    public static float getNightVisionScale(net.minecraft.world.entity.LivingEntity entity, float partialTick) {
        return 1.0F;
    }
}
