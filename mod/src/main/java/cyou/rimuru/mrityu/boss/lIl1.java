package cyou.rimuru.mrityu.boss;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/** The boss's line of sight on the server (II1l.canSee): the same test as a player's hit (I11l). */
public final class lIl1 {
    private lIl1() {
    }

    static boolean do_(ServerLevel level, Vec3 from, Vec3 to) {
        return I11l.do__2(level, from, to);
    }
}
