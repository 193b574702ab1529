package cyou.rimuru.mrityu.Il1lI;

import net.minecraft.util.Util;

/**
 * State of the HUD event the server shows ({@link HudEvents}): its two values and since when it is shown. The top
 * panel {@code client.boss.HudEventBar} draws it.
 */
public final class HudEventState {
    private static boolean active;
    private static int first;
    private static int second;
    private static long since;

    private HudEventState() {
    }

    /** Start-up: nothing shown. */
    public static void do_() {
        if_();
    }

    /** Shows the event with its two values; the time is kept while the same event is shown again. */
    public static void do__2(int value, int total) {
        if (!active) {
            since = Util.getMillis();
        }
        active = true;
        first = value;
        second = total;
    }

    /** Hides the event. */
    public static void if_() {
        active = false;
        first = 0;
        second = 0;
    }

    /** True while an event is shown. */
    public static boolean do__3() {
        return active;
    }

    public static int first() {
        return first;
    }

    public static int second() {
        return second;
    }

    /** When the event was first shown. */
    public static long since() {
        return since;
    }
}
