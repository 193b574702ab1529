/*
 * Places an arena 30 blocks beyond the first nearby player, in the direction from the level centre
 * to that player, then drives an `ArenaStructure` arena from the tick hook. The arena is built only on tick
 * 0 outside dimension `SpecialDimension.do_`, and every later step checks for null. Player positions are sent
 * once at tick 50, and `int_` runs every tick from 122 onward and again at the end.
 */
package cyou.rimuru.mrityu.boss;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

final class ArenaAttack extends BossAction {

    private final Vec3 arenaCenter;
    private final Vec3 target;
    private ArenaStructure arena;

    ArenaAttack(II1l level, long seed) {
        super(BossActionKind.void_, level, seed);
        Vec3 center = level.do__11();
        List<? extends Player> targets = do__15(do__2, center);
        Vec3 look;
        if (!targets.isEmpty()) {
            look = targets.get(0).position();
        } else {
            look = level.getDropPosition(new Vec3(0, 0, 30));
        }

        Vec3 toTarget = new Vec3(look.x - center.x, 0, look.z - center.z);
        Vec3 dir = toTarget;
        // A player standing on the centre column gives no direction, so a point one block along
        // the level's frame is used instead. If that is degenerate too, +Z is used.
        if (toTarget.lengthSqr() < 0.0001D) {
            Vec3 fallback = level.getDropPosition(new Vec3(0, 0, 1));
            dir = new Vec3(fallback.x - center.x, 0, fallback.z - center.z);
        }
        dir = dir.lengthSqr() < 1.0e-6D ? new Vec3(0, 0, 1) : dir.normalize();
        this.target = look;
        // The offset position snaps to a block centre. For example, look.x 10.2 with dir.x 0.6
        // gives floor(28.2) + 0.5 = 28.5.
        double arenaX = Mth.floor(look.x + dir.x * 30.0D) + 0.5D;
        double arenaZ = Mth.floor(look.z + dir.z * 30.0D) + 0.5D;
        // `do__12` gives the height only when the chunk (block coordinate shifted right by 4) is
        // present; otherwise the player's floored height is used.
        double arenaY = do__2.hasChunk(Mth.floor(arenaX) >> 4, Mth.floor(arenaZ) >> 4)
                ? do__12(arenaX, arenaZ)
                : Math.floor(look.y);
        this.arenaCenter = new Vec3(arenaX, arenaY, arenaZ);
        do__11(this.arenaCenter);
        do__11(this.target);
    }

    @Override
    protected void for__2(int tick) {
        if (tick == 0 && do__2.dimension() != SpecialDimension.do_) {
            II1l level = do_();
            arena = new ArenaStructure(do__2, arenaCenter, target, do__4, level);
            arena.do__12();
        }
        if (arena == null) {
            return;
        }
        if (tick == 50) {
            arena.do__14(playerPositions());
        }
        arena.do__13(tick);
        if (tick >= 116 + 6) {
            arena.int_();
        }
    }

    private List<Vec3> playerPositions() {
        List<Vec3> out = new ArrayList<>();
        for (ServerPlayer player : for__3()) {
            out.add(player.position());
        }
        return out;
    }

    @Override
    protected float do__21(UUID marked) {
        return if__9(marked);
    }

    @Override
    protected void do__20(List<LivingEntity> targets) {
        II1l level = do_();
        for (LivingEntity target : targets) {
            BossDamage.do__8(do__2, target, level);
        }
    }

    @Override
    protected void new__3() {
        if (arena != null) {
            arena.if_();
        }
    }

    @Override
    protected void do__6() {
        // The parent's cleanup runs first, whether or not an arena was ever built.
        super.do__6();
        if (arena == null) {
            return;
        }
        arena.for_();
        arena.int_();
    }
}
