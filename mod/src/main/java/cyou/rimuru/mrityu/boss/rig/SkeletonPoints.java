package cyou.rimuru.mrityu.boss.rig;

/**
 * Named points and chain points of the boss skeleton, resolved against a loaded {@link Rig}. A point is the pivot of
 * the bone it sits on, carried by that bone's matrix, so it follows the posed model.
 *
 * <p>The bone names come from the rig file, which is itself loaded under a hidden name; neither part of the code shows
 * them, so the tables below hold none. With no names, no chain is built and no named point is resolved.
 */
public final class SkeletonPoints {
    /** Bones that end a chain, one per chain (the client's chain solver builds one Verlet chain for each). None shown. */
    public static final String[] do_ = {};

    /** Bone each named point sits on, by {@link IIII} ordinal; null where the name is not shown (all of them). */
    private static final String[] POINT_BONES = new String[IIII.values().length];

    /** Named points of the skeleton. Their names are the callers'; only do_ and int_ are used. */
    public enum IIII {
        do_, if_, for_, int_
    }

    private final Rig rig;
    private final int[] pointBones;
    private final int[] chainBones;

    public SkeletonPoints(Rig rig) {
        this.rig = rig;
        this.pointBones = new int[POINT_BONES.length];
        for (int i = 0; i < POINT_BONES.length; i++) {
            this.pointBones[i] = POINT_BONES[i] == null ? -1 : rig.boneIndex(POINT_BONES[i]);
        }
        this.chainBones = new int[do_.length];
        for (int i = 0; i < do_.length; i++) {
            this.chainBones[i] = rig.boneIndex(do_[i]);
        }
    }

    /**
     * Writes the named point under the bone matrices into out; returns false, leaving out as it was, when the point
     * has no bone.
     */
    public boolean do__2(double[] bones, IIII point, double[] out) {
        int bone = this.pointBones[point.ordinal()];
        if (bone < 0) {
            return false;
        }
        pivotOf(bones, bone, out);
        return true;
    }

    /** Writes the point of chain {@code chain} (its end bone's pivot) under the bone matrices into out. */
    public void do__3(double[] bones, int chain, double[] out) {
        pivotOf(bones, this.chainBones[chain], out);
    }

    private void pivotOf(double[] bones, int bone, double[] out) {
        double[] pivot = this.rig.pivots[bone];
        Rig.transformPoint(bones, bone, pivot[0], pivot[1], pivot[2], out);
    }
}
