/*
 * Plugs into TamperWatch as its policy and sends a report to the server when a marker is passed to
 * trespass. init installs the singleton and counts client ticks, and that count is the clock for
 * the per-marker cooldown. The cooldown map is read and written only on the client thread:
 * trespass refuses other threads, and the disconnect hook queues its clear through client.execute.
 * The cooldown length comes from a private accessor that runs the local bootstrap once and caches
 * the result or its LinkageError in Linkage.cells.
 */
package cyou.rimuru.mrityu.client.boss;

import cyou.rimuru.mrityu.Il1lI.TrespassReportPacket;
import cyou.rimuru.mrityu.boss.TrespassPolicy;
import cyou.rimuru.mrityu.boss.TamperWatch;
import cyou.rimuru.rimulib.client.net.RimuNetClient;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.Minecraft;

/**
 * Reports trespass markers to the server with {@link TrespassReportPacket}: at most one report per marker per cooldown window, and only while
 * the server accepts that packet. The per-marker cooldowns are cleared at disconnect.
 */
public final class ClientTrespassReporter implements TrespassPolicy {
    /**
     * init installs this one instance and its hooks use it, so every call shares one tick counter
     * and one cooldown map.
     */
    public static final ClientTrespassReporter INSTANCE = new ClientTrespassReporter();

    /**
     * Maps each marker to the tick of its last sent report. Markers with no entry can be sent at
     * once.
     */
    private final Map<String, Long> lastSent = new HashMap<>();
    /**
     * Never reset, so it keeps counting across connections. Stale cooldowns are dropped instead by
     * clearing lastSent on disconnect.
     */
    private long ticks;

    private ClientTrespassReporter() {}

    /** Installs this reporter in TamperWatch and registers the tick and disconnect hooks. */
    public static void init() {
        TamperWatch.policy = INSTANCE;
        // One increment per client tick, so cooldowns are measured in ticks, not milliseconds.
        ClientTickEvents.END_CLIENT_TICK.register(client -> INSTANCE.ticks++);
        // The disconnect callback may not run on the client thread, so the clear is queued there
        // to stay on the thread that owns the map.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> client.execute(INSTANCE.lastSent::clear));
    }

    /** Returns false off the client thread; otherwise sends at most one report per marker per cooldown and returns true. */
    @Override
    public boolean trespass(String marker) {
        // Returns before any check or send when called from another thread.
        if (!Minecraft.getInstance().isSameThread()) return false;
        Long last = lastSent.get(marker);
        // If marker A was last sent at tick 100 and longConstant0 gives N, A is sent again at tick
        // 100 + N or later. A sends nothing with no connection or when the server has not accepted
        // the packet type.
        if ((last == null || ticks - last >= longConstant0())
                && Minecraft.getInstance().getConnection() != null
                && RimuNetClient.canSend(TrespassReportPacket.do__2)) {
            // The tick is recorded only when a report is actually sent, so an attempt blocked by a
            // missing connection does not start the cooldown.
            lastSent.put(marker, ticks);
            RimuNetClient.sendToServer(new TrespassReportPacket(marker));
        }
        // Returns true even when the cooldown suppressed the report.
        return true;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, Class<?> type, String value) {
        // The same scheme as the sibling bootstrap, with a different XOR seed, so the results
        // depend on this class name.
        int state = (lookup.lookupClass().getName().hashCode() * 31 + name.hashCode()) ^ 0x654F5046;
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            state = state * 1103515245 + 12345;
            chars[i] ^= state >>> 16;
        }
        if (type == long.class) {
            return (long) chars[0] << 48
                    | (long) chars[1] << 32
                    | (long) chars[2] << 16
                    | chars[3];
        }
        if (type == int.class) {
            return (int) chars[0] << 16 | chars[1];
        }
        return new String(chars).intern();
    }

    private static long longConstant0() {
        // Slot 0 caches the cooldown constant after its first computation, or the error if that
        // failed.
        Linkage cached = Linkage.cells.get(0);
        if (cached == null) {
            try {
                cached = Linkage.keep(0, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError e) {
                cached = Linkage.keep(0, null, e);
            }
        }
        return (long) cached.get();
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds the bootstrap handle that longConstant0 passes to Linkage.constant.
        Linkage cached = Linkage.cells.get(1);
        if (cached == null) {
            try {
                cached = Linkage.keep(
                        1,
                        MethodHandles.lookup().findStatic(ClientTrespassReporter.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                cached = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                cached = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, Class.class, String.class });
    }

    private static final class Linkage {
        /**
         * Two slots: 0 for the constant, 1 for the handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            // Only the first writer fills a slot, so every racing caller sees the same cached
            // result or error.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The handle must take a Lookup first. Errors pass through, and other throwables
                // are wrapped in BootstrapMethodError.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // Maps reflective failures to their LinkageError equivalents and keeps the underlying
            // cause.
            if (e.getCause() instanceof LinkageError failure) {
                return failure;
            }
            LinkageError failure = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                failure = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(e.getMessage());
            }
            failure.initCause(e.getCause() == null ? e : e.getCause());
            return failure;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }
}
