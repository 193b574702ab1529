/*
 * Gathers a boss's state and the positions of up to twelve nearby entities from the client, packs
 * them into an int array, and sends that array with the boss values through Ill1.do__19. It also
 * draws an overlay when l111 yields a usable alpha. The two handler keys used by register come
 * from decodeText, which is reached through a method handle that bootstrapHandle looks up. Each
 * resolved value or failure is cached once in a Linkage slot, so later calls reuse the value or
 * rethrow the same error.
 */
package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.skill.SkillSet;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_332;

public final class BossHud {
    /**
     * Counter shared by every sendBossState call, and its negation tags each packet: the first
     * send writes -1, the next -2. Once it passes Integer.MAX_VALUE the increment wraps.
     */
    private static int bossStateTier;

    private BossHud() {
    }

    /**
     * The first call of each key getter resolves and caches its key, so a decoding failure is
     * thrown from here.
     */
    public static void register(I1l1 encoder) {
        encoder.do_(stringConstant0(), new IlIIl());
        encoder.do_(stringConstant1(), new II11l());
    }

    /**
     * Returns without sending when II1lI.do__3 finds nothing for pattern or no client world is
     * loaded, and nearby must not be null. Layout: [0] side, [1] tag, [2] raw float bits of
     * byte_(), [3..5] do__10(), if_() and for_() times 8, [6] first id or -1, [7] count, then four
     * slots per entity, and if_() again in the last slot. With three ids the array has 21 ints:
     * entities fill 8..19 and slot 20 holds the repeat.
     */
    public static void sendBossState(int side, int pattern, long now, int[] nearby) {
        class_310 client = class_310.method_1551();
        cyou.rimuru.mrityu.boss.II1l boss = II1lI.do__3(client, pattern);
        if (boss == null || client.field_1687 == null) {
            return;
        }
        // Ids past the twelfth are dropped, so the array never exceeds 57 ints.
        int extra = Math.min(12, nearby.length);
        int[] data = new int[9 + extra * 4];
        data[0] = side;
        data[1] = -(++bossStateTier);
        data[2] = Float.floatToIntBits(boss.byte_());
        data[3] = (int) Math.round(boss.do__10() * 8.0D);
        data[4] = (int) Math.round(boss.if_() * 8.0D);
        data[5] = (int) Math.round(boss.for_() * 8.0D);
        data[6] = extra > 0 ? nearby[0] : -1;
        data[7] = extra;
        // Each nearby entity takes four slots: present flag and x/y/z in eighths of a block
        for (int i = 0; i < extra; i++) {
            class_1297 entity = client.field_1687.method_8469(nearby[i]);
            // An id the world no longer resolves still takes its four slots, with flag 0 and
            // coordinates taken from boss.do__11().
            class_243 point = entity == null ? boss.do__11() : entity.method_19538();
            data[8 + i * 4] = entity == null ? 0 : 1;
            data[9 + i * 4] = (int) Math.round(point.field_1352 * 8.0D);
            data[10 + i * 4] = (int) Math.round(point.field_1351 * 8.0D);
            data[11 + i * 4] = (int) Math.round(point.field_1350 * 8.0D);
        }
        data[8 + extra * 4] = (int) Math.round(boss.if_() * 8.0D);
        // The three boss values go in twice, followed by byte_(), the caller's timestamp and the
        // packed array.
        Ill1.do__19(new I11II(SkillSet.indexOf(cyou.rimuru.mrityu.boss.lI1I.goto_), pattern, boss.do__10(), boss.if_(), boss.for_(), boss.do__10(), boss.if_(), boss.for_(), boss.byte_(), now, data, 0, 1.0F, 1.0F));
    }

    public static void renderOverlay(class_332 draw, float delta) {
        float alpha = l111.do__19(delta);
        // A NaN alpha means nothing is drawn this frame.
        if (!Float.isNaN(alpha)) {
            II11l.do__6(draw, alpha);
        }
    }

    // Bootstrap that unscrambles a constant with a key derived from the caller class and constant name
    private static Object decodeText(MethodHandles.Lookup caller, String name, Class<?> type, String scrambled) {
        // Operator order gives ((classHash * 31) + nameHash) ^ mask, so renaming or moving the
        // class changes every decoded result.
        int key = caller.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x94569fb2;
        char[] chars = scrambled.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            key = key * 1103515245 + 12345;
            chars[i] ^= key >>> 16;
        }
        // Longs need at least four chars and ints two, packed big-endian at sixteen bits per char.
        // Shorter input throws ArrayIndexOutOfBoundsException.
        if (type == long.class) {
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
        }
        if (type == int.class) {
            return chars[0] << 16 | chars[1];
        }
        return new String(chars).intern();
    }

    /**
     * Slot 0 holds this key, slot 1 the handle and slot 2 the second key. Once a slot holds a
     * value or an error, each later call returns or rethrows it without retrying.
     */
    private static String stringConstant0() {
        Linkage cell = Linkage.cells.get(0);
        if (cell == null) {
            try {
                cell = Linkage.keep(0, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(0, null, error);
            }
        }
        return (String) cell.get();
    }

    private static MethodHandle bootstrapHandle() {
        Linkage cell = Linkage.cells.get(1);
        if (cell == null) {
            try {
                // Reflective failures are converted by failure into LinkageErrors so that get can
                // rethrow them unchecked.
                cell = Linkage.keep(1, MethodHandles.lookup().findStatic(BossHud.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cell = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                cell = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, Class.class, String.class);
    }

    private static String stringConstant1() {
        Linkage cell = Linkage.cells.get(2);
        if (cell == null) {
            try {
                cell = Linkage.keep(2, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(2, null, error);
            }
        }
        return (String) cell.get();
    }

    // Lazily resolved constant or linkage failure, cached once per slot
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int slot, Object value, LinkageError error) {
            // Only the first writer fills a slot. Racing threads all read back that cell, even if
            // their own attempt had a different outcome.
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle of the requested class casts or unboxes the result. A
                // mismatch is wrapped as BootstrapMethodError, while Errors pass through
                // unchanged.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the last matching check wins, with
         * IncompatibleClassChangeError as the default, and the underlying cause is kept.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
