package cyou.rimuru.mrityu.Il1lI;

/** Easing and fades of the attack visuals and sounds (0 to 1 curves of a progress value). */
public final class EasingCurves {
    private EasingCurves() {
    }

    /** 0 below 0, 1 above 1, smooth in between. */
    public static float do_(float x) {
        float t = Math.max(0F, Math.min(1F, x));
        return t * t * (3F - 2F * t);
    }

    /** Ease-out of the given power: fast at 0, settling at 1 (clamped). */
    public static float do__2(int power, float x) {
        float t = Math.max(0F, Math.min(1F, x));
        return 1F - (float) Math.pow(1F - t, power);
    }

    /** Rises smoothly from 0 at {@code start} to 1 at {@code peak}, falls back to 0 at {@code end}. */
    public static float do__5(float x, float start, float peak, float end) {
        if (x <= peak) {
            return do_((x - start) / (peak - start));
        }
        return 1F - do_((x - peak) / (end - peak));
    }
}
