package cyou.rimuru.mrityu.boss;

import net.minecraft.server.level.ServerPlayer;

/**
 * Whether a player may be picked as the target the boss comes to (boss.IIII): not while the boss's force pins the
 * player (BossForce).
 */
final class SummonTargetCheck {
    private SummonTargetCheck() {
    }

    static boolean do__2(ServerPlayer player) {
        return !BossForce.pinned(player);
    }
}
