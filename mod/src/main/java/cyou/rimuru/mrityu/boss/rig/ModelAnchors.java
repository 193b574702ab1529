package cyou.rimuru.mrityu.boss.rig;

/**
 * Fixed points of the boss model for the server side, which loads no rig: offsets in blocks from the boss's feet,
 * before its yaw is turned in. {@code do__2} is where drops and the boss's own sounds come from; {@code if__2} is the
 * point effects aim at when the client has no posed point for it.
 *
 * <p>The values are baked from the model, which neither part of the code shows; both stay at the feet. The names are
 * the callers' (their numbering counts members before them that no caller uses).
 */
public final class ModelAnchors {
    public static final double[] do__2 = {0.0, 0.0, 0.0};
    public static final double[] if__2 = {0.0, 0.0, 0.0};

    private ModelAnchors() {
    }
}
