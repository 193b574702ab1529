package cyou.rimuru.mrityu.boss;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;

/**
 * Entity query of the boss's skills: the living entities of a level whose box meets a box, those alive and not
 * spectating.
 */
public final class SkillTargetQuery {
    private SkillTargetQuery() {
    }

    /** Start-up (MrityuDemo): the query keeps no state, so there is nothing to set up. */
    public static void do_() {
    }

    /** The living, non-spectating entities in the level whose box meets the box. */
    public static List<LivingEntity> do__10(ServerLevel level, AABB box) {
        List<LivingEntity> out = new ArrayList<>();
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, box)) {
            if (entity.isAlive() && !entity.isSpectator()) {
                out.add(entity);
            }
        }
        return out;
    }
}
