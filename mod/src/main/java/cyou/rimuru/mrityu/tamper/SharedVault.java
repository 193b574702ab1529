package cyou.rimuru.mrityu.tamper;

/** Holds the tamper vault the boss, its records, the guard and the client hooks consult. */
public final class SharedVault {
    public static final TamperVault do__8 = new TamperVault();

    private SharedVault() {
    }
}
