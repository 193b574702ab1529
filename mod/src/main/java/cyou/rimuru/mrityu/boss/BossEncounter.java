package cyou.rimuru.mrityu.boss;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * A boss's encounter: the players near enough to take part, on the server and on the client. Its range is
 * shown by no constant of its own; it is the 400 blocks (160000 squared) within which both parts' callers
 * count a boss as near (BossLifeGuard, BossGuard).
 */
public final class BossEncounter {
    /** Squared range of an encounter. */
    static final double RANGE_SQR = 160000.0;

    private BossEncounter() {
    }

    /** Nothing is shown to register: the encounter is worked out where it is asked for. */
    public static void do__10() {
    }

    /** Squared distance of the player to the boss. */
    public static double do__2(II1l boss, Player player) {
        return boss.do__17(player);
    }

    /** Whether the player takes part in the boss's encounter: in its level, no spectator, within range. */
    public static boolean do__5(II1l boss, Player player) {
        return player != null && player.level() == boss.do__8() && !player.isSpectator()
                && do__2(boss, player) <= RANGE_SQR;
    }

    /** Whether two points are within an encounter's range of each other. */
    public static boolean do__6(Vec3 from, Vec3 to) {
        return from.distanceToSqr(to) <= RANGE_SQR;
    }

    /** A guarded player back in the air on joining: the fall so far is forgiven. */
    static void do__7(ServerPlayer player) {
        player.fallDistance = 0.0F;
    }

    /**
     * Whether the entity is spared this damage: a player in a boss's encounter hit by another player (no
     * player hurts another inside the fight).
     */
    static boolean do__9(Entity entity, DamageSource source) {
        if (!(entity instanceof Player victim) || !(source.getEntity() instanceof Player attacker)
                || attacker == victim) {
            return false;
        }
        for (II1l boss : BossRegistry.do__10()) {
            if (boss.new__2() && do__5(boss, victim)) return true;
        }
        return false;
    }
}
