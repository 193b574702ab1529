/*
 * Draws a ring gauge near the right edge of the screen, slightly below mid-height, with four
 * labels around it, all timed against now and start values supplied by the caller. positions fixes
 * the center and size. progress turns elapsed time into an arc whose springy fill comes from
 * stepped and overshoot. renderRing combines these with a fade-in and fade-out alpha and swings
 * each label toward a chosen direction or the opposite side. Time offsets and label texts are
 * resolved lazily by decodeText and cached per Linkage slot.
 */
package cyou.rimuru.mrityu.Il1lI;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_332;

public final class BossRing {
    /**
     * Both fields are filled during class initialization, so a failed decode throws from the first
     * use of BossRing, and later uses fail with NoClassDefFoundError.
     */
    public static final long firstValue = longConstant0();
    public static final long secondValue = longConstant1();

    private BossRing() {
    }

    /**
     * Returns {centerX, centerY, size}, where size is 8.5% of the shorter side. For 1920x1080 this
     * gives size 91.8, x 1708.86 and y 626.4.
     */
    public static float[] positions(int width, int height) {
        float size = Math.min(width, height) * 0.085F;
        return new float[] {width - size * 2.3F, height * 0.58F, size};
    }

    /**
     * Returns the fill in quarter turns. fade climbs over 420 units of now after longConstant2,
     * and collapse begins longConstant3 + longConstant4 before start. With tier the fill rises in
     * two springy steps to 2 and collapses by halves; otherwise it rises in one step to 1. Because
     * overshoot peaks at 1.06, the collapse factor dips just below zero before settling at zero.
     * Example: no tier, fade 0.5 and collapse 0 give 0.6625.
     */
    public static float progress(long now, long start, boolean tier) {
        float fade = clamp01((now - longConstant2()) / 420.0F);
        float collapse = clamp01((now - (start - longConstant3() - longConstant4())) / 420.0F);
        return (tier ? stepped(fade, 2) : stepped(fade, 1)) * (1.0F - stepped(collapse, tier ? 2 : 1) / (tier ? 2.0F : 1.0F));
    }

    public static void renderRing(class_332 canvas, long now, long start, boolean tier, int candidates, int width, int height) {
        float[] position = positions(width, height);
        // Eases in as now goes from 0 to 160 and fades out linearly over the 300 units after
        // start. Below 0.01 nothing is drawn.
        float alpha = easeOutCubic(now / 160.0F) * (1.0F - clamp01((now - start) / 300.0F));
        if (alpha <= 0.01F) {
            return;
        }
        // One unit of progress is π/2 radians, and Illl.do__7 receives the arc as a fraction of a
        // full turn, so progress 2 gives 0.5.
        float arc = progress(now, start, tier) * 1.5707964F;
        float x = Math.round(position[0]);
        float y = Math.round(position[1]);
        // The radius grows from 60% to 100% of size as alpha rises, and all coordinates are
        // snapped to whole numbers.
        float radius = Math.round(position[2] * (0.6F + 0.4F * alpha));
        cyou.rimuru.mrityu.client.boss.Illl.do__7(canvas, x, y, radius, arc / 6.2831855F, 0.0F, 5, 0, alpha);
        String[] labels = new String[] {stringConstant0(), stringConstant1(), stringConstant2(), stringConstant3()};
        // Uses its own offsets but the same 420-unit ramps as progress, so labels swing on a
        // schedule separate from the arc.
        float focus = clamp01((now - longConstant5()) / 420.0F) * (1.0F - clamp01((now - (start - longConstant6() - longConstant7())) / 420.0F));
        int diameter = Math.max(10, Math.round(radius * 0.48F));
        for (int i = 0; i < 4; i++) {
            // Two bits per slot select the direction this label swings toward
            int chosen = candidates >> i * 2 & 3;
            // The lowest bit pair belongs to label 0, so candidates 27 (binary 00011011) gives
            // chosen values 3, 2, 1 and 0.
            float base = angleFor(i);
            // With tier the candidate bits are ignored and each label heads to the side opposite
            // its base angle.
            float target = tier ? base + 3.1415927F : angleFor(chosen);
            // wrapAngle picks the shorter way round, and a label whose chosen value equals its
            // index stays put.
            float angle = base + wrapAngle(target - base) * easeOutCubic(focus);
            // Labels sit 2 beyond the radius, and half the diameter is subtracted so the square is
            // centered on that point.
            float left = Math.round(x + (float) Math.cos(angle) * (radius + 2.0F) - diameter * 0.5F);
            float top = Math.round(y + (float) Math.sin(angle) * (radius + 2.0F) - diameter * 0.5F);
            cyou.rimuru.mrityu.client.boss.Illl.do__6(canvas, left, top, diameter, diameter, 0, 0, 0.0F, 1.0F, 0.95F * alpha);
            cyou.rimuru.mrityu.client.boss.Illl.do__12(canvas, left - 1.0F, top - 1.0F, diameter + 2.0F, diameter + 2.0F, 15922681, 4673115, alpha);
            // Only label 0 gets a different text color.
            cyou.rimuru.mrityu.client.boss.Illl.do__13(canvas, lII1I.IIII.for_, labels[i], left + diameter * 0.5F, top + Math.round(diameter * 0.5F) + 2.0F, 0.5F, 0.7F, 0.0F, i == 0 ? 15779936 : 16775920, alpha);
        }
    }

    /**
     * Screen y grows downward, so index 0 points up, 1 left, 2 down, and any other index,
     * including 3, points right.
     */
    private static float angleFor(int index) {
        return switch (index) {
            case 0 -> -1.5707964E0F;
            case 1 -> 3.1415927E0F;
            case 2 -> 1.5707964E0F;
            default -> 0.0E0F;
        };
    }

    private static float clamp01(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }

    /**
     * Clamps first, so inputs outside 0..1 give 0 or 1, and 0.5 gives 0.875.
     */
    private static float easeOutCubic(float value) {
        float t = clamp01(value);
        return 1.0F - (1.0F - t) * (1.0F - t) * (1.0F - t);
    }

    /**
     * Splits 0..1 into equal segments, each rising one unit through overshoot. base is capped at
     * steps - 1 so an input of 1 yields exactly steps. With 2 steps, 0.75 gives raw 1.5, base 1,
     * and 1 + overshoot(0.5) = 1.6625.
     */
    private static float stepped(float value, int steps) {
        float raw = clamp01(value) * steps;
        int base = Math.min(steps - 1, (int) Math.floor(raw));
        return base + overshoot(Math.min(1.0F, raw - base));
    }

    /**
     * Rises linearly to 1.06 at 0.8, then eases back to exactly 1.0 at 1. At 0.9 it returns 1.06 -
     * 0.06 * 0.875 = 1.0075.
     */
    private static float overshoot(float value) {
        if (value < 0.8F) {
            return value / 0.8F * 1.06F;
        }
        return 1.06F - 0.06F * easeOutCubic((value - 0.8F) / 0.2F);
    }

    /**
     * Maps any angle into [-π, π) so swings take the short way. Java's % keeps the dividend's
     * sign, hence the correction for negatives. Example: 3π/2 becomes (5π/2 mod 2π) - π = -π/2.
     */
    private static float wrapAngle(float radians) {
        float wrapped = (float) ((radians + Math.PI) % (Math.PI * 2.0D));
        if (wrapped < 0.0F) {
            wrapped += 6.2831855F;
        }
        return wrapped - 3.1415927F;
    }

    // Bootstrap that unscrambles a constant with a key derived from the caller class and constant name
    private static Object decodeText(MethodHandles.Lookup caller, String name, Class<?> type, String scrambled) {
        // The mask differs from the one in BossHud, so the result depends on both this class's
        // name and this mask. Long results need at least four chars.
        int key = caller.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x8fde6570;
        char[] chars = scrambled.toCharArray();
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

    private static long longConstant0() {
        Linkage cell = Linkage.cells.get(0);
        // Resolves only on the first call, and a cached error makes every later call rethrow it
        // rather than retry.
        if (cell == null) {
            try {
                cell = Linkage.keep(0, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(0, null, error);
            }
        }
        return (long) cell.get();
    }

    private static MethodHandle bootstrapHandle() {
        Linkage cell = Linkage.cells.get(1);
        if (cell == null) {
            try {
                // The handle is looked up on BossRing itself with the signature from
                // bootstrapType, and reflective failures become LinkageErrors before caching.
                cell = Linkage.keep(1, MethodHandles.lookup().findStatic(BossRing.class, "", bootstrapType()), null);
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

    private static long longConstant1() {
        Linkage cell = Linkage.cells.get(2);
        if (cell == null) {
            try {
                cell = Linkage.keep(2, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(2, null, error);
            }
        }
        return (long) cell.get();
    }

    private static long longConstant2() {
        Linkage cell = Linkage.cells.get(3);
        if (cell == null) {
            try {
                cell = Linkage.keep(3, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(3, null, error);
            }
        }
        return (long) cell.get();
    }

    private static long longConstant3() {
        Linkage cell = Linkage.cells.get(4);
        if (cell == null) {
            try {
                cell = Linkage.keep(4, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(4, null, error);
            }
        }
        return (long) cell.get();
    }

    private static long longConstant4() {
        Linkage cell = Linkage.cells.get(5);
        if (cell == null) {
            try {
                cell = Linkage.keep(5, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(5, null, error);
            }
        }
        return (long) cell.get();
    }

    private static String stringConstant0() {
        Linkage cell = Linkage.cells.get(6);
        if (cell == null) {
            try {
                cell = Linkage.keep(6, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(6, null, error);
            }
        }
        return (String) cell.get();
    }

    private static String stringConstant1() {
        Linkage cell = Linkage.cells.get(7);
        if (cell == null) {
            try {
                cell = Linkage.keep(7, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(7, null, error);
            }
        }
        return (String) cell.get();
    }

    private static String stringConstant2() {
        Linkage cell = Linkage.cells.get(8);
        if (cell == null) {
            try {
                cell = Linkage.keep(8, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(8, null, error);
            }
        }
        return (String) cell.get();
    }

    private static String stringConstant3() {
        Linkage cell = Linkage.cells.get(9);
        if (cell == null) {
            try {
                cell = Linkage.keep(9, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(9, null, error);
            }
        }
        return (String) cell.get();
    }

    private static long longConstant5() {
        Linkage cell = Linkage.cells.get(10);
        if (cell == null) {
            try {
                cell = Linkage.keep(10, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(10, null, error);
            }
        }
        return (long) cell.get();
    }

    private static long longConstant6() {
        Linkage cell = Linkage.cells.get(11);
        if (cell == null) {
            try {
                cell = Linkage.keep(11, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(11, null, error);
            }
        }
        return (long) cell.get();
    }

    private static long longConstant7() {
        Linkage cell = Linkage.cells.get(12);
        if (cell == null) {
            try {
                cell = Linkage.keep(12, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(12, null, error);
            }
        }
        return (long) cell.get();
    }

    // Lazily resolved constant or linkage failure, cached once per slot
    private static final class Linkage {
        /**
         * Slots map as 0 firstValue, 1 handle, 2 secondValue, 3-5 longConstant2-4, 6-9 the four
         * labels and 10-12 longConstant5-7.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(13);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int slot, Object value, LinkageError error) {
            // A thread that loses the compareAndSet race returns the winner's cell.
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }

        /**
         * Rethrowing the stored error unchecked keeps a failure in place for every later call.
         */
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
                // The bootstrap result is unboxed or cast to the requested class, and non-Error
                // failures are rewrapped as BootstrapMethodError.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * The last matching instanceof check decides the error type, with
         * IncompatibleClassChangeError as the fallback.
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
