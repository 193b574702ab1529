package cyou.rimuru.mrityu.Il1lI;

/**
 * The patterns of the attack visuals by index (the attack's pattern number, boss.attack.IlII.int_), registered
 * once, when first asked for: BossSyncPackets' two, then lIl1's.
 */
public final class II11 {
    private static I1l1 registry;

    private II11() {
    }

    static synchronized I1l1 registry() {
        if (registry == null) {
            I1l1 routes = new I1l1();
            BossSyncPackets.register(routes);
            lIl1.do__5(routes);
            registry = routes;
        }
        return registry;
    }

    /** The pattern of the index, or null. */
    public static lII1 do__2(int index) {
        return registry().get(index);
    }

    /** Ticks the pattern's visuals outlast its attack (none without a pattern). */
    public static int do__6(lII1 pattern) {
        return pattern == null ? 0 : pattern.do__4();
    }
}
