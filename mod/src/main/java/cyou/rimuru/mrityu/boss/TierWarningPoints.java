package cyou.rimuru.mrityu.boss;

/**
 * The warning points of a boss (BossWarnings): how many a boss of a tier shows and which point slot (of
 * client.boss.BossMarkerPoints's) the i-th one takes. Neither part shows the table, so a boss shows none.
 */
public final class TierWarningPoints {
    private TierWarningPoints() {
    }

    /** How many warning points a boss of the tier (1..4) shows: none. */
    public static int do_(int tier) {
        return 0;
    }

    /** The slot of the i-th warning point: none is shown, so none is asked for. */
    public static int if_(int index) {
        return 0;
    }
}
