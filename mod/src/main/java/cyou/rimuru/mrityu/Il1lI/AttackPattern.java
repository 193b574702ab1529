package cyou.rimuru.mrityu.Il1lI;

/**
 * The visuals of one kind of attack (IlIll, lIl1, HealthBarPattern), registered by key in AttackPatternRegistry and looked up by index (AttackPatternLookup).
 * Each frame the attack-effect manager (AttackEffectManager) lets the pattern queue its post passes and screen levels for the
 * attack's state ({@link #do_}) and draw in the world ({@link #do__2}); {@link #do__3} shapes its icon and
 * {@link #do__4} is how many ticks its visuals outlast the attack.
 */
public interface AttackPattern {
    /** Post passes and screen levels of the attack at its current time. */
    default void do_(RunningAttack state, AttackFrameFx out) {
    }

    /** World drawing of the attack at its current time. */
    default void do__2(RunningAttack state) {
    }

    /** Shapes the pattern's icon in the given colour. */
    default void do__3(AttackIconBuilder builder, int colour) {
    }

    /** Ticks the visuals outlast the attack. */
    default int do__4() {
        return 0;
    }
}
