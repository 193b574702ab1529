package cyou.rimuru.mrityu.boss;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

import standin.StandIn;

/** Removal of the boss's stand-in entities (boss.llII): whether one is still in its level, and forcing it out. */
public final class StandInRemoval {
    private StandInRemoval() {
    }

    /** Whether the level still holds this stand-in. */
    static boolean do__3(ServerLevel level, StandIn stand) {
        return level.getEntity(stand.getId()) == stand;
    }

    /** Takes a stand-in out of the level that a plain discard left in it. */
    static void do__4(ServerLevel level, StandIn stand) {
        stand.setRemoved(Entity.RemovalReason.DISCARDED);
    }

    /** Discards whatever entity the level still holds under a let-go stand-in's UUID. */
    static void if__2(ServerLevel level, UUID uuid) {
        Entity left = level.getEntity(uuid);
        if (left != null) left.discard();
    }
}
