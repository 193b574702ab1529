package cyou.rimuru.rimulib.client.text;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Replacement for rimulib's HUD typography: three faces with fixed glyph metrics, text measuring, and the boxes,
 * triangles and rules the HUD is built from. Drawing goes to the GUI stand-in, which draws nothing.
 */
public final class HudType {
    private HudType() {
    }

    /** A type face: its cap height and glyph advance, in GUI pixels at scale 1. */
    public enum Face {
        DISPLAY(9.0F, 6.0F),
        LABEL(7.0F, 5.0F),
        MONO(7.0F, 6.0F);

        public final float cap;
        final float advance;

        Face(float cap, float advance) {
            this.cap = cap;
            this.advance = advance;
        }
    }

    /** Text fill: one colour, or a top-to-bottom gradient. */
    public record Paint(int top, int bottom) {
        public static Paint flat(int argb) {
            return new Paint(argb, argb);
        }

        public static Paint down(int top, int bottom) {
            return new Paint(top, bottom);
        }
    }

    /** Width of the text at the scale, with spacing added between glyphs. */
    public static float width(GuiGraphicsExtractor graphics, Face face, String text, float scale, float spacing) {
        if (text.isEmpty()) {
            return 0.0F;
        }
        return text.length() * face.advance * scale + (text.length() - 1) * spacing;
    }

    /**
     * Draws edged text anchored at (x, y): anchorX 0 puts its left edge at x, 1 its right edge. Returns its width.
     */
    public static float drawEdged(GuiGraphicsExtractor graphics, Face face, String text, float x, float y, float anchorX,
            float scale, float spacing, Paint paint, float alpha, int edge, float edgeAlpha) {
        float width = width(graphics, face, text, scale, spacing);
        if (alpha > 0.0F) {
            graphics.fill(Math.round(x - width * anchorX), Math.round(y - face.cap * scale),
                    Math.round(x - width * anchorX + width), Math.round(y), withAlpha(paint.top(), alpha));
        }
        return width;
    }

    public static void box(GuiGraphicsExtractor graphics, float x, float y, float width, float height, int argb) {
        graphics.fill(Math.round(x), Math.round(y), Math.round(x + width), Math.round(y + height), argb);
    }

    /** A triangle of the size centred on (x, y), pointing right, down, left or up (direction 0 to 3). */
    public static void tri(GuiGraphicsExtractor graphics, float x, float y, float size, int direction, int argb) {
        float half = size / 2.0F;
        graphics.fill(Math.round(x - half), Math.round(y - half), Math.round(x + half), Math.round(y + half), argb);
    }

    /** A horizontal rule from x0 to x1 at y, of the thickness. */
    public static void rule(GuiGraphicsExtractor graphics, float x0, float x1, float y, float thickness, int argb) {
        box(graphics, x0, y, x1 - x0, thickness, argb);
    }

    /** Screen pixels per GUI pixel. */
    public static float density(GuiGraphicsExtractor graphics) {
        return (float) Minecraft.getInstance().getWindow().getGuiScale();
    }

    private static int withAlpha(int argb, float alpha) {
        int a = Math.round((argb >>> 24) * Math.min(1.0F, alpha));
        return a << 24 | argb & 0xFFFFFF;
    }
}
