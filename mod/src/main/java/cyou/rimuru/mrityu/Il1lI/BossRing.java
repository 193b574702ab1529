/*
 * Draws an animated ring of four labelled icons near the right edge of the screen, driven by a
 * millisecond animation time and a lock time that starts the exit. renderRing gets its centre and
 * base radius from computeAnchor and its arc fill from computeProgress. It then places each icon
 * by easing from the icon's own sector angle toward a target angle. The timing offsets and the
 * four labels come from lazily resolved constants, each cached once in the shared Linkage cell
 * array, so later reads return the same value or rethrow the same LinkageError.
 */
package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.client.text.HudType;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public final class BossRing {
    /**
     * Both are resolved while the class initialises, so a LinkageError from the lookup surfaces
     * during class initialisation instead of at first use.
     */
    public static final long START_TICK = longConstant0();
    public static final long END_TICK = longConstant1();

    private BossRing() {
    }

    /**
     * Radius is 8.5% of the shorter side, and the centre sits 2.3 radii in from the right edge at
     * 58% of the height. For example, 1920x1080 gives radius 91.8, x = 1920 - 211.14 = 1708.86 and
     * y = 626.4, returned as {x, y, radius}.
     */
    public static float[] computeAnchor(int width, int height) {
        float radius = Math.min(width, height) * 0.085F;
        return new float[]{width - radius * 2.3F, height * 0.58F, radius};
    }

    /**
     * Entry ramps 0 to 1 over 420 ms after the first offset, and removal ramps over 420 ms
     * starting at locked minus two offsets. With specialSet, stepped uses two steps, so the result
     * climbs toward 2 and the removal term is halved so it still returns to 0. Because of bounce,
     * the value briefly passes its resting level. Example without specialSet: entered 0.4 gives
     * bounce(0.4) = 0.53.
     */
    public static float computeProgress(long animTimeMs, long locked, boolean specialSet) {
        float entered = clamp01((animTimeMs - stretchConstant0()) / 420F);
        float removed = clamp01((animTimeMs - (locked - stretchConstant1() - stretchConstant2())) / 420F);
        return (specialSet ? stepped(entered, 2) : stepped(entered, 1))
                * (1F - stepped(removed, specialSet ? 2 : 1) / (specialSet ? 2F : 1F));
    }

    public static void renderRing(GuiGraphicsExtractor graphics, long animTimeMs, long locked, boolean specialSet,
                                  int equipped, int width, int height) {
        float[] anchor = computeAnchor(width, height);
        // Alpha eases in over the first 160 ms and fades linearly over the 300 ms after locked. At
        // animTimeMs 0 or below, or 300 ms past locked, it is 0, and the early return skips all
        // drawing.
        float alpha = easeOutCubic(animTimeMs / 160F)
                * (1F - clamp01((animTimeMs - locked) / 300F));
        if (alpha <= 0.01F) {
            return;
        }
        // Scaling by pi/2 makes a full progress of 1 a quarter turn, or a half turn at 2 with
        // specialSet. Dividing by 2pi in the call passes this as a fraction of a circle: 0.25 or
        // 0.5.
        float progress = computeProgress(animTimeMs, locked, specialSet) * 1.5707964F;
        float centerX = Math.round(anchor[0]);
        float centerY = Math.round(anchor[1]);
        // Radius grows from 60% to 100% of the anchor radius as alpha rises. For example, 91.8 at
        // alpha 0.5 gives 91.8 * 0.8 = 73.44, rounded to 73.
        float radius = Math.round(anchor[2] * (0.6F + 0.4F * alpha));
        cyou.rimuru.mrityu.client.boss.Illl.drawDot(graphics, centerX, centerY, radius, progress / 6.2831855F, 0F, 5, 0, alpha);
        String[] labels = {stringConstant5(), stringConstant6(), stringConstant7(), stringConstant8()};
        // Uses the same 420 ms in and out shape as computeProgress but with its own offsets, so
        // icons travel to their target angles and return before the ring fades.
        float swap = clamp01((animTimeMs - stretchConstant3()) / 420F)
                * (1F - clamp01((animTimeMs - (locked - stretchConstant4() - stretchConstant5())) / 420F));
        // Icons are 48% of the radius with a 10 px floor. A radius of 73 gives 35.
        int iconSize = Math.max(10, Math.round(radius * 0.48F));
        for (int i = 0; i < 4; i++) {
            // Two bits per sector select the equipped power
            int powerId = (equipped >> i * 2) & 0x3;
            // Example: equipped 0xE4 gives power ids 0, 1, 2, 3 for sectors 0 to 3, so every
            // icon's target equals its own sector and it does not move.
            float oldAngle = sectorAngle(i);
            // With specialSet, every icon heads half a turn round to the opposite side. Otherwise
            // it heads to the sector angle of its power id.
            float targetAngle = specialSet ? oldAngle + 3.1415927F : sectorAngle(powerId);
            // wrapAngle takes the signed difference into [-pi, pi), so the icon turns the short
            // way. From sector 0 (-pi/2) to sector 1 (pi), the raw difference 3pi/2 wraps to
            // -pi/2.
            float angle = oldAngle + wrapAngle(targetAngle - oldAngle) * easeOutCubic(swap);
            // The icon centre lies 2 px outside the arc radius, and subtracting half the icon size
            // turns that centre point into the top-left corner.
            float iconX = Math.round(centerX + (float) Math.cos(angle) * (radius + 2F) - iconSize * 0.5F);
            float iconY = Math.round(centerY + (float) Math.sin(angle) * (radius + 2F) - iconSize * 0.5F);
            cyou.rimuru.mrityu.client.boss.Illl.drawSoftRect(graphics, iconX, iconY, iconSize, iconSize, 0, 0, 0F, 1F, 0.95F * alpha);
            cyou.rimuru.mrityu.client.boss.Illl.drawOutline(graphics, iconX - 1F, iconY - 1F, iconSize + 2F, iconSize + 2F,
                    0xF2F5F9, 0x474E5B, alpha);
            // Each label follows its loop index i and is drawn on that icon's current position.
            // Only the first label gets the gold colour.
            cyou.rimuru.mrityu.client.boss.Illl.drawText(graphics, HudType.Face.MONO, labels[i], iconX + iconSize * 0.5F,
                    iconY + Math.round(iconSize * 0.5F) + 2F, 0.5F, 0.7F, 0F, i == 0 ? 0xF0C860 : 0xFFFAF0, alpha);
        }
    }

    /**
     * GUI y grows downward, so -pi/2 is the top, pi is left, pi/2 is the bottom and 0 is right.
     * Sector 3 and any other value fall to the right.
     */
    private static float sectorAngle(int sector) {
        return switch (sector) {
            case 0 -> -1.5707964F;
            case 1 -> 3.1415927F;
            case 2 -> 1.5707964F;
            default -> 0F;
        };
    }

    private static float clamp01(float value) {
        return Math.max(0F, Math.min(1F, value));
    }

    /**
     * Example: 0.5 gives 1 - 0.125 = 0.875. Inputs are clamped first, so results stay in [0, 1].
     */
    private static float easeOutCubic(float value) {
        value = clamp01(value);
        return 1F - (1F - value) * (1F - value) * (1F - value);
    }

    /**
     * Splits [0, 1] into count equal steps and adds a bounce within the current step. Capping
     * index at count - 1 makes an input of 1 return exactly count. For example, count 2 and value
     * 0.7 give scaled 1.4, index 1 and 1 + bounce(0.4) = 1.53.
     */
    private static float stepped(float value, int count) {
        float scaled = clamp01(value) * count;
        int index = Math.min(count - 1, (int) Math.floor(scaled));
        return index + bounce(Math.min(1F, scaled - index));
    }

    /**
     * Rises linearly to 1.06 at 0.8, then eases back down to exactly 1.0 at 1. For example, 0.9
     * gives 1.06 - 0.06 * 0.875 = 1.0075.
     */
    private static float bounce(float value) {
        if (value < 0.8F) {
            return value / 0.8F * 1.06F;
        }
        return 1.06F - 0.06F * easeOutCubic((value - 0.8F) / 0.2F);
    }

    /**
     * Java's % keeps the dividend's sign, so negative remainders get 2pi added before the shift
     * back by pi. Example: -3pi/2 becomes -pi/2, then 3pi/2, then returns pi/2.
     */
    private static float wrapAngle(float angle) {
        angle = (float) ((angle + Math.PI) % (Math.PI * 2));
        if (angle < 0F) {
            angle += 6.2831855F;
        }
        return angle - 3.1415927F;
    }

    // Decodes an obfuscated constant; looked up by name through bootstrapHandle()
    private static Object J(MethodHandles.Lookup lookup, String name, Class type, String data) {
        // The seed mixes the lookup class name and requested name. Each char is XORed with the
        // high 16 bits of a linear congruential sequence advanced once per char, so equal inputs
        // always give equal output.
        int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x4ac409af;
        char[] chars = data.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            seed = seed * 1103515245 + 12345;
            chars[index] ^= seed >>> 16;
        }
        // A long is assembled from the first four chars as 16-bit pieces and an int from the first
        // two. Any other type yields the whole interned string.
        if (type == long.class) {
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
        }
        if (type == int.class) {
            return chars[0] << 16 | chars[1];
        }
        return new String(chars).intern();
    }

    /**
     * Cell 0 caches this value. On the first call the constant is resolved through
     * bootstrapHandle, and either the value or the LinkageError is stored, so a failure is
     * rethrown on every later call instead of retried. Each accessor below follows this pattern
     * with its own cell.
     */
    private static long longConstant0() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Cell 1 holds the handle shared by every accessor. ReflectiveOperationException is converted
     * by failure into a LinkageError so it can be cached and rethrown by get.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(BossRing.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The parameter list (Lookup, String, Class, String) returning Object matches the decoder
     * method J.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Cell 2.
     */
    private static long longConstant1() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Cell 3. Used as the entry delay in computeProgress.
     */
    private static long stretchConstant0() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Cell 4. Together with cell 5, it sets how long before locked the arc starts emptying.
     */
    private static long stretchConstant1() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long stretchConstant2() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Cells 6 to 9 hold the four ring labels in sector order.
     */
    private static String stringConstant5() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant6() {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant7() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant8() {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 10. Used as the delay before icons start swapping.
     */
    private static long stretchConstant3() {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Cells 11 and 12 together set how long before locked the icons start returning.
     */
    private static long stretchConstant4() {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long stretchConstant5() {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Holds either a resolved value or the error from resolving it, never both being used: get
     * checks the error first.
     */
    private static final class Linkage {
        /**
         * One slot per accessor, indices 0 to 12. A new accessor needs the size raised.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(13);

        final Object value;

        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty cell and the cell is reread, so threads racing on
         * first resolution all get whichever result was stored first.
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
         * Requires a CallSite whose target type equals args[2]. Errors pass through unchanged, and
         * any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite site)) {
                    throw new ClassCastException();
                }
                if (!site.getTarget().type().equals(args[2])) {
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
         * The bootstrap must take a Lookup first. Passing its result through identity of args[2]
         * casts or unboxes it to the requested type. Non-Error throwables become
         * BootstrapMethodError, a LinkageError, which is what the accessors catch.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * An existing LinkageError cause is returned as is. Otherwise the exception type picks the
         * error: access, method and field failures map to their Error twins, and anything else
         * maps to IncompatibleClassChangeError, with the cause kept.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError cause) {
                return cause;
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

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
