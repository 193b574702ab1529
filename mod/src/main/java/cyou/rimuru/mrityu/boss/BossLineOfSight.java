package cyou.rimuru.mrityu.boss;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/** The boss's line of sight on the server (II1l.canSee): the same test as a player's hit (HitLineOfSight). */
public final class BossLineOfSight {
    private BossLineOfSight() {
    }

    static boolean do_(ServerLevel level, Vec3 from, Vec3 to) {
        return HitLineOfSight.do__2(level, from, to);
    }
}
