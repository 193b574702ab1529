package cyou.rimuru.mrityu.tamper;

/** Holds the one player guard the boss code shares. */
public final class SharedGuard {
    public static final PlayerGuard do_ = new PlayerGuard();

    private SharedGuard() {
    }
}
