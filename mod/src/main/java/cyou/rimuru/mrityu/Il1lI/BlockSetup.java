package cyou.rimuru.mrityu.Il1lI;

/**
 * Start-up step (MrityuDemo, before it installs the carve watcher): registers the blocks (ModBlocks'
 * class initialization) and hands the blocks a carve must keep to the carve library (ModBlocks.keep).
 */
public final class BlockSetup {
	private BlockSetup() {
	}

	public static void do__2() {
		ModBlocks.keep();
	}
}
