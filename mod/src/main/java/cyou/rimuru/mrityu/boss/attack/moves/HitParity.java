package cyou.rimuru.mrityu.boss.attack.moves;

/** Per-hit weight of a move whose hit shapes are made per cast: the parity of the hit's index (Il1lI.lIl1). */
public final class HitParity {
    private HitParity() {}

    public static int do__2(int index) {
        return index & 1;
    }
}
