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

    public void fill(int x0, int y0, int x1, int y1, int argb) {
    }
}
