package cyou.rimuru.mrityu.boss.attack;

/**
 * Visual timing tables of the attack effects, by animation kind ({@link III1_2}, indexed by ordinal): offsets and
 * fade lengths in ticks that the attack visuals (lIl1, BossEffects) add to an attack's hit ticks, the glow of a
 * kind, and the fade curve ({@link #do__3}). Neither part shows a value of the tables: every entry is 0 (no
 * offset, no fade, no glow).
 */
public final class AttackVisualTiming {
    /** Glow of the kind's beam. */
    public static final float[] do__2 = new float[III1_2.values().length];
    /** Ticks a hit's visuals start before the hit. */
    public static final int[] for_ = new int[III1_2.values().length];
    /** Ticks added to the first hit's tick. */
    public static final int[] if_ = new int[III1_2.values().length];
    /** Ticks from a hit to the end of its visuals; also the windup start of the kind. */
    public static final int[] int_ = new int[III1_2.values().length];
    /** Fade-out ticks after the last hit; also the windup length of the kind. */
    public static final int[] new_ = new int[III1_2.values().length];
    /** Ticks the visuals take to end. */
    public static final int[] try_ = new int[III1_2.values().length];

    private AttackVisualTiming() {
    }

    /** 0 before {@code start}, 1 after {@code end}, smooth in between (1 at or past a zero-length span). */
    public static double do__3(double start, double end, double x) {
        if (end <= start) {
            return x >= start ? 1.0 : 0.0;
        }
        double t = Math.max(0.0, Math.min(1.0, (x - start) / (end - start)));
        return t * t * (3.0 - 2.0 * t);
    }

    /** Animation kinds of the attack visuals (the third, {@code for_}, is the one lIl1 and BossEffects use). */
    public enum III1_2 {
        do_, if_, for_
    }
}
