package cyou.rimuru.mrityu.Il1lI;

/**
 * The patterns of the attack visuals by index (the attack's pattern number, boss.attack.AttackDefinition.int_), registered
 * once, when first asked for: BossSyncPackets' two, then lIl1's.
 */
public final class AttackPatternLookup {
    private static AttackPatternRegistry registry;

    private AttackPatternLookup() {
    }

    static synchronized AttackPatternRegistry registry() {
        if (registry == null) {
            AttackPatternRegistry routes = new AttackPatternRegistry();
            BossSyncPackets.register(routes);
            lIl1.do__5(routes);
            registry = routes;
        }
        return registry;
    }

    /** The pattern of the index, or null. */
    public static AttackPattern do__2(int index) {
        return registry().get(index);
    }

    /** Ticks the pattern's visuals outlast its attack (none without a pattern). */
    public static int do__6(AttackPattern pattern) {
        return pattern == null ? 0 : pattern.do__4();
    }
}
