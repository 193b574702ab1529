package cyou.rimuru.mrityu.boss;

/**
 * The warning points of a boss (BossWarnings): how many a boss of a tier shows and which point slot (of
 * client.boss.I1I1's) the i-th one takes. Neither part shows a table for them: a tier shows as many points as
 * its number, in the slots in order.
 */
public final class I1Il {
    private I1Il() {
    }

    /** How many warning points a boss of the tier (1..4) shows. */
    public static int do_(int tier) {
        return tier;
    }

    /** The slot of the i-th warning point. */
    public static int if_(int index) {
        return index;
    }
}
