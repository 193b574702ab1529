package cyou.rimuru.mrityu.client.boss;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * The "watched" moment of BossActionEffect (skill else_) for a player among the watched: it comes on over a few
 * ticks ({@link #do_}), then holds the screen frozen for a set time ({@link #if_}) until it is ended
 * ({@link #do__2}) or the hold runs out. While it is on, the glow renderer (Il1lI.GlowRenderer) and the frame-rate HUD stop; while
 * it holds, the effect's screen levels freeze the picture. Its HUD layer dims the screen by how far it has come on.
 */
public final class WatchedMoment {
    private static int fadeTicks;
    private static int fadeTotal;
    private static int holdTicks;
    private static boolean on;

    private WatchedMoment() {
    }

    /** Comes on over {@code ticks} ticks. */
    public static void do_(int ticks) {
        on = true;
        fadeTotal = Math.max(1, ticks);
        fadeTicks = 0;
        holdTicks = 0;
    }

    /** Holds frozen for {@code ticks} ticks. */
    public static void if_(int ticks) {
        on = true;
        fadeTicks = fadeTotal;
        holdTicks = ticks;
    }

    public static void do__2() {
        on = false;
        fadeTicks = 0;
        holdTicks = 0;
    }

    /** Whether the moment is on. */
    public static boolean do__3() {
        return on;
    }

    /** Whether it holds the screen frozen. */
    public static boolean if__3() {
        return on && holdTicks > 0;
    }

    /** One client tick. */
    public static void do__5(Minecraft minecraft) {
        if (minecraft.level == null) {
            if__2();
            return;
        }
        if (!on) {
            return;
        }
        if (fadeTicks < fadeTotal) {
            fadeTicks++;
        } else if (holdTicks > 0 && --holdTicks == 0) {
            do__2();
        }
    }

    public static void if__2() {
        do__2();
        fadeTotal = 0;
    }

    /** HUD layer: dims the screen by how far the moment has come on. */
    public static void do__7(GuiGraphicsExtractor graphics, float partialTick) {
        if (!on) {
            return;
        }
        float level = Math.min(1F, (fadeTicks + (fadeTicks < fadeTotal ? partialTick : 0F)) / fadeTotal);
        int alpha = Math.round(level * 0x80);
        if (alpha > 0) {
            graphics.fill(0, 0, graphics.guiWidth(), graphics.guiHeight(), alpha << 24);
        }
    }
}
