package cyou.rimuru.mrityu.Il1lI;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * The second attack pattern of the boss HUD (registered by BossSyncPackets): it has no passes or world drawing of
 * its own; {@link #do__6} draws the boss's health (0..1) as a bar at the top of the screen. The bar's size and
 * colours are not shown in either part: the vanilla boss bar's size (182 x 5) and plain colours are used.
 */
public final class HealthBarPattern implements AttackPattern {
    private static final int WIDTH = 182;
    private static final int HEIGHT = 5;
    private static final int TOP = 12;

    /** Draws the health bar. */
    public static void do__6(GuiGraphicsExtractor graphics, float health) {
        int left = (graphics.guiWidth() - WIDTH) / 2;
        float shown = Math.max(0F, Math.min(1F, health));
        graphics.fill(left, TOP, left + WIDTH, TOP + HEIGHT, 0xFF000000);
        graphics.fill(left, TOP, left + Math.round(WIDTH * shown), TOP + HEIGHT, 0xFFFFFFFF);
    }
}
