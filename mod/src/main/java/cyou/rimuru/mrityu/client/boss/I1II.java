/*
 * Loads a boss rig and the tables derived from its textures once, poses the rig each frame into
 * bone matrices kept on a render state, and submits its cubes as textured quads in two passes.
 * load() fills the static tables (parts by name, visible faces, fade levels, face colors, anchor
 * center, skeleton), and it must have returned true before part(), extractBones() or the emit
 * methods read them. prepareFrame writes bone and world matrices into the state, and render reads
 * them back, handing each pass to an Emitter that maps cube corners through bone and pose
 * matrices. Resource paths, keys and messages come from constants cached in Linkage$ cells.
 */
package cyou.rimuru.mrityu.client.boss;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import cyou.rimuru.mrityu.Il1lI.RingLayer;
import cyou.rimuru.mrityu.Il1lI.IllI1;
import cyou.rimuru.mrityu.MrityuDemo;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.IntStream;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Client-side loader and renderer for the boss rig: loads the model, its animation parts and texture data once, poses
 * the rig each frame and emits its geometry in a cutout pass and an energy-swirl pass.
 */
public final class I1II {
    /**
     * Namespace and path come from the first two linked constants; the cutout pass draws with this
     * texture.
     */
    private static final Identifier texture = Identifier.fromNamespaceAndPath(constant$0(), constant$1());
    /**
     * Identifier for the swirl pass, built from the constants in cells 3 and 4.
     */
    private static final Identifier swirlTexture = Identifier.fromNamespaceAndPath(constant$2(), constant$3());
    /**
     * Both render types are built during class initialization, so an error raised while linking
     * their constants stops initialization of this class.
     */
    private static final RenderType cutoutType = RenderTypes.entityCutout(texture);
    private static final RenderType swirlType = RenderTypes.energySwirl(swirlTexture, 0.0F, 0.0F);
    /**
     * Packed light with 0xF0 (240) in both 16-bit halves; tint blends away from this value and the
     * swirl pass uses it unchanged.
     */
    private static final int FULL_BRIGHT = 0xF000F0;
    private static final float SIZE = 24.0F;
    /**
     * Endpoints of the per-face target color, blended per channel by jitter; red, for example,
     * runs from 0x0B (11) to 0x23 (35).
     */
    private static final int COLOR_LOW = 0x0B0C10;
    private static final int COLOR_HIGH = 0x23262E;

    /**
     * Stays null until load() has finished every step, so a non-null value means all tables below
     * are filled.
     */
    private static cyou.rimuru.mrityu.boss.rig.Rig rig;
    /**
     * Insertion-ordered map of parts; separated entries added later replace same-named ones.
     */
    private static Map<String, cyou.rimuru.mrityu.boss.rig.III1> partsByName;
    /**
     * Sampled by extractBones for the fixed skeleton points.
     */
    private static cyou.rimuru.mrityu.boss.rig.SkeletonPoints skeleton;
    /** Flat {model, cube, face} triples of every face whose texture area holds an opaque texel — the swirl pass's set. */
    private static int[] visibleFaces;
    /** Per-cube level, indexed [model][cube]: a cube is drawn only while its level does not exceed the fade factor. */
    private static float[][] fadeLevels;
    /**
     * Per-face tint, indexed [model][cube * 6 + face]: derived from the face's mean texel and a jittered blend between
     * {@code COLOR_LOW} and {@code COLOR_HIGH}.
     */
    private static int[][] faceColors;
    /**
     * Every bone index from 0 to boneCount - 1, used to blend whole poses in prepareFrame.
     */
    private static int[] allParts;
    /** Index of the anchor model and the center of its cube bounds. */
    private static int anchorIndex;
    /**
     * Center in the anchor model's own cube space; extractBones maps it through that model's bone
     * matrix.
     */
    private static double[] anchorCenter;

    /**
     * Set once, on the first failed load, after which load() returns false at once instead of
     * reading resources again.
     */
    private static boolean loadFailed;
    /**
     * Shared by loadParts and poseAt, so a failure in the separated parts also silences poseAt's
     * fallback warning.
     */
    private static boolean warnedMissing;

    /**
     * Only static members are used, so no instances are made.
     */
    private I1II() {}

    /**
     * Synchronized so that concurrent first callers run the load once; later calls return from the
     * two flag checks. If a step throws after some tables are assigned, rig stays null and
     * loadFailed blocks any retry.
     */
    static synchronized boolean load() {
        if (rig != null) {
            return true;
        }
        if (loadFailed) {
            return false;
        }
        try {
            // openResource throws IOException when the resource is absent, which lands in the
            // catch below.
            cyou.rimuru.mrityu.boss.rig.Rig loaded = cyou.rimuru.mrityu.boss.rig.Rig.load(openResource(constant$4()));
            Map<String, cyou.rimuru.mrityu.boss.rig.III1> loadedParts = loadParts(loaded);
            visibleFaces = findVisibleFaces(loaded);
            fadeLevels = computeFadeLevels(loaded);
            faceColors = computeFaceColors(loaded);
            allParts = IntStream.range(0, loaded.boneCount()).toArray();
            // Resolves the anchor bone by a name from the linked constants; centerOf reads that
            // model's cubes next.
            anchorIndex = loaded.boneIndex(constant$5());
            anchorCenter = centerOf(loaded, anchorIndex);
            skeleton = new cyou.rimuru.mrityu.boss.rig.SkeletonPoints(loaded);
            // Initialized with the loaded rig before the rig field is published, ahead of any
            // solve call made through prepareFrame.
            IIll.init(loaded);
            partsByName = loadedParts;
            // Assigned last: a non-null rig marks the load as complete.
            rig = loaded;
            return true;
        } catch (IOException | RuntimeException e) {
            // Remembered so the load is not retried.
            loadFailed = true;
            // The exception goes in the argument array so the logger can print its stack trace.
            MrityuDemo.LOGGER.error(constant$6(), new Object[]{e});
            return false;
        }
    }

    /**
     * Null until load() has succeeded.
     */
    static cyou.rimuru.mrityu.boss.rig.Rig rigData() {
        return rig;
    }

    static cyou.rimuru.mrityu.boss.rig.SkeletonPoints skeleton() {
        return skeleton;
    }

    /**
     * Before a successful load partsByName is null, so callers need load() to have returned true
     * first.
     */
    static cyou.rimuru.mrityu.boss.rig.III1 part(String name) {
        return partsByName.get(name);
    }

    /**
     * The path is appended to a fixed prefix and resolved relative to this class; a missing
     * resource turns into an IOException naming the path.
     */
    private static InputStream openResource(String path) throws IOException {
        InputStream in = I1II.class.getResourceAsStream(constant$7() + path);
        if (in == null) {
            throw new IOException(constant$8() + path);
        }
        return in;
    }

    /**
     * Parses the parts file, splits off entries whose last name segment matches one key, and loads
     * both groups. A failure in the main group propagates and fails the whole load; a failure in
     * the separated group is logged and only those parts are dropped.
     */
    private static Map<String, cyou.rimuru.mrityu.boss.rig.III1> loadParts(cyou.rimuru.mrityu.boss.rig.Rig rig)
            throws IOException {
        JsonObject model;
        try (Reader reader = new InputStreamReader(openResource(constant$9()), StandardCharsets.UTF_8)) {
            model = JsonParser.parseReader(reader).getAsJsonObject();
        }
        JsonObject section = model.getAsJsonObject(constant$10());
        JsonObject matched = new JsonObject();
        // Entries whose last dot-separated segment matches are moved out and parsed on their own below.
        for (String name : List.copyOf(section.keySet())) {
            if (name.substring(name.lastIndexOf('.') + 1).equals(constant$11())) {
                matched.add(name, section.remove(name));
            }
        }
        // The main group is loaded from the model with the matched entries already removed.
        Map<String, cyou.rimuru.mrityu.boss.rig.III1> parts =
                new LinkedHashMap<>(cyou.rimuru.mrityu.boss.rig.III1.loadAll(rig, model));
        // A failure in the separated entries only drops those parts.
        JsonObject matchedRoot = new JsonObject();
        // Wraps the separated entries under the section key so loadAll sees the same shape as the
        // full model.
        matchedRoot.add(constant$12(), matched);
        try {
            parts.putAll(cyou.rimuru.mrityu.boss.rig.III1.loadAll(rig, matchedRoot));
        } catch (RuntimeException e) {
            warnedMissing = true;
            MrityuDemo.LOGGER.error(constant$13(), new Object[]{e});
        }
        return parts;
    }

    /**
     * Builds a tint for each textured face, one row per model with six slots per cube. Faces
     * without UVs keep 0. cubeSeq runs across all models, so each cube gets its own jitter seed.
     */
    private static int[][] computeFaceColors(cyou.rimuru.mrityu.boss.rig.Rig rig) throws IOException {
        int[][] colors = new int[rig.boneCount()][];
        int cubeSeq = 0;
        try (NativeImage image = NativeImage.read(openResource(constant$14()))) {
            for (int m = 0; m < rig.boneCount(); m++) {
                colors[m] = new int[rig.cubes[m].length * 6];
                for (int c = 0; c < rig.cubes[m].length; c++) {
                    // Seeds run 0x10001, 0x10002 and so on, apart from computeFadeLevels' seeds 1,
                    // 2 and so on, so each cube's color jitter and fade jitter come from different
                    // hashes.
                    float jitter = hash01(0x10000 + ++cubeSeq);
                    float[][] uv = rig.cubes[m][c].uv;
                    for (int face = 0; face < 6; face++) {
                        if (uv[face] != null) {
                            colors[m][c * 6 + face] = averageColor(image, uv[face], jitter);
                        }
                    }
                }
            }
        }
        return colors;
    }

    /**
     * Divides a target color, blended between {@code COLOR_LOW} and {@code COLOR_HIGH} by the jitter, by the mean RGB of
     * the texels under the face's UV box, so that tint times texture approximates the target. Channels are clamped to
     * 255; the mean is floored at 16, and an empty box divides by 255.
     */
    private static int averageColor(NativeImage image, float[] uv, float jitter) {
        // Taking min and max before floor and ceil handles a negative width or height; uv[0]=10
        // with uv[2]=-4 gives x0=6 and x1=10.
        int x0 = (int) Math.floor(Math.min(uv[0], uv[0] + uv[2]));
        int x1 = (int) Math.ceil(Math.max(uv[0], uv[0] + uv[2]));
        int y0 = (int) Math.floor(Math.min(uv[1], uv[1] + uv[3]));
        int y1 = (int) Math.ceil(Math.max(uv[1], uv[1] + uv[3]));
        long r = 0;
        long g = 0;
        long b = 0;
        int texels = 0;
        // Both loops are half-open and clamped to the image, so a box partly outside the image
        // only averages the texels inside it.
        for (int y = Math.max(0, y0); y < Math.min(image.getHeight(), y1); y++) {
            for (int x = Math.max(0, x0); x < Math.min(image.getWidth(), x1); x++) {
                int argb = image.getPixel(x, y);
                r += argb >>> 16 & 0xFF;
                g += argb >>> 8 & 0xFF;
                b += argb & 0xFF;
                texels++;
            }
        }
        // Ordered blue, green, red to match shifts 0, 8 and 16 in the loop below.
        long[] sums = {b, g, r};
        int color = 0xFF000000;
        for (int ch = 0; ch < 3; ch++) {
            int shift = ch * 8;
            int low = COLOR_LOW >>> shift & 0xFF;
            int high = COLOR_HIGH >>> shift & 0xFF;
            // Example for red with jitter 0.5: the target is 11 + 24 * 0.5 = 23; with a mean of 46
            // this gives 255 * 23 / 46 = 127.5, which rounds to 128. A mean of 8 is floored to 16,
            // giving 366.6, which is clamped to 255.
            int out = (int) Math.round(Math.min(255.0, 255.0 * (low + (high - low) * jitter)
                    / (texels == 0 ? 255.0 : Math.max(16.0, (double) sums[ch] / texels))));
            color |= out << shift;
        }
        return color;
    }

    /**
     * Returns the midpoint of the axis-aligned bounds spanned by the cubes' origins and ends. A
     * model with no cubes leaves min at 1e9 and max at -1e9, so its center is 0 on each axis.
     */
    private static double[] centerOf(cyou.rimuru.mrityu.boss.rig.Rig rig, int model) {
        double[] min = {1e9, 1e9, 1e9};
        double[] max = {-1e9, -1e9, -1e9};
        for (cyou.rimuru.mrityu.boss.rig.Rig.Cube cube : rig.cubes[model]) {
            for (int axis = 0; axis < 3; axis++) {
                min[axis] = Math.min(min[axis], cube.origin[axis]);
                max[axis] = Math.max(max[axis], cube.end[axis]);
            }
        }
        return new double[]{(min[0] + max[0]) / 2.0, (min[1] + max[1]) / 2.0, (min[2] + max[2]) / 2.0};
    }

    /** Collects every textured face whose UV box holds at least one opaque texel of the swirl texture data. */
    private static int[] findVisibleFaces(cyou.rimuru.mrityu.boss.rig.Rig rig) throws IOException {
        List<int[]> faces = new ArrayList<>();
        try (NativeImage texture = NativeImage.read(openResource(constant$15()))) {
            for (int m = 0; m < rig.boneCount(); m++) {
                for (int c = 0; c < rig.cubes[m].length; c++) {
                    float[][] uv = rig.cubes[m][c].uv;
                    for (int face = 0; face < 6; face++) {
                        if (uv[face] != null && hasOpaquePixel(texture, uv[face])) {
                            faces.add(new int[]{m, c, face});
                        }
                    }
                }
            }
        }
        // Flattens the triples in collection order, so faces of one cube stay adjacent; two faces
        // give length 6, with the second starting at index 3.
        int[] packed = new int[faces.size() * 3];
        for (int i = 0; i < faces.size(); i++) {
            System.arraycopy(faces.get(i), 0, packed, i * 3, 3);
        }
        return packed;
    }

    /**
     * Uses the same floor and ceil box as averageColor and returns at the first texel whose alpha
     * byte is nonzero. A box fully outside the image, or with zero width, returns false.
     */
    private static boolean hasOpaquePixel(NativeImage image, float[] uv) {
        int x0 = (int) Math.floor(Math.min(uv[0], uv[0] + uv[2]));
        int x1 = (int) Math.ceil(Math.max(uv[0], uv[0] + uv[2]));
        int y0 = (int) Math.floor(Math.min(uv[1], uv[1] + uv[3]));
        int y1 = (int) Math.ceil(Math.max(uv[1], uv[1] + uv[3]));
        for (int py = Math.max(0, y0); py < Math.min(image.getHeight(), y1); py++) {
            for (int px = Math.max(0, x0); px < Math.min(image.getWidth(), x1); px++) {
                if (image.getPixel(px, py) >>> 24 != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Per-cube level from the height of the cube center in the unposed rig (offset by 18 and scaled), plus a small
     * per-cube jitter, clamped to [0.001, 0.999].
     */
    private static float[][] computeFadeLevels(cyou.rimuru.mrityu.boss.rig.Rig rig) {
        // Twelve doubles per bone; a fresh BonePose gives the matrices of the rest pose.
        double[] layout = new double[rig.boneCount() * 12];
        rig.computeMatrices(new cyou.rimuru.mrityu.boss.rig.BonePose(rig.boneCount()), layout);
        double[] base = new double[12];
        double[] world = new double[3];
        float[][] levels = new float[rig.boneCount()][];
        int cubeSeq = 0;
        for (int m = 0; m < rig.boneCount(); m++) {
            levels[m] = new float[rig.cubes[m].length];
            for (int c = 0; c < levels[m].length; c++) {
                cyou.rimuru.mrityu.boss.rig.Rig.Cube cube = rig.cubes[m][c];
                rig.cubeTransform(layout, m, cube, base);
                cyou.rimuru.mrityu.boss.rig.Rig.transformPoint(base, 0,
                    (cube.origin[0] + cube.end[0]) / 2.0,
                    (cube.origin[1] + cube.end[1]) / 2.0,
                    (cube.origin[2] + cube.end[2]) / 2.0, world);
                // A world height of -18 maps to 0 and a height of 363.66 maps to about 1, which
                // the clamp below caps at 0.999.
                double height = (world[1] + 18.0) / 381.6568542494924;
                // The jitter adds between -0.025 and 0.025. The 0.001 floor means a fade factor of
                // exactly 0 hides every cube, and the 0.999 ceiling means a factor of 1 shows
                // every cube.
                levels[m][c] = Math.max(0.001F, Math.min(0.999F, (float) height + 0.05F * (hash01(++cubeSeq) - 0.5F)));
            }
        }
        return levels;
    }

    /** Fade factor for a dissolve value: 1 up to 30 (and for NaN), then easing down to 0 at 206. */
    public static float fadeFactor(float dissolve) {
        // Example: dissolve 118 gives t = 0.5 and 1 - (0.2 + 0.6 * 0.25 * 2) = 0.5, so only cubes
        // with level 0.5 or less remain drawn.
        final float start = 30.0F;
        final float end = 206.0F;
        if (Float.isNaN(dissolve) || dissolve <= start) {
            return 1.0F;
        }
        float t = Math.min(1.0F, (dissolve - start) / (end - start));
        return 1.0F - (0.4F * t + 0.6F * t * t * (3.0F - 2.0F * t));
    }

    /** Integer hash of the seed scaled to a 24-bit fraction in [0, 1). */
    private static float hash01(int seed) {
        // Multiplications wrap in 32-bit arithmetic, which is part of the mixing; the final
        // unsigned shift keeps the top 24 bits, so dividing by 2^24 stays below 1.
        int x = seed * 0x9E3779B1;
        x = (x ^ x >>> 16) * 0x7FEB352D;
        return ((x ^ x >>> 15) >>> 8) / 16777216.0F;
    }

    // ── Phase-driven evaluation ────────────────────────────────────────────────────────────────────────────────────

    /**
     * Poses the rig for the entity and stores the bone matrices and their world form in the render state; clears both
     * while the rig is not loaded.
     */
    static void prepareFrame(cyou.rimuru.mrityu.boss.II1l entity, BossRenderState state, float partial) {
        // Clearing both arrays makes render skip the entity until a load succeeds.
        if (!load()) {
            state.do__4 = null;
            state.if__3 = null;
            return;
        }
        cyou.rimuru.mrityu.boss.rig.BonePose layout = new cyou.rimuru.mrityu.boss.rig.BonePose(rig.boneCount());
        // The base tracks for the state's model write into the fresh pose first; every later stage
        // modifies this same pose.
        BossBaseTracks.do__2(state.do__2, state.ageInTicks, partsByName, layout);
        double weightOnTrack = BossBaseTracks.do__3(state.do__2, state.ageInTicks);
        cyou.rimuru.mrityu.boss.rig.BonePose raw = null;
        // At full track weight the blend at the end is skipped, so the extra pose is only made
        // when the weight is below 1.
        if (weightOnTrack < 1.0) {
            raw = new cyou.rimuru.mrityu.boss.rig.BonePose(rig.boneCount());
            raw.do__3(layout, allParts, 0.0, 1.0);
        }
        // The entity's tick count plus the partial tick gives a continuous time for the stages.
        double time = (double) entity.catch_ + partial;
        // Stage order matters: AttackPoseStages.do__4 runs first, as an argument, and then
        // IIlI.apply, IllI1.apply and AttackPoseStages.do__3 run in turn on the same pose.
        IIlI.apply(entity, partial, AttackPoseStages.do__4(entity, state, time, partial, layout), layout);
        IllI1.apply(entity, partial, layout, partsByName);
        AttackPoseStages.do__3(layout);
        if (raw != null) {
            // Blend back toward the pose captured before the later stages, by the track weight.
            layout.do__3(raw, allParts, weightOnTrack, 1.0 - weightOnTrack);
        }
        double[] bones = new double[rig.boneCount() * 12];
        rig.computeMatrices(layout, bones);
        state.do__4 = bones;
        // World matrices are solved from the bone matrices just computed, and marker points are
        // updated from the same matrices.
        state.if__3 = IIll.solve(state.do__2, time, state.x, state.y, state.z, state.do_, bones);
        BossMarkerPoints.do_(state.do__2, bones);
    }

    /**
     * Poses the rig at the given time from the part looked up by name, clamped just inside its length, or, when that
     * part is missing, from a fixed set of parts at time zero; returns the bone matrices, or null while not loaded.
     */
    public static double[] poseAt(double loopTime) {
        if (!load()) {
            return null;
        }
        cyou.rimuru.mrityu.boss.rig.BonePose layout = new cyou.rimuru.mrityu.boss.rig.BonePose(rig.boneCount());
        cyou.rimuru.mrityu.boss.rig.III1 clip = partsByName.get(constant$16());
        if (clip != null) {
            // Example: with a length of 40, a time of 55 becomes 39.999 and a negative time
            // becomes 0.
            clip.apply(Math.max(0.0, Math.min(loopTime, clip.length - 1.0e-3)), 1.0, layout);
        } else {
            // Warns once per run, and not at all if loadParts already set the flag.
            if (!warnedMissing) {
                warnedMissing = true;
                MrityuDemo.LOGGER.warn(constant$17());
            }
            // The fallback applies the first base track and then each companion, all at time 0 and
            // weight 1, in array order.
            partsByName.get(BossBaseTracks.do_[0]).apply(0.0, 1.0, layout);
            for (String companion : BossBaseTracks.if_) {
                partsByName.get(companion).apply(0.0, 1.0, layout);
            }
        }
        double[] out = new double[rig.boneCount() * 12];
        rig.computeMatrices(layout, out);
        return out;
    }

    // ── Bone queries ───────────────────────────────────────────────────────────────────────────────────────────────

    public static double[] computeBones(int model, double ageTicks, double x, double y, double z, float bodyYaw, double[] boneMatrices) {
        return IIll.solve(model, ageTicks, x, y, z, bodyYaw, boneMatrices);
    }

    /**
     * Writes two skeleton points, one point per skeleton entry starting at index 6, and the anchor model's center at
     * index 24 into {@code out}.
     */
    public static void extractBones(double[] bones, double[] out) {
        // One scratch vector is reused for every point; out needs at least 27 slots, and the
        // offset 24 follows the skeleton entries exactly when there are six of them.
        double[] local = new double[3];
        skeleton.do__2(bones, cyou.rimuru.mrityu.boss.rig.SkeletonPoints.IIII.int_, local);
        System.arraycopy(local, 0, out, 0, 3);
        skeleton.do__2(bones, cyou.rimuru.mrityu.boss.rig.SkeletonPoints.IIII.do_, local);
        System.arraycopy(local, 0, out, 3, 3);
        for (int i = 0; i < cyou.rimuru.mrityu.boss.rig.SkeletonPoints.do_.length; i++) {
            skeleton.do__3(bones, i, local);
            System.arraycopy(local, 0, out, 6 + i * 3, 3);
        }
        cyou.rimuru.mrityu.boss.rig.Rig.transformPoint(bones, anchorIndex, anchorCenter[0], anchorCenter[1], anchorCenter[2], local);
        System.arraycopy(local, 0, out, 24, 3);
    }

    /**
     * Runs the base-track call for the part before shifting the solver's time for the model and
     * part.
     */
    public static void applyState(int model, int part, double frame) {
        BossBaseTracks.do_(part);
        IIll.shiftTime(model, part, frame);
    }

    // ── Emission ───────────────────────────────────────────────────────────────────────────────────────────────────

    public static void render(BossRenderState state, PoseStack stack, SubmitNodeCollector collector) {
        double[] bones = state.do__4;
        double[] world = state.if__3;
        // Skips when either array is missing, which prepareFrame causes while the rig is not
        // loaded, or when the state's do__3 flag is set.
        if (bones == null || world == null || state.do__3) {
            return;
        }
        // The boolean switches on the overlay's hurt tint while state.if_ is positive.
        int overlay = OverlayTexture.pack(0.0F, state.if_ > 0.0F);
        int light = state.if__2;
        float fade = fadeFactor(state.for_);
        float particle = state.int_;
        double[] particleOrigin = state.for__2;
        float particleAlpha = state.new_;
        // Turn to the body yaw, scale the model down and lift it before both passes.
        stack.pushPose();
        stack.rotate(Axis.YP.rotationDegrees(-state.do_));
        // The same factor shadeFactor applies to distances; the lift of 18 below equals the offset
        // computeFadeLevels adds to heights.
        float scale = 0.06288371F;
        stack.scale(scale, scale, scale);
        stack.translate(0.0, 18.0, 0.0);
        // The lambdas capture the values read above, so geometry emitted later does not read the
        // state again.
        collector.submitCustomGeometry(stack, cutoutType, (pose, vc) -> emitBody(bones, world, pose, vc, overlay, light, fade, particle, particleOrigin, particleAlpha));
        collector.submitCustomGeometry(stack, swirlType, (pose, vc) -> emitSwirl(bones, world, pose, vc, fade, particle, particleOrigin, particleAlpha));
        stack.popPose();
    }

    private static void emitBody(double[] bones, double[] world, PoseStack.Pose pose, VertexConsumer vc, int overlay, int light, float fade, float particle, double[] particleOrigin, float particleAlpha) {
        // Starts white; without a particle value the color and light stay as given for every face.
        Emitter emitter = new Emitter(pose, vc, 0xFFFFFFFF, overlay, light);
        // A NaN particle value turns off shading, tinting and fading.
        boolean donation = !Float.isNaN(particle);
        for (int m = 0; m < rig.boneCount(); m++) {
            cyou.rimuru.mrityu.boss.rig.Rig.Cube[] cubes = rig.cubes[m];
            for (int c = 0; c < cubes.length; c++) {
                // A cube whose fade level is above the current factor is hidden; emitSwirl applies
                // the same test.
                if (fadeLevels[m][c] > fade) {
                    continue;
                }
                // With a particle value set, each face is tinted by the cube's distance to the particle origin.
                emitter.setBone(bones, world, m, c);
                float face = donation ? emitter.shadeFactor(cubes[c], particleOrigin, particle) : 1.0F;
                for (int direction = 0; direction < 6; direction++) {
                    if (cubes[c].uv[direction] != null) {
                        if (donation) {
                            emitter.tint(faceColors[m][c * 6 + direction], face, light);
                            emitter.fade(particleAlpha);
                        }
                        emitter.emitFace(cubes[c], direction);
                    }
                }
            }
        }
    }

    /**
     * Draws only the faces in visibleFaces, at full brightness and with no overlay. With a
     * particle value each cube gets a gray color from its shade times the particle alpha.
     */
    private static void emitSwirl(double[] bones, double[] world, PoseStack.Pose pose, VertexConsumer vc, float fade, float particle, double[] particleOrigin, float particleAlpha) {
        Emitter emitter = new Emitter(pose, vc, 0xFFFFFFFF, OverlayTexture.NO_OVERLAY, FULL_BRIGHT);
        boolean donation = !Float.isNaN(particle);
        // -1 matches no cube key, so the first face always sets the bone.
        int lastCube = -1;
        float face = 1.0F;
        for (int i = 0; i < visibleFaces.length; i += 3) {
            int m = visibleFaces[i];
            int c = visibleFaces[i + 1];
            int direction = visibleFaces[i + 2];
            if (fadeLevels[m][c] > fade) {
                continue;
            }
            // The bone and the gray shade are set once per cube.
            int cube = m * 4096 + c;
            if (cube != lastCube) {
                emitter.setBone(bones, world, m, c);
                lastCube = cube;
                if (donation) {
                    face = emitter.shadeFactor(rig.cubes[m][c], particleOrigin, particle) * particleAlpha;
                    // Example: a shade of 0.5 gives a reading of 128 and the color 0xFF808080.
                    int reading = Math.round(255.0F * face);
                    emitter.color = 0xFF000000 | reading << 16 | reading << 8 | reading;
                }
            }
            // Without a particle value face stays 1, so every listed face is drawn in white; a
            // shade of 0 skips the cube's faces.
            if (face > 0.0F) {
                emitter.emitFace(rig.cubes[m][c], direction);
            }
        }
    }

    /**
     * Bootstrap for the encoded constants: XORs the data with a linear congruential stream seeded from the caller class
     * and the constant's name.
     */
    private static Object V(MethodHandles.Lookup lookup, String name, Class<?> type, String encoded) {
        // The seed depends on the lookup class name and the constant's name, so equal data under
        // different names yields different output.
        int state = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x934f6256;
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            state = state * 1103515245 + 12345;
            // Only the low 16 bits survive the XOR into a char, so each step uses bits 16 to 31 of
            // the state.
            chars[index] ^= state >>> 16;
        }
        // A long packs the first four chars from high to low and an int packs the first two; any
        // other type yields an interned string.
        if (type == long.class) {
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
        }
        if (type == int.class) {
            return chars[0] << 16 | chars[1];
        }
        return new String(chars).intern();
    }

    /**
     * Links cell 0 on the first call and stores either the value or the LinkageError it raised;
     * each later call returns that value or rethrows the same error. The remaining constant
     * methods follow this scheme with cells 2 to 18.
     */
    private static String constant$0() {
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage$.keep(0,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(0, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 1 holds the bootstrap handle that the constant methods share; a reflective failure is
     * turned into the matching LinkageError before it is stored.
     */
    private static MethodHandle handle$0() {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1, MethodHandles.lookup().findStatic(I1II.class, "", type$0()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches V's signature: lookup, name, requested type and data, returning Object.
     */
    private static MethodType type$0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Cell 2: path of the cutout texture identifier.
     */
    private static String constant$1() {
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 3: namespace of the swirl texture identifier.
     */
    private static String constant$2() {
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 4: path of the swirl texture identifier.
     */
    private static String constant$3() {
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 5: resource name of the rig passed to Rig.load.
     */
    private static String constant$4() {
        Linkage$ linked = Linkage$.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage$.keep(5,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(5, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 6: name of the anchor bone.
     */
    private static String constant$5() {
        Linkage$ linked = Linkage$.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage$.keep(6,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(6, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 7: log message for a failed load.
     */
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

    /**
     * Cell 8: prefix prepended to each resource path.
     */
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

    /**
     * Cell 9: message text placed before the path of a missing resource.
     */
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

    /**
     * Cell 10: resource name of the parts file.
     */
    private static String constant$9() {
        Linkage$ linked = Linkage$.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage$.keep(10,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(10, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 11: key of the section whose entries are parts.
     */
    private static String constant$10() {
        Linkage$ linked = Linkage$.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage$.keep(11,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(11, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 12: last name segment that sends an entry to the separated group.
     */
    private static String constant$11() {
        Linkage$ linked = Linkage$.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage$.keep(12,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(12, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 13: key under which the separated entries are wrapped.
     */
    private static String constant$12() {
        Linkage$ linked = Linkage$.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage$.keep(13,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(13, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 14: log message when the separated parts fail to load.
     */
    private static String constant$13() {
        Linkage$ linked = Linkage$.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage$.keep(14,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(14, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 15: image sampled for the face colors.
     */
    private static String constant$14() {
        Linkage$ linked = Linkage$.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage$.keep(15,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(15, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 16: image scanned for opaque texels when listing visible faces.
     */
    private static String constant$15() {
        Linkage$ linked = Linkage$.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage$.keep(16,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(16, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 17: name of the part that poseAt plays.
     */
    private static String constant$16() {
        Linkage$ linked = Linkage$.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage$.keep(17,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(17, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 18: warning logged when that part is missing.
     */
    private static String constant$17() {
        Linkage$ linked = Linkage$.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage$.keep(18,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(18, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Emits cube faces as quads, holding one current bone and one color and light between calls;
     * setBone must run before shadeFactor or emitFace for a cube. Its scratch vectors and matrices
     * are reused from call to call.
     */
    private static final class Emitter {
        private final PoseStack.Pose pose;
        private final VertexConsumer consumer;
        /**
         * Color and light are mutable so that tint and fade can change them per face.
         */
        private int color;
        private final int overlay;
        private int light;

        /**
         * The current bone: a row-major 3x3 in slots 0 to 8 and the translation in slots 9 to 11.
         */
        private final double[] bone = new double[12];
        private final Matrix4f poseMatrix = new Matrix4f();
        private final Matrix4f boneMatrix = new Matrix4f();
        private final Matrix3f normalMatrix = new Matrix3f();
        private final double[][] corners = new double[4][3];
        private final Vector3f tmpPos = new Vector3f();
        private final Vector3f tmpNormal = new Vector3f();

        Emitter(PoseStack.Pose pose, VertexConsumer consumer, int color, int overlay, int light) {
            this.pose = pose;
            this.consumer = consumer;
            this.color = color;
            this.overlay = overlay;
            this.light = light;
        }

        void setBone(double[] bones, double[] world, int m, int c) {
            // A negative index means the solver has no world entry for this cube.
            int bone = IIll.getIndex(m, c);
            if (bone < 0) {
                // No world entry for this cube: compose its matrix from the rig.
                rig.cubeTransform(bones, m, rig.cubes[m][c], this.bone);
            } else {
                System.arraycopy(world, bone * 12, this.bone, 0, 12);
            }
            // Row-major 3x3 followed by the translation, handed to JOML column by column.
            boneMatrix.set(
                (float) this.bone[0], (float) this.bone[3], (float) this.bone[6], 0.0F,
                (float) this.bone[1], (float) this.bone[4], (float) this.bone[7], 0.0F,
                (float) this.bone[2], (float) this.bone[5], (float) this.bone[8], 0.0F,
                (float) this.bone[9], (float) this.bone[10], (float) this.bone[11], 1.0F);
            // The bone is applied to each vertex first, then the pose.
            poseMatrix.set(pose.pose()).mul(boneMatrix);
            // The normal matrix takes the upper-left 3x3 of the bone; emitFace normalizes each
            // transformed normal.
            normalMatrix.set(pose.normal()).mul(new Matrix3f(boneMatrix));
        }

        /** Shade from the scaled distance between the cube center under the current bone and the particle origin. */
        float shadeFactor(cyou.rimuru.mrityu.boss.rig.Rig.Cube cube, double[] dissolveSource, float particle) {
            double he = (cube.origin[0] + cube.end[0]) / 2.0;
            double hf = (cube.origin[1] + cube.end[1]) / 2.0;
            double hg = (cube.origin[2] + cube.end[2]) / 2.0;
            // Each world coordinate is one row of the 3x3 times the center, plus that row's
            // translation.
            double gx = bone[0] * he + bone[1] * hf + bone[2] * hg + bone[9];
            double gy = bone[3] * he + bone[4] * hf + bone[5] * hg + bone[10];
            double gz = bone[6] * he + bone[7] * hf + bone[8] * hg + bone[11];
            double distance = Math.sqrt((gx - dissolveSource[0]) * (gx - dissolveSource[0])
                + (gy - dissolveSource[1]) * (gy - dissolveSource[1])
                + (gz - dissolveSource[2]) * (gz - dissolveSource[2]));
            // The distance is scaled by the same factor that render scales the model by before the
            // smoothstep.
            double span = distance * 0.0628837127717638;
            return RingLayer.smoothstep(span, particle);
        }

        /** Blends the RGB toward white by {@code f}, and the light from full bright toward the given light by {@code f}. */
        void tint(int rgb, float f, int particleLight) {
            int argb = 0xFF000000;
            for (int shift = 0; shift < 24; shift += 8) {
                int source = rgb >>> shift & 0xFF;
                // Example: a channel of 64 with f = 0.5 becomes 64 + 191 * 0.5 = 159.5, which
                // rounds to 160.
                int value = Math.round(source + (255 - source) * f);
                argb |= value << shift;
            }
            color = argb;
            // Each 16-bit half is blended on its own; at f = 0 both halves are 240, and a half of
            // 80 with f = 0.5 gives 160.
            int skyLight = Math.round(240 + ((particleLight & 0xFFFF) - 240) * f);
            int blockLight = Math.round(240 + ((particleLight >>> 16 & 0xFFFF) - 240) * f);
            light = skyLight | blockLight << 16;
        }

        /** Scales the RGB channels by {@code alpha}, keeping the alpha byte; no-op at 1 or above. */
        void fade(float alpha) {
            if (alpha >= 1.0F) {
                return;
            }
            int faded = color & 0xFF000000;
            for (int shift = 0; shift < 24; shift += 8) {
                int channel = color >>> shift & 0xFF;
                // Example: a channel of 200 with alpha 0.25 becomes 50.
                faded |= Math.round(channel * alpha) << shift;
            }
            color = faded;
        }

        void emitFace(cyou.rimuru.mrityu.boss.rig.Rig.Cube cube, int direction) {
            float[] uv = cube.uv[direction];
            // UVs are stored in texels and divided by the texture size to get the 0 to 1 range.
            float u0 = uv[0] / rig.textureWidth;
            float u1 = (uv[0] + uv[2]) / rig.textureWidth;
            float v0 = uv[1] / rig.textureHeight;
            float v1 = (uv[1] + uv[3]) / rig.textureHeight;
            cyou.rimuru.mrityu.boss.rig.Rig.faceCorners(direction, cube.origin, cube.end, corners);
            double[] n = cyou.rimuru.mrityu.boss.rig.Rig.faceNormals[direction];
            // Uniform across the face: one transform for all four corners.
            tmpNormal.set((float) n[0], (float) n[1], (float) n[2]);
            normalMatrix.transform(tmpNormal).normalize();
            // Corners go out in the order 0, 3, 2, 1, paired with (u0,v0), (u0,v1), (u1,v1) and
            // (u1,v0); changing either order alone can mirror the texture or flip the quad's
            // winding.
            emitVertex(corners[0], u0, v0);
            emitVertex(corners[3], u0, v1);
            emitVertex(corners[2], u1, v1);
            emitVertex(corners[1], u1, v0);
        }

        private void emitVertex(double[] corner, float u, float v) {
            // The position goes through the pose times bone matrix; the normal was transformed
            // once in emitFace.
            poseMatrix.transformPosition((float) corner[0], (float) corner[1], (float) corner[2], tmpPos);
            consumer.addVertex(tmpPos.x, tmpPos.y, tmpPos.z, color, u, v, overlay, light, tmpNormal.x, tmpNormal.y, tmpNormal.z);
        }
    }

    /** Per-cell cache of a linked constant or the linkage error it raised. */
    private static final class Linkage$ {
        /**
         * Nineteen cells: cell 0 and cells 2 to 18 for the constants, and cell 1 for the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(19);
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only an empty cell is written, so the first stored result wins a race and every caller
         * returns that same entry.
         */
        static Linkage$ keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage$(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is thrown again on each call, so a failed link fails the same way
            // every time.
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
         * Requires a bootstrap taking the lookup first and at least two parameters. Its result
         * goes through an identity handle of the requested type, so a result of the wrong type
         * fails there. Errors pass through unchanged, and other throwables are wrapped in
         * BootstrapMethodError.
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
         * Returns the cause directly when it is already a LinkageError. Otherwise it maps
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException to their error
         * counterparts, uses IncompatibleClassChangeError for anything else, and keeps the
         * original cause.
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
