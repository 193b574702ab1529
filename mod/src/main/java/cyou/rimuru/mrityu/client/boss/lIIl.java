package cyou.rimuru.mrityu.client.boss;

/**
 * A client start-up step (MrityuDemoClient, before the effect-sync handler).
 * Neither part shows what it starts, so it starts nothing.
 */
public final class lIIl {
    private lIIl() {
    }

    public static void do_() {
    }
}
