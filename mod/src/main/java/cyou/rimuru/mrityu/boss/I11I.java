package cyou.rimuru.mrityu.boss;

/** A boss class named in the start-up gate's check list (MrityuDemo); no caller uses a member of it. */
public final class I11I {
    private I11I() {
    }
}
