package net.minecraft.client.renderer.texture;

/** Stand-in for Minecraft's OverlayTexture (host program): packed overlay coordinates (white flash, hurt tint). */
public final class OverlayTexture {
    public static final int NO_OVERLAY = pack(0, 10);

    private OverlayTexture() {
    }

    public static int pack(int u, int v) {
        return u | v << 16;
    }

    public static int pack(float u, boolean hurt) {
        return pack((int) (u * 15.0F), hurt ? 3 : 10);
    }
}
