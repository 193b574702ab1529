package cyou.rimuru.mrityu.Il1lI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.phys.Vec3;

/**
 * Frame clock and light levels of the post passes. The pass queue starts each frame ({@link #do_}); effects raise
 * the frame's exposure ({@link #do__4}) and place lights ({@link #do__5}); each animation kind (boss.attack.AttackVisualTiming's
 * kinds) has a clock, in seconds of real time, that a caller may restart ({@link #do__3}); LightShafts reads the
 * exposure and the light colour. No light colour is shown in either part: the colour is the grey of the strongest
 * light of the frame.
 */
public final class PassFrameState {
    private static final Map<cyou.rimuru.mrityu.boss.attack.AttackVisualTiming.III1_2, Float> CLOCKS = new HashMap<>();
    private static final List<Light> LIGHTS = new ArrayList<>();
    private static long frame;
    private static long lastNanos = -1L;
    private static float exposure;
    private static float light;

    private PassFrameState() {
    }

    /** Starts a frame: the clocks move by the real time since the last frame; exposure and lights start over. */
    public static void do_() {
        frame++;
        long now = System.nanoTime();
        float seconds = lastNanos < 0L ? 0F : (now - lastNanos) / 1.0E9F;
        lastNanos = now;
        CLOCKS.replaceAll((kind, time) -> time + seconds);
        exposure = 0F;
        light = 0F;
        LIGHTS.clear();
    }

    /** The frame number. */
    public static long do__2() {
        return frame;
    }

    /** The kind's clock; restarted to 0 when {@code restart}. */
    public static float do__3(cyou.rimuru.mrityu.boss.attack.AttackVisualTiming.III1_2 kind, boolean restart) {
        if (restart || !CLOCKS.containsKey(kind)) {
            CLOCKS.put(kind, 0F);
        }
        return CLOCKS.get(kind);
    }

    /** Raises the frame's exposure to at least {@code level * weight}. */
    public static void do__4(cyou.rimuru.mrityu.boss.attack.AttackVisualTiming.III1_2 kind, float level, float weight) {
        exposure = Math.max(exposure, level * weight);
    }

    /** A light of the kind, from the entity, at a point, of a strength, for this frame. */
    public static void do__5(cyou.rimuru.mrityu.boss.attack.AttackVisualTiming.III1_2 kind, int source, Vec3 at, float strength) {
        LIGHTS.add(new Light(kind, source, at, strength));
        light = Math.max(light, strength);
    }

    /** The frame's exposure. */
    public static float do__6() {
        return exposure;
    }

    /** The frame's light colour: red, green, blue. */
    public static float if_() {
        return light;
    }

    public static float for_() {
        return light;
    }

    public static float int_() {
        return light;
    }

    record Light(cyou.rimuru.mrityu.boss.attack.AttackVisualTiming.III1_2 kind, int source, Vec3 at, float strength) {
    }
}
