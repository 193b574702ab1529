/*
 * Keeps a repelling field above each tracked boss on the server and mirrors its state to clients.
 * addStrike and onBlast record upcoming strikes and push back the tick until which a boss's State
 * stays at full strength. onServerTick, which register hooks to the end of every server tick,
 * matches each State to a live boss, sets the strength, removes due strikes, pushes entities out
 * of a sphere HEIGHT blocks above the boss, and sends a FieldStatePacket. The shared states map
 * ties these steps together; an entry is dropped once its boss is gone, or once its field has
 * faded with no strikes pending. Tuning values such as the linger time and the sync interval are
 * produced at runtime through Linkage cells and bootstrap methods, and each is cached after its
 * first use.
 */
package cyou.rimuru.mrityu.boss;

import cyou.rimuru.mrityu.Il1lI.FieldStatePacket;
import cyou.rimuru.rimulib.bulwark.Threat;
import cyou.rimuru.rimulib.net.RimuNet;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Display;
import net.minecraft.server.MinecraftServer;

import standin.StandIn;

// Per-boss field: strikes announced for a boss open a spherical field above it
// that pushes entities out past its edge, and the field state is synced to clients.
public final class IlIl {

    /**
     * Radius of an active field; radiusFor returns it for any positive strength, so the radius
     * does not shrink while the strength fades.
     */
    public static final double RANGE = 16.0;
    /**
     * The field's center sits {@value #HEIGHT} blocks above the boss.
     */
    public static final double HEIGHT = 12.0;
    /**
     * Resolved during class initialization through Linkage cells 0 and 2, so a linking failure
     * here surfaces as soon as the class is first initialized.
     */
    public static final int CONST_INT_0 = intConstant0();
    public static final int CONST_INT_1 = intConstant1();
    /**
     * Extra distance past the sphere's edge; see the worked example in pushNearby.
     */
    private static final double PUSH_OFFSET = 1.5;

    /**
     * One State per boss UUID, created by addStrike and removed only by onServerTick.
     */
    private static final Map<UUID, State> states = new HashMap<>();
    /**
     * Incremented once for each due strike that onServerTick removes.
     */
    private static int consumedCount = 0;

    private IlIl() {
    }

    /**
     * Registers the packet type for sending, then the tick hook; without the hook, strikes would
     * be stored but would never fire, fade or sync.
     */
    public static void register() {
        RimuNet.s2c(FieldStatePacket.do__4);
        ServerTickEvents.END_SERVER_TICK.register(IlIl::onServerTick);
    }

    /** Field radius for a given field strength. */
    public static double radiusFor(float strength) {
        // Works as an on/off switch: a fading strength such as 0.37 still yields the full 16
        // blocks, and zero or less yields 0.
        return strength > 0 ? RANGE : 0;
    }

    /** The field is raised {@link #HEIGHT} blocks above the boss. */
    public static Vec3 above(Vec3 pos) {
        return pos.add(0, HEIGHT, 0);
    }

    /** A threat is announced for the boss and scheduled as a strike. */
    static void addStrike(II1l boss, ServerLevel world, Threat threat) {
        long now = world.getGameTime();
        // One field per boss, keyed by its UUID.
        State state = states.computeIfAbsent(boss.do__2(), it -> new State());
        // The lead is clamped to 0..1200 ticks: with now = 1000 and a lead of 40, strikeAt = 1040;
        // a lead of 1500 becomes 1200, and a negative lead lands this very tick.
        long strikeAt = now + Mth.clamp(threat.lead(), 0, 1200);
        // The field holds until this strike lands, plus a linger time.
        state.until = Math.max(state.until, strikeAt + strikeLinger());
        // Strikes are appended in arrival order, and a pending strike keeps the state from
        // expiring until onServerTick removes it.
        state.strikes.add(new Strike(strikeAt, threat.at()));
        // Forces a sync on the next tick even if no strike fires then.
        state.dirty = true;
    }

    /** A blast at the given position feeds the boss's field. */
    public static void onBlast(II1l boss, ServerLevel world, Vec3 pos) {
        long now = world.getGameTime();
        // Null when the boss has no field yet; the window check is then skipped and a new strike
        // is scheduled.
        State state = states.get(boss.do__2());
        // A blast shortly after the previous one extends the field rather than
        // scheduling a new strike.
        if (state != null && now - state.lastBlast < blastWindow()) {
            // lastBlast changes only when a strike is scheduled, so the window counts from that
            // blast: with window W, blasts at t=0, W-1 and W schedule, extend, and schedule again.
            state.until = Math.max(state.until, now + blastExtension());
            return;
        }
        addStrike(boss, world, Threat.at(blastThreatId(), Threat.Kind.BLAST, pos, 1.0, -1, 0, 0));
        // addStrike has just created or reused this entry via computeIfAbsent, so get cannot
        // return null here.
        states.get(boss.do__2()).lastBlast = now;
    }

    private static void onServerTick(MinecraftServer server) {
        // Skips building the boss index on ticks when no field is tracked.
        if (states.isEmpty()) {
            return;
        }
        // Index live bosses by UUID so each state finds its own boss.
        Map<UUID, II1l> bosses = new HashMap<>();
        // The index is rebuilt every tick, so a boss that is absent from BossRegistry.do__10
        // counts as gone and its state is dropped below.
        for (II1l boss : BossRegistry.do__10()) {
            bosses.put(boss.do__2(), boss);
        }
        Iterator<Map.Entry<UUID, State>> iterator = states.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, State> entry = iterator.next();
            State state = entry.getValue();
            II1l boss = bosses.get(entry.getKey());
            // Drops the state if the boss is missing, fails new__2, or is not in a ServerLevel; a
            // boss still in a server level first gets a strength-0 update.
            if (boss == null || !boss.new__2() || !(boss.do__8() instanceof ServerLevel world)) {
                if (boss != null && boss.do__8() instanceof ServerLevel world) {
                    state.strength = 0;
                    sendUpdate(boss, world, state, 0, null);
                }
                // Removing through the iterator avoids the ConcurrentModificationException that
                // states.remove would cause during this loop.
                iterator.remove();
                continue;
            }
            long now = world.getGameTime();
            // The field is off in the SpecialDimension.do_ dimension; elsewhere it is at full
            // strength until it runs out, then fades.
            if (world.dimension() == SpecialDimension.do_) {
                // Pushing stops here, but until and any pending strikes are kept, so the state
                // survives until the expiry conditions below all hold.
                state.strength = 0;
            } else if (now < state.until) {
                state.strength = 1.0f;
            } else {
                // Once until has passed, strength falls 0.01 per tick, reaching zero from 1.0 in
                // about 100 ticks; if until is pushed forward again, it snaps back to 1.0.
                state.strength = Math.max(0.0f, state.strength - 0.01f);
            }
            // Strikes whose time has come are removed; the last one is reported.
            Strike fired = null;
            Iterator<Strike> strikes = state.strikes.iterator();
            while (strikes.hasNext()) {
                Strike strike = strikes.next();
                // Every due strike is removed and counted; fired keeps the last due one in list
                // order, which is arrival order and not necessarily the earliest time.
                if (strike.time <= now) {
                    fired = strike;
                    consumedCount++;
                    strikes.remove();
                }
            }
            // Each tick, push anything inside the field out past its edge.
            if (state.strength > 0 && !boss.isDead()) {
                pushNearby(boss, world, radiusFor(state.strength));
            }
            // All three must hold: a strike scheduled far ahead keeps a faded state alive until it
            // lands.
            boolean expired = state.strength <= 0 && now >= state.until && state.strikes.isEmpty();
            // Sync on a landed strike, a change, expiry, or periodically.
            if (fired != null || state.dirty || expired || now % syncInterval() == 0) {
                // Clearing dirty before sending reports each change once.
                state.dirty = false;
                sendUpdate(boss, world, state, now, fired);
            }
            if (expired) {
                // Removed only after the sync above, so clients receive the final strength-0
                // packet.
                iterator.remove();
            }
        }
    }

    /**
     * Pushes every pushable entity inside the field out to just past its edge.
     * No damage is dealt.
     */
    private static void pushNearby(II1l boss, ServerLevel world, double range) {
        Vec3 center = above(boss.do__11());
        // A cube for the broad entity query; the squared-distance test below drops entities in its
        // corners.
        AABB box = new AABB(
            center.x - range, center.y - range, center.z - range,
            center.x + range, center.y + range, center.z + range
        );
        double range2 = range * range;
        for (Entity entity : world.getEntities(null, box, IlIl::isPushable)) {
            Vec3 delta = entity.position().subtract(center);
            // Comparing squared lengths avoids a square root; an entity exactly on the surface is
            // left alone.
            if (delta.lengthSqr() >= range2) {
                continue;
            }
            // Horizontal direction outward from the field axis; an entity with
            // zero horizontal offset gets a direction derived from its id.
            double hLen = Math.hypot(delta.x, delta.z);
            double hx;
            double hz;
            if (hLen < 0.001) {
                // Steps 2.399 radians per entity id to spread stacked entities around the circle:
                // id 0 goes toward +X, and id 1 goes at 2.399 rad.
                double angle = entity.getId() * 2.399;
                hx = Math.cos(angle);
                hz = Math.sin(angle);
            } else {
                hx = delta.x / hLen;
                hz = delta.z / hLen;
            }
            // Move out to the sphere's horizontal extent at this height, plus an offset.
            double horizontalReach = Math.sqrt(Math.max(0.0, range2 - delta.y * delta.y)) + PUSH_OFFSET;
            double targetX = center.x + hx * horizontalReach;
            double targetZ = center.z + hz * horizontalReach;
            // The height is kept, so the move is horizontal unless the target spot collides.
            double targetY = entity.getY();
            // If the target spot is blocked, raise the entity to the surface there.
            if (!world.noCollision(entity, entity.getBoundingBox().move(targetX - entity.getX(), 0, targetZ - entity.getZ()))) {
                // Uses the heightmap of the floored target column; Math.max keeps the entity from
                // ever being lowered.
                targetY = Math.max(targetY, world.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.floor(targetX), Mth.floor(targetZ)));
            }
            entity.teleportTo(targetX, targetY, targetZ);
            // Keeps moving outward at 0.6 per tick horizontally, with at least 0.25 upward while
            // keeping any stronger upward motion.
            entity.setDeltaMovement(hx * 0.6, Math.max(entity.getDeltaMovement().y, 0.25), hz * 0.6);
            // Marks the motion change so the server sends the new velocity to clients.
            entity.hurtMarked = true;
            // Clears accumulated fall distance so the forced move does not end in fall damage.
            entity.resetFallDistance();
        }
    }

    /**
     * Whether an entity is pushed out of the field: living, non-spectator,
     * unmounted entities, except decorations, display entities, entities of the
     * excluded namespace, StandIn entities, and players that pass BossAction.do__25
     * without passing BossAction.do__24.
     */
    private static boolean isPushable(Entity entity) {
        // The cheap checks run first; the registry lookup happens only for entities that pass
        // them.
        if (!entity.isAlive() || entity.isSpectator() || entity.isPassenger()
            || entity instanceof HangingEntity || entity instanceof Display) {
            return false;
        }
        // && binds tighter than ||, so the last clause excludes only a Player for whom do__25
        // holds and do__24 fails.
        if (BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).getNamespace().equals(excludedNamespace())
            || entity instanceof StandIn
            || entity instanceof Player player && BossAction.do__25(player)
                && !BossAction.do__24(player.getUUID())) {
            return false;
        }
        return true;
    }

    /**
     * Packs the id from boss.else_(), the strength, the remaining ticks, whether a strike fired,
     * and a position as floats.
     */
    private static void sendUpdate(II1l boss, ServerLevel world, State state, long now, Strike fired) {
        // When a strike fired, send its position; otherwise the boss position.
        Vec3 pos = fired != null ? fired.pos : boss.do__11();
        FieldStatePacket payload = new FieldStatePacket(
            boss.else_(), state.strength, (int) Math.max(0, state.until - now),
            fired != null,
            (float) pos.x, (float) pos.y, (float) pos.z
        );
        for (ServerPlayer player : world.players()) {
            // Only players that pass BossEncounter.do__5 for this boss receive it.
            if (BossEncounter.do__5(boss, player)
                && RimuNet.canSend(player, FieldStatePacket.do__4)) {
                RimuNet.send(player, payload);
            }
        }
    }

    /**
     * time is a game tick compared against getGameTime; pos is the threat's position, sent when
     * the strike fires.
     */
    private record Strike(long time, Vec3 pos) {
    }

    /**
     * Mutable per-boss record: strength runs from 0 to 1, until and lastBlast are game ticks, and
     * dirty marks a pending sync.
     */
    private static final class State {
        float strength;
        long until;
        long lastBlast = initialLastBlast();
        boolean dirty;
        // Strikes of this boss's current field still awaiting landing.
        final List<Strike> strikes = new ArrayList<>();

        // Bootstrap for this class's constants: decodes the encoded string with a
        // keystream seeded from the caller class and the name.
        private static Object rFK(MethodHandles.Lookup lookup, String name, Class type, String encoded) {
            // + binds tighter than ^, so the seed is (classHash * 31 + nameHash) XOR the mask;
            // each character then advances it by one linear congruential step.
            int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x91312765;
            char[] chars = encoded.toCharArray();
            for (int index = 0; index < chars.length; index++) {
                seed = seed * 1103515245 + 12345;
                // seed >>> 16 keeps the upper bits, and the compound XOR truncates the result to a
                // 16-bit char.
                chars[index] ^= seed >>> 16;
            }
            if (type == long.class) {
                // A long takes the first four chars, 16 bits each, from high to low; an int takes
                // the first two, and any other type yields the interned string.
                return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
            }
            if (type == int.class) {
                return chars[0] << 16 | chars[1];
            }
            return new String(chars).intern();
        }

        /**
         * Field initializer for lastBlast; cell 9 caches the value, so each later State reuses it
         * without linking again.
         */
        private static long initialLastBlast() {
            Linkage cell = Linkage.cells.get(9);
            if (cell == null) {
                try {
                    cell = Linkage.keep(9,
                        Linkage.constant(stateConstantBootstrap(), MethodHandles.lookup(), "", long.class, ""), null);
                } catch (LinkageError error) {
                    cell = Linkage.keep(9, null, error);
                }
            }
            // A cached linking failure is rethrown here on every call, so each new State would
            // fail the same way.
            return (long) cell.get();
        }

        /**
         * Finds a static method on State with the signature from stateConstantBootstrapType;
         * reflective failures become a LinkageError via Linkage.failure and are cached in cell 10.
         */
        private static MethodHandle stateConstantBootstrap() {
            Linkage cell = Linkage.cells.get(10);
            if (cell == null) {
                try {
                    cell = Linkage.keep(10, MethodHandles.lookup().findStatic(State.class, "", stateConstantBootstrapType()), null);
                } catch (ReflectiveOperationException error) {
                    cell = Linkage.keep(10, null, Linkage.failure(error));
                } catch (LinkageError error) {
                    cell = Linkage.keep(10, null, error);
                }
            }
            return (MethodHandle) cell.get();
        }

        /**
         * Four parameters (Lookup, String, Class, String) returning Object, matching the arguments
         * that Linkage.constant passes.
         */
        private static MethodType stateConstantBootstrapType() {
            Class<?>[] classes = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
            return MethodType.methodType(Object.class, classes);
        }
    }

    // Bootstrap for the constants: decodes the encoded string with a keystream
    // seeded from the caller class and the name.
    private static Object eRL(MethodHandles.Lookup lookup, String name, Class type, String encoded) {
        // Same scheme as State's decoder, but with its own mask, so the same input decodes
        // differently here.
        int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x721d4a4c;
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            seed = seed * 1103515245 + 12345;
            chars[index] ^= seed >>> 16;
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
     * Each accessor follows this pattern: read the cell, link on a miss, and store the result with
     * keep; if two threads race, both read the single stored cell.
     */
    private static int intConstant0() {
        Linkage cell = Linkage.cells.get(0);
        if (cell == null) {
            try {
                cell = Linkage.keep(0,
                    Linkage.constant(constantBootstrap(), MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(0, null, error);
            }
        }
        return (int) cell.get();
    }

    /**
     * Cell 1 holds the bootstrap handle shared by every IlIl constant in cells 0 and 2 to 8.
     */
    private static MethodHandle constantBootstrap() {
        Linkage cell = Linkage.cells.get(1);
        if (cell == null) {
            try {
                cell = Linkage.keep(1, MethodHandles.lookup().findStatic(IlIl.class, "", constantBootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cell = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                cell = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType constantBootstrapType() {
        Class<?>[] classes = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, classes);
    }

    private static int intConstant1() {
        Linkage cell = Linkage.cells.get(2);
        if (cell == null) {
            try {
                cell = Linkage.keep(2,
                    Linkage.constant(constantBootstrap(), MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(2, null, error);
            }
        }
        return (int) cell.get();
    }

    /**
     * Ticks a field lingers past a strike's landing, added in addStrike; cached in cell 3.
     */
    private static long strikeLinger() {
        Linkage cell = Linkage.cells.get(3);
        if (cell == null) {
            try {
                cell = Linkage.keep(3,
                    Linkage.constant(constantBootstrap(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(3, null, error);
            }
        }
        return (long) cell.get();
    }

    /**
     * Ticks after a scheduled blast during which later blasts only extend the field; cell 4.
     */
    private static long blastWindow() {
        Linkage cell = Linkage.cells.get(4);
        if (cell == null) {
            try {
                cell = Linkage.keep(4,
                    Linkage.constant(constantBootstrap(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(4, null, error);
            }
        }
        return (long) cell.get();
    }

    /**
     * Ticks a blast within the window adds past now; cell 5.
     */
    private static long blastExtension() {
        Linkage cell = Linkage.cells.get(5);
        if (cell == null) {
            try {
                cell = Linkage.keep(5,
                    Linkage.constant(constantBootstrap(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(5, null, error);
            }
        }
        return (long) cell.get();
    }

    /**
     * Id given to threats built from blasts; cell 6.
     */
    private static String blastThreatId() {
        Linkage cell = Linkage.cells.get(6);
        if (cell == null) {
            try {
                cell = Linkage.keep(6,
                    Linkage.constant(constantBootstrap(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(6, null, error);
            }
        }
        return (String) cell.get();
    }

    /**
     * Period of forced syncs, tested with now % syncInterval(); cell 7.
     */
    private static long syncInterval() {
        Linkage cell = Linkage.cells.get(7);
        if (cell == null) {
            try {
                cell = Linkage.keep(7,
                    Linkage.constant(constantBootstrap(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(7, null, error);
            }
        }
        return (long) cell.get();
    }

    /**
     * Entity types in this registry namespace are never pushed; cell 8.
     */
    private static String excludedNamespace() {
        Linkage cell = Linkage.cells.get(8);
        if (cell == null) {
            try {
                cell = Linkage.keep(8,
                    Linkage.constant(constantBootstrap(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(8, null, error);
            }
        }
        return (String) cell.get();
    }

    // Lazily linked constants, one cell each; a link failure is cached and rethrown.
    private static final class Linkage {
        /**
         * Eleven slots: indices 0 to 8 serve IlIl's constants and 10, and 9 and 10 serve State.
         */
        static final AtomicReferenceArray<Linkage> cells =
            new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static Linkage keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps only the first stored cell; a racing caller's cell is discarded,
            // and each caller returns whatever is stored.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }
        Object get() {
            if (error != null) {
                // The same cached error instance is thrown on every read, with no retry.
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
        static Object constant(
            MethodHandle bootstrap, Object information, Object name, Object type,
            Object parameter
        ) {
            try {
                // Rejects a bootstrap that cannot take a Lookup as its first argument before
                // invoking it.
                if (bootstrap.type().parameterCount() < 2
                    || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for the requested type adapts the result, for example
                // unboxing an Integer for int.class; a result of the wrong type fails here and is
                // wrapped.
                return MethodHandles.identity((Class<?>) type).invoke(
                    bootstrap.invokeWithArguments(information, name, type, parameter));
            } catch (Error error) {
                // Errors pass through unchanged, and any other throwable becomes a
                // BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        static LinkageError failure(ReflectiveOperationException thrown) {
            // An underlying LinkageError is reused as is; otherwise the exception type picks the
            // matching error, with IncompatibleClassChangeError as the fallback.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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
            // The cause is the underlying cause when there is one, otherwise the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
