package cyou.rimuru.mrityu.client.boss;

import cyou.rimuru.mrityu.boss.II1l;
import cyou.rimuru.mrityu.boss.rig.BonePose;

/**
 * The pose stages of {@link I1II#prepareFrame} around the attack layer (client.boss.IIlI.apply): {@link #do__4} runs
 * before the attacks are blended in and gives the share of its pose that the bones of {@link #do__2} keep under an
 * attack; {@link #do__3} runs last, on the finished pose.
 *
 * <p>Which bones these are, and what is done to them, is set by bone names in the rig file, which is loaded under a
 * hidden name; neither part of the code shows them. So no bone is picked out: the attacks replace every bone alike,
 * and both stages leave the pose as it is.
 */
public final class AttackPoseStages {
    private AttackPoseStages() {
    }

    /** Whether the bone keeps the pose of {@link #do__4} under an attack. No bone is named, so none does. */
    public static boolean do__2(int bone) {
        return false;
    }

    /** Last stage, on the finished pose: nothing to do with no bone named. */
    static void do__3(BonePose pose) {
    }

    /**
     * Stage before the attacks: poses the picked-out bones (none) and returns the share of that pose they keep under
     * an attack (0: replaced like the others).
     */
    static float do__4(II1l boss, BossRenderState state, double time, float partial, BonePose pose) {
        return 0.0F;
    }
}
