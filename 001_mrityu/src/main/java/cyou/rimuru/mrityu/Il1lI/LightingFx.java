/*
 * Renders a multi-stage post-processing lighting effect on the render thread and returns a
 * composite PostPass that samples the textures it produced. render sizes a set of offscreen float
 * targets to a pixel budget and runs the two pass lists from IIllI additively into a half-size
 * target and an optional full-size result target. drawLightingStack then builds a downsample chain
 * and a tinted upsample chain, runs several chained passes of the color program into the flare
 * targets, and reduces the image to a few tiny float targets for the palette pass. All GL objects,
 * compiled programs and per-frame values such as strength and the light rectangle live in static
 * fields shared by every call, so GL-touching methods need the context's thread and the targets
 * that ensureTargets creates. String and long constants come from bootstrap methods and are cached
 * per index in Linkage.
 */
package cyou.rimuru.mrityu.Il1lI;

import com.mojang.blaze3d.systems.RenderSystem;

import cyou.rimuru.mrityu.MrityuDemo;
import cyou.rimuru.rimulib.client.render.FxTextures;
import cyou.rimuru.rimulib.client.render.PostFxRenderer;
import cyou.rimuru.rimulib.client.render.PostPass;
import cyou.rimuru.rimulib.client.render.ShaderProgram;
import cyou.rimuru.rimulib.client.render.Uniforms;

import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1937;
import net.minecraft.class_1944;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_276;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_3532;

import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL21;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL33;

/**
 * Keeps every GL object and per-frame value in static fields, so the class works as one global
 * effect instance, and the private constructor blocks instances. Callers may set a light with
 * setLightSource, then call render once per frame on the render thread and draw the PostPass it
 * returns. isEnabled needs no GL context, and probeProgram needs only a current context.
 */
public final class LightingFx {
    /**
     * Upper bound on effect pixels: render scales both axes by sqrt(budget / framebuffer pixels),
     * capped at 1. A 3840x2160 framebuffer has 8,294,400 pixels, so the scale is sqrt(0.2773) ≈
     * 0.5266 and the effect runs at 2022x1137. A 1920x1080 framebuffer (2,073,600 pixels) is under
     * budget and keeps scale 1.
     */
    private static final double PIXEL_BUDGET = 2_300_000.0;
    /**
     * Sets the size of the five flare targets, with rounding: a 2022x1137 effect gives
     * round(505.5) x round(284.25) = 506x284.
     */
    private static final float QUARTER = 0.25f;
    /**
     * Maps normalized device coordinates to 0..1 in computeScreenRect and sizes downTarget.
     * ensureTargets rounds that size instead of shifting it, so an odd height of 1137 gives 569
     * there but 568 for halfTarget and mipTargets[1].
     */
    private static final float HALF = 0.5f;
    /**
     * Divisor for streakScale in drawLightingStack. A flare target 284 pixels tall gives 284 / 360
     * ≈ 0.789, which then multiplies the LIGHT_SPECS and FLARE_SPECS values, so those passes
     * follow the flare target's height.
     */
    private static final float FULL_TURN = 360.0f;
    /**
     * Together with ALT_HEIGHT this fixes tinyTarget at 32x18 RGBA32F and is sent as an int pair
     * to the smallPlate program, so the target and the uniform always agree; changing either
     * constant changes both.
     */
    private static final int TILE_SIZE = 32;
    private static final int ALT_HEIGHT = 18;

    /**
     * Names that isEnabled accepts without a resource lookup. The set is built during class
     * initialization from the cached constants, so an error from any of them surfaces when the
     * class first loads.
     */
    private static final Set<String> KNOWN_PASSES = Set.of(
        constant0(),
        constant1(),
        constant2(),
        constant3(),
        constant4(),
        constant5(),
        constant6(),
        constant7(),
        constant8(),
        constant9(),
        constant10()
    );

    /**
     * Read once at class load. Any value of the variable, even an empty one, turns on GPU
     * timestamp queries in markTimer and the periodic timing log; changing the environment
     * afterwards has no effect.
     */
    private static final boolean DEBUG_TIMING = System.getenv(constant11()) != null;
    /**
     * runPass sends SKY_LEVEL minus the camera's y as the first component of a vec4, so a camera
     * at y = 80 gives -15 and one at y = 50 gives 15.
     */
    private static final double SKY_LEVEL = 65.0;
    /**
     * computeStrength maps brightness from [0.24, 1] onto [0, 1] using the divisor 0.76 = 1 -
     * 0.24. For example, 0.62 gives (0.62 - 0.24) / 0.76 = 0.5, and anything at or below 0.24
     * clamps to 0.
     */
    private static final float MIN_BRIGHTNESS = 0.24f;
    /**
     * Per-level multipliers for the upsample tint, indexed by mip level 1..7. The code never reads
     * index 0, and index 7 is used only for the extra tint at level 6.
     */
    private static final float[] LEVEL_STRENGTH = {0.0f, 0.30f, 0.24f, 0.17f, 0.12f, 0.08f, 0.05f, 0.04f};
    /**
     * Four vec4 rows for the chained color passes. Components 1 and 2 are multiplied by
     * streakScale, and component 1 grows by a factor of 7 per row (1, 7, 49, 343). The row order
     * matters because each pass reads the previous pass's output, and the last row writes flareC.
     */
    private static final float[][] LIGHT_SPECS = {
        {0.0f, 1.0f, 220.0f, 0.0f},
        {0.0f, 7.0f, 220.0f, 0.0f},
        {0.0f, 49.0f, 220.0f, 0.0f},
        {0.0f, 343.0f, 220.0f, 0.03f}
    };
    /**
     * Each row drives three color passes whose result is added into flareD. spec[0] goes to the
     * first component, and spec[1] times streakScale goes to the third.
     */
    private static final float[][] FLARE_SPECS = {
        {20.0f, 68.0f},
        {80.0f, 80.0f},
        {140.0f, 68.0f}
    };
    /**
     * 24 floats uploaded as six vec4 values. The palette program also receives TINT_PARAMS.length
     * / 4 = 6 as its count, so adding or removing rows here changes that count.
     */
    private static final float[] TINT_PARAMS = {
        -0.32f, 0.030f, 0.36f, 1.0f,
        -0.70f, 0.070f, 0.11f, 0.8f,
        -1.15f, 0.048f, 0.16f, 1.0f,
        0.48f, 0.022f, 0.22f, 1.0f,
        -1.75f, 0.110f, 0.035f, 0.6f,
        1.38f, 0.040f, 0.11f, 1.0f
    };
    /**
     * Six vec4 values uploaded next to TINT_PARAMS. Only one count, taken from TINT_PARAMS, is
     * sent, so both arrays must keep the same number of rows.
     */
    private static final float[] GRADE_PARAMS = {
        1.0f, 0.78f, 0.38f, 0.0f,
        0.45f, 0.78f, 1.0f, 0.0f,
        0.75f, 0.55f, 1.0f, 0.0f,
        0.75f, 1.0f, 0.62f, 0.0f,
        0.8f, 0.85f, 1.0f, 0.0f,
        1.0f, 0.62f, 0.72f, 0.0f
    };

    /**
     * Compiled programs by name. The cache is filled by loadProgram on first use and is never
     * emptied here, so a program lives for the rest of the process.
     */
    private static final Map<String, ShaderProgram> programs = new HashMap<>();
    /**
     * Names whose compile failed. loadProgram checks this set before compiling, so a broken shader
     * is logged once and then returns null on every later call instead of being recompiled each
     * frame.
     */
    private static final Set<String> failedPrograms = new HashSet<>();
    /**
     * Memo of hasFlag results per name, false included. It is never cleared here, so the first
     * answer for a name sticks even if the resource changes later.
     */
    private static final Map<String, Boolean> packFlags = new HashMap<>();
    /**
     * Single writer shared by every runPass. runPass resets its program and texUnit before each
     * pass, so its state is valid only for the pass currently being drawn.
     */
    private static final UniformWriter uniforms = new UniformWriter();
    /**
     * Reusable 16-float buffer for setMatrix, which rewinds it before each upload.
     */
    private static final FloatBuffer matrixBuffer = BufferUtils.createFloatBuffer(16);
    /**
     * Never written after allocation, so it keeps the zeros of a freshly allocated direct buffer,
     * and every glClearBufferfv with it clears all four channels to 0.
     */
    private static final FloatBuffer clearColor = BufferUtils.createFloatBuffer(4);

    /**
     * Half-resolution target that receives the first pass list. It feeds mipTargets[1] and serves
     * as the composite's scene texture. A null value also tells ensureTargets that the target set
     * has not been built yet.
     */
    private static Target downTarget;
    /**
     * Output of the source program read from mipTargets[1], at the same size. It is the input for
     * mipTargets[2] and the lower input at upsample level 1.
     */
    private static Target halfTarget;
    /**
     * A separate quarter- and eighth-size chain taken from mipTargets[1]. eighthTarget feeds the
     * flare, lum and smallPlate programs and is also bound in the composite pass.
     */
    private static Target quarterTarget;
    private static Target eighthTarget;
    /**
     * Five equal quarter-size targets. flareTarget holds the flare program's output, and flareA
     * and flareB are ping-pong buffers reused by both color loops. flareC keeps the last
     * LIGHT_SPECS pass, and flareD sums the FLARE_SPECS passes.
     */
    private static Target flareTarget;
    private static Target flareA;
    private static Target flareB;
    private static Target flareC;
    private static Target flareD;
    /**
     * Half-size output of the palette program, bound in the composite pass.
     */
    private static Target lumaTarget;
    /**
     * Fixed 32x18 float target written by the lum program from eighthTarget. Its size does not
     * depend on resolution.
     */
    private static Target tinyTarget;
    /**
     * Fixed 2x1 float target written by smallPlate. The palette program reads it with nearest
     * filtering.
     */
    private static Target microTarget;
    /**
     * Full effect-resolution target, created only when the second pass list or the scratch path
     * needs it. releaseTargets drops it on resize, and bindResultTarget recreates it on demand.
     */
    private static Target resultTarget;
    /**
     * Tells whether resultTarget was cleared and written during the current frame. render resets
     * it, and bindResultTarget sets it, so the composite only samples resultTarget when this frame
     * drew into it.
     */
    private static boolean resultCleared;
    /**
     * Full-resolution nearest-filtered target used only by the IIl1I path in drawPasses. It is
     * created lazily and dropped on resize.
     */
    private static Target scratchTarget;
    /**
     * Index i holds the effect size shifted right by i, for i from 1 to 7; index 0 is never
     * created. upTargets fills indices 1..6 with the same sizes, so upTargets[i] always matches
     * mipTargets[i].
     */
    private static final Target[] mipTargets = new Target[8];
    private static final Target[] upTargets = new Target[7];

    /**
     * Vertex array bound for every three-vertex draw. The class attaches no attribute buffers to
     * it.
     */
    private static int vao;
    /**
     * Linear and nearest sampler objects, both created on the first ensureTargets call. Binding
     * them per unit overrides each texture's own filter settings.
     */
    private static int linearSampler;
    private static int nearestSampler;
    /**
     * Effect resolution last passed to ensureTargets. When it differs from the requested size,
     * every target is rebuilt.
     */
    private static int width;
    private static int height;
    /**
     * A 1x1 RGBA16F target created on the first probeProgram call and kept for later probes.
     * releaseTargets does not touch it.
     */
    private static int probeFbo;
    private static int probeTex;

    /**
     * Per-frame value from computeStrength. Shaders receive it through bindStageWith and runPass,
     * and it also drives tint and the composite's mix.
     */
    private static float strength;
    /**
     * World position and radii of the light. setLightSource writes them, and computeScreenRect
     * reads and zeroes the radii at the start of every render, so a light must be set again before
     * each frame.
     */
    private static double lightX;
    private static double lightY;
    private static double lightZ;
    private static float outerRadius;
    private static float innerRadius;
    /**
     * Output of computeScreenRect: the light's screen center in 0..1 coordinates, then the inner
     * and outer radii scaled by perspective. All four are 0 when there is no light or it is behind
     * the camera.
     */
    private static final float[] screenRect = new float[4];
    /**
     * Cap on the scaled outer radius. Both radii shrink by the same ratio, so an outer radius of 6
     * with inner 2 becomes 3 with inner 1.
     */
    private static final float MAX_SPREAD = 3.0f;
    /**
     * Scratch matrix and vector reused on each call. Only computeScreenRect writes them, on the
     * render thread.
     */
    private static final Matrix4f viewProj = new Matrix4f();
    private static final Vector4f clipPos = new Vector4f();

    /**
     * One label per interval between consecutive timestamp slots. Slots 0..4 give four intervals,
     * and collectTimings pairs label i with slots i and i + 1.
     */
    private static final String[] TIMING_LABELS = {
        constant12(),
        constant13(),
        constant14(),
        constant15()
    };
    /**
     * Two sets of five timestamp queries, one per alternate frame. A frame writes one set while
     * collectTimings reads the other, so results are read one frame late and the CPU does not wait
     * on the GPU.
     */
    private static final int[][] queryIds = new int[2][TIMING_LABELS.length + 1];
    /**
     * Marks a query set as written and not yet read back. It is set after a timed frame and
     * cleared once collectTimings has read that set.
     */
    private static final boolean[] queryPending = new boolean[2];
    private static int queryFrame;
    /**
     * Per-label running {sum ms, count, max ms}. The map keeps insertion order, so log lines list
     * labels in the order they were first recorded.
     */
    private static final Map<String, double[]> timings = new LinkedHashMap<>();
    private static long lastLogNanos;
    /**
     * Total entries in both pass lists, recorded only for the timing log header.
     */
    private static int passCount;

    private LightingFx() {
    }

    /**
     * Accepts a name if it is one of the built-in pass names, equals one extra constant name, or
     * is switched on by a resource file through hasFlag.
     */
    public static boolean isEnabled(String name) {
        return KNOWN_PASSES.contains(name) ||
            constant16().equals(name) ||
            hasFlag(name);
    }

    /**
     * Only names with one of three prefixes trigger a resource lookup; any other name returns
     * false immediately without touching the cache.
     */
    private static boolean hasFlag(String name) {
        boolean flag = (name.startsWith(constant17()) ||
            name.startsWith(constant18()) ||
            name.startsWith(constant19()));
        if (!flag) {
            return false;
        } else {
            // computeIfAbsent runs the lookup once per name. The lambda always returns a non-null
            // Boolean, so false results are cached too.
            return packFlags.computeIfAbsent(name, key -> {
                // The resource path is the key wrapped between a prefix and a suffix constant,
                // inside a fixed namespace.
                class_2960 id = class_2960.method_60655(constant20(), constant22() + key + constant21());
                // A missing resource yields an empty Optional, which is cached as false.
                Optional<class_3298> optional = class_310.method_1551().method_1478().method_14486(id);
                if (optional.isEmpty()) {
                    return false;
                } else {
                    // The first non-empty, non-comment line decides the flag
                    try (InputStream stream = optional.get().method_14482()) {
                        // The whole resource is read into memory and decoded as UTF-8.
                        // String.split treats the separator constant as a regular expression, and
                        // dropped trailing empty pieces don't matter because blank lines are
                        // skipped anyway.
                        for (String line : new String(stream.readAllBytes(), StandardCharsets.UTF_8).split(constant23())) {
                            String trimmed = line.trim();
                            if (!trimmed.isEmpty() && !trimmed.startsWith(constant24())) {
                                return trimmed.equals(constant25());
                            }
                        }
                    } catch (Exception ignored) {
                        // A failure while opening or reading the resource counts as a disabled
                        // flag and is cached like any other answer.
                        return false;
                    }
                    // A resource holding only blank or comment lines also counts as disabled.
                    return false;
                }
            });
        }
    }

    /**
     * Checks that a program compiles, links and can be drawn with. It makes one full-screen
     * triangle draw into a private 1x1 target and waits for it with glFinish. The result is false
     * when loadProgram gives null, now or from an earlier failure, and true otherwise.
     */
    public static boolean probeProgram(String name) {
        // One special name skips the compile-and-draw check and defers to IIl1I.do_().
        if (constant26().equals(name)) {
            return IIl1I.do_();
        } else {
            // The GL state is captured before any binding, so the finally block undoes the probe's
            // framebuffer, viewport, program and enable changes even when an exception escapes.
            PostFxRenderer.GlState glState = PostFxRenderer.GlState.capture();

            try {
                ShaderProgram program = loadProgram(name);
                if (program == null) {
                    return false;
                } else {
                    // The probe target is created once and reused. It is bound to GL_FRAMEBUFFER
                    // while its attachment is set, and later only to the draw framebuffer.
                    if (probeFbo == 0) {
                        probeFbo = GL30.glGenFramebuffers();
                        probeTex = GL11.glGenTextures();
                        configureTexture(probeTex, 1, 1, GL30.GL_RGBA16F, GL11.GL_LINEAR);
                        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, probeFbo);
                        GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D, probeTex, 0);
                        GL11.glDrawBuffer(GL30.GL_COLOR_ATTACHMENT0);
                    }

                    // Shares the vertex array with render, so whichever of the two runs first
                    // creates it.
                    if (vao == 0) {
                        vao = GL30.glGenVertexArrays();
                    }

                    // Depth, blending, culling and scissor are turned off and all color channels
                    // are enabled, so the single triangle reaches the 1x1 target without depending
                    // on leftover state.
                    GL11.glDisable(GL11.GL_DEPTH_TEST);
                    GL11.glDepthMask(false);
                    GL11.glDisable(GL11.GL_BLEND);
                    GL11.glDisable(GL11.GL_CULL_FACE);
                    GL11.glDisable(GL11.GL_SCISSOR_TEST);
                    GL11.glColorMask(true, true, true, true);
                    GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, probeFbo);
                    GL11.glViewport(0, 0, 1, 1);
                    GL30.glBindVertexArray(vao);
                    GL20.glUseProgram(program.id);
                    GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
                    // Blocks until the GPU has finished the draw, so work for a newly compiled
                    // program happens here rather than at its first real use.
                    GL11.glFinish();
                    return true;
                }
            } finally {
                glState.restore();
            }
        }
    }

    /**
     * Returns the cached program, or compiles it from a path made of a prefix constant plus the
     * name. A failure adds the name to failedPrograms and logs it once; after that the method
     * returns null without retrying.
     */
    static ShaderProgram loadProgram(String name) {
        ShaderProgram program = programs.get(name);
        if (program == null && !failedPrograms.contains(name)) {
            try {
                long ns = System.nanoTime();
                String path = constant27() + name;
                String source = ShaderProgram.readSource(path);
                program = ShaderProgram.compile(path, source);
                programs.put(name, program);
                // Logs the compile time as elapsed nanoseconds divided by the long constant.
                MrityuDemo.LOGGER.info(constant28(), name, (System.nanoTime() - ns) / constant29());
            } catch (Exception ex) {
                failedPrograms.add(name);
                MrityuDemo.LOGGER.error(constant30(), name, ex.getMessage());
            }

            return program;
        } else {
            return program;
        }
    }

    /**
     * Returns 0 when the world field is null or I1ll.if__2() is true. Otherwise it normalizes the
     * brightness from lI1I1.do_, and multiplies it by the blended light at the camera only when
     * Illl1.do__4() or Il1II.do__5() is true.
     */
    public static float computeStrength(class_310 client, class_243 camera) {
        if (client.field_1687 != null && !I1ll.if__2()) {
            Float brightness = lI1I1.do_(client.field_1687);
            // A null brightness counts as 1.0 and so gives base 1. For example, 0.43 gives (0.43 -
            // 0.24) / 0.76 = 0.25, and values above 1 clamp to 1.
            float base = Math.max(0.0f, Math.min(1.0f, ((brightness == null ? 1.0f : brightness) - MIN_BRIGHTNESS) / 0.76f));
            // The light sample runs only when at least one of the two checks is true, because the
            // plain base is returned only when both are false.
            return !Illl1.do__4() && !Il1II.do__5() ? base : base * sampleLight(client.field_1687, camera);
        } else {
            return 0.0f;
        }
    }

    // Trilinear blend of the light level at the eight blocks around the position
    private static float sampleLight(class_1937 world, class_243 pos) {
        // Shifting by half a block puts block centers on whole-number corners, so the fractional
        // parts become interpolation weights. For x = 10.8: dx = 10.3, ix = 10, fx = 0.3, so block
        // 10 gets weight 0.7 and block 11 gets 0.3. Floor is used instead of a cast, so z = -3.5
        // gives dz = -4.0, iz = -4, fz = 0.
        double dx = pos.field_1352 - HALF;
        double dy = pos.field_1351 - HALF;
        double dz = pos.field_1350 - HALF;
        int ix = class_3532.method_15357(dx);
        int iy = class_3532.method_15357(dy);
        int iz = class_3532.method_15357(dz);
        double fx = dx - ix;
        double fy = dy - iy;
        double fz = dz - iz;
        double sum = 0.0;
        class_2338.class_2339 cursor = new class_2338.class_2339();

        // Bits 0, 1 and 2 of i choose the x, y and z corner. Each weight is a product of f or 1 -
        // f, and the eight weights sum to 1. With fx 0.3, fy 0.7 and fz 0, the corner (ix+1, iy+1,
        // iz) gets 0.3 * 0.7 * 1 = 0.21.
        for (int i = 0; i < 8; i++) {
            int bx = i & 1;
            int by = i >> 1 & 1;
            int bz = i >> 2 & 1;
            double weight = (bx == 1 ? fx : 1.0 - fx)
                * (by == 1 ? fy : 1.0 - fy)
                * (bz == 1 ? fz : 1.0 - fz);
            cursor.method_10103(ix + bx, iy + by, iz + bz);
            sum += weight * world.method_8314(class_1944.field_9284, cursor);
        }

        // Dividing the weighted sum by 15 and clamping maps it into 0..1; a blended value of 7.5
        // gives 0.5.
        return (float)Math.max(0.0, Math.min(1.0, sum / 15.0));
    }

    /**
     * Per-frame entry point. It returns null when the effect is disabled, the framebuffer textures
     * are unavailable, or a RuntimeException interrupts drawing. Otherwise it returns a composite
     * pass that reads the textures just written. It must run on the render thread, and it saves
     * and restores the GL state it changes.
     */
    public static PostPass render(Matrix4f projection, Matrix4f view, class_243 camera, float tickDelta) {
        // Runs before the enabled check because it also consumes the light source. This way, a
        // light set while the effect is off does not carry over to a later frame.
        computeScreenRect(projection, view, camera);
        float rectX = screenRect[0];
        float rectY = screenRect[1];
        float rectW = screenRect[2];
        float rectH = screenRect[3];
        // This early exit skips the IIllI.if_() call that the other exits make.
        if (!IIllI.do__6()) {
            return null;
        } else {
            class_310 client = class_310.method_1551();
            class_276 mainFb = client.method_1522();
            // Both lIIll lookups on the main framebuffer must yield lIIll instances. Their do__2()
            // textures become the source and depth inputs of drawPasses.
            if (lIIll.do_(mainFb) instanceof lIIll fbA && lIIll.if_(mainFb) instanceof lIIll fbB) {
                RenderSystem.assertOnRenderThread();
                strength = computeStrength(client, camera);
                // Flag sent to each pass as the second component of the sky vec4: 1 when
                // I1ll.if__2() holds, otherwise 0.
                float nightBlend = I1ll.if__2() ? 1.0f : 0.0f;
                float effectStrength = IIlll.do__6();
                // darkness is 0 as soon as any pass program in either list starts with the sky
                // prefix, and 1 otherwise.
                float darkness = hasSkyPasses() ? 0.0f : 1.0f;
                // Reset before drawPasses so that only this frame's writes decide whether the
                // composite reads resultTarget.
                resultCleared = false;
                PostFxRenderer.GlState glState = PostFxRenderer.GlState.capture();
                // Blend functions, blend equations, and the array and pixel-unpack buffer bindings
                // are saved separately. The finally block restores them before glState.restore().
                int[] trackedBlend = {
                    GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB),
                    GL11.glGetInteger(GL14.GL_BLEND_DST_RGB),
                    GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA),
                    GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA),
                    GL11.glGetInteger(GL20.GL_BLEND_EQUATION_RGB),
                    GL11.glGetInteger(GL20.GL_BLEND_EQUATION_ALPHA),
                    GL11.glGetInteger(GL15.GL_ARRAY_BUFFER_BINDING),
                    GL11.glGetInteger(GL21.GL_PIXEL_UNPACK_BUFFER_BINDING)
                };
                boolean drew = false;

                try {
                    // With no pixel-unpack buffer bound, the 0L data argument in configureTexture
                    // means "no initial data". If a buffer were still bound, that argument would
                    // be read as an offset into it during the allocations in ensureTargets.
                    GL15.glBindBuffer(GL21.GL_PIXEL_UNPACK_BUFFER, 0);
                    // Keep the effect resolution within a fixed pixel budget
                    double resolutionScale = Math.min(
                        1.0,
                        Math.sqrt(PIXEL_BUDGET / Math.max(1.0, (double)mainFb.field_1482 * mainFb.field_1481))
                    );
                    // At least 2 pixels per axis. Deeper shifted targets can still reach 0, which
                    // createTarget clamps to 1.
                    ensureTargets(
                        Math.max(2, (int)(mainFb.field_1482 * resolutionScale)),
                        Math.max(2, (int)(mainFb.field_1481 * resolutionScale))
                    );
                    // Clears leftover scissor, depth and cull state so every full-screen triangle
                    // covers its whole target. glState.restore() undoes these changes afterwards.
                    GL11.glDisable(GL11.GL_SCISSOR_TEST);
                    GL11.glDisable(GL11.GL_DEPTH_TEST);
                    GL11.glDepthMask(false);
                    GL11.glDisable(GL11.GL_CULL_FACE);
                    GL11.glColorMask(true, true, true, true);
                    GL30.glBindVertexArray(vao);
                    // Called before any pass runs, because runPass reads IIlI1's texture and
                    // origin values for each pass.
                    IIlI1.if__3(camera);
                    // The previous frame's queries are read before slot 0 of the current set is
                    // overwritten. The pass count is recorded only for the log header.
                    if (DEBUG_TIMING) {
                        collectTimings();
                        passCount = IIllI.do__7().size() + IIllI.if__2().size();
                        markTimer(0);
                    }

                    // The source texture is sampled linearly and the depth texture with nearest
                    // filtering inside runPass.
                    drawPasses(fbA.do__2(), fbB.do__2(), projection, view, camera, tickDelta, nightBlend);
                    // Receives resultCleared so the stack adds resultTarget into mipTargets[1]
                    // only when something was drawn into it this frame.
                    drawLightingStack(resultCleared);
                    if (DEBUG_TIMING) {
                        // Marks the set just written as pending and switches to the other set, so
                        // the next frame reads this frame's timestamps.
                        queryPending[queryFrame] = true;
                        queryFrame ^= 1;
                        logTimings();
                    }

                    drew = true;
                } catch (RuntimeException ex) {
                    MrityuDemo.LOGGER.error(constant31(), ex);
                } finally {
                    // Runs on every outcome after the enabled check. It calls IIllI.if_() and then
                    // unbinds samplers from units 0..15, so later rendering samples with each
                    // texture's own parameters again.
                    IIllI.if_();

                    for (int unit = 0; unit < 16; unit++) {
                        GL33.glBindSampler(unit, 0);
                    }

                    // The separately saved blend and buffer state is restored first, and
                    // glState.restore() runs last.
                    GL14.glBlendFuncSeparate(trackedBlend[0], trackedBlend[1], trackedBlend[2], trackedBlend[3]);
                    GL20.glBlendEquationSeparate(trackedBlend[4], trackedBlend[5]);
                    GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, trackedBlend[6]);
                    GL15.glBindBuffer(GL21.GL_PIXEL_UNPACK_BUFFER, trackedBlend[7]);
                    glState.restore();
                }

                // The composite captures this frame's texture ids and values. It must be drawn
                // before the next render call, because a resize deletes those textures.
                return drew ? createCompositePass(effectStrength, darkness, rectX, rectY, rectW, rectH) : null;
            } else {
                IIllI.if_();
                return null;
            }
        }
    }

    /**
     * The light is accepted only if inner > 0, outer > inner, and inner is larger than the inner
     * radius already stored. Since computeScreenRect zeroes the radii every frame, the first valid
     * call after a render always wins, and later calls replace it only with a larger inner radius.
     * For example, inner 2 followed by inner 1 keeps 2. A NaN inner fails the first test.
     */
    public static void setLightSource(class_243 pos, float outer, float inner) {
        if (pos != null && inner > 0.0f && outer > inner && !(inner <= innerRadius)) {
            lightX = pos.field_1352;
            lightY = pos.field_1351;
            lightZ = pos.field_1350;
            outerRadius = outer;
            innerRadius = inner;
        }
    }

    /**
     * Projects the stored light into screen space and fills screenRect. The stored radii are
     * always reset to 0, so every frame starts without a light.
     */
    private static void computeScreenRect(Matrix4f projection, Matrix4f view, class_243 cameraPos) {
        screenRect[0] = 0.0f;
        screenRect[1] = 0.0f;
        screenRect[2] = 0.0f;
        screenRect[3] = 0.0f;
        float inner = innerRadius;
        float outer = outerRadius;
        // Clearing the radii here consumes the light for this frame, whether or not it ends up on
        // screen.
        innerRadius = 0.0f;
        outerRadius = 0.0f;
        if (!(inner <= 0.0f)) {
            // The position is made camera-relative before being multiplied by projection times
            // view, then transformed in place to clip space.
            viewProj.set(projection).mul(view);
            clipPos.set((float)(lightX - cameraPos.field_1352), (float)(lightY - cameraPos.field_1351), (float)(lightZ - cameraPos.field_1350), 1.0f);
            viewProj.transform(clipPos);
            // A clip w at or below 0.05 covers points behind or almost on the camera plane, where
            // dividing by w would flip or blow up the result. Those leave the rectangle at zero.
            if (!(clipPos.w <= 0.05f)) {
                // m11 divided by w gives the projected size of one world unit in NDC, and halving
                // it converts that to 0..1 screen units. With m11 = 2 and w = 10, scale = 0.1, so
                // inner 1.5 gives 0.15 and outer 4 gives 0.4. With w = 1, inner 10 and outer 40,
                // ry is capped to 3 and rx becomes 10 * 3 / 40 = 0.75.
                float scale = projection.m11() / clipPos.w * HALF;
                float rx = inner * scale;
                float ry = outer * scale;
                if (ry > MAX_SPREAD) {
                    rx *= MAX_SPREAD / ry;
                    ry = MAX_SPREAD;
                }

                // NDC to 0..1: x / w * 0.5 + 0.5. A clip x of 2.5 with w = 10 gives 0.625, and the
                // center of the screen maps to 0.5.
                screenRect[0] = clipPos.x / clipPos.w * HALF + HALF;
                screenRect[1] = clipPos.y / clipPos.w * HALF + HALF;
                screenRect[2] = rx;
                screenRect[3] = ry;
            }
        }
    }

    /**
     * Scans both pass lists by program-name prefix, one prefix constant per list, and stops at the
     * first match.
     */
    private static boolean hasSkyPasses() {
        for (PostPass pass : IIllI.do__7()) {
            if (pass.program().startsWith(constant32())) {
                return true;
            }
        }

        for (PostPass pass : IIllI.if__2()) {
            if (pass.program().startsWith(constant33())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Copies every texture id and value into locals so the lambda binds exactly this frame's
     * textures and numbers, even if static fields change before the pass runs.
     */
    private static PostPass createCompositePass(float effectStrength, float darkness, float rectX, float rectY, float rectW, float rectH) {
        int sceneTexture = downTarget.texture;
        boolean cleared = resultCleared;
        // When resultTarget was not written this frame, downTarget's texture takes its place, and
        // the flag uniform sent below is 0.
        int resultTexture = cleared ? resultTarget.texture : downTarget.texture;
        int mainBloom = upTargets[1].texture;
        int glowTexture = mipTargets[1].texture;
        int downsample = eighthTarget.texture;
        int broadFlare = flareC.texture;
        int tightFlare = flareD.texture;
        int luma = lumaTarget.texture;
        int micro = microTarget.texture;
        float mix = strength;
        // The composite program is named by a constant. Each glTexture and f1/f4 call in the
        // lambda writes through the Uniforms object that the caller supplies.
        return new PostPass(constant34(), glUniforms -> {
            glUniforms.glTexture(constant35(), sceneTexture);
            glUniforms.glTexture(constant36(), mainBloom);
            glUniforms.glTexture(constant37(), glowTexture);
            glUniforms.glTexture(constant38(), downsample);
            glUniforms.glTexture(constant39(), broadFlare);
            glUniforms.glTexture(constant40(), tightFlare);
            glUniforms.glTexture(constant41(), luma);
            glUniforms.glTexture(constant42(), micro);
            glUniforms.glTexture(constant43(), resultTexture);
            glUniforms.f1(constant44(), mix);
            glUniforms.f1(constant45(), 7.0f);
            glUniforms.f1(constant46(), effectStrength);
            glUniforms.f1(constant47(), darkness);
            glUniforms.f1(constant48(), cleared ? 1.0f : 0.0f);
            glUniforms.f4(constant49(), rectX, rectY, rectW, rectH);
        });
    }

    /**
     * Builds the inverse and combined matrices once per frame, draws the first pass list into
     * downTarget and the second into resultTarget, then runs the optional IIl1I path. Blending is
     * ONE/ONE add for all of this, so passes in a list sum their outputs instead of overwriting
     * each other.
     */
    private static void drawPasses(int sourceTexture, int depthTexture, Matrix4f projection, Matrix4f view, class_243 camera, float tickDelta, float nightBlend) {
        Matrix4f invProj = new Matrix4f(projection).invert();
        Matrix4f invView = new Matrix4f(view).invert();
        Matrix4f projView = new Matrix4f(projection).mul(view);
        // runPass draws into whatever framebuffer is bound, so the target is bound and its
        // viewport set here before the first list runs.
        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, downTarget.framebuffer);
        GL11.glViewport(0, 0, downTarget.width, downTarget.height);
        GL30.glClearBufferfv(GL11.GL_COLOR, 0, clearColor);
        // The blend state is set once, here, and stays on until the end of the method.
        GL11.glEnable(GL11.GL_BLEND);
        GL20.glBlendEquationSeparate(GL14.GL_FUNC_ADD, GL14.GL_FUNC_ADD);
        GL14.glBlendFuncSeparate(GL11.GL_ONE, GL11.GL_ONE, GL11.GL_ONE, GL11.GL_ONE);

        for (PostPass pass : IIllI.do__7()) {
            runPass(pass, downTarget, sourceTexture, depthTexture, invProj, invView, projView, camera, tickDelta, nightBlend);
        }

        // resultTarget is touched only when the second list has entries, which avoids allocating
        // it for frames that never use it.
        if (!IIllI.if__2().isEmpty()) {
            bindResultTarget();

            for (PostPass pass : IIllI.if__2()) {
                runPass(pass, resultTarget, sourceTexture, depthTexture, invProj, invView, projView, camera, tickDelta, nightBlend);
            }
        }

        // The program is loaded only when IIl1l.do__12() is true. The whole path also needs
        // IIl1I.if_() and a successfully loaded program.
        ShaderProgram rainSheet = IIl1l.do__12()
            ? loadProgram(constant50())
            : null;
        if (rainSheet != null && IIl1I.if_()) {
            // Makes sure resultTarget exists and is cleared once, even when the second pass list
            // was empty.
            bindResultTarget();
            if (scratchTarget == null) {
                // Created at full effect resolution with nearest filtering and kept until the next
                // resize.
                scratchTarget = createTarget(width, height, GL30.GL_RGBA16F, GL11.GL_NEAREST);
            }

            // The scratch target is cleared every frame before IIl1I.do__2 draws into it, so
            // nothing from earlier frames remains.
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, scratchTarget.framebuffer);
            GL11.glViewport(0, 0, scratchTarget.width, scratchTarget.height);
            GL30.glClearBufferfv(GL11.GL_COLOR, 0, clearColor);
            float nearPlaneRadians = projection.m11();
            IIl1I.do__2(
                depthTexture, nearestSampler, projView, invProj, nearPlaneRadians, camera, scratchTarget.width, scratchTarget.height, strength
            );
            // Switches back to resultTarget and composites the scratch texture into it with the
            // rain-sheet program, using whatever blend state is current at that point.
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, resultTarget.framebuffer);
            GL11.glViewport(0, 0, resultTarget.width, resultTarget.height);
            GL20.glUseProgram(rainSheet.id);
            bindInput(rainSheet, constant51(), 0, scratchTarget.texture, nearestSampler);
            int opacity = rainSheet.location(constant52());
            // The opacity uniform is optional. When the program has it, it receives
            // IIl1l.do__14().
            if (opacity >= 0) {
                GL20.glUniform1f(opacity, IIl1l.do__14());
            }

            GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
            // A second IIl1I call draws into resultTarget at its own size, after the composite.
            IIl1I.if__2(
                depthTexture, nearestSampler, projView, invProj, nearPlaneRadians, camera, resultTarget.width, resultTarget.height, strength
            );
        }

        // Blending is turned off before drawLightingStack, whose stages overwrite their targets
        // unless they enable blending themselves. Timestamp slot 1 marks the end of the pass
        // lists.
        GL11.glDisable(GL11.GL_BLEND);
        markTimer(1);
    }

    /**
     * Creates resultTarget lazily at full effect resolution, binds it with a matching viewport,
     * and clears it only on the first call per frame. Later calls in the same frame keep adding to
     * what is already there.
     */
    private static void bindResultTarget() {
        if (resultTarget == null) {
            resultTarget = createTarget(width, height, GL30.GL_RGBA16F, GL11.GL_LINEAR);
        }

        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, resultTarget.framebuffer);
        GL11.glViewport(0, 0, resultTarget.width, resultTarget.height);
        if (!resultCleared) {
            GL30.glClearBufferfv(GL11.GL_COLOR, 0, clearColor);
            resultCleared = true;
        }
    }

    /**
     * Draws one pass as a full-screen triangle into the currently bound framebuffer; target
     * supplies only the size uniform. Units 0 and 1 always hold the source and depth textures, and
     * unit 2 holds IIlI1's texture when it is non-zero. A pass whose program failed to load is
     * skipped without drawing.
     */
    private static void runPass(
        PostPass pass,
        Target target,
        int sourceTexture,
        int depthTexture,
        Matrix4f invProj,
        Matrix4f invView,
        Matrix4f projView,
        class_243 camera,
        float tickDelta,
        float nightBlend
    ) {
        ShaderProgram program = loadProgram(pass.program());
        if (program != null) {
            GL20.glUseProgram(program.id);
            uniforms.program = program;
            // Textures that the pass's own setup binds through glTexture start at unit 3, so they
            // never overwrite the three fixed inputs.
            uniforms.texUnit = 3;
            bindTexture(0, sourceTexture, linearSampler);
            bindTexture(1, depthTexture, nearestSampler);
            setTextureUniform(program, constant53(), 0);
            setTextureUniform(program, constant54(), 1);
            // A zero texture id means none is available. Then unit 2 is not bound, and the flag
            // sent below is 0.
            int auxTexture = IIlI1.do_();
            if (auxTexture != 0) {
                bindTexture(2, auxTexture, nearestSampler);
                setTextureUniform(program, constant55(), 2);
            }

            int originX = IIlI1.if_();
            int originZ = IIlI1.for_();
            // The first two components are the x and z offsets from the camera to IIlI1's origin.
            // The last two are the origin modulo 512, and floorMod keeps them non-negative: -5
            // gives 507, 1030 gives 6.
            uniforms.f4(
                constant56(),
                (float)(originX - camera.field_1352),
                (float)(originZ - camera.field_1350),
                Math.floorMod(originX, 512),
                Math.floorMod(originZ, 512)
            );
            // The flag is 1 only when IIlI1.do__2() is true and the texture is actually bound. The
            // second component is the camera's y.
            uniforms.f2(constant57(), IIlI1.do__2() && auxTexture != 0 ? 1.0f : 0.0f, (float)camera.field_1351);
            setMatrix(program, constant58(), invProj);
            setMatrix(program, constant59(), invView);
            setMatrix(program, constant60(), projView);
            // Uses the size of the target passed in, which must match the framebuffer the caller
            // bound.
            uniforms.f2(constant61(), target.width, target.height);
            uniforms.f1(constant62(), tickDelta);
            uniforms.f1(constant63(), strength);
            uniforms.f4(constant64(), (float)(SKY_LEVEL - camera.field_1351), nightBlend, 0.0f, 0.0f);
            uniforms.f1(constant65(), 0.0f);
            // The pass's own setup runs last, so it can override any of the standard uniforms set
            // above.
            pass.setup().accept(uniforms);
            GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
        }
    }

    /**
     * Runs the fixed post chain after drawPasses. Missing programs throw instead of drawing a
     * partial chain, and render catches that. Stage order matters, since each stage reads textures
     * written earlier in the method.
     */
    private static void drawLightingStack(boolean hasResult) {
        ShaderProgram down = loadProgram(constant66());
        ShaderProgram source = loadProgram(constant67());
        ShaderProgram up = loadProgram(constant68());
        ShaderProgram flare = loadProgram(constant69());
        ShaderProgram color = loadProgram(constant70());
        ShaderProgram lum = loadProgram(constant71());
        ShaderProgram smallPlate = loadProgram(constant72());
        ShaderProgram palette = loadProgram(constant73());
        // All eight programs must be present. One failed compile turns off the whole chain for the
        // rest of the process, because failedPrograms is never emptied.
        if (down != null
            && source != null
            && up != null
            && flare != null
            && color != null
            && lum != null
            && smallPlate != null
            && palette != null) {
            // The value uniform is 1 only for the reads from downTarget and resultTarget into
            // mipTargets[1]; every other downsample sends 0.
            drawStage(down, mipTargets[1], 1.0f, constant74(), downTarget.texture);
            // resultTarget is added on top of mipTargets[1] with ONE/ONE blending, so both sources
            // reach the downsample chain.
            if (hasResult) {
                GL11.glEnable(GL11.GL_BLEND);
                GL20.glBlendEquationSeparate(GL14.GL_FUNC_ADD, GL14.GL_FUNC_ADD);
                GL14.glBlendFuncSeparate(GL11.GL_ONE, GL11.GL_ONE, GL11.GL_ONE, GL11.GL_ONE);
                drawStage(down, mipTargets[1], 1.0f, constant75(), resultTarget.texture);
                GL11.glDisable(GL11.GL_BLEND);
            }

            // The source program writes halfTarget from mipTargets[1], which sits between the
            // first level and the rest of the chain.
            drawStage(source, halfTarget, 0.0f, constant76(), mipTargets[1].texture);
            drawStage(down, mipTargets[2], 0.0f, constant77(), halfTarget.texture);

            // Levels 3..7 each halve the previous level, so a 2022x1137 effect ends at 15x8 in
            // mipTargets[7].
            for (int level = 3; level <= 7; level++) {
                drawStage(down, mipTargets[level], 0.0f, constant78(), mipTargets[level - 1].texture);
            }

            // Walks from coarse to fine. Each level writes upTargets[level] by combining its own
            // downsampled texture with the already upsampled coarser result, so level 6 must come
            // first.
            for (int level = 6; level >= 1; level--) {
                bindStage(up, upTargets[level]);
                // Level 1 reads halfTarget instead of mipTargets[1], so the source program's
                // output enters the final upsample.
                int lower = level == 1
                    ? halfTarget.texture
                    : mipTargets[level].texture;
                // Level 6 has no coarser upsample and reads mipTargets[7] directly.
                int higher = level == 6 ? mipTargets[7].texture : upTargets[level + 1].texture;
                bindInput(up, constant79(), 0, lower, linearSampler);
                bindInput(up, constant80(), 1, higher, linearSampler);
                float[] levelTint = tintFor(level);
                // With strength 0, level 1 sends (1.16, 0.97, 0.74) * 0.30 = (0.348, 0.291,
                // 0.222), and level 6 sends (0.90, 0.99, 1.12) * 0.05 = (0.045, 0.0495, 0.056).
                setVec4(
                    up,
                    constant81(),
                    levelTint[0] * LEVEL_STRENGTH[level],
                    levelTint[1] * LEVEL_STRENGTH[level],
                    levelTint[2] * LEVEL_STRENGTH[level],
                    0.0f
                );
                // Only level 6 sends a real second tint, for the mipTargets[7] input: (0.90, 0.99,
                // 1.12) * 0.04 at strength 0. The other levels send white.
                if (level == 6) {
                    float[] deepTint = tintFor(7);
                    setVec4(up, constant82(), deepTint[0] * LEVEL_STRENGTH[7], deepTint[1] * LEVEL_STRENGTH[7], deepTint[2] * LEVEL_STRENGTH[7], 0.0f);
                } else {
                    setVec4(up, constant83(), 1.0f, 1.0f, 1.0f, 0.0f);
                }

                GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
            }

            // A separate quarter and eighth reduction from mipTargets[1]. Slot 2 marks the end of
            // the downsample and upsample work.
            drawStage(down, quarterTarget, 0.0f, constant84(), mipTargets[1].texture);
            drawStage(down, eighthTarget, 0.0f, constant85(), quarterTarget.texture);
            markTimer(2);
            bindStage(flare, flareTarget);
            bindInput(flare, constant86(), 0, mipTargets[1].texture, linearSampler);
            bindInput(flare, constant87(), 1, eighthTarget.texture, linearSampler);
            GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
            // With a 284-pixel flare target, streakScale ≈ 0.789, so the last LIGHT_SPECS row
            // sends 343 * 0.789 ≈ 270.6 and 220 * 0.789 ≈ 173.6.
            float streakScale = flareTarget.height / FULL_TURN;
            int input = flareTarget.texture;

            // Writes flareA, flareB, flareA, then flareC, and each pass reads the previous output.
            // Rows 0 and 2 share flareA safely because row 2 reads flareB.
            for (int i = 0; i < LIGHT_SPECS.length; i++) {
                Target output = i == LIGHT_SPECS.length - 1 ? flareC
                    : i % 2 == 0 ? flareA
                    : flareB;
                drawTinted(
                    color,
                    output,
                    input,
                    LIGHT_SPECS[i][0],
                    LIGHT_SPECS[i][1] * streakScale,
                    LIGHT_SPECS[i][2] * streakScale,
                    LIGHT_SPECS[i][3]
                );
                input = output.texture;
            }

            // The clear is not limited by the viewport, and scissor is off, so all of flareD
            // starts at zero before the additive loop.
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, flareD.framebuffer);
            GL30.glClearBufferfv(GL11.GL_COLOR, 0, clearColor);

            // Each row runs the color program three times: flareTarget to flareA with streakScale,
            // flareA to flareB with 7x, then flareB added into flareD with 49x and a last
            // component of 0.11. For row {80, 80} at 0.789 this gives 0.789, 5.52 and 38.66, with
            // 63.1 as the third component each time.
            for (float[] spec : FLARE_SPECS) {
                drawTinted(color, flareA, flareTarget.texture, spec[0], streakScale, spec[1] * streakScale, 0.0f);
                drawTinted(color, flareB, flareA.texture, spec[0], 7.0f * streakScale, spec[1] * streakScale, 0.0f);
                GL11.glEnable(GL11.GL_BLEND);
                GL20.glBlendEquationSeparate(GL14.GL_FUNC_ADD, GL14.GL_FUNC_ADD);
                GL14.glBlendFuncSeparate(GL11.GL_ONE, GL11.GL_ONE, GL11.GL_ONE, GL11.GL_ONE);
                drawTinted(color, flareD, flareB.texture, spec[0], 49.0f * streakScale, spec[1] * streakScale, 0.11f);
                GL11.glDisable(GL11.GL_BLEND);
            }

            markTimer(3);
            // Slot 3 marks the end of the flare work. The lum program reduces eighthTarget into
            // the fixed 32x18 target and receives the integer 5.
            bindStage(lum, tinyTarget);
            bindInput(lum, constant88(), 0, eighthTarget.texture, linearSampler);
            GL20.glUniform1i(lum.location(constant89()), 5);
            GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
            // Reads tinyTarget with nearest filtering and eighthTarget linearly, and writes the
            // 2x1 target. The int pair repeats the tiny grid size.
            bindStage(smallPlate, microTarget);
            bindInput(smallPlate, constant90(), 0, tinyTarget.texture, nearestSampler);
            bindInput(smallPlate, constant91(), 1, eighthTarget.texture, linearSampler);
            GL20.glUniform2i(smallPlate.location(constant92()), TILE_SIZE, ALT_HEIGHT);
            GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
            // Writes lumaTarget from the 2x1 target with the two six-row parameter arrays, their
            // count, and three values from IIlll. Slot 4 closes the timed frame.
            bindStage(palette, lumaTarget);
            bindInput(palette, constant93(), 0, microTarget.texture, nearestSampler);
            GL20.glUniform4fv(palette.location(constant94()), TINT_PARAMS);
            GL20.glUniform4fv(palette.location(constant95()), GRADE_PARAMS);
            GL20.glUniform1i(palette.location(constant96()), TINT_PARAMS.length / 4);
            setVec4(palette, constant97(), IIlll.if_(), IIlll.for_(), IIlll.int_(), 0.0f);
            GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
            markTimer(4);
        } else {
            // Thrown when any of the eight programs is missing; render catches it and returns no
            // composite.
            throw new IllegalStateException(constant98());
        }
    }

    /**
     * Tint for the given level at the current frame's strength.
     */
    private static float[] tintFor(int level) {
        return tint(level, strength);
    }

    /**
     * Levels 1, 2 and 3 have warm-to-neutral base colors, and every other level uses (0.90, 0.99,
     * 1.12). The result is then blended toward white by strength * 0.7.
     */
    static float[] tint(int level, float strength) {
        float r = 0.90f;
        float g = 0.99f;
        float b = 1.12f;
        if (level == 1) {
            r = 1.16f;
            g = 0.97f;
            b = 0.74f;
        } else if (level == 2) {
            r = 1.10f;
            g = 0.99f;
            b = 0.82f;
        } else if (level == 3) {
            r = 1.00f;
            g = 1.00f;
            b = 0.98f;
        }

        // Level 1 at strength 1: k = 0.7, so r = 1.16 - 0.16 * 0.7 = 1.048, g = 0.991, b = 0.922.
        // At strength 0 the base color is returned unchanged.
        float k = strength * 0.7f;
        return new float[] {r + (1.0f - r) * k, g + (1.0f - g) * k, b + (1.0f - b) * k};
    }

    /**
     * One color-program pass from a source texture into an output. It sends the four values as a
     * vec4, and an integer uniform always receives 6. Blending is whatever the caller has set.
     */
    private static void drawTinted(ShaderProgram program, Target output, int source, float a, float b, float c, float d) {
        bindStage(program, output);
        bindInput(program, constant99(), 0, source, linearSampler);
        setVec4(program, constant100(), a, b, c, d);
        GL20.glUniform1i(program.location(constant101()), 6);
        GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
    }

    /**
     * One pass with a single input on unit 0 and an optional float uniform; programs without that
     * uniform ignore the value.
     */
    private static void drawStage(ShaderProgram program, Target output, float value, String source, int sourceTexture) {
        bindStage(program, output);
        bindInput(program, source, 0, sourceTexture, linearSampler);
        int valueLocation = program.location(constant102());
        if (valueLocation >= 0) {
            GL20.glUniform1f(valueLocation, value);
        }

        GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
    }

    /**
     * Binds the output and program using the current frame's strength.
     */
    private static void bindStage(ShaderProgram program, Target output) {
        bindStageWith(program, output, strength);
    }

    /**
     * Binds the output framebuffer with a full viewport and activates the program. It sets two
     * optional uniforms: the output's width and height in pixels (not reciprocals) and the given
     * strength. A location below 0 means the program lacks that uniform, and it is skipped.
     */
    static void bindStageWith(ShaderProgram program, Target output, float strength) {
        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, output.framebuffer);
        GL11.glViewport(0, 0, output.width, output.height);
        GL20.glUseProgram(program.id);
        int texelLocation = program.location(constant103());
        if (texelLocation >= 0) {
            GL20.glUniform2f(texelLocation, output.width, output.height);
        }

        int strengthLocation = program.location(constant104());
        if (strengthLocation >= 0) {
            GL20.glUniform1f(strengthLocation, strength);
        }
    }

    /**
     * Binds a texture and sampler to a unit and points the sampler uniform at it. The unit is
     * bound even when the uniform is absent.
     */
    static void bindInput(ShaderProgram program, String name, int unit, int texture, int sampler) {
        bindTexture(unit, texture, sampler);
        setTextureUniform(program, name, unit);
    }

    /**
     * GL_TEXTURE0 is left active afterwards, so later glBindTexture calls, such as the one in
     * configureTexture, always affect unit 0. A sampler of 0 lets the texture's own parameters
     * apply.
     */
    private static void bindTexture(int unit, int texture, int sampler) {
        GL13.glActiveTexture(GL13.GL_TEXTURE0 + unit);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
        GL33.glBindSampler(unit, sampler);
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
    }

    /**
     * Skips uniforms the program does not have.
     */
    static void setTextureUniform(ShaderProgram program, String name, int unit) {
        int location = program.location(name);
        if (location >= 0) {
            GL20.glUniform1i(location, unit);
        }
    }

    /**
     * Skips uniforms the program does not have.
     */
    static void setVec4(ShaderProgram program, String name, float x, float y, float z, float w) {
        int location = program.location(name);
        if (location >= 0) {
            GL20.glUniform4f(location, x, y, z, w);
        }
    }

    /**
     * JOML writes the matrix in column-major order starting at the buffer's position, and clear()
     * rewinds that position to 0, so the transpose flag stays false.
     */
    private static void setMatrix(ShaderProgram program, String name, Matrix4f matrix) {
        int location = program.location(name);
        if (location >= 0) {
            matrixBuffer.clear();
            matrix.get(matrixBuffer);
            GL20.glUniformMatrix4fv(location, false, matrixBuffer);
        }
    }

    /**
     * Creates the vertex array and samplers once, and rebuilds every target when the requested
     * size changes or none exist yet. Calling it with the same size each frame costs nothing after
     * the first call.
     */
    private static void ensureTargets(int newWidth, int newHeight) {
        if (vao == 0) {
            vao = GL30.glGenVertexArrays();
        }

        if (linearSampler == 0) {
            linearSampler = createSampler(GL11.GL_LINEAR);
            nearestSampler = createSampler(GL11.GL_NEAREST);
        }

        // The downTarget check covers the first call, when width and height are still 0 and could
        // equal a requested size only by chance.
        if (newWidth != width || newHeight != height || downTarget == null) {
            releaseTargets();
            width = newWidth;
            height = newHeight;
            // A 2022x1137 effect gives a 1011x569 downTarget because of rounding, while
            // mipTargets[1] gets the shifted 1011x568.
            downTarget = createTarget(
                Math.max(2, Math.round(newWidth * HALF)),
                Math.max(2, Math.round(newHeight * HALF)),
                GL30.GL_RGBA16F,
                GL11.GL_LINEAR
            );

            // Sizes halve by shifting. For 2022x1137: 1011x568, 505x284, and so on down to 15x8.
            // On small effects the deepest levels can shift to 0, and createTarget raises those to
            // 1.
            for (int level = 1; level <= 7; level++) {
                mipTargets[level] = createTarget(newWidth >> level, newHeight >> level, GL30.GL_RGBA16F, GL11.GL_LINEAR);
            }

            halfTarget = createTarget(newWidth >> 1, newHeight >> 1, GL30.GL_RGBA16F, GL11.GL_LINEAR);

            for (int level = 1; level <= 6; level++) {
                upTargets[level] = createTarget(newWidth >> level, newHeight >> level, GL30.GL_RGBA16F, GL11.GL_LINEAR);
            }

            quarterTarget = createTarget(newWidth >> 2, newHeight >> 2, GL30.GL_RGBA16F, GL11.GL_LINEAR);
            eighthTarget = createTarget(newWidth >> 3, newHeight >> 3, GL30.GL_RGBA16F, GL11.GL_LINEAR);
            // Quarter size for the flare targets, rounded.
            int w8 = Math.round(newWidth * QUARTER);
            int h8 = Math.round(newHeight * QUARTER);
            flareTarget = createTarget(w8, h8, GL30.GL_RGBA16F, GL11.GL_LINEAR);
            flareA = createTarget(w8, h8, GL30.GL_RGBA16F, GL11.GL_LINEAR);
            flareB = createTarget(w8, h8, GL30.GL_RGBA16F, GL11.GL_LINEAR);
            flareC = createTarget(w8, h8, GL30.GL_RGBA16F, GL11.GL_LINEAR);
            flareD = createTarget(w8, h8, GL30.GL_RGBA16F, GL11.GL_LINEAR);
            lumaTarget = createTarget(newWidth >> 1, newHeight >> 1, GL30.GL_RGBA16F, GL11.GL_LINEAR);
            // These two targets have fixed sizes but are still rebuilt on every resize together
            // with the rest.
            tinyTarget = createTarget(TILE_SIZE, ALT_HEIGHT, GL30.GL_RGBA32F, GL11.GL_NEAREST);
            microTarget = createTarget(2, 1, GL30.GL_RGBA32F, GL11.GL_NEAREST);
        }
    }

    /**
     * Deletes every target's texture and framebuffer. Only downTarget, resultTarget, scratchTarget
     * and the array entries are nulled. The other fields keep stale ids until ensureTargets
     * reassigns them, which it does right after this call.
     */
    private static void releaseTargets() {
        Target[] singles = {
            downTarget,
            halfTarget,
            quarterTarget,
            eighthTarget,
            flareTarget,
            flareA,
            flareB,
            flareC,
            flareD,
            lumaTarget,
            tinyTarget,
            microTarget,
            resultTarget,
            scratchTarget
        };

        for (Target target : singles) {
            deleteTarget(target);
        }

        for (int i = 0; i < mipTargets.length; i++) {
            deleteTarget(mipTargets[i]);
            mipTargets[i] = null;
        }

        for (int i = 0; i < upTargets.length; i++) {
            deleteTarget(upTargets[i]);
            upTargets[i] = null;
        }

        // Nulling resultTarget and scratchTarget lets bindResultTarget and drawPasses recreate
        // them lazily at the new size.
        downTarget = null;
        resultTarget = null;
        scratchTarget = null;
    }

    /**
     * Accepts null for targets that were never created.
     */
    static void deleteTarget(Target target) {
        if (target != null) {
            GL11.glDeleteTextures(target.texture);
            GL30.glDeleteFramebuffers(target.framebuffer);
        }
    }

    /**
     * Allocates a texture with a single-attachment framebuffer, at least 1x1. It throws with the
     * GL status appended when the framebuffer is incomplete, for example when the format cannot be
     * rendered to. The new target is left bound to GL_FRAMEBUFFER and cleared to zero, so callers
     * must rebind before drawing.
     */
    static Target createTarget(int w, int h, int internalFormat, int filter) {
        Target target = new Target();
        target.width = Math.max(1, w);
        target.height = Math.max(1, h);
        target.texture = GL11.glGenTextures();
        configureTexture(target.texture, target.width, target.height, internalFormat, filter);
        target.framebuffer = GL30.glGenFramebuffers();
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, target.framebuffer);
        GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D, target.texture, 0);
        GL11.glDrawBuffer(GL30.GL_COLOR_ATTACHMENT0);
        int status = GL30.glCheckFramebufferStatus(GL30.GL_FRAMEBUFFER);
        if (status != GL30.GL_FRAMEBUFFER_COMPLETE) {
            throw new IllegalStateException(constant105() + status);
        } else {
            GL30.glClearBufferfv(GL11.GL_COLOR, 0, clearColor);
            return target;
        }
    }

    /**
     * Leaves the texture bound on the active unit. Because bindTexture always returns the active
     * unit to 0, this is unit 0.
     */
    private static void configureTexture(int texture, int w, int h, int internalFormat, int filter) {
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, filter);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, filter);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        // The 0L data argument allocates storage without uploading anything, as long as no
        // pixel-unpack buffer is bound.
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, internalFormat, w, h, 0, GL11.GL_RGBA, GL11.GL_FLOAT, 0L);
    }

    /**
     * The wrap mode is clamp-to-edge so blurred reads near borders do not pull in the opposite
     * edge.
     */
    static int createSampler(int filter) {
        int sampler = GL33.glGenSamplers();
        GL33.glSamplerParameteri(sampler, GL11.GL_TEXTURE_MIN_FILTER, filter);
        GL33.glSamplerParameteri(sampler, GL11.GL_TEXTURE_MAG_FILTER, filter);
        GL33.glSamplerParameteri(sampler, GL12.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GL33.glSamplerParameteri(sampler, GL12.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        // Comparison is turned off, so depth textures sampled through this sampler return raw
        // depth values.
        GL33.glSamplerParameteri(sampler, GL33.GL_TEXTURE_COMPARE_MODE, GL11.GL_NONE);
        return sampler;
    }

    /**
     * Writes a GPU timestamp into the given slot of the current frame's set. It does nothing
     * unless timing is enabled.
     */
    private static void markTimer(int slot) {
        if (DEBUG_TIMING) {
            // Both query sets are generated together the first time; a zero first id means they do
            // not exist yet.
            if (queryIds[0][0] == 0) {
                for (int[] ids : queryIds) {
                    GL15.glGenQueries(ids);
                }
            }

            GL33.glQueryCounter(queryIds[queryFrame][slot], GL33.GL_TIMESTAMP);
        }
    }

    // Reads the timestamps of the previous frame's query set once they are available
    private static void collectTimings() {
        // Reads the set written by the previous frame, which is the one not currently in use.
        int frame = queryFrame ^ 1;
        if (queryPending[frame]) {
            int[] ids = queryIds[frame];
            // Only the last query of the set is checked; once that slot-4 timestamp is available,
            // the earlier slots are read from the same set.
            if (GL15.glGetQueryObjecti(ids[ids.length - 1], GL15.GL_QUERY_RESULT_AVAILABLE) != 0) {
                queryPending[frame] = false;
                long[] stamps = new long[ids.length];

                for (int i = 0; i < ids.length; i++) {
                    stamps[i] = GL33.glGetQueryObjecti64(ids[i], GL15.GL_QUERY_RESULT);
                }

                for (int i = 0; i < TIMING_LABELS.length; i++) {
                    // GL timestamps are in nanoseconds, so dividing by 1,000,000 gives
                    // milliseconds per interval between neighboring slots.
                    addTiming(TIMING_LABELS[i], (stamps[i + 1] - stamps[i]) / 1000000.0);
                }

                // The total runs from the first slot to the last and is stored under its own
                // label.
                addTiming(constant106(), (stamps[ids.length - 1] - stamps[0]) / 1000000.0);
            }
        }
    }

    /**
     * Adding 1.2 ms and then 0.8 ms to a label gives {2.0, 2, 1.2}, which the log reports as an
     * average of 1.0 and a maximum of 1.2.
     */
    private static void addTiming(String label, double ms) {
        double[] values = timings.computeIfAbsent(label, ignored -> new double[3]);
        values[0] += ms;
        values[1]++;
        values[2] = Math.max(values[2], ms);
    }

    /**
     * Logs at most once per interval given by the long constant, measured with nanoTime
     * differences. Each line holds the effect size, the pass count, and the average and maximum
     * per label.
     */
    private static void logTimings() {
        long now = System.nanoTime();
        if (now - lastLogNanos >= constant107()) {
            lastLogNanos = now;
            // The header shows the current effect resolution and the last recorded pass count.
            StringBuilder builder = new StringBuilder(String.format(Locale.ROOT, constant108(), width, height, passCount));
            timings.forEach((label, values) -> builder.append(
                String.format(Locale.ROOT, constant109(), label, values[0] / Math.max(values[1], 1.0), values[2])
            ));
            MrityuDemo.LOGGER.info(builder.toString());
            // Clearing after each log makes every line cover only the interval since the previous
            // one.
            timings.clear();
        }
    }

    // Decodes an obfuscated constant using the caller class and call name as key
    private static Object stringBootstrap(MethodHandles.Lookup lookup, String callName, Class<?> joinType, String pool) {
        char[] state = pool.toCharArray();
        // Addition binds tighter than XOR, so the constant is XORed with the whole sum. Because
        // the seed depends on the lookup class, UniformWriter's values differ from LightingFx's
        // even with the same pool.
        int seed = lookup.lookupClass().getName().hashCode() * 31 + callName.hashCode() ^ 0x85924ac8;

        for (int i = 0; i < state.length; i++) {
            seed = seed * 1103515245 + 12345;
            state[i] = (char)(state[i] ^ seed >>> 16);
        }

        if (joinType == long.class) {
            return ((long)state[0] << 48) | ((long)state[1] << 32) | ((long)state[2] << 16) | state[3];
        } else {
            return joinType == int.class ? state[0] << 16 | state[1] : new String(state).intern();
        }
    }

    /**
     * Looks up the bootstrap once and caches it in cell 1. A reflective failure is turned into a
     * LinkageError that is stored as well, so every later call rethrows the same error instead of
     * retrying.
     */
    private static MethodHandle stringHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                    1,
                    MethodHandles.lookup().findStatic(LightingFx.class, "", stringHandleType()),
                    null
                );
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    /**
     * Matches stringBootstrap's parameters (Lookup, String, Class, String) and its Object result.
     */
    private static MethodType stringHandleType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Each constant method resolves its value once through the bootstrap, stores it in a fixed
     * Linkage cell, and casts it on every call. A failure is stored too and rethrown on each later
     * call.
     */
    private static String constant0() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }

        return (String)linked.get();
    }

    /**
     * Cell 1 holds the bootstrap handle, so from here on constantN uses cell N + 1.
     */
    private static String constant1() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant2() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant3() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant4() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant5() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant6() {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant7() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant8() {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant9() {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant10() {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }

        return (String)linked.get();
    }

    /**
     * Names the environment variable that DEBUG_TIMING checks once at class load.
     */
    private static String constant11() {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant12() {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant13() {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant14() {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant15() {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant16() {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant17() {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant18() {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant19() {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant20() {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant21() {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant22() {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }

        return (String)linked.get();
    }

    /**
     * Used by hasFlag as the separator for String.split, so it is read as a regular expression.
     */
    private static String constant23() {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant24() {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant25() {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant26() {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }

        return (String)linked.get();
    }

    /**
     * Prefix that loadProgram puts in front of every program name to form the source path.
     */
    private static String constant27() {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant28() {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }

        return (String)linked.get();
    }

    /**
     * Requested as long, so the bootstrap packs four chars. loadProgram uses it as the divisor for
     * elapsed nanoseconds in its log line.
     */
    private static long constant29() {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }

        return (long)linked.get();
    }

    private static String constant30() {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant31() {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant32() {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant33() {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant34() {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(35, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant35() {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(36, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant36() {
        Linkage linked = Linkage.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage.keep(37, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(37, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant37() {
        Linkage linked = Linkage.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage.keep(38, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(38, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant38() {
        Linkage linked = Linkage.cells.get(39);
        if (linked == null) {
            try {
                linked = Linkage.keep(39, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(39, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant39() {
        Linkage linked = Linkage.cells.get(40);
        if (linked == null) {
            try {
                linked = Linkage.keep(40, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(40, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant40() {
        Linkage linked = Linkage.cells.get(41);
        if (linked == null) {
            try {
                linked = Linkage.keep(41, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(41, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant41() {
        Linkage linked = Linkage.cells.get(42);
        if (linked == null) {
            try {
                linked = Linkage.keep(42, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(42, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant42() {
        Linkage linked = Linkage.cells.get(43);
        if (linked == null) {
            try {
                linked = Linkage.keep(43, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(43, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant43() {
        Linkage linked = Linkage.cells.get(44);
        if (linked == null) {
            try {
                linked = Linkage.keep(44, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(44, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant44() {
        Linkage linked = Linkage.cells.get(45);
        if (linked == null) {
            try {
                linked = Linkage.keep(45, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(45, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant45() {
        Linkage linked = Linkage.cells.get(46);
        if (linked == null) {
            try {
                linked = Linkage.keep(46, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(46, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant46() {
        Linkage linked = Linkage.cells.get(47);
        if (linked == null) {
            try {
                linked = Linkage.keep(47, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(47, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant47() {
        Linkage linked = Linkage.cells.get(48);
        if (linked == null) {
            try {
                linked = Linkage.keep(48, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(48, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant48() {
        Linkage linked = Linkage.cells.get(49);
        if (linked == null) {
            try {
                linked = Linkage.keep(49, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(49, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant49() {
        Linkage linked = Linkage.cells.get(50);
        if (linked == null) {
            try {
                linked = Linkage.keep(50, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(50, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant50() {
        Linkage linked = Linkage.cells.get(51);
        if (linked == null) {
            try {
                linked = Linkage.keep(51, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(51, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant51() {
        Linkage linked = Linkage.cells.get(52);
        if (linked == null) {
            try {
                linked = Linkage.keep(52, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(52, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant52() {
        Linkage linked = Linkage.cells.get(53);
        if (linked == null) {
            try {
                linked = Linkage.keep(53, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(53, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant53() {
        Linkage linked = Linkage.cells.get(54);
        if (linked == null) {
            try {
                linked = Linkage.keep(54, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(54, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant54() {
        Linkage linked = Linkage.cells.get(55);
        if (linked == null) {
            try {
                linked = Linkage.keep(55, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(55, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant55() {
        Linkage linked = Linkage.cells.get(56);
        if (linked == null) {
            try {
                linked = Linkage.keep(56, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(56, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant56() {
        Linkage linked = Linkage.cells.get(57);
        if (linked == null) {
            try {
                linked = Linkage.keep(57, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(57, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant57() {
        Linkage linked = Linkage.cells.get(58);
        if (linked == null) {
            try {
                linked = Linkage.keep(58, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(58, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant58() {
        Linkage linked = Linkage.cells.get(59);
        if (linked == null) {
            try {
                linked = Linkage.keep(59, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(59, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant59() {
        Linkage linked = Linkage.cells.get(60);
        if (linked == null) {
            try {
                linked = Linkage.keep(60, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(60, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant60() {
        Linkage linked = Linkage.cells.get(61);
        if (linked == null) {
            try {
                linked = Linkage.keep(61, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(61, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant61() {
        Linkage linked = Linkage.cells.get(62);
        if (linked == null) {
            try {
                linked = Linkage.keep(62, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(62, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant62() {
        Linkage linked = Linkage.cells.get(63);
        if (linked == null) {
            try {
                linked = Linkage.keep(63, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(63, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant63() {
        Linkage linked = Linkage.cells.get(64);
        if (linked == null) {
            try {
                linked = Linkage.keep(64, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(64, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant64() {
        Linkage linked = Linkage.cells.get(65);
        if (linked == null) {
            try {
                linked = Linkage.keep(65, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(65, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant65() {
        Linkage linked = Linkage.cells.get(66);
        if (linked == null) {
            try {
                linked = Linkage.keep(66, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(66, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant66() {
        Linkage linked = Linkage.cells.get(67);
        if (linked == null) {
            try {
                linked = Linkage.keep(67, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(67, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant67() {
        Linkage linked = Linkage.cells.get(68);
        if (linked == null) {
            try {
                linked = Linkage.keep(68, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(68, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant68() {
        Linkage linked = Linkage.cells.get(69);
        if (linked == null) {
            try {
                linked = Linkage.keep(69, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(69, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant69() {
        Linkage linked = Linkage.cells.get(70);
        if (linked == null) {
            try {
                linked = Linkage.keep(70, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(70, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant70() {
        Linkage linked = Linkage.cells.get(71);
        if (linked == null) {
            try {
                linked = Linkage.keep(71, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(71, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant71() {
        Linkage linked = Linkage.cells.get(72);
        if (linked == null) {
            try {
                linked = Linkage.keep(72, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(72, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant72() {
        Linkage linked = Linkage.cells.get(73);
        if (linked == null) {
            try {
                linked = Linkage.keep(73, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(73, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant73() {
        Linkage linked = Linkage.cells.get(74);
        if (linked == null) {
            try {
                linked = Linkage.keep(74, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(74, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant74() {
        Linkage linked = Linkage.cells.get(75);
        if (linked == null) {
            try {
                linked = Linkage.keep(75, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(75, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant75() {
        Linkage linked = Linkage.cells.get(76);
        if (linked == null) {
            try {
                linked = Linkage.keep(76, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(76, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant76() {
        Linkage linked = Linkage.cells.get(77);
        if (linked == null) {
            try {
                linked = Linkage.keep(77, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(77, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant77() {
        Linkage linked = Linkage.cells.get(78);
        if (linked == null) {
            try {
                linked = Linkage.keep(78, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(78, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant78() {
        Linkage linked = Linkage.cells.get(79);
        if (linked == null) {
            try {
                linked = Linkage.keep(79, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(79, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant79() {
        Linkage linked = Linkage.cells.get(80);
        if (linked == null) {
            try {
                linked = Linkage.keep(80, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(80, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant80() {
        Linkage linked = Linkage.cells.get(81);
        if (linked == null) {
            try {
                linked = Linkage.keep(81, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(81, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant81() {
        Linkage linked = Linkage.cells.get(82);
        if (linked == null) {
            try {
                linked = Linkage.keep(82, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(82, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant82() {
        Linkage linked = Linkage.cells.get(83);
        if (linked == null) {
            try {
                linked = Linkage.keep(83, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(83, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant83() {
        Linkage linked = Linkage.cells.get(84);
        if (linked == null) {
            try {
                linked = Linkage.keep(84, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(84, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant84() {
        Linkage linked = Linkage.cells.get(85);
        if (linked == null) {
            try {
                linked = Linkage.keep(85, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(85, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant85() {
        Linkage linked = Linkage.cells.get(86);
        if (linked == null) {
            try {
                linked = Linkage.keep(86, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(86, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant86() {
        Linkage linked = Linkage.cells.get(87);
        if (linked == null) {
            try {
                linked = Linkage.keep(87, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(87, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant87() {
        Linkage linked = Linkage.cells.get(88);
        if (linked == null) {
            try {
                linked = Linkage.keep(88, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(88, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant88() {
        Linkage linked = Linkage.cells.get(89);
        if (linked == null) {
            try {
                linked = Linkage.keep(89, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(89, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant89() {
        Linkage linked = Linkage.cells.get(90);
        if (linked == null) {
            try {
                linked = Linkage.keep(90, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(90, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant90() {
        Linkage linked = Linkage.cells.get(91);
        if (linked == null) {
            try {
                linked = Linkage.keep(91, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(91, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant91() {
        Linkage linked = Linkage.cells.get(92);
        if (linked == null) {
            try {
                linked = Linkage.keep(92, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(92, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant92() {
        Linkage linked = Linkage.cells.get(93);
        if (linked == null) {
            try {
                linked = Linkage.keep(93, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(93, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant93() {
        Linkage linked = Linkage.cells.get(94);
        if (linked == null) {
            try {
                linked = Linkage.keep(94, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(94, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant94() {
        Linkage linked = Linkage.cells.get(95);
        if (linked == null) {
            try {
                linked = Linkage.keep(95, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(95, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant95() {
        Linkage linked = Linkage.cells.get(96);
        if (linked == null) {
            try {
                linked = Linkage.keep(96, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(96, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant96() {
        Linkage linked = Linkage.cells.get(97);
        if (linked == null) {
            try {
                linked = Linkage.keep(97, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(97, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant97() {
        Linkage linked = Linkage.cells.get(98);
        if (linked == null) {
            try {
                linked = Linkage.keep(98, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(98, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant98() {
        Linkage linked = Linkage.cells.get(99);
        if (linked == null) {
            try {
                linked = Linkage.keep(99, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(99, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant99() {
        Linkage linked = Linkage.cells.get(100);
        if (linked == null) {
            try {
                linked = Linkage.keep(100, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(100, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant100() {
        Linkage linked = Linkage.cells.get(101);
        if (linked == null) {
            try {
                linked = Linkage.keep(101, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(101, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant101() {
        Linkage linked = Linkage.cells.get(102);
        if (linked == null) {
            try {
                linked = Linkage.keep(102, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(102, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant102() {
        Linkage linked = Linkage.cells.get(103);
        if (linked == null) {
            try {
                linked = Linkage.keep(103, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(103, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant103() {
        Linkage linked = Linkage.cells.get(104);
        if (linked == null) {
            try {
                linked = Linkage.keep(104, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(104, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant104() {
        Linkage linked = Linkage.cells.get(105);
        if (linked == null) {
            try {
                linked = Linkage.keep(105, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(105, null, error);
            }
        }

        return (String)linked.get();
    }

    /**
     * Message prefix for the incomplete-framebuffer exception in createTarget, followed by the
     * status number.
     */
    private static String constant105() {
        Linkage linked = Linkage.cells.get(106);
        if (linked == null) {
            try {
                linked = Linkage.keep(106, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(106, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant106() {
        Linkage linked = Linkage.cells.get(107);
        if (linked == null) {
            try {
                linked = Linkage.keep(107, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(107, null, error);
            }
        }

        return (String)linked.get();
    }

    /**
     * Minimum gap in nanoseconds between timing log lines, compared with differences of
     * System.nanoTime.
     */
    private static long constant107() {
        Linkage linked = Linkage.cells.get(108);
        if (linked == null) {
            try {
                linked = Linkage.keep(108, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(108, null, error);
            }
        }

        return (long)linked.get();
    }

    private static String constant108() {
        Linkage linked = Linkage.cells.get(109);
        if (linked == null) {
            try {
                linked = Linkage.keep(109, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(109, null, error);
            }
        }

        return (String)linked.get();
    }

    private static String constant109() {
        Linkage linked = Linkage.cells.get(110);
        if (linked == null) {
            try {
                linked = Linkage.keep(110, Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(110, null, error);
            }
        }

        return (String)linked.get();
    }

    /**
     * Plain holder of a texture, its framebuffer and the size used for viewports and size
     * uniforms. createTarget makes width and height at least 1.
     */
    static final class Target {
        int texture;
        int framebuffer;
        int width;
        int height;
    }

    /**
     * Uniforms implementation handed to each pass's setup in runPass. Uniforms that a program
     * lacks are ignored, and textures go to units counting up from texUnit.
     */
    private static final class UniformWriter implements Uniforms {
        /**
         * Declared array sizes of active uniforms, per program object. A program's entry is built
         * on first use and never updated.
         */
        private static final Map<ShaderProgram, Map<String, Integer>> locationCache = new HashMap<>();
        private static final IntBuffer sizeBuf = BufferUtils.createIntBuffer(1);
        private static final IntBuffer typeBuf = BufferUtils.createIntBuffer(1);
        /**
         * Grows when a larger upload is needed and is never shrunk. It starts at 64 floats, enough
         * for 16 vec4 values.
         */
        private static FloatBuffer vecBuffer = BufferUtils.createFloatBuffer(64);
        /**
         * Set by runPass before every pass; they describe only the pass being drawn.
         */
        ShaderProgram program;
        int texUnit;

        private int location(String name) {
            return this.program.location(name);
        }

        // Declared array length of an active uniform, 0 when unknown
        private static int uniformSize(ShaderProgram program, String name) {
            Map<String, Integer> locations = locationCache.get(program);
            if (locations == null) {
                locations = new HashMap<>();
                int count = GL20.glGetProgrami(program.id, GL20.GL_ACTIVE_UNIFORMS);

                for (int i = 0; i < count; i++) {
                    sizeBuf.clear();
                    typeBuf.clear();
                    String uniformName = GL20.glGetActiveUniform(program.id, i, 256, sizeBuf, typeBuf);
                    // Character code 91 is '['. GL reports array uniforms as name[0], so the
                    // suffix is cut to key the size by the bare name.
                    int bracket = uniformName.indexOf(91);
                    locations.put(bracket >= 0 ? uniformName.substring(0, bracket) : uniformName, sizeBuf.get(0));
                }

                locationCache.put(program, locations);
            }

            Integer size = locations.get(name);
            return size == null ? 0 : size;
        }

        @Override
        public void f1(String name, float value) {
            int location = this.location(name);
            if (location >= 0) {
                GL20.glUniform1f(location, value);
            }
        }

        public void f2(String name, float x, float y) {
            int location = this.location(name);
            if (location >= 0) {
                GL20.glUniform2f(location, x, y);
            }
        }

        public void f3(String name, float x, float y, float z) {
            int location = this.location(name);
            if (location >= 0) {
                GL20.glUniform3f(location, x, y, z);
            }
        }

        @Override
        public void f4(String name, float x, float y, float z, float w) {
            int location = this.location(name);
            if (location >= 0) {
                GL20.glUniform4f(location, x, y, z, w);
            }
        }

        @Override
        public void vec4s(String name, float[] values) {
            // Looks up the name with a suffix constant first and falls back to the plain name. The
            // size check below always uses the plain name.
            int location = this.location(name + uniformText0());
            if (location < 0) {
                location = this.location(name);
            }

            if (location >= 0) {
                int size = uniformSize(this.program, name);
                // When GL reports a declared length and values hold more vec4 values than that,
                // only the first size * 4 floats are uploaded. A declared length of 4 with 24
                // floats uploads 16. With unknown size or enough room, the whole array goes up
                // directly.
                if (size > 0 && values.length / 4 > size) {
                    if (vecBuffer.capacity() < size * 4) {
                        vecBuffer = BufferUtils.createFloatBuffer(size * 4);
                    }

                    vecBuffer.clear();
                    vecBuffer.put(values, 0, size * 4).flip();
                    GL20.glUniform4fv(location, vecBuffer);
                } else {
                    GL20.glUniform4fv(location, values);
                }
            }
        }

        @Override
        public void texture(String name, String path) {
            // Qualifies the path with a namespace constant and resolves it through FxTextures
            // before binding it like any other texture.
            this.glTexture(name, FxTextures.get(FxTextures.qualify(uniformText1(), path)));
        }

        @Override
        public void glTexture(String name, int textureId) {
            // Gives each bound texture the next unit, from texUnit up to 15. It skips uniforms the
            // program lacks, zero texture ids, and requests once the units run out, so extra
            // textures are dropped without error. Sampler 0 means the texture's own filtering
            // applies.
            int location = this.location(name);
            if (location >= 0 && this.texUnit < 16 && textureId != 0) {
                int unit = this.texUnit++;
                bindTexture(unit, textureId, 0);
                GL20.glUniform1i(location, unit);
            }
        }

        /**
         * Same char-stream scheme as stringBootstrap, with a different XOR constant and
         * UniformWriter as the lookup class, so both the seed and the results differ.
         */
        private static Object uniformBootstrap(MethodHandles.Lookup lookup, String callName, Class<?> joinType, String pool) {
            char[] state = pool.toCharArray();
            int seed = lookup.lookupClass().getName().hashCode() * 31 + callName.hashCode() ^ 0x4f9b253d;

            for (int i = 0; i < state.length; i++) {
                seed = seed * 1103515245 + 12345;
                state[i] = (char)(state[i] ^ seed >>> 16);
            }

            if (joinType == long.class) {
                return ((long)state[0] << 48) | ((long)state[1] << 32) | ((long)state[2] << 16) | state[3];
            } else {
                return joinType == int.class ? state[0] << 16 | state[1] : new String(state).intern();
            }
        }

        /**
         * Uses cell 111 and the call name "Old"; the call name is part of the seed.
         */
        private static String uniformText0() {
            Linkage linked = Linkage.cells.get(111);
            if (linked == null) {
                try {
                    linked = Linkage.keep(
                        111,
                        Linkage.constant(uniformTextHandle(), MethodHandles.lookup(), "Old", String.class, ""),
                        null
                    );
                } catch (LinkageError error) {
                    linked = Linkage.keep(111, null, error);
                }
            }

            return (String)linked.get();
        }

        /**
         * Caches UniformWriter's bootstrap handle in cell 112, or a stored LinkageError if the
         * lookup fails.
         */
        private static MethodHandle uniformTextHandle() {
            Linkage linked = Linkage.cells.get(112);
            if (linked == null) {
                try {
                    linked = Linkage.keep(
                        112,
                        MethodHandles.lookup().findStatic(UniformWriter.class, "", uniformTextType()),
                        null
                    );
                } catch (ReflectiveOperationException error) {
                    linked = Linkage.keep(112, null, Linkage.failure(error));
                } catch (LinkageError error) {
                    linked = Linkage.keep(112, null, error);
                }
            }

            return (MethodHandle)linked.get();
        }

        private static MethodType uniformTextType() {
            Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
            return MethodType.methodType(Object.class, parameters);
        }

        /**
         * Uses cell 113 with the same handle as uniformText0 but a different call name, so it gets
         * its own value.
         */
        private static String uniformText1() {
            Linkage linked = Linkage.cells.get(113);
            if (linked == null) {
                try {
                    linked = Linkage.keep(
                        113,
                        Linkage.constant(uniformTextHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null
                    );
                } catch (LinkageError error) {
                    linked = Linkage.keep(113, null, error);
                }
            }

            return (String)linked.get();
        }
    }

    // Lazily resolved, cached results of the constant bootstraps
    private static final class Linkage {
        /**
         * 114 cells cover every index used: 0 and 2..110 for constants, 1 for the handle, and
         * 111..113 for UniformWriter.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(114);
        /**
         * Exactly one of these carries the outcome: value on success, error on failure.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores a result only into an empty cell, and the method then returns
         * whatever the cell holds. When threads race on the first call, every caller gets the same
         * winning entry, and a stored success is never replaced by a later failure.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is rethrown on every call, so a failed constant keeps failing at each
         * use.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Accepts only a bootstrap whose first parameter is a Lookup and that takes at least two
         * parameters. Other Throwables are wrapped in BootstrapMethodError, while Errors pass
         * through unchanged.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2
                    && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    // Passing the result through identity of the requested class makes invoke
                    // convert it to that type, unboxing for long. A value of the wrong type fails
                    // here with a ClassCastException, which is wrapped in BootstrapMethodError.
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Returns the exception's LinkageError cause when it has one. Otherwise it maps
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException to the matching
         * LinkageError subclass, and anything else to IncompatibleClassChangeError. The new
         * error's cause is the original cause if there is one, otherwise the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError cause) {
                return cause;
            } else {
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
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
