package cyou.rimuru.mrityu.boss;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Terrain and entity journal hooks: MrityuDemo's carve watcher (listening, section kept, block changed), the
 * entity mixins (destroying removals, dimension changes, arrivals) and the ritual's own edits (do__7). No code of
 * either part reads a journal record back, so none is kept: no level is listened to, removals are not asked for,
 * the reports are dropped, and the mod's own edits simply run.
 */
public final class WorldJournal {
    private WorldJournal() {
    }

    /** Whether destroying removals are reported (EntityJournalMixin): no. */
    public static boolean do__4() {
        return false;
    }

    /** Whether the carve library reports changes in this level (CarveApi.Watcher.listening): no. */
    public static boolean do__5(ServerLevel level) {
        return false;
    }

    /** Runs the mod's own block edits (the ritual's lamps and grate), which the journal would not record. */
    public static void do__7(Runnable edit) {
        edit.run();
    }

    /** A chunk section the carve library is about to swap. */
    public static void do__8(LevelChunk chunk, int section) {
    }

    /** A block changed by the carve library. */
    public static void do__10(ServerLevel level, int x, int y, int z, BlockState state) {
    }

    /** An entity arriving in a level (ServerLevelCrossingMixin). */
    public static void do__14(ServerLevel level, Entity entity) {
    }

    /** An entity removed for good (EntityJournalMixin). */
    public static void if__4(Entity entity) {
    }

    /** An entity leaving its level by changing dimension (EntityJournalMixin). */
    public static void int_(Entity entity) {
    }
}
