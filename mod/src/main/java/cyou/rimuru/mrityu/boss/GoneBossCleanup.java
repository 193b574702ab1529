package cyou.rimuru.mrityu.boss;

import java.util.UUID;

/**
 * Clean-up of a boss that is gone (BossLifeGuard.restoreTracked, before the players it guarded are restored),
 * set up at start-up (MrityuDemo). Neither part shows what it keeps, so it keeps and clears nothing.
 */
public final class GoneBossCleanup {
    private GoneBossCleanup() {
    }

    public static void do_() {
    }

    static void do__20(UUID boss) {
    }
}
