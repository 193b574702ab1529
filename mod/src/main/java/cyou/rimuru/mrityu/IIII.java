package cyou.rimuru.mrityu;

/**
 * Start-up step MrityuDemo calls after boss.SpecialDimension.do_(). Neither part shows what it starts (its only caller is
 * MrityuDemo), so it starts nothing.
 */
public final class IIII {
	private IIII() {
	}

	public static void do_() {
	}
}
