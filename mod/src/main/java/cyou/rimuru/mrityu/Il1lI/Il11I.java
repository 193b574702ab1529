package cyou.rimuru.mrityu.Il1lI;

/**
 * A client start-up step (MrityuDemoClient, after the HUD layers are added).
 * Neither part shows what it starts, so it starts nothing.
 */
public final class Il11I {
    private Il11I() {
    }

    public static void do_() {
    }
}
