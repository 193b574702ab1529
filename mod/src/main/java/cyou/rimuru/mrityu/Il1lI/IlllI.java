/*
 * Drives a timed terrain-reveal render effect: a per-level session supplies layer and lookup data,
 * which is packed into integer and float GL textures and drawn with a custom shader into an
 * offscreen mesh target, then handed to a post pass. The tick method do__3 advances the session,
 * uploads texture rows on the render thread until ready, and stops the effect once rendering looks
 * settled. The frame method do__4 warms up the shader early, then draws each frame and queues a
 * PostPass whose uniforms are captured as camera-relative values. All state is static and shared
 * between the two paths, so do_ must be called first. Any GL or resource failure goes through
 * fail, which disables the effect for the rest of the run.
 */
package cyou.rimuru.mrityu.Il1lI;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.backend.opengl.GlTexture;

import cyou.rimuru.mrityu.MrityuDemo;
import cyou.rimuru.rimulib.client.render.EffectProblems;
import cyou.rimuru.rimulib.client.render.MeshTarget;
import cyou.rimuru.rimulib.client.render.PostPass;

import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL21;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL33;

public final class IlllI {
    /**
     * Resolved once during class initialisation through constant cell 0, so a failure there
     * surfaces as a class initialisation error.
     */
    static final String KEY = constant$0();
    private static final float FADE_BIAS = 3.0F;
    /**
     * Tick time from which the session is pushed to finish, a single load is queued and all
     * remaining texture rows are uploaded in one call.
     */
    private static final float PREPARE_THRESHOLD = 258.0F;
    /**
     * MIN_FRAME and MAX_FRAME bound the half-open window [140, 244) in which prepare may run its
     * single warm-up draw.
     */
    private static final float MIN_FRAME = 140.0F;
    private static final float MAX_FRAME = 244.0F;
    private static final float MARGIN = 80.0F;
    /**
     * Fraction that session.do__4 must reach before the one-time-unit wait and the
     * all-sections-rendered check begin.
     */
    private static final float READY_RATIO = 0.9F;

    /**
     * Pixel budget for the offscreen mesh target; ensureMesh scales both sides by the same factor
     * to stay under it.
     */
    private static final double MAX_PIXELS = 2_300_000.0;
    /**
     * Row width in texels of the integer layer texture; each row holds 2048 RGBA32UI texels, that
     * is 8192 ints.
     */
    private static final int TEX_WIDTH = 2048;
    private static final int TEX_ROW_A = 1024;
    private static final int TEX_ROW_B = 256;
    /**
     * Each layer takes three RGBA32UI texels (twelve ints) in tex0, which is why allocate
     * multiplies the layer count by 3.
     */
    private static final int COMPONENTS_RGB = 3;
    private static final int COMPONENTS_RGBA = 4;
    /**
     * Maximum number of tex0 rows sent per uploadChunk call, and the row capacity of indexBuffer.
     */
    private static final int BATCH_SIZE = 64;

    /**
     * SLOT_0 to SLOT_4 are the texture units given to the shader samplers in ensureProgram and
     * bound again in setUniforms.
     */
    private static final int SLOT_0 = 0;
    private static final int SLOT_1 = 1;
    private static final int SLOT_2 = 2;
    private static final int SLOT_3 = 3;
    private static final int SLOT_4 = 4;
    private static final float TINT = 0.55F;

    /**
     * Sixteen floats for one 4x4 matrix, reused by every setUniforms call, so it must only be
     * touched from the render thread.
     */
    private static final FloatBuffer matrixBuffer = BufferUtils.createFloatBuffer(COMPONENTS_RGBA * COMPONENTS_RGBA);

    private static TerrainRevealSession session;
    /**
     * Starts far below every threshold so do__2 reports false until a tick has recorded a real
     * time.
     */
    private static float lastTime = -1_000_000_000.0F;
    private static boolean ready;
    /**
     * Set before prepare's first attempt, so the warm-up draw runs at most once per session even
     * if it fails.
     */
    private static boolean initRequested;
    private static boolean stopped;
    private static boolean loadQueued;
    /**
     * NaN means the ready ratio has not been reached yet; updateStable replaces it with the tick
     * time when it is.
     */
    private static float firstFrameTime = Float.NaN;
    /**
     * Count of consecutive ticks with all sections rendered; any miss resets it to zero.
     */
    private static int stableFrames;

    /**
     * The origin, strength and Y bounds are copied from the session in allocate and reused by
     * every draw and post pass.
     */
    private static int originX;
    private static int originY;
    private static int originZ;
    private static int tex0;
    private static int tex1;
    private static int tex2;
    /**
     * Layer count of the uploaded data; zero means nothing drawable, and both stop and do__5 set
     * it back to zero.
     */
    private static int layers;
    private static int sliceTexCount;
    /**
     * Number of tex0 rows sent so far; ready turns true once it reaches sliceTexCount.
     */
    private static int uploadedSlices;
    private static float strength;
    private static int baseY;
    private static int topY;
    private static Vec3 anchor = Vec3.ZERO;
    /**
     * Staging buffer for tex0 rows; it exists only between allocate and the end of uploading.
     */
    private static IntBuffer indexBuffer;

    private static int program;
    /**
     * Once set by fail it is not cleared anywhere in this class, so every entry point returns
     * early from then on.
     */
    private static boolean disabled;
    private static int uMatrix;
    private static int uOrigin;
    private static int uTime;
    private static int uSize;
    private static int vao;
    private static int sampler0;
    private static int sampler1;
    /**
     * Offscreen target the layer draw writes into; its colour and distance textures feed the post
     * pass.
     */
    private static MeshTarget meshTarget;

    private IlllI() {
    }

    /**
     * Starts a new session: do__5 first tears down any previous session and GL objects, then every
     * per-session flag and counter is reset.
     */
    public static void do_(ClientLevel level, int id) {
        do__5();
        session = new TerrainRevealSession(level, id);
        anchor = ShrineRoom.do__3(id);
        lastTime = -1_000_000_000.0F;
        ready = false;
        initRequested = false;
        stopped = false;
        loadQueued = false;
        firstFrameTime = Float.NaN;
        stableFrames = 0;
    }

    /**
     * True only when the per-frame draw in do__4 would run: data uploaded, not stopped, at least
     * one layer, and the last tick at time 261 or later.
     */
    public static boolean do__2() {
        return session != null && ready && !stopped && layers > 0 && lastTime >= 261.0F;
    }

    /**
     * Per-tick driver; it records the time before any other check, so do__2 and do__4 see the
     * latest tick even on ticks that return early.
     */
    public static void do__3(ClientLevel level, float time) {
        TerrainRevealSession active = session;
        if (active == null || disabled) {
            return;
        }
        lastTime = time;
        // A level change ends the session entirely, including the shader program.
        if (level != active.do__3) {
            do__5();
            return;
        }
        if (stopped) {
            return;
        }
        // Hard end of the effect; stop keeps the program but frees the textures and mesh target.
        if (time >= 536.0F) {
            stop();
            return;
        }
        // While the session is not finished, it either aborts, is pushed to finish with one queued
        // load from time 258 on, or advances through if__2 before that.
        if (!active.do_()) {
            if (active.if_()) {
                do__5();
                return;
            }

            if (time >= PREPARE_THRESHOLD) {
                active.do__2();
                if (!loadQueued) {
                    loadQueued = true;
                    active.do__3(constant$1());
                }
            } else {
                active.if__2();
            }
            // The session may finish during this same tick; if it has not, uploading waits for a
            // later tick.
            if (!active.do_()) {
                return;
            }
        }
        if (!ready) {
            // GL calls are allowed only on the render thread, so ticks on other threads skip
            // uploading. From time 258 on, all remaining rows go in one call; before that at most
            // 64 rows per tick.
            if (RenderSystem.isOnRenderThread()) {
                upload(active, time >= PREPARE_THRESHOLD);
            }
            return;
        }
        // Settling checks start at time 456, the same point at which the post pass's sceneFade
        // starts falling.
        if (time >= 456.0F) {
            updateStable(level, time);
        }
    }

    /**
     * Per-frame hook: warms up the shader in its window, draws the layers into the mesh target,
     * and adds a PostPass that samples that target.
     */
    public static void do__4(EffectFrame frame, float time, List<PostPass> out) {
        if (session == null || disabled || stopped) {
            return;
        }
        Minecraft minecraft = frame.do__2();
        // The warm-up draw runs before time 261, so shader and mesh setup do not land on the first
        // visible frame.
        if (!initRequested && time >= MIN_FRAME && time < MAX_FRAME) {
            prepare(minecraft);
        }
        if (!ready || layers <= 0 || time < 261.0F) {
            return;
        }
        Vec3 camera = frame.do__4();
        if (!draw(minecraft, camera, time)) {
            return;
        }
        int colorTexture = meshTarget.colorId();
        int distanceTexture = meshTarget.distId();
        // Fade timing, traced: alpha falls linearly from strength at time 401 to zero at 455, so
        // at time 428 alpha is strength * 0.5. sceneFade rises through smoothstep from time 398 to
        // 403 and falls again from 456 to 464.
        float xw = time - 401.0F;
        float alpha = strength * Math.max(1.0F - xw / 54.0F, 0.0F);
        float sceneFade = smoothstep((xw + 3.0F) / 5.0F) * (1.0F - smoothstep((time - 456.0F) / 8.0F));
        // Anchor, box and Y bounds are made camera-relative here because the lambda below runs
        // later and may only capture effectively final locals.
        float ax = (float) (anchor.x - camera.x);
        float ay = (float) (anchor.y - camera.y);
        float az = (float) (anchor.z - camera.z);
        int[] box = ShrineRoom.do__11();
        // The box ints are inclusive block coordinates in the order minX, minZ, maxX, maxZ; adding
        // 1 to the max values reaches the far faces of the last block.
        float minX = (float) (box[0] - camera.x);
        float minZ = (float) (box[1] - camera.z);
        float maxX = (float) (box[2] + 1 - camera.x);
        float maxZ = (float) (box[3] + 1 - camera.z);
        float y0 = (float) (baseY - camera.y);
        float y1 = (float) (topY - camera.y);
        float pulse = strength;
        out.add(new PostPass(constant$2(), uniforms -> {
            uniforms.glTexture(constant$3(), colorTexture);
            uniforms.glTexture(constant$4(), distanceTexture);
            uniforms.f4(constant$5(), alpha, sceneFade, TINT, pulse);
            uniforms.f4(constant$6(), ax, ay, az, 0.0F);
            uniforms.f4(constant$7(), minX, minZ, maxX, maxZ);
            uniforms.f4(constant$8(), y0, y1, 0.0F, 0.0F);
        }));
    }

    /**
     * Full teardown: the session is dropped and released, and release(true) also deletes the
     * shader program. The disabled flag is left as it is.
     */
    public static void do__5() {
        TerrainRevealSession active = session;
        session = null;
        if (active != null) {
            active.for_();
        }
        ready = false;
        stopped = false;
        layers = 0;
        indexBuffer = null;
        release(true);
    }

    /**
     * Ends drawing while keeping the session reference and the program; stopped makes the tick and
     * frame paths return early until do_ starts again.
     */
    private static void stop() {
        if (session != null) {
            session.for_();
        }
        stopped = true;
        ready = false;
        layers = 0;
        indexBuffer = null;
        release(false);
    }

    /**
     * Two-stage settle check: first wait until the ready ratio reaches 0.9 and note the time,
     * then, one time unit later, stop after two consecutive ticks on which the level renderer
     * reports every section rendered.
     */
    private static void updateStable(ClientLevel level, float time) {
        if (Float.isNaN(firstFrameTime)) {
            if (session.do__4(level) >= READY_RATIO) {
                firstFrameTime = time;
            }
            return;
        }
        if (time < firstFrameTime + 1.0F) {
            return;
        }
        if (Minecraft.getInstance().levelRenderer.hasRenderedAllSections()) {
            stableFrames++;
            if (stableFrames >= 2) {
                stop();
            }
        } else {
            stableFrames = 0;
        }
    }

    /**
     * Returns false without drawing when setup fails or either source texture has no GL id, which
     * also skips that frame's post pass.
     */
    private static boolean draw(Minecraft minecraft, Vec3 camera, float time) {
        if (!ensureProgram() || !ensureMesh(minecraft)) return false;
        int atlasId = atlasGlId(minecraft);
        int lightId = lightmapGlId(minecraft);
        if (atlasId == 0 || lightId == 0) return false;
        // Projection is the product of two EffectList matrices, copied into a new Matrix4f so
        // neither source is modified.
        Matrix4f projection = new Matrix4f(EffectList.if__2()).mul(EffectList.do__11());
        try (MeshTarget.Guard ignored = meshTarget.bind(0, 0, 0, 0)) {
            // Depth is cleared to 0 and tested with GEQUAL, so larger depth values win; the clear
            // and the test must match or nothing would pass.
            GL30.glClearBufferfv(GL11.GL_DEPTH, 0, new float[]{0.0F});
            GL11.glDepthFunc(GL11.GL_GEQUAL);
            setUniforms(projection, camera, time, atlasId, lightId);
            // Six vertices per layer, two triangles each; the VAO is created empty in
            // ensureProgram with no attribute setup here.
            GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, layers * 6);
            return true;
        } catch (RuntimeException e) {
            fail(e);
            return false;
        }
    }

    /**
     * initRequested is set before setup so a failed setup is not retried every frame. Only one
     * layer's six vertices are drawn, with a time of -1,000,000, far outside the effect's time
     * range.
     */
    private static void prepare(Minecraft minecraft) {
        initRequested = true;
        if (!ensureProgram() || !ensureMesh(minecraft)) return;
        Matrix4f projection = new Matrix4f(EffectList.if__2()).mul(EffectList.do__11());
        try (MeshTarget.Guard ignored = meshTarget.bind(0, 0, 0, 0)) {
            GL30.glClearBufferfv(GL11.GL_DEPTH, 0, new float[]{0.0F});
            GL11.glDepthFunc(GL11.GL_GEQUAL);
            setUniforms(projection, EffectList.do__15(), -1_000_000.0F,
                    atlasGlId(minecraft), lightmapGlId(minecraft));
            GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 6);
        } catch (RuntimeException e) {
            fail(e);
        }
    }

    /**
     * Binds the program and all five texture units, then sets the uniforms; units 0 to 2 get
     * sampler 0 so their texture parameters apply, while atlas and lightmap use the samplers made
     * in ensureProgram.
     */
    private static void setUniforms(Matrix4f projection, Vec3 camera, float time, int atlas, int light) {
        GL20.glUseProgram(program);
        GL30.glBindVertexArray(vao);
        bindTexture(SLOT_0, tex0, 0);
        bindTexture(SLOT_1, tex1, 0);
        bindTexture(SLOT_2, tex2, 0);
        bindTexture(SLOT_3, atlas, sampler0);
        bindTexture(SLOT_4, light, sampler1);
        // Unit 0 is made active again so later texture binds elsewhere do not land on unit 4.
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        matrixBuffer.clear();
        projection.get(matrixBuffer);
        GL20.glUniformMatrix4fv(uMatrix, false, matrixBuffer);
        // The origin is sent camera-relative, matching the camera-relative values the post pass
        // uses.
        GL20.glUniform3f(uOrigin, (float) (originX - camera.x), (float) (originY - camera.y), (float) (originZ - camera.z));
        GL20.glUniform1f(uTime, time);
        GL20.glUniform2f(uSize, 30.0F, 40.0F);
    }

    private static void bindTexture(int unit, int texture, int sampler) {
        GL13.glActiveTexture(GL13.GL_TEXTURE0 + unit);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
        GL33.glBindSampler(unit, sampler);
    }

    private static boolean ensureMesh(Minecraft minecraft) {
        RenderTarget main = minecraft.gameRenderer.mainRenderTarget();
        // Example: a 3840x2160 target (8,294,400 pixels) gives scale sqrt(2,300,000 / 8,294,400) ≈
        // 0.5266, so 2022x1137. A 1920x1080 target is under budget and keeps scale 1. The max(1.0,
        // ...) stops division by zero when the size is zero.
        double scale = Math.min(1.0, Math.sqrt(MAX_PIXELS / Math.max(1.0, (double) main.width * main.height)));
        int width = Math.max(1, (int) Math.round(main.width * scale));
        int height = Math.max(1, (int) Math.round(main.height * scale));
        // Creating or resizing the target may change GL bindings; the guard restores what it
        // captured whether or not fitting succeeds.
        MeshTarget.Guard guard = MeshTarget.Guard.capture();
        try {
            if (meshTarget == null) {
                meshTarget = MeshTarget.world(constant$9());
            }
            meshTarget.fit(width, height);
            return true;
        } catch (RuntimeException e) {
            fail(e);
            return false;
        } finally {
            guard.restore();
        }
    }

    /**
     * Returns 0 when the block atlas is not a GlTexture or lookup throws; draw treats 0 as not
     * available and skips the frame.
     */
    private static int atlasGlId(Minecraft minecraft) {
        try {
            return minecraft.getTextureManager().getTexture(TextureAtlas.LOCATION_BLOCKS).getTexture() instanceof GlTexture texture
                    ? texture.glId() : 0;
        } catch (RuntimeException ignored) {
            return 0;
        }
    }

    private static int lightmapGlId(Minecraft minecraft) {
        try {
            return minecraft.gameRenderer.levelLightmap().texture() instanceof GlTexture texture ? texture.glId() : 0;
        } catch (RuntimeException ignored) {
            return 0;
        }
    }

    /**
     * Sends tex0 rows and, on the first call, allocates all textures; GL unpack state is saved and
     * restored around the work so other renderers see it unchanged.
     */
    private static void upload(TerrainRevealSession source, boolean immediate) {
        MeshTarget.Guard guard = MeshTarget.Guard.capture();
        int oldAlignment = GL11.glGetInteger(GL11.GL_UNPACK_ALIGNMENT);
        int oldRowLength = GL11.glGetInteger(GL11.GL_UNPACK_ROW_LENGTH);
        int oldSkipRows = GL11.glGetInteger(GL11.GL_UNPACK_SKIP_ROWS);
        int oldSkipPixels = GL11.glGetInteger(GL11.GL_UNPACK_SKIP_PIXELS);
        int oldPbo = GL11.glGetInteger(GL21.GL_PIXEL_UNPACK_BUFFER_BINDING);
        try {
            // The pixel unpack buffer is unbound so glTexSubImage reads the client buffers passed
            // in, not an offset into a bound PBO.
            GL15.glBindBuffer(GL21.GL_PIXEL_UNPACK_BUFFER, 0);
            GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 4);
            GL11.glPixelStorei(GL11.GL_UNPACK_ROW_LENGTH, 0);
            GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_ROWS, 0);
            GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_PIXELS, 0);
            GL13.glActiveTexture(GL13.GL_TEXTURE0);
            if (tex0 == 0) allocate(source);
            // Example: with 200 rows left, a non-immediate call sends 64 and an immediate call
            // sends all 200 as 64, 64, 64 and 8.
            int count = immediate ? sliceTexCount - uploadedSlices : Math.min(BATCH_SIZE, sliceTexCount - uploadedSlices);
            while (count > 0) {
                int batch = Math.min(count, BATCH_SIZE);
                uploadChunk(source, uploadedSlices, batch);
                uploadedSlices += batch;
                count -= batch;
            }
            // After the last row, the staging buffer is dropped and the session is told through
            // int__2.
            if (uploadedSlices >= sliceTexCount) {
                ready = true;
                indexBuffer = null;
                source.int__2();
            }
        } catch (RuntimeException e) {
            fail(e);
        } finally {
            GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, oldAlignment);
            GL11.glPixelStorei(GL11.GL_UNPACK_ROW_LENGTH, oldRowLength);
            GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_ROWS, oldSkipRows);
            GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_PIXELS, oldSkipPixels);
            GL15.glBindBuffer(GL21.GL_PIXEL_UNPACK_BUFFER, oldPbo);
            guard.restore();
        }
    }

    /**
     * Sizes and creates the three textures and uploads both float tables. Example: 1000 layers
     * need 3000 texels, so ceil(3000 / 2048) = 2 rows of tex0.
     */
    private static void allocate(TerrainRevealSession source) {
        int max = GL11.glGetInteger(GL11.GL_MAX_TEXTURE_SIZE);
        layers = source.goto__2;
        sliceTexCount = Math.max(1, (layers * COMPONENTS_RGB + TEX_WIDTH - 1) / TEX_WIDTH);
        int rowTex = Math.max(1, (source.long_ * COMPONENTS_RGBA + TEX_ROW_A - 1) / TEX_ROW_A);
        int columnTex = Math.max(1, (source.null_ + TEX_ROW_B - 1) / TEX_ROW_B);
        // Any texture taller than the GL maximum size throws, and upload's catch turns that into
        // fail.
        if (sliceTexCount > max || rowTex > max || columnTex > max) {
            throw new IllegalStateException(constant$11() + layers + constant$10());
        }
        originX = source.do__5.if_;
        originY = source.do__5.for_;
        originZ = source.do__5.int_;
        strength = (float) source.do__13;
        baseY = source.else_;
        topY = source.enum_;
        // Resetting the row counter here means a fresh allocation after release starts uploading
        // from row 0.
        uploadedSlices = 0;
        tex0 = createTexture(GL30.GL_RGBA32UI, GL30.GL_RGBA_INTEGER, GL11.GL_UNSIGNED_INT, TEX_WIDTH, sliceTexCount);
        tex1 = createTexture(GL30.GL_RGBA32F, GL11.GL_RGBA, GL11.GL_FLOAT, TEX_ROW_A, rowTex);
        tex2 = createTexture(GL30.GL_RGBA32F, GL11.GL_RGBA, GL11.GL_FLOAT, TEX_ROW_B, columnTex);
        // tex1 takes sixteen floats (four RGBA texels) per long_ entry; tex2 takes one texel per
        // null_ entry.
        uploadFloats(tex1, source.do__12, source.long_ * 16, TEX_ROW_A, rowTex);
        uploadFloats(tex2, source.if__6, source.null_ * COMPONENTS_RGBA, TEX_ROW_B, columnTex);
        // 64 rows of 8192 ints, enough for the largest chunk uploadChunk sends.
        indexBuffer = BufferUtils.createIntBuffer(BATCH_SIZE * 8192);
    }

    /**
     * Nearest filtering, clamped edges and a single mip level suit exact texel fetches of packed
     * data; the image is allocated with no data and filled later by glTexSubImage2D.
     */
    private static int createTexture(int internalFormat, int format, int type, int width, int height) {
        int texture = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        // With MAX_LEVEL 0 the texture is complete without mipmaps, so sampling it with the
        // nearest filter works.
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL12.GL_TEXTURE_MAX_LEVEL, 0);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, internalFormat, width, height, 0, format, type, 0L);
        return texture;
    }

    /**
     * The direct buffer from BufferUtils starts zeroed, so texels past the copied values upload as
     * zeros; the copy length is capped at values.length.
     */
    private static void uploadFloats(int texture, float[] values, int baseValues, int width, int height) {
        FloatBuffer buffer = BufferUtils.createFloatBuffer(width * height * COMPONENTS_RGBA);
        buffer.put(values, 0, Math.min(baseValues, values.length));
        buffer.position(0);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
        GL11.glTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, width, height, GL11.GL_RGBA, GL11.GL_FLOAT, buffer);
    }

    /**
     * Copies ints for tex0 rows [beginTexHead, beginTexHead + texHeadCount) from source.new__4 and
     * zero-pads the rest. Example: 1000 layers give 12000 ints; sending rows 0 to 1 copies 12000
     * and adds 4384 zeros to fill 16384.
     */
    private static void uploadChunk(TerrainRevealSession source, int beginTexHead, int texHeadCount) {
        int perTexHead = TEX_WIDTH * 4;
        int triangles = layers * 4;
        int data = beginTexHead * perTexHead;
        // Clamped at zero, so rows past the end of the data upload as pure padding instead of
        // reading out of bounds.
        int copy = Math.max(0, Math.min(texHeadCount * perTexHead, triangles * 3 - data));
        IntBuffer buffer = indexBuffer;
        buffer.clear();
        if (copy > 0) {
            buffer.put(source.new__4, data, copy);
        }
        while (buffer.position() < texHeadCount * perTexHead) {
            buffer.put(0);
        }
        // flip sets the limit to the ints written, so glTexSubImage2D reads exactly the rows
        // requested.
        buffer.flip();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, tex0);
        GL11.glTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, beginTexHead, TEX_WIDTH, texHeadCount,
                GL30.GL_RGBA_INTEGER, GL11.GL_UNSIGNED_INT, buffer);
    }

    /**
     * Clears the fields first, so later calls treat everything as freed and ensureProgram or
     * allocate create new objects. The VAO and samplers are deleted even when the program is kept.
     */
    private static void release(boolean deleteProgram) {
        int[] textures = {tex0, tex1, tex2};
        int[] samplers = {sampler0, sampler1};
        int oldVao = vao;
        int oldProgram = deleteProgram ? program : 0;
        MeshTarget oldTarget = meshTarget;
        tex0 = 0;
        tex1 = 0;
        tex2 = 0;
        sampler0 = 0;
        sampler1 = 0;
        vao = 0;
        meshTarget = null;
        if (deleteProgram) {
            program = 0;
        }
        // GL objects are deleted on the render thread
        Runnable cleanup = () -> {
            for (int texture : textures) {
                if (texture != 0) {
                    GL11.glDeleteTextures(texture);
                }
            }
            for (int s : samplers) {
                if (s != 0) {
                    GL33.glDeleteSamplers(s);
                }
            }
            if (oldVao != 0) {
                GL30.glDeleteVertexArrays(oldVao);
            }
            if (oldProgram != 0) {
                GL20.glDeleteProgram(oldProgram);
            }
            if (oldTarget != null) {
                oldTarget.close();
            }
        };
        // Called from a non-render thread, deletion is queued on the client executor with the
        // captured ids, which stay valid even if new objects are created meanwhile.
        if (RenderSystem.isOnRenderThread()) {
            cleanup.run();
        } else {
            Minecraft.getInstance().execute(cleanup);
        }
    }

    private static boolean ensureProgram() {
        if (disabled) {
            return false;
        }
        // Checking vao as well as program covers release(false), which keeps the program but
        // deletes the VAO and samplers, so only those are rebuilt below.
        if (program != 0 && vao != 0) {
            return true;
        }
        long start = System.nanoTime();
        MeshTarget.Guard guard = MeshTarget.Guard.capture();
        try {
            if (program == 0) {
                program = linkProgram();
                uMatrix = GL20.glGetUniformLocation(program, constant$12());
                uOrigin = GL20.glGetUniformLocation(program, constant$13());
                uTime = GL20.glGetUniformLocation(program, constant$14());
                uSize = GL20.glGetUniformLocation(program, constant$15());
                // glUniform1i affects the program currently in use, so the program is made current
                // before the sampler units are assigned.
                GL20.glUseProgram(program);
                GL20.glUniform1i(GL20.glGetUniformLocation(program, constant$16()), SLOT_0);
                GL20.glUniform1i(GL20.glGetUniformLocation(program, constant$17()), SLOT_1);
                GL20.glUniform1i(GL20.glGetUniformLocation(program, constant$18()), SLOT_2);
                GL20.glUniform1i(GL20.glGetUniformLocation(program, constant$19()), SLOT_3);
                GL20.glUniform1i(GL20.glGetUniformLocation(program, constant$20()), SLOT_4);
                // The elapsed time is the nanosecond difference divided by the resolved constant
                // in cell 24.
                MrityuDemo.LOGGER.info(constant$21(), constant$22(), (System.nanoTime() - start) / constant$23());
            }
            vao = GL30.glGenVertexArrays();
            sampler0 = createSampler(GL11.GL_LINEAR_MIPMAP_LINEAR, GL11.GL_LINEAR);
            sampler1 = createSampler(GL11.GL_LINEAR, GL11.GL_LINEAR);
            return true;
        } catch (Exception e) {
            // Checked exceptions such as the IOException from readResource are wrapped so fail
            // receives a RuntimeException.
            RuntimeException runtime = e instanceof RuntimeException re
                    ? re : new IllegalStateException(e.getMessage(), e);
            fail(runtime);
            return false;
        } finally {
            guard.restore();
        }
    }

    private static int createSampler(int minFilter, int magFilter) {
        int sampler = GL33.glGenSamplers();
        GL33.glSamplerParameteri(sampler, GL11.GL_TEXTURE_MIN_FILTER, minFilter);
        GL33.glSamplerParameteri(sampler, GL11.GL_TEXTURE_MAG_FILTER, magFilter);
        GL33.glSamplerParameteri(sampler, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GL33.glSamplerParameteri(sampler, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        return sampler;
    }

    /**
     * Compiles both stages, binds fragment outputs 0 and 1, and links. The shaders are deleted in
     * finally either way, and the program is deleted there unless it was returned.
     */
    private static int linkProgram() throws IOException {
        int vertex = 0;
        int fragment = 0;
        int created = 0;
        try {
            vertex = compileShader(GL20.GL_VERTEX_SHADER, readResource(constant$24()), constant$25());
            fragment = compileShader(GL20.GL_FRAGMENT_SHADER, readResource(constant$26()), constant$27());
            created = GL20.glCreateProgram();
            GL20.glAttachShader(created, vertex);
            GL20.glAttachShader(created, fragment);
            // Fragment data locations only take effect at link time, so they must be bound before
            // glLinkProgram.
            GL30.glBindFragDataLocation(created, 0, constant$28());
            GL30.glBindFragDataLocation(created, 1, constant$29());
            GL20.glLinkProgram(created);
            boolean linked = GL20.glGetProgrami(created, GL20.GL_LINK_STATUS) != 0;
            String log = GL20.glGetProgramInfoLog(created, 32768);
            GL20.glDetachShader(created, vertex);
            GL20.glDetachShader(created, fragment);
            if (!linked) {
                throw new IllegalStateException(constant$30() + log);
            }
            // created is cleared before returning so the finally block does not delete the program
            // being handed back.
            int out = created;
            created = 0;
            return out;
        } finally {
            if (vertex != 0) GL20.glDeleteShader(vertex);
            if (fragment != 0) GL20.glDeleteShader(fragment);
            if (created != 0) GL20.glDeleteProgram(created);
        }
    }

    /**
     * Builds a resource id from a resolved namespace and a resolved path prefix plus the name; a
     * missing resource becomes an IOException.
     */
    private static String readResource(String name) throws IOException {
        Identifier id = Identifier.fromNamespaceAndPath(constant$31(), constant$32() + name);
        Resource resource = Minecraft.getInstance().getResourceManager().getResource(id)
                .orElseThrow(() -> new IOException(constant$33() + id));
        try (InputStream stream = resource.open()) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static int compileShader(int type, String source, String sourceName) {
        int shader = GL20.glCreateShader(type);
        GL20.glShaderSource(shader, source);
        GL20.glCompileShader(shader);
        // On failure the shader is deleted here before throwing, because the caller's variable is
        // never assigned and its finally could not delete it.
        if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == 0) {
            String log = GL20.glGetShaderInfoLog(shader, 32768);
            GL20.glDeleteShader(shader);
            throw new IllegalStateException(sourceName + constant$34() + log);
        }
        return shader;
    }

    /**
     * Only the first failure is logged and reported; it disables the effect, and later failures
     * return at once.
     */
    private static void fail(RuntimeException e) {
        if (disabled) {
            return;
        }
        disabled = true;
        MrityuDemo.LOGGER.error(constant$35(), String.valueOf(e));
        EffectProblems.report(constant$36(), constant$37(), String.valueOf(e.getMessage()));
    }

    /**
     * Standard cubic smoothstep on the clamped input: 0.25 gives 0.15625, 0.5 gives 0.5, and
     * values outside [0, 1] give 0 or 1.
     */
    private static float smoothstep(float value) {
        float x = Mth.clamp(value, 0.0F, 1.0F);
        return x * x * (3.0F - 2.0F * x);
    }

    // Decodes an encoded constant into a string, int or long, keyed by the calling class and name.
    private static Object ir(MethodHandles.Lookup lookup, String name, Class<?> type, String encoded) {
        // The seed comes from the calling class name and the requested name; each char is XORed
        // with the upper bits of a linear congruential state stepped once per char. A long packs
        // the first four chars and an int the first two, 16 bits each.
        int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x861027d0;
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            seed = seed * 1103515245 + 12345;
            chars[index] ^= seed >>> 16;
        }
        if (type == long.class) {
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
        }
        if (type == int.class) {
            return chars[0] << 16 | chars[1];
        }
        return new String(chars).intern();
    }

    // Resolves a constant once through the decoder and caches the result or the failure in its cell.
    private static Object link(int cell, Class<?> type, String name, String encoded) {
        // A cell holds either the value or the error, so every later call returns the same object
        // or throws the same error again.
        Linkage$ linked = Linkage$.cells.get(cell);
        if (linked == null) {
            try {
                linked = Linkage$.keep(cell,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), name, type, encoded), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(cell, null, error);
            }
        }
        return linked.get();
    }

    private static MethodHandle handle$0() {
        // Cell 1 holds this handle, which is why the constant accessors use cell 0 and cells 2 to
        // 38.
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1, MethodHandles.lookup().findStatic(IlllI.class, "", type$0()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType type$0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        // Shape of the decoder: lookup, name, type and encoded text in, Object out, matching the
        // parameters of ir.
        return MethodType.methodType(Object.class, parameters);
    }

    private static String constant$0() {
        return (String) link(0, String.class, "", "");
    }

    private static long constant$1() {
        return (long) link(2, long.class, "", "");
    }

    private static String constant$2() {
        return (String) link(3, String.class, "", "");
    }

    private static String constant$3() {
        return (String) link(4, String.class, "", "");
    }

    private static String constant$4() {
        return (String) link(5, String.class, "", "");
    }

    private static String constant$5() {
        return (String) link(6, String.class, "", "");
    }

    private static String constant$6() {
        return (String) link(7, String.class, "", "");
    }

    private static String constant$7() {
        return (String) link(8, String.class, "", "");
    }

    private static String constant$8() {
        return (String) link(9, String.class, "", "");
    }

    private static String constant$9() {
        return (String) link(10, String.class, "", "");
    }

    private static String constant$10() {
        return (String) link(11, String.class, "", "");
    }

    private static String constant$11() {
        return (String) link(12, String.class, "", "");
    }

    private static String constant$12() {
        return (String) link(13, String.class, "", "");
    }

    private static String constant$13() {
        return (String) link(14, String.class, "", "");
    }

    private static String constant$14() {
        return (String) link(15, String.class, "", "");
    }

    private static String constant$15() {
        return (String) link(16, String.class, "", "");
    }

    private static String constant$16() {
        return (String) link(17, String.class, "", "");
    }

    private static String constant$17() {
        return (String) link(18, String.class, "", "");
    }

    private static String constant$18() {
        return (String) link(19, String.class, "", "");
    }

    private static String constant$19() {
        return (String) link(20, String.class, "", "");
    }

    private static String constant$20() {
        return (String) link(21, String.class, "", "");
    }

    private static String constant$21() {
        return (String) link(22, String.class, "", "");
    }

    private static String constant$22() {
        return (String) link(23, String.class, "", "");
    }

    private static long constant$23() {
        return (long) link(24, long.class, "", "");
    }

    private static String constant$24() {
        return (String) link(25, String.class, "", "");
    }

    private static String constant$25() {
        return (String) link(26, String.class, "", "");
    }

    private static String constant$26() {
        return (String) link(27, String.class, "", "");
    }

    private static String constant$27() {
        return (String) link(28, String.class, "", "");
    }

    private static String constant$28() {
        return (String) link(29, String.class, "", "");
    }

    private static String constant$29() {
        return (String) link(30, String.class, "", "");
    }

    private static String constant$30() {
        return (String) link(31, String.class, "", "");
    }

    private static String constant$31() {
        return (String) link(32, String.class, "", "");
    }

    private static String constant$32() {
        return (String) link(33, String.class, "", "");
    }

    private static String constant$33() {
        return (String) link(34, String.class, "", "");
    }

    private static String constant$34() {
        return (String) link(35, String.class, "", "");
    }

    private static String constant$35() {
        return (String) link(36, String.class, "", "");
    }

    private static String constant$36() {
        return (String) link(37, String.class, "", "");
    }

    private static String constant$37() {
        return (String) link(38, String.class, "", "");
    }

    private static final class Linkage$ {
        /**
         * One cell per resolved constant plus the handle; 39 covers indices 0 to 38.
         */
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(39);
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer fill a cell; every racing caller gets the
         * stored entry back, so all of them see the same result.
         */
        static Linkage$ keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage$(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs a bootstrap handle and accepts only a CallSite whose target type equals the third
         * argument; Errors pass through and other throwables become BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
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
         * Checks that the bootstrap takes at least two parameters with a Lookup first, then passes
         * the result through an identity handle for the requested type, which fails if the value
         * does not match that type.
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
         * Turns a reflective exception into the matching LinkageError subclass; a LinkageError
         * cause is returned as it is, and at most one of the instanceof checks can match.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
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

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
