package cyou.rimuru.mrityu.tamper;

/** Holds the one player guard the boss code shares. */
public final class IIlI {
    public static final IIll do_ = new IIll();

    private IIlI() {
    }
}
