/*
 * Draws a replacement survival HUD: a bottom panel with up to four hotbar slots and an offhand
 * slot, health and food or air bars with value labels, rising popups, mob-effect icons, title
 * banners, a compass marker, a four-key direction panel and a crosshair. renderHud and
 * renderCrosshair are the per-frame entry points, and drawBossBar stacks skill bars for its
 * caller. renderOverlay lays out the panel and calls the smaller draw helpers. Almost every shape
 * goes through blitQuad, which packs a shader variant, flag bits and five small parameters into
 * vertex colour and UV for PIPELINE. Animation state persists in static fields, and every text or
 * timing constant comes from a lazily filled Linkage cell.
 */
package cyou.rimuru.mrityu.client.boss;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import cyou.rimuru.mrityu.Il1lI.I1l11;
import cyou.rimuru.mrityu.Il1lI.HudPieceFlight;
import cyou.rimuru.mrityu.Il1lI.GlowRenderer;
import cyou.rimuru.mrityu.Il1lI.BossRing;
import cyou.rimuru.mrityu.Il1lI.lIlII;
import cyou.rimuru.mrityu.boss.SkillTimings;
import cyou.rimuru.rimulib.client.api.SoundApi;
import cyou.rimuru.rimulib.client.text.HudType;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;

public final class Illl {

    /**
     * Built during class initialisation from the names in cells 0 and 2. If resolving either
     * throws, the static initialiser fails and the class cannot load at all. blitQuad samples this
     * texture for every shader variant.
     */
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath(
            textureNamespace(),
            texturePath());

    /**
     * Registered once when the class loads, on the standard GUI textured snippet but with its own
     * vertex and fragment shaders. blitQuad draws every packed quad with it, so these shaders must
     * agree with the bit layout that blitQuad writes into colour and UV.
     */
    private static final RenderPipeline PIPELINE = RenderPipelines.register(
            RenderPipeline.builder(RenderPipelines.GUI_TEXTURED_SNIPPET)
                    .withLocation(Identifier.fromNamespaceAndPath(pipelineNamespace(),
                            pipelinePath()))
                    .withVertexShader(Identifier.fromNamespaceAndPath(vertexNamespace(),
                            vertexPath()))
                    .withFragmentShader(Identifier.fromNamespaceAndPath(fragmentNamespace(),
                            fragmentPath()))
                    .build());

    /**
     * Built the same way as PIPELINE, but with face culling turned off and names taken from cells
     * 9 to 14. It is public so other classes can draw through it, and it is also registered at
     * class load.
     */
    public static final RenderPipeline PIPELINE_NO_CULL = RenderPipelines.register(
            RenderPipeline.builder(RenderPipelines.GUI_TEXTURED_SNIPPET)
                    .withLocation(Identifier.fromNamespaceAndPath(noCullNamespace(),
                            noCullPath()))
                    .withVertexShader(Identifier.fromNamespaceAndPath(noCullVertexNamespace(),
                            noCullVertexPath()))
                    .withFragmentShader(Identifier.fromNamespaceAndPath(noCullFragmentNamespace(),
                            noCullFragmentPath()))
                    .withCull(false)
                    .build());

    private static final int SLOT_0 = 0;

    private static final int SLOT_3 = 3;

    private static final int SLOT_4 = 4;

    private static final int SLOT_5 = 5;

    private static final int SLOT_6 = 6;

    private static final int SLOT_7 = 7;

    private static final int SLOT_9 = 9;

    private static final int SLOT_11 = 11;

    private static final int SLOT_12 = 12;

    private static final int SLOT_14 = 14;

    /**
     * These colours are 24-bit RGB. withAlpha masks them with 0xFFFFFF and drawText ORs in
     * 0xFF000000, so any alpha byte written into one of these constants is discarded when it is
     * drawn.
     */
    public static final int COLOR_BRIGHT = 0xFFFAF0;

    public static final int COLOR_FLASH = 0xFFE3A0;

    public static final int COLOR_GOLD = 0xFFF0B8;

    public static final int COLOR_ACCENT = 0xF0C860;

    public static final int COLOR_LIGHT_EDGE = 0xD1A548;

    public static final int COLOR_DARK_EDGE = 0x8A6024;

    public static final int COLOR_BOTTOM_EDGE = 0x4A3010;

    public static final int COLOR_HIGHLIGHT = 0xF2F5F9;

    public static final int COLOR_TEXT = 0xC6CCD6;

    public static final int COLOR_MUTED = 0x8B94A3;

    public static final int COLOR_DIM = 0x474E5B;

    public static final int COLOR_PALE = 0xE4E8EE;

    public static final int COLOR_SILVER = 0xB4BAC6;

    public static final int COLOR_EMPTY = 0x0B0C10;

    /**
     * These bits land in the vertex colour's alpha byte, which blitQuad builds as 0x80 | flags |
     * variant, with variant numbers up to 14 in the low nibble. 0x10 and 0x20 are separate bits,
     * so FLAG_WARN_FLYING is their union 0x30. Many calls also pass FLAG_NONE simply as a zero
     * colour channel.
     */
    public static final int FLAG_NONE = 0x00;

    public static final int FLAG_WARN = 0x10;

    public static final int FLAG_FLYING = 0x20;

    public static final int FLAG_WARN_FLYING = 0x30;

    public static final int FLAG_8 = 0x08;

    public static final int FLAG_ZERO = 0x00;

    public static final int FLAG_ONE = 0x01;

    public static final int FLAG_TWO = 0x02;

    /**
     * Slots are 26 px wide on a 28 px stride, leaving a 2 px gap. renderOverlay subtracts one
     * trailing gap, so four slots span 4 * 28 - 2 = 110 px.
     */
    private static final float SLOT_SIZE = 26f;

    private static final float SLOT_STRIDE = 28f;

    /**
     * The panel draw in renderOverlay passes this height again as the V value 0.008302809, which
     * blitQuad rounds to 34 (0.008302809 * 4095). Changing this field alone leaves the shader with
     * the old height.
     */
    private static final float PANEL_HEIGHT = 34f;

    private static final float PAD_SMALL = 4f;

    private static final float PAD_MEDIUM = 9f;

    private static final float PAD_LARGE = 6f;

    /**
     * Both bars and their right-aligned labels are laid out from this width. With four slots and
     * no offhand item the panel is 4 + 110 + 9 + 157 + 6 = 286 px wide.
     */
    private static final float HEALTH_BAR_WIDTH = 157f;

    private static final int ICON_SIZE_SMALL = 14;

    /**
     * The effect-icon frame is 18 px. drawEffects insets the 16 px mob-effect sprite by 1 px
     * inside it and steps icons 20 px apart.
     */
    private static final int ICON_SIZE_EFFECT = 18;

    private static final int ICON_SIZE_HOTBAR = 26;

    private static final int ICON_SIZE_EFFECT_ALT = 18;

    /**
     * Fills the empty part of the health and food bars, drawn before their fills.
     */
    private static final int COLOR_BAR_BACK = 0x161920;

    /**
     * renderOverlay hands this a target of 1 or 0 each frame according to CustomHudState.do__5,
     * and the result becomes openProgress, which scales text and popups. While do__5 is clear,
     * delayedEase returns its current value, so every staged reveal follows this one fade.
     */
    private static final HudSmoothing.III1 openAnim = new HudSmoothing.III1(0.1f);

    /**
     * One object per slot, so each slot animates on its own: slotSmooth gives a slot's x,
     * slotBounce its staggered pop-in and slotSelect its selection weight. The arrays hold four
     * entries, as do slotFlash and slotX in renderOverlay. A slot count above four from
     * CustomHudState would therefore index past them.
     */
    private static final HudSmoothing.III1[] slotSmooth = smoothArray(4, 0.11f);

    private static final HudSmoothing.III1[] slotBounce = smoothArray(4, 0.12f);

    private static final HudSmoothing.III1[] slotSelect = smoothArray(4, 0.05f);

    /**
     * Set to 1 on the slot that just became selected, then reduced by 6 * frameTime every frame
     * down to 0. renderOverlay squares it before use, so 0.5 becomes 0.25, which is 64 in the blue
     * channel of the slot quad.
     */
    private static final float[] slotFlash = new float[4];

    /**
     * Horizontal position of the selection outline. It is fed the layout x of the selected slot
     * rather than the slot's animated x, so it glides between slots at its own rate.
     */
    private static final HudSmoothing.III1 selectedX = new HudSmoothing.III1(0.06f);

    private static final HudSmoothing.III1 panelWidth = new HudSmoothing.III1(0.11f);

    /**
     * Fed the health fraction, the food fraction and the crosshair hover target each frame. Their
     * returned values are what gets drawn, not the raw inputs.
     */
    private static final HudSmoothing.III1 healthSmooth = new HudSmoothing.III1(0.04f);

    private static final HudSmoothing.III1 foodSmooth = new HudSmoothing.III1(0.08f);

    private static final HudSmoothing.III1 crosshairSmooth = new HudSmoothing.III1(0.06f);

    /**
     * Number of slots currently drawn. renderOverlay applies growth at once, but a shrink is only
     * committed by the flight animation's callback. Until then the departing slots keep their
     * place in the layout and are still drawn.
     */
    private static int slotCount = 4;

    /**
     * True from the start of a shrink flight until its callback runs. While it is set,
     * renderOverlay neither starts another flight nor grows the slot count, so two animations
     * never compete over slotCount.
     */
    private static boolean scrolling;

    /**
     * -1 means no frame has run yet. renderOverlay skips the selection flash while the previous
     * value is negative, so the first frame does not flash a slot.
     */
    private static int lastSelected = -1;

    /**
     * Fraction of the health bar covered by the dark damage trail. After the first frame it is at
     * least the health fraction, and it drains toward it once damageFlashUntil has passed.
     */
    private static float trailHealth = 1f;

    /**
     * Health fraction from the previous frame, or -1 before the first frame. The negative value
     * makes renderOverlay seed both this field and trailHealth instead of treating the first
     * reading as damage.
     */
    private static float lastHealth = -1f;

    /**
     * Millisecond time until which the trail is held still after a drop in health.
     */
    private static long damageFlashUntil;

    /**
     * Start time of the crosshair hit flash, compared with Util.getMillis in renderCrosshair.
     * resetHitTime restarts it, and the first value comes from cell 15.
     */
    private static long hitTime = initialHitTime();

    /**
     * Four key captions read from cells 16 to 19. They are indexed in the same order as
     * arrowCenters in drawDirections: the top key, then lower left, lower middle and lower right.
     */
    private static final String[] padLabels = { padLabel0(), padLabel1(), padLabel2(),
            padLabel3() };

    private Illl() {
    }

    private static HudSmoothing.III1[] smoothArray(final int count, final float speed) {
        // Allocates count separate objects at the same rate, so slots can sit at different points
        // of their animation.
        final HudSmoothing.III1[] smoothers = new HudSmoothing.III1[count];

        for (int i = 0; i < count; i++) {
            smoothers[i] = new HudSmoothing.III1(speed);
        }

        return smoothers;
    }

    public static void tick() {
    }

    static void resetHitTime() {
        // Restarting hitTime makes hitFlash in renderCrosshair jump back to 1 and fade linearly to
        // 0 over the next 260 ms.
        hitTime = Util.getMillis();
    }

    private static int toLevel(final float f) {
        // Quantises a 0..1 value to one of 16 levels for a packed colour channel. 0.5 gives
        // round(7.5) = 8; negative values give 0 and anything above 1 gives 15.
        return Mth.clamp(Math.round(f * 15f), 0, 15);
    }

    private static float delayedEase(final float delay) {
        // Staged reveal curve. While CustomHudState.do__5 is clear, every caller gets openAnim's
        // current value and delay is ignored.
        if (!CustomHudState.do__5) {
            return openAnim.do_;
        }

        // Time since CustomHudState.for__3 in seconds, minus delay, divided by 0.55 s gives
        // progress t, and 1 - (1 - t)^3 eases it out. With delay 0.1 and 375 ms elapsed, t = 0.5,
        // remaining = 0.5 and the result is 1 - 0.125 = 0.875. Before the delay has passed the
        // result is 0.
        final float remaining = 1f
                - Mth.clamp((((Util.getMillis() - CustomHudState.for__3) / 1000f) - delay) / 0.55f, 0f, 1f);
        return 1f - (remaining * remaining * remaining);
    }

    // The shader variant and flag bits travel in the alpha byte of the vertex colour.
    static void blitQuad(
            final GuiGraphicsExtractor extractor,
            final int variant,
            final int flags,
            final float x,
            final float y,
            final float width,
            final float height,
            final float u,
            final float v,
            final int r,
            final int g,
            final int b) {
        // The blit takes integer sizes, so the quad is issued at the rounded size and the pose
        // scale stretches it back to the exact width and height. A 10.4 px width is drawn as 10 px
        // scaled by 1.04. Keeping at least 1 avoids a zero size and a division by zero in the
        // scale.
        final int scaleX = Math.max(1, Math.round(width));
        final int scaleY = Math.max(1, Math.round(height));

        // U and V carry two 12-bit parameters in 0..4095; 0.5 maps to round(2047.5) = 2048. The
        // texture size given to blit equals the quad size and the offset is uPx * scaleX, so the
        // texture coordinate runs from uPx to uPx + 1 across the quad. The whole part is the
        // parameter and the fraction is the position inside the quad.
        final int uPx = Math.round(Mth.clamp(u, 0f, 1f) * 4095f);
        final int vPx = Math.round(Mth.clamp(v, 0f, 1f) * 4095f);

        // The three colour channels carry three more 8-bit parameters. Clamping keeps a value from
        // spilling into the neighbouring byte.
        final int cr = Mth.clamp(r, 0, 255);
        final int cg = Mth.clamp(g, 0, 255);
        final int cb = Mth.clamp(b, 0, 255);

        // Example: variant 12 with flags 0x30 gives an alpha byte of 0x80 | 0x30 | 0x0C = 0xBC.
        // The 0x80 bit is always set. For the fields to stay apart, variant must be below 16 and
        // flags must use only bits 0x10 to 0x40.
        final int argb = (0x80 | flags | variant) << 24 | cr << 16 | cg << 8
                | cb;

        final Matrix3x2fStack stack = extractor.pose();

        // Push and pop bracket the translate and scale, so the caller's pose is unchanged
        // afterwards.
        stack.pushMatrix();
        stack.translate(x, y);
        stack.scale(width / scaleX, height / scaleY);

        extractor.blit(
                PIPELINE,
                TEXTURE,
                0,
                0,
                uPx * (float) scaleX,
                vPx * (float) scaleY,
                scaleX,
                scaleY,
                scaleX,
                scaleY,
                argb);

        stack.popMatrix();
    }

    public static void drawSoftRect(
            final GuiGraphicsExtractor extractor,
            final float x,
            final float y,
            final float width,
            final float height,
            final int variant,
            final int flags,
            final float spread,
            final float edge,
            final float alpha) {
        // Nothing is drawn when alpha is at or below 0.004, about one step of 255, or when edge is
        // not positive.
        if (alpha <= 0.004f || edge <= 0f) {
            return;
        }

        // The rounded height, at least 1 px, is both the drawn height and, through V = h / 4095, a
        // parameter the shader can read. A 12 px banner backdrop gives a V parameter of 12.
        final float h = Math.max(1, Math.round(height));

        // An edge of 0.999 or more is sent as 0. Anything smaller is raised to at least 1/4095, so
        // it never rounds to 0 in blitQuad. Parameter 0 therefore stands only for a finished edge,
        // and an edge of 0.5 gives 2048.
        final float qe = edge >= 0.999f
                ? 0f
                : Math.max(edge, 0.00024420026f);

        // This is shader variant 9. The caller's variant argument goes into blitQuad's flags
        // position and its flags argument into the blue channel. Red carries alpha * 255 and green
        // carries spread * 8, so a spread of 2 becomes 16.
        blitQuad(
                extractor,
                9,
                variant,
                x,
                y,
                width,
                h,
                qe,
                h / 4095f,
                Math.round(alpha * 255f),
                Math.round(spread * 8f),
                flags);
    }

    public static void drawDot(
            final GuiGraphicsExtractor extractor,
            final float x,
            final float y,
            final float size,
            final float phase,
            final float shade,
            final int variant,
            final int flags,
            final float alpha) {
        // Skipped below 2% alpha.
        if (alpha <= 0.02f) {
            return;
        }

        // The diameter is twice size, rounded, and at least 4 px. A size of 15 gives a 30 px quad
        // placed from (x - 15, y - 15), so the dot is centred on (x, y).
        final float max = Math.max(4f, Math.round(size * 2f));
        final float right = max / 2f;
        final float bottom = max / 2f;

        // Only the fractional part of phase is kept, so a steadily rising or falling phase loops;
        // -0.25 becomes 0.75.
        final float p = phase - (float) Math.floor(phase);

        // This is variant 5, and the caller's flags go into the alpha byte. U carries the wrapped
        // phase and V the diameter. Red is the alpha level, green is shade * 255 and blue is the
        // caller's variant number.
        blitQuad(
                extractor,
                5,
                flags,
                x - right,
                y - bottom,
                max,
                max,
                p,
                max / 4095f,
                toLevel(alpha),
                Math.round(Mth.clamp(shade, 0f, 1f) * 255f),
                variant);
    }

    public static void drawOrb(
            final GuiGraphicsExtractor extractor,
            final float x,
            final float y,
            final float size,
            final float shade,
            final float phase,
            final int variant,
            final float alpha) {
        // Skipped below 2% alpha.
        if (alpha <= 0.02f) {
            return;
        }

        // The diameter is size rounded, at least 5 px, centred on (x, y).
        final float max = Math.max(5f, Math.round(size));
        final float right = max / 2f;
        final float bottom = max / 2f;

        final float p = phase - (float) Math.floor(phase);

        // This is variant 6 with no flags. Here U carries shade and green carries the wrapped
        // phase, the reverse of drawDot. Red is the alpha level and blue is the caller's variant
        // number.
        blitQuad(
                extractor,
                6,
                0,
                x - right,
                y - bottom,
                max,
                max,
                shade,
                max / 4095f,
                toLevel(alpha),
                Math.round(p * 255f),
                variant);
    }

    public static void drawPanel(
            final GuiGraphicsExtractor extractor,
            final float x,
            final float y,
            final float width,
            final float height,
            final float brightness,
            final float phase,
            final float alpha) {
        // Skipped when nearly transparent or when brightness is not positive.
        if (alpha <= 0.02f || brightness <= 0f) {
            return;
        }

        final float stamp = phase - (float) Math.floor(phase);

        // This is variant 0 with U fixed at 0 and V the rounded height. Red is the alpha level,
        // green is brightness * 255 and blue is the wrapped phase * 255.
        blitQuad(
                extractor,
                0,
                0,
                x,
                y,
                width,
                height,
                0f,
                Math.round(height) / 4095f,
                toLevel(alpha),
                Math.round(Mth.clamp(brightness, 0f, 1f) * 255f),
                Math.round(stamp * 255f));
    }

    public static float guiScaleFactor(final GuiGraphicsExtractor extractor) {
        // An integer multiplier from the main render target height over 180, at least 1, divided
        // by the GUI scale. A 1080 px target gives round(6) = 6, and with GUI scale 3 the result
        // is 2.0. Any target under 90 px tall still gives a multiplier of 1.
        final Minecraft minecraft = Minecraft.getInstance();

        final int factor = Math.max(
                1,
                Math.round(minecraft.gameRenderer.mainRenderTarget()
                        .height / 180f));

        return (float) factor / minecraft.getWindow()
                .getGuiScale();
    }

    public static void drawFrame(
            final GuiGraphicsExtractor extractor,
            final float x,
            final float y,
            final float width,
            final float height,
            final float alpha) {
        // Skipped at alpha 0.01 or less.
        if (alpha <= 0.01f) {
            return;
        }

        // Five boxes are drawn in order, each later one painting over the earlier ones: a full
        // fill in the light edge colour, a bright left column, a dark right column, then
        // full-width top and bottom rows. The rows therefore own the corners. The colour literals
        // equal COLOR_LIGHT_EDGE, COLOR_ACCENT, COLOR_DARK_EDGE, COLOR_GOLD and COLOR_BOTTOM_EDGE.
        HudType.box(
                extractor,
                x,
                y,
                width,
                height,
                withAlpha(0xD1A548, alpha));

        HudType.box(
                extractor,
                x,
                y + 1f,
                1f,
                height - 2f,
                withAlpha(0xF0C860, alpha));

        HudType.box(
                extractor,
                x + width - 1f,
                y + 1f,
                1f,
                height - 2f,
                withAlpha(0x8A6024, alpha));

        HudType.box(
                extractor,
                x,
                y,
                width,
                1f,
                withAlpha(0xFFF0B8, alpha));

        HudType.box(
                extractor,
                x,
                y + height - 1f,
                width,
                1f,
                withAlpha(0x4A3010, alpha));
    }

    public static void drawOutline(
            final GuiGraphicsExtractor extractor,
            final float x,
            final float y,
            final float width,
            final float height,
            final int topColor,
            final int bottomColor,
            final float alpha) {
        // The top row and left column take topColor; the bottom row and right column take
        // bottomColor. The left column runs to the bottom edge and the bottom row starts one pixel
        // in, so the bottom-left corner pixel is topColor. The top row spans the full width, so
        // the top-right corner is topColor as well.
        HudType.box(extractor, x, y, width, 1f, withAlpha(topColor, alpha));

        HudType.box(extractor, x, y + 1f, 1f, height - 1f, withAlpha(topColor, alpha));

        HudType.box(
                extractor,
                x + 1f,
                y + height - 1f,
                width - 1f,
                1f,
                withAlpha(bottomColor, alpha));

        HudType.box(
                extractor,
                x + width - 1f,
                y + 1f,
                1f,
                height - 2f,
                withAlpha(bottomColor, alpha));
    }

    public static float drawText(
            final GuiGraphicsExtractor extractor,
            final HudType.Face face,
            final String text,
            final float x,
            final float y,
            final float anchorX,
            final float anchorY,
            final float spacing,
            final int color,
            final float alpha) {
        // Returns 0 without drawing when alpha is at or below 0.01; otherwise returns whatever
        // HudType.drawEdged returns. The colour is forced opaque because opacity comes only from
        // alpha, and the outline is COLOR_EMPTY at full strength.
        if (alpha <= 0.01f) {
            return 0f;
        }

        return HudType.drawEdged(
                extractor,
                face,
                text,
                x,
                y,
                anchorX,
                anchorY,
                spacing,
                HudType.Paint.flat(0xFF000000 | color),
                alpha,
                0xFF0B0C10,
                1f);
    }

    private static void drawLabelAt(
            final GuiGraphicsExtractor extractor,
            final HudType.Face face,
            final String text,
            final int x,
            final int y,
            final float spacing,
            final int color,
            final float alpha,
            final float edgeAlpha) {
        // Integer-position form of drawText with anchor (0, 1). Callers in this file pass
        // HudType.density, or a value derived from it, as the last argument.
        HudType.drawEdged(
                extractor,
                face,
                text,
                x,
                y,
                0f,
                1f,
                spacing,
                HudType.Paint.flat(0xFF000000 | color),
                alpha,
                0xFF0B0C10,
                edgeAlpha);
    }

    private static int textWidth(
            final GuiGraphicsExtractor extractor,
            final HudType.Face face,
            final String text,
            final float spacing) {
        // Measured at scale 1 and rounded up, so integer layout never places the next item inside
        // the text.
        return (int) Math.ceil(HudType.width(extractor, face, text, 1f, spacing));
    }

    private static int drawDigits(
            final GuiGraphicsExtractor extractor,
            final HudType.Face face,
            final String text,
            final int x,
            final int y,
            final int color,
            final float alpha,
            final float scale) {
        // Tabular layout: each digit gets a cell as wide as digitWidthText measures and is centred
        // in it. Other characters advance by their own width, so the digits do not shift when the
        // number changes. A 4 px digit in a 6 px cell is drawn 1 px in. The method returns the
        // total advance.
        final int digitWidth = textWidth(extractor, face, digitWidthText(), 0f);

        int cursorX = x;

        for (int index = 0; index < text.length(); index++) {
            final String ch = text.substring(index, index + 1);
            final int chWidth = textWidth(extractor, face, ch, 0f);

            final boolean isDigit = Character.isDigit(text.charAt(index));

            drawLabelAt(
                    extractor,
                    face,
                    ch,
                    isDigit ? cursorX + (digitWidth - chWidth) / 2 : cursorX,
                    y,
                    0f,
                    color,
                    alpha,
                    scale);

            cursorX += isDigit ? digitWidth : chWidth;
        }

        return cursorX - x;
    }

    public static void drawHealthRow(
            final GuiGraphicsExtractor extractor,
            final int x,
            final int y,
            final long health,
            final boolean critical,
            final I1l11 status,
            final float now,
            final long millis,
            final float alpha) {
        if (alpha <= 0.01f) {
            return;
        }

        // Outline strength follows HudType.density. The digits get density itself, and the timer
        // gets half of it, rounded, at least 1.
        final float density = HudType.density(extractor);
        final float detail = Math.max(1f, Math.round(density * 0.5f));

        // Health is formatted with Locale.ROOT, so the digits do not change with the system
        // locale. The returned width places the timer right after the number.
        final int labelWidth = drawDigits(
                extractor,
                HudType.Face.DISPLAY,
                String.format(Locale.ROOT, healthFormat(), health),
                x,
                y,
                critical ? COLOR_BRIGHT : COLOR_ACCENT,
                alpha,
                density);

        // The timer and pips appear only for a non-null status whose flag is set. renderOverlay
        // passes null outside BossDownSync mode.
        if (status != null && status.flag()) {
            // Times are in ticks. second() is a deadline compared with now, and fifth() is another
            // deadline whose last 20 ticks fill the pips.
            final float remaining = status.second() - now;
            final int level = status.first();

            // Urgent means at least nine pips are lit, the timer has run out and third() is
            // positive. Only then do the pips blink and the timer text turn bright.
            final boolean urgent = level >= 9 && remaining <= 0f
                    && status.third() > 0;

            // The fill rises from 0 to 1 over the 20 ticks before fifth(). Five ticks before it,
            // the fill is 1 - 5/20 = 0.75, which lights round(6.75) = 7 pips. When fifth() is 0 or
            // below there is no fill.
            final float fill = status.fifth() > 0
                    ? 1f - (Math.max(0f, status.fifth() - now) / 20f)
                    : 0f;

            // The blink toggles every blinkDivisor milliseconds. Both blinkDivisor and
            // blinkModulus must be non-zero, or the long division throws ArithmeticException.
            final boolean blinkOn = urgent
                    && (millis / blinkDivisor()) % blinkModulus() == 0;

            final int iconX = x + labelWidth + 3;

            // While time remains, the text is the remaining seconds rounded up plus timerSuffix;
            // 30 ticks shows 2. Afterwards it is timerPrefix followed by third().
            final String timerText = remaining > 0f
                    ? (int) Math.ceil(remaining / 20f) + timerSuffix()
                    : timerPrefix() + status.third();

            drawLabelAt(
                    extractor,
                    HudType.Face.MONO,
                    timerText,
                    iconX,
                    y,
                    0f,
                    remaining > 0f ? COLOR_TEXT
                            : urgent ? COLOR_BRIGHT : COLOR_ACCENT,
                    alpha,
                    detail);

            // The pips start after the width of timerWidthText rather than the current timer text,
            // so they stay still while the timer's width changes.
            final int widestTimerWidth = textWidth(
                    extractor,
                    HudType.Face.MONO,
                    timerWidthText(),
                    0f);

            int rowX = iconX + widestTimerWidth + 3;
            final int rowY = y - 6;

            // The fill fraction is turned into a count of pips, 0 to 9.
            final int filled = Math.round(fill * 9f);

            // Nine pips, 3 px wide on a 4 px stride, each with a 2 px top and a 1 px bottom. Pips
            // below level use the accent pair and the rest use dim colours. Pips within the fill,
            // or all of them while blinking, switch to the bright pair.
            for (int index = 0; index < 9; index++) {
                final boolean lit = index < level;

                int colorA = lit ? COLOR_ACCENT : COLOR_DIM;
                int colorB = lit ? COLOR_DARK_EDGE : COLOR_EMPTY;

                if (index < filled || blinkOn) {
                    colorA = COLOR_BRIGHT;
                    colorB = COLOR_LIGHT_EDGE;
                }

                HudType.box(
                        extractor,
                        rowX + index * 4,
                        rowY,
                        3f,
                        2f,
                        withAlpha(colorA, alpha));

                HudType.box(
                        extractor,
                        rowX + index * 4,
                        rowY + 2,
                        3f,
                        1f,
                        withAlpha(colorB, alpha));
            }
        }
    }

    private static void drawRegenBar(
            final GuiGraphicsExtractor extractor,
            final int x,
            final int y,
            final int width,
            final float progress,
            final float alpha) {
        // Draws a pale segment on the health bar row, starting at the current health edge.
        final I1l11 bar = BossClientState.getState();

        // remaining is eighth() minus the state's age in ticks. Nothing is drawn unless the
        // state's flag is set, seventh() is positive and remaining is positive.
        final float remaining = bar.eighth() - BossClientState.getStateAgeTicks();

        if (!bar.flag() || bar.seventh() <= 0 || remaining <= 0f) {
            return;
        }

        // The segment runs from progress to progress + seventh/4000, both clamped to the bar. On a
        // 157 px bar at progress 0.5 with seventh 400, it runs from x + 79 (round(78.5)) to x + 94
        // (round(94.2)).
        final int startX = x + Math.round(
                width * Mth.clamp(progress, 0f, 1f));

        final int endX = x + Math.round(
                width * Mth.clamp(
                        progress + bar.seventh() / 4000f,
                        0f,
                        1f));

        // endX goes in as the clip limit, so the rectangle ends exactly at the computed end.
        // Opacity runs from 0.3 to 0.7 of alpha as remaining goes from 0 to 60 ticks.
        fillRect(
                extractor,
                endX,
                startX,
                y,
                endX - startX,
                7,
                0xFFE3A0,
                alpha
                        * (0.3f + 0.4f * Mth.clamp(remaining / 60f, 0f,
                                1f)));
    }

    private static void fillRect(
            final GuiGraphicsExtractor extractor,
            final int endX,
            final int startX,
            final int y,
            final int width,
            final int height,
            final int color,
            final float alpha) {
        // Draws width pixels from startX but never past endX, the reveal edge that callers move
        // rightward with delayedEase. With startX 100, width 157 and endX 178, only 78 px show.
        // Nothing is drawn when the clip leaves no width, when height is not positive, or when
        // alpha is at or below 0.004.
        final int min = Math.min(startX + width, endX);

        if (min > startX && height > 0 && alpha > 0.004f) {
            HudType.box(
                    extractor,
                    startX,
                    y,
                    min - startX,
                    height,
                    withAlpha(color, alpha));
        }
    }

    private static void drawBarEdges(
            final GuiGraphicsExtractor extractor,
            final int endX,
            final int startX,
            final int y,
            final int width,
            final int height,
            final int topColor,
            final int fillColor,
            final int bottomColor) {
        // Draws the body, then a 1 px top row, then a 1 px bottom row, all clipped to endX. The
        // first colour argument paints the top row, the second the body and the third the bottom
        // row, which is why renderOverlay passes fillColor before textColor.
        fillRect(extractor, endX, startX, y, width, height, fillColor, 1f);

        fillRect(extractor, endX, startX, y, width, 1, topColor, 1f);

        fillRect(
                extractor,
                endX,
                startX,
                y + height - 1,
                width,
                1,
                bottomColor,
                1f);
    }

    private static int lerpColor(final int from, final int to, final float t) {
        // Blends each channel linearly and drops alpha. Blending 0xF0C860 toward 0xFFFAF0 at 0.5
        // gives the channels 248, 225 and 168, that is 0xF8E1A8. t is not clamped here; callers
        // pass values in 0..1.
        final int r = Math.round(
                Mth.lerp(t, from >> 16 & 0xFF, to >> 16 & 0xFF));
        final int g = Math.round(
                Mth.lerp(t, from >> 8 & 0xFF, to >> 8 & 0xFF));
        final int b = Math.round(
                Mth.lerp(t, from & 0xFF, to & 0xFF));

        return r << 16 | g << 8 | b;
    }

    private static int drawRightLabels(
            final GuiGraphicsExtractor extractor,
            final String label,
            final String value,
            final int rightX,
            final int y,
            final int color,
            final float alpha,
            final float alpha2) {
        // Right-aligns the value at rightX, then places the label 3 px to its left with letter
        // spacing 0.6 in the muted colour.
        final int valueX = rightX - textWidth(extractor, HudType.Face.MONO, value, 0f);

        drawLabelAt(extractor, HudType.Face.MONO, value, valueX, y, 0f, color, alpha, alpha2);

        final int labelX = valueX
                - (3 + textWidth(extractor, HudType.Face.LABEL, label, 0.6f));

        drawLabelAt(
                extractor,
                HudType.Face.LABEL,
                label,
                labelX,
                y,
                0.6f,
                COLOR_MUTED,
                alpha,
                alpha2);

        // Returns the full width from the label's left edge to rightX, which renderOverlay uses to
        // chain the armour pair further left.
        return rightX - labelX;
    }

    public static int withAlpha(final int color, final float alpha) {
        // Replaces the top byte with alpha scaled to 0..255. An alpha of 0.5 gives 128, so
        // 0xF0C860 becomes 0x80F0C860; alpha outside 0..1 is clamped.
        final int a = Mth.clamp(Math.round(alpha * 255f), 0, 255);
        return a << 24 | (color & 0xFFFFFF);
    }

    static float drawBossBar(
            final GuiGraphicsExtractor extractor,
            final cyou.rimuru.mrityu.boss.II1l boss,
            final int id,
            final float left,
            final float width,
            final float top,
            final float alpha,
            final float partialTick) {
        // Looks up the skill timeline for the boss. It returns top unchanged, taking no space,
        // when there is no timeline, when the timeline belongs to another skill id, or when
        // SkillTimings rejects the id.
        final SkillTimelines.IIII info = SkillTimelines.do__3(boss.else_());

        if (info == null || info.if_ != id
                || !SkillTimings.do__8(id)) {
            return top;
        }

        // remaining and maxTicks are in ticks. The bar stays hidden while remaining is at least
        // maxTicks + 4, or at least info.int_ when that value is non-negative.
        final float remaining = info.do_(partialTick);
        final int maxTicks = info.if__2();

        if (remaining >= maxTicks + 4
                || (info.int_ >= 0 && remaining >= info.int_)) {
            return top;
        }

        // seconds is (maxTicks - remaining) / 20, the time counted away from maxTicks, and is
        // never negative.
        final float seconds = Math.max(
                0f,
                (maxTicks - remaining) / 20f);

        // The fill is 1 minus seconds divided by SkillTimings.if_(id) converted to seconds. With
        // if_ at 100 ticks (5 s) and seconds at 2, the fill is 0.6, and it reaches 0 at 5 s.
        final float fillFraction = Mth.clamp(
                1f - seconds / (SkillTimings.if_(id) / 20f),
                0f,
                1f);

        // FLAG_WARN is set while seconds is 3 or less, and FLAG_FLYING when info.for_() is true.
        // Both reach the shader through the alpha byte.
        final int flagBits = (seconds <= 3f ? FLAG_WARN : 0)
                | (info.for_() ? FLAG_FLYING : 0);

        // Red carries remaining / 12 on the 16-level scale, so it stays at 15 from 12 ticks up.
        // Blue carries flashAlpha, which falls from 1 to 0 over the six ticks after remaining
        // drops below maxTicks.
        final int barLevel = Math.round(
                Mth.clamp(remaining / 12f, 0f, 1f) * 15f);

        final float flashAlpha = Mth.clamp(
                1f - (maxTicks - remaining) / 6f,
                0f,
                1f);

        // The 132 by 30 px bar is centred in the column from left to left + width.
        final float barX = left + (width - 132f) / 2f;

        blitQuad(
                extractor,
                12,
                flagBits,
                barX,
                top + 1f,
                132f,
                30f,
                fillFraction,
                0f,
                barLevel,
                Math.round(fillFraction * 255f),
                Math.round(flashAlpha * 255f));

        // While seconds is 3 or less, a glow pulse is added that starts at 0.45 and shrinks
        // linearly to 0 at 3 s.
        if (seconds <= 3f) {
            GlowRenderer.addPulse((1f - seconds / 3f) * 0.45f);
        }

        GlowRenderer.addRect(
                extractor,
                barX + 14f,
                top + 15f,
                4f,
                4f,
                0xFFF0B8,
                0.2f * alpha);

        // The bright glow over the bar's middle follows the same six-tick flash.
        if (flashAlpha > 0f) {
            GlowRenderer.addRect(
                    extractor,
                    barX + 32f,
                    top + 9f,
                    94f,
                    14f,
                    0xFFFAF0,
                    0.35f * flashAlpha);
        }

        // Advances by 32 px, the 30 px bar with 1 px above and below, so the caller can stack the
        // next bar underneath.
        return top + 32f;
    }

    public static void renderHud(
            final GuiGraphicsExtractor extractor,
            final DeltaTracker tracker) {
        // When BossClientState reports no cooldown, the overlay is drawn normally.
        if (!BossClientState.isCoolingDown()) {
            renderOverlay(extractor, tracker);
            return;
        }

        final Matrix3x2fStack stack = extractor.pose();

        // Otherwise the whole overlay is mirrored horizontally: translate by the GUI width, then
        // flip x. The finally block pops the pose even if drawing throws, so the mirror never
        // carries into later GUI drawing.
        stack.pushMatrix();
        stack.translate(extractor.guiWidth(), 0f);
        stack.scale(-1f, 1f);

        try {
            renderOverlay(extractor, tracker);
        } finally {
            stack.popMatrix();
        }
    }

    private static void renderOverlay(
            final GuiGraphicsExtractor extractor,
            final DeltaTracker tracker) {
        final Minecraft minecraft = Minecraft.getInstance();
        final LocalPlayer player = minecraft.player;
        if (player == null) {
            return;
        }

        final long millis = Util.getMillis();
        // frameTime is read once and shared by every animated value this frame, so they all
        // advance by the same step.
        final float frameTime = HudSmoothing.do_();

        final Font font = minecraft.font;

        final int guiWidth = extractor.guiWidth();
        final int guiHeight = extractor.guiHeight();

        // openProgress multiplies the opacity of text, popups and the selection outline.
        float openProgress = openAnim.do_(CustomHudState.do__5 ? 1f : 0f);

        // This is the target slot count. While do__5 is clear, the current count is kept, so slots
        // change only while that flag is set.
        int targetSlots = CustomHudState.do__10();

        if (!CustomHudState.do__5) {
            targetSlots = slotCount;
        }

        final float centerX = guiWidth / 2f;
        final float panelY = guiHeight - 5f - PANEL_HEIGHT;
        final float slotY = panelY + PAD_SMALL;

        // Shrinking: the removed slots become flight pieces, 4 px larger than a slot, sent toward
        // the bottom centre of the screen. slotCount stays unchanged until the callback, so those
        // slots are still laid out and drawn during the flight.
        if (targetSlots < slotCount && !scrolling) {
            scrolling = true;

            final List<HudPieceFlight.IIlI> slotRects = new ArrayList<>();

            for (int i = targetSlots; i < slotCount; i++) {
                slotRects.add(
                        new HudPieceFlight.IIlI(
                                slotSmooth[i].do_ - 2f,
                                slotY - 2f,
                                SLOT_SIZE + 4f,
                                SLOT_SIZE + 4f,
                                3,
                                4));
            }

            // Copied into an effectively final local so the lambda can use it.
            final int slotTarget = targetSlots;

            HudPieceFlight.do_(
                    slotRects,
                    centerX,
                    guiHeight - 4f,
                    3,
                    () -> {
                        // The callback commits the new count, clears scrolling so later changes
                        // can run, and plays two UI sounds through SoundApi.
                        slotCount = slotTarget;

                        scrolling = false;

                        minecraft.getSoundManager()
                                .play(
                                        SoundApi.effects(
                                                SimpleSoundInstance
                                                        .forUI(
                                                                lIlII.SOUND_44,
                                                                1f,
                                                                0.75f)));

                        minecraft.getSoundManager()
                                .play(
                                        SoundApi.effects(
                                                SimpleSoundInstance
                                                        .forUI(
                                                                lIlII.SOUND_41,
                                                                0.85f,
                                                                0.6f)));
                    });
        } else if (targetSlots > slotCount && !scrolling) {
            // Growing: each new slot starts at the animated x of the slot to its left (slot 0 at
            // its own) with its bounce at 0, so it slides out and pops in. The count is committed
            // at once, with no flight.
            for (int slot = slotCount; slot < targetSlots; slot++) {
                slotSmooth[slot]
                        .do__3(
                                slotSmooth[Math.max(0, slot - 1)].do_);

                slotBounce[slot].do__3(0f);
            }

            slotCount = targetSlots;
        }

        // slots holds slotCount's value for the rest of this frame.
        final int slots = slotCount;

        final ItemStack offhandStack = player.getOffhandItem();

        // The offhand slot adds its width plus 6 px of padding, only when something is held there.
        final float offhandWidth = offhandStack.isEmpty()
                ? 0f
                : SLOT_SIZE + PAD_LARGE;

        final float slotsWidth = slots * SLOT_STRIDE - 2f;

        // The width sums the left padding, offhand, slots, a 9 px gap, the bar column and the
        // right padding. With four slots and an offhand item that is 4 + 32 + 110 + 9 + 157 + 6 =
        // 318.
        final float totalWidth = PAD_SMALL
                + offhandWidth
                + slotsWidth
                + PAD_MEDIUM
                + HEALTH_BAR_WIDTH
                + PAD_LARGE;

        // The drawn panel width follows totalWidth through panelWidth. The slot targets below are
        // computed from totalWidth directly, so slots head for their final places while the panel
        // is still resizing.
        final float panelWidthValue = Math.round(
                panelWidth.do__2(totalWidth, frameTime));

        final float panelX = Math.round(centerX - panelWidthValue / 2f);

        final float slotsStartX = Math.round(
                centerX - totalWidth / 2f)
                + PAD_SMALL
                + offhandWidth;

        final float[] slotX = new float[4];

        // slotX holds the layout targets for all four positions and is read later by the selection
        // outline. Only slots below the current count advance their animated x.
        for (int i = 0; i < 4; i++) {
            slotX[i] = slotsStartX + i * SLOT_STRIDE;

            if (i < slots) {
                slotSmooth[i].do__2(slotX[i], frameTime);
            }
        }

        // hotbarEase starts 0.1 s after the open time. It drives the panel shader, the text
        // opacity and, together with later delays, the bar reveals.
        final float hotbarEase = delayedEase(0.1f);

        // round(167.5) is 168, sent in the green channel of the panel quad.
        final int tint = Math.round(167.5f);

        // This is variant 14. U carries hotbarEase under the same edge rule as drawSoftRect: 0
        // once it reaches 0.999, otherwise at least 1/4095. V carries the panel height 34; red and
        // blue are zero.
        blitQuad(
                extractor,
                14,
                FLAG_NONE,
                panelX,
                panelY,
                panelWidthValue,
                PANEL_HEIGHT,
                hotbarEase >= 0.999f ? 0f : Math.max(hotbarEase, 0.00024420026f),
                0.008302809f,
                FLAG_NONE,
                tint,
                FLAG_NONE);

        // The bar column sits 6 px inside the panel's animated right edge, so it moves with the
        // panel width, unlike the slots.
        final float healthBarX = panelX
                + panelWidthValue
                - PAD_LARGE
                - HEALTH_BAR_WIDTH;

        final float rowY = panelY;

        // maxHealth is at least 1, so the divisions below never divide by zero.
        final float maxHealth = Math.max(
                player.getMaxHealth(),
                1f);

        // While BossDownSync is active, the bar shows its fraction and count instead of the
        // player's health, and absorption and armour are hidden.
        final boolean smoothHealth = BossDownSync.isActive();

        final float healthFraction = smoothHealth
                ? BossDownSync.getFraction()
                : Mth.clamp(player.getHealth() / maxHealth, 0f, 1f);

        // On the first frame both values are seeded, so the first reading is not treated as
        // damage.
        if (lastHealth < 0f) {
            lastHealth = healthFraction;
            trailHealth = healthFraction;
        }

        // A drop of more than 0.0001 holds the trail at the value before the drop, or higher if an
        // earlier drop is still showing. It also restarts the hold of damageFlashDelay ms.
        if (healthFraction < lastHealth - 0.0001f) {
            trailHealth = Math.max(trailHealth, lastHealth);
            damageFlashUntil = millis + damageFlashDelay();
        }

        lastHealth = healthFraction;

        // After the hold, the trail drains by 0.5 * frameTime per frame but never below current
        // health. A rise in health pulls the trail up with it through the max.
        if (millis > damageFlashUntil) {
            trailHealth = Math.max(
                    healthFraction,
                    trailHealth - 0.5f * frameTime);
        }

        // flashFade is 1 at CustomHudState.int_ and reaches 0 after 400 ms. 200 ms after int_ it
        // is 1 - 0.2 / 0.4 = 0.5.
        final float flashFade = Math.max(
                0f,
                1f - (millis - CustomHudState.int_) / 1000f / 0.4f);

        // The bar flashes only when the newest entry in CustomHudState.if__3 has do__3 set and the
        // fade is still running. The emptiness check comes first, so getLast is never called on an
        // empty list.
        final boolean flashing = !CustomHudState.if__3.isEmpty()
                && CustomHudState.if__3.getLast().do__3()
                && flashFade > 0f;

        final boolean poisoned = player.hasEffect(MobEffects.POISON)
                || player.hasEffect(MobEffects.WITHER);

        final boolean lowHealth = healthFraction <= 0.3f;

        // Absorption is shown as a fraction of max health, capped at a full bar, and is 0 in
        // BossDownSync mode.
        final float absorbFraction = smoothHealth
                ? 0f
                : Mth.clamp(
                        player.getAbsorptionAmount() / maxHealth,
                        0f,
                        1f);

        final int barX = (int) healthBarX;
        final int barY = (int) rowY;
        final int barWidth = (int) HEALTH_BAR_WIDTH;

        final float healthSmoothed = healthSmooth.do__2(
                healthFraction,
                frameTime);

        // Everything on the health row is clipped at ghostX, which moves across the bar with
        // delayedEase(0.25) and reveals it from left to right.
        final int ghostX = barX
                + Math.round(barWidth * delayedEase(0.25f));

        // healthPx comes from the smoothed fraction and ghostPx from the trail. On a 157 px bar,
        // 0.5 gives round(78.5) = 79 px.
        final int healthPx = Math.round(
                barWidth * Mth.clamp(healthSmoothed, 0f, 1f));

        final int ghostPx = Math.round(
                barWidth * Mth.clamp(trailHealth, 0f, 1f));

        // The dark background is drawn first, across the bar's full width up to the reveal edge.
        fillRect(
                extractor,
                ghostX,
                barX,
                barY + 18,
                barWidth,
                7,
                COLOR_BAR_BACK,
                1f);

        // The dark trail fills only the gap between the smoothed health edge and the trail edge.
        if (ghostPx > healthPx) {
            fillRect(
                    extractor,
                    ghostX,
                    barX + healthPx,
                    barY + 18,
                    ghostPx - healthPx,
                    7,
                    COLOR_DARK_EDGE,
                    1f);
        }

        // Poison or wither takes priority over low health (30% or less), which takes priority over
        // the normal gold look.
        int textColor = poisoned ? COLOR_TEXT
                : lowHealth ? COLOR_BRIGHT
                        : COLOR_ACCENT;

        int fillColor = poisoned ? COLOR_HIGHLIGHT
                : lowHealth ? COLOR_BRIGHT
                        : COLOR_GOLD;

        int bottomColor = poisoned ? COLOR_MUTED
                : COLOR_LIGHT_EDGE;

        // During a flash, all three colours are pulled toward COLOR_BRIGHT by flashFade.
        if (flashing) {
            textColor = lerpColor(textColor, COLOR_BRIGHT, flashFade);
            fillColor = lerpColor(fillColor, COLOR_BRIGHT, flashFade);
            bottomColor = lerpColor(bottomColor, COLOR_BRIGHT, flashFade);
        }

        // The health body is 7 px high, 18 px below the panel top.
        drawBarEdges(
                extractor,
                ghostX,
                barX,
                barY + 18,
                healthPx,
                7,
                fillColor,
                textColor,
                bottomColor);

        // Absorption is a 1 px highlight along the top of the bar, measured from the bar start and
        // independent of health.
        fillRect(
                extractor,
                ghostX,
                barX,
                barY + 18,
                Math.round(barWidth * absorbFraction),
                1,
                COLOR_HIGHLIGHT,
                1f);

        final FoodData foodData = player.getFoodData();

        // Air replaces food while the eyes are in water or the air supply is below maximum, so air
        // stays on show until it has refilled after surfacing.
        final boolean drowning = player.isEyeInFluid(FluidTags.WATER)
                || player.getAirSupply() < player.getMaxAirSupply();

        final boolean hasHunger = player.hasEffect(MobEffects.HUNGER);

        // Air is mapped to 0..1 and used directly. Food is taken out of 20 and passes through
        // foodSmooth.
        final float airFraction = Mth.clamp(
                (float) player.getAirSupply()
                        / player.getMaxAirSupply(),
                0f,
                1f);

        final float foodTarget = foodSmooth.do__2(
                foodData.getFoodLevel() / 20f,
                frameTime);

        // The food bar is revealed slightly later than the health bar, with delay 0.35 instead of
        // 0.25.
        final int hungerX = barX
                + Math.round(barWidth * delayedEase(0.35f));

        final int hungerPx = Math.round(barWidth
                * Mth.clamp(
                        drowning ? airFraction : foodTarget,
                        0f,
                        1f));

        // The food or air background is 4 px high, 26 px below the panel top.
        fillRect(
                extractor,
                hungerX,
                barX,
                barY + 26,
                barWidth,
                4,
                COLOR_BAR_BACK,
                1f);

        // Air uses cool highlight colours. Food uses gold, with darker edges while the Hunger
        // effect is active.
        if (drowning) {
            drawBarEdges(
                    extractor,
                    hungerX,
                    barX,
                    barY + 26,
                    hungerPx,
                    4,
                    COLOR_HIGHLIGHT,
                    COLOR_TEXT,
                    COLOR_MUTED);
        } else {
            drawBarEdges(
                    extractor,
                    hungerX,
                    barX,
                    barY + 26,
                    hungerPx,
                    4,
                    COLOR_GOLD,
                    hasHunger
                            ? COLOR_LIGHT_EDGE
                            : COLOR_ACCENT,
                    hasHunger
                            ? COLOR_DARK_EDGE
                            : COLOR_LIGHT_EDGE);
        }

        // Text opacity waits for the panel: it is 0 until hotbarEase reaches 0.4 and full at 0.8.
        // A hotbarEase of 0.6 gives openProgress * 0.5.
        final float alpha = openProgress
                * Mth.clamp((hotbarEase - 0.4f) / 0.4f, 0f, 1f);

        // scale is half the text density, rounded, at least 1, and is passed as the outline
        // argument of the labels below.
        final float scale = Math.max(
                1f,
                Math.round(HudType.density(extractor) * 0.5f));

        if (alpha > 0.02f) {
            // The number is the BossDownSync count, or health plus absorption rounded up; 7.2
            // health with 2 absorption shows 10.
            final long fullHealth = smoothHealth
                    ? (long) BossDownSync.getCount()
                    : Mth.ceil(player.getHealth()
                            + player.getAbsorptionAmount());

            // The number row sits 14 px below the panel top. Status and tick age are passed only
            // in BossDownSync mode.
            drawHealthRow(
                    extractor,
                    barX,
                    barY + 14,
                    fullHealth,
                    lowHealth,
                    smoothHealth ? BossClientState.getState() : null,
                    BossClientState.getStateAgeTicks(),
                    millis,
                    alpha);

            // The regen segment starts from healthFraction, not the smoothed value.
            if (smoothHealth) {
                drawRegenBar(
                        extractor,
                        barX,
                        barY + 18,
                        barWidth,
                        healthFraction,
                        alpha);
            }

            final int rightEdge = barX + barWidth;

            // Air is shown as the air supply divided by 20, floored and never negative, so 300
            // shows 15. labelEnd is the left end of this pair minus 8 px, which becomes the right
            // edge of the armour pair.
            final int labelEnd = rightEdge
                    - (drawRightLabels(
                            extractor,
                            drowning
                                    ? airLabel()
                                    : foodLabel(),
                            Integer.toString(
                                    drowning
                                            ? Math.max(
                                                    0,
                                                    player.getAirSupply())
                                                    / 20
                                            : foodData.getFoodLevel()),
                            rightEdge,
                            barY + 14,
                            drowning
                                    ? COLOR_HIGHLIGHT
                                    : COLOR_ACCENT,
                            alpha,
                            scale)
                            + 8);

            // Armour is shown only outside BossDownSync mode and only when it is positive.
            if (!smoothHealth && player.getArmorValue() > 0) {
                drawRightLabels(
                        extractor,
                        armorLabel(),
                        Integer.toString(
                                player.getArmorValue()),
                        labelEnd,
                        barY + 14,
                        COLOR_HIGHLIGHT,
                        alpha,
                        scale);
            }
        }

        // Popups are aged and drawn in one pass. Expired entries are removed through the iterator,
        // which is what allows removal while looping over the list.
        final Iterator<CustomHudState.IIII> iterator = CustomHudState.if__3.iterator();

        while (iterator.hasNext()) {
            final CustomHudState.IIII effect = iterator.next();

            final long age = millis - effect.do__2();

            // An entry older than effectMaxAge ms is dropped before it is drawn.
            if (age > effectMaxAge()) {
                iterator.remove();
                continue;
            }

            // t measures age against 1200 ms. The fade-in takes 80 ms, and the fade-out starts at
            // t = 0.7 and reaches 0 at t = 1.0. At 1020 ms, t is 0.85 and the alpha is
            // openProgress * 0.5.
            final float t = age / 1200f;

            final float effectAlpha = openProgress
                    * Mth.clamp(age / 80f, 0f, 1f)
                    * (1f
                            - Mth.clamp((t - 0.7f) / 0.3f, 0f, 1f));

            // Whole values use effectIntFormat with the value rounded, others use
            // effectFloatFormat, both with Locale.ROOT.
            final String text = effect.if_()
                    ? String.format(
                            Locale.ROOT,
                            effectIntFormat(),
                            Math.round(effect.do_()))
                    : String.format(
                            Locale.ROOT,
                            effectFloatFormat(),
                            effect.do_());

            // The popup rises 16 px above the panel with ease-out 1 - (1 - t)^2. Halfway through
            // (t = 0.5) it has risen 12 px.
            final int popY = Math
                    .round(panelY - 3f
                            - (1f - ((1f - t) * (1f - t)))
                                    * 16f);

            // Its x is 40 px into the bar plus 3 px per unit of its timestamp modulo
            // effectSpreadModulus, centred on the text. Popups created at different moments
            // therefore land at different offsets.
            final int textX = barX
                    + 40
                    + (int) (effect.do__2()
                            % effectSpreadModulus())
                            * 3
                    - textWidth(
                            extractor,
                            HudType.Face.MONO,
                            text,
                            0f)
                            / 2;

            drawLabelAt(
                    extractor,
                    HudType.Face.MONO,
                    text,
                    textX,
                    popY,
                    0f,
                    COLOR_BRIGHT,
                    effectAlpha,
                    scale);

            // Entries with do__3 set also get effectLabel drawn 9 px above the number and centred
            // on it.
            if (effect.do__3()) {
                drawText(
                        extractor,
                        HudType.Face.LABEL,
                        effectLabel(),
                        textX
                                + textWidth(
                                        extractor,
                                        HudType.Face.MONO,
                                        text,
                                        0f)
                                        / 2f,
                        popY - 9f,
                        0.5f,
                        0.62f,
                        0.8f,
                        COLOR_BRIGHT,
                        effectAlpha);
            }
        }

        // The selected index is clamped to the last drawn slot. With no slots it becomes -1, and
        // the flash and outline are skipped.
        final int selected = Math.min(
                player.getInventory()
                        .getSelectedSlot(),
                slots - 1);

        // A flash starts only on a real change of selection after the first frame.
        if (selected != lastSelected
                && lastSelected >= 0
                && selected >= 0) {
            slotFlash[selected] = 1f;
        }

        lastSelected = selected;

        // All four selection weights and flashes advance every frame, so a slot that has left view
        // still finishes fading.
        for (int i = 0; i < 4; i++) {
            slotSelect[i]
                    .do__2(
                            i == selected ? 1f : 0f,
                            frameTime);

            slotFlash[i] = Math.max(
                    0f,
                    slotFlash[i] - frameTime * 6f);
        }

        // bounceEase starts 0.45 s after the open time and times the slot pop-in, the outline and
        // the offhand slot.
        final float bounceEase = delayedEase(0.45f);

        // Each slot's bounce target lags the previous slot's by 0.1, and the 1.3 boost lets the
        // last slots still reach 1. At a bounceEase of 0.5, slot 0 aims at 0.65 and slot 3 at
        // 0.35.
        for (int index = 0; index < slots; index++) {
            final float bounce = slotBounce[index].do__2(
                    Mth.clamp(
                            bounceEase * 1.3f - index * 0.1f,
                            0f,
                            1f),
                    frameTime);

            final float slotXRounded = Math.round(
                    slotSmooth[index].do_);

            final float selectAlpha = slotSelect[index].do_;

            final float slotYValue = slotY;

            final ItemStack item = player.getInventory()
                    .getItem(index);

            // The cooldown uses the partial tick so it moves smoothly between ticks; empty slots
            // get 0.
            final float cooldown = item.isEmpty()
                    ? 0f
                    : player.getCooldowns()
                            .getCooldownPercent(
                                    item,
                                    tracker.getGameTimeDeltaPartialTick(
                                            true));

            final float flash = slotFlash[index]
                    * slotFlash[index];

            // This is variant 3. The warn flag marks a filled slot, U carries the selection weight
            // and V the cooldown. Red is the bounce level and blue the squared flash.
            blitQuad(
                    extractor,
                    3,
                    item.isEmpty() ? FLAG_NONE : FLAG_WARN,
                    slotXRounded,
                    slotYValue,
                    SLOT_SIZE,
                    SLOT_SIZE,
                    selectAlpha,
                    cooldown,
                    toLevel(bounce),
                    FLAG_NONE,
                    Math.round(flash * 255f));

            // Items appear only once the slot has mostly popped in (bounce above 0.6). The item is
            // inset 5 px in the 26 px slot and nudged down by the rounded flash, 1 px while the
            // squared flash is at least 0.5. The last argument is the slot number plus 1.
            if (!item.isEmpty() && bounce > 0.6f) {
                final Matrix3x2fStack stack = extractor.pose();

                stack.pushMatrix();

                stack.translate(
                        slotXRounded + 5f,
                        slotYValue + 5f
                                + Math.round(flash));

                extractor.item(
                        player,
                        item,
                        0,
                        0,
                        index + 1);

                extractor.itemDecorations(
                        font,
                        item,
                        0,
                        0);

                stack.popMatrix();
            }
        }

        // The outline's x follows selectedX toward the slot's layout x. Two nested outlines, 30
        // and 28 px, surround the 26 px slot.
        if (slots > 0 && selected >= 0) {
            final float selX = Math.round(
                    selectedX.do__2(
                            slotX[selected],
                            frameTime));

            // The outline uses bounceEase, so it appears together with the slots.
            final float selAlpha = openProgress * bounceEase;

            drawOutline(
                    extractor,
                    selX - 2f,
                    slotY - 2f,
                    30f,
                    30f,
                    COLOR_GOLD,
                    COLOR_DARK_EDGE,
                    selAlpha);

            drawOutline(
                    extractor,
                    selX - 1f,
                    slotY - 1f,
                    28f,
                    28f,
                    COLOR_ACCENT,
                    COLOR_LIGHT_EDGE,
                    selAlpha);
        }

        // The offhand slot sits at the panel's left padding with flags 0x30 and uses bounceEase
        // directly as its level. Its item gets 0 as the last argument.
        if (!offhandStack.isEmpty()) {
            final float offX = panelX + PAD_SMALL;

            blitQuad(
                    extractor,
                    3,
                    FLAG_WARN_FLYING,
                    offX,
                    slotY,
                    SLOT_SIZE,
                    SLOT_SIZE,
                    0f,
                    0f,
                    toLevel(bounceEase),
                    FLAG_NONE,
                    FLAG_NONE);

            final Matrix3x2fStack stack = extractor.pose();

            stack.pushMatrix();

            stack.translate(
                    offX + 5f,
                    slotY + 5f);

            extractor.item(
                    player,
                    offhandStack,
                    0,
                    0,
                    0);

            extractor.itemDecorations(
                    font,
                    offhandStack,
                    0,
                    0);

            stack.popMatrix();
        }

        // The held item's name shows for heldItemDisplayTime ms after CustomHudState.try_. It
        // fades in over 120 ms and fades out over 500 ms, starting at heldItemFadeStart.
        final long heldAge = millis - CustomHudState.try_;

        final ItemStack mainHandStack = player.getMainHandItem();

        if (!mainHandStack.isEmpty()
                && heldAge < heldItemDisplayTime()) {
            final float heldAlpha = Mth.clamp(heldAge / 120f, 0f, 1f)
                    * (1f
                            - Mth.clamp(
                                    (heldAge - heldItemFadeStart()) / 500f,
                                    0f,
                                    1f));

            // The name is upper-cased with Locale.ROOT, so measuring and drawing use the same
            // text.
            final String heldName = mainHandStack.getHoverName()
                    .getString()
                    .toUpperCase(Locale.ROOT);

            // The name is centred over the slot row, using the panel's animated x plus the padding
            // and offhand width.
            final int heldX = Math.round(
                    panelX + PAD_SMALL + offhandWidth
                            + slotsWidth / 2f
                            - textWidth(
                                    extractor,
                                    HudType.Face.LABEL,
                                    heldName,
                                    0.6f)
                                    / 2f);

            drawLabelAt(
                    extractor,
                    HudType.Face.LABEL,
                    heldName,
                    heldX,
                    (int) panelY - 5,
                    0.6f,
                    COLOR_BRIGHT,
                    heldAlpha * openProgress,
                    scale);
        }

        // Effect icons are anchored to the right edge of the bar column, above the panel.
        drawEffects(
                extractor,
                player,
                barX + barWidth,
                barY,
                openProgress,
                scale);

        drawCompass(
                extractor,
                guiWidth,
                guiHeight,
                millis);

        drawDirections(
                extractor,
                guiWidth,
                guiHeight);

        // BossRing is drawn while KeyScramble.if__2() is positive and do__5() is still below
        // if__2() + boxDuration().
        if (KeyScramble.if__2() > 0L
                && KeyScramble.do__5() < KeyScramble.if__2()
                        + boxDuration()) {
            BossRing.renderRing(
                    extractor,
                    KeyScramble.do__5(),
                    KeyScramble.if__2(),
                    KeyScramble.if__3(),
                    KeyScramble.do__6(),
                    guiWidth,
                    guiHeight);
        }

        // The title banner is kind 1, 44 px above the slots. It fades in over 300 ms, fades out
        // over 700 ms from titleFadeStart, and is gone after titleDuration.
        final long titleAge = millis - CustomHudState.new_;

        if (titleAge < titleDuration()) {
            final float titleAlpha = Mth.clamp(titleAge / 300f, 0f, 1f)
                    * (1f
                            - Mth.clamp(
                                    (titleAge - titleFadeStart()) / 700f,
                                    0f,
                                    1f));

            drawBanner(
                    extractor,
                    Component.translatable(titleKey())
                            .getString(),
                    centerX,
                    slotY - 44f,
                    1,
                    titleAlpha);
        }

        // The subtitle is kind 2, 68 px above the slots, with a faster 150 ms fade-in and an 800
        // ms fade-out.
        final long subtitleAge = millis - CustomHudState.if__2;

        if (subtitleAge < subtitleDuration()) {
            final float subtitleAlpha = Mth.clamp(
                    subtitleAge / 150f,
                    0f,
                    1f)
                    * (1f
                            - Mth.clamp(
                                    (subtitleAge
                                            - subtitleFadeStart())
                                            / 800f,
                                    0f,
                                    1f));

            // For as long as the subtitle shows, an impact glow is added with the subtitle's age
            // in seconds.
            GlowRenderer.addImpact(
                    subtitleAge / 1000f,
                    0.12f,
                    0.7f,
                    0.8f);

            drawBanner(
                    extractor,
                    Component.translatable(subtitleKey())
                            .getString(),
                    centerX,
                    slotY - 68f,
                    2,
                    subtitleAlpha);
        }
    }

    public static void drawBanner(
            final GuiGraphicsExtractor extractor,
            final String text,
            final float centerX,
            final float y,
            final int kind,
            final float alpha) {
        // Skipped at alpha 0.01 or less.
        if (alpha <= 0.01f) {
            return;
        }

        // The text is upper-cased with Locale.ROOT before measuring, so the width and the drawn
        // text agree.
        final String upper = text.toUpperCase(Locale.ROOT);

        // The width is the label text at scale 0.85 and spacing 0.8, plus 18 px of padding. The
        // left edge is rounded so the 1 px lines sit on whole pixels.
        final float bannerWidth = Math.round(
                HudType.width(
                        extractor,
                        HudType.Face.LABEL,
                        upper,
                        0.85f,
                        0.8f)
                        + 18f);

        final float bannerX = Math.round(centerX - bannerWidth / 2f);

        // A soft backdrop 12 px high at 94% of alpha, drawn with a full edge.
        drawSoftRect(
                extractor,
                bannerX,
                y - 9f,
                bannerWidth,
                12f,
                FLAG_NONE,
                FLAG_NONE,
                0f,
                1f,
                alpha * 0.94f);

        // Top and bottom 1 px lines; kind 0 uses grey tones and other kinds use gold.
        HudType.box(
                extractor,
                bannerX,
                y - 9f,
                bannerWidth,
                1f,
                withAlpha(
                        kind == 0 ? COLOR_TEXT : COLOR_ACCENT,
                        alpha));

        HudType.box(
                extractor,
                bannerX,
                y + 2f,
                bannerWidth,
                1f,
                withAlpha(
                        kind == 0 ? COLOR_DIM : COLOR_DARK_EDGE,
                        alpha));

        // 3 px end caps are drawn just outside the backdrop on both sides.
        drawFrame(
                extractor,
                bannerX - 3f,
                y - 10f,
                3f,
                14f,
                alpha);

        drawFrame(
                extractor,
                bannerX + bannerWidth,
                y - 10f,
                3f,
                14f,
                alpha);

        // The text is centred on centerX; kind 1 draws it in accent and other kinds in bright.
        drawText(
                extractor,
                HudType.Face.LABEL,
                upper,
                centerX,
                y,
                0.5f,
                0.85f,
                0.8f,
                kind == 1 ? COLOR_ACCENT : COLOR_BRIGHT,
                alpha);

        // Kind 2 adds a glow over the banner and two small flashes at the caps.
        if (kind == 2) {
            GlowRenderer.addRect(
                    extractor,
                    bannerX,
                    y - 8f,
                    bannerWidth,
                    10f,
                    COLOR_BRIGHT,
                    0.3f * alpha);

            GlowRenderer.addRect(
                    extractor,
                    bannerX - 3f,
                    y - 5f,
                    3f,
                    4f,
                    COLOR_FLASH,
                    0.5f * alpha);

            GlowRenderer.addRect(
                    extractor,
                    bannerX + bannerWidth,
                    y - 5f,
                    3f,
                    4f,
                    COLOR_FLASH,
                    0.5f * alpha);
        }
    }

    private static void drawArrow(
            final GuiGraphicsExtractor extractor,
            final float x,
            final float y,
            final float size,
            final boolean flip,
            final int color) {
        // flip draws two orientation-2 triangles, 0.45 * size either side of x. Otherwise a single
        // orientation-0 triangle is drawn at x.
        if (flip) {
            HudType.tri(
                    extractor,
                    x - size * 0.45f,
                    y,
                    size,
                    2,
                    color);

            HudType.tri(
                    extractor,
                    x + size * 0.45f,
                    y,
                    size,
                    2,
                    color);
        } else {
            HudType.tri(
                    extractor,
                    x,
                    y,
                    size,
                    0,
                    color);
        }
    }

    private static void drawCompass(
            final GuiGraphicsExtractor extractor,
            final int width,
            final int height,
            final long millis) {
        // angle and offset come from CustomHudState; a non-negative offset makes the marker
        // active.
        final float angle = CustomHudState.do__7();
        final float offset = CustomHudState.if__3();

        final boolean active = offset >= 0f;

        // When inactive, the hint arrow shows only while angle is between 0 and 1.6.
        if (!active && (angle < 0f || angle > 1.6f)) {
            return;
        }

        // baseY keeps the marker at least 30% down the screen, and 28 px below the larger of
        // HudEventBar.do__5() and FrameRateHud.getHudBottom(), so it does not overlap either.
        final float baseY = Math.max(
                height * 0.3f,
                Math.max(HudEventBar.do__5(), FrameRateHud.getHudBottom()) + 28f);

        final float centerX = width / 2f;

        if (active) {
            // The active marker reaches full opacity at angle 0.3.
            final float fade = Mth.clamp(angle / 0.3f, 0f, 1f);

            // The dot's phase is -millis / 4000, one full cycle every 4 s; drawDot wraps it into
            // 0..1.
            drawDot(
                    extractor,
                    centerX,
                    baseY - 8f,
                    15f,
                    -millis / 4000f,
                    0f,
                    4,
                    FLAG_FLYING,
                    fade);

            drawArrow(
                    extractor,
                    centerX,
                    baseY - 8f,
                    14f,
                    true,
                    withAlpha(COLOR_ACCENT, fade));

            GlowRenderer.addRect(
                    extractor,
                    centerX - 8f,
                    baseY - 13f,
                    16f,
                    10f,
                    COLOR_GOLD,
                    0.2f * fade);

            // The numeric readout and its label are skipped while CustomHudState.do__6() is true.
            // The readout uses compassPositive for an offset above 0 and compassNegative
            // otherwise.
            if (!CustomHudState.do__6()) {
                final String readout = String.format(
                        Locale.ROOT,
                        compassFormat(),
                        offset > 0f
                                ? compassPositive()
                                : compassNegative(),
                        offset);

                drawText(
                        extractor,
                        HudType.Face.MONO,
                        readout,
                        centerX,
                        baseY + 20f,
                        0.5f,
                        1.3f,
                        0f,
                        COLOR_ACCENT,
                        0.95f * fade);

                drawText(
                        extractor,
                        HudType.Face.LABEL,
                        compassLabel(),
                        centerX,
                        baseY + 32f,
                        0.5f,
                        0.8f,
                        0.8f,
                        COLOR_BRIGHT,
                        0.9f * fade);
            }
        } else if (!CustomHudState.do__6()) {
            // Inactive hint: a single arrow 6 px left of centre, fading out as angle goes from 0
            // to 1.6.
            drawArrow(
                    extractor,
                    centerX - 6f,
                    baseY - 4f,
                    12f,
                    false,
                    withAlpha(
                            COLOR_ACCENT,
                            1f
                                    - Mth.clamp(angle / 1.6f, 0f, 1f)));
        }
    }

    private static void drawDirections(
            final GuiGraphicsExtractor extractor,
            final int width,
            final int height) {
        // The panel is drawn only while KeyScramble.do__3() is true. Its age in ms drives every
        // fade below.
        if (!KeyScramble.do__3()) {
            return;
        }

        final float ease = KeyScramble.do__4();
        final long age = KeyScramble.do__5();

        // intro reaches 1 at 150 ms and reveal reaches 1 at 220 ms. The content waits until reveal
        // is 0.5, at 110 ms.
        final float intro = Mth.clamp(age / 150f, 0f, 1f);

        // An impact glow is added during the first dpadIntroEnd ms.
        if (age < dpadIntroEnd()) {
            GlowRenderer.addImpact(
                    age / 1000f,
                    0.1f,
                    0.6f,
                    0.6f);
        }

        final float panelW = 112f;
        final float panelH = 92f;

        // The 112 by 92 px panel sits 6 px from the right edge and 52 px (9 + 43) above the
        // bottom. On a 480 px wide GUI its x is 362.
        final float panelX = width
                - (float) 6
                - panelW;

        final float panelY = height
                - PAD_MEDIUM
                - (float) 43
                - panelH;

        final float reveal = Mth.clamp(age / 220f, 0f, 1f);

        // This is variant 11. The warn flag is set until dpadFlagEnd ms, U carries the KeyScramble
        // ease value and V the panel height 92. Red is the reveal level and green is 1.
        blitQuad(
                extractor,
                11,
                age < dpadFlagEnd()
                        ? FLAG_WARN
                        : FLAG_NONE,
                panelX,
                panelY,
                panelW,
                panelH,
                ease,
                panelH / 4095f,
                toLevel(reveal),
                1,
                FLAG_NONE);

        if (reveal < 0.5f) {
            return;
        }

        drawText(
                extractor,
                HudType.Face.LABEL,
                dpadTitle(),
                panelX + PAD_LARGE + 1f,
                panelY + 13f,
                0f,
                0.7f,
                0.6f,
                COLOR_BRIGHT,
                intro);

        drawText(
                extractor,
                HudType.Face.MONO,
                String.format(
                        Locale.ROOT,
                        dpadFormat(),
                        KeyScramble.if_()),
                panelX + panelW - PAD_LARGE - 1f,
                panelY + 13f,
                1f,
                0.68f,
                0f,
                COLOR_ACCENT,
                intro);

        final float arrowSize = 18f;

        final float centerX = panelX + panelW / 2f;
        final float topY = panelY + 20f;

        // Four 18 px keys form an inverted T: one centred on top, and three in a row 20 px lower
        // with 2 px gaps. With centerX at 418, their x positions are 409, then 389, 409 and 429.
        final float[][] arrowCenters = {
                { centerX - arrowSize / 2f, topY },
                { centerX - arrowSize / 2f - arrowSize - 2f,
                        topY + arrowSize + 2f },
                { centerX - arrowSize / 2f,
                        topY + arrowSize + 2f },
                { centerX + arrowSize / 2f + 2f,
                        topY + arrowSize + 2f
                }
        };

        for (int index = 0; index < 4; index++) {
            final float arrowX = Math.round(arrowCenters[index][0]);
            final float arrowY = Math.round(arrowCenters[index][1]);

            drawSoftRect(
                    extractor,
                    arrowX,
                    arrowY,
                    arrowSize,
                    arrowSize,
                    FLAG_NONE,
                    FLAG_NONE,
                    0f,
                    1f,
                    intro);

            drawOutline(
                    extractor,
                    arrowX - 1f,
                    arrowY - 1f,
                    arrowSize + 2f,
                    arrowSize + 2f,
                    COLOR_HIGHLIGHT,
                    COLOR_DIM,
                    intro);

            drawText(
                    extractor,
                    HudType.Face.MONO,
                    padLabels[index],
                    arrowX + 4f,
                    arrowY + 8f,
                    0f,
                    0.7f,
                    0f,
                    COLOR_BRIGHT,
                    intro);

            // KeyScramble.do__7(index) picks the triangle orientation: 0, 1 and 2 map to 3, 2 and
            // 1, and any other value maps to 0.
            final int direction = KeyScramble.do__7(index);

            HudType.tri(
                    extractor,
                    arrowX + arrowSize - 5.5f,
                    arrowY + arrowSize - 6f,
                    6f,
                    direction == 0
                            ? 3
                            : direction == 1 ? 2 : direction == 2 ? 1 : 0,
                    withAlpha(COLOR_ACCENT, intro));
        }

        final String modeLabel;

        // Mode values 0 to 3 select their own caption; anything else falls through to dpadMode4.
        switch (KeyScramble.if__4()) {
            case 0 -> modeLabel = dpadMode0();
            case 1 -> modeLabel = dpadMode1();
            case 2 -> modeLabel = dpadMode2();
            case 3 -> modeLabel = dpadMode3();
            default -> modeLabel = dpadMode4();
        }

        // A 1 px divider 14 px above the panel bottom, inset 6 px on each side.
        HudType.box(
                extractor,
                panelX + PAD_LARGE,
                panelY + panelH - 14f,
                panelW - PAD_LARGE * 2f,
                1f,
                withAlpha(COLOR_DARK_EDGE, intro));

        drawText(
                extractor,
                HudType.Face.LABEL,
                modeLabel,
                centerX,
                panelY + panelH - 6f,
                0.5f,
                0.7f,
                0.6f,
                COLOR_ACCENT,
                intro);
    }

    public static void renderCrosshair(
            final GuiGraphicsExtractor extractor,
            final DeltaTracker tracker) {
        final Minecraft minecraft = Minecraft.getInstance();
        final LocalPlayer player = minecraft.player;
        // Drawn only in first-person view with a player present.
        if (player == null
                || !minecraft.options.getCameraType()
                        .isFirstPerson()) {
            return;
        }

        final int guiWidth = extractor.guiWidth();
        final int guiHeight = extractor.guiHeight();

        // hasTarget records whether BossTarget.raycast with range 160 returns anything.
        final boolean hasTarget = BossTarget.raycast(
                minecraft,
                160d) != null;

        final float attackStrengthScale = player.getAttackStrengthScale(
                tracker.getGameTimeDeltaPartialTick(
                        true));

        // hitFlash is 1 right after resetHitTime and 0 after 260 ms; at 130 ms it is 0.5.
        final float hitFlash = Math.max(
                0f,
                1f - (Util.getMillis() - hitTime) / 260f);

        // The warn flag is set when there is a target, and the flying flag while the player's
        // abilities report flying.
        final int flags = (hasTarget ? FLAG_WARN
                : FLAG_NONE)
                | (player.getAbilities().flying
                        ? FLAG_FLYING
                        : FLAG_NONE);

        // hover follows hasTarget as 1 or 0 through crosshairSmooth, so the hover look fades
        // rather than snaps.
        final float hover = crosshairSmooth.do_(hasTarget
                ? 1f
                : 0f);

        // A 40 px quad centred on the screen with variant 4. U carries the attack strength and V
        // the hover value. Red is the reveal level from delayedEase(0.35) and green is hitFlash.
        blitQuad(
                extractor,
                4,
                flags,
                guiWidth / 2f - 20f,
                guiHeight / 2f - 20f,
                40f,
                40f,
                attackStrengthScale,
                hover,
                toLevel(delayedEase(0.35f)),
                Math.round(hitFlash * 255f),
                FLAG_NONE);

        // The glow strength is at least 0.2. It rises to 0.45 once hover passes 0.9, or to 0.6 *
        // hitFlash if that is larger, and the result is scaled by the reveal.
        GlowRenderer.addGlow(
                extractor,
                guiWidth / 2f,
                guiHeight / 2f,
                1f,
                Math.max(
                        0.2f,
                        Math.max(
                                hover > 0.9f ? 0.45f : 0f,
                                0.6f * hitFlash))
                        * delayedEase(0.35f));
    }

    public static void renderEmpty(
            final GuiGraphicsExtractor extractor,
            final DeltaTracker tracker) {
    }

    private static void drawEffects(
            final GuiGraphicsExtractor extractor,
            final LocalPlayer player,
            final int right,
            final int top,
            final float alpha,
            final float scale) {
        // Icons start at the right edge and step 20 px to the left; the first row sits 21 px above
        // top.
        int x = right - ICON_SIZE_EFFECT_ALT;
        int y = top - ICON_SIZE_EFFECT_ALT
                - 3;

        // Icons are revealed 0.5 s after the open time.
        final float ease = delayedEase(0.5f);

        int index = 0;

        for (final MobEffectInstance effect : player.getActiveEffects()) {
            if (!effect.showIcon()) {
                continue;
            }

            // At the eighth shown icon the row restarts at the right edge, 20 px higher. This is
            // the only wrap, so later icons continue leftward on the second row.
            if (index == 7) {
                x = right - ICON_SIZE_EFFECT_ALT;
                y -= 20;
            }

            // The fraction of one minute left: duration over 1200 ticks, clamped, or 1 for
            // infinite effects. 600 ticks gives 0.5.
            final float fraction = effect.isInfiniteDuration()
                    ? 1f
                    : Mth.clamp(
                            effect.getDuration() / 1200f,
                            0f,
                            1f);

            final boolean beneficial = effect.getEffect()
                    .value()
                    .isBeneficial();

            // This is variant 7. Ambient effects set the warn flag, and U carries the duration
            // fraction. Red is the reveal level; green is 255 for beneficial effects and 0
            // otherwise.
            blitQuad(
                    extractor,
                    7,
                    effect.isAmbient()
                            ? FLAG_WARN
                            : FLAG_NONE,
                    x,
                    y,
                    ICON_SIZE_EFFECT,
                    ICON_SIZE_EFFECT,
                    fraction,
                    0f,
                    toLevel(ease),
                    beneficial ? 255 : 0,
                    FLAG_NONE);

            // The sprite and amplifier appear once the reveal passes 0.4. The 16 px sprite is
            // inset 1 px in the 18 px frame.
            if (ease > 0.4f) {
                final Matrix3x2fStack stack = extractor.pose();

                stack.pushMatrix();
                stack.translate(x + 1f, y + 1f);

                extractor.blitSprite(
                        RenderPipelines.GUI_TEXTURED,
                        Hud.getMobEffectSprite(effect.getEffect()),
                        0,
                        0,
                        16,
                        16);

                stack.popMatrix();

                // The amplifier is zero-based, so amplifier 1 shows 2 and a first-level effect
                // shows no number. The number is right-aligned 1 px inside the frame's right edge.
                if (effect.getAmplifier() > 0) {
                    final String text = Integer.toString(
                            effect.getAmplifier() + 1);

                    drawLabelAt(
                            extractor,
                            HudType.Face.MONO,
                            text,
                            x + ICON_SIZE_EFFECT - 1
                                    - textWidth(
                                            extractor,
                                            HudType.Face.MONO,
                                            text,
                                            0f),
                            y + ICON_SIZE_EFFECT - 2,
                            0f,
                            COLOR_ACCENT,
                            alpha,
                            scale);
                }
            }

            x -= 20;

            index++;
        }
    }

    // Decodes an encoded constant; the key mixes the calling class name with the call name.
    private static Object xYt(
            final MethodHandles.Lookup lookup,
            final String s,
            final Class c,
            final String s1) {
        // The lookup class's name enters the seed, so renaming or moving Illl changes every value
        // these cells resolve to. s is the name argument that Linkage.constant passes in.
        int seed = lookup.lookupClass()
                .getName()
                .hashCode()
                * 31
                + s.hashCode();

        // The seed is mixed with a fixed 32-bit constant before the per-character loop.
        seed ^= 0xb92b73d6;

        final char[] chars = s1.toCharArray();

        // Each character is XORed with the upper 16 bits of a linear congruential state
        // (multiplier 0x41C64E6D, increment 0x3039), which is advanced once per character. The key
        // therefore depends on position, and characters can only be recovered in order from the
        // first.
        for (int i = 0; i < chars.length; i++) {
            seed = seed * 0x41C64E6D + 0x3039;
            chars[i] ^= seed >>> 16;
        }

        // For long, the first four characters are packed big-endian at 16 bits each; for int, the
        // first two. Fewer characters than that throw ArrayIndexOutOfBoundsException.
        if (c == long.class) {
            return ((long) chars[0] << 48)
                    | ((long) chars[1] << 32)
                    | ((long) chars[2] << 16)
                    | chars[3];
        }

        if (c == int.class) {
            return (chars[0] << 16) | chars[1];
        }

        // Any other requested type yields the characters as an interned String.
        return new String(chars).intern();
    }

    private static String textureNamespace() {
        // Each accessor keeps its result in its own Linkage cell. On first use it resolves through
        // bootstrapHandle and Linkage.constant, then stores either the value or the LinkageError.
        // Later calls return the stored value or rethrow the same error, so a failure is
        // permanent. Errors that are not LinkageErrors propagate without being stored, and the
        // next call tries again.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        return (String) linked.get();
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the handle to the static method on Illl whose type is bootstrapType.
        // Reflective failures are converted by Linkage.failure and cached like any other error.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Illl.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // (Lookup, String, Class, String) returning Object: the parameter list of xYt and the
        // shape that Linkage.constant checks for.
        final Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, Class.class, String.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static String texturePath() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String fragmentNamespace() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String fragmentPath() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String vertexNamespace() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String vertexPath() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String pipelineNamespace() {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String pipelinePath() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String noCullFragmentNamespace() {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String noCullFragmentPath() {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String noCullVertexNamespace() {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String noCullVertexPath() {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String noCullNamespace() {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String noCullPath() {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * long.class makes Linkage.constant run the result through identity(long.class), which unboxes
     * it as a long. A result of another type fails here instead of at the cast.
     */
    private static long initialHitTime() {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Cells 16 to 19 are read once, while padLabels is initialised during class loading.
     */
    private static String padLabel0() {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String padLabel1() {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String padLabel2() {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String padLabel3() {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String digitWidthText() {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String healthFormat() {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Used as a divisor of the millisecond clock in drawHealthRow, so it must not be zero.
     */
    private static long blinkDivisor() {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Used as the modulus of the blink counter in drawHealthRow, so it must not be zero.
     */
    private static long blinkModulus() {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        return (long) linked.get();
    }

    private static String timerSuffix() {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String timerPrefix() {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String timerWidthText() {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Added to the millisecond clock when health drops; the trail holds still for this long.
     */
    private static long damageFlashDelay() {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        return (long) linked.get();
    }

    private static String airLabel() {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String foodLabel() {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String armorLabel() {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Compared with each popup's age in milliseconds; older entries are removed.
     */
    private static long effectMaxAge() {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        return (long) linked.get();
    }

    private static String effectIntFormat() {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String effectFloatFormat() {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * The modulus that spreads popups sideways, so it must not be zero.
     */
    private static long effectSpreadModulus() {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }
        return (long) linked.get();
    }

    private static String effectLabel() {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(35, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Compared with the milliseconds since CustomHudState.try_ to decide whether the held item
     * name shows.
     */
    private static long heldItemDisplayTime() {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(36, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long heldItemFadeStart() {
        Linkage linked = Linkage.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage.keep(37,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(37, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Added to KeyScramble.if__2() to bound how long BossRing is drawn.
     */
    private static long boxDuration() {
        Linkage linked = Linkage.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage.keep(38,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(38, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long titleDuration() {
        Linkage linked = Linkage.cells.get(39);
        if (linked == null) {
            try {
                linked = Linkage.keep(39,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(39, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long titleFadeStart() {
        Linkage linked = Linkage.cells.get(40);
        if (linked == null) {
            try {
                linked = Linkage.keep(40,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(40, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * A translation key, resolved through Component.translatable on every frame the title shows.
     */
    private static String titleKey() {
        Linkage linked = Linkage.cells.get(41);
        if (linked == null) {
            try {
                linked = Linkage.keep(41,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(41, null, error);
            }
        }
        return (String) linked.get();
    }

    private static long subtitleDuration() {
        Linkage linked = Linkage.cells.get(42);
        if (linked == null) {
            try {
                linked = Linkage.keep(42,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(42, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long subtitleFadeStart() {
        Linkage linked = Linkage.cells.get(43);
        if (linked == null) {
            try {
                linked = Linkage.keep(43,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(43, null, error);
            }
        }
        return (long) linked.get();
    }

    private static String subtitleKey() {
        Linkage linked = Linkage.cells.get(44);
        if (linked == null) {
            try {
                linked = Linkage.keep(44,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(44, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String compassFormat() {
        Linkage linked = Linkage.cells.get(45);
        if (linked == null) {
            try {
                linked = Linkage.keep(45,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(45, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String compassPositive() {
        Linkage linked = Linkage.cells.get(46);
        if (linked == null) {
            try {
                linked = Linkage.keep(46,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(46, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String compassNegative() {
        Linkage linked = Linkage.cells.get(47);
        if (linked == null) {
            try {
                linked = Linkage.keep(47,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(47, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String compassLabel() {
        Linkage linked = Linkage.cells.get(48);
        if (linked == null) {
            try {
                linked = Linkage.keep(48,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(48, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * The panel age in milliseconds below which drawDirections adds its impact glow.
     */
    private static long dpadIntroEnd() {
        Linkage linked = Linkage.cells.get(49);
        if (linked == null) {
            try {
                linked = Linkage.keep(49,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(49, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * The panel age in milliseconds below which the direction panel quad carries FLAG_WARN.
     */
    private static long dpadFlagEnd() {
        Linkage linked = Linkage.cells.get(50);
        if (linked == null) {
            try {
                linked = Linkage.keep(50,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(50, null, error);
            }
        }
        return (long) linked.get();
    }

    private static String dpadTitle() {
        Linkage linked = Linkage.cells.get(51);
        if (linked == null) {
            try {
                linked = Linkage.keep(51,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(51, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String dpadFormat() {
        Linkage linked = Linkage.cells.get(52);
        if (linked == null) {
            try {
                linked = Linkage.keep(52,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(52, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Selected when KeyScramble.if__4() is 0; dpadMode1 to dpadMode3 serve 1 to 3.
     */
    private static String dpadMode0() {
        Linkage linked = Linkage.cells.get(53);
        if (linked == null) {
            try {
                linked = Linkage.keep(53,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(53, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String dpadMode1() {
        Linkage linked = Linkage.cells.get(54);
        if (linked == null) {
            try {
                linked = Linkage.keep(54,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(54, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String dpadMode2() {
        Linkage linked = Linkage.cells.get(55);
        if (linked == null) {
            try {
                linked = Linkage.keep(55,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(55, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String dpadMode3() {
        Linkage linked = Linkage.cells.get(56);
        if (linked == null) {
            try {
                linked = Linkage.keep(56,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(56, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * The caption for any mode value outside 0 to 3.
     */
    private static String dpadMode4() {
        Linkage linked = Linkage.cells.get(57);
        if (linked == null) {
            try {
                linked = Linkage.keep(57,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(57, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Holds the result of resolving one constant: either a value or the LinkageError produced
     * while resolving it. Both fields are final.
     */
    private static final class Linkage {

        /**
         * 58 cells, indices 0 to 57: one per accessor above, plus cell 1 for the bootstrap handle.
         * A new accessor needs an unused index, and the array must be large enough for it.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(58);

        final Object value;

        final LinkageError error;

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet writes only into an empty cell, and the cell is then read back. If two
         * threads race, both get the first stored result and neither sees a different value.
         */
        static Linkage keep(final int cell, final Object value, final LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call instead of returning null.
         */
        Object get() {
            if (error != null) {
                throw error;
            }

            return value;
        }

        /**
         * Invokes the bootstrap and requires a CallSite whose target type equals arguments[2].
         * Other throwables are wrapped in BootstrapMethodError; Errors pass through unchanged.
         */
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);

                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) made).getTarget()
                        .type()
                        .equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }

                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Rejects a handle with fewer than two parameters, or one whose first parameter is not a
         * Lookup.
         */
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type()
                        .parameterCount() < 2
                        || bootstrap.type()
                                .parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                // The bootstrap is invoked with (lookup, name, type, data), and its result is
                // passed through identity(type), which converts it to the requested type or
                // throws.
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the matching linkage error. A cause that is already a
         * LinkageError is returned unchanged. IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException get their Error counterparts, and anything else becomes
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(final ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }

            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());

            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }

            // The cause is the exception's own cause when there is one, otherwise the exception
            // itself, so the stack trace leads back to the failed lookup.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());

            return error;
        }

        /**
         * Throws any Throwable without declaring it: the cast to T is erased, so checked
         * exceptions pass through unchecked. The RuntimeException return type lets a caller write
         * throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
