/*
 * Holds client-side boss data in static fields that packet handlers write and that input and
 * rendering code read. setState and recordEvent stamp their data with Util.getMillis, and those
 * stamps later drive the state age, the flash fade and the cooldown check. reset restores the
 * initial values. handleKeys does nothing until registerKeys has stored a key mapping. The numeric
 * and string constants come from private accessors that run the local bootstrap once per slot and
 * cache either its result or its LinkageError in Linkage.cells.
 */
package cyou.rimuru.mrityu.client.boss;

import com.mojang.blaze3d.platform.InputConstants;

import cyou.rimuru.mrityu.Il1lI.AbilityCooldownPacket;
import cyou.rimuru.mrityu.Il1lI.I1l11;
import cyou.rimuru.mrityu.Il1lI.I1l1I;
import cyou.rimuru.mrityu.Il1lI.I1l1l;
import cyou.rimuru.rimulib.client.net.RimuNetClient;
import cyou.rimuru.rimulib.client.platform.ClientPlatform;
import cyou.rimuru.rimulib.client.render.ScreenFx;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayDeque;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;

/**
 * Client-side boss state: the last state broadcast, recent events, the local player's cooldown and the hit flash effect.
 */
public final class BossClientState {
    private BossClientState() {}

    /**
     * recordEvent trims the deque back to this size after every add, so it holds the newest 32
     * events; adding a 33rd removes exactly one oldest entry.
     */
    private static final int MAX_HISTORY = 32;

    /** One received event, stamped with the client-side receive time. */
    public record Entry(I1l1l event, long timeMs) {}

    /** Key binding polled by {@link #handleKeys}. */
    private static KeyMapping keyMapping;

    /**
     * Starts with flag() false, so handleKeys sends nothing until the first setState. reset builds
     * the same value, so a change here must also be made there.
     */
    private static I1l11 state = new I1l11(false, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0);
    /**
     * Zero until the first setState, so getStateAgeTicks measures from the clock's zero and
     * reports a very large age before any state arrives.
     */
    private static long stateTime;

    /** Newest-last, capped at {@link #MAX_HISTORY} entries. */
    private static final ArrayDeque<Entry> recent = new ArrayDeque<>();

    /** Receive time of the last kind-6 event aimed at the local player. */
    private static long flashStartMillis = longConstant0();

    /** End time of the local cooldown, set from {@link AbilityCooldownPacket}. */
    private static long cooldownEnd = longConstant1();

    public static void registerKeys() {
        KeyMapping.Category category = KeyMapping.Category.register(
                Identifier.fromNamespaceAndPath(stringConstant2(), stringConstant3()));
        keyMapping = ClientPlatform.get().registerKey(new KeyMapping(
                stringConstant4(), InputConstants.Type.KEYBOARD, 25, category, 0));
    }

    /** Drains key presses; each one sends a request while no screen is open and the current state allows it. */
    public static void handleKeys(Minecraft client) {
        if (keyMapping == null) return;
        // The loop drains every queued press. Presses made while a screen is open are thrown away
        // rather than sent later.
        while (keyMapping.consumeClick()) {
            // Each press is checked and sent on its own, so two presses in one tick can send two
            // requests.
            if (client.player != null && client.gui.screen() == null && state.flag()) {
                RimuNetClient.sendToServer(new I1l1I(1));
            }
        }
    }

    /** Stores the latest state and its receive time. */
    public static void setState(I1l11 next) {
        state = next;
        stateTime = Util.getMillis();
    }

    /** Records the event and starts the flash when a kind-6 event targets the local player. */
    public static void recordEvent(I1l1l event) {
        long now = Util.getMillis();
        // Entries are appended in arrival order, so the deque's tail is always the newest event.
        recent.addLast(new Entry(event, now));
        while (recent.size() > MAX_HISTORY) recent.removeFirst();
        Minecraft client = Minecraft.getInstance();
        // Compares the event's second() with 6 and its first() with the local player's entity id.
        // Without a player, no flash starts.
        boolean bossHit = event.second() == 6
                && client.player != null && client.player.getId() == event.first();
        if (bossHit) {
            // Uses the same now as the history entry, so the flash timing and the entry's timeMs
            // agree exactly.
            flashStartMillis = now;
        }
    }

    /** Clears the state, history, flash and cooldown. */
    public static void reset() {
        state = new I1l11(false, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0);
        recent.clear();
        flashStartMillis = longConstant5();
        cooldownEnd = longConstant6();
    }

    public static I1l11 getState() {
        return state;
    }

    /** Ticks elapsed since the last state update, at 50 ms per tick. */
    public static float getStateAgeTicks() {
        // Dividing by 50f keeps the partial ticks: an update received 1025 ms ago gives 20.5.
        return (Util.getMillis() - stateTime) / 50f;
    }

    /** Brief desaturate and zoom blur after the flash starts, ramping in over 60 ms and fading over 500 ms. */
    public static void applyFlashEffect(ScreenFx fx) {
        long sinceFlash = Util.getMillis() - flashStartMillis;
        // A negative difference, where the clock reads earlier than the flash start, is skipped.
        // So is one past the limit from longConstant7, which keeps the effect short.
        if (sinceFlash < 0 || sinceFlash > longConstant7()) {
            return;
        }
        // The first factor ramps in and the second fades out. At 30 ms this gives 0.5 × 0.94 =
        // 0.47; at 60 ms, 1 × 0.88 = 0.88; at 250 ms, 0.5. Past 500 ms the product turns negative,
        // and the Math.max calls below then leave fx unchanged.
        float flash = Math.min(1f, sinceFlash / 60f) * (1f - sinceFlash / 500f);
        // Math.max keeps any stronger effect already written to fx this frame, so this effect only
        // ever raises the values.
        fx.desaturate = Math.max(fx.desaturate, 0.55f * flash);
        fx.zoomBlur = Math.max(fx.zoomBlur, 0.35f * flash);
    }

    /** Server push: kind 1 starts the local cooldown; other kinds leave it unchanged. */
    public static void startCooldown(AbilityCooldownPacket packet) {
        if (packet.do__3() == 1) {
            // if_() is scaled by longConstant8 into milliseconds. A later kind-1 packet replaces
            // the end time instead of extending it.
            cooldownEnd = Util.getMillis() + packet.if_() * longConstant8();
        }
    }

    /** True while the local cooldown is running. */
    public static boolean isCoolingDown() {
        // The comparison is strict, so the cooldown ends in the same millisecond as cooldownEnd.
        return Util.getMillis() < cooldownEnd;
    }

    private static final class Linkage {
        /**
         * Ten cache slots: slot 1 holds the bootstrap handle, and slots 0 and 2 to 9 hold one
         * constant each.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            // compareAndSet only fills an empty slot, so the first thread to finish wins and every
            // racing caller gets that same entry back. A cached error is also permanent, so a
            // failed constant is never retried.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                // Rethrows the same cached error object on every call to a failed slot.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                // The bootstrap must return a CallSite whose target type equals args[2]. Any other
                // failure except an Error is wrapped in BootstrapMethodError.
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
                // The handle must take a Lookup first and have at least two parameters. The result
                // then goes through an identity handle typed by args[2], so a value of the wrong
                // type fails and gets wrapped.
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
            // An existing LinkageError cause is returned as is. Otherwise the reflective exception
            // is mapped to its matching error type, with IncompatibleClassChangeError as the
            // default, and the original cause is kept.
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

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, Class<?> type, String value) {
        // The seed mixes the caller class name's hash with the name's hash. Each char is then
        // XORed with the high 16 bits of the next linear congruential step, so results depend on
        // both the class and the name.
        int state = (lookup.lookupClass().getName().hashCode() * 31 + name.hashCode()) ^ 0x87101C1C;
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            state = state * 1103515245 + 12345;
            chars[i] ^= state >>> 16;
        }
        // A long packs the first four chars, 16 bits each, with the first char highest. An int
        // packs the first two. Shorter input throws ArrayIndexOutOfBoundsException.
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
        // Every constant accessor follows this pattern: read its slot, and on a miss compute the
        // value once and cache either it or the LinkageError, so later calls never rerun the
        // bootstrap.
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

    private static long longConstant1() {
        // Uses slot 2, not 1, because slot 1 belongs to the bootstrap handle.
        Linkage cached = Linkage.cells.get(2);
        if (cached == null) {
            try {
                cached = Linkage.keep(2, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError e) {
                cached = Linkage.keep(2, null, e);
            }
        }
        return (long) cached.get();
    }

    private static String stringConstant2() {
        Linkage cached = Linkage.cells.get(3);
        if (cached == null) {
            try {
                cached = Linkage.keep(3, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError e) {
                cached = Linkage.keep(3, null, e);
            }
        }
        return (String) cached.get();
    }

    private static String stringConstant3() {
        Linkage cached = Linkage.cells.get(4);
        if (cached == null) {
            try {
                cached = Linkage.keep(4, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError e) {
                cached = Linkage.keep(4, null, e);
            }
        }
        return (String) cached.get();
    }

    private static String stringConstant4() {
        Linkage cached = Linkage.cells.get(5);
        if (cached == null) {
            try {
                cached = Linkage.keep(5, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError e) {
                cached = Linkage.keep(5, null, e);
            }
        }
        return (String) cached.get();
    }

    private static long longConstant5() {
        Linkage cached = Linkage.cells.get(6);
        if (cached == null) {
            try {
                cached = Linkage.keep(6, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError e) {
                cached = Linkage.keep(6, null, e);
            }
        }
        return (long) cached.get();
    }

    private static long longConstant6() {
        Linkage cached = Linkage.cells.get(7);
        if (cached == null) {
            try {
                cached = Linkage.keep(7, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError e) {
                cached = Linkage.keep(7, null, e);
            }
        }
        return (long) cached.get();
    }

    private static long longConstant7() {
        Linkage cached = Linkage.cells.get(8);
        if (cached == null) {
            try {
                cached = Linkage.keep(8, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError e) {
                cached = Linkage.keep(8, null, e);
            }
        }
        return (long) cached.get();
    }

    private static long longConstant8() {
        Linkage cached = Linkage.cells.get(9);
        if (cached == null) {
            try {
                cached = Linkage.keep(9, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError e) {
                cached = Linkage.keep(9, null, e);
            }
        }
        return (long) cached.get();
    }

    private static MethodType bootstrapType() {
        // Must match the parameters and return type of bootstrap, or findStatic cannot resolve it.
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, Class.class, String.class });
    }

    private static MethodHandle bootstrapHandle() {
        Linkage cached = Linkage.cells.get(1);
        if (cached == null) {
            try {
                cached = Linkage.keep(
                        1,
                        MethodHandles.lookup().findStatic(BossClientState.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                // Reflective exceptions are converted first, because a slot can only cache a
                // LinkageError.
                cached = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                cached = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) cached.get();
    }
}
