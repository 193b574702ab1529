package cyou.rimuru.mrityu.boss;

/**
 * The kinds of boss action, shared by server and client. The boss keeps its current one as an
 * ordinal (II1l.setAction / currentAction, -1 for none) and syncs it; skills, attack instances and
 * client effects are keyed by it. The constants stand in the order of their names, which is the
 * order of their ordinals: if_ is the action of a dead boss (II1l.createInternal).
 */
public enum BossActionKind {
    do_, if_, for_, int_, new_, try_, byte_, case_, char_, else_, enum_, goto_, long_, null_, true_, void_,
    break_, catch_, class_;

    /**
     * Length of the action in ticks (a client effect of this kind lasts it plus 20, l11l). Neither
     * part shows a kind's length, so none is set here.
     */
    public final int if__3 = 0;

    /** The kind of the given ordinal, or null for -1 or any number that is no ordinal. */
    public static BossActionKind do__2(int ordinal) {
        BossActionKind[] kinds = values();
        return ordinal >= 0 && ordinal < kinds.length ? kinds[ordinal] : null;
    }

    /** Whether this kind ends the fight: every running client cue starts fading out (IIlI). */
    public boolean if_() {
        return this == if_;
    }

    /** Tick tables of the actions. */
    public static final class IIII {
        /** Ticks of the grid strike (true_) at which it picks lane lines (IIl1l). Not shown by either part. */
        public static final int[] do__3 = {};
        /** Keyframes of the ring effect's fade (Il1lI.RingLayer): ticks, ascending, and the value at each. Not shown by either part. */
        public static final int[] ticks = {};
        public static final float[] values = {};

        private IIII() {}

        /** The keyframe value at the given tick: the tables hold no keyframe, so 0. */
        public static float interpolate(float tick) {
            return 0.0F;
        }
    }
}
