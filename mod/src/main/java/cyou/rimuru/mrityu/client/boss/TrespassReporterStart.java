package cyou.rimuru.mrityu.client.boss;

/**
 * Client start-up step of the trespass reporter: it starts ClientTrespassReporter.
 */
public final class TrespassReporterStart {
    private TrespassReporterStart() {
    }

    public static void do_() {
        ClientTrespassReporter.init();
    }
}
