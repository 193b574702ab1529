package cyou.rimuru.mrityu.boss;

/** A server start-up step (MrityuDemo). What it starts is shown by neither part: it starts nothing. */
public final class II11 {
    private II11() {
    }

    public static void do_() {
    }
}
