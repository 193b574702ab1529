package cyou.rimuru.mrityu.client.boss;

import cyou.rimuru.rimulib.client.text.HudType;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Util;

/**
 * Smoothing for the HUD: the frame time, values that ease towards a target at a rate given per frame at 60 frames a
 * second, and numbers that count up to the value they show.
 */
public final class HudSmoothing {
    private static long lastFrame = -1L;

    private HudSmoothing() {
    }

    /** Seconds since the previous call, at most 0.1 (0 on the first call). */
    public static float do_() {
        long now = Util.getMillis();
        float seconds = lastFrame < 0L ? 0.0F : Math.min((now - lastFrame) / 1000.0F, 0.1F);
        lastFrame = now;
        return seconds;
    }

    /** A value easing towards its target; {@code speed} is the share of the gap closed per 60th of a second. */
    public static final class III1 {
        public float do_;
        private final float speed;
        private long lastStep = -1L;

        public III1(float speed) {
            this.speed = speed;
        }

        /** Steps towards the target by the time since this value's previous step; returns the value. */
        public float do_(float target) {
            long now = Util.getMillis();
            float seconds = lastStep < 0L ? 0.0F : Math.min((now - lastStep) / 1000.0F, 0.1F);
            lastStep = now;
            return do__2(target, seconds);
        }

        /** Steps towards the target by {@code seconds}; returns the value. */
        public float do__2(float target, float seconds) {
            do_ += (target - do_) * (1.0F - (float) Math.pow(1.0F - speed, seconds * 60.0F));
            return do_;
        }

        /** Jumps to the value. */
        public void do__3(float value) {
            do_ = value;
        }
    }

    /** A number that counts towards the value it is given, drawn right-aligned. */
    public static final class IIIl {
        private final III1 shown;

        public IIIl(float speed) {
            this.shown = new III1(speed);
        }

        /** Draws the counted number with its right edge at x; returns its width. */
        public float do_(GuiGraphicsExtractor graphics, HudType.Face face, long value, float x, float y, float scale,
                int color, float alpha, int edge, float edgeAlpha) {
            float counted = shown.do_(value);
            String text = Long.toString(Math.abs(value - counted) < 0.5F ? value : Math.round(counted));
            return HudType.drawEdged(graphics, face, text, x, y, 1.0F, scale, 0.0F,
                    HudType.Paint.flat(0xFF000000 | color), alpha, edge, edgeAlpha);
        }
    }
}
