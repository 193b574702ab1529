package cyou.rimuru.mrityu.boss.rig;

/**
 * Per-bone pose deltas, three values per bone: rotation ({@code do_}), translation ({@code if_}) and
 * scale ({@code for_}). Rotation and translation start at 0 and scale at 1, so a new pose changes nothing.
 */
public final class BonePose {
    public final double[] do_;
    public final double[] if_;
    public final double[] for_;

    public BonePose(int boneCount) {
        this.do_ = new double[boneCount * 3];
        this.if_ = new double[boneCount * 3];
        this.for_ = new double[boneCount * 3];
        java.util.Arrays.fill(this.for_, 1.0);
    }

    /** Resets the given bones to the neutral pose. */
    public void do__2(int[] bones) {
        for (int bone : bones) {
            for (int j = bone * 3; j < bone * 3 + 3; j++) {
                this.do_[j] = 0.0;
                this.if_[j] = 0.0;
                this.for_[j] = 1.0;
            }
        }
    }

    /** For the given bones: this = this * selfWeight + other * otherWeight. */
    public void do__3(BonePose other, int[] bones, double selfWeight, double otherWeight) {
        for (int bone : bones) {
            for (int j = bone * 3; j < bone * 3 + 3; j++) {
                this.do_[j] = this.do_[j] * selfWeight + other.do_[j] * otherWeight;
                this.if_[j] = this.if_[j] * selfWeight + other.if_[j] * otherWeight;
                this.for_[j] = this.for_[j] * selfWeight + other.for_[j] * otherWeight;
            }
        }
    }
}
