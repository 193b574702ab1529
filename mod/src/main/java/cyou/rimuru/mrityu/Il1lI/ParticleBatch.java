package cyou.rimuru.mrityu.Il1lI;

import java.util.ArrayList;
import java.util.List;

/**
 * One batch of GPU particles drawn by IIl1l: a world position, per-batch size, alpha, colour, offset and uv scale,
 * the instance data (12 floats per instance, uploaded as a float texture) and the texture it lives in. The batches
 * of the frame are kept in a list that the pass queue (PostPasses) clears each frame; LightShafts draws a "sand"
 * layer over them while any is queued, at {@link #do__14}. Neither part adds a batch or sets that amount, so the
 * list stays empty.
 */
public final class ParticleBatch {
    private static final List<ParticleBatch> BATCHES = new ArrayList<>();
    private static float amount;

    /** Instance data, 12 floats per instance. */
    float[] do__5 = new float[0];
    /** Whether the particles are drawn in their second mode. */
    boolean do__6;
    /** World position. */
    double do__7;
    double if__4;
    double for__3;
    /** Offset added to each instance. */
    float if__2;
    float for__2;
    float int__2;
    /** Whether the instance data changed since it was uploaded. */
    boolean if__3 = true;
    /** Number of instances. */
    int new_;
    /** Alpha, size, extra value. */
    float long_;
    float goto_;
    float new__2;
    /** UV scale. */
    float try_;
    float byte_;
    /** Colour. */
    float char_;
    float else_;
    float enum_;
    /** The float texture holding the instance data (0 = none yet) and its rows. */
    int try__2;
    int byte__2;

    /** The batches of the frame. */
    static List<ParticleBatch> do__13() {
        return BATCHES;
    }

    /** Whether any batch is queued. */
    static boolean do__12() {
        return !BATCHES.isEmpty();
    }

    /** Strength of the layer drawn over the batches. */
    static float do__14() {
        return amount;
    }

    /** Clears the frame's batches. */
    static void if_() {
        BATCHES.clear();
    }
}
