package cyou.rimuru.mrityu.client.boss;

import cyou.rimuru.mrityu.Il1lI.HudOverlayPacket;
import cyou.rimuru.rimulib.client.text.HudType;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Util;

/**
 * The overlay the server triggers with {@link HudOverlayPacket}: a pale flash over the whole screen that fades out over
 * {@link #FADE_MILLIS}.
 */
public final class ScreenFlash {
    private static final long FADE_MILLIS = 1000L;
    private static long startMillis = CustomHudState.NEVER;

    private ScreenFlash() {
    }

    /** Starts the overlay. */
    public static void do_(HudOverlayPacket trigger) {
        startMillis = Util.getMillis();
    }

    /** Stops the overlay. */
    public static void do__2() {
        startMillis = CustomHudState.NEVER;
    }

    /** Draws the overlay while it fades. */
    public static void do__6(GuiGraphicsExtractor graphics, float partialTick) {
        long age = Util.getMillis() - startMillis;
        if (age < 0L || age >= FADE_MILLIS) {
            return;
        }
        float left = 1.0F - age / (float) FADE_MILLIS;
        int alpha = Math.round(left * left * 0.6F * 255.0F);
        HudType.box(graphics, 0.0F, 0.0F, graphics.guiWidth(), graphics.guiHeight(), alpha << 24 | 0xFFFAF0);
    }
}
