/*
 * Keeps one StandIn entity per owner UUID in step with the specs that IllI reports for a world,
 * spawning, repositioning and releasing them from tick. Stands report hits, writes and removals
 * through the Host callbacks. Those callbacks only queue an entity id and a position in the
 * pending deque, under that deque's lock. On the next tick, process drains the queue, maps each id
 * back to its owner through idToOwner, and hands the position to moveStand. The stands and
 * idToOwner maps are plain HashMaps updated only inside tick's call tree, and the text constants
 * are resolved lazily through the Linkage cells.
 */
package cyou.rimuru.mrityu.boss;

import cyou.rimuru.mrityu.Il1lI.lllII;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;

import standin.Host;
import standin.StandIn;

public final class StandHost implements Host {

    /**
     * The single Host given to every stand that sync spawns, so callbacks from all stands arrive
     * at this class.
     */
    private static final StandHost INSTANCE = new StandHost();
    /**
     * Built once during class initialization from constant0, so a LinkageError cached there makes
     * StandHost itself fail to initialize.
     */
    private static final class_2561 TEXT = class_2561.method_43470(constant0());

    /**
     * Stores the world and entity id rather than the entity, so a stand that has left the world
     * reads back as null on the next lookup.
     */
    private static final Map<UUID, Tracked> stands = new HashMap<>();
    /**
     * Routes queued jobs, which carry only an entity id, back to an owner. Entries are added
     * before a stand is spawned and removed on release or on a rejected spawn.
     */
    private static final Map<Integer, UUID> idToOwner = new HashMap<>();
    /**
     * Holds {entityId, position} pairs, at most 64 as enforced by enqueue. Every add and poll
     * locks the deque itself.
     */
    private static final ArrayDeque<Object[]> pending = new ArrayDeque<>();
    /**
     * Counts moveStand calls that pass its checks; only a call that finds the count at zero logs
     * constant2.
     */
    private static int infoCount;
    /**
     * Set by the first RuntimeException, so tick logs at most one failure for the life of the
     * class.
     */
    private static boolean warned;

    private StandHost() {
    }

    /**
     * Returns null when the owner is null or untracked, when the id no longer resolves to a
     * StandIn, or when method_31481 reports true on it.
     */
    static StandIn standFor(UUID owner) {
        Tracked tracked = owner == null ? null : stands.get(owner);
        StandIn stand = tracked == null ? null : tracked.stand();
        return stand == null || stand.method_31481() ? null : stand;
    }

    /**
     * A RuntimeException aborts the rest of that tick's processing, but later ticks still run;
     * only the first one is logged.
     */
    static void tick(class_3218 world) {
        try {
            process(world);
        } catch (RuntimeException error) {
            if (!warned) {
                warned = true;
                TamperWatch.do_.warn(constant1(), error);
            }
        }
    }

    /**
     * Runs three passes in a fixed order: drain queued callback jobs, prune tracked stands, then
     * sync each spec that IllI.do__9 lists for this world. Draining first routes jobs while
     * idToOwner still holds ids that the later passes may remove.
     */
    private static void process(class_3218 world) {
        while (true) {
            Object[] job;
            // The lock covers only the poll, so callbacks can keep enqueueing while moveStand
            // runs.
            synchronized (pending) {
                job = pending.poll();
            }
            if (job == null) {
                break;
            }
            // An id with no owner entry yields a null UUID, which moveStand ignores.
            moveStand(idToOwner.get((Integer) job[0]), (class_243) job[1]);
        }
        Iterator<Map.Entry<UUID, Tracked>> iterator = stands.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, Tracked> entry = iterator.next();
            Tracked held = entry.getValue();
            // When the stand's world answers method_8503 differently from this world, the entry is
            // removed from both maps without calling release.
            if (held.world().method_8503() != world.method_8503()) {
                iterator.remove();
                idToOwner.remove(held.entityId());
                continue;
            }
            II1l spec = IllI.do__11(entry.getKey());
            // A missing spec, or one whose do__8 is not the stand's world, releases the stand and
            // untracks it.
            if (spec == null || spec.do__8() != held.world()) {
                release(held);
                iterator.remove();
            }
        }
        for (II1l spec : IllI.do__9(world)) {
            sync(world, spec);
        }
    }

    /**
     * A stand is wanted only when new__2 holds and IllI.do__19 accepts do__13 in this world. An
     * existing stand is discarded when unwanted, gone, flagged by method_31481, or rejected by
     * IIIII.do__3. If it is still wanted, moveStand first gets the stand's center, or when the
     * entity is gone, do__11 raised by half of char_ (y 64 with char_ 2.0 gives y 65).
     */
    private static void sync(class_3218 world, II1l spec) {
        boolean want = spec.new__2() && IllI.do__19(world, spec.do__13());
        Tracked held = stands.get(spec.do__2());
        StandIn stand = held == null ? null : held.stand();
        if (held != null && (!want || stand == null || stand.method_31481() || !IIIII.do__3(world, stand))) {
            if (want) {
                moveStand(spec.do__2(), stand == null
                        ? spec.do__11().method_1031(0.0D, spec.char_() * 0.5D, 0.0D)
                        : centerPos(stand));
            }
            release(held);
            stands.remove(spec.do__2());
            // Clearing the local makes the spawn block below create a replacement within the same
            // call.
            stand = null;
        }
        if (!want) {
            return;
        }
        if (stand == null) {
            // A null type skips spawning for this tick; the next tick tries again because nothing
            // was tracked.
            class_1299 type = lllII.do_();
            if (type == null) {
                return;
            }
            stand = new StandIn(type, world);
            stand.host(INSTANCE);
            stand.method_5665(TEXT);
            // The id is mapped before adding to the world, so any job the stand queues during
            // setup can be routed.
            idToOwner.put(stand.method_5628(), spec.do__2());
            applyState(stand, spec);
            // A rejected spawn undoes the id mapping and leaves nothing tracked.
            if (!world.method_8649(stand)) {
                idToOwner.remove(stand.method_5628());
                return;
            }
            stands.put(spec.do__2(), new Tracked(world, stand.method_5628()));
        }
        // A freshly spawned stand gets applyState twice, once before and once after it enters the
        // world.
        applyState(stand, spec);
    }

    /**
     * When stand.mend() returns true, the current center is reported to moveStand before the stand
     * is repositioned to do__10, if_ and for_. aimable is true only when the spec has both new__2
     * and break_.
     */
    private static void applyState(StandIn stand, II1l spec) {
        if (stand.mend()) {
            moveStand(spec.do__2(), centerPos(stand));
        }
        stand.method_5814(spec.do__10(), spec.if_(), spec.for_());
        stand.method_36456(spec.byte_());
        stand.method_18799(class_243.field_1353);
        stand.aimable(spec.new__2() && spec.break_());
    }

    /**
     * Clears the id mapping first, then escalates only while IIIII.do__3 still finds the stand:
     * release, then method_31472, then IIIII.do__4. IIIII.if__2 receives the UUID whenever the
     * entity still resolved.
     */
    private static void release(Tracked held) {
        idToOwner.remove(held.entityId());
        class_3218 world = held.world();
        StandIn stand = held.stand();
        if (stand != null) {
            stand.release();
            if (IIIII.do__3(world, stand)) {
                stand.method_31472();
                if (IIIII.do__3(world, stand)) {
                    IIIII.do__4(world, stand);
                }
            }
            IIIII.if__2(world, stand.method_5667());
        }
    }

    /**
     * Raises the base position by half the entity height, e.g. y 10 with height 2 gives y 11.
     */
    private static class_243 centerPos(StandIn stand) {
        return stand.method_19538().method_1031(0.0D, stand.method_17682() * 0.5D, 0.0D);
    }

    /**
     * Does nothing unless the owner maps to a spec with new__2 and break_ set and a do__8 that is
     * a class_3218; in that case it forwards to IlIl.do__5.
     */
    private static void moveStand(UUID owner, class_243 pos) {
        II1l spec = owner == null ? null : IllI.do__11(owner);
        if (spec == null || !spec.new__2() || !spec.break_() || !(spec.do__8() instanceof class_3218 world)) {
            return;
        }
        if (infoCount++ == 0) {
            TamperWatch.do_.info(constant2());
        }
        IlIl.do__5(spec, world, pos);
    }

    /**
     * Once 64 jobs are queued, further ones are dropped until the next tick drains them; the
     * position is captured at call time.
     */
    private static void enqueue(StandIn stand, class_243 pos) {
        synchronized (pending) {
            if (pending.size() < 64) {
                pending.add(new Object[]{stand.method_5628(), pos});
            }
        }
    }

    /**
     * IlI1 sources are ignored. For stand classes where l11I.do__5 returns null, hits with no
     * direct entity, from the stand itself, or from a class_1657 are also ignored. The queued
     * position is the direct entity's position, else method_5510, else the stand's center.
     */
    @Override
    public void struck(StandIn stand, class_1282 source) {
        if (source instanceof IlI1) {
            return;
        }
        class_1297 direct = source.method_5529() != null ? source.method_5529() : source.method_5526();
        boolean anchored = l11I.do__5(stand.getClass()) != null;
        if (!anchored && (direct == null || direct == stand || direct instanceof class_1657)) {
            return;
        }
        class_243 pos = direct != null && direct != stand ? direct.method_19538() : source.method_5510();
        enqueue(stand, pos != null ? pos : centerPos(stand));
    }

    /**
     * Queues only for stand classes where l11I.do__5 returns non-null.
     */
    @Override
    public void written(StandIn stand) {
        if (l11I.do__5(stand.getClass()) != null) {
            enqueue(stand, centerPos(stand));
        }
    }

    /**
     * Always queues the stand's current center.
     */
    @Override
    public void removed(StandIn stand) {
        enqueue(stand, centerPos(stand));
    }

    // Decodes an encoded constant with an XOR stream seeded from the caller's class and name.
    private static Object ZV(MethodHandles.Lookup lookup, String name, Class type, String encoded) {
        // Each step of this linear congruential sequence XORs bits 16 to 31 of the seed into one
        // char, so the result depends on the lookup class name, the name and this salt.
        int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0xcaad8f92;
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            seed = seed * 1103515245 + 12345;
            chars[index] ^= seed >>> 16;
        }
        if (type == long.class) {
            // A long is packed from four chars, high to low; an int from two.
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
        }
        if (type == int.class) {
            return chars[0] << 16 | chars[1];
        }
        return new String(chars).intern();
    }

    /**
     * Cell 0 holds either the string or the LinkageError from the first attempt, so a failure is
     * rethrown on every later call rather than retried.
     */
    private static String constant0() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 1 caches the bootstrap handle; Linkage.failure converts a reflective failure into the
     * matching LinkageError before it is cached.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(StandHost.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches ZV's parameter list: Lookup, String, Class, String, returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Same scheme as constant0, using cell 2.
     */
    private static String constant1() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Same scheme as constant0, using cell 3.
     */
    private static String constant2() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * stand() re-resolves the id through method_8469 on each call and returns null if the entity
     * is absent or is not a StandIn.
     */
    private record Tracked(class_3218 world, int entityId) {
        StandIn stand() {
            return world.method_8469(entityId) instanceof StandIn stand ? stand : null;
        }
    }

    // Lazily linked constants and handles, each cached once per cell together with any linkage failure.
    private static final class Linkage {
        /**
         * Four cells: 0 for TEXT's string, 1 for the bootstrap handle, 2 and 3 for the log
         * messages.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet fills only an empty cell, so if two threads race, the first stored result
         * wins and both callers return it.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Errors pass through unchanged; other throwables become a BootstrapMethodError, as do a
         * non-CallSite result and a target type that differs from arguments[2].
         */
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

        /**
         * The bootstrap must take at least two parameters with a Lookup first. Its result goes
         * through an identity handle of the class in arguments[2], so a value of the wrong type
         * fails with ClassCastException wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * An existing LinkageError cause is returned as is. Otherwise, access, method and field
         * lookup failures map to their Error counterparts, defaulting to
         * IncompatibleClassChangeError, with the cause set to the original cause or the exception
         * itself.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The unchecked generic cast lets a checked throwable escape undeclared; the return type
         * lets callers write throw pass(x).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
