package cyou.rimuru.mrityu.client.boss;

import net.minecraft.util.Mth;
import net.minecraft.util.Util;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;

/**
 * The key scramble a boss action puts on its target: for a while the four movement keys (forward, left, back,
 * right, in the order of the d-pad HUD) each move the player in another direction, and turning follows a mode.
 * A scramble is revealed on the boss ring until it locks, then holds until it runs out.
 * <p>
 * Directions are 0 forward, 1 left, 2 back, 3 right. The mapping packs, for key {@code i}, its direction in bits
 * {@code 2i..2i+1}; an inverted scramble sends every key the opposite way instead. Modes: 0 turning is left alone,
 * 1 yaw is reversed, 2 pitch is reversed, 3 both are, 4 and up turning is held.
 */
public final class KeyScramble {
    private static boolean started;
    private static long startMillis;
    private static long lockMillis;
    private static long endMillis;
    private static boolean inverted;
    private static int mapping;
    private static int mode;

    private KeyScramble() {
    }

    /** Starts a scramble that locks after {@code lockTicks} and then holds for {@code seconds}. */
    public static void do_(int lockTicks, boolean invert, int keyMapping, int turnMode, double seconds) {
        started = true;
        startMillis = Util.getMillis();
        lockMillis = lockTicks * 50L;
        endMillis = startMillis + lockMillis + Math.round(seconds * 1000.0);
        inverted = invert;
        mapping = keyMapping;
        mode = turnMode;
    }

    /** Ends any scramble. */
    public static void do__2() {
        started = false;
        startMillis = 0L;
        lockMillis = 0L;
        endMillis = 0L;
        inverted = false;
        mapping = 0;
        mode = 0;
    }

    /** True while a scramble holds. */
    public static boolean do__3() {
        return started && Util.getMillis() < endMillis;
    }

    /** The d-pad panel's reveal: eases in over the first 300 ms and out over the last 300 ms. */
    public static float do__4() {
        if (!do__3()) {
            return 0.0F;
        }
        long now = Util.getMillis();
        float t = Mth.clamp(Math.min(now - startMillis, endMillis - now) / 300.0F, 0.0F, 1.0F);
        return t * t * (3.0F - 2.0F * t);
    }

    /** Milliseconds since the scramble started. */
    public static long do__5() {
        return Util.getMillis() - startMillis;
    }

    /** The packed key mapping. */
    public static int do__6() {
        return mapping;
    }

    /** The direction key {@code key} (0 to 3) moves the player in. */
    public static int do__7(int key) {
        return inverted ? (key + 2) & 3 : mapping >> key * 2 & 3;
    }

    /** The keys as the scramble turns them: each held key holds the direction it is mapped to. */
    public static Input do__8(Input input) {
        boolean[] held = {input.forward(), input.left(), input.backward(), input.right()};
        boolean[] moved = new boolean[4];
        for (int key = 0; key < 4; key++) {
            moved[do__7(key)] |= held[key];
        }
        return new Input(moved[0], moved[2], moved[1], moved[3], input.jump(), input.shift(), input.sprint());
    }

    /** The movement of the keys given: x to the left, y forward. */
    public static Vec2 do__9(Input keys) {
        return new Vec2((keys.left() ? 1.0F : 0.0F) - (keys.right() ? 1.0F : 0.0F),
                (keys.forward() ? 1.0F : 0.0F) - (keys.backward() ? 1.0F : 0.0F));
    }

    /** Turn deltas under the scramble's mode. */
    public static float[] do__10(float yaw, float pitch) {
        return switch (mode) {
            case 0 -> new float[] {yaw, pitch};
            case 1 -> new float[] {-yaw, pitch};
            case 2 -> new float[] {yaw, -pitch};
            case 3 -> new float[] {-yaw, -pitch};
            default -> new float[] {0.0F, 0.0F};
        };
    }

    /** Seconds left. */
    public static float if_() {
        return do__3() ? (endMillis - Util.getMillis()) / 1000.0F : 0.0F;
    }

    /** Milliseconds from the start until the scramble locks (0 when none started). */
    public static long if__2() {
        return lockMillis;
    }

    /** True when the scramble inverts every key. */
    public static boolean if__3() {
        return inverted;
    }

    /** The turn mode. */
    public static int if__4() {
        return mode;
    }
}
