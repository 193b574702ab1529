package cyou.rimuru.mrityu.client.boss;

import cyou.rimuru.mrityu.Il1lI.HudEventState;
import cyou.rimuru.rimulib.client.text.HudType;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;

/**
 * The top HUD panel: while the server shows a HUD event ({@link HudEventState}) it draws the event's first value against its
 * second as a bar with the two numbers. Other panels stack below its bottom edge ({@link #do__5}).
 */
public final class HudEventBar {
    private static final float WIDTH = 160.0F;
    private static final float HEIGHT = 18.0F;
    private static final float TOP = 6.0F;
    private static final HudSmoothing.III1 fade = new HudSmoothing.III1(0.12F);
    private static float bottom;

    private HudEventBar() {
    }

    /** Start-up: nothing shown. */
    public static void do_() {
        if_();
    }

    /** Clears the panel. */
    public static void if_() {
        fade.do__3(0.0F);
        bottom = 0.0F;
    }

    /** Draws the panel. */
    public static void do__4(GuiGraphicsExtractor graphics, float partialTick) {
        float alpha = fade.do_(HudEventState.do__3() ? 1.0F : 0.0F);
        if (alpha < 0.01F) {
            bottom = 0.0F;
            return;
        }
        float x = Math.round((graphics.guiWidth() - WIDTH) / 2.0F);
        bottom = TOP + HEIGHT * alpha;
        float total = Math.max(1, HudEventState.second());
        float fill = Mth.clamp(HudEventState.first() / total, 0.0F, 1.0F);
        float grow = Mth.clamp((Util.getMillis() - HudEventState.since()) / 400.0F, 0.0F, 1.0F);
        HudType.box(graphics, x, TOP, WIDTH, HEIGHT, argb(0x0B0C10, 0.85F * alpha));
        HudType.box(graphics, x + 3.0F, TOP + HEIGHT - 6.0F, (WIDTH - 6.0F) * fill * grow, 3.0F,
                argb(0xF0C860, alpha));
        HudType.drawEdged(graphics, HudType.Face.MONO, HudEventState.first() + " / " + HudEventState.second(), x + WIDTH / 2.0F,
                TOP + 10.0F, 0.5F, 0.8F, 0.0F, HudType.Paint.flat(0xFFFFFAF0), alpha,
                0xFF0B0C10, alpha);
    }

    private static int argb(int rgb, float alpha) {
        return Math.round(Mth.clamp(alpha, 0.0F, 1.0F) * 255.0F) << 24 | rgb;
    }

    /** The panel's bottom edge in GUI pixels (0 while hidden). */
    public static float do__5() {
        return bottom;
    }
}
