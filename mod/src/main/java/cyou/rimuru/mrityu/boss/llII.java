package cyou.rimuru.mrityu.boss;

import cyou.rimuru.mrityu.Il1lI.StandInType;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import standin.Host;
import standin.StandIn;

public final class llII implements Host {

    private static final llII INSTANCE = new llII();

    private static final Component DISPLAY_NAME = Component.literal(standInName());

    private static final Map<UUID, TrackedStand> TRACKED = new HashMap<>();
    private static final Map<Integer, UUID> ID_TO_UUID = new HashMap<>();

    // Stand callbacks queue (entity id, position) pairs here; they are drained on the server tick.
    private static final ArrayDeque<Object[]> PENDING = new ArrayDeque<>();

    private static int IMPULSE_LOGS;
    private static boolean warned;

    private llII() {}

    static StandIn findStand(UUID owner) {
        TrackedStand tracked = owner == null ? null : TRACKED.get(owner);
        StandIn stand = tracked == null ? null : tracked.stand();
        return stand == null || stand.isRemoved() ? null : stand;
    }

    static void tick(ServerLevel level) {
        try {
            drainAndSync(level);
        } catch (RuntimeException thrown) {
            if (!warned) {
                warned = true;
                TamperWatch.LOGGER.warn(warnMessage(), thrown);
            }
        }
    }

    private static void drainAndSync(ServerLevel level) {
        while (true) {
            Object[] event;
            synchronized (PENDING) {
                event = PENDING.poll();
            }
            if (event == null) {
                break;
            }
            pushImpulse(ID_TO_UUID.get((Integer) event[0]), (Vec3) event[1]);
        }
        var it = TRACKED.entrySet().iterator();
        while (it.hasNext()) {
            var e = it.next();
            TrackedStand t = e.getValue();
            if (t.level().getServer() != level.getServer()) {
                it.remove();
                ID_TO_UUID.remove(t.entityId());
                continue;
            }
            II1l live = BossRegistry.do__11(e.getKey());
            if (live == null || live.do__8() != t.level()) {
                discardTracked(t);
                it.remove();
            }
        }
        for (II1l spec : BossRegistry.do__9(level)) {
            syncSpawn(level, spec);
        }
    }

    private static void syncSpawn(ServerLevel level, II1l spec) {
        boolean present = spec.new__2()
            && BossRegistry.do__19(level, spec.do__13());
        TrackedStand tracked = TRACKED.get(spec.do__2());
        StandIn stand = tracked == null ? null : tracked.stand();
        if (tracked != null && (!present || stand == null || stand.isRemoved()
            || !StandInRemoval.do__3(level, stand))) {
            if (present) {
                pushImpulse(spec.do__2(), stand == null
                    ? spec.do__11().add(0d, spec.char_() * 0.5d, 0d)
                    : center(stand));
            }
            discardTracked(tracked);
            TRACKED.remove(spec.do__2());
            stand = null;
        }
        if (!present) {
            return;
        }
        if (stand == null) {
            EntityType<StandIn> type = StandInType.do_();
            if (type == null) {
                return;
            }
            stand = new StandIn(type, level);
            stand.host(INSTANCE);
            stand.setCustomName(DISPLAY_NAME);
            ID_TO_UUID.put(stand.getId(), spec.do__2());
            applyState(stand, spec);
            if (!level.addFreshEntity(stand)) {
                ID_TO_UUID.remove(stand.getId());
                return;
            }
            TRACKED.put(spec.do__2(), new TrackedStand(level, stand.getId()));
        }
        applyState(stand, spec);
    }

    private static void applyState(StandIn stand, II1l spec) {
        if (stand.mend()) {
            pushImpulse(spec.do__2(), center(stand));
        }
        stand.setPos(spec.do__10(), spec.if_(), spec.for_());
        stand.setYRot(spec.byte_());
        stand.setDeltaMovement(Vec3.ZERO);
        stand.aimable(spec.new__2() && spec.break_());
    }

    private static void discardTracked(TrackedStand tracked) {
        ID_TO_UUID.remove(tracked.entityId());
        ServerLevel level = tracked.level();
        StandIn stand = tracked.stand();
        if (stand == null) {
            return;
        }
        stand.release();
        if (StandInRemoval.do__3(level, stand)) {
            stand.discard();
            if (StandInRemoval.do__3(level, stand)) {
                StandInRemoval.do__4(level, stand);
            }
        }
        StandInRemoval.if__2(level, stand.getUUID());
    }

    private static Vec3 center(StandIn stand) {
        return stand.position().add(0d, stand.getBbHeight() * 0.5d, 0d);
    }

    private static void pushImpulse(UUID owner, Vec3 source) {
        II1l spec = owner == null ? null : BossRegistry.do__11(owner);
        if (spec == null || !spec.new__2() || !spec.break_()
            || !(spec.do__8() instanceof ServerLevel level)) {
            return;
        }
        if (IMPULSE_LOGS++ == 0) {
            TamperWatch.LOGGER.info(infoMessage());
        }
        IlIl.onBlast(spec, level, source);
    }

    private static void enqueue(StandIn stand, Vec3 source) {
        synchronized (PENDING) {
            if (PENDING.size() < 64) {
                PENDING.add(new Object[] {stand.getId(), source});
            }
        }
    }

    @Override
    public void struck(StandIn stand, DamageSource source) {
        if (source instanceof BossDamageSource) {
            return;
        }
        Entity attacker = source.getEntity() != null
            ? source.getEntity()
            : source.getDirectEntity();
        boolean mangled = l11I.findCaller(stand.getClass()) != null;
        if (!mangled && (attacker == null || attacker == stand || attacker instanceof Player)) {
            return;
        }
        Vec3 source2 = attacker == null || attacker == stand ? source.getSourcePosition() : attacker.position();
        enqueue(stand, source2 != null ? source2 : center(stand));
    }

    @Override
    public void written(StandIn stand) {
        if (l11I.findCaller(stand.getClass()) == null) {
            return;
        }
        enqueue(stand, center(stand));
    }

    @Override
    public void removed(StandIn stand) {
        enqueue(stand, center(stand));
    }

    // Constant bootstrap: XORs the encoded text with a stream seeded from the caller class and name.
    private static Object decodeString(MethodHandles.Lookup caller, String name, Class<?> type, String encoded) {
        int mask = caller.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x680d4084;
        char[] out = encoded.toCharArray();
        for (int i = 0; i < out.length; i++) {
            mask = mask * 1103515245 + 12345;
            out[i] ^= mask >>> 16;
        }
        if (type == long.class) {
            return ((long) out[0] << 48)
                | ((long) out[1] << 32)
                | ((long) out[2] << 16)
                | (long) out[3];
        }
        if (type == int.class) {
            return out[0] << 16 | out[1];
        }
        return new String(out).intern();
    }

    private static String standInName() {
        Linkage slot = Linkage.CELLS.get(0);
        if (slot == null) {
            try {
                slot = Linkage.store(0, Linkage.resolveConstant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError e) {
                slot = Linkage.store(0, null, e);
            }
        }
        return (String) slot.get();
    }

    private static MethodHandle bootstrapHandle() {
        Linkage slot = Linkage.CELLS.get(1);
        if (slot == null) {
            try {
                slot = Linkage.store(1, MethodHandles.lookup().findStatic(llII.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                slot = Linkage.store(1, null, Linkage.toLinkageError(e));
            } catch (LinkageError e) {
                slot = Linkage.store(1, null, e);
            }
        }
        return (MethodHandle) slot.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, params);
    }

    private static String warnMessage() {
        Linkage slot = Linkage.CELLS.get(2);
        if (slot == null) {
            try {
                slot = Linkage.store(2, Linkage.resolveConstant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError e) {
                slot = Linkage.store(2, null, e);
            }
        }
        return (String) slot.get();
    }

    private static String infoMessage() {
        Linkage slot = Linkage.CELLS.get(3);
        if (slot == null) {
            try {
                slot = Linkage.store(3, Linkage.resolveConstant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError e) {
                slot = Linkage.store(3, null, e);
            }
        }
        return (String) slot.get();
    }

    private record TrackedStand(ServerLevel level, int entityId) {
        StandIn stand() {
            return level.getEntity(entityId) instanceof StandIn found ? found : null;
        }
    }

    private static final class Linkage {

        static final AtomicReferenceArray<Linkage> CELLS = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage store(int index, Object value, LinkageError error) {
            CELLS.compareAndSet(index, null, new Linkage(value, error));
            return CELLS.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object resolveConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                    || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError le) {
                return le;
            }
            LinkageError le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                le = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                le = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                le = new NoSuchFieldError(e.getMessage());
            }
            le.initCause(e.getCause() == null ? e : e.getCause());
            return le;
        }
    }
}
