package cyou.rimuru.mrityu.client.boss;

/**
 * Client start-up step of the trespass reporter: it starts ClientTrespassReporter.
 */
public final class I11l {
    private I11l() {
    }

    public static void do_() {
        ClientTrespassReporter.init();
    }
}
