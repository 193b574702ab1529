package cyou.rimuru.mrityu.boss;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

/** Line of sight of a player's hit on the boss (boss.AttackHandler): no block between the eyes and the hit point. */
public final class HitLineOfSight {
    private HitLineOfSight() {
    }

    static boolean do__2(ServerLevel level, Vec3 from, Vec3 to) {
        return level.clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE,
                CollisionContext.empty())).getType() == HitResult.Type.MISS;
    }
}
