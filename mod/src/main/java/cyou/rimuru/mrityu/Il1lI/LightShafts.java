/*
 * Builds a layered post-processing effect on top of the main game frame and returns one composite
 * PostPass that samples every intermediate target it drew. Queued passes from PostPasses are added
 * into a half-size scene target, and overlay passes into a separate accumulation target.
 * drawStages then runs a fixed chain of downsample, tinted upsample, streak, spot-blur and
 * tile-reduction draws over targets that resize rebuilds whenever the capped working resolution
 * changes. A light registered through setLight is projected by the next createPostPass call and
 * then dropped, and skyFactor and accumCleared are per-frame values that the later stages and
 * makePass read back. Constant strings and numbers come from method handles and are cached,
 * together with any resolution error, in Linkage cells.
 */
package cyou.rimuru.mrityu.Il1lI;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.backend.opengl.GlTexture;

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

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.util.Mth;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;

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

public final class LightShafts {

    /**
     * Pixel budget for the working resolution chosen in createPostPass. Frames at or below it keep
     * their size, and larger frames are scaled down uniformly so that width times height lands
     * near this value.
     */
    private static final double TARGET_PIXELS = 2_300_000.0;
    private static final float QUARTER = 0.25f;
    private static final float HALF = 0.5f;
    /**
     * Blur lengths and widths in BLUR_PASSES and GLOW_SPOTS are given per this many units of flare
     * height. drawStages multiplies them by flareA.height / 360, so a 270-pixel-high flare target
     * gives a scale of 0.75 and the 343 length becomes about 257 pixels.
     */
    private static final float DEGREES = 360.0f;
    /**
     * Fixed size of tinyTarget. The same pair is also sent to the base program as two integers, so
     * the reduction grid stays 32 by 18 whatever the screen size.
     */
    private static final int TILE_W = 32;
    private static final int TILE_H = 18;

    /**
     * Names that isKnownShader matches exactly. Set.of rejects duplicate elements, so the eleven
     * decoded values must all differ or class initialisation fails with an
     * IllegalArgumentException.
     */
    private static final Set<String> KNOWN_NAMES = Set.of(
            text0(), text1(), text2(), text3(),
            text4(), text5(), text6(),
            text7(), text8(), text9(), text10());

    /**
     * Read once at class initialisation. Only the presence of the variable counts, so any value,
     * an empty one included, turns on GPU timestamp queries and the periodic timing log.
     */
    private static final boolean DEBUG_TIMING = System.getenv(text11()) != null;
    /**
     * Sent to every pass relative to the camera as CLOUD_HEIGHT minus camera.y, so a camera at y
     * 100 gives -35.
     */
    private static final double CLOUD_HEIGHT = 65.0;
    /**
     * skyLightAt remaps the sky light factor from the range 0.24..1 onto 0..1 and clamps it. A
     * factor of 0.62 becomes (0.62 - 0.24) / 0.76 = 0.5, and anything at or below 0.24 becomes 0.
     */
    private static final float SKY_LIGHT_MIN = 0.240f;
    /**
     * Indexed by chain level. The upsample loop reads entries 1 through 6, and entry 7 only feeds
     * the extra tint used at level 6. Entry 0 is never read, because no loop reaches level 0.
     */
    private static final float[] LAYER_WEIGHTS = { 0.0f, 0.30f, 0.24f, 0.17f, 0.12f, 0.08f, 0.05f, 0.04f };
    /**
     * Each row holds the center, length, width and strength handed to drawSpot for one blur step
     * over the flare targets. Lengths grow sevenfold per row and are scaled, like the widths, by
     * the flare height. Only the final row has a nonzero strength, and its output lands in flareD.
     */
    private static final float[][] BLUR_PASSES = {
            { 0.0f, 1.0f, 220.0f, 0.0f },
            { 0.0f, 7.0f, 220.0f, 0.0f },
            { 0.0f, 49.0f, 220.0f, 0.0f },
            { 0.0f, 343.0f, 220.0f, 0.030f },
    };
    /**
     * Each row is a center and a width. drawStages turns every row into three spot draws at scaled
     * lengths 1, 7 and 49, and only the last of the three is added into glowTarget.
     */
    private static final float[][] GLOW_SPOTS = {
            { 20.0f, 68.0f }, { 80.0f, 80.0f }, { 140.0f, 68.0f },
    };
    /**
     * Six vec4 entries uploaded as one array to the storm program. The entry count is sent as
     * well, computed as PARAM_VECTORS.length / 4 = 6. COLOR_VECTORS is uploaded alongside with one
     * vec4 per entry, so the two arrays must keep the same length.
     */
    private static final float[] PARAM_VECTORS = {
            -0.32f, 0.030f, 0.36f, 1.0f,
            -0.70f, 0.070f, 0.11f, 0.8f,
            -1.15f, 0.048f, 0.16f, 1.0f,
            0.48f, 0.022f, 0.22f, 1.0f,
            -1.75f, 0.110f, 0.035f, 0.6f,
            1.38f, 0.040f, 0.11f, 1.0f,
    };
    private static final float[] COLOR_VECTORS = {
            1.0f, 0.78f, 0.38f, 0.0f,
            0.45f, 0.78f, 1.0f, 0.0f,
            0.75f, 0.55f, 1.0f, 0.0f,
            0.75f, 1.0f, 0.62f, 0.0f,
            0.80f, 0.85f, 1.0f, 0.0f,
            1.0f, 0.62f, 0.72f, 0.0f,
    };

    /**
     * Compiled programs by name. A name whose compile threw goes into FAILED_PROGRAMS and is never
     * compiled again for the life of the process, so loadProgram keeps returning null for it.
     */
    private static final Map<String, ShaderProgram> PROGRAMS = new HashMap<>();
    private static final Set<String> FAILED_PROGRAMS = new HashSet<>();
    /**
     * Per-name answer of hasShaderResource, false answers included. A later change to the
     * resources does not refresh an entry once it is stored.
     */
    private static final Map<String, Boolean> RESOURCE_EXISTS = new HashMap<>();
    /**
     * One writer shared by all passes. runPass points it at the current program and resets its
     * next texture unit before each pass's setup callback runs.
     */
    private static final UniformWriter uniforms = new UniformWriter();
    /**
     * Reused direct buffer for setMatrix uploads. CLEAR_BUFFER is never written, so it holds the
     * four zeros a direct buffer starts with, and every clear through it writes transparent black.
     */
    private static final FloatBuffer MATRIX_BUFFER = BufferUtils.createFloatBuffer(16);
    private static final FloatBuffer CLEAR_BUFFER = BufferUtils.createFloatBuffer(4);

    /**
     * Half the working resolution. After a clear, every queued main pass is added into it with
     * ONE, ONE blending.
     */
    private static FxTarget sceneTarget;
    private static FxTarget halfTarget;
    private static FxTarget quarterTarget;
    private static FxTarget eighthTarget;
    private static FxTarget flareA;
    private static FxTarget flareB;
    private static FxTarget flareC;
    private static FxTarget flareD;
    private static FxTarget glowTarget;
    private static FxTarget shadowTarget;
    private static FxTarget tinyTarget;
    private static FxTarget microTarget;
    /**
     * Created on first use by bindAccum and left null on frames with no overlay or extra draw.
     */
    private static FxTarget accumTarget;
    /**
     * Reset to false at the start of each createPostPass and set by the first bindAccum call, so
     * the accumulation target is cleared at most once per frame. makePass reads it to choose
     * between accumTarget and sceneTarget.
     */
    private static boolean accumCleared;
    /**
     * Full working-resolution target with nearest filtering, created lazily by drawPasses for the
     * extra batch draw.
     */
    private static FxTarget extraTarget;
    /**
     * Slot 0 of each chain is never filled. resize allocates downChain[1..7] and upChain[1..6],
     * where level i is the working size shifted right by i.
     */
    private static final FxTarget[] downChain = new FxTarget[8];
    private static final FxTarget[] upChain = new FxTarget[7];

    /**
     * Vertex array bound for every three-vertex draw in this class. No attribute setup for it
     * appears here.
     */
    private static int vao;
    /**
     * Sampler objects created once by resize. activateTexture binds them per texture unit, where
     * they override the bound texture's own filter settings.
     */
    private static int linearSampler;
    private static int nearestSampler;
    /**
     * Working size the current targets were built for. resize compares against it, and the lazily
     * made accumulation and extra targets take their size from it.
     */
    private static int lastWidth;
    private static int lastHeight;
    /**
     * 1x1 framebuffer and texture used only by probeShader. They are created on the first probe
     * and kept for later ones.
     */
    private static int probeFbo;
    private static int probeTex;

    /**
     * Sky light at the camera for the current frame. createPostPass computes it, and runPass, the
     * tint helpers, bindTarget and makePass read it.
     */
    private static float skyFactor;

    /**
     * Pending light position in world space, kept only between setLight and the next
     * computeLightScreen.
     */
    private static double lightX;
    private static double lightY;
    private static double lightZ;
    private static float lightMaxRadius;
    /**
     * Also serves as the pending flag. computeLightScreen treats a value of zero or less as no
     * light, and setLight only accepts a larger one.
     */
    private static float lightMinRadius;
    /**
     * Output of computeLightScreen: screen x, screen y, radius and falloff. All four are zero when
     * no light is drawn this frame.
     */
    private static final float[] lightScreen = new float[4];
    /**
     * Cap on the projected falloff radius. When the falloff would exceed it, both radii are scaled
     * down by the same factor.
     */
    private static final float MAX_RADIUS_PX = 3.0f;
    private static final Matrix4f viewProj = new Matrix4f();
    private static final Vector4f lightClip = new Vector4f();

    /**
     * Labels for the four intervals between the five timestamp slots written by markQuery(0)
     * through markQuery(4).
     */
    private static final String[] PASS_LABELS = { text12(), text13(), text14(), text15() };
    /**
     * Two rows of five query ids, one row per frame, so one frame's timestamps can be read while
     * the next frame writes the other row.
     */
    private static final int[][] queries = new int[2][PASS_LABELS.length + 1];
    private static final boolean[] queryPending = new boolean[2];
    /**
     * Row that markQuery writes this frame. It flips between 0 and 1 after each timed frame.
     */
    private static int queryFrame;
    /**
     * Kept in insertion order, so the log lists labels in the order they were first recorded.
     */
    private static final Map<String, double[]> timings = new LinkedHashMap<>();
    private static long lastLogNanos;
    private static int lastPassCount;

    private LightShafts() {
    }

    /**
     * Returns true for a fixed known name, for one extra decoded name, or for a resource that
     * hasShaderResource accepts. The last check may read a resource file on the first call for a
     * name.
     */
    public static boolean isKnownShader(String name) {
        return KNOWN_NAMES.contains(name) || text16().equals(name) || hasShaderResource(name);
    }

    private static boolean hasShaderResource(String name) {
        // Only names with one of three decoded prefixes are looked up. Any other name returns
        // false without touching the resource manager or the cache.
        if (!name.startsWith(text17()) && !name.startsWith(text18())
                && !name.startsWith(text19())) {
            return false;
        }
        // The whole check is stored under the name, including a missing resource or a read error,
        // so each name reads its file at most once.
        return RESOURCE_EXISTS.computeIfAbsent(name, shader -> {
            // The resource path is the decoded prefix, the name and the decoded suffix, inside the
            // decoded namespace.
            Identifier id = Identifier.fromNamespaceAndPath(text20(), text22() + shader + text21());
            Optional<Resource> resource = Minecraft.getInstance().getResourceManager().getResource(id);
            if (resource.isEmpty()) return false;
            try (InputStream in = resource.get().open()) {
                // Only the first non-blank, non-comment line decides.
                for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(text23())) {
                    line = line.trim();
                    // A file whose lines are all blank or skipped falls through to the false after
                    // the loop.
                    if (!line.isEmpty() && !line.startsWith(text24())) return line.equals(text25());
                }
            } catch (Exception ignored) {
                // Any failure while opening or reading the resource counts as no shader, and that
                // false is cached like any other answer.
                return false;
            }
            return false;
        });
    }

    /**
     * Compiles the named program and runs one draw with it into a private 1x1 target, returning
     * false only when compilation failed. One decoded name skips GL entirely and reports
     * IIl1l.isReady() instead. The GL state captured first is restored in the finally block,
     * whether the draw succeeds or throws.
     */
    public static boolean probeShader(String shader) {
        if (text26().equals(shader)) return IIl1l.isReady();

        PostFxRenderer.GlState state = PostFxRenderer.GlState.capture();
        try {
            ShaderProgram program = loadProgram(shader);
            if (program == null) return false;

            // The probe framebuffer is built once. configureTexture leaves probeTex bound on the
            // active unit.
            if (probeFbo == 0) {
                probeFbo = GL30.glGenFramebuffers();
                probeTex = GL11.glGenTextures();
                configureTexture(probeTex, 1, 1, GL30.GL_RGBA16F, GL11.GL_LINEAR);
                GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, probeFbo);
                GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0,
                        GL11.GL_TEXTURE_2D, probeTex, 0);
                GL11.glDrawBuffer(GL30.GL_COLOR_ATTACHMENT0);
            }
            // The vertex array may not exist yet if no frame has gone through resize, so the probe
            // creates it itself.
            if (vao == 0) vao = GL30.glGenVertexArrays();

            // Depth, blending, culling and scissoring are switched off so that the game's current
            // state cannot discard or alter the single probe pixel.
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
            // glFinish blocks until the GPU has finished the draw, so any work the driver defers
            // for a new program is done during the probe and not on a later frame.
            GL11.glFinish();
            return true;
        } finally {
            state.restore();
        }
    }

    /**
     * Returns the cached program, or null for a name that has failed before, or compiles the
     * program now from the decoded location prefix plus the name. A compile error is logged with
     * the exception message, recorded in FAILED_PROGRAMS and turned into a null return instead of
     * being thrown. The success log gives the compile time as elapsed nanoseconds divided by a
     * decoded long.
     */
    static ShaderProgram loadProgram(String shader) {
        ShaderProgram program = PROGRAMS.get(shader);
        if (program != null || FAILED_PROGRAMS.contains(shader)) return program;
        try {
            long start = System.nanoTime();
            String location = text27() + shader;
            program = ShaderProgram.compile(location, ShaderProgram.readSource(location));
            PROGRAMS.put(shader, program);
            MrityuDemo.LOGGER.info(text28(), shader, (System.nanoTime() - start) / text29());
        } catch (Exception e) {
            FAILED_PROGRAMS.add(shader);
            MrityuDemo.LOGGER.error(text30(), shader, e.getMessage());
        }
        return program;
    }

    /**
     * Returns the sky light at a point as a value from 0 to 1. The result is 0 when there is no
     * level or when AttackEffectManager.if__2() holds, which is the same flag that sets waterMask.
     * A missing SKY_LIGHT_FACTOR is treated as 1, which remaps to 1. When ShrineEventClock.do__4()
     * or ChargeDisplay.isActive() holds, the result is also multiplied by the sampled block sky
     * light, so a factor of 1 at a spot whose light averages 7.5 of 15 gives 0.5.
     */
    public static float skyLightAt(Minecraft minecraft, Vec3 at) {
        if (minecraft.level == null || AttackEffectManager.if__2()) return 0.0f;
        Float factor = minecraft.level.environmentAttributes()
                .getValue(EnvironmentAttributes.SKY_LIGHT_FACTOR, at);
        float skyLight = Math.max(0.0f, Math.min(1.0f, ((factor == null ? 1.0f : factor) - SKY_LIGHT_MIN) / (1.0f - SKY_LIGHT_MIN)));
        boolean useLighting = ShrineEventClock.do__4() || ChargeDisplay.isActive();
        return useLighting ? skyLight * sampleSkyBrightness(minecraft.level, at) : skyLight;
    }

    // Trilinear sky light around the point, normalised to 0..1.
    private static float sampleSkyBrightness(Level level, Vec3 at) {
        // Subtracting half a block puts the sample grid on block centres. At x = 10.5 the lower
        // corner is 10 with weight 1, and at x = 11.0 blocks 10 and 11 each get weight 0.5.
        double x = at.x - 0.5;
        double y = at.y - 0.5;
        double z = at.z - 0.5;
        int x0 = Mth.floor(x);
        int y0 = Mth.floor(y);
        int z0 = Mth.floor(z);
        double tx = x - x0;
        double ty = y - y0;
        double tz = z - z0;
        double brightness = 0.0;
        BlockPos.MutableBlockPos sample = new BlockPos.MutableBlockPos();
        // Bits 0, 1 and 2 of i choose the x, y and z corner, so the loop visits each of the eight
        // corners once and the weights sum to 1.
        for (int i = 0; i < 8; i++) {
            int dx = i & 1;
            int dy = i >> 1 & 1;
            int dz = i >> 2 & 1;
            double weight = (dx == 1 ? tx : 1.0 - tx)
                    * (dy == 1 ? ty : 1.0 - ty)
                    * (dz == 1 ? tz : 1.0 - tz);
            sample.set(x0 + dx, y0 + dy, z0 + dz);
            brightness += weight * level.getBrightness(LightLayer.SKY, sample);
        }
        // Sky light levels run from 0 to 15, so dividing by 15 maps full light to 1. The clamp
        // keeps the float sum inside 0..1.
        return (float) Math.max(0.0, Math.min(1.0, brightness / 15.0));
    }

    /**
     * Produces this frame's composite pass, or null. The pending light is projected and consumed
     * first, even on the early-return paths. The result is null when no passes are queued, when
     * the main target's colour or depth texture is not a GlTexture, or when drawing throws a
     * RuntimeException; in the last two cases the queued passes are still cleared. On success the
     * intermediates are drawn here, and makePass packages their texture ids with the values
     * captured at the start.
     */
    public static PostPass createPostPass(Matrix4f modelView, Matrix4f projection, Vec3 camera, float partialTick) {
        computeLightScreen(modelView, projection, camera);
        float screenX = lightScreen[0];
        float screenY = lightScreen[1];
        float radius = lightScreen[2];
        float falloff = lightScreen[3];
        // The light has already been consumed at this point, so a frame without passes still drops
        // any light registered for it.
        if (!PostPasses.hasPasses()) return null;

        Minecraft minecraft = Minecraft.getInstance();
        RenderTarget target = minecraft.gameRenderer.mainRenderTarget();
        // Both textures must be raw GL textures, because runPass binds their ids directly to units
        // 0 and 1.
        if (!(target.getColorTexture() instanceof GlTexture color) || !(target.getDepthTexture() instanceof GlTexture depth)) {
            PostPasses.clearPasses();
            return null;
        }

        RenderSystem.assertOnRenderThread();
        skyFactor = skyLightAt(minecraft, camera);
        // Set to 1 exactly when skyLightAt returns 0 because of the same flag, and to 0 otherwise.
        // runPass sends it in the second component of a vec4.
        float waterMask = AttackEffectManager.if__2() ? 1.0f : 0.0f;
        float exposure = PassFrameState.do__6();
        // 0 when any main or overlay pass uses a program with the relevant decoded prefix, and 1
        // otherwise. makePass forwards it unchanged.
        float compositeMode = hasCompositePass() ? 0.0f : 1.0f;
        accumCleared = false;
        PostFxRenderer.GlState state = PostFxRenderer.GlState.capture();
        // Blend functions, blend equations and two buffer bindings are saved by hand here. The
        // finally block restores them in this index order.
        int[] saved = {
                GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB), GL11.glGetInteger(GL14.GL_BLEND_DST_RGB),
                GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA), GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA),
                GL11.glGetInteger(GL20.GL_BLEND_EQUATION_RGB), GL11.glGetInteger(GL20.GL_BLEND_EQUATION_ALPHA),
                GL11.glGetInteger(GL15.GL_ARRAY_BUFFER_BINDING), GL11.glGetInteger(GL21.GL_PIXEL_UNPACK_BUFFER_BINDING),
        };
        boolean drawn = false;
        try {
            // With a pixel unpack buffer bound, the null data pointer in configureTexture would be
            // read as an offset into that buffer, so it is unbound before resize can allocate
            // textures.
            GL15.glBindBuffer(GL21.GL_PIXEL_UNPACK_BUFFER, 0);
            // Cap the working resolution at about TARGET_PIXELS.
            double scale = Math.min(1.0, Math.sqrt(TARGET_PIXELS / Math.max(1.0, (double) target.width * target.height)));
            // Each dimension is at least 2, so shifting by 1 in resize still leaves a nonzero size
            // before createTarget applies its own clamp to 1.
            resize(Math.max(2, (int) (target.width * scale)), Math.max(2, (int) (target.height * scale)));
            GL11.glDisable(GL11.GL_SCISSOR_TEST);
            GL11.glDisable(GL11.GL_DEPTH_TEST);
            GL11.glDepthMask(false);
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glColorMask(true, true, true, true);
            GL30.glBindVertexArray(vao);

            // This must run before drawPasses, because runPass reads the overlay texture and its
            // coordinates from GroundOverlayTexture.
            GroundOverlayTexture.if__3(camera);

            // Results from the previous frame's row are gathered before this frame writes slot 0
            // into the current row. lastPassCount counts both queues for the log header.
            if (DEBUG_TIMING) {
                collectQueries();
                lastPassCount = PostPasses.passes().size() + PostPasses.overlayPasses().size();
                markQuery(0);
            }
            drawPasses(color.glId(), depth.glId(), modelView, projection, camera, partialTick, waterMask);
            drawStages(accumCleared);
            if (DEBUG_TIMING) {
                // The row just written is marked for collection, and the next frame writes into
                // the other row.
                queryPending[queryFrame] = true;
                queryFrame ^= 1;
                logTimings();
            }
            drawn = true;
        } catch (RuntimeException e) {
            MrityuDemo.LOGGER.error(text31(), e);
        } finally {
            // The queue is cleared on every path, so passes never carry over into the next frame.
            PostPasses.clearPasses();
            // Sampler objects bound by activateTexture would keep overriding texture parameters
            // for later rendering. All sixteen units are therefore reset to sampler 0; sixteen is
            // the same unit limit that glTexture uses.
            for (int unit = 0; unit < 16; unit++) GL33.glBindSampler(unit, 0);
            GL14.glBlendFuncSeparate(saved[0], saved[1], saved[2], saved[3]);
            GL20.glBlendEquationSeparate(saved[4], saved[5]);
            GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, saved[6]);
            GL15.glBindBuffer(GL21.GL_PIXEL_UNPACK_BUFFER, saved[7]);
            state.restore();
        }
        // makePass runs after the state restore and only reads target ids and saved values, so it
        // issues no GL calls.
        return drawn ? makePass(exposure, compositeMode, screenX, screenY, radius, falloff) : null;
    }

    /**
     * Stores a light for the next frame. A null position is ignored, as is a minRadius that is not
     * positive (NaN included) or a maxRadius not above minRadius. A light is also ignored unless
     * its minRadius exceeds the pending one, so the largest minRadius wins and ties keep the
     * earlier call: two calls in one frame with minRadius 2 and then 1 keep the first.
     */
    public static void setLight(Vec3 position, float maxRadius, float minRadius) {
        if (position == null || !(minRadius > 0.0f) || !(maxRadius > minRadius)
                || minRadius <= lightMinRadius) return;
        lightX = position.x;
        lightY = position.y;
        lightZ = position.z;
        lightMaxRadius = maxRadius;
        lightMinRadius = minRadius;
    }

    // Projects the pending light to screen space and consumes it.
    private static void computeLightScreen(Matrix4f modelView, Matrix4f projection, Vec3 camera) {
        // The pending values are copied and then zeroed before anything else, so every return path
        // leaves no light pending for the next frame.
        float screenX = 0.0f;
        float screenY = 0.0f;
        float radius = 0.0f;
        float falloff = 0.0f;
        float lightRange = lightMinRadius;
        float falloffRange = lightMaxRadius;
        lightMinRadius = 0.0f;
        lightMaxRadius = 0.0f;

        // No valid light was set since the last frame, so all four outputs are zero.
        if (lightRange <= 0.0f) {
            lightScreen[0] = screenX;
            lightScreen[1] = screenY;
            lightScreen[2] = radius;
            lightScreen[3] = falloff;
            return;
        }

        // The light is placed relative to the camera before transforming. drawPasses builds the
        // same modelView-then-projection product for its passes.
        viewProj.set(modelView).mul(projection);
        lightClip.set((float) (lightX - camera.x), (float) (lightY - camera.y), (float) (lightZ - camera.z), 1.0f);
        viewProj.transform(lightClip);

        // A w near or below zero means the light is at or behind the camera plane, where dividing
        // by w would flip or blow up the position, so the light is dropped.
        if (lightClip.w <= 0.05f) {
            lightScreen[0] = screenX;
            lightScreen[1] = screenY;
            lightScreen[2] = radius;
            lightScreen[3] = falloff;
            return;
        }

        // Both radii are scaled by modelView.m11 divided by w, times one half. For example, with
        // falloffRange 10 and lightRange 4 at a scale of 0.5, the falloff becomes 5 and is capped
        // to 3. The radius becomes 2 * 3 / 5 = 1.2, which keeps the ratio between the two.
        float projectionScale = modelView.m11() / lightClip.w * HALF;
        float radiusPx = lightRange * projectionScale;
        float falloffRadiusPx = falloffRange * projectionScale;
        if (falloffRadiusPx > MAX_RADIUS_PX) {
            radiusPx *= MAX_RADIUS_PX / falloffRadiusPx;
            falloffRadiusPx = MAX_RADIUS_PX;
        }
        // Normalised device coordinates -1..1 map to 0..1: an x / w of -1 gives 0, 0 gives 0.5 and
        // 1 gives 1.
        screenX = lightClip.x / lightClip.w * HALF + HALF;
        screenY = lightClip.y / lightClip.w * HALF + HALF;
        radius = radiusPx;
        falloff = falloffRadiusPx;
        lightScreen[0] = screenX;
        lightScreen[1] = screenY;
        lightScreen[2] = radius;
        lightScreen[3] = falloff;
    }

    /**
     * Returns true as soon as one main pass matches the first decoded prefix or one overlay pass
     * matches the second. Two empty lists give false.
     */
    private static boolean hasCompositePass() {
        for (PostPass pass : PostPasses.passes()) if (pass.program().startsWith(text32())) return true;
        for (PostPass pass : PostPasses.overlayPasses()) if (pass.program().startsWith(text33())) return true;
        return false;
    }

    /**
     * Reads the texture ids and the sky value into locals now, so the returned callback binds this
     * frame's textures even if the static fields change before it runs. When nothing was
     * accumulated this frame, the scene texture stands in for the accumulation texture. The flag
     * uniform tells the shader which of the two it received.
     */
    private static PostPass makePass(float exposure,
                                     float compositeMode, float screenX, float screenY,
                                     float radius, float falloff) {
        int scene = sceneTarget.texture;
        boolean cleared = accumCleared;
        int accum = cleared ? accumTarget.texture : sceneTarget.texture;
        int cloud = upChain[1].texture;
        int cubes = downChain[1].texture;
        int shaft = eighthTarget.texture;
        int sun = flareD.texture;
        int glow = glowTarget.texture;
        int shadow = shadowTarget.texture;
        int shaftFine = microTarget.texture;
        float sky = skyFactor;
        return new PostPass(text34(), uniforms -> {
            uniforms.glTexture(text35(), scene);
            uniforms.glTexture(text36(), cloud);
            uniforms.glTexture(text37(), cubes);
            uniforms.glTexture(text38(), shaft);
            uniforms.glTexture(text39(), sun);
            uniforms.glTexture(text40(), glow);
            uniforms.glTexture(text41(), shadow);
            uniforms.glTexture(text42(), shaftFine);
            uniforms.glTexture(text43(), accum);
            uniforms.f1(text44(), sky);
            uniforms.f1(text45(), 7.0f);
            uniforms.f1(text46(), exposure);
            uniforms.f1(text47(), compositeMode);
            uniforms.f1(text48(), cleared ? 1.0f : 0.0f);
            uniforms.f4(text49(), screenX, screenY, radius, falloff);
        });
    }

    /**
     * Renders all queued work into the scene and accumulation targets with additive ONE, ONE
     * blending. Main passes go into sceneTarget after a clear, and overlay passes go into
     * accumTarget. An optional batch step draws into extraTarget and then adds that result, plus a
     * second batch, into accumTarget. The inverse model, inverse projection and combined matrix
     * are built once and shared by every pass.
     */
    private static void drawPasses(int color, int depth, Matrix4f modelView, Matrix4f projection, Vec3 camera, float partialTick, float waterMask) {
        Matrix4f inverseModel = new Matrix4f(modelView).invert();
        Matrix4f inverseProjection = new Matrix4f(projection).invert();
        Matrix4f matrix = new Matrix4f(modelView).mul(projection);

        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, sceneTarget.framebuffer);
        GL11.glViewport(0, 0, sceneTarget.width, sceneTarget.height);
        GL30.glClearBufferfv(GL11.GL_COLOR, 0, CLEAR_BUFFER);
        GL11.glEnable(GL11.GL_BLEND);
        GL20.glBlendEquationSeparate(GL14.GL_FUNC_ADD, GL14.GL_FUNC_ADD);
        // ONE, ONE for both colour and alpha sums the output of every pass, which is why the
        // target is cleared first.
        GL14.glBlendFuncSeparate(GL11.GL_ONE, GL11.GL_ONE, GL11.GL_ONE, GL11.GL_ONE);

        for (PostPass pass : PostPasses.passes()) {
            runPass(pass, sceneTarget, color, depth, inverseModel, inverseProjection,
                    matrix, camera, partialTick, waterMask);
        }

        // The accumulation target is only created or cleared when at least one overlay pass is
        // queued.
        if (!PostPasses.overlayPasses().isEmpty()) {
            bindAccum();
            for (PostPass pass : PostPasses.overlayPasses()) {
                runPass(pass, accumTarget, color, depth, inverseModel, inverseProjection,
                        matrix, camera, partialTick, waterMask);
            }
        }

        // The extra program is only loaded, and so only compiled, when ParticleBatch.do__12()
        // holds. The step also requires IIl1l.isReadyAlt().
        ShaderProgram sand = ParticleBatch.do__12() ? loadProgram(text50()) : null;
        if (sand != null && IIl1l.isReadyAlt()) {
            // Calling bindAccum here keeps the overlay results, because the accumulation target is
            // cleared only on its first use in a frame.
            bindAccum();
            // Every resize releases extraTarget and sets it to null, so it is rebuilt at the new
            // working size the next time this step runs.
            if (extraTarget == null) extraTarget = createTarget(lastWidth, lastHeight,
                    GL30.GL_RGBA16F, GL11.GL_NEAREST);
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, extraTarget.framebuffer);
            GL11.glViewport(0, 0, extraTarget.width, extraTarget.height);
            // extraTarget is cleared each time, because the batch draw writes into it while
            // blending is still on.
            GL30.glClearBufferfv(GL11.GL_COLOR, 0, CLEAR_BUFFER);
            // The same modelView.m11 value that computeLightScreen uses for its projection scale.
            float fov = modelView.m11();
            IIl1l.drawBatch(depth, nearestSampler, matrix, inverseModel, fov, camera, extraTarget.width, extraTarget.height, skyFactor);

            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, accumTarget.framebuffer);
            GL11.glViewport(0, 0, accumTarget.width, accumTarget.height);
            // Blending is still enabled, so this draw adds the sampled extraTarget into the
            // accumulation target rather than replacing it.
            GL20.glUseProgram(sand.id);
            bindTexture(sand, text51(), 0, extraTarget.texture, nearestSampler);
            int amount = sand.location(text52());
            if (amount >= 0) GL20.glUniform1f(amount, ParticleBatch.do__14());
            GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
            IIl1l.drawBatchAlt(depth, nearestSampler, matrix, inverseModel, fov, camera, accumTarget.width, accumTarget.height, skyFactor);
        }
        GL11.glDisable(GL11.GL_BLEND);
        // Closes the timed interval that markQuery(0) opened before the passes.
        markQuery(1);
    }

    /**
     * Creates the accumulation target on first use at the working size and binds it with a
     * matching viewport. It is cleared only on its first use this frame.
     */
    private static void bindAccum() {
        if (accumTarget == null) accumTarget = createTarget(lastWidth, lastHeight,
                GL30.GL_RGBA16F, GL11.GL_LINEAR);
        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, accumTarget.framebuffer);
        GL11.glViewport(0, 0, accumTarget.width, accumTarget.height);
        if (!accumCleared) {
            GL30.glClearBufferfv(GL11.GL_COLOR, 0, CLEAR_BUFFER);
            accumCleared = true;
        }
    }

    /**
     * Draws one queued pass into a target. Units 0 and 1 always hold the game colour and depth
     * textures, unit 2 holds the ground overlay when one exists, and the writer hands out units
     * from 3 upward for the pass's own textures. A pass whose program failed to load is skipped
     * without drawing. The shared uniforms are written first and the pass's setup callback last,
     * so the callback can overwrite any of them.
     */
    private static void runPass(PostPass pass, FxTarget target, int color, int depth,
                                Matrix4f inverseModel, Matrix4f inverseProjection,
                                Matrix4f matrix, Vec3 camera, float partialTick, float waterMask) {
        ShaderProgram program = loadProgram(pass.program());
        if (program == null) return;

        GL20.glUseProgram(program.id);
        uniforms.program = program;
        // Units 0 to 2 are reserved above, so textures requested by the pass start at unit 3.
        uniforms.nextUnit = 3;
        // Colour is sampled with linear filtering and depth with nearest filtering. The bound
        // samplers override whatever filters the game set on those textures.
        activateTexture(0, color, linearSampler);
        activateTexture(1, depth, nearestSampler);
        setSampler(program, text53(), 0);
        setSampler(program, text54(), 1);
        int overlay = GroundOverlayTexture.do_();
        if (overlay != 0) {
            activateTexture(2, overlay, nearestSampler);
            setSampler(program, text55(), 2);
        }
        int noiseX = GroundOverlayTexture.if_();
        int noiseZ = GroundOverlayTexture.for_();
        // The first two components are the noise origin relative to the camera. The last two wrap
        // the origin into 0..511 with floorMod, so -5 becomes 507 rather than -5.
        uniforms.f4(text56(),
                (float) (noiseX - camera.x),
                (float) (noiseZ - camera.z),
                Math.floorMod(noiseX, 512),
                Math.floorMod(noiseZ, 512));
        // The first component is 1 only when GroundOverlayTexture.do__2() holds and an overlay
        // texture was bound. The second component is the camera height.
        uniforms.f2(text57(),
                GroundOverlayTexture.do__2() && overlay != 0 ? 1.0f : 0.0f, (float) camera.y);
        setMatrix(program, text58(), inverseModel);

        // 1 when the device uses a zero-to-one clip depth range, and 0 otherwise.
        uniforms.f1(text59(), RenderSystem.getDevice().getDeviceInfo().isZZeroToOne() ?
                1.0f : 0.0f);
        setMatrix(program, text60(), inverseProjection);
        setMatrix(program, text61(), matrix);
        // The target size in pixels, not its reciprocal.
        uniforms.f2(text62(), target.width, target.height);
        uniforms.f1(text63(), partialTick);
        uniforms.f1(text64(), skyFactor);
        // Cloud height relative to the camera, the water mask, and two zero components.
        uniforms.f4(text65(), (float) (CLOUD_HEIGHT - camera.y), waterMask, 0.0f, 0.0f);
        uniforms.f1(text66(), 0.0f);
        pass.setup().accept(uniforms);
        GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
    }

    /**
     * Runs the fixed stage chain after drawPasses. All eight stage programs must load, or an
     * IllegalStateException is thrown before any drawing. The scene, plus the accumulation target
     * when the argument is true, is reduced into downChain[1], followed by a shade step, a
     * downsample chain and a tinted upsample chain. Quarter and eighth targets feed a streak into
     * flareA, which the spot blur spreads into flareD and glowTarget. Finally the eighth target is
     * reduced to tinyTarget and then microTarget, and the storm program writes shadowTarget.
     */
    private static void drawStages(boolean accumulated) {
        ShaderProgram snow = loadProgram(text67());
        ShaderProgram shade = loadProgram(text68());
        ShaderProgram edge = loadProgram(text69());
        ShaderProgram streak = loadProgram(text70());
        ShaderProgram gradient = loadProgram(text71());
        ShaderProgram blend = loadProgram(text72());
        ShaderProgram base = loadProgram(text73());
        ShaderProgram storm = loadProgram(text74());
        if (snow == null || shade == null || edge == null || streak == null
                || gradient == null || blend == null || base == null
                || storm == null) {
            throw new IllegalStateException(text99());
        }

        // Only this draw uses an exposure of 1; the later simple draws pass 0. sceneTarget uses
        // round(width * 0.5) while downChain[1] uses width >> 1, so the two can differ by one
        // pixel on odd sizes.
        drawSimple(snow, downChain[1], 1.0f, text75(),
                sceneTarget.texture);
        // The accumulation texture is drawn a second time into downChain[1] with additive
        // blending, so overlay output is summed on top of the scene.
        if (accumulated) {
            GL11.glEnable(GL11.GL_BLEND);
            GL20.glBlendEquationSeparate(GL14.GL_FUNC_ADD, GL14.GL_FUNC_ADD);
            GL14.glBlendFuncSeparate(GL11.GL_ONE, GL11.GL_ONE, GL11.GL_ONE, GL11.GL_ONE);
            drawSimple(snow, downChain[1], 1.0f, text76(),
                    accumTarget.texture);
            GL11.glDisable(GL11.GL_BLEND);
        }
        drawSimple(shade, halfTarget, 0.0f, text77(),
                downChain[1].texture);
        // The downsample chain starts from the shaded halfTarget, not directly from downChain[1].
        drawSimple(snow, downChain[2], 0.0f, text78(),
                halfTarget.texture);
        // Each level halves the previous one. From a 2022 by 1137 working size, level 7 is 15 by
        // 8.
        for (int i = 3; i <= 7; i++)
            drawSimple(snow, downChain[i], 0.0f, text79(),
                    downChain[i - 1].texture);
        // Walks back up from coarse to fine. upChain[6] combines downChain[6] with downChain[7].
        // Each finer level combines its own downChain level (halfTarget at level 1) with the
        // upChain level above it. Each lower input is weighted by LAYER_WEIGHTS times the
        // sky-dependent tint of its level.
        for (int i = 6; i >= 1; i--) {
            bindTarget(edge, upChain[i]);
            int lower = i == 1 ? halfTarget.texture : downChain[i].texture;
            int higher = i == 6
                    ? downChain[7].texture
                    : upChain[i + 1].texture;
            bindTexture(edge, text80(), 0, lower, linearSampler);
            bindTexture(edge, text81(), 1, higher, linearSampler);
            float[] color = stageTint(i);
            float weight = LAYER_WEIGHTS[i];
            setVec4(edge, text82(),
                    color[0] * weight, color[1] * weight, color[2] * weight, 0.0f);
            // Only the coarsest step gets a real tint for its higher input, taken from level 7.
            // The other steps pass 1, 1, 1 for it.
            if (i == 6) {
                float[] farColor = stageTint(7);
                float farWeight = LAYER_WEIGHTS[7];
                setVec4(edge, text83(),
                        farColor[0] * farWeight, farColor[1] * farWeight,
                        farColor[2] * farWeight, 0.0f);
            } else {
                setVec4(edge, text84(),
                        1.0f, 1.0f, 1.0f, 0.0f);
            }
            GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
        }
        // quarterTarget is filled from downChain[1], and eighthTarget from quarterTarget, so
        // eighthTarget holds the scene at one eighth of the working size.
        drawSimple(snow, quarterTarget, 0.0f, text85(),
                downChain[1].texture);
        drawSimple(snow, eighthTarget, 0.0f, text86(),
                quarterTarget.texture);
        // Ends the interval covering the scene reduction and both chains.
        markQuery(2);

        // The streak program reads downChain[1] and eighthTarget and writes flareA, which is the
        // source of both blur chains below.
        bindTarget(streak, flareA);
        bindTexture(streak, text87(), 0,
                downChain[1].texture, linearSampler);
        bindTexture(streak, text88(), 1,
                eighthTarget.texture, linearSampler);
        GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);

        // The integer height is divided by a float, so a 284-pixel flare target gives a scale of
        // about 0.789.
        float treeScale = flareA.height / DEGREES;
        int treeInput = flareA.texture;
        // Outputs go to flareB, flareC, flareB and finally flareD, each pass reading the previous
        // output. The third pass overwrites flareB only after the second pass has already read it.
        for (int i = 0; i < BLUR_PASSES.length; i++) {
            FxTarget output = i == BLUR_PASSES.length - 1 ? flareD :
                    i % 2 == 0 ? flareB : flareC;
            drawSpot(gradient, output, treeInput,
                    BLUR_PASSES[i][0], BLUR_PASSES[i][1] * treeScale,
                    BLUR_PASSES[i][2] * treeScale, BLUR_PASSES[i][3]);
            treeInput = output.texture;
        }
        // glowTarget is cleared once before the loop, so the three spots add together into it.
        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, glowTarget.framebuffer);
        GL30.glClearBufferfv(GL11.GL_COLOR, 0, CLEAR_BUFFER);
        // Each spot starts again from flareA and reuses flareB and flareC as scratch, so no spot
        // depends on the one before it.
        for (float[] glow : GLOW_SPOTS) {
            drawSpot(gradient, flareB, flareA.texture, glow[0],
                    treeScale, glow[1] * treeScale, 0.0f);
            drawSpot(gradient, flareC, flareB.texture, glow[0],
                    7.0f * treeScale, glow[1] * treeScale, 0.0f);
            // Blending is switched on only for the final glow draw. It is turned off again before
            // the next spot's scratch draws, which must overwrite their targets.
            GL11.glEnable(GL11.GL_BLEND);
            GL20.glBlendEquationSeparate(GL14.GL_FUNC_ADD, GL14.GL_FUNC_ADD);
            GL14.glBlendFuncSeparate(GL11.GL_ONE, GL11.GL_ONE, GL11.GL_ONE, GL11.GL_ONE);
            drawSpot(gradient, glowTarget, flareC.texture,
                    glow[0], 49.0f * treeScale, glow[1] * treeScale, 0.11f);
            GL11.glDisable(GL11.GL_BLEND);
        }
        markQuery(3);

        // The eighth target is reduced into the 32 by 18 tinyTarget. The base program then reads
        // tinyTarget with nearest filtering together with eighthTarget and writes the 2 by 1
        // microTarget.
        bindTarget(blend, tinyTarget);
        bindTexture(blend, text89(), 0,
                eighthTarget.texture, linearSampler);
        GL20.glUniform1i(blend.location(text90()), 5);
        GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
        bindTarget(base, microTarget);
        bindTexture(base, text91(), 0,
                tinyTarget.texture, nearestSampler);
        bindTexture(base, text92(), 1,
                eighthTarget.texture, linearSampler);
        GL20.glUniform2i(base.location(text93()), TILE_W, TILE_H);
        GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
        // The storm program reads microTarget and writes the half-size shadowTarget. It also
        // receives the six parameter and colour vectors and three values from PassFrameState.
        bindTarget(storm, shadowTarget);
        bindTexture(storm, text94(), 0,
                microTarget.texture, nearestSampler);
        GL20.glUniform4fv(storm.location(text95()), PARAM_VECTORS);
        GL20.glUniform4fv(storm.location(text96()), COLOR_VECTORS);
        GL20.glUniform1i(storm.location(text97()), PARAM_VECTORS.length / 4);
        setVec4(storm, text98(),
                PassFrameState.if_(), PassFrameState.for_(), PassFrameState.int_(), 0.0f);
        GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
        markQuery(4);
    }

    /**
     * Tint for a chain level, using this frame's skyFactor.
     */
    private static float[] stageTint(int level) {
        return tintFor(level, skyFactor);
    }

    /**
     * Levels 1 to 3 have their own warm or neutral tints, and every other level uses the cool
     * default. At sky 0 the tint is returned as listed. At sky 1 each channel moves 70 percent of
     * the way to 1, so level 1's red of 1.16 becomes 1.16 - 0.16 * 0.7 = 1.048.
     */
    static float[] tintFor(int level, float sky) {
        float red = 0.90f, green = 0.99f, blue = 1.12f;
        if (level == 1) {
            red = 1.16f; green = 0.97f; blue = 0.74f;
        } else if (level == 2) {
            red = 1.10f; green = 0.99f; blue = 0.82f;
        } else if (level == 3) {
            red = 1.0f; green = 1.0f; blue = 0.98f;
        }
        // More sky light pulls the tint towards white.
        float night = 0.7f * sky;
        return new float[] { red + (1 - red) * night, green + (1 - green) * night, blue + (1 - blue) * night };
    }

    /**
     * Draws one spot-blur step from a source texture into a target. Center, length, width and
     * strength are packed into one vec4, and an integer uniform is set to 6.
     */
    private static void drawSpot(ShaderProgram program, FxTarget target, int source, float center, float length, float width, float strength) {
        bindTarget(program, target);
        bindTexture(program, text100(), 0, source, linearSampler);
        setVec4(program, text101(), center, length, width, strength);
        GL20.glUniform1i(program.location(text102()), 6);
        GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
    }

    /**
     * Draws one full-target pass of a program that samples one texture on unit 0. The exposure
     * uniform is set only if the program declares it.
     */
    private static void drawSimple(ShaderProgram program, FxTarget target, float exposure, String texture, int source) {
        bindTarget(program, target);
        bindTexture(program, texture, 0, source, linearSampler);
        int exposureLocation = program.location(text103());
        if (exposureLocation >= 0) GL20.glUniform1f(exposureLocation, exposure);
        GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
    }

    /**
     * Binds the target and the program using this frame's skyFactor.
     */
    private static void bindTarget(ShaderProgram program, FxTarget target) {
        bindTargetWith(program, target, skyFactor);
    }

    /**
     * Binds the target's framebuffer with a viewport covering it and makes the program current.
     * The target size and the sky uniforms are set only when the program has them.
     */
    static void bindTargetWith(ShaderProgram program, FxTarget target, float sky) {
        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, target.framebuffer);
        GL11.glViewport(0, 0, target.width, target.height);
        GL20.glUseProgram(program.id);
        int texelSize = program.location(text104());
        if (texelSize >= 0) GL20.glUniform2f(texelSize, target.width, target.height);
        int skyLocation = program.location(text105());
        if (skyLocation >= 0) GL20.glUniform1f(skyLocation, sky);
    }

    /**
     * Binds a texture and a sampler to a unit and points the named sampler uniform at that unit.
     * If the uniform is missing, the binding stays in place but is not used.
     */
    static void bindTexture(ShaderProgram program, String name, int unit, int texture, int sampler) {
        activateTexture(unit, texture, sampler);
        setSampler(program, name, unit);
    }

    /**
     * The active unit is switched back to 0 afterwards, so later glBindTexture calls, such as
     * those in configureTexture, land on unit 0. A sampler of 0 leaves the texture's own
     * parameters in effect.
     */
    private static void activateTexture(int unit, int texture, int sampler) {
        GL13.glActiveTexture(GL13.GL_TEXTURE0 + unit);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
        GL33.glBindSampler(unit, sampler);
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
    }

    /**
     * A location of -1 means the program has no active uniform by that name, including uniforms
     * the shader compiler dropped, so the call is skipped.
     */
    static void setSampler(ShaderProgram program, String name, int unit) {
        int location = program.location(name);
        if (location >= 0) GL20.glUniform1i(location, unit);
    }

    static void setVec4(ShaderProgram program, String name, float x, float y, float z, float w) {
        int location = program.location(name);
        if (location >= 0) GL20.glUniform4f(location, x, y, z, w);
    }

    /**
     * JOML writes the matrix in column-major order at the buffer's position without moving it.
     * Clearing first keeps each upload at index 0, and no transpose is requested.
     */
    private static void setMatrix(ShaderProgram program, String name, Matrix4f matrix) {
        int location = program.location(name);
        if (location < 0) return;
        MATRIX_BUFFER.clear();
        matrix.get(MATRIX_BUFFER);
        GL20.glUniformMatrix4fv(location, false, MATRIX_BUFFER);
    }

    /**
     * Samplers and the vertex array are made once. Targets are rebuilt only when the requested
     * size changes or the scene target is missing. For a 2022 by 1137 working size, sceneTarget is
     * 1011 by 569, downChain[1] is 1011 by 568, and the flare and glow targets are 506 by 284.
     */
    private static void resize(int width, int height) {
        if (vao == 0) vao = GL30.glGenVertexArrays();
        if (linearSampler == 0) {
            linearSampler = createSampler(GL11.GL_LINEAR);
            nearestSampler = createSampler(GL11.GL_NEAREST);
        }
        // An unchanged size returns here, keeping every target and whatever it already contains.
        if (width == lastWidth && height == lastHeight && sceneTarget != null) return;

        // The accumulation and extra targets are released too. They come back lazily at the new
        // size.
        releaseTargets();
        lastWidth = width;
        lastHeight = height;
        sceneTarget = createTarget(Math.max(2, Math.round(width * HALF)), Math.max(2, Math.round(height * HALF)), GL30.GL_RGBA16F, GL11.GL_LINEAR);
        for (int i = 1; i <= 7; i++) downChain[i] = createTarget(width >> i, height >> i, GL30.GL_RGBA16F, GL11.GL_LINEAR);
        halfTarget = createTarget(width >> 1, height >> 1, GL30.GL_RGBA16F, GL11.GL_LINEAR);
        for (int i = 1; i <= 6; i++) upChain[i] = createTarget(width >> i, height >> i, GL30.GL_RGBA16F, GL11.GL_LINEAR);
        quarterTarget = createTarget(width >> 2, height >> 2, GL30.GL_RGBA16F, GL11.GL_LINEAR);
        eighthTarget = createTarget(width >> 3, height >> 3, GL30.GL_RGBA16F, GL11.GL_LINEAR);
        int sunWidth = Math.round(width * QUARTER);
        int sunHeight = Math.round(height * QUARTER);
        flareA = createTarget(sunWidth, sunHeight, GL30.GL_RGBA16F, GL11.GL_LINEAR);
        flareB = createTarget(sunWidth, sunHeight, GL30.GL_RGBA16F, GL11.GL_LINEAR);
        flareC = createTarget(sunWidth, sunHeight, GL30.GL_RGBA16F, GL11.GL_LINEAR);
        flareD = createTarget(sunWidth, sunHeight, GL30.GL_RGBA16F, GL11.GL_LINEAR);
        glowTarget = createTarget(sunWidth, sunHeight, GL30.GL_RGBA16F, GL11.GL_LINEAR);
        shadowTarget = createTarget(width >> 1, height >> 1, GL30.GL_RGBA16F, GL11.GL_LINEAR);
        // tinyTarget and microTarget use 32-bit float storage and nearest filtering, unlike the
        // 16-bit linear targets elsewhere.
        tinyTarget = createTarget(TILE_W, TILE_H, GL30.GL_RGBA32F, GL11.GL_NEAREST);
        microTarget = createTarget(2, 1, GL30.GL_RGBA32F, GL11.GL_NEAREST);
    }

    /**
     * Deletes every target's texture and framebuffer. Only sceneTarget, accumTarget, extraTarget
     * and the chain slots are set to null; resize overwrites the other fields right after. The
     * null sceneTarget makes the next resize rebuild even at an unchanged size.
     */
    private static void releaseTargets() {
        FxTarget[] targets = { sceneTarget, halfTarget, quarterTarget, eighthTarget, flareA, flareB, flareC, flareD, glowTarget, shadowTarget, tinyTarget, microTarget, accumTarget, extraTarget };
        for (FxTarget target : targets) destroyTarget(target);
        for (int i = 0; i < downChain.length; i++) {
            destroyTarget(downChain[i]);
            downChain[i] = null;
        }
        for (int i = 0; i < upChain.length; i++) {
            destroyTarget(upChain[i]);
            upChain[i] = null;
        }
        sceneTarget = null;
        accumTarget = null;
        extraTarget = null;
    }

    /**
     * Accepts null, so targets that were never created, such as an unused accumTarget, can be
     * passed in.
     */
    static void destroyTarget(FxTarget target) {
        if (target == null) return;
        GL11.glDeleteTextures(target.texture);
        GL30.glDeleteFramebuffers(target.framebuffer);
    }

    /**
     * Creates a texture-backed framebuffer, clamping each side to at least 1 pixel, and throws
     * with the GL status code if the framebuffer is incomplete. The new target is left bound to
     * both the read and the draw framebuffer points, so callers bind what they need next.
     */
    static FxTarget createTarget(int width, int height, int internalFormat, int filter) {
        FxTarget target = new FxTarget();
        target.width = Math.max(1, width);
        target.height = Math.max(1, height);
        target.texture = GL11.glGenTextures();
        configureTexture(target.texture, target.width, target.height, internalFormat, filter);
        target.framebuffer = GL30.glGenFramebuffers();
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, target.framebuffer);
        GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D, target.texture, 0);
        GL11.glDrawBuffer(GL30.GL_COLOR_ATTACHMENT0);
        int status = GL30.glCheckFramebufferStatus(GL30.GL_FRAMEBUFFER);
        if (status != GL30.GL_FRAMEBUFFER_COMPLETE) throw new IllegalStateException(text106() + status);
        // Storage allocated without data has undefined contents, so each new target starts from an
        // explicit clear to zero.
        GL30.glClearBufferfv(GL11.GL_COLOR, 0, CLEAR_BUFFER);
        return target;
    }

    /**
     * Allocates storage with no initial data through a null pointer, which only works while no
     * pixel unpack buffer is bound. Filtering is set on the texture itself, and draws that bind a
     * sampler override it.
     */
    private static void configureTexture(int texture, int width, int height, int internalFormat, int filter) {
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, filter);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, filter);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, internalFormat, width, height, 0,
                GL11.GL_RGBA, GL11.GL_FLOAT, 0L);
    }

    /**
     * Clamps both axes and turns off depth comparison, so depth textures sampled through this
     * sampler return stored depth values rather than comparison results.
     */
    static int createSampler(int filter) {
        int sampler = GL33.glGenSamplers();
        GL33.glSamplerParameteri(sampler, GL11.GL_TEXTURE_MIN_FILTER, filter);
        GL33.glSamplerParameteri(sampler, GL11.GL_TEXTURE_MAG_FILTER, filter);
        GL33.glSamplerParameteri(sampler, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GL33.glSamplerParameteri(sampler, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        GL33.glSamplerParameteri(sampler, GL14.GL_TEXTURE_COMPARE_MODE, GL11.GL_NONE);
        return sampler;
    }

    // GPU timestamps, double-buffered so results are read one frame late.
    private static void markQuery(int slot) {
        // Does nothing unless timing is on. Ten query ids are generated on the first call,
        // detected by the first id still being 0. The slot argument is an index 0..4 into the
        // current frame's row.
        if (!DEBUG_TIMING) return;
        if (queries[0][0] == 0) for (int[] frame : queries) GL15.glGenQueries(frame);
        GL33.glQueryCounter(queries[queryFrame][slot], GL33.GL_TIMESTAMP);
    }

    private static void collectQueries() {
        // Reads the row the previous frame wrote, but only if that frame marked it pending and its
        // last timestamp is available; otherwise it returns and leaves the row as it is. Each
        // label gets the gap between consecutive slots, and the total label gets the gap from slot
        // 0 to slot 4. All values are converted from nanoseconds to milliseconds, so 2,500,000 ns
        // is recorded as 2.5 ms.
        int frame = queryFrame ^ 1;
        if (!queryPending[frame]) return;
        int[] ids = queries[frame];
        if (GL15.glGetQueryObjecti(ids[ids.length - 1], GL15.GL_QUERY_RESULT_AVAILABLE) == 0) return;
        queryPending[frame] = false;
        long[] times = new long[ids.length];
        for (int i = 0; i < ids.length; i++) times[i] = GL33.glGetQueryObjecti64(ids[i], GL15.GL_QUERY_RESULT);
        for (int i = 0; i < PASS_LABELS.length; i++) recordTiming(PASS_LABELS[i], (times[i + 1] - times[i]) / 1_000_000.0);
        recordTiming(text107(), (times[ids.length - 1] - times[0]) / 1_000_000.0);
    }

    // Per name: total, count, maximum.
    private static void recordTiming(String name, double ms) {
        // Recording 2.0 and then 4.0 under one name leaves a total of 6.0, a count of 2 and a
        // maximum of 4.0, which logTimings prints as an average of 3.0.
        double[] sample = timings.computeIfAbsent(name, key -> new double[3]);
        sample[0] += ms;
        sample[1]++;
        sample[2] = Math.max(sample[2], ms);
    }

    private static void logTimings() {
        // Logs at most once per decoded interval in nanoseconds. Each line starts with the working
        // size and the number of passes, then gives one average and one maximum per name in
        // insertion order. The map is cleared after each log, so every line covers only the
        // samples since the previous one.
        long now = System.nanoTime();
        if (now - lastLogNanos < text108()) return;
        lastLogNanos = now;
        StringBuilder text = new StringBuilder(String.format(Locale.ROOT,
                text109(), lastWidth, lastHeight, lastPassCount));
        timings.forEach((name, sample) -> text.append(String.format(Locale.ROOT,
                text110(), name, sample[0] / Math.max(sample[1], 1.0), sample[2])));
        MrityuDemo.LOGGER.info(text.toString());
        timings.clear();
    }

    // Decodes an encoded constant; reached through the bootstrap handle.
    private static Object A(MethodHandles.Lookup lookup, String name, Class<?> type, String encoded) {
        // Derives a seed from the lookup class name and the given name. For each character it
        // advances the seed with seed * 1103515245 + 12345 and XORs the seed's high sixteen bits
        // into that character. A long result packs the first four characters, most significant
        // first; an int packs the first two; any other type comes back as an interned string.
        int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x3cfa4e0;
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            seed = seed * 1103515245 + 12345;
            chars[i] ^= seed >>> 16;
        }
        if (type == long.class) return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
        if (type == int.class) return chars[0] << 16 | chars[1];
        return new String(chars).intern();
    }

    /**
     * Looks up a static method handle of decoderType's shape once and caches it in cell 1. A
     * lookup failure is turned into a LinkageError and cached too, so every later call rethrows
     * the same error instead of retrying.
     */
    private static MethodHandle decoderHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(LightShafts.class, "", decoderType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The shape the handle must have: (Lookup, String, Class, String) returning Object, which
     * matches the parameters of A.
     */
    private static MethodType decoderType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, Class.class, String.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Each textN method resolves its constant once through the decoder handle and caches it; textN
     * uses cell N + 1 because cell 1 holds the handle. A resolution error is cached in the cell as
     * well, and get rethrows it on every call. Linkage.keep uses compareAndSet, so when two
     * threads race, both return whichever result was stored first.
     */
    private static String text0() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text1() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text2() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text3() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text4() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text5() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text6() {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text7() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text8() {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text9() {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text10() {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Name of the environment variable checked once for DEBUG_TIMING.
     */
    private static String text11() {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text12() {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text13() {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text14() {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text15() {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * One more exact name that isKnownShader accepts besides KNOWN_NAMES.
     */
    private static String text16() {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * First of the three name prefixes that hasShaderResource looks up; text18 and text19 are the
     * other two.
     */
    private static String text17() {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text18() {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text19() {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Namespace of the identifier built in hasShaderResource.
     */
    private static String text20() {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text21() {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text22() {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Pattern handed to String.split in hasShaderResource, so it is read as a regular expression.
     */
    private static String text23() {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Prefix of the lines that hasShaderResource skips.
     */
    private static String text24() {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * The exact trimmed line that makes hasShaderResource return true.
     */
    private static String text25() {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * The one name that probeShader answers from IIl1l.isReady() without compiling.
     */
    private static String text26() {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Location prefix that loadProgram puts before every program name.
     */
    private static String text27() {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text28() {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Unboxed to long from the cached value. A builds it from four 16-bit characters.
     */
    private static long text29() {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        return (long) linked.get();
    }

    private static String text30() {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text31() {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Prefix that hasCompositePass checks on main pass programs; text33 is the prefix checked on
     * overlay passes.
     */
    private static String text32() {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text33() {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Program name of the composite pass that makePass returns.
     */
    private static String text34() {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(35, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text35() {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(36, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text36() {
        Linkage linked = Linkage.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage.keep(37, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(37, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text37() {
        Linkage linked = Linkage.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage.keep(38, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(38, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text38() {
        Linkage linked = Linkage.cells.get(39);
        if (linked == null) {
            try {
                linked = Linkage.keep(39, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(39, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text39() {
        Linkage linked = Linkage.cells.get(40);
        if (linked == null) {
            try {
                linked = Linkage.keep(40, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(40, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text40() {
        Linkage linked = Linkage.cells.get(41);
        if (linked == null) {
            try {
                linked = Linkage.keep(41, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(41, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text41() {
        Linkage linked = Linkage.cells.get(42);
        if (linked == null) {
            try {
                linked = Linkage.keep(42, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(42, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text42() {
        Linkage linked = Linkage.cells.get(43);
        if (linked == null) {
            try {
                linked = Linkage.keep(43, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(43, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text43() {
        Linkage linked = Linkage.cells.get(44);
        if (linked == null) {
            try {
                linked = Linkage.keep(44, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(44, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text44() {
        Linkage linked = Linkage.cells.get(45);
        if (linked == null) {
            try {
                linked = Linkage.keep(45, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(45, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text45() {
        Linkage linked = Linkage.cells.get(46);
        if (linked == null) {
            try {
                linked = Linkage.keep(46, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(46, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text46() {
        Linkage linked = Linkage.cells.get(47);
        if (linked == null) {
            try {
                linked = Linkage.keep(47, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(47, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text47() {
        Linkage linked = Linkage.cells.get(48);
        if (linked == null) {
            try {
                linked = Linkage.keep(48, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(48, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text48() {
        Linkage linked = Linkage.cells.get(49);
        if (linked == null) {
            try {
                linked = Linkage.keep(49, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(49, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text49() {
        Linkage linked = Linkage.cells.get(50);
        if (linked == null) {
            try {
                linked = Linkage.keep(50, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(50, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Name of the program that drawPasses loads for the extra batch step.
     */
    private static String text50() {
        Linkage linked = Linkage.cells.get(51);
        if (linked == null) {
            try {
                linked = Linkage.keep(51, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(51, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text51() {
        Linkage linked = Linkage.cells.get(52);
        if (linked == null) {
            try {
                linked = Linkage.keep(52, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(52, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text52() {
        Linkage linked = Linkage.cells.get(53);
        if (linked == null) {
            try {
                linked = Linkage.keep(53, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(53, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text53() {
        Linkage linked = Linkage.cells.get(54);
        if (linked == null) {
            try {
                linked = Linkage.keep(54, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(54, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text54() {
        Linkage linked = Linkage.cells.get(55);
        if (linked == null) {
            try {
                linked = Linkage.keep(55, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(55, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text55() {
        Linkage linked = Linkage.cells.get(56);
        if (linked == null) {
            try {
                linked = Linkage.keep(56, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(56, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text56() {
        Linkage linked = Linkage.cells.get(57);
        if (linked == null) {
            try {
                linked = Linkage.keep(57, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(57, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text57() {
        Linkage linked = Linkage.cells.get(58);
        if (linked == null) {
            try {
                linked = Linkage.keep(58, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(58, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text58() {
        Linkage linked = Linkage.cells.get(59);
        if (linked == null) {
            try {
                linked = Linkage.keep(59, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(59, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text59() {
        Linkage linked = Linkage.cells.get(60);
        if (linked == null) {
            try {
                linked = Linkage.keep(60, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(60, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text60() {
        Linkage linked = Linkage.cells.get(61);
        if (linked == null) {
            try {
                linked = Linkage.keep(61, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(61, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text61() {
        Linkage linked = Linkage.cells.get(62);
        if (linked == null) {
            try {
                linked = Linkage.keep(62, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(62, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text62() {
        Linkage linked = Linkage.cells.get(63);
        if (linked == null) {
            try {
                linked = Linkage.keep(63, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(63, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text63() {
        Linkage linked = Linkage.cells.get(64);
        if (linked == null) {
            try {
                linked = Linkage.keep(64, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(64, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text64() {
        Linkage linked = Linkage.cells.get(65);
        if (linked == null) {
            try {
                linked = Linkage.keep(65, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(65, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text65() {
        Linkage linked = Linkage.cells.get(66);
        if (linked == null) {
            try {
                linked = Linkage.keep(66, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(66, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text66() {
        Linkage linked = Linkage.cells.get(67);
        if (linked == null) {
            try {
                linked = Linkage.keep(67, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(67, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * First of the eight stage program names that drawStages requires; the others run through
     * text74.
     */
    private static String text67() {
        Linkage linked = Linkage.cells.get(68);
        if (linked == null) {
            try {
                linked = Linkage.keep(68, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(68, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text68() {
        Linkage linked = Linkage.cells.get(69);
        if (linked == null) {
            try {
                linked = Linkage.keep(69, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(69, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text69() {
        Linkage linked = Linkage.cells.get(70);
        if (linked == null) {
            try {
                linked = Linkage.keep(70, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(70, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text70() {
        Linkage linked = Linkage.cells.get(71);
        if (linked == null) {
            try {
                linked = Linkage.keep(71, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(71, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text71() {
        Linkage linked = Linkage.cells.get(72);
        if (linked == null) {
            try {
                linked = Linkage.keep(72, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(72, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text72() {
        Linkage linked = Linkage.cells.get(73);
        if (linked == null) {
            try {
                linked = Linkage.keep(73, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(73, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text73() {
        Linkage linked = Linkage.cells.get(74);
        if (linked == null) {
            try {
                linked = Linkage.keep(74, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(74, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text74() {
        Linkage linked = Linkage.cells.get(75);
        if (linked == null) {
            try {
                linked = Linkage.keep(75, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(75, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text75() {
        Linkage linked = Linkage.cells.get(76);
        if (linked == null) {
            try {
                linked = Linkage.keep(76, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(76, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text76() {
        Linkage linked = Linkage.cells.get(77);
        if (linked == null) {
            try {
                linked = Linkage.keep(77, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(77, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text77() {
        Linkage linked = Linkage.cells.get(78);
        if (linked == null) {
            try {
                linked = Linkage.keep(78, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(78, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text78() {
        Linkage linked = Linkage.cells.get(79);
        if (linked == null) {
            try {
                linked = Linkage.keep(79, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(79, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text79() {
        Linkage linked = Linkage.cells.get(80);
        if (linked == null) {
            try {
                linked = Linkage.keep(80, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(80, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text80() {
        Linkage linked = Linkage.cells.get(81);
        if (linked == null) {
            try {
                linked = Linkage.keep(81, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(81, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text81() {
        Linkage linked = Linkage.cells.get(82);
        if (linked == null) {
            try {
                linked = Linkage.keep(82, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(82, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text82() {
        Linkage linked = Linkage.cells.get(83);
        if (linked == null) {
            try {
                linked = Linkage.keep(83, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(83, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text83() {
        Linkage linked = Linkage.cells.get(84);
        if (linked == null) {
            try {
                linked = Linkage.keep(84, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(84, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text84() {
        Linkage linked = Linkage.cells.get(85);
        if (linked == null) {
            try {
                linked = Linkage.keep(85, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(85, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text85() {
        Linkage linked = Linkage.cells.get(86);
        if (linked == null) {
            try {
                linked = Linkage.keep(86, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(86, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text86() {
        Linkage linked = Linkage.cells.get(87);
        if (linked == null) {
            try {
                linked = Linkage.keep(87, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(87, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text87() {
        Linkage linked = Linkage.cells.get(88);
        if (linked == null) {
            try {
                linked = Linkage.keep(88, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(88, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text88() {
        Linkage linked = Linkage.cells.get(89);
        if (linked == null) {
            try {
                linked = Linkage.keep(89, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(89, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text89() {
        Linkage linked = Linkage.cells.get(90);
        if (linked == null) {
            try {
                linked = Linkage.keep(90, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(90, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text90() {
        Linkage linked = Linkage.cells.get(91);
        if (linked == null) {
            try {
                linked = Linkage.keep(91, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(91, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text91() {
        Linkage linked = Linkage.cells.get(92);
        if (linked == null) {
            try {
                linked = Linkage.keep(92, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(92, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text92() {
        Linkage linked = Linkage.cells.get(93);
        if (linked == null) {
            try {
                linked = Linkage.keep(93, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(93, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text93() {
        Linkage linked = Linkage.cells.get(94);
        if (linked == null) {
            try {
                linked = Linkage.keep(94, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(94, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text94() {
        Linkage linked = Linkage.cells.get(95);
        if (linked == null) {
            try {
                linked = Linkage.keep(95, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(95, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text95() {
        Linkage linked = Linkage.cells.get(96);
        if (linked == null) {
            try {
                linked = Linkage.keep(96, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(96, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text96() {
        Linkage linked = Linkage.cells.get(97);
        if (linked == null) {
            try {
                linked = Linkage.keep(97, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(97, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text97() {
        Linkage linked = Linkage.cells.get(98);
        if (linked == null) {
            try {
                linked = Linkage.keep(98, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(98, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text98() {
        Linkage linked = Linkage.cells.get(99);
        if (linked == null) {
            try {
                linked = Linkage.keep(99, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(99, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Message of the IllegalStateException that drawStages throws when a stage program is missing.
     */
    private static String text99() {
        Linkage linked = Linkage.cells.get(100);
        if (linked == null) {
            try {
                linked = Linkage.keep(100, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(100, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text100() {
        Linkage linked = Linkage.cells.get(101);
        if (linked == null) {
            try {
                linked = Linkage.keep(101, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(101, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text101() {
        Linkage linked = Linkage.cells.get(102);
        if (linked == null) {
            try {
                linked = Linkage.keep(102, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(102, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text102() {
        Linkage linked = Linkage.cells.get(103);
        if (linked == null) {
            try {
                linked = Linkage.keep(103, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(103, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text103() {
        Linkage linked = Linkage.cells.get(104);
        if (linked == null) {
            try {
                linked = Linkage.keep(104, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(104, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text104() {
        Linkage linked = Linkage.cells.get(105);
        if (linked == null) {
            try {
                linked = Linkage.keep(105, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(105, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text105() {
        Linkage linked = Linkage.cells.get(106);
        if (linked == null) {
            try {
                linked = Linkage.keep(106, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(106, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Message prefix for an incomplete framebuffer. createTarget appends the GL status code to it.
     */
    private static String text106() {
        Linkage linked = Linkage.cells.get(107);
        if (linked == null) {
            try {
                linked = Linkage.keep(107, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(107, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Label under which collectQueries records the total from slot 0 to slot 4.
     */
    private static String text107() {
        Linkage linked = Linkage.cells.get(108);
        if (linked == null) {
            try {
                linked = Linkage.keep(108, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(108, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Minimum gap in nanoseconds between two timing log lines.
     */
    private static long text108() {
        Linkage linked = Linkage.cells.get(109);
        if (linked == null) {
            try {
                linked = Linkage.keep(109, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(109, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Format for the log header with the working width, height and pass count; text110 is the
     * per-name line with average and maximum.
     */
    private static String text109() {
        Linkage linked = Linkage.cells.get(110);
        if (linked == null) {
            try {
                linked = Linkage.keep(110, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(110, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text110() {
        Linkage linked = Linkage.cells.get(111);
        if (linked == null) {
            try {
                linked = Linkage.keep(111, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(111, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Plain holder for one colour target: the GL texture and framebuffer names, and the size in
     * pixels after createTarget's clamp to at least 1.
     */
    static final class FxTarget {
        int texture;
        int framebuffer;
        int width;
        int height;
    }

    /**
     * Uniforms implementation handed to each pass's setup callback. program and nextUnit must be
     * set before any setter runs; runPass sets them to the current program and unit 3.
     */
    private static final class UniformWriter implements Uniforms {
        /**
         * Declared sizes of active uniforms per program. uniformSize fills each program's entry
         * once, and the map is never emptied.
         */
        private static final Map<ShaderProgram, Map<String, Integer>> LOCATIONS = new HashMap<>();
        /**
         * One-int buffers reused for every glGetActiveUniform call.
         */
        private static final IntBuffer sizeBuffer = BufferUtils.createIntBuffer(1);
        private static final IntBuffer typeBuffer = BufferUtils.createIntBuffer(1);
        /**
         * Replaced by a larger buffer when vec4s needs more than its capacity for a truncated
         * upload; it never shrinks.
         */
        private static FloatBuffer floatBuffer = BufferUtils.createFloatBuffer(64);
        ShaderProgram program;
        int nextUnit;

        /**
         * Resolves against whichever program runPass set last, so it must not run before that.
         */
        private int location(String name) {
            return program.location(name);
        }

        // Declared array size of a uniform, 0 when unknown.
        private static int uniformSize(ShaderProgram program, String name) {
            // On first use for a program, lists every active uniform and records its declared
            // size, stripping any array suffix so that a name like x[0] is stored as x. Unknown
            // names give 0, which vec4s treats as no limit.
            Map<String, Integer> locations = LOCATIONS.get(program);
            if (locations == null) {
                locations = new HashMap<>();
                int count = GL20.glGetProgrami(program.id, GL20.GL_ACTIVE_UNIFORMS);
                for (int i = 0; i < count; i++) {
                    sizeBuffer.clear();
                    typeBuffer.clear();
                    String uniformName = GL20.glGetActiveUniform(program.id, i, 256, sizeBuffer, typeBuffer);
                    int index = uniformName.indexOf('[');
                    locations.put(index >= 0 ? uniformName.substring(0, index) : uniformName, sizeBuffer.get(0));
                }
                LOCATIONS.put(program, locations);
            }
            Integer size = locations.get(name);
            return size == null ? 0 : size;
        }

        /**
         * Like every setter here, silently skips a uniform that the current program does not have.
         */
        @Override
        public void f1(String name, float x) {
            int location = location(name);
            if (location >= 0) GL20.glUniform1f(location, x);
        }

        public void f2(String name, float x, float y) {
            int location = location(name);
            if (location >= 0) GL20.glUniform2f(location, x, y);
        }

        public void f3(String name, float x, float y, float z) {
            int location = location(name);
            if (location >= 0) GL20.glUniform3f(location, x, y, z);
        }

        @Override
        public void f4(String name, float x, float y, float z, float w) {
            int location = location(name);
            if (location >= 0) GL20.glUniform4f(location, x, y, z, w);
        }

        /**
         * Tries the name with a decoded suffix appended first and falls back to the plain name,
         * doing nothing if neither exists. When more vec4s are supplied than the uniform declares,
         * only the declared number is copied and uploaded: 10 vec4s (40 floats) sent to a uniform
         * of size 6 upload the first 24 floats. Otherwise the whole array is uploaded as given.
         */
        @Override
        public void vec4s(String name, float[] values) {
            int location = location(name + text111());
            if (location < 0) location = location(name);
            if (location < 0) return;
            int size = uniformSize(program, name);
            if (size > 0 && values.length / 4 > size) {
                if (floatBuffer.capacity() < size * 4)
                    floatBuffer = BufferUtils.createFloatBuffer(size * 4);
                floatBuffer.clear();
                floatBuffer.put(values, 0, size * 4).flip();
                GL20.glUniform4fv(location, floatBuffer);
            } else GL20.glUniform4fv(location, values);
        }

        /**
         * Resolves the texture id through FxTextures with a decoded qualifier and binds the result
         * through glTexture, which skips an id of 0.
         */
        @Override
        public void texture(String name, String shader) {
            glTexture(name, FxTextures.get(FxTextures.qualify(text112(), shader)));
        }

        /**
         * Hands out texture units in order starting from nextUnit, so after runPass three textures
         * in a pass land on units 3, 4 and 5. It does nothing when the uniform is absent, the
         * texture id is 0, or unit 15 is already used. It binds sampler 0, so the texture's own
         * filtering applies.
         */
        @Override
        public void glTexture(String name, int texture) {
            int location = location(name);
            if (location < 0 || nextUnit >= 16 || texture == 0) return;
            int unit = nextUnit++;
            activateTexture(unit, texture, 0);
            GL20.glUniform1i(location, unit);
        }

        // Decodes an encoded constant; reached through the bootstrap handle.
        private static Object Al(MethodHandles.Lookup lookup, String name, Class<?> type, String encoded) {
            // Same decoding as A but with a different mixing constant, so its results depend on
            // this constant as well as on the class and the name.
            int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x26eaaf44;
            char[] chars = encoded.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                seed = seed * 1103515245 + 12345;
                chars[i] ^= seed >>> 16;
            }
            if (type == long.class) return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
            if (type == int.class) return chars[0] << 16 | chars[1];
            return new String(chars).intern();
        }

        private static String text111() {
            Linkage linked = Linkage.cells.get(112);
            if (linked == null) {
                try {
                    linked = Linkage.keep(112, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(112, null, error);
                }
            }
            return (String) linked.get();
        }

        /**
         * UniformWriter's own decoder handle, kept in cell 113 and resolved and cached like the
         * outer one. text111 and text112 use cells 112 and 114 on either side of it.
         */
        private static MethodHandle decoderHandle() {
            Linkage linked = Linkage.cells.get(113);
            if (linked == null) {
                try {
                    linked = Linkage.keep(113, MethodHandles.lookup().findStatic(UniformWriter.class, "", decoderType()), null);
                } catch (ReflectiveOperationException error) {
                    linked = Linkage.keep(113, null, Linkage.failure(error));
                } catch (LinkageError error) {
                    linked = Linkage.keep(113, null, error);
                }
            }
            return (MethodHandle) linked.get();
        }

        private static MethodType decoderType() {
            Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, Class.class, String.class };
            return MethodType.methodType(Object.class, parameters);
        }

        private static String text112() {
            Linkage linked = Linkage.cells.get(114);
            if (linked == null) {
                try {
                    linked = Linkage.keep(114, Linkage.constant(decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(114, null, error);
                }
            }
            return (String) linked.get();
        }
    }

    // Caches each resolved constant, or the error raised while resolving it.
    private static final class Linkage {
        /**
         * One cell per cached constant. The 115 slots cover the outer class's cells 0 to 111 and
         * UniformWriter's cells 112 to 114. Each cell is written at most once.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(115);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores the result only if the cell is still empty, then returns whatever the cell holds.
         * A losing racer discards its own result and uses the winner's.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows a cached error on every call, so a constant that failed once keeps failing the
         * same way.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Invokes a bootstrap method and checks that it produced a CallSite whose target type
         * equals the third argument. A ClassCastException or WrongMethodTypeException raised by
         * that check, like any other non-Error throwable, reaches the caller wrapped in a
         * BootstrapMethodError. Errors pass through unchanged.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap taking at least two parameters with a Lookup first. It calls the
         * bootstrap with the arguments and passes the result through an identity handle for the
         * type in the third argument, which casts or unboxes it to that type. The shape check's
         * BootstrapMethodError is an Error, so it passes through unwrapped, while other throwables
         * are wrapped.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError: IllegalAccessError,
         * NoSuchMethodError, NoSuchFieldError, or IncompatibleClassChangeError for anything else.
         * A cause that is already a LinkageError is returned as it is; otherwise the original
         * cause, or the exception itself, is attached as the cause.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Throws any throwable without declaring it: the unchecked cast to T is erased, so a
         * checked exception escapes as its real type. The RuntimeException return type only lets
         * callers write throw pass(x).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
