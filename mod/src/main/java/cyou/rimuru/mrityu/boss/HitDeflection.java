package cyou.rimuru.mrityu.boss;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;

/** Which hits the boss turns aside (II1l shows them as blocked, without damage). */
public final class HitDeflection {
    private HitDeflection() {
    }

    /** A hit is turned aside unless it comes from a player taking part in the boss's encounter. */
    static boolean do__4(II1l boss, DamageSource source) {
        return !(source.getEntity() instanceof Player player) || !BossEncounter.do__5(boss, player);
    }
}
