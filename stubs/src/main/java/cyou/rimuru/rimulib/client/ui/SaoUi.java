package cyou.rimuru.rimulib.client.ui;

/** Replacement for rimulib's UI toolkit: only its start-up, which the mod calls once (nothing of the toolkit is used). */
public final class SaoUi {
    private SaoUi() {
    }

    public static void init() {
    }
}
