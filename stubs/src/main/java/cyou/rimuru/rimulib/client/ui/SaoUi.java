package cyou.rimuru.rimulib.client.ui;

/** Replacement for rimulib's UI toolkit: only its start-up, which the mod calls once. */
public final class SaoUi {
    private static boolean initialized;

    private SaoUi() {
    }

    public static void init() {
        initialized = true;
    }
}
