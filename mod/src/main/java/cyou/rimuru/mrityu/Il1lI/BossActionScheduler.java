package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.mrityu.boss.BossActionKind;
import cyou.rimuru.mrityu.boss.BossAction;

import java.util.ArrayList;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/**
 * The server's scheduler of boss actions (boss.BossAction): starting one adds it to the running list, each server tick
 * (BossLifeGuard.tickServer, at the end of each server tick) ticks every running one and drops those that are over.
 */
public final class BossActionScheduler {
    private BossActionScheduler() {
    }

    /** One server tick of every running action. */
    public static void do__2(MinecraftServer server) {
        for (BossAction action : new ArrayList<>(BossAction.RUNNING)) {
            if (!action.tick()) {
                BossAction.RUNNING.remove(action);
            }
        }
    }

    /** Starts an action. */
    public static void do__4(BossAction action) {
        BossAction.RUNNING.add(action);
    }

    /** Whether an action of the kind runs for the boss. */
    public static boolean do__6(BossActionKind kind, UUID boss) {
        for (BossAction action : BossAction.RUNNING) {
            if (action.kind() == kind && action.bossId().equals(boss)) {
                return true;
            }
        }
        return false;
    }
}
