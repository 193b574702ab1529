package cyou.rimuru.mrityu.client.boss;

import cyou.rimuru.mrityu.boss.rig.SkeletonPoints;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import net.minecraft.world.phys.Vec3;

/**
 * Marker points on each posed boss, kept from its latest bone matrices: the skeleton's named points and its chain
 * points, as offsets in blocks from the boss's feet before its yaw is turned in (what {@code BossPanel.rotateOffset} takes).
 */
public final class BossMarkerPoints {
    /** Number of chain points. */
    public static final int do_ = SkeletonPoints.do_.length;

    /** Blocks per model unit, and the model units the model is lifted by, as {@link I1II#render} draws it. */
    private static final double SCALE = 0.0628837127717638;
    private static final double LIFT = 18.0;

    private static final int NAMED = SkeletonPoints.IIII.values().length;
    /** Per id: the named points by ordinal (null where a point has no bone), then the chain points. */
    private static final Int2ObjectOpenHashMap<Vec3[]> points = new Int2ObjectOpenHashMap<>();

    private BossMarkerPoints() {
    }

    /** Keeps the points of the instance {@code id} under the given bone matrices. */
    static void do_(int id, double[] bones) {
        SkeletonPoints skeleton = I1II.skeleton();
        Vec3[] out = new Vec3[NAMED + do_];
        double[] local = new double[3];
        for (SkeletonPoints.IIII point : SkeletonPoints.IIII.values()) {
            if (skeleton.do__2(bones, point, local)) {
                out[point.ordinal()] = toBlocks(local);
            }
        }
        for (int i = 0; i < do_; i++) {
            skeleton.do__3(bones, i, local);
            out[NAMED + i] = toBlocks(local);
        }
        points.put(id, out);
    }

    /** The named point of the instance, or null while it has not been posed or when the point has no bone. */
    public static Vec3 do__5(int id, SkeletonPoints.IIII point) {
        Vec3[] kept = points.get(id);
        return kept == null ? null : kept[point.ordinal()];
    }

    /** Chain point {@code chain} of the instance; the feet (zero offset) while it has not been posed. */
    public static Vec3 do__6(int id, int chain) {
        Vec3[] kept = points.get(id);
        return kept == null ? Vec3.ZERO : kept[NAMED + chain];
    }

    private static Vec3 toBlocks(double[] model) {
        return new Vec3(model[0] * SCALE, (model[1] + LIFT) * SCALE, model[2] * SCALE);
    }
}
