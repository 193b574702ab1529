package cyou.rimuru.mrityu.boss;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/**
 * Completed encounters: the levels in which a boss was completed (II1l.tryComplete). The shrine keeps
 * watching a level where one was (ll1l1.shouldTrack).
 */
public final class CompletedEncounters {
    private static final Set<Level> COMPLETED = Collections.newSetFromMap(new WeakHashMap<>());

    private CompletedEncounters() {
    }

    /** The boss was completed. */
    static void do__19(II1l boss) {
        COMPLETED.add(boss.do__8());
    }

    /** Whether a boss was completed in the level. */
    public static boolean do__21(ServerLevel level) {
        return COMPLETED.contains(level);
    }
}
