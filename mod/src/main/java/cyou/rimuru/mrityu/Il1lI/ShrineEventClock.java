package cyou.rimuru.mrityu.Il1lI;

import net.minecraft.world.phys.Vec3;

/**
 * The shrine event's clock as the server sees it, with the event's anchor and its light levels: readers take the
 * server's time when synced (RingLayer, IllI1), the lighting switch (LightShafts) and the shrine light's strength and
 * scale (Illll). Neither part shows a packet or call that syncs it, so it is never synced: the time is NaN, there
 * is no anchor, the lighting is off and the levels are 0.
 */
public final class ShrineEventClock {
    private ShrineEventClock() {
    }

    /** Whether the clock is synced (lighting on). */
    public static boolean do__4() {
        return isSynced();
    }

    public static boolean isSynced() {
        return false;
    }

    /** The event's time at the partial tick, NaN when not synced. */
    public static float do__5(float partialTick) {
        return syncedTime(partialTick);
    }

    public static float syncedTime(float partialTick) {
        return Float.NaN;
    }

    /** The event's anchor, or null. */
    public static Vec3 do__6() {
        return null;
    }

    /** The shrine light's scale at the partial tick. */
    public static float for__2(float partialTick) {
        return 0F;
    }

    /** The shrine light's strength at the partial tick. */
    public static float if__3(float partialTick) {
        return 0F;
    }
}
