package cyou.rimuru.mrityu.boss;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;

/** Which hits the boss turns aside (II1l shows them as blocked, without damage). */
public final class III1 {
    private III1() {
    }

    /** A hit is turned aside unless it comes from a player taking part in the boss's encounter. */
    static boolean do__4(II1l boss, DamageSource source) {
        return !(source.getEntity() instanceof Player player) || !IlII.do__5(boss, player);
    }
}
