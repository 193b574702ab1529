/*
 * Flags entity removals, zero, negative or NaN amounts, and huge or instant-kill damage when they
 * happen on the server thread within 96 blocks of a registered boss and come from an unexpected
 * caller. The three public check methods build an aspect string and funnel into report. That
 * method picks the nearest boss, walks the stack through findCaller, logs, and forwards the event
 * to IlIl.onBlast, while the static active flag blocks nested reports. The prefix and log strings
 * come from lazily filled cells in Link, which cache either a value or a linkage failure per cell.
 * checkTrespass and reportTrespass are separate entry points that pass a class obtained from
 * ClassIntegrity to TamperWatch.
 */
package cyou.rimuru.mrityu.boss;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import standin.StandIn;

/**
 * Watches removal, death and instant-kill damage of entities near a boss:
 * logs the calling class and hands the event to IlIl.
 *
 * <p>The class name feeds the key of the sealed string constants below.
 */
public final class l11I {

    /**
     * Squared to 9216 as report's starting best distance; the comparison there is strict, so a
     * boss exactly 96 blocks away is never chosen.
     */
    public static final double RANGE = 96.0;
    /**
     * Used by checkDamage: an amount of 999999 passes unreported, while 1000000 or more is
     * reported.
     */
    private static final float DAMAGE_THRESHOLD = 1.0e6f;
    /**
     * RETAIN_CLASS_REFERENCE is required for StackFrame.getDeclaringClass in findCaller; without
     * it that call throws UnsupportedOperationException.
     */
    private static final StackWalker STACK_WALKER =
            StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

    /**
     * Incremented only inside report's guarded block, so off-thread calls, nested calls and calls
     * with no boss or suspicious caller are never counted.
     */
    private static int reports;
    /**
     * Cleared in report's finally block, so an exception from logging or IlIl still reopens
     * reporting. A plain static is enough because report only gets this far on the server thread.
     */
    private static boolean active; // single-aim: ignore nested triggers

    /**
     * Holder of static methods only; the private constructor prevents instances.
     */
    private l11I() {
    }

    public static boolean checkRemoval(Entity entity,
                                       Entity.RemovalReason reason) {
        // Other removal reasons, such as unloading or dimension changes, return false without
        // calling report.
        if (reason != Entity.RemovalReason.KILLED
                && reason != Entity.RemovalReason.DISCARDED) return false;
        // The aspect is the constant1 prefix, the reason name in lower case, then the constant0
        // suffix. Locale.ROOT keeps the lowering independent of the default locale, so KILLED
        // always becomes killed.
        return report(entity, constant1() + reason.name().toLowerCase(Locale.ROOT)
                + constant0());
    }

    /**
     * The && short-circuits, so positive amounts never reach report. For example, -2.5 yields the
     * constant2 prefix followed by "-2.5", and the result is report's answer.
     */
    public static boolean checkNonPositive(LivingEntity entity,
                                           float damage) {
        // Written as !(damage > 0) so that NaN counts as well.
        return !(damage > 0.0f)
                && report(entity, constant2() + damage);
    }

    /**
     * Returns report's answer when the damage counts, otherwise false.
     */
    public static boolean checkDamage(LivingEntity entity,
                                      DamageSource source, float damage) {
        // Instant-kill damage types always count, and so does any amount
        // that is not below the threshold (NaN included).
        boolean instantKill =
                source.is(DamageTypes.GENERIC_KILL)
                        || source.is(DamageTypes.FELL_OUT_OF_WORLD);
        // Example: 20 fall damage is not an instant-kill type and 20 < 1e6, so the method returns
        // false without touching report.
        if (instantKill || !(damage < DAMAGE_THRESHOLD)) {
            return report(entity, constant3() + damage);
        }
        return false;
    }

    /**
     * Logs a suspicious caller acting on an entity near a boss and hands the
     * event to IlIl; true if the entity is within 16 blocks of the point
     * IlIl derives from the boss.
     */
    private static boolean report(Entity entity, String aspect) {
        // A nested call made while IlIl.onBlast runs lands here and is ignored.
        if (active) return false;
        // Client-side levels and calls from other threads are dropped before any boss lookup or
        // stack walk.
        if (!(entity.level() instanceof ServerLevel world)
                || !world.getServer().isSameThread()) return false;
        II1l boss = null;
        double best = RANGE * RANGE;
        // Keeps the closest boss strictly inside the range. Because the comparison is strict, ties
        // keep the boss seen first in iteration order.
        for (II1l b : BossRegistry.if__4(world)) {
            double d = b.do__11().distanceToSqr(
                    entity.position());
            if (d < best) {
                best = d;
                boss = b;
            }
        }
        // With no boss in range, the method returns before the comparatively costly stack walk.
        if (boss == null) return false;

        // Passing the entity's runtime class lets isSuspicious accept callers that are that class
        // or one of its supertypes.
        Class<?> caller = findCaller(entity.getClass());
        if (caller == null) return false;

        active = true;
        try {
            reports++;
            new StringBuilder().append(caller.getName())
                    .append(constant4()).append(aspect).toString();
            TamperWatch.LOGGER.info(
                    constant5(),
                    caller.getName(),
                    entity.getType().getDescriptionId(), aspect);

            // The entity's position is read again after onBlast, so any move made there affects
            // the result. Example: at 15 blocks from home the squared distance is 225 < 256,
            // giving true; at exactly 16 blocks it is 256, giving false.
            IlIl.onBlast(boss, world, entity.position());
            Vec3 home = IlIl.above(boss.do__11());
            double correctionRange = 16.0;
            return entity.position().distanceToSqr(home)
                    < correctionRange * correctionRange;
        } finally {
            active = false;
        }
    }

    /**
     * Nearest frame on the stack whose class is not excluded, kept only if
     * it passes {@link #isSuspicious}.
     */
    static Class<?> findCaller(Class<?> entityClass) {
        // The stack is read from the innermost frame outward. Only the first frame that is not
        // excluded is judged: if that frame fails isSuspicious, the result is null and deeper
        // frames are not examined.
        return STACK_WALKER.walk(frames -> frames
                .map(StackWalker.StackFrame::getDeclaringClass)
                .filter(c -> !isExcluded(c))
                .findFirst()
                .filter(c -> isSuspicious(c, entityClass))
                .orElse(null));
    }

    /** Reports the class found by the tamper layer; true if there was one. */
    static boolean reportTrespass(String origin) {
        // The method returns true exactly when ClassIntegrity.do__4 yields a class.
        Class<?> caller = cyou.rimuru.mrityu.tamper.ClassIntegrity
                .do__4();
        if (caller == null) return false;
        // For a hidden class, the name of its nest host is reported instead of the hidden class's
        // own generated name.
        TamperWatch.trespass(origin + constant6() + (caller.isHidden()
                ? caller.getNestHost() : caller).getName());
        return true;
    }

    /**
     * When the tamper check fails, reports the class found by the tamper
     * layer (if any) and returns true; otherwise returns false.
     */
    public static boolean checkTrespass(String origin) {
        // Unlike reportTrespass, this returns true whenever SharedVault.do__8.if__3 is false, even
        // when no class is found and nothing is reported.
        if (!cyou.rimuru.mrityu.tamper.SharedVault.do__8
                .if__3()) {
            Class<?> caller = cyou.rimuru.mrityu.tamper.ClassIntegrity
                    .do__4();
            if (caller != null) {
                TamperWatch.trespass(origin + constant7() + (caller.isHidden()
                        ? caller.getNestHost() : caller).getName());
            }
            return true;
        }
        return false;
    }

    /** Plumbing that legitimately touches entity lifecycle. */
    private static boolean isExcluded(Class<?> c) {
        // Class equality is exact, so subclasses of Entity, LivingEntity, Player or ServerPlayer
        // are not excluded here; only these base classes, this class, llII, StandIn and the two
        // constant8 and constant9 name prefixes are.
        String n = c.getName();
        return c == l11I.class
                || c == llII.class
                || c == StandIn.class
                || n.startsWith(constant8())
                || n.startsWith(constant9())
                || c == Entity.class
                || c == LivingEntity.class
                || c == Player.class
                || c == ServerPlayer.class;
    }

    /**
     * A caller counts unless its package is on the ignore list or it is a
     * supertype of the watched entity's class.
     */
    private static boolean isSuspicious(Class<?> caller, Class<?> watched) {
        String callerName = caller.getName();
        // The ten ignore prefixes are tested in order. The first match ends the check, and that
        // caller does not count.
        if (callerName.startsWith(constant10())
                || callerName.startsWith(constant11())
                || callerName.startsWith(constant12())
                || callerName.startsWith(constant13())
                || callerName.startsWith(constant14())
                || callerName.startsWith(constant15())
                || callerName.startsWith(constant16())
                || callerName.startsWith(constant17())
                || callerName.startsWith(constant18())
                || callerName.startsWith(constant19())) {
            return false;
        }
        // Example: if the watched class is Zombie, a caller of Monster is a supertype and does not
        // count, while an unrelated class does.
        return !caller.isAssignableFrom(watched);
    }

    /** Decodes a sealed constant keyed by the lookup class and the name. */
    private static Object Xu(
            MethodHandles.Lookup lookup, String name, Class<?> type,
            String sealed) {
        // The + binds tighter than ^, so the seed is (lookup class name hash * 31 + name hash) XOR
        // the mask. The int arithmetic wraps on overflow.
        int key = lookup.lookupClass().getName().hashCode() * 31
                + name.hashCode() ^ 0xf3b2612f;
        char[] chars = sealed.toCharArray();
        for (int i = 0;
             i < chars.length; i++) {
            // A linear congruential step. The top 16 bits of the new key, taken by >>> 16, are
            // XORed into each char, and the compound assignment narrows the result back to char.
            key = key * 1103515245 + 12345;
            chars[i] ^= key >>> 16;
        }
        // A long is packed from the first four chars and an int from the first two; for example,
        // chars 0x0001 and 0x0002 give 65538. Shorter input for these types throws
        // ArrayIndexOutOfBoundsException. Any other type gets an interned String of all the chars.
        if (type == long.class) {
            return (long) chars[0] << 48 | (long) chars[1] << 32
                    | (long) chars[2] << 16 | chars[3];
        }
        if (type == int.class) {
            return chars[0] << 16 | chars[1];
        }
        return new String(chars).intern();
    }

    /**
     * Cell 0 is filled on the first call and reused afterwards. Each constantN method reads cell
     * N+1, since cell 1 holds the bootstrap handle.
     */
    private static String constant0() {
        Link link = Link.cells.get(0);
        if (link == null) {
            try {
                // A LinkageError cached in cell 1 is rethrown by bootstrap(), caught below and
                // stored in this cell too, so later calls rethrow it.
                link = Link.keep(0,
                        Link.constant(bootstrap(),
                                MethodHandles.lookup(), "", String.class,
                                ""), null);
            } catch (LinkageError error) {
                link = Link.keep(0, null, error);
            }
        }
        return (String) link.get();
    }

    /**
     * Cell 1 caches the static handle shared by all the constant accessors, so the method lookup
     * happens at most once.
     */
    private static MethodHandle bootstrap() {
        Link link = Link.cells.get(1);
        if (link == null) {
            try {
                link = Link.keep(1,
                        MethodHandles.lookup().findStatic(l11I.class, "",
                                bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // The ReflectiveOperationException is converted by failure so that the cell can
                // hold a LinkageError.
                link = Link.keep(1, null,
                        Link.failure(error));
            } catch (LinkageError error) {
                link = Link.keep(1, null,
                        error);
            }
        }
        return (MethodHandle) link.get();
    }

    /**
     * The shape (Lookup, String, Class, String) returning Object matches Xu's parameter list.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {
                MethodHandles.Lookup.class,
                String.class,
                Class.class,
                String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Supplies the prefix of checkRemoval's aspect string.
     */
    private static String constant1() {
        Link link = Link.cells.get(2);
        if (link == null) {
            try {
                link = Link.keep(2,
                        Link.constant(bootstrap(),
                                MethodHandles.lookup(), "", String.class,
                                ""), null);
            } catch (LinkageError error) {
                link = Link.keep(2, null, error);
            }
        }
        return (String) link.get();
    }

    private static String constant2() {
        Link link = Link.cells.get(3);
        if (link == null) {
            try {
                link = Link.keep(3,
                        Link.constant(bootstrap(),
                                MethodHandles.lookup(), "", String.class,
                                ""), null);
            } catch (LinkageError error) {
                link = Link.keep(3, null, error);
            }
        }
        return (String) link.get();
    }

    private static String constant3() {
        Link link = Link.cells.get(4);
        if (link == null) {
            try {
                link = Link.keep(4,
                        Link.constant(bootstrap(),
                                MethodHandles.lookup(), "", String.class,
                                ""), null);
            } catch (LinkageError error) {
                link = Link.keep(4, null, error);
            }
        }
        return (String) link.get();
    }

    private static String constant4() {
        Link link = Link.cells.get(5);
        if (link == null) {
            try {
                link = Link.keep(5,
                        Link.constant(bootstrap(),
                                MethodHandles.lookup(), "", String.class,
                                ""), null);
            } catch (LinkageError error) {
                link = Link.keep(5, null, error);
            }
        }
        return (String) link.get();
    }

    /**
     * Used as the first argument of TamperWatch.LOGGER.info, with the caller name, entity type id
     * and aspect following it.
     */
    private static String constant5() {
        Link link = Link.cells.get(6);
        if (link == null) {
            try {
                link = Link.keep(6,
                        Link.constant(bootstrap(),
                                MethodHandles.lookup(), "", String.class,
                                ""), null);
            } catch (LinkageError error) {
                link = Link.keep(6, null, error);
            }
        }
        return (String) link.get();
    }

    private static String constant6() {
        Link link = Link.cells.get(7);
        if (link == null) {
            try {
                link = Link.keep(7,
                        Link.constant(bootstrap(),
                                MethodHandles.lookup(), "", String.class,
                                ""), null);
            } catch (LinkageError error) {
                link = Link.keep(7, null, error);
            }
        }
        return (String) link.get();
    }

    private static String constant7() {
        Link link = Link.cells.get(8);
        if (link == null) {
            try {
                link = Link.keep(8,
                        Link.constant(bootstrap(),
                                MethodHandles.lookup(), "", String.class,
                                ""), null);
            } catch (LinkageError error) {
                link = Link.keep(8, null, error);
            }
        }
        return (String) link.get();
    }

    /**
     * constant8 and constant9 supply the two name prefixes tested by isExcluded.
     */
    private static String constant8() {
        Link link = Link.cells.get(9);
        if (link == null) {
            try {
                link = Link.keep(9,
                        Link.constant(bootstrap(),
                                MethodHandles.lookup(), "", String.class,
                                ""), null);
            } catch (LinkageError error) {
                link = Link.keep(9, null, error);
            }
        }
        return (String) link.get();
    }

    private static String constant9() {
        Link link = Link.cells.get(10);
        if (link == null) {
            try {
                link = Link.keep(10,
                        Link.constant(bootstrap(),
                                MethodHandles.lookup(), "", String.class,
                                ""), null);
            } catch (LinkageError error) {
                link = Link.keep(10, null, error);
            }
        }
        return (String) link.get();
    }

    /**
     * Cells 11 to 20 back the ten prefixes that isSuspicious tests in order, constant10 through
     * constant19.
     */
    private static String constant10() {
        Link link = Link.cells.get(11);
        if (link == null) {
            try {
                link = Link.keep(11,
                        Link.constant(bootstrap(),
                                MethodHandles.lookup(), "", String.class,
                                ""), null);
            } catch (LinkageError error) {
                link = Link.keep(11, null, error);
            }
        }
        return (String) link.get();
    }

    private static String constant11() {
        Link link = Link.cells.get(12);
        if (link == null) {
            try {
                link = Link.keep(12,
                        Link.constant(bootstrap(),
                                MethodHandles.lookup(), "", String.class,
                                ""), null);
            } catch (LinkageError error) {
                link = Link.keep(12, null, error);
            }
        }
        return (String) link.get();
    }

    private static String constant12() {
        Link link = Link.cells.get(13);
        if (link == null) {
            try {
                link = Link.keep(13,
                        Link.constant(bootstrap(),
                                MethodHandles.lookup(), "", String.class,
                                ""), null);
            } catch (LinkageError error) {
                link = Link.keep(13, null, error);
            }
        }
        return (String) link.get();
    }

    private static String constant13() {
        Link link = Link.cells.get(14);
        if (link == null) {
            try {
                link = Link.keep(14,
                        Link.constant(bootstrap(),
                                MethodHandles.lookup(), "", String.class,
                                ""), null);
            } catch (LinkageError error) {
                link = Link.keep(14, null, error);
            }
        }
        return (String) link.get();
    }

    private static String constant14() {
        Link link = Link.cells.get(15);
        if (link == null) {
            try {
                link = Link.keep(15,
                        Link.constant(bootstrap(),
                                MethodHandles.lookup(), "", String.class,
                                ""), null);
            } catch (LinkageError error) {
                link = Link.keep(15, null, error);
            }
        }
        return (String) link.get();
    }

    private static String constant15() {
        Link link = Link.cells.get(16);
        if (link == null) {
            try {
                link = Link.keep(16,
                        Link.constant(bootstrap(),
                                MethodHandles.lookup(), "", String.class,
                                ""), null);
            } catch (LinkageError error) {
                link = Link.keep(16, null, error);
            }
        }
        return (String) link.get();
    }

    private static String constant16() {
        Link link = Link.cells.get(17);
        if (link == null) {
            try {
                link = Link.keep(17,
                        Link.constant(bootstrap(),
                                MethodHandles.lookup(), "", String.class,
                                ""), null);
            } catch (LinkageError error) {
                link = Link.keep(17, null, error);
            }
        }
        return (String) link.get();
    }

    private static String constant17() {
        Link link = Link.cells.get(18);
        if (link == null) {
            try {
                link = Link.keep(18,
                        Link.constant(bootstrap(),
                                MethodHandles.lookup(), "", String.class,
                                ""), null);
            } catch (LinkageError error) {
                link = Link.keep(18, null, error);
            }
        }
        return (String) link.get();
    }

    private static String constant18() {
        Link link = Link.cells.get(19);
        if (link == null) {
            try {
                link = Link.keep(19,
                        Link.constant(bootstrap(),
                                MethodHandles.lookup(), "", String.class,
                                ""), null);
            } catch (LinkageError error) {
                link = Link.keep(19, null, error);
            }
        }
        return (String) link.get();
    }

    private static String constant19() {
        Link link = Link.cells.get(20);
        if (link == null) {
            try {
                link = Link.keep(20,
                        Link.constant(bootstrap(),
                                MethodHandles.lookup(), "", String.class,
                                ""), null);
            } catch (LinkageError error) {
                link = Link.keep(20, null, error);
            }
        }
        return (String) link.get();
    }

    /** Lazily linked constants, each cell set at most once. */
    private static final class Link {

        /**
         * Holds 21 cells: 0 and 2 to 20 for strings, 1 for the bootstrap handle. Every accessor
         * index must stay below 21.
         */
        static final AtomicReferenceArray<Link> cells =
                new AtomicReferenceArray<>(21);

        /**
         * Meaningful only when error is null.
         */
        final Object value;

        /**
         * When set, get rethrows this same instance on every call instead of retrying the link.
         */
        final LinkageError error;

        Link(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Link keep(int cell, Object value,
                         LinkageError error) {
            // The first writer wins. A thread that loses the race discards its own Link and
            // returns the stored one, so every caller of a cell sees one outcome.
            cells.compareAndSet(cell, null,
                    new Link(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A cached failure is thrown again each time rather than relinking.
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap and accepts only a CallSite whose target type equals arguments[2].
         * Other errors pass through, and any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap,
                Object... arguments) {
            try {
                Object made =
                        bootstrap.
                                invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget()
                        .type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap,
                Object... arguments) {
            try {
                // A bootstrap needs at least two parameters and must take Lookup first; otherwise
                // it fails before being invoked.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0)
                        != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for arguments[2] casts the bootstrap result. A non-String
                // result for String.class raises ClassCastException, which surfaces as
                // BootstrapMethodError.
                return MethodHandles.identity(
                                (Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(
                                arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(
                ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned unchanged.
            if (thrown.getCause()
                    instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error =
                    new IncompatibleClassChangeError(
                            thrown.getMessage());
            // Later checks override earlier ones, so the specific error types replace the
            // IncompatibleClassChangeError default.
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(
                        thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(
                        thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(
                        thrown.getMessage());
            }
            // The cause is the original cause when present, otherwise the reflective exception
            // itself.
            error.initCause(thrown.getCause() == null
                    ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Erasure makes the cast to T unchecked, so any throwable, checked or not, escapes without
         * a throws clause. The RuntimeException return type lets callers write throw pass(x), but
         * the method never returns.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(
                Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
