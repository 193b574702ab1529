package cyou.rimuru.mrityu.Il1lI;

/**
 * Start-up step MrityuDemo calls between the stand-in entity type (StandInSetup) and the items (ModItems). Neither part shows
 * what it starts (its only caller is MrityuDemo, and no other member of it is named), so it starts nothing.
 */
public final class llI11 {
	private llI11() {
	}

	public static void do__4() {
	}
}
