package cyou.rimuru.mrityu.Il1lI;

/**
 * Local delivery of a boss action: an action the client builds itself (BossSyncPackets.sendBossState) goes the way
 * one sent by the server goes, into the client's effect list (the BossActionPacket handler of MrityuDemoClient).
 */
public final class LocalActionRelay {
    private LocalActionRelay() {
    }

    public static void do__19(BossActionPacket packet) {
        EffectList.do_(packet);
    }
}
