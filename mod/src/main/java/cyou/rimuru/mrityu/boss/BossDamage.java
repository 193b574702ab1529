package cyou.rimuru.mrityu.boss;

import cyou.rimuru.mrityu.Il1lI.lIIlI;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * The boss's damage to players and mobs, through its own damage source (lIIlI). Which of lIIlI's three
 * damage types an attack uses is shown by neither part: a plain hit uses the first, the hit of an attack's
 * marked targets the third.
 */
public final class BossDamage {
    private BossDamage() {
    }

    /** Whether the boss's damage reaches the player: alive, neither spectating nor in creative. */
    static boolean do_(ServerPlayer player) {
        return player.isAlive() && !player.isSpectator() && !player.isCreative();
    }

    /** Hurts the target by amount from the point from, pushing it away with the strength knock. */
    static void do__4(ServerLevel level, LivingEntity target, II1l boss, float amount, Vec3 from, double knock) {
        DamageSource source = lIIlI.do__2(level, lIIlI.do_, boss);
        if (target.hurtServer(level, source, amount) && knock > 0.0) {
            target.knockback(knock, from.x - target.getX(), from.z - target.getZ());
        }
    }

    /** Hits a marked target of an attack: its whole health. */
    static void do__8(ServerLevel level, LivingEntity target, II1l boss) {
        target.hurtServer(level, lIIlI.do__2(level, lIIlI.for_, boss), target.getMaxHealth());
    }
}
