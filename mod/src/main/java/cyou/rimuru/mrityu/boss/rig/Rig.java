/*
 * Reads a bone-and-cube model from a Gson JSON document and poses it into one 3x4 affine matrix
 * per bone. fromJson takes the first geometry entry, reads texture size and bones in file order,
 * and hands each cube to parseCube, which mirrors z and builds an optional rotation about a pivot
 * using eulerMatrix and combine. computeMatrices turns a BonePose into local bone matrices and
 * multiplies each by its parent's matrix, already written earlier in the same output array.
 * Callers then use cubeTransform, transformPoint, faceCorners and faceNormals to place the cube
 * faces. Every JSON key and message text comes from a constantN method, which resolves it once
 * through a shared Linkage cell and caches either the value or the error.
 */
package cyou.rimuru.mrityu.boss.rig;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The boss model, read from JSON. Every cube is stored once as an axis-aligned box plus an
 * optional affine matrix; each bone's matrix is its parent's matrix times its own local matrix.
 */
public final class Rig {

    /**
     * JSON keys looked up in a cube's faces object; index 0 to 5 is the same face index used by
     * faceNormals, faceCorners and Cube.uv.
     */
    public static final String[] faceNames = {
            constant0(),
            constant1(),
            constant2(),
            constant3(),
            constant4(),
            constant5(),
    };

    /** Outward normals per face index, as laid out by {@link #faceCorners}. */
    public static final double[][] faceNormals = {
            {0, 0, 1}, {0, 0, -1}, {-1, 0, 0}, {1, 0, 0}, {0, 1, 0}, {0, -1, 0},
    };

    /**
     * Defaults to 16 when the description object or its width key is missing.
     */
    public final int textureWidth;
    /**
     * Defaults to 16 when the description object or its height key is missing.
     */
    public final int textureHeight;
    /**
     * File order of the bones array; a bone's position here is the bone index used by every other
     * per-bone array and by the 12-value blocks of computeMatrices.
     */
    public final String[] boneNames;
    /**
     * A non-negative entry indexes these same arrays.
     */
    public final int[] parents; // -1 for roots
    /** Pivot point of each bone, with z mirrored. */
    public final double[][] pivots;
    /** Rest rotation of each bone in degrees, added to the pose rotation. */
    public final double[][] rotations;
    /**
     * A bone with no cubes key gets an empty array, never null.
     */
    public final Cube[][] cubes; // indexed by bone

    /**
     * Filled from boneNames, so when two bones share a name the later index wins.
     */
    private final Map<String, Integer> boneIndexByName = new HashMap<>();

    /**
     * The arrays are stored as passed, not copied, so fromJson hands over ownership.
     */
    private Rig(int textureWidth, int textureHeight, String[] boneNames, int[] parents,
                double[][] pivots, double[][] rotations, Cube[][] cubes) {
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
        this.boneNames = boneNames;
        this.parents = parents;
        this.pivots = pivots;
        this.rotations = rotations;
        this.cubes = cubes;
        // Later duplicates overwrite earlier entries through put.
        for (int i = 0; i < boneNames.length; i++) {
            this.boneIndexByName.put(boneNames[i], i);
        }
    }

    /**
     * One cube: the box [origin, end] in bone space and an optional 3x4 matrix applied
     * before the bone's matrix; transform is null when the cube has no rotation.
     */
    public static final class Cube {
        /**
         * Minimum corner after inflation and z mirroring.
         */
        public final double[] origin;
        /**
         * origin plus the size plus twice the inflation on each axis.
         */
        public final double[] end;
        /**
         * Twelve values from combine: nine rotation entries row by row, then the translation.
         */
        public final double[] transform;
        /** Per face: four UV values; null when the face is absent. */
        public final float[][] uv;

        Cube(double[] origin, double[] end, double[] transform, float[][] uv) {
            this.origin = origin;
            this.end = end;
            this.transform = transform;
            this.uv = uv;
        }
    }

    /**
     * Also the number of 12-value blocks computeMatrices writes.
     */
    public int boneCount() {
        return this.boneNames.length;
    }

    /**
     * Unknown names throw IllegalArgumentException whose message is a fixed prefix followed by the
     * name.
     */
    public int boneIndex(String name) {
        Integer index = this.boneIndexByName.get(name);
        if (index == null) {
            throw new IllegalArgumentException(constant6() + name);
        }
        return index;
    }

    /**
     * The reader decodes UTF-8 and try-with-resources closes it, and with it the stream, even when
     * parsing fails; a root that is not an object makes getAsJsonObject throw.
     */
    public static Rig load(InputStream stream) throws IOException {
        try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            return fromJson(JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    /**
     * Only the shown keys are read; the top-level array and the bones array must be present and
     * the top-level array non-empty, or Gson access throws.
     */
    public static Rig fromJson(JsonObject document) {
        // Any further geometry entries are ignored.
        JsonObject geometry = document.getAsJsonArray(constant7()).get(0).getAsJsonObject();
        // A missing description becomes an empty object, so both texture sizes fall back to 16.
        JsonObject description = geometry.has(constant8())
                ? geometry.getAsJsonObject(constant9()) : new JsonObject();
        int textureWidth = description.has(constant10())
                ? description.get(constant11()).getAsInt() : 16;
        int textureHeight = description.has(constant12())
                ? description.get(constant13()).getAsInt() : 16;

        // The bone count fixes the length of every per-bone array below.
        JsonArray bones = geometry.getAsJsonArray(constant14());
        int count = bones.size();
        String[] boneNames = new String[count];
        int[] parents = new int[count];
        double[][] pivots = new double[count][];
        double[][] rotations = new double[count][];
        Cube[][] cubes = new Cube[count][];

        // A local name map used while reading, so a parent can only be found among names already
        // read.
        Map<String, Integer> index = new HashMap<>();
        for (int i = 0; i < count; i++) {
            JsonObject json = bones.get(i).getAsJsonObject();
            boneNames[i] = json.get(constant15()).getAsString();
            // Stored before the parent lookup, so a later bone with the same name shadows the
            // earlier one for any children after it.
            index.put(boneNames[i], i);
            if (json.has(constant16())) {
                // A parent must be declared before its children.
                Integer parent = index.get(json.get(constant17()).getAsString());
                // A parent named later in the file, or not at all, aborts the load with the bone
                // name inside the message.
                if (parent == null) {
                    throw new IllegalArgumentException(constant19()
                            + boneNames[i] + constant18());
                }
                parents[i] = parent;
            } else {
                parents[i] = -1;
            }
            // Missing pivots become zero; z is negated, so [1, 2, 3] becomes [1, 2, -3]. Rotations
            // stay unflipped here because computeMatrices negates their y and z angles instead.
            pivots[i] = flipZ(readVector(json, constant20(), 0));
            rotations[i] = readVector(json, constant21(), 0);

            // No cubes key yields a zero-length cube array for this bone.
            JsonArray sources = json.has(constant22())
                    ? json.getAsJsonArray(constant23()) : new JsonArray();
            cubes[i] = new Cube[sources.size()];
            for (int c = 0; c < sources.size(); c++) {
                cubes[i][c] = parseCube(sources.get(c).getAsJsonObject());
            }
        }
        return new Rig(textureWidth, textureHeight, boneNames, parents, pivots, rotations, cubes);
    }

    /**
     * Missing origin or size default to zeros; inflate defaults to 0.
     */
    private static Cube parseCube(JsonObject json) {
        double[] rawOrigin = readVector(json, constant24(), 0);
        double[] rawSize = readVector(json, constant25(), 0);
        double inflate = json.has(constant26())
                ? json.get(constant27()).getAsDouble() : 0;

        // Mirror [z, z + depth] in z, keeping its extent.
        double[] origin = {rawOrigin[0] - inflate, rawOrigin[1] - inflate,
                -(rawOrigin[2] + rawSize[2]) - inflate};
        // Example: origin [0, 0, 2], size [4, 4, 4], inflate 0.5 give origin [-0.5, -0.5, -6.5]
        // and end [4.5, 4.5, -1.5], which is z range [1.5, 6.5] mirrored.
        double[] end = {origin[0] + rawSize[0] + 2 * inflate, origin[1] + rawSize[1] + 2 * inflate,
                origin[2] + rawSize[2] + 2 * inflate};

        // Stays null when the rotation key is missing or every angle is exactly zero, which lets
        // cubeTransform copy the bone matrix instead of multiplying.
        double[] transform = null;
        if (json.has(constant28())) {
            double[] rotation = readVector(json, constant29(), 0);
            // Exact comparison: any nonzero angle, however small, builds a matrix.
            if (rotation[0] != 0 || rotation[1] != 0 || rotation[2] != 0) {
                double[] rot = new double[9];
                // The y and z angles are negated.
                eulerMatrix(rotation[0], -rotation[1], -rotation[2], rot);
                // The cube pivot defaults to zeros and is mirrored in z like the bone pivots, so
                // the rotation turns about the mirrored point.
                transform = combine(rot, flipZ(readVector(json, constant30(), 0)));
            }
        }

        // Six slots, one per face index; a face missing from the JSON leaves its slot null.
        float[][] uv = new float[6][];
        // A faces value that is not an object leaves all six slots null instead of failing.
        if (json.has(constant31())
                && json.get(constant32()).isJsonObject()) {
            JsonObject faces = json.getAsJsonObject(constant33());
            for (int face = 0; face < 6; face++) {
                if (faces.has(faceNames[face])) {
                    JsonObject entry = faces.getAsJsonObject(faceNames[face]);
                    // Each of these two arrays needs at least two entries; the stored four values
                    // are the first two of one array, then the first two of the other.
                    JsonArray uvStart = entry.getAsJsonArray(constant34());
                    JsonArray uvEnd = entry.getAsJsonArray(constant35());
                    uv[face] = new float[]{uvStart.get(0).getAsFloat(), uvStart.get(1).getAsFloat(),
                            uvEnd.get(0).getAsFloat(), uvEnd.get(1).getAsFloat()};
                }
            }
        }
        return new Cube(origin, end, transform, uv);
    }

    /**
     * Reads only the first three entries; fewer than three throws, and a missing key yields three
     * copies of defaultValue.
     */
    private static double[] readVector(JsonObject json, String name, double defaultValue) {
        if (!json.has(name)) {
            return new double[]{defaultValue, defaultValue, defaultValue};
        }
        JsonArray array = json.get(name).getAsJsonArray();
        return new double[]{array.get(0).getAsDouble(), array.get(1).getAsDouble(), array.get(2).getAsDouble()};
    }

    /**
     * Returns a new array; v itself is left unchanged.
     */
    public static double[] flipZ(double[] v) {
        return new double[]{v[0], v[1], -v[2]};
    }

    /** Writes Rz * Ry * Rx for angles in degrees into out, row by row. */
    public static void eulerMatrix(double ax, double ay, double az, double[] out) {
        // out needs at least nine slots. Example: az = 90 with ax = ay = 0 gives rows [0, -1, 0],
        // [1, 0, 0], [0, 0, 1], turning the x axis onto y.
        double rx = Math.toRadians(ax), ry = Math.toRadians(ay), rz = Math.toRadians(az);
        double cx = Math.cos(rx), sx = Math.sin(rx);
        double cy = Math.cos(ry), sy = Math.sin(ry);
        double cz = Math.cos(rz), sz = Math.sin(rz);
        // Row 0, then rows 1 and 2, each written as three consecutive entries.
        out[0] = cz * cy;
        out[1] = cz * sy * sx - sz * cx;
        out[2] = cz * sy * cx + sz * sx;
        out[3] = sz * cy;
        out[4] = sz * sy * sx + cz * cx;
        out[5] = sz * sy * cx - cz * sx;
        out[6] = -sy;
        out[7] = cy * sx;
        out[8] = cy * cx;
    }

    /** Rotation m about pivot as a 3x4 matrix: m * (p - pivot) + pivot == m * p + t. */
    static double[] combine(double[] m, double[] pivot) {
        // Only the nine entries of m are read, so a 12-value array also works as input.
        double[] t = new double[12];
        System.arraycopy(m, 0, t, 0, 9);
        // Example: m the 90 degree z rotation and pivot (1, 0, 0) give t = (1, -1, 0); the pivot
        // maps to (0, 1, 0) + (1, -1, 0) = (1, 0, 0), staying put.
        t[9] = pivot[0] - (m[0] * pivot[0] + m[1] * pivot[1] + m[2] * pivot[2]);
        t[10] = pivot[1] - (m[3] * pivot[0] + m[4] * pivot[1] + m[5] * pivot[2]);
        t[11] = pivot[2] - (m[6] * pivot[0] + m[7] * pivot[1] + m[8] * pivot[2]);
        return t;
    }

    /**
     * Writes every bone's 3x4 matrix into out, 12 values per bone: the nine rotation
     * entries row by row, then the translation.
     */
    public void computeMatrices(BonePose pose, double[] out) {
        // Scratch arrays are allocated once per call and reused for every bone; out must hold 12
        // times boneCount values.
        double[] rotation = new double[9];
        double[] bone = new double[12];
        // Bones run in index order, so a parent's block in out is already final when its children
        // read it.
        for (int i = 0; i < this.boneNames.length; i++) {
            // Three pose values per bone; for example bone 2 uses entries 6, 7 and 8 of each pose
            // array.
            int base = i * 3;
            // The rest angles plus pose.do_ entries; the y and z sums are negated, matching the
            // cube rotations in parseCube.
            eulerMatrix(this.rotations[i][0] + pose.do_[base],
                    -(this.rotations[i][1] + pose.do_[base + 1]),
                    -(this.rotations[i][2] + pose.do_[base + 2]), rotation);
            // Scale each column of the rotation: M * diag(sx, sy, sz).
            double sx = pose.for_[base], sy = pose.for_[base + 1], sz = pose.for_[base + 2];
            // Example: pose.for_ entries (2, 1, 1) with no rotation give rotation entries 2, 1, 1
            // on the diagonal, doubling x before the rotation acts.
            rotation[0] *= sx;
            rotation[3] *= sx;
            rotation[6] *= sx;
            rotation[1] *= sy;
            rotation[4] *= sy;
            rotation[7] *= sy;
            rotation[2] *= sz;
            rotation[5] *= sz;
            rotation[8] *= sz;
            // Translation is pivot plus the pose.if_ offset minus the scaled rotation applied to
            // the pivot, so the bone turns and scales about its pivot.
            double[] pivot = this.pivots[i];
            System.arraycopy(rotation, 0, bone, 0, 9);
            // Example: identity rotation scaled by 2, pivot (0, 1, 0), zero offset: bone[10] = 1 -
            // 2 = -1, and the pivot maps to (0, 2, 0) + (0, -1, 0) = (0, 1, 0).
            bone[9] = pivot[0] + pose.if_[base] - (rotation[0] * pivot[0] + rotation[1] * pivot[1] + rotation[2] * pivot[2]);
            bone[10] = pivot[1] + pose.if_[base + 1] - (rotation[3] * pivot[0] + rotation[4] * pivot[1] + rotation[5] * pivot[2]);
            // The z translation is mirrored.
            bone[11] = pivot[2] - pose.if_[base + 2] - (rotation[6] * pivot[0] + rotation[7] * pivot[1] + rotation[8] * pivot[2]);

            // A root's world matrix is its local matrix.
            if (this.parents[i] < 0) {
                System.arraycopy(bone, 0, out, i * 12, 12);
            } else {
                // World matrix = parent world matrix times local matrix, written straight into
                // this bone's block of out.
                multiply(out, this.parents[i] * 12, bone, 0, out, i * 12);
            }
        }
    }

    /** out = a * b, both 3x4, with the implicit 0 0 0 1 bottom row. out may alias a. */
    public static void multiply(double[] a, int amat, double[] b, int bmat, double[] out, int omat) {
        // Both 3x3 parts and b's translation are copied to locals before any write, and a's
        // translation entries are each read in the same statement that overwrites that slot, which
        // is what lets out share a's array and block.
        double a00 = a[amat], a01 = a[amat + 1], a02 = a[amat + 2];
        double a10 = a[amat + 3], a11 = a[amat + 4], a12 = a[amat + 5];
        double a20 = a[amat + 6], a21 = a[amat + 7], a22 = a[amat + 8];
        double b00 = b[bmat], b01 = b[bmat + 1], b02 = b[bmat + 2];
        double b10 = b[bmat + 3], b11 = b[bmat + 4], b12 = b[bmat + 5];
        double b20 = b[bmat + 6], b21 = b[bmat + 7], b22 = b[bmat + 8];
        double bx = b[bmat + 9], by = b[bmat + 10], bz = b[bmat + 11];
        // Entries 0 to 8: a's rotation rows times b's rotation columns.
        out[omat] = a00 * b00 + a01 * b10 + a02 * b20;
        out[omat + 1] = a00 * b01 + a01 * b11 + a02 * b21;
        out[omat + 2] = a00 * b02 + a01 * b12 + a02 * b22;
        out[omat + 3] = a10 * b00 + a11 * b10 + a12 * b20;
        out[omat + 4] = a10 * b01 + a11 * b11 + a12 * b21;
        out[omat + 5] = a10 * b02 + a11 * b12 + a12 * b22;
        out[omat + 6] = a20 * b00 + a21 * b10 + a22 * b20;
        out[omat + 7] = a20 * b01 + a21 * b11 + a22 * b21;
        out[omat + 8] = a20 * b02 + a21 * b12 + a22 * b22;
        // Translation: a's 3x3 applied to b's translation, plus a's translation.
        out[omat + 9] = a00 * bx + a01 * by + a02 * bz + a[amat + 9];
        out[omat + 10] = a10 * bx + a11 * by + a12 * bz + a[amat + 10];
        out[omat + 11] = a20 * bx + a21 * by + a22 * bz + a[amat + 11];
    }

    public static void transformPoint(double[] matrices, int bone, double x, double y, double z, double[] out) {
        // Reads the 12-value block of the given bone; out needs at least three slots. Example:
        // with an identity rotation and translation (1, 2, 3), point (0, 0, 0) becomes (1, 2, 3).
        int base = bone * 12;
        out[0] = matrices[base] * x + matrices[base + 1] * y + matrices[base + 2] * z + matrices[base + 9];
        out[1] = matrices[base + 3] * x + matrices[base + 4] * y + matrices[base + 5] * z + matrices[base + 10];
        out[2] = matrices[base + 6] * x + matrices[base + 7] * y + matrices[base + 8] * z + matrices[base + 11];
    }

    /**
     * Writes the four corners of one face of the box from [fx, fy, fz] to [tx, ty, tz]
     * into out.
     */
    public static void faceCorners(int face, double[] f, double[] t, double[][] out) {
        // Face 0 lies on z = tz, 1 on z = fz, 2 on x = fx, 3 on x = tx, 4 on y = ty and 5 on y =
        // fy, matching faceNormals. When f is below t on every axis, (c1 - c0) × (c2 - c1) points
        // opposite the face's normal, into the box, for all six faces. out must be four arrays of
        // at least three values.
        double fx = f[0], fy = f[1], fz = f[2], tx = t[0], ty = t[1], tz = t[2];
        switch (face) {
            case 0 -> setCorners(out, fx, ty, tz, tx, ty, tz, tx, fy, tz, fx, fy, tz);
            case 1 -> setCorners(out, tx, ty, fz, fx, ty, fz, fx, fy, fz, tx, fy, fz);
            case 2 -> setCorners(out, fx, ty, fz, fx, ty, tz, fx, fy, tz, fx, fy, fz);
            case 3 -> setCorners(out, tx, ty, tz, tx, ty, fz, tx, fy, fz, tx, fy, tz);
            case 4 -> setCorners(out, fx, ty, fz, tx, ty, fz, tx, ty, tz, fx, ty, tz);
            case 5 -> setCorners(out, fx, fy, tz, tx, fy, tz, tx, fy, fz, fx, fy, fz);
            // Any index outside 0 to 5 throws with the index appended to the message.
            default -> throw new IllegalArgumentException(constant36() + face);
        }
    }

    /**
     * Values come in groups of three per corner; only the first twelve are read.
     */
    private static void setCorners(double[][] out, double... values) {
        for (int c = 0; c < 4; c++) {
            out[c][0] = values[c * 3];
            out[c][1] = values[c * 3 + 1];
            out[c][2] = values[c * 3 + 2];
        }
    }

    /** The cube's world matrix: bone * transform (or bone alone when there is no rotation). */
    public double[] cubeTransform(double[] matrices, int bone, Cube cube, double[] scratch) {
        // scratch needs 12 slots; it is overwritten and returned, so a caller keeping the result
        // must copy it before the next call with the same scratch.
        if (cube.transform == null) {
            System.arraycopy(matrices, bone * 12, scratch, 0, 12);
        } else {
            // Bone matrix times cube transform, so the cube's own rotation is applied first, in
            // bone space.
            multiply(matrices, bone * 12, cube.transform, 0, scratch, 0);
        }
        return scratch;
    }

    /** Decodes a constant keyed by the lookup class and name. */
    private static java.lang.Object bW(java.lang.invoke.MethodHandles.Lookup lookup, java.lang.String name,
            java.lang.Class<?> type, java.lang.String edge) {
        // Java precedence makes this (classNameHash * 31 + nameHash) XOR the constant, so the seed
        // depends on both the lookup class and the name.
        int key = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x5B984433;
        char[] chars = edge.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Each character steps the key by a wrapping int multiply-add, then is XORed with the
            // key's upper 16 bits; the compound assignment keeps the low 16 bits of the result as
            // the char.
            key = key * 1103515245 + 12345;
            chars[i] ^= (key >>> 16);
        }
        // A long packs the first four decoded chars at 16 bits each, so edge must have at least
        // four characters; an int packs the first two.
        if (type == long.class) {
            return ((long) chars[0] << 48) | ((long) chars[1] << 32)
                    | ((long) chars[2] << 16) | chars[3];
        }
        if (type == int.class) {
            return chars[0] << 16 | chars[1];
        }
        // Any other requested type returns the decoded characters as an interned String.
        return new java.lang.String(chars).intern();
    }

    // Each constantN() resolves its string once and caches it in Linkage.cells.
    private static String constant0() {
        // Cell 0 holds this value; handle0 uses cell 1 and each later constantN uses cell N + 1.
        // The result backs faceNames[0].
        Linkage linkage = Linkage.cells.get(0);
        // Several threads may compute at once; keep stores only the first result and every caller
        // returns that stored one.
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                // A failure is cached as well, so later calls rethrow the same LinkageError
                // instead of retrying.
                linkage = Linkage.keep(0, null, error);
            }
        }
        return (String) linkage.get();
    }

    private static MethodHandle handle0() {
        // The bootstrap handle is resolved once in cell 1 and shared by every constantN.
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(Rig.class, "", type0()), null);
            } catch (ReflectiveOperationException error) {
                // Checked reflection failures become LinkageErrors through failure, so get only
                // ever throws unchecked errors.
                linkage = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType type0() {
        // The type (Lookup, String, Class, String) returning Object, the same shape as bW's
        // parameters and result.
        java.lang.Class<?>[] parameters = { MethodHandles.Lookup.class, String.class,
                Class.class, String.class };
        return MethodType.methodType(
                Object.class, parameters);
    }

    private static String constant1() {
        // Cell 2; backs faceNames[1].
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(2, null, error);
            }
        }
        return (String) linkage.get();
    }

    private static String constant2() {
        // Cell 3; backs faceNames[2].
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(3, null, error);
            }
        }
        return (String) linkage.get();
    }

    private static String constant3() {
        // Cell 4; backs faceNames[3].
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(4, null, error);
            }
        }
        return (String) linkage.get();
    }

    private static String constant4() {
        // Cell 5; backs faceNames[4].
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(5, null, error);
            }
        }
        return (String) linkage.get();
    }

    private static String constant5() {
        // Cell 6; backs faceNames[5].
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(6, null, error);
            }
        }
        return (String) linkage.get();
    }

    private static String constant6() {
        // Cell 7; the message prefix boneIndex throws for an unknown name.
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(7, null, error);
            }
        }
        return (String) linkage.get();
    }

    private static String constant7() {
        // Cell 8; the top-level array key whose first element fromJson treats as the geometry.
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(8,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(8, null, error);
            }
        }
        return (String) linkage.get();
    }

    private static String constant8() {
        // Cell 9; the key fromJson tests on the geometry before reading the description.
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(9,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(9, null, error);
            }
        }
        return (String) linkage.get();
    }

    private static String constant9() {
        // Cell 10; the key fromJson reads the description object from.
        Linkage linkage = Linkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(10,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(10, null, error);
            }
        }
        return (String) linkage.get();
    }

    private static String constant10() {
        // Cell 11; the key tested for the texture width.
        Linkage linkage = Linkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(11,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(11, null, error);
            }
        }
        return (String) linkage.get();
    }

    private static String constant11() {
        // Cell 12; the key the texture width is read from.
        Linkage linkage = Linkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(12,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(12, null, error);
            }
        }
        return (String) linkage.get();
    }

    private static String constant12() {
        // Cell 13; the key tested for the texture height.
        Linkage linkage = Linkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(13,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(13, null, error);
            }
        }
        return (String) linkage.get();
    }

    private static String constant13() {
        // Cell 14; the key the texture height is read from.
        Linkage linkage = Linkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(14,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(14, null, error);
            }
        }
        return (String) linkage.get();
    }

    private static String constant14() {
        // Cell 15; the key of the bones array in the geometry.
        Linkage linkage = Linkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(15,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(15, null, error);
            }
        }
        return (String) linkage.get();
    }

    private static String constant15() {
        // Cell 16; the key each bone's name is read from.
        Linkage linkage = Linkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(16,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(16, null, error);
            }
        }
        return (String) linkage.get();
    }

    private static String constant16() {
        // Cell 17; the key tested for a parent on each bone.
        Linkage linkage = Linkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(17,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(17, null, error);
            }
        }
        return (String) linkage.get();
    }

    private static String constant17() {
        // Cell 18; the key the parent name is read from.
        Linkage linkage = Linkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(18,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(18, null, error);
            }
        }
        return (String) linkage.get();
    }

    private static String constant18() {
        // Cell 19; message text placed after the bone name when its parent is unknown.
        Linkage linkage = Linkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(19,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(19, null, error);
            }
        }
        return (String) linkage.get();
    }

    private static String constant19() {
        // Cell 20; message text placed before the bone name when its parent is unknown.
        Linkage linkage = Linkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(20,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(20, null, error);
            }
        }
        return (String) linkage.get();
    }

    private static String constant20() {
        // Cell 21; the key of a bone's pivot vector, negated in z after reading.
        Linkage linkage = Linkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(21,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(21, null, error);
            }
        }
        return (String) linkage.get();
    }

    private static String constant21() {
        // Cell 22; the key of a bone's rest rotation vector.
        Linkage linkage = Linkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(22,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(22, null, error);
            }
        }
        return (String) linkage.get();
    }

    private static String constant22() {
        // Cell 23; the key tested for a bone's cube list.
        Linkage linkage = Linkage.cells.get(23);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(23,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(23, null, error);
            }
        }
        return (String) linkage.get();
    }

    private static String constant23() {
        // Cell 24; the key the cube list is read from.
        Linkage linkage = Linkage.cells.get(24);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(24,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(24, null, error);
            }
        }
        return (String) linkage.get();
    }

    private static String constant24() {
        // Cell 25; the key of a cube's origin vector.
        Linkage linkage = Linkage.cells.get(25);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(25,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(25, null, error);
            }
        }
        return (String) linkage.get();
    }

    private static String constant25() {
        // Cell 26; the key of a cube's size vector.
        Linkage linkage = Linkage.cells.get(26);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(26,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(26, null, error);
            }
        }
        return (String) linkage.get();
    }

    private static String constant26() {
        // Cell 27; the key tested for a cube's inflation.
        Linkage linkage = Linkage.cells.get(27);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(27,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(27, null, error);
            }
        }
        return (String) linkage.get();
    }

    private static String constant27() {
        // Cell 28; the key the inflation value is read from.
        Linkage linkage = Linkage.cells.get(28);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(28,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(28, null, error);
            }
        }
        return (String) linkage.get();
    }

    private static String constant28() {
        // Cell 29; the key tested for a cube rotation.
        Linkage linkage = Linkage.cells.get(29);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(29,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(29, null, error);
            }
        }
        return (String) linkage.get();
    }

    private static String constant29() {
        // Cell 30; the key the cube rotation vector is read from.
        Linkage linkage = Linkage.cells.get(30);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(30,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(30, null, error);
            }
        }
        return (String) linkage.get();
    }

    private static String constant30() {
        // Cell 31; the key of the cube's pivot vector, used only when the rotation is nonzero.
        Linkage linkage = Linkage.cells.get(31);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(31,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(31, null, error);
            }
        }
        return (String) linkage.get();
    }

    private static String constant31() {
        // Cell 32; the key tested for the faces object.
        Linkage linkage = Linkage.cells.get(32);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(32,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(32, null, error);
            }
        }
        return (String) linkage.get();
    }

    private static String constant32() {
        // Cell 33; the key whose value must be a JSON object before faces are read.
        Linkage linkage = Linkage.cells.get(33);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(33,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(33, null, error);
            }
        }
        return (String) linkage.get();
    }

    private static String constant33() {
        // Cell 34; the key the faces object is read from.
        Linkage linkage = Linkage.cells.get(34);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(34,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(34, null, error);
            }
        }
        return (String) linkage.get();
    }

    private static String constant34() {
        // Cell 35; the per-face key of the first two-value array stored in uv.
        Linkage linkage = Linkage.cells.get(35);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(35,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(35, null, error);
            }
        }
        return (String) linkage.get();
    }

    private static String constant35() {
        // Cell 36; the per-face key of the second two-value array stored in uv.
        Linkage linkage = Linkage.cells.get(36);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(36,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(36, null, error);
            }
        }
        return (String) linkage.get();
    }

    private static String constant36() {
        // Cell 37; the message prefix faceCorners throws for an unknown face index.
        Linkage linkage = Linkage.cells.get(37);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(37,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(37, null, error);
            }
        }
        return (String) linkage.get();
    }

    /**
     * A cached outcome, either a resolved value or the LinkageError raised while resolving it,
     * stored in one shared slot per index.
     */
    private static final class Linkage {

        /**
         * 38 slots: cell 0 for constant0, cell 1 for handle0 and cells 2 to 37 for constant1 to
         * constant36.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(
                38);

        /**
         * The resolved object; returned by get only when error is null.
         */
        final java.lang.Object value;

        /**
         * When set, get rethrows this same instance on every call.
         */
        final java.lang.LinkageError error;

        Linkage(java.lang.Object value, java.lang.LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps whatever was stored first, so a losing thread drops its own result
         * and returns the winner's.
         */
        static Linkage keep(int index, java.lang.Object value, java.lang.LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        /**
         * Throws the cached error or returns the cached value; never resolves anything itself.
         */
        java.lang.Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with the three arguments and accepts only a CallSite whose target
         * type equals the third argument; Errors pass through unchanged and anything else becomes
         * a BootstrapMethodError.
         */
        static java.lang.Object site(java.lang.invoke.MethodHandle bootstrap,
                java.lang.Object... triple) {
            try {
                java.lang.Object made = bootstrap
                        .invokeWithArguments(triple);
                if (!(made instanceof java.lang.invoke.CallSite)) {
                    throw new java.lang.ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) made).getTarget().type()
                        .equals(triple[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return made;
            } catch (java.lang.Error thrown) {
                throw thrown;
            } catch (java.lang.Throwable thrown) {
                throw new java.lang.BootstrapMethodError(thrown);
            }
        }

        static java.lang.Object constant(
                java.lang.invoke.MethodHandle bootstrap, java.lang.Object... quad) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first, or
                // resolution fails at once.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                // The bootstrap result goes through an identity handle for the class in quad[2],
                // so a result of the wrong type fails there and surfaces as a
                // BootstrapMethodError.
                return java.lang.invoke.MethodHandles.identity((java.lang.Class<?>) quad[2])
                        .invoke(bootstrap.invokeWithArguments(quad));
            } catch (java.lang.Error thrown) {
                throw thrown;
            } catch (java.lang.Throwable thrown) {
                throw new java.lang.BootstrapMethodError(thrown);
            }
        }

        static java.lang.LinkageError failure(
                java.lang.ReflectiveOperationException origin) {
            // A LinkageError already carried as the cause is returned as it is.
            if (origin.getCause() instanceof java.lang.LinkageError) {
                return (java.lang.LinkageError) origin.getCause();
            }
            // IncompatibleClassChangeError is the fallback; the three checks below replace it with
            // the error matching the reflective exception type.
            java.lang.LinkageError mapped = new java.lang.IncompatibleClassChangeError(origin.getMessage());
            if (origin instanceof java.lang.IllegalAccessException) {
                mapped = new java.lang.IllegalAccessError(origin.getMessage());
            }
            if (origin instanceof java.lang.NoSuchMethodException) {
                mapped = new java.lang.NoSuchMethodError(origin.getMessage());
            }
            if (origin instanceof java.lang.NoSuchFieldException) {
                mapped = new java.lang.NoSuchFieldError(origin.getMessage());
            }
            // The original cause is kept when present, otherwise the reflective exception itself,
            // so the stack trace reaches the real failure.
            mapped.initCause(
                    origin.getCause() != null ? origin.getCause() : origin);
            return mapped;
        }

        @SuppressWarnings("unchecked")
        static <T extends java.lang.Throwable> RuntimeException pass(
                java.lang.Throwable thrown) throws T {
            // The cast to T is erased, so thrown, checked or not, leaves unchanged without being
            // declared; the method never returns normally.
            throw (T) thrown;
        }
    }
}
