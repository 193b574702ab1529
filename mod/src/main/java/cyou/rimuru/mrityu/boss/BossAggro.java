package cyou.rimuru.mrityu.boss;

import cyou.rimuru.mrityu.boss.attack.AttackDefinition;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

/**
 * The boss's reaction to what players do to it: a hit, a player's ability, a player's broken guard. What
 * the boss does in answer is shown by neither part beyond turning to the player: it turns to the player and
 * its state is marked for its record.
 */
public final class BossAggro {
    private BossAggro() {
    }

    /** A player's ability of this kind reached the boss. */
    static void do__10(AttackDefinition.Illl kind, II1l boss, ServerPlayer player) {
        if (kind != null && boss.new__2()) turn(boss, player);
    }

    /** The boss took a hit (hard: the largest a single hit may do). */
    static void do__11(II1l boss, Entity attacker, DamageSource source, boolean hard) {
        if (attacker != null && boss.new__2()) turn(boss, attacker);
    }

    /** The player's guard broke: every boss in whose encounter the player stands turns to the player. */
    static void do__12(ServerPlayer player) {
        for (II1l boss : BossRegistry.do__10()) {
            if (boss.new__2() && cyou.rimuru.mrityu.boss.BossEncounter.do__5(boss, player)) turn(boss, player);
        }
    }

    private static void turn(II1l boss, Entity entity) {
        boss.setTargetEntity(entity);
        BossRegistry.for__2(boss);
    }
}
