package net.minecraft.client.gui;

/** Stand-in for Minecraft's GuiGraphicsExtractor (host program): the HUD's drawing target; it draws nothing. */
public class GuiGraphicsExtractor {
    private final int width;
    private final int height;

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    private final org.joml.Matrix3x2fStack pose = new org.joml.Matrix3x2fStack(16);

    public org.joml.Matrix3x2fStack pose() {
        return pose;
    }

    public void blit(com.mojang.renderpearl.api.pipeline.RenderPipeline pipeline, net.minecraft.resources.Identifier texture,
            int x, int y, float u, float v, int width, int height, int regionWidth, int regionHeight, int argb) {
    }

    public void blitSprite(com.mojang.renderpearl.api.pipeline.RenderPipeline pipeline,
            net.minecraft.resources.Identifier sprite, int x, int y, int width, int height) {
    }

    public void item(net.minecraft.world.entity.LivingEntity entity, net.minecraft.world.item.ItemStack stack, int x,
            int y, int seed) {
    }

    public void itemDecorations(Font font, net.minecraft.world.item.ItemStack stack, int x, int y) {
    }

    public void fill(int x0, int y0, int x1, int y1, int argb) {
    }
}
