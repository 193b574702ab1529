/*
 * Prepares the inputs for screen-space post-processing passes that draw light and shadow over a
 * fixed block region of the overworld. When the world key from ChargeDisplay changes, setup reads
 * point sources and a light position from ShrineRoom, creates two single-channel textures and
 * uploads a per-cell mask. After that, do_ runs each frame: it streams block-light slices of the
 * region into a tiled atlas, projects each point to a screen rectangle, keeps the highest-scoring
 * points and registers passes with PostPasses, whose lambdas read the prepared uniforms. All state
 * lives in static fields with no locking, and GL work is wrapped in saveGlState and restoreGlState
 * so the caller's bindings are put back. Shader and uniform names come from constants resolved
 * lazily and cached in Linkage slots.
 */
package cyou.rimuru.mrityu.Il1lI;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.level.chunk.DataLayer;
import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.level.lighting.LayerLightEventListener;
import net.minecraft.core.SectionPos;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;

import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL15;

public final class Illll {

    private static final int UNIT = 1;
    private static final int TILE_COLUMNS = 10;
    private static final int TILE_ROWS = 9;
    /**
     * Region width in blocks along x: 10 * 10 + 3 = 103. The mask and each atlas tile are this
     * wide, so the atlas is 10 * 103 = 1030 texels wide.
     */
    private static final int GRID_WIDTH = TILE_COLUMNS * 10 + 3;
    /**
     * Region depth along z: 9 * 24 - 1 = 215. The atlas is 9 * 215 = 1935 texels tall, and pixels
     * holds 103 * 215 = 22145 bytes, exactly one tile.
     */
    private static final int GRID_DEPTH = TILE_ROWS * 24 - 1;
    /**
     * Number of y layers sampled upward from originY. Only 86 of the 90 atlas tiles are used, so
     * the last tile row holds just six slices (80 to 85).
     */
    private static final int SLICE_COUNT = 86;
    /**
     * Slices uploaded per frame until the atlas has been filled once; after that only one slice
     * per frame is refreshed. A fresh fill therefore takes ceil(86 / 12) = 8 frames, and a full
     * refresh cycle takes 86 frames.
     */
    private static final int SAMPLE_STEP = 12;
    /**
     * Extra blocks on every side, on all three axes, within which the camera still counts as
     * inside the region (see inBounds).
     */
    private static final double MARGIN = 8.0;
    /**
     * Cap on the point sources read in setup and the length, in vec4s, of the point arrays sent to
     * shaders. Entries past the first 32 of the list are dropped.
     */
    private static final int MAX_POINTS = 32;
    /**
     * Capacity of the descending-score candidate list built in computeShadowRects.
     */
    private static final int MAX_CANDIDATES = 32;
    private static final float FADE_SCALE = 120.0f;
    private static final float TINT_A = 3.0f / 20.0f;
    private static final float TINT_B = 8.0f / 25.0f;
    private static final float TINT_C = 1.0f / 50.0f;
    private static final float TINT_D = 3.0f / 25.0f;
    private static final float BLUR_A = 3.0f / 5.0f;
    private static final float BLUR_B = 3.0f / 5.0f;
    private static final float SHADOW_A = 0.005f;
    private static final float HALF = 0.5f;
    private static final float SHADOW_B = 0.3f;
    private static final float RIPPLE_A = 0.012f;
    private static final float RIPPLE_B = 3.0f / 25.0f;
    /**
     * Works out to 3 * 30 = 90 and is sent unscaled in uniform slot 12, while the other SPREAD
     * values are multiplied by the fade.
     */
    private static final float SPREAD_NEAR = 3.0f * 30.0f;
    private static final float SPREAD_FAR = 3.0f / 40.0f;
    private static final float SPREAD_MID = 11.0f / 200.0f;
    private static final float SPREAD_LOW = 3.0f / 100.0f;
    private static final float SPREAD_TINY = 0.00267f;
    private static final double OFFSET = 58.5;
    private static final float EDGE_A = 33.0f / 2.0f;
    private static final float EDGE_B = 37.0f / 2.0f;
    private static final float EDGE_C = 50.0f;
    private static final float EDGE_D = 7.0f / 20.0f;
    private static final float EDGE_E = 0.85f;
    /**
     * RANGE_A and RANGE_B bound the distances, 80 to 160 blocks, over which a point's intensity
     * falls from full to zero. At 120 blocks the smoothstep gives 0.5, so the factor is 0.5.
     */
    private static final float RANGE_A = 2.0f * 40.0f;
    private static final float RANGE_B = 2.0f * 80.0f;
    private static final float RANGE_C = 7.0f / 100.0f;
    /**
     * Seconds the full pass takes to fade in. fadeAmount rises by dt / 0.5 per frame, so at 60
     * frames per second (dt about 0.0167) it reaches 1 after 30 frames.
     */
    private static final float SOFTNESS = 0.5f;

    /**
     * Projection times view, rebuilt in do_ each frame before fillSourceUniforms and
     * computeShadowRects transform camera-relative points by it.
     */
    private static final Matrix4f viewProjection = new Matrix4f();
    /**
     * Scratch vector reused by every projection, so projections must not overlap.
     */
    private static final Vector4f clipVector = new Vector4f();
    /**
     * Per-point vec4 for the full pass: camera-relative xyz, and in w the squared weight times
     * wobble. Slots at or past pointCount get w = 0.
     */
    private static final float[] nodeData = new float[4 * MAX_POINTS];
    /**
     * sampledPoints, sortedA and sortedB hold the candidates in descending score order: vec4 k
     * belongs to the k-th best point.
     */
    private static final float[] sampledPoints = new float[4 * MAX_POINTS];
    private static final float[] sortedA = new float[4 * MAX_POINTS];
    private static final float[] sortedB = new float[4 * MAX_POINTS];
    /**
     * One weight per candidate, 4 * (32 / 4) = 32 floats, sent as eight vec4s. Slots past the kept
     * count are zeroed each frame.
     */
    private static final float[] weights = new float[4 * (MAX_POINTS / 4)];
    /**
     * Two vec4s. Only slots 0, 1, 4, 5 and 6 are ever written, so the rest stay 0.
     */
    private static final float[] params = new float[8];
    /**
     * Seven vec4s of pass uniforms. fillSourceUniforms writes slots 2 to 11 and drawShadows writes
     * the rest; uniformsB is a copy that differs only in slot 13.
     */
    private static final float[] uniformsA = new float[24 + 4];
    private static final float[] uniformsB = new float[24 + 4];
    /**
     * sortedIndex and sortedScore are parallel arrays: the point index and score of each kept
     * candidate, best first.
     */
    private static final int[] sortedIndex = new int[MAX_CANDIDATES];
    private static final float[] sortedScore = new float[MAX_CANDIDATES];
    /**
     * Output of projectRect as minU, minV, maxU, maxV in 0..1 screen coordinates.
     */
    private static final float[] rectScratch = new float[4];
    /**
     * Union of all kept candidate rectangles, in the same layout as rectScratch.
     */
    private static final float[] rectBounds = new float[4];
    private static final int[] savedGl = new int[7];
    /**
     * Staging buffer for one tile or for the mask, which share the same 103 by 215 size.
     */
    private static final ByteBuffer pixels = BufferUtils.createByteBuffer(GRID_WIDTH * GRID_DEPTH);
    /**
     * Four doubles per point: x, y, z, then the weight.
     */
    private static double[] points = new double[0];
    private static int pointCount;
    /**
     * rectsA, rectsB and intensities are indexed by point number and resized in setup to match
     * pointCount.
     */
    private static float[] rectsA = new float[0];
    private static float[] rectsB = new float[0];
    private static float[] intensities = new float[0];
    /**
     * Key of the world the textures were built for. Integer.MIN_VALUE means nothing is built,
     * which forces setup on the next valid frame.
     */
    private static int cachedKey = Integer.MIN_VALUE;
    private static int originX;
    private static int originY;
    private static int originZ;
    /**
     * Height read from ShrineRoom. originY is its floor and marks slice 0, while the exact value
     * serves as the plane for mirrored rectangles.
     */
    private static double baseY;
    /**
     * Mean of the eight positions from ShrineRoom.do__18, projected each frame by
     * fillSourceUniforms.
     */
    private static Vec3 lightPosition = Vec3.ZERO;
    /**
     * GL texture names; 0 means not created.
     */
    private static int textureA;
    private static int textureB;
    /**
     * Next slice to upload, cycling through 0..85.
     */
    private static int sliceIndex;
    /**
     * Slices uploaded since the last reset, capped at 86. The full pass in do_ waits for this to
     * reach 86.
     */
    private static int sliceCount;
    /**
     * Fade-in of the full pass, 0 to 1, driven by elapsed time.
     */
    private static float fadeAmount;
    private static float scale = 1.0f;
    /**
     * Seconds derived from game time, read by wobble and sent to the candidate pass.
     */
    private static float time;
    /**
     * Previous frame timestamp. 0 means there was no previous frame, which makes the next dt 0.
     */
    private static long lastNanos;

    private Illll() {
    }

    /**
     * Per-frame entry point. It returns true when at least one pass was registered: the candidate
     * pass when any point survives culling, and the full pass once the atlas is complete.
     */
    public static boolean do_(float partialTicks) {
        Minecraft client = Minecraft.getInstance();
        // A value of -1 means there is no current world key.
        int worldKey = ChargeDisplay.getCurrentId();
        if (client.level == null || client.player == null || worldKey == -1
                || client.level.dimension() != Level.OVERWORLD) {
            // Leaving the overworld or losing the world frees both textures and clears cachedKey,
            // so returning later rebuilds everything through setup.
            releaseTextures();
            return false;
        }
        if (cachedKey != worldKey) {
            setup(worldKey);
        }
        Vec3 camPos = EffectList.do__15();
        float strength = ShrineEventClock.if__3(partialTicks);
        // A zero strength, or a camera outside the padded region, resets the atlas count, fade and
        // frame clock but keeps the textures. Uploads then resume from the current sliceIndex and
        // must cover all 86 slices before the full pass runs again.
        if (strength <= 0.0f || !inBounds(camPos)) {
            sliceCount = 0;
            fadeAmount = 0.0f;
            lastNanos = 0L;
            return false;
        }
        long now = System.nanoTime();
        // dt is 0 on the first frame and capped at 0.1 s, so a long pause adds at most 0.2 to the
        // fade.
        float dt = lastNanos == 0L ? 0.0f : Math.min((now - lastNanos) / 1.0e9f, 0.1f);
        lastNanos = now;
        // Wraps the tick count by tickPeriod, adds partialTicks, then converts at 20 ticks per
        // second. For example, a wrapped tick of 45 plus 0.5 gives 2.275 s.
        time = (client.level.getGameTime() % tickPeriod() + partialTicks) / 20.0f;
        scale = ShrineEventClock.for__2(partialTicks) * strength;
        // Must follow setup, because it uploads into textureA.
        updateSlices(client.level);
        // viewProjection has to be current before the two calls below project points with it.
        viewProjection.set(EffectList.if__2()).mul(EffectList.do__11());
        // Fills uniformsA slots 2 to 11; drawShadows later copies uniformsA into uniformsB, so
        // this call must come first.
        fillSourceUniforms(camPos, client.gameRenderer.getRenderDistance());
        // Uses the time and scale values set above.
        boolean drew = computeShadowRects(client, camPos);
        // The full pass waits until every slice of the atlas has been uploaded once
        if (sliceCount >= SLICE_COUNT) {
            fadeAmount = Math.min(1.0f, fadeAmount + dt / SOFTNESS);
            drawShadows(client, camPos, partialTicks);
            drew = true;
        }
        return drew;
    }

    private static void setup(int key) {
        releaseTextures();
        // Fixed region corner. The region spans 103 blocks in x from originX and 215 in z from
        // originZ.
        originX = -32819;
        originZ = 32634;
        baseY = ShrineRoom.do__7(key);
        originY = Mth.floor(baseY);
        // Each list entry supplies a position and a weight; only the first MAX_POINTS entries are
        // read.
        List list = ShrineRoom.do__14(key);
        pointCount = Math.min(list.size(), MAX_POINTS);
        points = new double[4 * pointCount];
        for (int i = 0; i < pointCount; ++i) {
            ShrineRoom.IIII point = (ShrineRoom.IIII) list.get(i);
            points[4 * i] = point.do_().x;
            points[4 * i + 1] = point.do_().y;
            points[4 * i + 2] = point.do_().z;
            points[4 * i + 3] = point.do__2();
        }
        rectsA = new float[4 * pointCount];
        rectsB = new float[4 * pointCount];
        intensities = new float[pointCount];
        Vec3 sum = Vec3.ZERO;
        // Sums the eight positions for this key and scales by 1/8 to get their mean.
        for (int i = 0; i < 8; ++i) {
            sum = sum.add(ShrineRoom.do__18(i, key));
        }
        lightPosition = sum.scale(1.0 / 8.0);
        // createTexture leaves its texture bound, so the upload at the end of the try block goes
        // into textureB. The finally block then restores the caller's bindings.
        saveGlState();
        try {
            // Atlas of light slices, one tile per slice in a TILE_COLUMNS x TILE_ROWS grid
            textureA = createTexture(TILE_COLUMNS * GRID_WIDTH, TILE_ROWS * GRID_DEPTH);
            // Mask of the cells rejected by ShrineRoom.do__8
            textureB = createTexture(GRID_WIDTH, GRID_DEPTH);
            for (int z = 0; z < GRID_DEPTH; ++z) {
                for (int x = 0; x < GRID_WIDTH; ++x) {
                    // Samples each cell at its centre (+0.5). Cells rejected by ShrineRoom.do__8
                    // are written as 255, all others as 0.
                    boolean blocked = !ShrineRoom.do__8(originX + x + 0.5, originZ + z + 0.5);
                    pixels.put(z * GRID_WIDTH + x, (byte) (blocked ? 255 : 0));
                }
            }
            GL11.glTexSubImage2D(3553, 0, 0, 0, GRID_WIDTH, GRID_DEPTH, 6403, 5121, pixels);
        } finally {
            restoreGlState();
        }
        // Restarts the atlas fill for the new textures.
        sliceIndex = 0;
        sliceCount = 0;
        // Set only after setup has finished. If anything above throws, cachedKey stays
        // Integer.MIN_VALUE from releaseTextures and setup runs again on the next frame.
        cachedKey = key;
    }

    /**
     * Frees both textures if present and resets every counter that would otherwise carry a stale
     * fade or atlas fill into the next setup.
     */
    private static void releaseTextures() {
        if (textureA != 0) {
            GL11.glDeleteTextures(textureA);
            textureA = 0;
        }
        if (textureB != 0) {
            GL11.glDeleteTextures(textureB);
            textureB = 0;
        }
        cachedKey = Integer.MIN_VALUE;
        sliceCount = 0;
        fadeAmount = 0.0f;
        lastNanos = 0L;
    }

    /**
     * Padded box test on all axes. With originY = 40, for example, camera y must lie strictly
     * between 32 and 134 (40 + 86 + 8).
     */
    private static boolean inBounds(Vec3 pos) {
        return pos.x > originX - MARGIN
                && pos.x < originX + GRID_WIDTH + MARGIN
                && pos.z > originZ - MARGIN
                && pos.z < originZ + GRID_DEPTH + MARGIN
                && pos.y > originY - MARGIN
                && pos.y < originY + SLICE_COUNT + MARGIN;
    }

    private static void updateSlices(ClientLevel world) {
        // Bulk upload while the atlas is incomplete, then a single-slice refresh per frame.
        int steps = sliceCount < SLICE_COUNT ? SAMPLE_STEP : 1;
        LayerLightEventListener chunks = world.getLightEngine().getLayerListener(LightLayer.BLOCK);
        saveGlState();
        try {
            GL11.glBindTexture(3553, textureA);
            for (int i = 0; i < steps; ++i) {
                fillSlice(chunks, sliceIndex);
                // Places slice s at tile column s % 10 and row s / 10. For example, slice 23 goes
                // to texel offset (3 * 103, 2 * 215) = (309, 430).
                GL11.glTexSubImage2D(3553, 0, sliceIndex % TILE_COLUMNS * GRID_WIDTH, sliceIndex / TILE_COLUMNS * GRID_DEPTH, GRID_WIDTH, GRID_DEPTH, 6403, 5121, pixels);
                sliceIndex = (sliceIndex + 1) % SLICE_COUNT;
                // The count stays at 86 once every slice has been written, while the index keeps
                // cycling.
                sliceCount = Math.min(SLICE_COUNT, sliceCount + 1);
            }
        } finally {
            restoreGlState();
        }
    }

    /**
     * Fills pixels with the block-light levels of one y layer. The region is walked in runs
     * aligned to 16-block sections, so a single DataLayer lookup serves up to 16 by 16 cells.
     */
    private static void fillSlice(LayerLightEventListener chunks, int slice) {
        int y = originY + slice;
        int sectionY = SectionPos.blockToSectionCoord(y);
        // The low four bits give the y inside a section, and the same holds for negative y in
        // two's complement.
        int localY = y & 15;
        for (int x = originX; x < originX + GRID_WIDTH; ) {
            int sectionX = x >> 4;
            // Ends the run at the next section boundary or at the region edge. For example, x = 5
            // gives section 0 and endX = min(edge, 16).
            int endX = Math.min(originX + GRID_WIDTH, (sectionX + 1) << 4);
            for (int z = originZ; z < originZ + GRID_DEPTH; ) {
                int sectionZ = z >> 4;
                int endZ = Math.min(originZ + GRID_DEPTH, (sectionZ + 1) << 4);
                DataLayer section = chunks.getDataLayerData(SectionPos.asLong(sectionX, sectionY, sectionZ));
                for (int lz = z; lz < endZ; ++lz) {
                    // Row offset minus originX, so base + lx lands on column lx - originX of row
                    // lz - originZ.
                    int base = (lz - originZ) * GRID_WIDTH - originX;
                    for (int lx = x; lx < endX; ++lx) {
                        // Scales light level 0..15 to 0..255
                        pixels.put(base + lx, (byte) (section == null ? 0 : section.get(lx & 15, localY, lz & 15) * 17));
                    }
                }
                z = endZ;
            }
            x = endX;
        }
    }

    /**
     * Fills nodeData and the shared uniform arrays, then registers the full pass twice: once with
     * uniformsA and once with uniformsB.
     */
    private static void drawShadows(Minecraft client, Vec3 camPos, float partialTicks) {
        for (int i = 0; i < MAX_POINTS; ++i) {
            int base = 4 * i;
            if (i >= pointCount) {
                nodeData[base + 3] = 0.0f;
                continue;
            }
            double d = points[base + 3];
            nodeData[base] = (float) (points[base] - camPos.x);
            nodeData[base + 1] = (float) (points[base + 1] - camPos.y);
            nodeData[base + 2] = (float) (points[base + 2] - camPos.z);
            // Unused slots keep w = 0, which marks them as empty for the full pass.
            nodeData[base + 3] = (float) (d * d) * wobble(i);
        }
        LocalPlayer player = client.player;
        MobEffectInstance effect = player.getEffect(MobEffects.DARKNESS);
        // Darkness blend factor scaled by the screen-effect option; it is 0 without the effect.
        float darkness = (effect != null ? effect.getBlendFactor(player, partialTicks) : 0.0f) * ((Double) client.options.screenEffectScale().get()).floatValue();
        // The fov-effect option minus darkness, floored at 0.
        float max = Math.max(0.0f, ((Double) client.options.fovEffectScale().get()).floatValue() - darkness);
        float nightVision = player.hasEffect(MobEffects.NIGHT_VISION) ? GameRenderer.getNightVisionScale(player, partialTicks) : 0.0f;
        float count = pointCount;
        // Combines the time-based fade-in with the strength-scaled factor from do_. Most pass
        // values are multiplied by it, so both must be non-zero for anything to show.
        float fade = fadeAmount * scale;
        float dx = (float) (originX - camPos.x);
        float dy = (float) (originY - camPos.y);
        float dz = (float) (originZ - camPos.z);
        float dyFar = (float) (baseY - camPos.y);
        // Scalars are copied into locals so the lambdas capture this frame's values. The float
        // arrays are captured by reference, so the lambdas see whatever those arrays hold when
        // they run.
        int texA = textureA;
        int texB = textureB;
        uniformsA[0] = SHADOW_A * fade;
        uniformsA[1] = TINT_B * fade;
        uniformsA[12] = SPREAD_NEAR;
        uniformsA[13] = 0.0f;
        uniformsA[14] = RIPPLE_B;
        uniformsA[16] = (float) (-32767.5 - camPos.x);
        uniformsA[17] = (float) (32825.5 - camPos.z);
        uniformsA[18] = EDGE_A;
        uniformsA[19] = EDGE_B;
        uniformsA[20] = dyFar;
        uniformsA[21] = dyFar + EDGE_C;
        uniformsA[22] = EDGE_D * fade;
        uniformsA[23] = EDGE_E;
        uniformsA[24] = SPREAD_FAR * fade;
        uniformsA[25] = SPREAD_MID * fade;
        uniformsA[26] = SPREAD_LOW * fade;
        uniformsA[27] = SPREAD_TINY * fade;
        // The second uniform set is identical except that slot 13 is 1 instead of 0.
        System.arraycopy(uniformsA, 0, uniformsB, 0, uniformsA.length);
        uniformsB[13] = 1.0f;
        for (int i = 0; i < 2; ++i) {
            boolean useSecond = i == 1;
            float[] fs = useSecond ? uniformsB : uniformsA;
            // The boolean passed to register is the only other difference between the two
            // registrations.
            PostPasses.register(shaderName(), useSecond, uniforms -> {
                uniforms.glTexture(uniformName2(), texA);
                uniforms.glTexture(uniformName3(), texB);
                uniforms.vec4s(uniformName4(), nodeData);
                uniforms.vec4s(uniformName5(), fs);
                uniforms.f4(uniformName6(), count, FADE_SCALE * fade, 0.72f, TINT_A * fade);
                uniforms.f4(uniformName7(), dx, dy, dz, max);
                uniforms.f4(uniformName8(), dyFar, nightVision, TILE_COLUMNS, TILE_ROWS);
                uniforms.f4(uniformName9(), GRID_WIDTH, SLICE_COUNT, GRID_DEPTH, BLUR_A * fade);
                uniforms.f1(uniformName10(), BLUR_B);
            });
        }
    }

    /**
     * Culls points by distance and screen rectangle, scores the survivors and keeps the best
     * MAX_CANDIDATES. It then packs them best first and registers the candidate pass. Returns
     * false, registering nothing, when no point survives.
     */
    private static boolean computeShadowRects(Minecraft client, Vec3 camPos) {
        Matrix4f projection = EffectList.if__2();
        // Horizontal and vertical projection scales, used by projectRect to size rectangles.
        float m00 = projection.m00();
        float m11 = projection.m11();
        float viewDistance = client.gameRenderer.getRenderDistance();
        float dyBase = (float) (baseY - camPos.y);
        // True when the camera is above baseY, the only case in which mirrored rectangles are
        // tested.
        boolean flipY = dyBase < 0.0f;
        int pointTotal = points.length / 4;
        int kept = 0;
        for (int p = 0; p < pointTotal; ++p) {
            int base = 4 * p;
            float dxP = (float) (points[base] - camPos.x);
            float dyP = (float) (points[base + 1] - camPos.y);
            float dzP = (float) (points[base + 2] - camPos.z);
            float raw = (float) points[base + 3];
            float dist = (float) Math.sqrt(dxP * dxP + dyP * dyP + dzP * dzP);
            // For a view distance of 256, visibility falls from 1 at 192 blocks to 0 at 243.2
            // blocks.
            float visibility = 1.0f - smoothstep(dist, viewDistance * 0.75f, viewDistance * 0.95f);
            if (visibility <= 0.0f) {
                continue;
            }
            float radius = radiusFor(raw);
            boolean visible = projectRect(dxP, dyP, dzP, radius, m00, m11);
            // Stored even for culled points, in which case projectRect has written an empty
            // rectangle.
            System.arraycopy(rectScratch, 0, rectsA, base, 4);
            // Grows with distance. For raw 0 (radius 7.5) at 40 blocks, sqrt(56.25 + 7 * 7) =
            // 10.26.
            float extent = (float) Math.sqrt(radius * radius + square(0.175f * dist));
            // Mirrored across the base plane when the camera is above it
            boolean flipHit = flipY && projectRect(dxP, 2.0f * dyBase - dyP, dzP, extent, m00, m11);
            if (flipHit) {
                // A mirrored hit is extended down to v = 0, the bottom of the screen.
                rectScratch[1] = 0.0f;
            }
            System.arraycopy(rectScratch, 0, rectsB, base, 4);
            if (!flipHit) {
                setEmptyRect(rectsB, base);
            }
            if (!visible && !flipHit) {
                continue;
            }
            // Product of wobble, view-distance visibility and the 80 to 160 block falloff.
            intensities[p] = wobble(p) * visibility * (1.0f - smoothstep(dist, RANGE_A, RANGE_B));
            // Squared weight over squared distance, with distances under 2 clamped to 4. For
            // example, raw 1, visibility 1 and distance 10 give 0.01.
            float score = raw * raw * visibility / Math.max(dist * dist, 4.0f);
            // Keeps the strongest candidates sorted by descending score
            if (kept < MAX_CANDIDATES || score > sortedScore[kept - 1]) {
                int j = Math.min(kept, MAX_CANDIDATES - 1);
                while (j > 0 && sortedScore[j - 1] < score) {
                    sortedIndex[j] = sortedIndex[j - 1];
                    sortedScore[j] = sortedScore[j - 1];
                    --j;
                }
                sortedIndex[j] = p;
                sortedScore[j] = score;
                if (kept < MAX_CANDIDATES) {
                    ++kept;
                }
            }
        }
        if (kept == 0) {
            return false;
        }
        // Starts inverted (min 1, max 0) so the first non-empty rectangle sets the bounds. If
        // every kept rectangle is empty, the bounds stay inverted.
        rectBounds[0] = 1.0f;
        rectBounds[1] = 1.0f;
        rectBounds[2] = 0.0f;
        rectBounds[3] = 0.0f;
        for (int idx = 0; idx < kept; ++idx) {
            int srcP = sortedIndex[idx];
            int srcBase = 4 * srcP;
            int dstBase = 4 * idx;
            sampledPoints[dstBase] = (float) (points[srcBase] - camPos.x);
            sampledPoints[dstBase + 1] = (float) (points[srcBase + 1] - camPos.y);
            sampledPoints[dstBase + 2] = (float) (points[srcBase + 2] - camPos.z);
            sampledPoints[dstBase + 3] = (float) points[srcBase + 3];
            System.arraycopy(rectsA, srcBase, sortedA, dstBase, 4);
            System.arraycopy(rectsB, srcBase, sortedB, dstBase, 4);
            // The stored intensity is scaled by the current strength.
            weights[idx] = intensities[srcP] * scale;
            expandBounds(sortedA, dstBase);
            expandBounds(sortedB, dstBase);
        }
        // Clears leftover weights from earlier frames that kept more candidates.
        for (int idx = kept; idx < MAX_POINTS; ++idx) {
            weights[idx] = 0.0f;
        }
        params[0] = TINT_A;
        params[1] = TINT_B;
        params[4] = (float) (camPos.x - -32768.0);
        // Camera height above slice 0 of the atlas.
        params[5] = (float) (camPos.y - originY);
        params[6] = (float) (camPos.z - 32767.0);
        float countF = kept;
        float time = Illll.time;
        float offX = (float) (originX - camPos.x);
        float offZ = (float) (originZ - camPos.z);
        float minU = rectBounds[0];
        float minV = rectBounds[1];
        float maxU = rectBounds[2];
        float maxV = rectBounds[3];
        int texB = textureB;
        PostPasses.register(uniformName11(), uniforms -> {
            uniforms.glTexture(uniformName12(), texB);
            uniforms.vec4s(uniformName13(), sampledPoints);
            uniforms.vec4s(uniformName14(), sortedA);
            uniforms.vec4s(uniformName15(), sortedB);
            uniforms.vec4s(uniformName16(), weights);
            uniforms.vec4s(uniformName17(), params);
            // Packs the candidate count, time in seconds, the height of the base plane relative to
            // the camera, and RANGE_C into one vec4.
            uniforms.f4(uniformName18(), countF, time, dyBase, RANGE_C);
            uniforms.f4(uniformName19(), TINT_C * scale, TINT_D * scale, 0.0f, 0.0f);
            uniforms.f1(uniformName20(), BLUR_B);
            uniforms.f4(uniformName21(), offX, offZ, GRID_WIDTH, GRID_DEPTH);
            uniforms.f4(uniformName22(), minU, minV, maxU, maxV);
        });
        return true;
    }

    /**
     * Projects the averaged light position and writes its screen position, clip w, fade and
     * camera-relative offset into uniformsA slots 2 to 11.
     */
    private static void fillSourceUniforms(Vec3 camPos, float viewDistance) {
        float dx = (float) (lightPosition.x - camPos.x);
        float dy = (float) (lightPosition.y - camPos.y);
        float dz = (float) (lightPosition.z - camPos.z);
        viewProjection.transform(clipVector.set(dx, dy, dz, 1.0f));
        float w = clipVector.w;
        float u = 0.0f;
        float v = 0.0f;
        float fade = 0.0f;
        // Only when clip w exceeds 2 does the light count as in front of the camera. Otherwise u,
        // v and fade stay 0.
        if (w > 2.0f) {
            u = clipVector.x / w * 0.5f + 0.5f;
            v = clipVector.y / w * 0.5f + 0.5f;
            float dist = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
            // The fade is 1 while the light is within 0.5 of the screen centre on both axes,
            // reaches 0 at 0.6, and is also multiplied by the view-distance falloff.
            fade = (1.0f - smoothstep(Math.max(Math.abs(u - 0.5f), Math.abs(v - 0.5f)), 0.5f, 0.6f))
                    * (1.0f - smoothstep(dist, viewDistance * 0.75f, viewDistance * 0.95f));
        }
        uniformsA[2] = 0.5f * scale;
        uniformsA[3] = RIPPLE_A;
        uniformsA[4] = u;
        uniformsA[5] = v;
        uniformsA[6] = w;
        uniformsA[7] = fade;
        uniformsA[8] = dx;
        uniformsA[9] = dy;
        uniformsA[10] = dz;
        uniformsA[11] = SHADOW_B;
    }

    /**
     * Maps a point weight to a world radius: 0 gives 7.5 and 1 gives 30.
     */
    private static float radiusFor(float f) {
        return 2.5f * (3.0f + 9.0f * f);
    }

    // Screen-space rectangle of a sphere, written to rectScratch; an empty rectangle when off screen
    private static boolean projectRect(float f, float f1, float f2, float f3, float f4, float f5) {
        // Takes camera-relative xyz (f, f1, f2), a radius f3 and the projection scales f4 and f5.
        // Returns true when a rectangle, possibly the full screen, was written.
        viewProjection.transform(clipVector.set(f, f1, f2, 1.0f));
        float w = clipVector.w;
        if (w < f3) {
            // When the camera is inside 1.5 radii of the point and w is within plus or minus the
            // radius, the sphere covers the view, so the whole screen is used.
            if (w > -f3 && f * f + f1 * f1 + f2 * f2 < square(f3 * 1.5f)) {
                rectScratch[0] = 0.0f;
                rectScratch[1] = 0.0f;
                rectScratch[2] = 1.0f;
                rectScratch[3] = 1.0f;
                return true;
            }
            // Points behind or nearly level with the camera are dropped, which avoids dividing by
            // a w near 0.
            if (w <= 0.05f) {
                setEmptyRect(rectScratch, 0);
                return false;
            }
        }
        float f6 = clipVector.x / w * 0.5f + 0.5f;
        float f7 = clipVector.y / w * 0.5f + 0.5f;
        // Half-height in uv is 0.6 * radius * m11 / w, and the half-width follows by m00 / m11.
        // For example, radius 7.5, m11 2 and w 15 give a half-height of 0.6.
        float f8 = 0.6f * f3 * f5 / w;
        float f9 = f8 * f4 / f5;
        // Rejects rectangles lying entirely off screen on any side.
        if (f6 + f9 < 0.0f || f6 - f9 > 1.0f || f7 + f8 < 0.0f || f7 - f8 > 1.0f) {
            setEmptyRect(rectScratch, 0);
            return false;
        }
        rectScratch[0] = Math.max(0.0f, f6 - f9);
        rectScratch[1] = Math.max(0.0f, f7 - f8);
        rectScratch[2] = Math.min(1.0f, f6 + f9);
        rectScratch[3] = Math.min(1.0f, f7 + f8);
        return true;
    }

    /**
     * Adds one rectangle to rectBounds. Empty rectangles, where min exceeds max, and NaN bounds
     * fail the test and are skipped.
     */
    private static void expandBounds(float[] fs, int i) {
        if (!(fs[i] <= fs[i + 2])) {
            return;
        }
        rectBounds[0] = Math.min(rectBounds[0], fs[i]);
        rectBounds[1] = Math.min(rectBounds[1], fs[i + 1]);
        rectBounds[2] = Math.max(rectBounds[2], fs[i + 2]);
        rectBounds[3] = Math.max(rectBounds[3], fs[i + 3]);
    }

    /**
     * min 2 above max -1 marks the rectangle as empty for expandBounds and for the shaders that
     * read it.
     */
    private static void setEmptyRect(float[] fs, int i) {
        fs[i] = 2.0f;
        fs[i + 1] = 2.0f;
        fs[i + 2] = -1.0f;
        fs[i + 3] = -1.0f;
    }

    /**
     * Per-point flicker made of three sines with index-dependent phases. The amplitudes sum to
     * 0.067, so the result stays within 0.933 to 1.067.
     */
    private static float wobble(int i) {
        float t = time;
        return 1.0f + 0.035f * Mth.sin(t * 1.9f + i * 2.39f) + 0.02f * Mth.sin(t * 4.7f + i * 1.31f) + RIPPLE_A * Mth.sin(t * 11.3f + i * 0.77f);
    }

    /**
     * Hermite smoothstep. For example, f = 0.75 with edges 0.5 and 1 gives t = 0.5 and a result of
     * 0.5.
     */
    private static float smoothstep(float f, float f1, float f2) {
        float t = Mth.clamp((f - f1) / (f2 - f1), 0.0f, 1.0f);
        return t * t * (3.0f - 2.0f * t);
    }

    private static float square(float f) {
        return f * f;
    }

    /**
     * Creates a linear-filtered, edge-clamped, single-mip texture of width i and height i1 without
     * initial contents. It is left bound, which setup relies on.
     */
    private static int createTexture(int i, int i1) {
        int texture = GL11.glGenTextures();
        GL11.glBindTexture(3553, texture);
        GL11.glTexParameteri(3553, 10241, 9729);
        GL11.glTexParameteri(3553, 10240, 9729);
        GL11.glTexParameteri(3553, 10242, 33071);
        GL11.glTexParameteri(3553, 10243, 33071);
        GL11.glTexParameteri(3553, 33085, 0);
        GL11.glTexImage2D(3553, 0, 33321, i, i1, 0, 6403, 5121, 0L);
        return texture;
    }

    /**
     * Must be paired with restoreGlState in a finally block, as the callers do. It switches the
     * active texture unit, clears a buffer binding and sets four pixel-store values, and the
     * texture binding saved here is the one on the switched-to unit.
     */
    private static void saveGlState() {
        savedGl[0] = GL11.glGetInteger(34016);
        GL13.glActiveTexture(33984);
        savedGl[1] = GL11.glGetInteger(32873);
        savedGl[2] = GL11.glGetInteger(35055);
        savedGl[3] = GL11.glGetInteger(3317);
        savedGl[4] = GL11.glGetInteger(3314);
        savedGl[5] = GL11.glGetInteger(3316);
        savedGl[6] = GL11.glGetInteger(3315);
        GL15.glBindBuffer(35052, 0);
        GL11.glPixelStorei(3317, UNIT);
        GL11.glPixelStorei(3314, 0);
        GL11.glPixelStorei(3316, 0);
        GL11.glPixelStorei(3315, 0);
    }

    private static void restoreGlState() {
        // Restores the texture binding before the active unit, so the binding goes back onto the
        // unit it was read from.
        GL11.glPixelStorei(3317, savedGl[3]);
        GL11.glPixelStorei(3314, savedGl[4]);
        GL11.glPixelStorei(3316, savedGl[5]);
        GL11.glPixelStorei(3315, savedGl[6]);
        GL15.glBindBuffer(35052, savedGl[2]);
        GL11.glBindTexture(3553, savedGl[1]);
        GL13.glActiveTexture(savedGl[0]);
    }

    // Decodes an encoded constant, keyed by the caller class and constant name
    private static Object i(MethodHandles.Lookup lookup, String name, Class type, String encoded) {
        char[] chars = encoded.toCharArray();
        // Seeds the mixing from the caller class name and the constant name. Each char is then
        // XORed with the top 16 bits of a linear congruential sequence, so the result depends on
        // both the class and the name.
        int hash = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0xadc0fff;
        for (int k = 0; k < chars.length; ++k) {
            hash = 1103515245 * hash + 12345;
            chars[k] ^= hash >>> 16;
        }
        if (type == long.class) {
            // A long is rebuilt from four 16-bit chars and an int from two; anything else becomes
            // an interned string.
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | (long) chars[3];
        }
        if (type == int.class) {
            return chars[0] << 16 | chars[1];
        }
        return new String(chars).intern();
    }

    /**
     * Slot 0 holds a long resolved on first call. A failure is cached too, and get rethrows it on
     * every later call.
     */
    private static long tickPeriod() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Slot 1 caches the static handle that every other slot passes to Linkage.constant. Reflective
     * failures are turned into LinkageErrors first.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Illll.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the signature of i: Lookup, String, Class, String, returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Slot 2 holds the pass name used by both drawShadows registrations.
     */
    private static String shaderName() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Same pattern as shaderName. Each uniformNameN reads slot N + 1, so slots 0 to 23 are all
     * taken.
     */
    private static String uniformName2() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String uniformName3() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String uniformName4() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String uniformName5() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String uniformName6() {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String uniformName7() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String uniformName8() {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String uniformName9() {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String uniformName10() {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Slot 12 is passed to register as the name of the candidate pass rather than as a uniform.
     */
    private static String uniformName11() {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String uniformName12() {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String uniformName13() {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String uniformName14() {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String uniformName15() {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String uniformName16() {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String uniformName17() {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String uniformName18() {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String uniformName19() {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String uniformName20() {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String uniformName21() {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String uniformName22() {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        return (String) linked.get();
    }

    // Lazily resolved constants, cached per slot together with any linkage failure
    private static final class Linkage {
        /**
         * One slot per lazily resolved constant, 24 in all. A slot holds null until its first
         * resolution.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(24);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first stored result is kept. If two threads race, both get back the same
         * winning entry.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Returns the cached value, or throws the cached error again on every call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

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
         * Requires a handle whose first parameter is a Lookup and which takes at least two
         * parameters. The result is passed through an identity handle of the type in arguments[2],
         * so a value of the wrong type fails there. Errors propagate unchanged, and any other
         * throwable is wrapped in BootstrapMethodError.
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
         * Returns a cause that is already a LinkageError directly. Otherwise it maps the exception
         * to the closest LinkageError subtype, defaulting to IncompatibleClassChangeError, and
         * attaches the original cause.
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
