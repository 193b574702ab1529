/*
 * Temporarily clears the blocks over an area that ShrineRoom defines, moves players and other
 * entities while it is clear, and then puts every cleared block back. tick drives one staged
 * session: it copies the area's chunks a few per tick into ChunkCarve records that hold both the
 * original and the cleared sections, writes the originals to a compressed NBT file, swaps the
 * cleared sections in, and later swaps the originals back and deletes the file. The static session
 * and activeBoss fields are the shared state that tick, positionAt and isActiveBoss read. load
 * restores the originals from a file that a revert never deleted. The Linkage cells and the Jua
 * method resolve the tick thresholds, file names, NBT keys and log messages once each and cache
 * them.
 */
package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.mrityu.MrityuDemo;
import cyou.rimuru.rimulib.api.CarveApi;

import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ThreadedLevelLightEngine;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.chunk.PalettedContainer;
import net.minecraft.world.level.chunk.PalettedContainerFactory;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import standin.StandIn;

final class lIlll {
    private static final int BASE_X = 216;
    private static final int BASE_Z = 8;
    static final int SPAN = 16 * 16 + 5;
    /**
     * Number of ticks over which ease goes from 0 to 1, counted from the threshold that
     * longConstant8 returns.
     */
    private static final double EASE_SPAN = 54.0;
    /**
     * Added to a column's recorded surface height to give the Y a lifted player is moved to.
     */
    private static final double HALF = 0.5;
    /**
     * Height above the highest sampled surface for the point with no entity that collectMotions
     * adds for the boss.
     */
    private static final double TWO = 2.0;
    private static final int OFFSET_STEP = 5;
    /**
     * Null whenever no carve is running; set by tick inside its start window and cleared by reset,
     * revert and load.
     */
    private static Session session;
    /**
     * Set only by collectMotions and cleared by finish and load; positionAt returns nothing while
     * it is null.
     */
    private static cyou.rimuru.mrityu.boss.II1l activeBoss;

    private lIlll() {
    }

    /**
     * Only forgets the session: it swaps no sections back, deletes no save file and leaves
     * activeBoss as it is.
     */
    static void reset() {
        session = null;
    }

    /**
     * True only between applyChunks and revert, while the cleared sections are in the world.
     */
    static boolean isApplied() {
        return session != null && session.applied;
    }

    /**
     * Called once per server tick with the current tick count. It moves the session through its
     * phases by comparing tick with cached thresholds: create, copy, apply and collect motions,
     * move entities, and revert. Each phase is guarded by session state, so calling it again for
     * the same tick does not repeat a finished step.
     */
    static void tick(ServerLevel level, int baseY, long tick, cyou.rimuru.mrityu.boss.II1l boss) {
        // Runs on every tick before any session check, even when no session exists.
        CarveChunkRefresh.do__2(level);
        if (session == null) {
            // A session starts only inside this window. A tick count past the upper bound never
            // creates one, so a late first call skips the whole carve.
            if (tick >= longConstant0() && tick < longConstant1()) {
                session = new Session(baseY);
            }
        }
        // Copying and applying happen only before the applied flag is set and before the third
        // threshold. After that point, a session that never applied stops here and is left in
        // place.
        if (session != null && !session.applied && tick < longConstant2()) {
            // Eight chunks per tick spread the copying cost. From the fourth threshold on, the
            // budget is unlimited so the rest finish in that one call.
            copyChunks(level, tick >= longConstant3() ? Integer.MAX_VALUE : 8);
            // applyChunks swaps in whatever ChunkCarve records exist, and collectMotions must
            // follow it in the same call so the motion list matches the newly cleared area.
            if (tick >= longConstant4()) {
                applyChunks(level);
                collectMotions(level, boss);
            }
        }
        // Moving and reverting only make sense after the cleared sections are in the world.
        if (session == null || !session.applied) return;
        // Reverting clears the session, so after the revert tick the early return above ends every
        // later call until a new session starts.
        if (tick >= longConstant5()) {
            revert(level);
        } else {
            moveEntities(level, tick);
        }
    }

    /**
     * Builds up to count ChunkCarve records, continuing from session.nextChunk so copying resumes
     * where the last tick stopped. When all chunks are done it writes the save file once.
     */
    private static void copyChunks(ServerLevel level, int count) {
        Session session = lIlll.session;
        int copied = 0;
        // Both limits end the loop: the per-call budget and the end of the precomputed key list.
        while (copied < count && session.nextChunk < session.chunkKeys.length) {
            long key = session.chunkKeys[session.nextChunk];
            LevelChunk chunk = level.getChunk(ChunkPos.getX(key), ChunkPos.getZ(key));
            session.chunks.add(buildChunk(level, session, chunk));
            copied++;
            session.nextChunk++;
        }
        // The saving flag makes the save run only once, even though this method keeps being called
        // after every chunk is copied.
        if (session.nextChunk >= session.chunkKeys.length && !session.saving) {
            session.saving = true;
            // The block-state codec depends on the level's registries, so it is built from
            // registryAccess rather than kept in a static field.
            PalettedContainerFactory factory = PalettedContainerFactory.create(level.registryAccess());
            save(level, session, factory.blockStatesContainerCodec());
        }
    }

    /**
     * Works out, for each of the chunk's 256 columns, the Y range from ShrineRoom's lower bound up
     * to the WORLD_SURFACE height. It then makes a cleared copy of each section that has non-air
     * blocks in that range. The original sections are left untouched. The returned ChunkCarve
     * keeps both versions, plus the point-of-interest states and block-entity NBT of every block
     * it cleared.
     */
    private static ChunkCarve buildChunk(ServerLevel level, Session session, LevelChunk chunk) {
        LevelChunkSection[] sections = chunk.getSections();
        ChunkCarve carve = new ChunkCarve(chunk.getPos().pack(), sections.length);
        int minBlockX = chunk.getPos().getMinBlockX();
        int minBlockZ = chunk.getPos().getMinBlockZ();
        // Per-column lower and upper bounds. Integer.MIN_VALUE in highs marks a column with
        // nothing to clear.
        int[] lows = new int[256];
        int[] highs = new int[256];
        int globalLow = Integer.MAX_VALUE;
        int globalHigh = Integer.MIN_VALUE;
        for (int column = 0; column < 256; column++) {
            // Columns run x first: column 37 is local x 5 (37 & 15) and local z 2 (37 >> 4).
            int worldX = minBlockX + (column & 15);
            int worldZ = minBlockZ + (column >> 4);
            int low = ShrineRoom.do__9(worldX, worldZ, session.baseY);
            lows[column] = low;
            highs[column] = Integer.MIN_VALUE;
            // A lower bound of Integer.MIN_VALUE means ShrineRoom excludes this column, so it gets
            // no recorded height and is never cleared.
            if (low == Integer.MIN_VALUE) continue;
            // Row-major index into the session's height grid, using the session's inclusive
            // bounds; width is the number of columns in each z row.
            int index = (worldZ - session.minZ) * session.width + (worldX - session.minX);
            // Recorded before anything is cleared, so heightAt later reports the surface as it was
            // before the carve. It stores one above the height the chunk reports for this
            // heightmap.
            session.heights[index] = chunk.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, worldX & 15, worldZ & 15) + 1;
            int high = chunk.getHeight(Heightmap.Types.WORLD_SURFACE, worldX & 15, worldZ & 15);
            // A column whose surface lies below its lower bound has nothing to clear, but its
            // height above is still recorded.
            if (high < low) continue;
            highs[column] = high;
            globalLow = Math.min(globalLow, low);
            globalHigh = Math.max(globalHigh, high);
        }
        // No column had a valid range, so the carve is returned with every section slot null and
        // apply and revert skip it.
        if (globalLow > globalHigh) return carve;
        BlockState state = Blocks.AIR.defaultBlockState();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int index = 0; index < sections.length; index++) {
            LevelChunkSection section = sections[index];
            int sectionMinY = SectionPos.sectionToBlockCoord(chunk.getSectionYFromSectionIndex(index));
            // Skips sections wholly outside the combined range. With globalLow 70 and globalHigh
            // 95, a section starting at 48 (top 63) or at 96 is skipped.
            if (sectionMinY + 15 < globalLow || sectionMinY > globalHigh) continue;
            // A section that is only air has nothing to clear, so both of its slots stay null.
            if (section.hasOnlyAir()) continue;
            // The copy is made on the first non-air block only. A section whose range holds only
            // air never gets a copy.
            PalettedContainer<BlockState> carved = null;
            for (int column = 0; column < 256; column++) {
                if (highs[column] == Integer.MIN_VALUE) continue;
                // Clamps the column's range to this section. For low 70 in the section at 64, the
                // loop covers 70 up to 79 at most.
                int min = Math.max(lows[column], sectionMinY);
                int max = Math.min(highs[column], sectionMinY + 15);
                int localX = column & 15;
                int localZ = column >> 4;
                for (int y = min; y <= max; y++) {
                    BlockState original = section.getBlockState(localX, y - sectionMinY, localZ);
                    if (original.isAir()) continue;
                    // Copying the states container keeps the original section unchanged, so revert
                    // can put it back as it was.
                    if (carved == null) carved = section.getStates().copy();
                    carved.set(localX, y - sectionMinY, localZ, state);
                    // Keeps the highest cleared Y per column. revert asks the light engine to
                    // recheck that position.
                    carve.columnTop[column] = Math.max(carve.columnTop[column], y);
                    pos.set(minBlockX + localX, y, minBlockZ + localZ);
                    // The position is copied with immutable because pos is a mutable cursor reused
                    // for every block.
                    if (PoiTypes.hasPoi(original)) {
                        carve.poiStates.put(pos.immutable(), original);
                    }
                    // Block-entity data is saved with full metadata here because the swap removes
                    // the block, and revert and load rebuild the entity from this tag.
                    if (original.hasBlockEntity()) {
                        BlockEntity blockEntity = chunk.getBlockEntity(pos);
                        if (blockEntity != null) {
                            carve.blockEntityTags.put(pos.immutable(), blockEntity.saveWithFullMetadata(level.registryAccess()));
                        }
                    }
                }
            }
            // Only sections with at least one cleared block go into the arrays. A null slot tells
            // CarveApi.swap and save to leave that section alone.
            if (carved != null) {
                LevelChunkSection copy = new LevelChunkSection(carved, section.getBiomes());
                copy.recalcBlockCounts();
                carve.originalSections[index] = section;
                carve.carvedSections[index] = copy;
            }
        }
        return carve;
    }

    /**
     * Swaps the cleared sections into every chunk that has any, then marks the session applied and
     * passes the changed chunks to CarveChunkRefresh around the room's center.
     */
    @SuppressWarnings("deprecation")
    private static void applyChunks(ServerLevel level) {
        Session session = lIlll.session;
        BlockState state = Blocks.AIR.defaultBlockState();
        List<LevelChunk> carved = new ArrayList<>();
        for (ChunkCarve carve : session.chunks) {
            LevelChunk chunk = level.getChunk(ChunkPos.getX(carve.chunkPos), ChunkPos.getZ(carve.chunkPos));
            // Chunks where nothing was cleared are neither swapped nor passed to the refresh.
            if (!hasAnySection(carve.carvedSections)) continue;
            // The section swap does not go through normal block updates, so each recorded
            // point-of-interest block is reported to the level as changed to air.
            for (Map.Entry<BlockPos, BlockState> entry : carve.poiStates.entrySet()) {
                level.updatePOIOnBlockStateChange(entry.getKey(), entry.getValue(), state);
            }
            CarveApi.swap(level, chunk, carve.carvedSections);
            carved.add(chunk);
        }
        // Set even when no chunk changed, so tick moves on to its moving and reverting phases
        // either way.
        session.applied = true;
        Vec3 center = ShrineRoom.do__3(session.baseY);
        CarveChunkRefresh.do_(level, carved, Mth.floor(center.x), Mth.floor(center.z));
        MrityuDemo.LOGGER.info(stringConstant6(), session.chunks.size());
    }

    /**
     * Swaps every original section back, reverses the point-of-interest reports, rebuilds block
     * entities, relights the changed chunks, restores entity gravity flags and deletes the save
     * file.
     */
    @SuppressWarnings("deprecation")
    private static void revert(ServerLevel level) {
        Session session = lIlll.session;
        // Cleared before the work starts, so tick and isApplied treat the session as gone even
        // while this method runs.
        lIlll.session = null;
        BlockState state = Blocks.AIR.defaultBlockState();
        ThreadedLevelLightEngine lightEngine = level.getChunkSource().getLightEngine();
        List<Long> reopened = new ArrayList<>();
        for (ChunkCarve carve : session.chunks) {
            // Chunks that had no section cleared were never swapped and need no restore.
            if (!hasAnySection(carve.originalSections)) continue;
            LevelChunk chunk = level.getChunk(ChunkPos.getX(carve.chunkPos), ChunkPos.getZ(carve.chunkPos));
            // The original sections go back first, because restoreBlockEntities reads each block
            // state from the chunk and needs the original blocks in place.
            CarveApi.swap(level, chunk, carve.originalSections);
            for (Map.Entry<BlockPos, BlockState> entry : carve.poiStates.entrySet()) {
                level.updatePOIOnBlockStateChange(entry.getKey(), state, entry.getValue());
            }
            restoreBlockEntities(level, chunk, carve.blockEntityTags);
            // Relights the whole chunk after the swap, and then, below, rechecks each column's
            // highest cleared block.
            CarveApi.relight(level, chunk);
            int minBlockX = chunk.getPos().getMinBlockX();
            int minBlockZ = chunk.getPos().getMinBlockZ();
            // Columns left at Integer.MIN_VALUE had no block cleared and need no check.
            for (int column = 0; column < 256; column++) {
                if (carve.columnTop[column] == Integer.MIN_VALUE) continue;
                lightEngine.checkBlock(new BlockPos(minBlockX + (column & 15),
                        carve.columnTop[column], minBlockZ + (column >> 4)));
            }
            reopened.add(carve.chunkPos);
        }
        // Receives the keys of every chunk that was restored, in the order the chunks were
        // processed.
        ArenaChunks.do__4(level, reopened.stream().mapToLong(Long::longValue).toArray());
        // Runs after the blocks are back, so entities whose gravity is restored are standing in
        // the restored world again.
        finish(session);
        // The file is deleted only after a full revert, so a file that still exists at load means
        // this method never finished.
        deleteSave(level);
        MrityuDemo.LOGGER.info(stringConstant7(), reopened.size());
    }

    /**
     * Rebuilds each saved block entity against the state now at its position. A tag that
     * loadStatic cannot turn into an entity is skipped.
     */
    private static void restoreBlockEntities(ServerLevel level, LevelChunk chunk, Map<BlockPos, CompoundTag> tags) {
        for (Map.Entry<BlockPos, CompoundTag> entry : tags.entrySet()) {
            BlockState state = chunk.getBlockState(entry.getKey());
            BlockEntity blockEntity = BlockEntity.loadStatic(entry.getKey(), state, entry.getValue(), level.registryAccess());
            if (blockEntity != null) {
                chunk.addAndRegisterBlockEntity(blockEntity);
            }
        }
    }

    /**
     * True if at least one slot is non-null. An all-null array means the chunk had no section
     * changed.
     */
    private static boolean hasAnySection(LevelChunkSection[] sections) {
        for (LevelChunkSection section : sections) {
            if (section != null) return true;
        }
        return false;
    }

    /**
     * Builds the motion list that moveEntities replays each tick. Players inside the room are
     * lifted to the recorded surface if they are below it. Other living entities high enough in
     * the room are held where they are, with gravity off. The boss gets a point with no entity
     * attached.
     */
    private static void collectMotions(ServerLevel level, cyou.rimuru.mrityu.boss.II1l boss) {
        Session session = lIlll.session;
        // Clearing first keeps a repeat call from adding a second entry for the same entity.
        session.motions.clear();
        for (ServerPlayer player : level.players()) {
            // Spectators and players outside the room bounds are left alone.
            if (player.isSpectator() || !ShrineRoom.do__10(player.getBlockX(), player.getBlockZ())) continue;
            int surface = session.heightAt(player.getBlockX(), player.getBlockZ());
            Vec3 from = player.position();
            // A player at Y 62 over a column recorded at 70 is moved to 70.5. A player at 75, or
            // over a column with no recorded height, keeps their Y.
            double y = surface == Integer.MIN_VALUE || from.y >= surface ? from.y : surface + HALF;
            session.motions.add(new Motion(player, from, new Vec3(from.x, y, from.z), player.isNoGravity()));
        }
        // The four values are used as min x, min z, max x and max z, inclusive, so the box below
        // adds 1 to each maximum.
        int[] world = ShrineRoom.do__11();
        // Only entities from 60 blocks above baseY up to the world's top are searched.
        AABB box = new AABB(world[0], session.baseY + 60, world[1],
                world[2] + 1, level.getMaxY(), world[3] + 1);
        // Players are handled above. Entities of type StandIn and dead entities are never held,
        // and an entity must also be no more than one block below ShrineRoom's lower bound for its
        // column.
        for (Entity entity : level.getEntities((Entity) null, box, entry -> entry instanceof Player == false
                && entry instanceof StandIn == false && entry.isAlive()
                && ShrineRoom.do__10(entry.getBlockX(), entry.getBlockZ())
                && entry.getY() >= ShrineRoom.do__9(entry.getBlockX(), entry.getBlockZ(), session.baseY) - 1)) {
            // From and to are the same point, so these entities are held at their current position
            // for the whole motion phase.
            session.motions.add(new Motion(entity, entity.position(), entity.position(), entity.isNoGravity()));
            // Gravity is turned off after the old flag is stored in the Motion, so finish can
            // restore it.
            entity.setNoGravity(true);
        }
        // The boss is added only when boss.new__2() returns true. Otherwise activeBoss stays null
        // and positionAt returns null.
        if (boss != null && boss.new__2()) {
            Vec3 center = ShrineRoom.do__3(session.baseY);
            int surface = Integer.MIN_VALUE;
            // Samples nine columns: the center and points 5 blocks away on each axis and diagonal.
            // The highest recorded height is used.
            for (int dx = -5; dx <= 5; dx += 5) {
                for (int dz = -5; dz <= 5; dz += 5) {
                    surface = Math.max(surface, session.heightAt(Mth.floor(center.x) + dx, Mth.floor(center.z) + dz));
                }
            }
            // With center Y 64 and a highest sample of 71, the target is 73. If no sample had a
            // height, the point does not move.
            double y = surface == Integer.MIN_VALUE ? center.y : Math.max(center.y, surface + TWO);
            // A null entity marks this entry as the boss point. moveEntities skips it, and
            // positionAt returns its eased position.
            session.motions.add(new Motion(null, center, new Vec3(center.x, y, center.z), false));
            activeBoss = boss;
        }
    }

    /**
     * Smootherstep of the elapsed fraction t: 6t^5 - 15t^4 + 10t^3. t is clamped to 0..1, so the
     * result holds at 0 before the start tick and at 1 after EASE_SPAN ticks.
     */
    private static double ease(long tick) {
        double t = Mth.clamp((tick - longConstant8()) / EASE_SPAN, 0.0, 1.0);
        // Worked values: t = 0.25 gives about 0.104 and t = 0.5 gives exactly 0.5. The curve has
        // zero slope at both ends, so motion starts and stops gently.
        return t * t * t * (t * (t * 6.0 - 15.0) + 10.0);
    }

    /**
     * Returns the boss point's eased position for the given tick, or null when nothing is applied
     * or no boss was recorded.
     */
    static net.minecraft.world.phys.Vec3 positionAt(long tick) {
        if (session == null || !session.applied || activeBoss == null) return null;
        for (Motion motion : session.motions) {
            // Returns the first entry with no entity. collectMotions adds at most one such entry
            // per collection.
            if (motion.entity() == null) return motion.from().lerp(motion.to(), ease(tick));
        }
        return null;
    }

    /**
     * Moves each recorded entity to its eased point between from and to. Held entities have equal
     * endpoints and so stay in place.
     */
    private static void moveEntities(ServerLevel level, long tick) {
        double eased = ease(tick);
        for (Motion motion : session.motions) {
            // The eased point is computed before the null check, but it is used only when the
            // entry has an entity.
            Vec3 position = motion.from().lerp(motion.to(), eased);
            if (motion.entity() == null) continue;
            Entity entity = motion.entity();
            // Entities that were removed or have moved to another level are skipped, not dropped,
            // and finish checks them again.
            if (entity.isRemoved() || entity.level() != level) continue;
            // Velocity and fall distance are cleared each tick so that neither builds up while the
            // entity is placed by teleport.
            entity.setDeltaMovement(Vec3.ZERO);
            entity.resetFallDistance();
            if (entity instanceof ServerPlayer player) {
                if (player.isAlive()) {
                    // Relative.ROTATION with zero offsets keeps the player's current view rotation
                    // while only the position is set.
                    player.teleportTo(level, position.x, position.y, position.z, Relative.ROTATION, 0.0F, 0.0F, false);
                }
            } else {
                entity.teleportTo(position.x, position.y, position.z);
            }
        }
    }

    /**
     * Restores each surviving non-player entity's own gravity flag, zeroes velocity and fall
     * distance once more, then empties the motion list and forgets the boss.
     */
    private static void finish(Session session) {
        for (Motion motion : session.motions) {
            Entity entity = motion.entity();
            if (entity == null || entity.isRemoved()) continue;
            entity.setDeltaMovement(Vec3.ZERO);
            entity.resetFallDistance();
            // Players never had their gravity flag changed in collectMotions, so it is not written
            // back.
            if (entity instanceof ServerPlayer) continue;
            entity.setNoGravity(motion.noGravity());
        }
        session.motions.clear();
        activeBoss = null;
    }

    static boolean isActiveBoss(cyou.rimuru.mrityu.boss.II1l boss) {
        return activeBoss == boss;
    }

    /**
     * The save file sits in two levels of named folders under the world's root folder.
     */
    private static Path savePath(ServerLevel level) {
        return level.getServer().getWorldPath(LevelResource.ROOT).resolve(stringConstant10()).resolve(stringConstant9());
    }

    /**
     * Writes two lists. The first has one entry per original section, with the chunk coordinates,
     * the section Y and the encoded block states. The second has one entry per saved block-entity
     * tag, with its block position added. Biomes are not written, and load takes them from the
     * current chunk.
     */
    private static void save(ServerLevel level, Session session, com.mojang.serialization.Codec<PalettedContainer<BlockState>> codec) {
        CompoundTag root = new CompoundTag();
        ListTag sections = new ListTag();
        int count = 0;
        for (ChunkCarve carve : session.chunks) {
            // The chunk is looked up only to turn each section index into its section Y.
            LevelChunk chunk = level.getChunk(ChunkPos.getX(carve.chunkPos), ChunkPos.getZ(carve.chunkPos));
            for (int index = 0; index < carve.originalSections.length; index++) {
                // Null slots are sections that were never cleared, and they are not written.
                if (carve.originalSections[index] == null) continue;
                CompoundTag entry = new CompoundTag();
                entry.putInt(stringConstant11(), ChunkPos.getX(carve.chunkPos));
                entry.putInt(stringConstant12(), ChunkPos.getZ(carve.chunkPos));
                entry.putInt(stringConstant13(), chunk.getSectionYFromSectionIndex(index));
                // getOrThrow throws if encoding fails, so a bad section stops the save instead of
                // writing a partial entry.
                entry.put(stringConstant14(), codec.encodeStart(net.minecraft.nbt.NbtOps.INSTANCE,
                        carve.originalSections[index].getStates()).getOrThrow());
                sections.add(entry);
                count++;
            }
        }
        // The count written to the log is the number of section entries.
        root.put(stringConstant15(), sections);
        ListTag blockEntities = new ListTag();
        for (ChunkCarve carve : session.chunks) {
            for (Map.Entry<BlockPos, CompoundTag> entry : carve.blockEntityTags.entrySet()) {
                // The stored tag is copied before the position keys are added, so the copy revert
                // uses stays as it was saved.
                CompoundTag tag = entry.getValue().copy();
                tag.putInt(stringConstant16(), entry.getKey().getX());
                tag.putInt(stringConstant17(), entry.getKey().getY());
                tag.putInt(stringConstant18(), entry.getKey().getZ());
                blockEntities.add(tag);
            }
        }
        root.put(stringConstant19(), blockEntities);
        // A write failure is only logged, and the carve still goes ahead without a save file.
        try {
            Path path = savePath(level);
            Files.createDirectories(path.getParent());
            NbtIo.writeCompressed(root, path);
            MrityuDemo.LOGGER.info(stringConstant20(), count);
        } catch (IOException e) {
            MrityuDemo.LOGGER.error(stringConstant21(), new Object[]{e});
        }
    }

    /**
     * Missing files are not an error. A failure to delete is logged as a warning and otherwise
     * ignored.
     */
    private static void deleteSave(ServerLevel level) {
        try {
            Files.deleteIfExists(savePath(level));
        } catch (IOException e) {
            MrityuDemo.LOGGER.warn(stringConstant22(), new Object[]{e});
        }
    }

    /**
     * Restores the original sections and block entities recorded in a save file, then deletes it.
     * Returns false when there is no file or it cannot be read, and true after a restore. Both
     * static fields are cleared first, so any running session is dropped without a revert.
     */
    static boolean load(ServerLevel level) {
        session = null;
        activeBoss = null;
        Path path = savePath(level);
        // No file means the last carve reverted, or none was ever saved.
        if (!Files.exists(path)) return false;
        CompoundTag root;
        try {
            // NbtAccounter.unlimitedHeap puts no size limit on the read.
            root = NbtIo.readCompressed(path, NbtAccounter.unlimitedHeap());
        } catch (IOException e) {
            MrityuDemo.LOGGER.error(stringConstant23(), new Object[]{e});
            // An unreadable file is deleted so that later loads do not try it again.
            deleteSave(level);
            return false;
        }
        // Uses the same registry-based codec that save used to encode the block states.
        PalettedContainerFactory factory = PalettedContainerFactory.create(level.registryAccess());
        com.mojang.serialization.Codec<PalettedContainer<BlockState>> codec = factory.blockStatesContainerCodec();
        // accumulate parsed sections per chunk, then swap each chunk once
        java.util.Map<Long, LevelChunkSection[]> parsed = new java.util.HashMap<>();
        ListTag sections = root.getListOrEmpty(stringConstant24());
        for (int index = 0; index < sections.size(); index++) {
            CompoundTag entry = sections.getCompoundOrEmpty(index);
            // A missing coordinate key reads as 0.
            int x = entry.getIntOr(stringConstant25(), 0);
            int z = entry.getIntOr(stringConstant26(), 0);
            LevelChunk chunk = level.getChunk(x, z);
            int sectionIndex = chunk.getSectionIndexFromSectionY(entry.getIntOr(stringConstant27(), 0));
            // Section Ys outside the chunk's current section range are skipped. An example is a
            // section saved from a taller world.
            if (sectionIndex < 0 || sectionIndex >= chunk.getSections().length) continue;
            // A section that fails to decode throws here, before any chunk has been swapped.
            PalettedContainer<BlockState> states = codec.parse(net.minecraft.nbt.NbtOps.INSTANCE, entry.get(stringConstant28())).getOrThrow();
            // Biomes come from the section that is in the chunk now, because the save holds block
            // states only.
            LevelChunkSection section = new LevelChunkSection(states, chunk.getSections()[sectionIndex].getBiomes());
            section.recalcBlockCounts();
            // Entries for the same chunk fill slots of one shared array. The lambda's chunk is the
            // one just looked up for these same x and z.
            parsed.computeIfAbsent(ChunkPos.pack(x, z), key -> new LevelChunkSection[chunk.getSections().length])[sectionIndex] = section;
        }
        List<Long> reopened = new ArrayList<>();
        for (java.util.Map.Entry<Long, LevelChunkSection[]> entry : parsed.entrySet()) {
            LevelChunk chunk = level.getChunk(ChunkPos.getX(entry.getKey()), ChunkPos.getZ(entry.getKey()));
            // The carve reported its point-of-interest blocks as turned to air; report those the save brings back.
            for (int index = 0; index < entry.getValue().length; index++) {
                if (entry.getValue()[index] == null) continue;
                int sectionMinY = SectionPos.sectionToBlockCoord(chunk.getSectionYFromSectionIndex(index));
                // Each of the 4096 cells maps x first, then z, then y: cell 300 is x 12 (300 &
                // 15), z 2 ((300 >> 4) & 15) and y 1 (300 >> 8).
                for (int cell = 0; cell < 4096; cell++) {
                    BlockState original = entry.getValue()[index].getBlockState(cell & 15, cell >> 8, (cell >> 4) & 15);
                    BlockPos pos = new BlockPos(chunk.getPos().getMinBlockX() + (cell & 15), sectionMinY + (cell >> 8),
                            chunk.getPos().getMinBlockZ() + ((cell >> 4) & 15));
                    // A point-of-interest state is reported only where the block now in the world
                    // is air.
                    if (PoiTypes.hasPoi(original) && chunk.getBlockState(pos).isAir()) {
                        level.updatePOIOnBlockStateChange(pos, chunk.getBlockState(pos), original);
                    }
                }
            }
            // Each chunk is swapped once with all of its parsed sections. Slots left null keep the
            // section that is there now.
            CarveApi.swap(level, chunk, entry.getValue());
            CarveApi.relight(level, chunk);
            reopened.add(entry.getKey());
        }
        // Block entities are rebuilt only after every chunk has its original sections back,
        // because loadStatic reads the block state at the position.
        ListTag blockEntities = root.getListOrEmpty(stringConstant29());
        for (int index = 0; index < blockEntities.size(); index++) {
            CompoundTag tag = blockEntities.getCompoundOrEmpty(index);
            BlockPos pos = new BlockPos(tag.getIntOr(stringConstant30(), 0),
                    tag.getIntOr(stringConstant31(), 0), tag.getIntOr(stringConstant32(), 0));
            // The chunk is found from the block position itself, since these tags do not carry
            // chunk coordinates.
            LevelChunk chunk = level.getChunkAt(pos);
            BlockEntity blockEntity = BlockEntity.loadStatic(pos, chunk.getBlockState(pos), tag, level.registryAccess());
            if (blockEntity != null) {
                chunk.addAndRegisterBlockEntity(blockEntity);
            }
        }
        // Receives the key of every chunk that got sections back, as revert does.
        ArenaChunks.do__4(level, reopened.stream().mapToLong(Long::longValue).toArray());
        // The file is deleted only after a full restore. A decode error thrown earlier leaves it
        // for the next load.
        deleteSave(level);
        MrityuDemo.LOGGER.info(stringConstant33(), reopened.size());
        return true;
    }

    /**
     * Per-chunk record of one carve. The two section arrays are index-aligned with the chunk's
     * sections, and a slot is either null in both or set in both.
     */
    private static final class ChunkCarve {
        final long chunkPos;
        final LevelChunkSection[] originalSections;
        final LevelChunkSection[] carvedSections;
        /**
         * Highest cleared Y per column, using the same x-first column order as buildChunk.
         * Integer.MIN_VALUE means nothing was cleared in that column.
         */
        final int[] columnTop = new int[256];
        /**
         * Point-of-interest states of cleared blocks, used to report the change to air on apply
         * and back again on revert.
         */
        final Map<BlockPos, BlockState> poiStates = new HashMap<>();
        /**
         * Full block-entity NBT of every cleared block that had a block entity, keyed by its
         * immutable position.
         */
        final Map<BlockPos, CompoundTag> blockEntityTags = new HashMap<>();

        ChunkCarve(long chunkPos, int sectionCount) {
            this.chunkPos = chunkPos;
            this.originalSections = new LevelChunkSection[sectionCount];
            this.carvedSections = new LevelChunkSection[sectionCount];
            // Starts every column as nothing cleared, so revert skips the light check for columns
            // that buildChunk never touches.
            Arrays.fill(columnTop, Integer.MIN_VALUE);
        }
    }

    /**
     * State for one carve: the chunk key list and copy progress, the copied records, the height
     * grid, the phase flags and the motion list.
     */
    private static final class Session {
        final int baseY;
        /**
         * Every chunk that overlaps the room's bounds, built once in the constructor and copied in
         * this order.
         */
        final long[] chunkKeys;
        final List<ChunkCarve> chunks = new ArrayList<>();
        /**
         * Pre-carve surface heights for each block column in the bounds. Integer.MIN_VALUE means
         * no height was recorded.
         */
        final int[] heights;
        final int minX;
        final int minZ;
        final int width;
        /**
         * Index of the next key to copy. It only increases, and copying is finished once it
         * reaches chunkKeys.length.
         */
        int nextChunk;
        /**
         * Set once the save has started, so the save runs only once per session.
         */
        boolean saving;
        /**
         * Set by applyChunks. After that the copying phase never runs again for this session.
         */
        boolean applied;
        /**
         * Filled by collectMotions, replayed by moveEntities and emptied by finish.
         */
        final List<Motion> motions = new ArrayList<>();

        Session(int baseY) {
            this.baseY = baseY;
            int[] world = ShrineRoom.do__11();
            this.minX = world[0];
            this.minZ = world[1];
            // The bounds are inclusive, so min 10 and max 19 give a width of 10 columns.
            this.width = world[2] - world[0] + 1;
            this.heights = new int[width * (world[3] - world[1] + 1)];
            Arrays.fill(heights, Integer.MIN_VALUE);
            List<Long> keys = new ArrayList<>();
            // The shift floors negative coordinates: a min x of -20 gives chunk -2, which covers
            // blocks -32 to -17.
            for (int cx = world[0] >> 4; cx <= world[2] >> 4; cx++) {
                for (int cz = world[1] >> 4; cz <= world[3] >> 4; cz++) {
                    keys.add(ChunkPos.pack(cx, cz));
                }
            }
            this.chunkKeys = keys.stream().mapToLong(Long::longValue).toArray();
        }

        /**
         * Returns the recorded pre-carve height at a block column, or Integer.MIN_VALUE when the
         * column has none or lies outside the grid.
         */
        int heightAt(int x, int z) {
            int index = (z - minZ) * width + (x - minX);
            // The width check stops an x past the right edge from running into the next row. With
            // minX 0 and width 10, x 12 in row 0 would otherwise read row 1, column 2.
            if (index < 0 || index >= heights.length || x - minX >= width) return Integer.MIN_VALUE;
            return heights[index];
        }
    }

    /**
     * One replayed movement. A null entity is the boss point, and noGravity is the flag the entity
     * had before collectMotions changed it.
     */
    private record Motion(Entity entity, Vec3 from, Vec3 to, boolean noGravity) {
    }

    // Bootstrap for the constants below; the mask is keyed by the caller class name and the constant name.
    private static Object Jua(MethodHandles.Lookup lookup, String name, Class type, String encoded) {
        // The seed mixes the calling class's name, the constant's name and a fixed value, so the
        // same encoded text yields a different result under another name.
        int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x6aa8b678;
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            // Each character is advanced by one linear congruential step, and the step's high bits
            // are XORed into that character.
            seed = seed * 1103515245 + 12345;
            chars[index] ^= seed >>> 16;
        }
        // A long is packed from the first four characters, 16 bits each, with the first character
        // in the top bits.
        if (type == long.class) {
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
        }
        // An int is packed from the first two characters in the same way.
        if (type == int.class) {
            return chars[0] << 16 | chars[1];
        }
        // Otherwise the result is the whole decoded text, interned.
        return new String(chars).intern();
    }

    /**
     * Resolves the first tick threshold once and caches it in cell 0. Each later call returns the
     * cached value, or throws the cached error again.
     */
    private static long longConstant0() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Linkage.constant calls the bootstrap with this class's lookup, the name, the
                // requested type and the encoded text.
                linked = Linkage.keep(0, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                // A link failure is cached like a value, so every later call throws the same error
                // and never retries.
                linked = Linkage.keep(0, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Finds the static bootstrap method on this class with the type from bootstrapType and caches
     * its handle in cell 1, which every constant accessor shares.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(lIlll.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are turned into the matching LinkageError before they are
                // cached.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches Jua's parameters: a lookup, a name, a class and the encoded text, returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Same pattern as longConstant0, cached in cell 2. Each later accessor uses the next free
     * cell.
     */
    private static long longConstant1() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long longConstant2() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long longConstant3() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long longConstant4() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long longConstant5() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Resolved as a String, and the identity handle in Linkage.constant casts the bootstrap's
     * result to that type.
     */
    private static String stringConstant6() {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant7() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        return (String) linked.get();
    }

    private static long longConstant8() {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        return (long) linked.get();
    }

    private static String stringConstant9() {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant10() {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant11() {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                // This accessor passes a non-empty name, and since the seed includes the name's
                // hash, that name changes the mask Jua applies.
                linked = Linkage.keep(12, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "inv", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant12() {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant13() {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant14() {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant15() {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant16() {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant17() {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant18() {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant19() {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant20() {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant21() {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant22() {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant23() {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant24() {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant25() {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant26() {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant27() {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant28() {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant29() {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant30() {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant31() {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant32() {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Last accessor; it uses cell 34, the final slot of the 35-cell array.
     */
    private static String stringConstant33() {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Holds one resolved constant or one link failure, never replaced once it is stored in its
     * cell.
     */
    private static final class Linkage {
        /**
         * One slot per cached item, 35 in all. Each accessor method owns a fixed index.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(35);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first stored result when two threads resolve the same cell, and
         * every caller gets back that one stored instance.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is thrown again on every call, so a failed constant fails in the same
         * way each time it is used.
         */
        Object get() {
            if (this.error != null) throw this.error;
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                CallSite site = (CallSite)made;
                if (!site.getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Checks that the bootstrap takes a Lookup first and has at least two parameters. It then
         * invokes it and passes the result through an identity handle of the requested type, which
         * casts or unboxes it.
         */
        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError: it reuses a LinkageError cause directly, or
         * else picks the access, method or field error matching the exception type.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            // The cause is the original exception's cause when it has one, or else the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
