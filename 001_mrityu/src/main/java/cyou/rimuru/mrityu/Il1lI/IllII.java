/*
 * Runs a staged GPU effect driven by a float distance that callers pass in each frame. start
 * builds an IlllI state. tick advances that state, copies its quad, height and block arrays into
 * integer and float textures in row batches, and later watches coverage to end the effect. collect
 * draws the quads into an off-screen MeshTarget and queues a PostPass that samples that target.
 * All state is static and is meant for the render thread; a failure sets disabled, after which
 * tick, collect and ensureProgram do nothing.
 */
package cyou.rimuru.mrityu.Il1lI;

import com.mojang.blaze3d.systems.RenderSystem;

import cyou.rimuru.mrityu.MrityuDemo;
import cyou.rimuru.mrityu.client.mixin.port.LightTextureAccess;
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

import net.minecraft.class_1059;
import net.minecraft.class_243;
import net.minecraft.class_276;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_638;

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

public final class IllII {
    private IllII() {}

    /**
     * Resolved during class initialisation through cell 0; if that linkage fails, the stored error
     * is rethrown here and class initialisation fails.
     */
    static final String NAME = constant$0();

    /**
     * From this distance upward tick calls do__2 rather than if__2 on the state and uploads all
     * remaining texture rows in one go instead of in batches.
     */
    private static final float START_DIST = 258f;
    /**
     * MIN_DIST and MAX_DIST bound the half-open window [140, 244) in which collect runs the
     * one-time warm-up draw.
     */
    private static final float MIN_DIST = 140f;
    private static final float MAX_DIST = 244f;
    /**
     * PAD_DIST is not read anywhere in this class.
     */
    private static final float PAD_DIST = 80f;
    /**
     * Reaching this distance in tick calls disable, which frees the GPU resources and marks the
     * effect finished.
     */
    private static final float DISABLE_DIST = 536f;
    /**
     * Upper bound in pixels for the off-screen target; ensureTarget scales larger framebuffers
     * down to this area and keeps the aspect ratio.
     */
    private static final double MAX_AREA = 2_300_000d;

    /**
     * PEAK and PEAK_SPAN drive strEnd in collect, which falls linearly to zero between distance
     * 401 and 455.
     */
    private static final float PEAK = 401f;
    private static final float PEAK_SPAN = 54f;
    /**
     * PEAK_LEAD shifts the rise of the peak factor 3 units ahead of PEAK, and RISE_SPAN makes it
     * last 5 units, so the rise runs from 398 to 403.
     */
    private static final float PEAK_LEAD = 3f;
    private static final float RISE_SPAN = 5f;
    /**
     * The peak factor fades out from 456 to 464, and tick begins tracking coverage once this
     * distance is reached.
     */
    private static final float END_DIST = 456f;
    private static final float END_SPAN = 8f;

    /**
     * Sent unchanged as the third component of the first f4 uniform in collect.
     */
    private static final float SHADE = 0.55f;

    /**
     * Row width, in texels, of the RGBA32UI quad texture; each quad takes 3 texels, so one row
     * holds 682 whole quads plus part of the next.
     */
    private static final int TEX_WIDTH = 2048;
    /**
     * HEIGHT_WIDTH and BLOCK_WIDTH are the fixed row widths of the two RGBA32F data textures;
     * allocate derives only their row counts.
     */
    private static final int HEIGHT_WIDTH = 1024;
    private static final int BLOCK_WIDTH = 256;
    /**
     * Components per texel, used to turn texel counts into int counts in the staging buffer.
     */
    private static final int CHANNELS = 4;
    /**
     * Largest number of rows sent in one glTexSubImage2D call, and also the row capacity of
     * indexBuffer.
     */
    private static final int UPLOAD_ROWS = 64;

    // إنهاء التأثير: بعد بلوغ التغطية حدّها يُنتظر اكتمال رسم التضاريس إطارين متتاليين.
    private static final float NEAR_DIST = 261f;
    /**
     * State.do__4 must reach this value before trackCoverage records nearDistance; NEAR_DIST is
     * also the lowest distance at which isActive can be true and collect draws.
     */
    private static final float MIN_COVERAGE = 0.90f;
    /**
     * Number of consecutive qualifying ticks required before trackCoverage calls disable; any tick
     * that fails the check resets the count to zero.
     */
    private static final int NEAR_STABLE = 2;

    /**
     * A single 16-float buffer reused for every matrix upload; it is not synchronised, so only one
     * thread may use it.
     */
    private static final FloatBuffer matrixBuffer = BufferUtils.createFloatBuffer(16);

    /**
     * Null means no effect is running; reset clears it, while disable keeps it so that a later
     * world change can still be detected.
     */
    private static IlllI state;
    /**
     * Set far below NEAR_DIST so that isActive stays false until the first tick records a real
     * distance.
     */
    private static float lastDistance = -1_000_000_000f;
    private static boolean ready;
    /**
     * Set before the warm-up draw runs, so prime is attempted at most once per start even when it
     * fails.
     */
    private static boolean primed;
    private static boolean finished;
    /**
     * Ensures state.do__3 receives constant$1 only once per start.
     */
    private static boolean requested;
    /**
     * NaN means coverage has not yet reached MIN_COVERAGE; afterwards it holds the distance at
     * which it did.
     */
    private static float nearDistance = Float.NaN;
    private static int nearFrames;

    /**
     * Block origin copied from the state in allocate; uploadUniforms sends it relative to the
     * camera so the shader works with small offsets.
     */
    private static int originX;
    private static int originY;
    private static int originZ;
    private static int quadCount;
    /**
     * bufferRows is the height of the quad texture, and uploadedRows counts how many of its rows
     * have been sent; ready becomes true when they are equal.
     */
    private static int bufferRows;
    private static int uploadedRows;

    /**
     * Copied from state.do__13 in allocate and used to scale the post-pass uniforms.
     */
    private static float strength;
    /**
     * Vertical bounds copied in allocate; collect sends them relative to the camera as minAlt and
     * maxAlt.
     */
    private static int minY;
    private static int maxY;
    /**
     * Taken from ll111.do__3 in start; collect sends its offset from the current camera.
     */
    private static class_243 cameraPos = class_243.field_1353;

    /**
     * Staging buffer of UPLOAD_ROWS × TEX_WIDTH × CHANNELS = 524,288 ints, reused for each chunk
     * and dropped once the upload completes or the effect resets.
     */
    private static IntBuffer indexBuffer;

    /**
     * GL object names; 0 means not created. release zeroes them and deletes the old objects, and
     * ensureProgram and allocate recreate them when needed.
     */
    private static int program;
    /**
     * Set only by fail, and cleared nowhere in this class, so one failure turns the effect off for
     * the rest of the session.
     */
    private static boolean disabled;
    private static int matrixLoc;
    private static int originLoc;
    private static int strengthLoc;
    private static int sizeLoc;
    private static int vao;
    private static int mipSampler;
    private static int linearSampler;
    private static int indexTex;
    private static int dataTexA;
    private static int dataTexB;

    /**
     * Off-screen target that the quads are drawn into; ensureTarget creates it lazily and resizes
     * it every frame.
     */
    private static MeshTarget target;

    /**
     * Calls reset first, so any previous state and all GPU resources, including the program, are
     * released before the new state is built.
     */
    public static void start(class_638 world, int packetIndex) {
        reset();
        state = new IlllI(world, packetIndex);
        cameraPos = ll111.do__3(packetIndex);
        lastDistance = -1_000_000_000f;
        ready = false;
        primed = false;
        finished = false;
        requested = false;
        nearDistance = Float.NaN;
        nearFrames = 0;
    }

    /**
     * True only after the upload has finished, while quads exist, the effect has not ended, and
     * the last tick reported a distance of at least NEAR_DIST (261).
     */
    public static boolean isActive() {
        return state != null && ready && !finished && quadCount > 0 && lastDistance >= NEAR_DIST;
    }

    /**
     * Must run each frame before collect. It records the distance, resets on a world change, calls
     * disable at DISABLE_DIST, feeds the state until do_ reports true, uploads textures on the
     * render thread, and finally tracks coverage.
     */
    public static void tick(class_638 world, float distance) {
        IlllI current = state;
        if (current == null || disabled) {
            return;
        }
        // Recorded before the early returns below, so isActive always reflects the latest tick
        // that got past the null and disabled check.
        lastDistance = distance;
        // Compared by reference; a different world object resets everything, even after the effect
        // has finished.
        if (world != current.do__3) {
            reset();
            return;
        }
        if (finished) {
            return;
        }
        if (distance >= DISABLE_DIST) {
            disable();
            return;
        }
        // These steps repeat on each tick until current.do_() returns true; if current.if_()
        // returns true first, the effect is reset instead.
        if (!current.do_()) {
            if (current.if_()) {
                reset();
                return;
            }
            if (distance >= START_DIST) {
                current.do__2();
                if (!requested) {
                    requested = true;
                    current.do__3(constant$1());
                }
            } else {
                current.if__2();
            }
            // Checked again because the calls above can change the result within the same tick.
            if (!current.do_()) {
                return;
            }
        }
        if (!ready) {
            // GL calls need the render thread; a tick from another thread skips the upload, and a
            // later tick retries it.
            if (RenderSystem.isOnRenderThread()) {
                upload(current, distance >= START_DIST);
            }
            return;
        }
        // Coverage is only checked once the upload has finished and the distance has reached
        // END_DIST (456).
        if (distance >= END_DIST) {
            trackCoverage(world, distance);
        }
    }

    /**
     * Adds at most one PostPass per call. It runs the warm-up draw once inside the MIN_DIST
     * window, then needs ready, at least one quad and a distance of at least NEAR_DIST, and draws
     * the mesh before queueing the pass that reads the target's textures.
     */
    public static void collect(IIII1 context, float distance, List<PostPass> list) {
        if (state == null || disabled || finished) {
            return;
        }
        class_310 client = context.do__2();
        if (!primed && distance >= MIN_DIST && distance < MAX_DIST) {
            prime(client);
        }
        if (!ready || quadCount <= 0 || distance < NEAR_DIST) {
            return;
        }
        class_243 camera = context.do__4();
        // If the mesh draw fails or a texture id is missing, no pass is queued for this frame.
        if (!draw(client, camera, distance)) {
            return;
        }

        // Captured in final locals because the uniforms lambda runs later, when the PostPass
        // executes, and must not see later changes to the static fields.
        final int colorId = target.colorId();
        final int distId = target.distId();
        final float localStr = strength;
        // Only the lower end is clamped. At distance 428 the factor is 1 − 27/54 = 0.5, so strEnd
        // is half of strength; below 401 the factor is above 1, and at 455 or more it is 0.
        final float strEnd = localStr * Math.max(1f - (distance - PEAK) / PEAK_SPAN, 0f);
        // The first smoothstep rises over 398 to 403, and the second removes the value over 456 to
        // 464. For example, at 400.5 the input is 2.5/5 = 0.5, giving 0.5; at 460 it is 1 −
        // smoothstep(0.5) = 0.5.
        final float peak = smoothstep((distance - PEAK + PEAK_LEAD) / RISE_SPAN)
                * (1f - smoothstep((distance - END_DIST) / END_SPAN));

        final float camX = (float) (cameraPos.field_1352 - camera.field_1352);
        final float camY = (float) (cameraPos.field_1351 - camera.field_1351);
        final float camZ = (float) (cameraPos.field_1350 - camera.field_1350);
        // The region array is read as minX, minZ, maxX, maxZ in block coordinates; adding 1 to the
        // maxima moves them to the far face of the last block before the camera offset is
        // subtracted.
        int[] region = ll111.do__11();
        final float minX = (float) (region[0] - camera.field_1352);
        final float minZ = (float) (region[1] - camera.field_1350);
        final float maxX = (float) (region[2] + 1 - camera.field_1352);
        final float maxZ = (float) (region[3] + 1 - camera.field_1350);
        final float minAlt = (float) (minY - camera.field_1351);
        final float maxAlt = (float) (maxY - camera.field_1351);

        list.add(new PostPass(
                constant$2(),
                uniforms -> {
                    uniforms.glTexture(constant$3(), colorId);
                    uniforms.glTexture(constant$4(), distId);
                    uniforms.f4(constant$5(), strEnd, peak, SHADE, localStr);
                    uniforms.f4(constant$6(), camX, camY, camZ, 0f);
                    uniforms.f4(constant$7(), minX, minZ, maxX, maxZ);
                    uniforms.f4(constant$8(), minAlt, maxAlt, 0f, 0f);
                }
        ));
    }

    /**
     * Releases everything, including the shader program, and calls for_ on the old state. It
     * leaves disabled and primed unchanged; start clears primed and the other per-run flags.
     */
    public static void reset() {
        IlllI current = state;
        state = null;
        if (current != null) {
            current.for_();
        }
        ready = false;
        finished = false;
        quadCount = 0;
        indexBuffer = null;
        release(true);
    }

    /**
     * Unlike reset, it keeps the program for reuse and keeps the state reference. Setting finished
     * makes tick and collect return early until start or a world-change reset.
     */
    private static void disable() {
        if (state != null) {
            state.for_();
        }
        finished = true;
        ready = false;
        quadCount = 0;
        indexBuffer = null;
        release(false);
    }

    /**
     * Runs in two phases. The first waits until state.do__4 reaches MIN_COVERAGE and records that
     * distance. The second waits until the distance is at least 1 past it, then counts ticks where
     * field_1769.method_3281() is true. For example, if coverage is reached at 470, then from 471
     * onward two true results in a row end the effect.
     */
    private static void trackCoverage(class_638 world, float distance) {
        if (Float.isNaN(nearDistance)) {
            if (state.do__4(world) >= MIN_COVERAGE) {
                nearDistance = distance;
            }
            return;
        }
        // A distance that has not yet moved a full unit past nearDistance returns without touching
        // nearFrames.
        if (distance < nearDistance + 1f) {
            return;
        }
        if (class_310.method_1551().field_1769.method_3281()) {
            if (++nearFrames >= NEAR_STABLE) {
                disable();
            }
        } else {
            nearFrames = 0;
        }
    }

    /**
     * Returns true only when the quads were actually drawn into the target, which is the condition
     * collect needs before it queues the pass.
     */
    private static boolean draw(class_310 client, class_243 camera, float distance) {
        if (!ensureProgram() || !ensureTarget(client)) {
            return false;
        }
        int colorId = getColorId(client);
        int distId = getDistId(client);
        // 0 is the fallback id from the two getters when their lookup throws, so drawing is
        // skipped.
        if (colorId == 0 || distId == 0) {
            return false;
        }
        // Product of the two matrices supplied by IIIlI, sent to the shader unchanged.
        Matrix4f matrix = new Matrix4f(IIIlI.if__2()).mul(IIIlI.do__11());
        // The Guard returned by bind is closed by try-with-resources, even when the draw throws.
        try (MeshTarget.Guard ignored = target.bind(0.0f, 0.0f, 0.0f, 0.0f)) {
            uploadUniforms(matrix, camera, distance, colorId, distId);
            // Six vertices per quad, drawn as two triangles. No vertex buffer is attached to vao
            // in this class, so the vertex data has to come from the textures bound in
            // uploadUniforms.
            GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, quadCount * 6);
            return true;
        } catch (RuntimeException exception) {
            fail(exception);
            return false;
        }
    }

    /**
     * Issues one 6-vertex draw with the same program, textures and target, so shader compilation
     * and target setup happen before the effect is visible. It passes −1,000,000 as the distance
     * uniform.
     */
    private static void prime(class_310 client) {
        primed = true;
        if (!ensureProgram() || !ensureTarget(client)) {
            return;
        }
        Matrix4f matrix = new Matrix4f(IIIlI.if__2()).mul(IIIlI.do__11());
        try (MeshTarget.Guard ignored = target.bind(0.0f, 0.0f, 0.0f, 0.0f)) {
            uploadUniforms(matrix, IIIlI.do__15(), -1_000_000.0f, getColorId(client), getDistId(client));
            GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 6);
        } catch (RuntimeException exception) {
            fail(exception);
        }
    }

    /**
     * Shared setup for draw and prime. The texture units 0–4 used here must match the sampler
     * uniforms set to 0–4 in ensureProgram.
     */
    private static void uploadUniforms(Matrix4f matrix, class_243 camera, float distance, int colorId, int distId) {
        GL20.glUseProgram(program);
        GL30.glBindVertexArray(vao);
        // Sampler 0 leaves the data textures with their own nearest-filter parameters, while the
        // color and dist textures get the mipmapped and linear sampler objects.
        bindTexture(0, indexTex, 0);
        bindTexture(1, dataTexA, 0);
        bindTexture(2, dataTexB, 0);
        bindTexture(3, colorId, mipSampler);
        bindTexture(4, distId, linearSampler);
        // Restores unit 0 as the active unit, which later texture binds in this class expect.
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        matrixBuffer.clear();
        matrix.get(matrixBuffer);
        GL20.glUniformMatrix4fv(matrixLoc, false, matrixBuffer);
        // The origin is sent relative to the camera in double precision before narrowing to float,
        // so large world coordinates do not lose precision on the GPU.
        GL20.glUniform3f(originLoc, (float) (originX - camera.field_1352), (float) (originY - camera.field_1351), (float) (originZ - camera.field_1350));
        // The uniform at strengthLoc receives the distance, not the strength field; strength is
        // only used by the post pass.
        GL20.glUniform1f(strengthLoc, distance);
        GL20.glUniform2f(sizeLoc, 30.0f, 40.0f);
    }

    /**
     * Binding sampler 0 removes any sampler object from the unit, so the texture's own parameters
     * apply.
     */
    private static void bindTexture(int unit, int texture, int sampler) {
        GL13.glActiveTexture(GL13.GL_TEXTURE0 + unit);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
        GL33.glBindSampler(unit, sampler);
    }

    /**
     * Resizes the target to the framebuffer, scaled by sqrt(MAX_AREA / area) with a cap at 1. For
     * example, 2560×1440 (3,686,400 px) gives a scale of about 0.790, so 2022×1137; 1920×1080
     * stays at full size. Width and height are each at least 1.
     */
    private static boolean ensureTarget(class_310 client) {
        class_276 framebuffer = client.method_1522();
        double scale = Math.min(1.0, Math.sqrt(MAX_AREA / Math.max(1d, (double) framebuffer.field_1482 * framebuffer.field_1481)));
        int width = Math.max(1, (int) Math.round(framebuffer.field_1482 * scale));
        int height = Math.max(1, (int) Math.round(framebuffer.field_1481 * scale));
        // The Guard captures GL state before creating or resizing the target and restores it in
        // finally, whether that succeeds or fails.
        MeshTarget.Guard guard = MeshTarget.Guard.capture();
        try {
            if (target == null) {
                target = MeshTarget.world(constant$9());
            }
            target.fit(width, height);
            return true;
        } catch (RuntimeException exception) {
            fail(exception);
            return false;
        } finally {
            guard.restore();
        }
    }

    /**
     * Returns the GL id of the texture registered under class_1059.field_5275, or 0 if the lookup
     * throws.
     */
    private static int getColorId(class_310 client) {
        try {
            return client.method_1531().method_4619(class_1059.field_5275).method_4624();
        } catch (RuntimeException exception) {
            return 0;
        }
    }

    /**
     * Reaches the light texture through the LightTextureAccess mixin accessor and returns its GL
     * id, or 0 if any step throws.
     */
    private static int getDistId(class_310 client) {
        try {
            return ((LightTextureAccess) client.field_1773.method_22974()).mrityu$texture().method_4624();
        } catch (RuntimeException exception) {
            return 0;
        }
    }

    // رفع بدفعات صغيرة من الصفوف.
    private static void upload(IlllI state, boolean uploadAll) {
        // Resets pixel-unpack state and unbinds any pixel unpack buffer so glTexSubImage2D reads
        // tightly packed rows from client memory, then restores the previous values in finally.
        // Textures are allocated on the first call; later calls only send rows.
        MeshTarget.Guard guard = MeshTarget.Guard.capture();
        int oldAlign = GL11.glGetInteger(GL11.GL_UNPACK_ALIGNMENT);
        int oldRowLength = GL11.glGetInteger(GL11.GL_UNPACK_ROW_LENGTH);
        int oldSkipRows = GL11.glGetInteger(GL11.GL_UNPACK_SKIP_ROWS);
        int oldSkipPixels = GL11.glGetInteger(GL11.GL_UNPACK_SKIP_PIXELS);
        int oldUnpackBuffer = GL11.glGetInteger(GL21.GL_PIXEL_UNPACK_BUFFER_BINDING);
        try {
            GL15.glBindBuffer(GL21.GL_PIXEL_UNPACK_BUFFER, 0);
            GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 4);
            GL11.glPixelStorei(GL11.GL_UNPACK_ROW_LENGTH, 0);
            GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_ROWS, 0);
            GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_PIXELS, 0);
            GL13.glActiveTexture(GL13.GL_TEXTURE0);
            if (indexTex == 0) {
                allocate(state);
            }
            // In batch mode, 150 rows take three ticks of 64, 64 and 22 rows; with uploadAll,
            // every remaining row goes out in this call, still split into chunks of 64.
            int rows = uploadAll ? bufferRows - uploadedRows : Math.min(UPLOAD_ROWS, bufferRows - uploadedRows);
            while (rows > 0) {
                int chunk = Math.min(rows, UPLOAD_ROWS);
                uploadChunk(state, uploadedRows, chunk);
                uploadedRows += chunk;
                rows -= chunk;
            }
            // Once every row is sent, the staging buffer is dropped and state.int__2 is called,
            // which happens only once per allocation.
            if (uploadedRows >= bufferRows) {
                ready = true;
                indexBuffer = null;
                state.int__2();
            }
        } catch (RuntimeException exception) {
            fail(exception);
        } finally {
            GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, oldAlign);
            GL11.glPixelStorei(GL11.GL_UNPACK_ROW_LENGTH, oldRowLength);
            GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_ROWS, oldSkipRows);
            GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_PIXELS, oldSkipPixels);
            GL15.glBindBuffer(GL21.GL_PIXEL_UNPACK_BUFFER, oldUnpackBuffer);
            guard.restore();
        }
    }

    /**
     * Fixes the texture layout. Each quad takes 3 RGBA32UI texels, so 100,000 quads need
     * ceil(300,000 / 2048) = 147 rows. Height entries take 4 texels each at width 1024, and block
     * entries take 1 texel each at width 256. It throws if any row count exceeds
     * GL_MAX_TEXTURE_SIZE.
     */
    private static void allocate(IlllI state) {
        int maxTexSize = GL11.glGetInteger(GL11.GL_MAX_TEXTURE_SIZE);
        quadCount = state.goto__2;
        bufferRows = Math.max(1, (quadCount * 3 + TEX_WIDTH - 1) / TEX_WIDTH);
        int heightRows = Math.max(1, (state.long_ * 4 + HEIGHT_WIDTH - 1) / HEIGHT_WIDTH);
        int blockRows = Math.max(1, (state.null_ + BLOCK_WIDTH - 1) / BLOCK_WIDTH);
        // Only row counts are checked, since the widths are fixed; the exception reaches upload's
        // catch and disables the effect.
        if (bufferRows > maxTexSize || heightRows > maxTexSize || blockRows > maxTexSize) {
            throw new IllegalStateException(constant$11() + quadCount + constant$10());
        }

        originX = state.do__5.if_;
        originY = state.do__5.for_;
        originZ = state.do__5.int_;
        strength = (float) state.do__13;
        minY = state.else_;
        maxY = state.enum_;

        // Allocating restarts the row counter, so the quad data is always sent from row 0 into
        // freshly created storage.
        uploadedRows = 0;
        indexTex = createTexture(GL30.GL_RGBA32UI, GL30.GL_RGBA_INTEGER, GL11.GL_UNSIGNED_INT, TEX_WIDTH, bufferRows);
        dataTexA = createTexture(GL30.GL_RGBA32F, GL11.GL_RGBA, GL11.GL_FLOAT, HEIGHT_WIDTH, heightRows);
        dataTexB = createTexture(GL30.GL_RGBA32F, GL11.GL_RGBA, GL11.GL_FLOAT, BLOCK_WIDTH, blockRows);
        // long_ × 16 floats means 4 RGBA texels per height entry, and null_ × 4 floats means one
        // texel per block entry, matching the row counts computed above.
        uploadFloats(dataTexA, state.do__12, state.long_ * 16, HEIGHT_WIDTH, heightRows);
        uploadFloats(dataTexB, state.if__6, state.null_ * 4, BLOCK_WIDTH, blockRows);

        indexBuffer = BufferUtils.createIntBuffer(UPLOAD_ROWS * TEX_WIDTH * CHANNELS);
    }

    /**
     * Uses nearest filtering, clamping and a max level of 0 so the texture is complete without
     * mipmaps, which integer formats need. A null data pointer only reserves storage.
     */
    private static int createTexture(int internalFormat, int format, int type, int width, int height) {
        int texture = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL12.GL_TEXTURE_MAX_LEVEL, 0);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, internalFormat, width, height, 0, format, type, 0L);
        return texture;
    }

    /**
     * The buffer covers the whole texture. At most count floats are copied, fewer if the array is
     * shorter, and the rest of the direct buffer stays zero.
     */
    private static void uploadFloats(int texture, float[] data, int count, int width, int rows) {
        FloatBuffer buffer = BufferUtils.createFloatBuffer(width * rows * 4);
        buffer.put(data, 0, Math.min(count, data.length));
        buffer.position(0);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
        GL11.glTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, width, rows, GL11.GL_RGBA, GL11.GL_FLOAT, buffer);
    }

    /**
     * Each row is 2048 × 4 = 8,192 ints, and the source holds quadCount × 12 ints. With 100,000
     * quads, row 146 starts at 1,196,032, so 3,968 ints are copied and 4,224 zeros pad the rest of
     * the row.
     */
    private static void uploadChunk(IlllI state, int startRow, int rows) {
        int stride = TEX_WIDTH * CHANNELS;
        int start = startRow * stride;
        // Math.max(0, …) keeps count from going negative when startRow is already past the end of
        // the quad data; the row is then all zeros.
        int count = Math.max(0, Math.min(rows * stride, quadCount * 12 - start));
        IntBuffer buffer = indexBuffer;
        buffer.clear();
        if (count > 0) {
            buffer.put(state.new__4, start, count);
        }
        while (buffer.position() < rows * stride) {
            buffer.put(0);
        }
        // flip sets the limit to exactly rows × stride ints, which is what glTexSubImage2D reads
        // for this chunk.
        buffer.flip();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, indexTex);
        GL11.glTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, startRow, TEX_WIDTH, rows, GL30.GL_RGBA_INTEGER, GL11.GL_UNSIGNED_INT, buffer);
    }

    /**
     * Copies every id into locals and zeroes the fields at once, so the next ensureProgram or
     * allocate starts fresh. The GL deletes then run immediately on the render thread or are
     * queued to the client otherwise.
     */
    private static void release(boolean deleteProgram) {
        final int[] textures = {indexTex, dataTexA, dataTexB};
        final int[] samplers = {mipSampler, linearSampler};
        final int oldVao = vao;
        // With false, the program name and its uniform locations stay valid, and ensureProgram
        // only recreates the VAO and samplers.
        final int oldProgram = deleteProgram ? program : 0;
        final MeshTarget oldTarget = target;

        indexTex = 0;
        dataTexA = 0;
        dataTexB = 0;
        mipSampler = 0;
        linearSampler = 0;
        vao = 0;
        target = null;
        if (deleteProgram) {
            program = 0;
        }

        Runnable delete = () -> {
            for (int texture : textures) {
                if (texture != 0) {
                    GL11.glDeleteTextures(texture);
                }
            }
            for (int sampler : samplers) {
                if (sampler != 0) {
                    GL33.glDeleteSamplers(sampler);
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

        // GL objects can only be deleted on the render thread; reset and disable can be reached
        // from other threads, hence the queued path.
        if (RenderSystem.isOnRenderThread()) {
            delete.run();
        } else {
            class_310.method_1551().execute(delete);
        }
    }

    /**
     * Returns false once disabled. It builds the program and sets its uniforms only when program
     * is 0; the VAO and the two samplers are created whenever vao is 0, which is the state left
     * after disable's release.
     */
    private static boolean ensureProgram() {
        if (disabled) {
            return false;
        }
        if (program != 0 && vao != 0) {
            return true;
        }
        long startedAt = System.nanoTime();
        MeshTarget.Guard guard = MeshTarget.Guard.capture();
        try {
            if (program == 0) {
                program = buildProgram();
                matrixLoc = GL20.glGetUniformLocation(program, constant$12());
                originLoc = GL20.glGetUniformLocation(program, constant$13());
                strengthLoc = GL20.glGetUniformLocation(program, constant$14());
                sizeLoc = GL20.glGetUniformLocation(program, constant$15());
                GL20.glUseProgram(program);
                // Assigns the five sampler uniforms to units 0–4, matching the bindings in
                // uploadUniforms; it needs glUseProgram first because glUniform1i acts on the
                // current program.
                GL20.glUniform1i(GL20.glGetUniformLocation(program, constant$16()), 0);
                GL20.glUniform1i(GL20.glGetUniformLocation(program, constant$17()), 1);
                GL20.glUniform1i(GL20.glGetUniformLocation(program, constant$18()), 2);
                GL20.glUniform1i(GL20.glGetUniformLocation(program, constant$19()), 3);
                GL20.glUniform1i(GL20.glGetUniformLocation(program, constant$20()), 4);
                // Logs how long the build took: the elapsed System.nanoTime difference divided by
                // constant$23().
                MrityuDemo.LOGGER.info(constant$21(),
                        new Object[]{constant$22(), (System.nanoTime() - startedAt) / constant$23()});
            }
            vao = GL30.glGenVertexArrays();
            mipSampler = createSampler(GL11.GL_LINEAR_MIPMAP_LINEAR, GL11.GL_LINEAR);
            linearSampler = createSampler(GL11.GL_LINEAR, GL11.GL_LINEAR);
            return true;
        } catch (Exception exception) {
            // Checked exceptions such as the IOException from readShader are wrapped so that fail,
            // which takes a RuntimeException, can record them.
            fail(exception instanceof RuntimeException rexc ? rexc : new IllegalStateException(exception.getMessage(), exception));
            return false;
        } finally {
            guard.restore();
        }
    }

    /**
     * Clamped to the edge on both axes; the two callers differ only in the minifying filter.
     */
    private static int createSampler(int minFilter, int magFilter) {
        int sampler = GL33.glGenSamplers();
        GL33.glSamplerParameteri(sampler, GL11.GL_TEXTURE_MIN_FILTER, minFilter);
        GL33.glSamplerParameteri(sampler, GL11.GL_TEXTURE_MAG_FILTER, magFilter);
        GL33.glSamplerParameteri(sampler, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GL33.glSamplerParameteri(sampler, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        return sampler;
    }

    /**
     * Fragment output locations 0 and 1 are bound before linking, because glBindFragDataLocation
     * only takes effect at link time. The finally block deletes both shaders, and deletes the
     * program unless it was handed to the caller.
     */
    private static int buildProgram() throws IOException {
        int vertex = 0;
        int fragment = 0;
        int linkedProgram = 0;
        try {
            vertex = compileShader(GL20.GL_VERTEX_SHADER, readShader(constant$24()), constant$25());
            fragment = compileShader(GL20.GL_FRAGMENT_SHADER, readShader(constant$26()), constant$27());
            linkedProgram = GL20.glCreateProgram();
            GL20.glAttachShader(linkedProgram, vertex);
            GL20.glAttachShader(linkedProgram, fragment);
            GL30.glBindFragDataLocation(linkedProgram, 0, constant$28());
            GL30.glBindFragDataLocation(linkedProgram, 1, constant$29());
            GL20.glLinkProgram(linkedProgram);
            boolean linked = GL20.glGetProgrami(linkedProgram, GL20.GL_LINK_STATUS) != GL11.GL_FALSE;
            // The log is read before the shaders are detached, so a link failure still reports it
            // in the exception.
            String log = GL20.glGetProgramInfoLog(linkedProgram, 32768);
            GL20.glDetachShader(linkedProgram, vertex);
            GL20.glDetachShader(linkedProgram, fragment);
            if (!linked) {
                throw new IllegalStateException(constant$30() + log);
            }
            // Zeroing linkedProgram stops the finally block from deleting the program being
            // returned.
            int finished = linkedProgram;
            linkedProgram = 0;
            return finished;
        } finally {
            if (vertex != 0) {
                GL20.glDeleteShader(vertex);
            }
            if (fragment != 0) {
                GL20.glDeleteShader(fragment);
            }
            if (linkedProgram != 0) {
                GL20.glDeleteProgram(linkedProgram);
            }
        }
    }

    /**
     * The resource is looked up through the client's resource manager; an absent resource becomes
     * an IOException, and the stream is closed after it is read as UTF-8.
     */
    private static String readShader(String path) throws IOException {
        class_2960 id = class_2960.method_60655(constant$31(), constant$32() + path);
        try (InputStream stream = class_310.method_1551().method_1478().method_14486(id)
                .orElseThrow(() -> new IOException(constant$33() + id))
                .method_14482()) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * A failed compile deletes the shader before throwing, so buildProgram's cleanup only has to
     * handle shaders that compiled.
     */
    private static int compileShader(int type, String source, String name) {
        int shader = GL20.glCreateShader(type);
        GL20.glShaderSource(shader, source);
        GL20.glCompileShader(shader);
        if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == GL11.GL_FALSE) {
            String log = GL20.glGetShaderInfoLog(shader, 32768);
            GL20.glDeleteShader(shader);
            throw new IllegalStateException(name + constant$34() + log);
        }
        return shader;
    }

    /**
     * Only the first failure is logged and reported; later calls return at once because disabled
     * is already set.
     */
    private static void fail(RuntimeException exception) {
        if (disabled) {
            return;
        }
        disabled = true;
        MrityuDemo.LOGGER.error(constant$35(), new Object[]{String.valueOf(exception)});
        EffectProblems.report(constant$36(), constant$37(), String.valueOf(exception.getMessage()));
    }

    /**
     * The input is clamped to [0, 1], then 3t² − 2t³ is applied; for example, 0.25 gives 0.0625 ×
     * 2.5 = 0.15625.
     */
    private static float smoothstep(float value) {
        float clamped = class_3532.method_15363(value, 0.0f, 1.0f);
        return clamped * clamped * (3.0f - 2.0f * clamped);
    }

    // فك ترميز الثوابت المخزّنة؛ المفتاح مشتق من اسم الصنف واسم الموضع.
    private static Object QPA(MethodHandles.Lookup lookup, String name, Class type, String data) {
        // The seed combines the lookup class name's hash and the name's hash. Each char is XORed
        // with the upper bits of a linear congruential state that advances once per char. A long
        // result is built from the first four chars and an int from the first two; anything else
        // becomes an interned String.
        int key = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x37b2b9f8;
        char[] chars = data.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            key = key * 1103515245 + 12345;
            chars[index] ^= key >>> 16;
        }
        if (type == long.class) {
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
        }
        if (type == int.class) {
            return chars[0] << 16 | chars[1];
        }
        return new String(chars).intern();
    }

    private static String constant$0() {
        // Each constant$N method follows the same pattern: read its cell, and on first use resolve
        // the value through Linkage$.constant with handle$0, caching either the result or the
        // LinkageError. Later calls return the cached value or rethrow the same error.
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage$.keep(0,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(0, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cached in cell 1. It looks up a static method on IllII with type$0's shape, the same shape
     * as QPA's parameters, and turns reflective failures into a LinkageError through
     * Linkage$.failure.
     */
    private static MethodHandle handle$0() {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1, MethodHandles.lookup().findStatic(IllII.class, "", type$0()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds the type (Lookup, String, Class, String) → Object that handle$0 searches for.
     */
    private static MethodType type$0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Resolved as a long and passed once per start to state.do__3 in tick.
     */
    private static long constant$1() {
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        return (long) linked.get();
    }

    private static String constant$2() {
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$3() {
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$4() {
        Linkage$ linked = Linkage$.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage$.keep(5,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(5, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$5() {
        Linkage$ linked = Linkage$.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage$.keep(6,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(6, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$6() {
        Linkage$ linked = Linkage$.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage$.keep(7,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(7, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$7() {
        Linkage$ linked = Linkage$.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage$.keep(8,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(8, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$8() {
        Linkage$ linked = Linkage$.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage$.keep(9,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(9, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$9() {
        Linkage$ linked = Linkage$.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage$.keep(10,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(10, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$10() {
        Linkage$ linked = Linkage$.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage$.keep(11,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(11, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$11() {
        Linkage$ linked = Linkage$.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage$.keep(12,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(12, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$12() {
        Linkage$ linked = Linkage$.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage$.keep(13,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(13, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$13() {
        Linkage$ linked = Linkage$.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage$.keep(14,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(14, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$14() {
        Linkage$ linked = Linkage$.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage$.keep(15,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(15, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$15() {
        Linkage$ linked = Linkage$.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage$.keep(16,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(16, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$16() {
        Linkage$ linked = Linkage$.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage$.keep(17,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(17, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$17() {
        Linkage$ linked = Linkage$.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage$.keep(18,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(18, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$18() {
        Linkage$ linked = Linkage$.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage$.keep(19,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(19, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$19() {
        Linkage$ linked = Linkage$.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage$.keep(20,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(20, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$20() {
        Linkage$ linked = Linkage$.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage$.keep(21,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(21, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$21() {
        Linkage$ linked = Linkage$.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage$.keep(22,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(22, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$22() {
        Linkage$ linked = Linkage$.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage$.keep(23,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(23, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Long divisor applied to the elapsed nanoseconds in ensureProgram's log message.
     */
    private static long constant$23() {
        Linkage$ linked = Linkage$.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage$.keep(24,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(24, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Vertex shader path, combined by readShader with constant$31 and constant$32 into a resource
     * id.
     */
    private static String constant$24() {
        Linkage$ linked = Linkage$.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage$.keep(25,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(25, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$25() {
        Linkage$ linked = Linkage$.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage$.keep(26,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(26, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$26() {
        Linkage$ linked = Linkage$.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage$.keep(27,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(27, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$27() {
        Linkage$ linked = Linkage$.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage$.keep(28,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(28, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$28() {
        Linkage$ linked = Linkage$.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage$.keep(29,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(29, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$29() {
        Linkage$ linked = Linkage$.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage$.keep(30,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(30, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$30() {
        Linkage$ linked = Linkage$.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage$.keep(31,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(31, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$31() {
        Linkage$ linked = Linkage$.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage$.keep(32,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(32, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$32() {
        Linkage$ linked = Linkage$.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage$.keep(33,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(33, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$33() {
        Linkage$ linked = Linkage$.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage$.keep(34,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(34, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$34() {
        Linkage$ linked = Linkage$.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage$.keep(35,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(35, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$35() {
        Linkage$ linked = Linkage$.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage$.keep(36,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(36, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$36() {
        Linkage$ linked = Linkage$.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage$.keep(37,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(37, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant$37() {
        Linkage$ linked = Linkage$.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage$.keep(38,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(38, null, error);
            }
        }
        return (String) linked.get();
    }

    // خلايا تحفظ نتيجة ربط كل ثابت أو الخطأ الناتج عنه.
    private static final class Linkage$ {
        /**
         * One slot for each of the 39 cached values: cell 0 for NAME, cell 1 for the method
         * handle, and cells 2–38 for constant$1 to constant$37.
         */
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(39);
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps whichever result is stored first, so threads racing to resolve the
         * same cell all end up with one shared value or error.
         */
        static Linkage$ keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage$(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is rethrown on every access rather than retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes a bootstrap handle and accepts the result only if it is a CallSite whose target
         * type equals arguments[2]. Errors pass through unchanged and other throwables become
         * BootstrapMethodError.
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
         * Requires a bootstrap with at least two parameters, the first a Lookup. Its result goes
         * through an identity handle of the requested class in arguments[2], which casts or
         * unboxes it to that type. Errors are rethrown as they are, and anything else is wrapped
         * in BootstrapMethodError.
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
         * A LinkageError cause is returned as it is. Otherwise the matching error type is chosen
         * (access, method, field, or IncompatibleClassChangeError by default), with the original
         * cause, or the exception itself, attached.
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

        /**
         * The unchecked cast to T lets a checked throwable be rethrown without being declared; the
         * method never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
