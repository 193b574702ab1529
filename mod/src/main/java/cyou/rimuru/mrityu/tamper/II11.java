package cyou.rimuru.mrityu.tamper;

/** Holds the tamper vault the boss, its records, the guard and the client hooks consult. */
public final class II11 {
    public static final IlII do__8 = new IlII();

    private II11() {
    }
}
