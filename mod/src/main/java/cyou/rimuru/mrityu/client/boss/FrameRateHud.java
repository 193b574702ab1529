/*
 * Slows the client's frame loop on purpose and draws a small HUD panel describing it. start arms
 * the effect with a label, a tick count and a seed. tick runs once per frame and, while the effect
 * is active and not paused, parks the thread until a seeded delay has passed since the previous
 * frame end, then records the measured frame time. render reads those frame times to show an
 * averaged frame rate and a bar graph, fading the panel in and out and keeping it up for a
 * farewell period after deactivate. Several numbers and strings come from a lazily filled table of
 * cells shared by the accessor methods at the bottom.
 */
package cyou.rimuru.mrityu.client.boss;

import cyou.rimuru.mrityu.Il1lI.GlowRenderer;
import cyou.rimuru.mrityu.Il1lI.lIlII;
import cyou.rimuru.rimulib.client.api.SoundApi;
import cyou.rimuru.rimulib.client.cinematic.CutsceneDirector;
import cyou.rimuru.rimulib.client.text.HudType;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.concurrent.locks.LockSupport;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;

/**
 * Artificial frame-rate stutter and its HUD. While active, every frame is held back by a
 * seeded, wave-shaped delay with periodic long hitches; the HUD shows the resulting frame
 * rate and a graph of recent frame times.
 */
public final class FrameRateHud {

    /**
     * Lower clamp in milliseconds for every held frame; 95 ms bounds the rate at roughly 10.5
     * frames per second.
     */
    private static final float MIN_DELAY = 95.0F;

    /**
     * Upper clamp for every held frame, and also the frame time that render draws as a full-height
     * bar.
     */
    private static final float MAX_DELAY = 350.0F;

    /**
     * Ring of the last 64 measured frame times in ms. frameIndex is the next slot to write, so the
     * newest entry sits at frameIndex - 1 modulo 64. A zero marks a slot never filled, and render
     * skips those.
     */
    private static final float[] frameTimes = new float[64];
    private static int frameIndex = 0;

    /**
     * Append-only record of frame times, emptied by start; it stops growing once all 4096 slots
     * are used and never wraps.
     */
    private static final float[] history = new float[4096];
    private static int historyCount = 0;

    private static boolean active = false;
    private static long startMillis = 0;
    private static long durationTicks = 0;
    private static long lastNanos = 0;
    /**
     * stoppedAt is the Util.getMillis() time the farewell window counts from; deactivate sets it
     * to the current time, while initialStoppedAt and reset take it from linked cells.
     */
    private static long stoppedAt = initialStoppedAt();
    /**
     * Wall-clock millis at which nextDelay fires the next long hitch; nextPulse is rescheduled
     * each time one fires.
     */
    private static long nextPulse = 0;
    private static long seed = 0;
    private static String label = initialLabel();
    /**
     * render feeds fade a target of 1 or 0 every frame, and the returned value scales the whole
     * panel; fpsSmoother receives the raw rate before it is displayed.
     */
    private static final HudSmoothing.III1 fade = new HudSmoothing.III1(0.1F);
    private static final HudSmoothing.III1 fpsSmoother = new HudSmoothing.III1(0.08F);

    /**
     * Lower edge of the panel for other HUD code to stack beneath, set to 0 while the panel is
     * hidden.
     */
    private static float hudBottom = 0f;

    private FrameRateHud() {
    }

    /**
     * Restarts the effect even if it is already running. It empties history but not the frameTimes
     * ring, so the graph can still show earlier frames. The first hitch is offset by 0 to 599 ms
     * of seed jitter; floorMod keeps that jitter non-negative for negative seeds. Resetting
     * lastNanos makes the first deadline count from now.
     */
    public static void start(String label, int ticks, long seed) {
        active = true;
        startMillis = Util.getMillis();
        durationTicks = ticks;
        FrameRateHud.seed = seed;
        FrameRateHud.label = label;
        historyCount = 0;
        nextPulse = startMillis + pulseStartDelay() + Math.floorMod(seed, 600);
        lastNanos = System.nanoTime();
    }

    public static void deactivate() {
        // stoppedAt is stamped only on an active-to-inactive change, so repeated calls do not push
        // the farewell window later.
        if (active) {
            active = false;
            stoppedAt = Util.getMillis();
        }
    }

    public static float getHudBottom() {
        return hudBottom;
    }

    /**
     * Unlike deactivate, this does not stamp the current time; stoppedAt is taken from a linked
     * cell.
     */
    public static void reset() {
        active = false;
        stoppedAt = resetStoppedAt();
    }

    /**
     * True when there is no player, the player is dead, the game is paused, a cutscene runs,
     * WatchedMoment.do__3() holds or CustomHudState.do__5 is false. Frames in those states are
     * neither delayed nor recorded.
     */
    private static boolean shouldPause(Minecraft client) {
        return client.player == null
                || !client.player.isAlive()
                || client.isPaused()
                || CutsceneDirector.active()
                || WatchedMoment.do__3()
                || !CustomHudState.do__5;
    }

    // Seeded wave-shaped frame delay; at each pulse a long hitch with a UI sound.
    private static float nextDelay(long now) {
        double t = (now - startMillis) / 1000.0;

        // Seed bits chosen by phaseMask offset all three sine waves, so different seeds give
        // different stutter patterns.
        double phase = (seed & phaseMask()) / 40.0;
        // The three sine weights sum to 1, so fps swings between 5 and 10 around 7.5. For example,
        // at t = 0 with phase 0 every sine is 0, giving fps 7.5 and a delay of about 133.3 ms.
        double fps = 7.5
                + 2.5 * (0.55 * Math.sin(8.168140899333462 * t + phase)
                + 0.3 * Math.sin(18.2212373908208 * t + phase * 1.7)
                + 0.15 * Math.sin(33.3008821280518 * t + phase * 2.3));
        fps = Mth.clamp(fps, 5.0, 10.0);
        float delay = (float) (1000.0 / fps);

        // A hitch replaces the wave delay with 300 to 349 ms and schedules the next one
        // pulseInterval plus 0 to 799 ms later. It also plays SOUND_47 with pitch 0.9 to 1.1, so
        // nextDelay must run only once per held frame.
        if (now >= nextPulse) {
            delay = 300.0F + Math.floorMod(seed + now, 50);
            nextPulse = now + pulseInterval() + Math.floorMod(seed * pulseSeedFactor() + now, 800);
            Minecraft.getInstance().getSoundManager().play(
                    SoundApi.effects(SimpleSoundInstance.forUI(
                        lIlII.SOUND_47,
                            0.9F + (float) Math.random() * 0.2F,
                            0.9F)));
        }

        // The clamp keeps every delay within 95 to 350 ms. A 349 ms hitch and a 200 ms delay at 5
        // fps both pass unchanged.
        return Mth.clamp(delay, MIN_DELAY, MAX_DELAY);
    }

    public static void tick() {
        long nanos = System.nanoTime();
        float dtMs = (nanos - lastNanos) / 1_000_000f;

        // While inactive, lastNanos keeps tracking the frame end so no stale gap is measured
        // later.
        if (!active) {
            lastNanos = nanos;
            return;
        }
        Minecraft client = Minecraft.getInstance();
        long now = Util.getMillis();

        // A hard limit: after maxRunMillis from start the effect stops, whatever durationTicks
        // says. Within this class durationTicks only drives the countdown dot in render.
        if (now - startMillis > maxRunMillis()) {
            deactivate();
            lastNanos = nanos;
            return;
        }

        // Advancing lastNanos here keeps the pause from being counted as one long frame once play
        // resumes.
        if (shouldPause(client)) {
            lastNanos = nanos;
            return;
        }

        // hold the frame back until the next delay has passed
        long deadline = lastNanos + (long) (nextDelay(now) * 1_000_000f);
        // The deadline counts from the previous frame end, so time already spent rendering counts
        // toward the delay; 40 ms of rendering against a 133 ms delay leaves about 93 ms to park.
        // Parking is done in slices of at most maxParkNanos and rechecked, because parkNanos may
        // return early.
        while (true) {
            long remaining = deadline - System.nanoTime();
            if (remaining <= 0L) {
                break;
            }
            LockSupport.parkNanos(Math.min(remaining, maxParkNanos()));
        }

        // The real elapsed time, including any oversleep, is what gets recorded and shown on the
        // HUD.
        long now2 = System.nanoTime();
        float actualDtMs = (now2 - lastNanos) / 1_000_000f;
        lastNanos = now2;

        frameTimes[frameIndex] = actualDtMs;
        frameIndex = (frameIndex + 1) % frameTimes.length;

        if (historyCount < history.length) {
            history[historyCount++] = actualDtMs;
        }
    }

    public static void render(GuiGraphicsExtractor ctx) {
        long now = Util.getMillis();
        // Farewell means the effect is inactive but stoppedAt lies within farewellMillis, so the
        // panel still fades toward full.
        boolean farewell = !active && (now - stoppedAt) < farewellMillis();
        float fadeTarget = active || farewell ? 1f : 0f;
        float a = fade.do_(fadeTarget);
        // Below 1% opacity nothing is drawn, and hudBottom drops to 0 so stacked elements move up.
        if (a < 0.01f) {
            hudBottom = 0f;
            return;
        }

        int sw = ctx.guiWidth();
        // The panel is 200 px wide, or the screen width minus 20 if narrower, centred horizontally
        // 4 px below HudEventBar.do__5().
        float w = Math.round(Math.min(200f, sw - 20f));
        float h = 34;
        float x = Math.round((sw - w) / 2f);
        float y = Math.round(HudEventBar.do__5() + 4f);
        // Content lags the panel fade: it is 0 until a is about 0.14 and reaches 1 at about 0.86.
        // For example, a = 0.5 gives 0.5.
        float content = Mth.clamp(a * 1.4f - 0.2f, 0f, 1f);

        hudBottom = y + h;

        Illl.drawSoftRect(ctx, x, y, w, h, 16, 8, 3f, a, 0.97f);

        // Remaining fraction of the run at 50 ms per tick. For example, 100 ticks is 5000 ms, and
        // after 1250 ms t is 0.75. The max with 1 avoids dividing by zero for 0 ticks; while not
        // active the dot shows a full t of 1.
        float t = 1f;
        if (active) {
            float totalDurationMs = durationTicks * 50f;
            t = Mth.clamp((totalDurationMs - (now - startMillis)) / Math.max(totalDurationMs, 1f), 0f, 1f);
        }
        Illl.drawDot(ctx, x + 17, y + 18, 12f, (now / 3200f), t, 4, 0, content);
        GlowRenderer.addRect(ctx, x + 16, y + 17, 2f, 2f, 16773304, 0.2f * content);

        float textX = x + 36f;
        float textW = w - 42f;
        Illl.drawSoftRect(ctx, textX, y + 6f, textW, h - 10f, 0, 0, 0f, a, content);

        String headline = (farewell ? farewellPrefix() : activePrefix()) + label.toUpperCase(Locale.ROOT);
        float headlineMax = textW - 8f;
        float scale = 0.75f;
        float headlineWidth = HudType.width(ctx, HudType.Face.LABEL, headline, scale, 0.8f);
        // An oversized headline is scaled down proportionally. A width of 200 against a limit of
        // 150 turns scale 0.75 into 0.5625.
        if (headlineWidth > headlineMax) {
            scale = scale * headlineMax / headlineWidth;
        }
        Illl.drawText(ctx, HudType.Face.LABEL, headline, textX + 4f, y + 14f,
         0f, scale, 0.8f, 16775920, content);

        // Averages the six newest ring entries and skips empty zero slots. For example, four
        // filled slots of 125 ms give 125 ms and 8 fps.
        float avgDtMs = 0f;
        int avgCount = 0;
        for (int i = 0; i < 6; i++) {
            float frameTimeMs = frameTimes[Math.floorMod(frameIndex - 1 - i, frameTimes.length)];
            if (frameTimeMs > 0f) {
                avgDtMs += frameTimeMs;
                avgCount++;
            }
        }

        // No samples yields 0. During the farewell the rate is lifted to at least 30, and it is
        // capped at 999 before smoothing. Below 8 fps while active, the text is recoloured and
        // gains a glow.
        float fps = avgCount == 0 ? 0f : 1000f / (avgDtMs / avgCount);
        if (farewell) {
            fps = Math.max(fps, 30f);
        }
        fps = fpsSmoother.do_(Math.min(fps, 999f));
        boolean grave = active && fps < 8f;

        String fpsText = Math.round(fps) + fpsSuffix();
        int fpsColor = grave ? 16775920 : 15779936;
        float fpsWidth = Illl.drawText(ctx, HudType.Face.MONO, fpsText, textX + 4f, y + 26f,
                0f, 0.9f, 0f, fpsColor, content);
        if (grave) {
            GlowRenderer.addRect(ctx, textX + 4f, y + 19f, fpsWidth, 7f, 16769952, 0.3f * content);
        }

        float graphX = textX + 12f + fpsWidth;
        float graphW = (textX + textW - 4f) - graphX;
        float graphY = y + 17f;
        float graphH = 10f;

        // The graph fills the space right of the frame rate text and is skipped when narrower than
        // 8 px.
        if (graphW > 8f) {
            // Bar width is graphW / 64 rounded down to a half pixel, at least 1. For example,
            // graphW 100 gives 3.125, floored to 1.5, so 66 bars fit and all 64 are shown.
            float barW = (float) Math.floor(graphW / frameTimes.length * 2f) / 2f;
            barW = Math.max(1f, barW);

            int maxBars = (int) (graphW / barW);
            int visibleBars = Math.min(frameTimes.length, maxBars);

            for (int i = 0; i < visibleBars; i++) {
                // Starting visibleBars behind frameIndex draws oldest to newest, so the newest
                // frame is the rightmost bar.
                float frameTimeMs = frameTimes[Math.floorMod(frameIndex - visibleBars + i, frameTimes.length)];
                if (frameTimeMs <= 0f) continue;

                // Height is relative to MAX_DELAY with a 10% floor, so a 175 ms frame draws 5 of
                // 10 px. Colour steps at 90 ms and 250 ms.
                float ratio = Mth.clamp(frameTimeMs / MAX_DELAY, 0.1f, 1f);
                int color = frameTimeMs > 250f ? 16775920
                        : frameTimeMs > 90f ? 15779936 : 9147555;

                float barHeight = Math.round(graphH * ratio);
                HudType.box(ctx,
                        graphX + i * barW, graphY + graphH - barHeight,
                        Math.max(barW - 0.5f, 0.5f), barHeight,
                        Illl.withAlpha(color, content));
            }
        }
    }

    // Constants resolved lazily through the bootstrap method and cached per cell.

    private static long initialStoppedAt() {
        // Each accessor reads its own cell, links the value once, stores it with keep and reads it
        // back. A LinkageError is stored too, so later calls rethrow it instead of linking again.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Cell 1 holds the handle shared by every constant accessor; reflective lookup failures are
     * turned into a LinkageError by failure.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(FrameRateHud.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches bootstrapValue's parameters: lookup, name, target type and data string,
        // returning Object.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static String initialLabel() {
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

    private static long pulseStartDelay() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long resetStoppedAt() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long phaseMask() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long pulseInterval() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long pulseSeedFactor() {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long maxRunMillis() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long maxParkNanos() {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long farewellMillis() {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        return (long) linked.get();
    }

    private static String farewellPrefix() {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String activePrefix() {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String fpsSuffix() {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        return (String) linked.get();
    }

    private static final class Linkage {
        /**
         * One cell per accessor, indices 0 to 13; the atomic array allows lock-free
         * first-writer-wins storage.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // If two threads race, compareAndSet keeps the first stored Linkage, and both callers
            // get that same instance back.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored failure is rethrown on every read, so a cell that failed keeps failing.
            if (error != null) {
                throw error;
            }
            return value;
        }

        @SuppressWarnings("unused")
        static Object site(MethodHandle bootstrap, Object... arguments) {
            // The result must be a CallSite whose target type equals arguments[2]. Errors pass
            // through unchanged; any other throwable is wrapped in BootstrapMethodError.
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first. Its result
                // is passed through an identity handle of the requested type, which unboxes or
                // casts it; a mismatch is wrapped as BootstrapMethodError.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is. Otherwise IllegalAccessException maps to
            // IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException
            // to NoSuchFieldError, and anything else to IncompatibleClassChangeError, with the
            // underlying cause attached.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Rethrows any throwable without a checked declaration, because T is erased; the
            // return type lets callers write throw pass(x).
            throw (T) thrown;
        }
    }

    // Decodes an encoded constant for the calling class and name.
    private static Object bootstrapValue(MethodHandles.Lookup caller, String name, Class<?> type, String data) {
        // The state is seeded from the caller class name hash times 31 plus the name hash, then
        // XORed, since ^ binds looser than +. Each character is XORed with the upper 16 bits of a
        // linear congruential step.
        int state = caller.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x162579a8;
        char[] key = data.toCharArray();
        for (int i = 0; i < key.length; i++) {
            state = state * 1103515245 + 12345;
            key[i] ^= state >>> 16;
        }
        // A long packs the first four characters, 16 bits each, from high to low; an int packs the
        // first two. Any other type yields the whole string, interned.
        if (type == long.class) return (long) key[0] << 48 | (long) key[1] << 32 | (long) key[2] << 16 | key[3];
        if (type == int.class) return key[0] << 16 | key[1];
        return new String(key).intern();
    }
}
