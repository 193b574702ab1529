package cyou.rimuru.mrityu.Il1lI;

/**
 * Start-up step MrityuDemo calls after the ritual's events (ll1l1.do_). Neither part shows what it starts (its
 * only caller is MrityuDemo), so it starts nothing.
 */
public final class lllI1 {
	private lllI1() {
	}

	public static void do_() {
	}
}
