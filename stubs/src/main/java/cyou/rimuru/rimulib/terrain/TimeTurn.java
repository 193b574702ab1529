package cyou.rimuru.rimulib.terrain;

/**
 * Replacement for rimulib's terrain time turn: the client asks for its terrain to be turned back; the replacement
 * counts the requests (turning real chunk data back is the library's part and not rebuilt).
 */
public final class TimeTurn {
    private static int clientTurns;

    private TimeTurn() {
    }

    public static void turnClient() {
        clientTurns++;
    }
}
