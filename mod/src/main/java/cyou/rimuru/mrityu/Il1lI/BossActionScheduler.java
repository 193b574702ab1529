package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.mrityu.boss.lI1I;
import cyou.rimuru.mrityu.boss.lll1;

import java.util.ArrayList;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/**
 * The server's scheduler of boss actions (boss.lll1): starting one adds it to the running list, each server tick
 * (BossLifeGuard.tickServer, at the end of each server tick) ticks every running one and drops those that are over.
 */
public final class BossActionScheduler {
    private BossActionScheduler() {
    }

    /** One server tick of every running action. */
    public static void do__2(MinecraftServer server) {
        for (lll1 action : new ArrayList<>(lll1.RUNNING)) {
            if (!action.tick()) {
                lll1.RUNNING.remove(action);
            }
        }
    }

    /** Starts an action. */
    public static void do__4(lll1 action) {
        lll1.RUNNING.add(action);
    }

    /** Whether an action of the kind runs for the boss. */
    public static boolean do__6(lI1I kind, UUID boss) {
        for (lll1 action : lll1.RUNNING) {
            if (action.kind() == kind && action.bossId().equals(boss)) {
                return true;
            }
        }
        return false;
    }
}
