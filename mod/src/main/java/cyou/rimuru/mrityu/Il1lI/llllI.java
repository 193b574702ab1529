package cyou.rimuru.mrityu.Il1lI;

/** Start-up step (MrityuDemo, after the carve watcher): registers the stand-in entity type (lIIl1). */
public final class llllI {
	private llllI() {
	}

	public static void do_() {
		lIIl1.register();
	}
}
