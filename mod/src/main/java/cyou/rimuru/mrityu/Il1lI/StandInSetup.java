package cyou.rimuru.mrityu.Il1lI;

/** Start-up step (MrityuDemo, after the carve watcher): registers the stand-in entity type (StandInType). */
public final class StandInSetup {
	private StandInSetup() {
	}

	public static void do_() {
		StandInType.register();
	}
}
