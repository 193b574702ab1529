package cyou.rimuru.mrityu.Il1lI;

/**
 * Stop step MrityuDemo calls when a dedicated server stops (before the attacks' BossAction.try_). Neither part shows
 * what it saves or ends (its only caller is MrityuDemo), so it does nothing.
 */
public final class lll1I {
	private lll1I() {
	}

	public static void do__3() {
	}
}
