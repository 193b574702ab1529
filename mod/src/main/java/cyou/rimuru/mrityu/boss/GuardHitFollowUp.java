package cyou.rimuru.mrityu.boss;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;

/**
 * What follows a hit of the boss's own damage on a guarded player (BossLifeGuard: the pool taken, whether it
 * emptied the pool), set up at start-up (MrityuDemo). Neither part shows an after-effect, so there is none.
 */
public final class GuardHitFollowUp {
    private GuardHitFollowUp() {
    }

    public static void do_() {
    }

    static void do__2(ServerLevel level, ServerPlayer player, DamageSource source, float taken, boolean lethal) {
    }
}
