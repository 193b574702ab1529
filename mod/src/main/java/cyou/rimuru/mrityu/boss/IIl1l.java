/*
 * Runs a timed area attack over a grid of chunk-sized cells whose origin sits two chunks before
 * the level center's chunk on X and Z. Each tick, if__5 records the tick and tracks players who
 * stay inside one cell away from its borders, dropping a delayed strike point under them. At the
 * ticks listed in BossActionKind.IIII.do__3 it also picks lane lines along the cell borders. Points and
 * lanes damage entities during short active windows and are then pruned. if__6 packs the live
 * state into a fixed int array, and the static constants come through decoder method handles
 * cached once in Linkage cells.
 */
package cyou.rimuru.mrityu.boss;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * All mutable state is per instance; the overridden hooks if__5 and for__2 both update
 * currentTick, which the pruning and activity checks read.
 */
final class IIl1l extends BossAction {
    /**
     * Static constants are initialized in declaration order, each through its own Linkage cell; a
     * decode failure is an Error thrown from the initializer, so class initialization fails.
     */
    static final int GRID_CHUNKS = loadGridChunks();
    static final int WARMUP_TICKS = loadWarmupTicks();
    static final double EDGE_MARGIN = 2.5;
    static final int STAY_TICKS = loadStayTicks();
    static final int SPAWN_DELAY = loadSpawnDelay();
    static final int SPAWN_ACTIVE_TICKS = loadSpawnActiveTicks();
    static final int MAX_SPAWN_POINTS = loadMaxSpawnPoints();
    static final float SPAWN_DAMAGE = 5.0F;
    static final int LANE_DELAY = loadLaneDelay();
    static final int LANE_ACTIVE_TICKS = loadLaneActiveTicks();
    static final double LANE_HALF_WIDTH = 1.5;
    static final double LANE_HALF_LENGTH = 200.0;
    static final double LANE_HEIGHT = 30.0;
    static final float LANE_DAMAGE = 6.0F;
    static final double SPAWN_MARGIN = 2.5;
    static final int LINGER_TICKS = loadLingerTicks();
    static final int LANE_COUNT = loadLaneCount();
    /**
     * Block coordinates of the grid's low corner; always a multiple of 16.
     */
    private final int originX;
    private final int originZ;
    /**
     * Ground height at the level center; lane hit boxes span from 6 below to 30 above it.
     */
    private final double surfaceY;
    private final int variant;
    /**
     * Read by the removeIf lambdas and hasActiveSpawnFor instead of a parameter, so it must be set
     * before they run.
     */
    private int currentTick;
    /**
     * Keyed by player UUID, created on first sight and never removed here.
     */
    private final Map<UUID, IIII> trackers = new HashMap<>();
    /**
     * Holds at most 8 entries, because trackPlayers adds only while the size is below 8.
     */
    private final List<SpawnPoint> spawnPoints = new ArrayList<>();
    /**
     * Grows by one or two per selection tick; if__6 reports only the newest two.
     */
    private final List<Lane> lanes = new ArrayList<>();

    IIl1l(II1l level, long seed) {
        super(BossActionKind.true_, level, seed);
        Vec3 center = level.do__11();
        int centerChunkX = Mth.floor(center.x / 16.0D);
        int centerChunkZ = Mth.floor(center.z / 16.0D);
        // Example: center.x = -5 gives chunk floor(-0.3125) = -1, so originX = (-1 - 2) * 16 =
        // -48.
        originX = (centerChunkX - 2) * 16;
        originZ = (centerChunkZ - 2) * 16;
        surfaceY = do__12(center.x, center.z);
        // XOR folds high seed bits into the low 32, and floorMod keeps the result in 0..10 even
        // when the int cast is negative.
        variant = Math.floorMod((int)(seed ^ (seed >>> 29)), 11);
        // Appended in this fixed order; surfaceY goes in as eighths of a block, e.g. 64.3 becomes
        // 514.
        do__10.add(originX);
        do__10.add(originZ);
        do__10.add((int)Math.round(surfaceY * 8.0D));
        do__10.add(variant);
    }

    /**
     * Grid-relative chunk index; floor keeps points just below the origin at -1, e.g. x = originX
     * - 1 gives -1, not 0.
     */
    int chunkX(double x) {
        return Mth.floor((x - originX) / 16.0D);
    }

    int chunkZ(double z) {
        return Mth.floor((z - originZ) / 16.0D);
    }

    private List<Player> nearbyPlayers() {
        return do__15(do__2, do__3);
    }

    @Override
    protected void if__5(int tick) {
        currentTick = tick;
        List<Player> players = nearbyPlayers();
        // Players are tracked only from tick 60, but points and lanes already created keep
        // updating.
        if (tick >= 60) {
            trackPlayers(tick, players);
        }
        spawnFromSpawnPoints(tick);
        // chooseLanes runs once for every matching entry, so a tick listed twice adds lanes twice.
        for (int selectTick : BossActionKind.IIII.do__3) {
            if (tick == selectTick) {
                chooseLanes(tick, players);
            }
        }
        spawnFromLanes(tick);
        // Pruning comes after damage, so an entry still hits on its last active tick; points go
        // after spawnTick + 49 and lanes after spawnTick + 52.
        spawnPoints.removeIf(point -> currentTick > point.spawnTick + 16 + 3 + 30);
        lanes.removeIf(lane -> currentTick > lane.spawnTick + 18 + 4 + 30);
    }

    @Override
    protected void for__2(int tick) {
        // Continues the tick count from the inherited if__5 field so pruning and activity checks
        // stay on one timeline.
        currentTick = if__5 + tick;
        if (tick == 0) {
            if__7();
        }
    }

    /**
     * A spawn point is dropped under a player after 40 counted ticks in the same cell; the counter
     * resets near walls, on cell change, or in a chunk still blocked for that player.
     */
    private void trackPlayers(int tick, List<Player> players) {
        for (Player player : players) {
            IIII tracker = trackers.computeIfAbsent(player.getUUID(), ignored -> new IIII());
            int chunkX = chunkX(player.getX());
            int chunkZ = chunkZ(player.getZ());
            // Position inside the current cell, in 0..16 because chunkX floors.
            double localX = player.getX() - originX - chunkX * 16;
            double localZ = player.getZ() - originZ - chunkZ * 16;
            // Distance to the nearest cell border in XZ; e.g. localX 3, localZ 14 gives min(3, 13,
            // 14, 2) = 2, which is within 2.5 and resets the counter.
            double wallDistance = Math.min(Math.min(localX, 16.0D - localX), Math.min(localZ, 16.0D - localZ));
            // chunkX fills the high 32 bits, and chunkZ is ANDed with the chunkKeyMask() value for
            // the low part.
            long chunkKey = ((long)chunkX << 32) | (chunkZ & chunkKeyMask());
            Integer attactedUntil = tracker.spawnTicks.get(chunkKey);
            // The stored value is the first tick at which this chunk may trigger again for this
            // player.
            boolean alreadySpawned = attactedUntil != null && tick < attactedUntil;

            // Records the cell even when skipping, so stepping off a border into the same cell
            // does not count as a cell change.
            if (wallDistance <= 2.5 || alreadySpawned) {
                tracker.stayTicks = 0;
                tracker.chunkX = chunkX;
                tracker.chunkZ = chunkZ;
                continue;
            }

            if (chunkX != tracker.chunkX || chunkZ != tracker.chunkZ) {
                tracker.chunkX = chunkX;
                tracker.chunkZ = chunkZ;
                tracker.stayTicks = 0;
            }
            // A fresh tracker compares against the values from initialChunkX and initialChunkZ, so
            // the first counted tick normally resets the counter first.
            tracker.stayTicks++;

            // New points are created only up to tick 280 and only when the player has no point
            // still before its damage window ends.
            if (tracker.stayTicks >= 40 && tick <= 280
                    && spawnPoints.size() < 8 && !hasActiveSpawnFor(player.getUUID())) {
                Vec3 spawnPos = new Vec3(player.getX(), do__12(player.getX(), player.getZ()), player.getZ());
                spawnPoints.add(new SpawnPoint(player.getUUID(), spawnPos, tick));
                tracker.stayTicks = 0;
                // Example: a player entering a cell at tick 100 reaches 40 at tick 139; the point
                // strikes on ticks 155 to 157, and the chunk stays blocked while tick < 195.
                tracker.spawnTicks.put(chunkKey, tick + 16 + 40);
                if__7();
            }
        }
    }

    private boolean hasActiveSpawnFor(UUID owner) {
        for (SpawnPoint point : spawnPoints) {
            // A point counts as active until spawnTick + 19; after that it no longer blocks a new
            // point for its owner, though it is pruned only later.
            if (point.owner.equals(owner) && (currentTick <= point.spawnTick + 16 + 3)) {
                return true;
            }
        }
        return false;
    }

    private void spawnFromSpawnPoints(int tick) {
        II1l level = do_();
        for (SpawnPoint point : spawnPoints) {
            // Active for ages 0 to 2 only, so a point made at tick 139 hits on ticks 155, 156 and
            // 157.
            int age = tick - point.spawnTick - 16;
            if (age < 0 || age >= 3) {
                continue;
            }

            for (LivingEntity target : do__14(point.position, 2.8, 64.0, 4096.0)) {
                // The Set add fails for repeats, so each entity is hit at most once per point
                // across its three active ticks.
                if (point.hitEntities.add(target.getUUID())) {
                    BossDamage.do__4(do__2, target, level, 5.0F, point.position, 0.4);
                }
            }
        }
    }

    private void chooseLanes(int tick, List<Player> players) {
        // With no players there is nothing to score and no lane is added.
        if (players.isEmpty()) {
            return;
        }

        // The lane is centered along its length on the level's do__11 point, or on do__3 when
        // do_() returns null.
        Vec3 dangerCenter = do_() != null ? do_().do__11() : do__3;

        double bestScore = -1.0D;
        double secondScore = -1.0D;
        int best = -1;
        int second = -1;
        // Candidates 0 to 5 are lines of constant X at originX + 16*i, and 6 to 11 are lines of
        // constant Z at originZ + 16*(i - 6).
        for (int laneIndex = 0; laneIndex < 12; laneIndex++) {
            int axis = laneIndex < 6 ? 0 : 1;
            double lanePosition = axis == 0
                    ? (double) (originX + 16 * laneIndex)
                    : originZ + 16 * (laneIndex - 5 - 1);
            double score = 0.0D;
            for (Player player : players) {
                double distance = Math.abs((axis == 0 ? player.getX() : player.getZ()) - lanePosition);
                // A player within 6 blocks adds 1000 plus a distance tiebreak; e.g. players 2 and
                // 20 blocks away score 1000 + 1/3 + 1/21 ≈ 1000.38.
                score += (distance <= 6.0 ? 1000.0D : 0.0D) + 1.0D / (1.0D + distance);
            }
            // Strict comparison keeps the lower index on ties; every score beats the initial -1,
            // so with finite scores second ends non-negative.
            if (score > bestScore) {
                secondScore = bestScore;
                second = best;
                bestScore = score;
                best = laneIndex;
            } else if (score > secondScore) {
                secondScore = score;
                second = laneIndex;
            }
        }

        addLane(best, dangerCenter, tick);
        // A second lane is added only with three or more players.
        if (players.size() >= 3 && second >= 0) {
            addLane(second, dangerCenter, tick);
        }
        if__7();
    }

    private void addLane(int laneIndex, Vec3 dangerCenter, int tick) {
        int axis = laneIndex < 6 ? 0 : 1;
        double position = axis == 0
                ? (double) (originX + 16 * laneIndex)
                : originZ + 16 * (laneIndex - 5 - 1);
        // The along-lane coordinate of dangerCenter: Z for lines of constant X, and X for lines of
        // constant Z.
        double offset = axis == 0 ? dangerCenter.z : dangerCenter.x;
        lanes.add(new Lane(axis, position, offset, tick));
    }

    private void spawnFromLanes(int tick) {
        II1l level = do_();
        for (Lane lane : lanes) {
            // Lanes hit for ages 0 to 3, i.e. ticks spawnTick + 18 through spawnTick + 21.
            int age = tick - lane.spawnTick - 18;
            if (age < 0 || age >= 4) {
                continue;
            }

            double radius = 1.8D;
            // The box is 3.6 blocks wide around the line, 400 long centered on the offset, and
            // runs from surfaceY - 6 to surfaceY + 30.
            AABB box = lane.axis == 0
                    ? new AABB(lane.position - radius, surfaceY - 6.0D, lane.offset - 200.0, lane.position + radius, surfaceY + 30.0, lane.offset + 200.0)
                    : new AABB(lane.offset - 200.0, surfaceY - 6.0D, lane.position - radius, lane.offset + 200.0, surfaceY + 30.0, lane.position + radius);
            for (LivingEntity target : SkillTargetQuery.do__10(do__2, box)) {
                if (lane.hitEntities.add(target.getUUID())) {
                    // The source is the point on the lane line beside the target at the target's
                    // height, so it differs from the target only across the lane.
                    Vec3 source = lane.axis == 0 ? new Vec3(lane.position, target.getY(), target.getZ()) : new Vec3(target.getX(), target.getY(), lane.position);
                    BossDamage.do__4(do__2, target, level, 6.0F, source, 0.6);
                }
            }
        }
    }

    @Override
    protected float do__21(UUID player) {
        // Delegates to the inherited if__9 unchanged.
        return if__9(player);
    }

    @Override
    protected void do__20(List<LivingEntity> entities) {
        II1l level = do_();
        for (LivingEntity entity : entities) {
            // Applies BossDamage.do__8 to every given entity with the same level from do_().
            BossDamage.do__8(do__2, entity, level);
        }
    }

    @Override
    protected int[] if__6() {
        // Layout: 8 point slots of x, y and z in eighths, then spawnTick (32 ints), followed by 2
        // lane slots of axis, position in eighths, spawnTick and offset in eighths (8 ints); empty
        // slots carry -1 as their tick.
        int[] sync = new int[40];
        int index = 0;
        for (int i = 0; i < 8; i++) {
            if (i < spawnPoints.size()) {
                SpawnPoint point = spawnPoints.get(i);
                // Fixed point at 1/8 block; e.g. x = 100.3 gives round(802.4) = 802.
                sync[index++] = (int)Math.round(point.position.x * 8.0D);
                sync[index++] = (int)Math.round(point.position.y * 8.0D);
                sync[index++] = (int)Math.round(point.position.z * 8.0D);
                sync[index++] = point.spawnTick;
            } else {
                sync[index++] = 0;
                sync[index++] = 0;
                sync[index++] = 0;
                sync[index++] = -1;
            }
        }
        for (int i = 0; i < 2; i++) {
            if (i < lanes.size()) {
                // Lanes are read from the end of the list, so the newest comes first.
                Lane lane = lanes.get(lanes.size() - 1 - i);
                sync[index++] = lane.axis;
                sync[index++] = (int)Math.round(lane.position * 8.0D);
                sync[index++] = lane.spawnTick;
                sync[index++] = (int)Math.round(lane.offset * 8.0D);
            } else {
                sync[index++] = 0;
                sync[index++] = 0;
                sync[index++] = -1;
                sync[index++] = 0;
            }
        }
        return sync;
    }

    // Decodes an encoded constant; the key depends on the calling class name and the constant name.
    private static Object A(MethodHandles.Lookup lookup, String name, Class type, String encoded) {
        // The salt and class name make the key, so a decode uses the lookup of the class whose
        // constants were encoded.
        int key = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0xdb72a9d9;
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Each char is XORed with the high 16 bits of a linear congruential step; a long is
            // built from four chars high first, and an int from two.
            key = key * 1103515245 + 12345;
            chars[i] ^= key >>> 16;
        }
        if (type == long.class) {
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
        }
        if (type == int.class) {
            return chars[0] << 16 | chars[1];
        }
        return new String(chars).intern();
    }

    /**
     * The cell keeps the first stored value or error; later calls reuse it, and a cached error is
     * rethrown every time.
     */
    private static int loadGridChunks() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.constant(decoder(), MethodHandles.lookup(), "IKHM", int.class, "\uedf8\uf96b"), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        return (int) linked.get();
    }

    /**
     * Resolves A with the four-argument signature once into cell 1; a reflective failure is turned
     * into a matching LinkageError and cached like the value.
     */
    private static MethodHandle decoder() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(IIl1l.class, "A", decoderType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType decoderType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static int loadWarmupTicks() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.constant(decoder(), MethodHandles.lookup(), "wLq", int.class, "\uc8f5\u0785"), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (int) linked.get();
    }

    private static int loadStayTicks() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.constant(decoder(), MethodHandles.lookup(), "gh", int.class, "\u32a3\ub38f"), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (int) linked.get();
    }

    private static int loadSpawnDelay() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.constant(decoder(), MethodHandles.lookup(), "zPZn", int.class, "\u5717\u416b"), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (int) linked.get();
    }

    private static int loadSpawnActiveTicks() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.constant(decoder(), MethodHandles.lookup(), "xS", int.class, "\u50ff\u9306"), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return (int) linked.get();
    }

    private static int loadMaxSpawnPoints() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.constant(decoder(), MethodHandles.lookup(), "ye", int.class, "\u4f90\ub2ea"), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        return (int) linked.get();
    }

    private static int loadLaneDelay() {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.constant(decoder(), MethodHandles.lookup(), "PLw", int.class, "\ua5e2\ue0bf"), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        return (int) linked.get();
    }

    private static int loadLaneActiveTicks() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.constant(decoder(), MethodHandles.lookup(), "Zrki", int.class, "\u609b\u74a2"), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        return (int) linked.get();
    }

    private static int loadLingerTicks() {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        Linkage.constant(decoder(), MethodHandles.lookup(), "Ds", int.class, "\u7978\u79cd"), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        return (int) linked.get();
    }

    private static int loadLaneCount() {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10,
                        Linkage.constant(decoder(), MethodHandles.lookup(), "hVk", int.class, "\u0787\udb9d"), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        return (int) linked.get();
    }

    /**
     * Loaded as a long via four chars and used only in building chunk keys.
     */
    private static long chunkKeyMask() {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11,
                        Linkage.constant(decoder(), MethodHandles.lookup(), "cKSm", long.class,
                        "\u470a\u6629\u414a\ufc3d"), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Per-player stay state: the last cell seen, consecutive counted ticks, and chunk blocking
     * ticks.
     */
    private static final class IIII {
        int chunkX = initialChunkX();
        int chunkZ = initialChunkZ();
        int stayTicks;
        /**
         * Maps a packed chunk key to the tick from which it may trigger again; entries are
         * overwritten, never removed.
         */
        final Map<Long, Integer> spawnTicks = new HashMap<>();

        // Decodes an encoded constant; the key depends on the calling class name and the constant name.
        private static Object V(MethodHandles.Lookup lookup, String name, Class type, String encoded) {
            // Same scheme as A with a different salt, matching constants encoded for this nested
            // class.
            int key = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0xf118327e;
            char[] chars = encoded.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                key = key * 1103515245 + 12345;
                chars[i] ^= key >>> 16;
            }
            if (type == long.class) {
                return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
            }
            if (type == int.class) {
                return chars[0] << 16 | chars[1];
            }
            return new String(chars).intern();
        }

        private static int initialChunkX() {
            Linkage linked = Linkage.cells.get(12);
            if (linked == null) {
                try {
                    linked = Linkage.keep(12,
                            Linkage.constant(decoder(), MethodHandles.lookup(), "daJV", int.class, "\ud61c\u069d"),
                            null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(12, null, error);
                }
            }
            return (int) linked.get();
        }

        /**
         * Uses cell 13 and this class's own V, since the lookups passed from here carry this
         * class's name in the key.
         */
        private static MethodHandle decoder() {
            Linkage linked = Linkage.cells.get(13);
            if (linked == null) {
                try {
                    linked = Linkage.keep(13, MethodHandles.lookup().findStatic(IIII.class, "V", decoderType()), null);
                } catch (ReflectiveOperationException error) {
                    linked = Linkage.keep(13, null, Linkage.failure(error));
                } catch (LinkageError error) {
                    linked = Linkage.keep(13, null, error);
                }
            }
            return (MethodHandle) linked.get();
        }

        private static MethodType decoderType() {
            Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
            return MethodType.methodType(Object.class, parameters);
        }

        private static int initialChunkZ() {
            Linkage linked = Linkage.cells.get(14);
            if (linked == null) {
                try {
                    linked = Linkage.keep(14,
                            Linkage.constant(decoder(), MethodHandles.lookup(), "WwjO", int.class, "\ud107\ua547"),
                            null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(14, null, error);
                }
            }
            return (int) linked.get();
        }
    }

    /**
     * A strike point under one player; hitEntities records who was already damaged.
     */
    private static final class SpawnPoint {
        final UUID owner;
        final Vec3 position;
        final int spawnTick;
        final Set<UUID> hitEntities = new HashSet<>();

        SpawnPoint(UUID owner, Vec3 position, int spawnTick) {
            this.owner = owner;
            this.position = position;
            this.spawnTick = spawnTick;
        }
    }

    private static final class Lane {
        /**
         * 0 means a line of constant X spanning Z; 1 means a line of constant Z spanning X.
         */
        final int axis;
        final double position;
        final double offset;
        final int spawnTick;
        final Set<UUID> hitEntities = new HashSet<>();

        Lane(int axis, double position, double offset, int spawnTick) {
            this.axis = axis;
            this.position = position;
            this.offset = offset;
            this.spawnTick = spawnTick;
        }
    }

    private static final class Linkage {
        /**
         * 15 slots: 0 to 11 for the outer class, 12 to 14 for IIII; each is written once.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(15);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first caller store; a racing caller gets the stored
            // entry back, not its own.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A stored error is thrown again on every read, so a failed constant fails
                // consistently.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The built site must be a CallSite whose target type equals arguments[2]; other
                // results raise exceptions that are wrapped below.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take a Lookup first and at least two parameters.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through identity for arguments[2] forces conversion to that
                // type, e.g. unboxing to int, and throws on a mismatched result.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned directly, without wrapping.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Defaults to IncompatibleClassChangeError; the later checks replace it for access,
            // missing method or missing field.
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is the underlying cause when present, otherwise the reflective exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The cast to T is erased, so any throwable, checked or not, is thrown without being
            // declared; the method never returns normally.
            throw (T) thrown;
        }
    }
}
