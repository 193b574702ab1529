package cyou.rimuru.mrityu.client.boss;

/**
 * A client start-up step (MrityuDemoClient, right after the post-processing stage is registered).
 * Neither part shows what it starts, so it starts nothing.
 */
public final class IIIl {
    private IIIl() {
    }

    public static void do_() {
    }
}
