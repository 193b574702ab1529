/*
 * Drives the waiting phase before an encounter: start() records a set of target player UUIDs and
 * switches to active, and the owner then calls tick() with the level and the current game time.
 * While active, tick() asks findTarget() for a player, and once that player is ready or has been
 * waited on long enough, begin() ends the wait, stamps phaseStart and passes a SummonAtPlayer built with
 * spawnPoint() to BossActionScheduler.do__4. Readiness comes from a static per-player map that is filled by a
 * network receiver, and register() must install that receiver once. inPhase() and consumeReady()
 * read the same phaseStart and ready state. Every tuning number is fetched lazily through cached
 * Linkage cells.
 */
package cyou.rimuru.mrityu.boss;

import cyou.rimuru.mrityu.Il1lI.I1II1;
import cyou.rimuru.mrityu.Il1lI.BossActionScheduler;
import cyou.rimuru.rimulib.net.RimuNet;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.Vec3;

final class IIII {
    // 客户端回传的维度和开关状态 按玩家记录
    private static final Map<UUID, PlayerInfo> playerInfo = new ConcurrentHashMap<>();

    private final II1l host;

    /**
     * Filled by start(), which replaces the whole set each time; picking a player never removes it
     * from the set.
     */
    private final Set<UUID> targets = new HashSet<>();

    /**
     * True between start() (or the re-arm in tick()) and begin(); while it is true, tick() keeps
     * searching for a target.
     */
    private boolean active;

    /**
     * Game time at which the current wait began; findTarget() measures its overdue limit from
     * here.
     */
    private long startTime;

    /**
     * Last player picked by findTarget() or handed to begin(), kept so later ticks prefer the same
     * player instead of rescanning.
     */
    private UUID currentPlayer;

    /**
     * Set only when findTarget() picks a new player, not when it keeps the current one, so the
     * fallback in tick() counts from the first pick.
     */
    private long pickTime;

    /**
     * Reference time for the windows checked by inPhase(), tick() and consumeReady(). begin() sets
     * it to the handoff time, while start() and the re-arm in tick() reset it from cached
     * constants; the initializer resolves constant0() on first construction.
     */
    private long phaseStart = constant0();

    /**
     * False only between begin() and the first consumeReady() call that passes its time check.
     */
    private boolean ready = true;

    IIII(II1l host) {
        this.host = host;
    }

    /**
     * Must run once before isReady() can ever return true, because it installs the only code that
     * writes playerInfo.
     */
    static void register() {
        RimuNet.receive(I1II1.TYPE, (packet, context) -> {
            I1II1 message = (I1II1) packet;
            ServerPlayer player = context.player();

            // Drops reports that have no player or no server, because the stored tick is read from
            // the server's tick counter.
            if (player == null || player.level().getServer() == null) {
                return;
            }

            playerInfo.put(
                player.getUUID(),
                new PlayerInfo(
                    message.name(),
                    message.enabled(),
                    player.level().getServer().getTickCount()
                )
            );
        });

        // Removing on disconnect keeps a reconnecting player from counting as ready on an old
        // report.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            playerInfo.remove(handler.getPlayer().getUUID());
        });
    }

    /**
     * All four checks must hold: a report exists, it is enabled, its dimension string matches the
     * player's current dimension, and at least 20 server ticks have passed since it arrived. For
     * example, a report stored at tick 100 makes the player ready from tick 120. A dimension
     * change makes the player not ready until the client reports again.
     */
    private static boolean isReady(ServerPlayer player) {
        PlayerInfo info = playerInfo.get(player.getUUID());

        return info != null
            && info.enabled()
            && info.dimension().equals(player.level().dimension().identifier().toString())
            && player.level().getServer().getTickCount() - info.tick()
                >= 20;
    }

    /**
     * Ignored for an empty collection or when host.isDead() is true. When no wait is active it is
     * also refused while BossActionScheduler.do__6 reports true for host.do__2(), but a call during an active
     * wait skips that check and restarts the wait.
     */
    void start(Collection<UUID> collection) {
        if (collection.isEmpty() || host.isDead()) {
            return;
        }

        if (!active && BossActionScheduler.do__6(BossActionKind.null_, host.do__2())) {
            return;
        }

        // Clearing before addAll keeps targets from an earlier start() out of this one.
        targets.clear();
        targets.addAll(collection);

        active = true;
        // Restarting the clock here also restarts the overdue limit used by findTarget().
        startTime = host.do__8().getGameTime();
        currentPlayer = null;

        // ready is forced to true so consumeReady() returns false until a later begin() clears it.
        phaseStart = constant1();
        ready = true;

        host.setFlag(32, true);
        host.setFlag(2, true);
        host.setKnockback(Vec3.ZERO);
    }

    /**
     * True during an active wait and for constant2() ticks after phaseStart, so after begin() it
     * also covers a window following the handoff.
     */
    boolean inPhase(long time) {
        return active
            || time
            < phaseStart + constant2();
    }

    boolean isActive() {
        return active;
    }

    /**
     * Returns true while this object still needs ticking: during an active wait and until
     * constant4() ticks past phaseStart. It returns false once that window has closed without a
     * re-arm.
     */
    boolean tick(ServerLevel level, long now) {
        if (active) {
            ServerPlayer player = findTarget(level, now);

            // Hands off as soon as the chosen player passes isReady(), or after constant3() ticks
            // since that player was picked even without a client report, so a client that never
            // answers cannot stall the wait.
            if (player != null
                && (isReady(player)
                || now - pickTime >= constant3()
                )) {
                begin(level, now, player);
            }

            return true;
        }

        if (now < phaseStart + constant4()) {
            // Re-arm: after a handoff, once host.hasFlag20() is true, more than constant5() plus
            // constant6() ticks have passed, and BossActionScheduler.do__6 no longer reports true, the wait
            // restarts with the old targets and a fresh startTime.
            if (host.hasFlag20()
                && now
                > phaseStart + constant5() + constant6()
                && !BossActionScheduler.do__6(
                    BossActionKind.null_,
                    host.do__2()
                )) {
                active = true;
                currentPlayer = null;
                phaseStart = constant7();
                startTime = now;
            }

            return true;
        }

        return false;
    }

    /**
     * Returns true at most once per begin(), and only when ready is false and at least constant8()
     * ticks have passed since phaseStart. Setting ready back to true makes every later call return
     * false until the next begin().
     */
    boolean consumeReady(long time) {
        if (ready
            || time
            < phaseStart + constant8()
            ) {
            return false;
        }

        ready = true;
        return true;
    }

    // 优先选目标集合中已就绪的玩家 超时后放宽条件
    private ServerPlayer findTarget(ServerLevel level, long now) {
        // Being overdue relaxes both checks below: the kept player no longer needs to pass
        // SummonTargetCheck.do__2, and the second scan accepts players outside targets.
        boolean overdue = now - startTime >= constant9();

        ServerPlayer candidate = currentPlayer == null
            ? null
            : level.getServer().getPlayerList().getPlayer(currentPlayer);

        // The kept player stays chosen only while it is in this same level, alive and not
        // spectating. Otherwise currentPlayer is cleared and a fresh scan runs.
        if (candidate != null && candidate.level() == level && candidate.isAlive()
            && !candidate.isSpectator() && (overdue || SummonTargetCheck.do__2(candidate))) {
            return candidate;
        }

        currentPlayer = null;

        // First pass: the first player in level.players() order who is in targets and passes
        // SummonTargetCheck.do__2 wins, and pickTime restarts for that player.
        for (ServerPlayer player : level.players()) {
            if (targets.contains(player.getUUID()) && player.isAlive()
                && !player.isSpectator() && SummonTargetCheck.do__2(player)) {
                currentPlayer = player.getUUID();
                pickTime = now;
                return player;
            }
        }

        // Before the overdue limit, only targeted players who pass SummonTargetCheck.do__2 can be picked.
        if (!overdue) {
            return null;
        }

        // Second pass, reached only when overdue: any living non-spectator who is in targets or
        // passes BossEncounter.do__5 for host.
        for (ServerPlayer player : level.players()) {
            if (player.isAlive() && !player.isSpectator()
                && (targets.contains(player.getUUID()) || BossEncounter.do__5(host, player))) {
                currentPlayer = player.getUUID();
                pickTime = now;
                return player;
            }
        }

        return null;
    }

    // 结束等待 记下时间后交给 SummonAtPlayer 处理
    private void begin(
        ServerLevel level, long time, ServerPlayer player) {
        // Order of effects: active false stops the search, ready false arms consumeReady(), and
        // phaseStart = time opens the windows read by inPhase(), tick() and consumeReady().
        currentPlayer = player.getUUID();
        active = false;
        ready = false;
        phaseStart = time;
        // The player's position matters to spawnPoint() only as the fallback for its y value.
        BossActionScheduler.do__4(new SummonAtPlayer(host, player, spawnPoint(level, player.position())));
    }

    /**
     * Uses the server's respawn position, centered on its block, when it lies in this level's
     * dimension; otherwise x and z fall back to 0.5 and y is taken from the given vector. For
     * example, a respawn block at (10, 64, -3) gives (10.5, 64, -2.5).
     */
    static Vec3 spawnPoint(ServerLevel level, Vec3 vec) {
        LevelData.RespawnData respawnData =
            level.getServer().getRespawnData();

        if (respawnData != null && respawnData.dimension() == level.dimension()) {
            BlockPos pos = respawnData.pos();
            return new Vec3(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D);
        }

        return new Vec3(0.5D, vec.y, 0.5D);
    }

    // 在玩家前方及两侧寻找遮挡最少的位置
    static Vec3 findSafeSpot(
        ServerLevel level, ServerPlayer player, RandomSource source) {
        // getYRot() is in degrees, while sin and cos need radians.
        double yaw = Math.toRadians(player.getYRot());

        // Horizontal unit vector the player faces; at yaw 0 it is (0, 0, 1), and side is then (1,
        // 0, 0), perpendicular to it.
        Vec3 forward = new Vec3(-Math.sin(yaw), 0, Math.cos(yaw));
        Vec3 side = new Vec3(forward.z, 0, -forward.x);
        // The random sign chooses which side column is tried second, so the two sides are not
        // always searched in the same order.
        double dir = source.nextBoolean() ? 1.0 : -1.0;

        Vec3 best = null;
        // A candidate must score below this starting value to be kept; if none does, the method
        // returns null.
        int bestScore = constant10();

        // Columns are tried in order: 14 blocks straight ahead, then 7 blocks to one side, then 7
        // blocks to the other.
        for (double scale : new double[]{0, dir, -dir}) {
            Vec3 center = player.position()
                .add(forward.scale(14.0))
                .add(side.scale(scale * 7.0));

            // Seven heights, from 2 to 14 blocks above the player's feet in steps of 2. The strict
            // less-than keeps the earliest candidate on ties.
            for (int height = 0; height <= 12; height += 2) {
                Vec3 candidate = new Vec3(
                    center.x,
                    player.getY() + 2.0 + height,
                    center.z
                );

                int score = solidCount(level, candidate);

                if (score < bestScore) {
                    bestScore = score;
                    best = candidate;
                }

                // A fully clear sample cannot be beaten, so the height loop stops and the check
                // below returns at once without trying the other columns.
                if (score == 0) {
                    break;
                }
            }

            if (bestScore == 0) {
                return best;
            }
        }

        return best;
    }

    // 落点附近采样体量 低者视为净空
    private static int solidCount(ServerLevel level, Vec3 vec) {
        // Samples a sparse grid rather than every block, and counts the positions whose block has
        // a non-empty collision shape.
        int score = 0;
        // radius is 5, so x and z offsets run -5, -2, 1, 4, and heights run 0 to 24 in steps of 3
        // (nine layers). That gives 144 samples, all at or above the floored y, so the score
        // ranges from 0 to 144.
        int radius = Mth.ceil(4.5);

        // One mutable position is reused for every sample instead of allocating one per sample.
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        for (int top = 0; top <= Mth.ceil(24.0F); top += 3) {
            for (int x = -radius; x <= radius; x += 3) {
                for (int z = -radius; z <= radius; z += 3) {
                    pos.set(
                        Mth.floor(vec.x) + x,
                        Mth.floor(vec.y) + top,
                        Mth.floor(vec.z) + z
                    );

                    if (!level.getBlockState(pos)
                        .getCollisionShape(
                            level,
                            pos
                        ).isEmpty()) {
                        score++;
                    }
                }
            }
        }

        return score;
    }

    /**
     * The client's report plus the server tick at which it arrived, which isReady() compares
     * against the current tick.
     */
    private record PlayerInfo(
        String dimension,
        boolean enabled,
        int tick
    ) {
    }

    /**
     * Turns a payload into a value of the requested type. The key is seeded from the lookup class
     * name and the member name, and each char is XORed with the upper bits of a linear
     * congruential step. Four chars pack into a long and two into an int, high char first; any
     * other type gives an interned String.
     */
    private static Object Oe(
        java.lang.invoke.MethodHandles.Lookup lookup,
        String name,
        Class<?> type,
        String payload
    ) {
        // In Java, + binds tighter than ^, so the XOR applies to the whole sum, not to
        // name.hashCode() alone.
        int key = lookup.lookupClass().getName().hashCode() * 31
            + name.hashCode()
            ^ 0x6135FA84;
        char[] chars = payload.toCharArray();

        for (int index = 0; index < chars.length; index++) {
            key = key * 1103515245 + 12345;
            // The unsigned shift keeps the sign bit from spreading, and the compound assignment
            // narrows the result back to 16 bits.
            chars[index] ^= key >>> 16;
        }

        if (type == long.class) {
            return ((long) chars[0] << 48)
                | ((long) chars[1] << 32)
                | ((long) chars[2] << 16)
                | chars[3];
        }

        if (type == int.class) {
            return (chars[0] << 16) | chars[1];
        }

        return new String(chars).intern();
    }

    /**
     * One cached outcome per slot, holding either a resolved value or the LinkageError raised
     * while resolving it.
     */
    private static final class Linkage {
        /**
         * Twelve slots: slot 1 holds the Oe handle, and slots 0 and 2 to 11 hold the constants.
         */
        static final AtomicReferenceArray<Linkage>
            cells =
            new AtomicReferenceArray<>(12);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer fill a slot; a thread that loses the race gets
         * back the stored result, so every caller sees the same outcome.
         */
        static Linkage keep(
            int index, Object value, LinkageError error) {
            cells.compareAndSet(
                index,
                null,
                new Linkage(value, error)
            );

            return cells.get(index);
        }

        /**
         * A stored error is rethrown on every call, so a failed resolution is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }

            return value;
        }

        /**
         * Runs a bootstrap and requires a CallSite whose target type equals arguments[2]. Errors
         * pass through unchanged, and any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(
            MethodHandle bootstrap, Object... arguments) {
            try {
                Object result =
                    bootstrap.invokeWithArguments(
                        arguments);

                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) result)
                    .getTarget()
                    .type()
                    .equals(
                        arguments[2]
                    )) {
                    throw new WrongMethodTypeException();
                }

                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * Rejects bootstraps that take fewer than two parameters or whose first parameter is not a
         * Lookup. It then runs the bootstrap and passes the result through an identity handle of
         * type arguments[2], which converts the result to that type or throws.
         */
        static Object constant(
            MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type()
                    .parameterCount()
                    < 2
                    || bootstrap.type()
                    .parameterType(0)
                    != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity(
                        (Class<?>) arguments[2]
                    )
                    .invoke(
                        bootstrap.invokeWithArguments(
                            arguments
                        )
                    );
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError and reuses the cause if it is
         * already one. Exceptions without a specific mapping become IncompatibleClassChangeError,
         * and the original cause, or the exception itself, is attached.
         */
        static LinkageError failure(
            ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)
                    exception.getCause();
            }

            LinkageError error =
                new IncompatibleClassChangeError(
                    exception.getMessage()
                );

            if (exception
                instanceof IllegalAccessException) {
                error =
                    new IllegalAccessError(
                        exception.getMessage()
                    );
            }

            if (exception
                instanceof NoSuchMethodException) {
                error =
                    new NoSuchMethodError(
                        exception.getMessage()
                    );
            }

            if (exception
                instanceof NoSuchFieldException) {
                error =
                    new NoSuchFieldError(
                        exception.getMessage()
                    );
            }

            error.initCause(
                exception.getCause() == null
                    ? exception
                    : exception.getCause()
            );

            return error;
        }

        /**
         * Rethrows any throwable without declaring it, because T is inferred as an unchecked type
         * at the call site.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable>
        RuntimeException pass(Throwable error)
            throws T {
            throw (T) error;
        }
    }

    /**
     * Lookup, name, type and payload, returning Object: exactly the signature of Oe, which
     * findStatic needs to match.
     */
    private static MethodType type0() {
        Class<?>[] parameters =
            {
                MethodHandles.Lookup.class,
                String.class,
                Class.class,
                String.class
            };

        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Resolves Oe once into slot 1; a lookup failure is cached as a LinkageError and rethrown by
     * cell.get() on every call.
     */
    private static MethodHandle handle0() {
        Linkage cell = Linkage.cells.get(1);

        if (cell == null) {
            try {
                cell = Linkage.keep(1,
                    MethodHandles.lookup()
                        .findStatic(
                            IIII.class,
                            "Oe",
                            type0()
                        ),
                    null);
            } catch (ReflectiveOperationException error) {
                cell = Linkage.keep(1,
                    null,
                    Linkage.failure(error));
            } catch (LinkageError error) {
                cell = Linkage.keep(1, null, error);
            }
        }

        return (MethodHandle) cell.get();
    }

    /**
     * Every constant method follows this pattern: resolve once through Oe with its own name and
     * payload, cache the result in its own slot, then unbox it. A failed resolution is cached as
     * well and thrown again on each call.
     */
    private static long constant0() {
        Linkage cell = Linkage.cells.get(0);

        if (cell == null) {
            try {
                cell = Linkage.keep(0, Linkage.constant(handle0(),
                    MethodHandles.lookup(), "jWO", long.class, "\u5251\ufbaa\ufc10\u28af"), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(0, null, error);
            }
        }

        return (long) cell.get();
    }

    private static long constant1() {
        Linkage cell = Linkage.cells.get(2);

        if (cell == null) {
            try {
                cell = Linkage.keep(2, Linkage.constant(handle0(),
                    MethodHandles.lookup(), "RIzi", long.class, "\uaeaf\uc565\u82da\udef0"), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(2, null, error);
            }
        }

        return (long) cell.get();
    }

    private static long constant2() {
        Linkage cell = Linkage.cells.get(3);

        if (cell == null) {
            try {
                cell = Linkage.keep(3, Linkage.constant(handle0(),
                    MethodHandles.lookup(), "Ag", long.class, "\u48e9\u53b1\uafd2\u9a3b"), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(3, null, error);
            }
        }

        return (long) cell.get();
    }

    private static long constant3() {
        Linkage cell = Linkage.cells.get(4);

        if (cell == null) {
            try {
                cell = Linkage.keep(4, Linkage.constant(handle0(),
                    MethodHandles.lookup(), "yNMH", long.class, "\u3391\u2568\u05bb\u6cae"), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(4, null, error);
            }
        }

        return (long) cell.get();
    }

    private static long constant4() {
        Linkage cell = Linkage.cells.get(5);

        if (cell == null) {
            try {
                cell = Linkage.keep(5, Linkage.constant(handle0(),
                    MethodHandles.lookup(), "xlsq", long.class, "\u8b9f\u625d\u8861\ubaba"), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(5, null, error);
            }
        }

        return (long) cell.get();
    }

    private static long constant5() {
        Linkage cell = Linkage.cells.get(6);

        if (cell == null) {
            try {
                cell = Linkage.keep(6, Linkage.constant(handle0(),
                    MethodHandles.lookup(), "rFQe", long.class, "\ud6ab\u6a02\ud2bc\u3d87"), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(6, null, error);
            }
        }

        return (long) cell.get();
    }

    private static long constant6() {
        Linkage cell = Linkage.cells.get(7);

        if (cell == null) {
            try {
                cell = Linkage.keep(7, Linkage.constant(handle0(),
                    MethodHandles.lookup(), "aH", long.class, "\ucd6f\uce70\u2c09\ub8d3"), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(7, null, error);
            }
        }

        return (long) cell.get();
    }

    private static long constant7() {
        Linkage cell = Linkage.cells.get(8);

        if (cell == null) {
            try {
                cell = Linkage.keep(8, Linkage.constant(handle0(),
                    MethodHandles.lookup(), "Bw", long.class, "\u9c52\u0f8b\u46e8\u4d90"), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(8, null, error);
            }
        }

        return (long) cell.get();
    }

    private static long constant8() {
        Linkage cell = Linkage.cells.get(9);

        if (cell == null) {
            try {
                cell = Linkage.keep(9, Linkage.constant(handle0(),
                    MethodHandles.lookup(), "oSfO", long.class, "\u285e\u7e70\ubda5\u6c38"), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(9, null, error);
            }
        }

        return (long) cell.get();
    }

    private static long constant9() {
        Linkage cell = Linkage.cells.get(10);

        if (cell == null) {
            try {
                cell = Linkage.keep(10, Linkage.constant(handle0(),
                    MethodHandles.lookup(), "Ire", long.class, "\udf96\uf589\u2871\ua7e7"), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(10, null, error);
            }
        }

        return (long) cell.get();
    }

    /**
     * Same pattern, but for an int built from a two-char payload.
     */
    private static int constant10() {
        Linkage cell = Linkage.cells.get(11);

        if (cell == null) {
            try {
                cell = Linkage.keep(11, Linkage.constant(handle0(),
                    MethodHandles.lookup(), "Jdun", int.class, "\u4bdb\ubf3f"), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(11, null, error);
            }
        }

        return (int) cell.get();
    }
}
