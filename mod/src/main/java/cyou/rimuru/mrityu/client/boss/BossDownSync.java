package cyou.rimuru.mrityu.client.boss;

import cyou.rimuru.mrityu.Il1lI.GuardHealthPacket;
import cyou.rimuru.mrityu.boss.BossForce;

/**
 * Client copy of the server's downed-boss state, applied from {@link GuardHealthPacket}. Also sets {@link BossForce#clientDown} and, when the
 * packet carries a kick, forwards it to {@link CustomHudState#do__13}. The UI reads {@link #getCount} and {@link #getFraction}.
 */
public final class BossDownSync {
    private static boolean active;
    private static int count;
    private static int maxCount = 1;

    private BossDownSync() {}

    /** Active flag from the last packet. */
    public static boolean isActive() {
        return active;
    }

    /** Count from the last packet. */
    public static int getCount() {
        return count;
    }

    /** Count divided by the packet's maximum (at least 1), clamped to 0..1. */
    public static float getFraction() {
        return Math.max(0f, Math.min(1f, (float) count / Math.max(1, maxCount)));
    }

    /** Applies a server packet. */
    public static void apply(GuardHealthPacket packet) {
        active = packet.do__3();
        count = packet.do__4();
        maxCount = Math.max(1, packet.if_());
        BossForce.clientDown = active && count <= 0;
        lIll.setActive(active && count <= 0);
        if (packet.for_() > 0) {
            net.minecraft.world.phys.Vec3 pivot = (packet.int_() & 4) != 0
                    ? new net.minecraft.world.phys.Vec3(packet.do__5(), packet.if__2(), packet.for__2())
                    : null;
            CustomHudState.do__13(packet.for_(), (packet.int_() & 2) != 0, true, pivot);
        }
    }

    /** Clears the state so movement is not left revoked. */
    public static void reset() {
        BossForce.clientDown = false;
        lIll.deactivate();
        active = false;
        count = 0;
        maxCount = 1;
    }
}
