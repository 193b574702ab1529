package cyou.rimuru.mrityu.client.boss;

import cyou.rimuru.mrityu.Il1lI.TimeHoldPacket;

import net.minecraft.client.Minecraft;

/**
 * The second time hold (besides TimeFreeze): the server announces it by packet (TimeHoldPacket, no data) and then holds the
 * level's tick rate. While it is announced, ClientLevelClockMixin keeps the client clock running through the ticks
 * the level does not run. It ends when the level, having stopped, runs normally again.
 */
public final class TimeHold {
    private static boolean held;
    private static boolean seenStopped;

    private TimeHold() {
    }

    /** The server announced a hold. */
    public static void do_(TimeHoldPacket packet) {
        held = true;
        seenStopped = false;
    }

    /** One client tick. */
    public static void do__3(Minecraft minecraft) {
        if (minecraft.level == null) {
            do__5();
            return;
        }
        if (!held) {
            return;
        }
        if (!minecraft.level.tickRateManager().runsNormally()) {
            seenStopped = true;
        } else if (seenStopped) {
            held = false;
            seenStopped = false;
        }
    }

    public static void do__5() {
        held = false;
        seenStopped = false;
    }

    /** Whether a hold is on. */
    public static boolean do__8() {
        return held;
    }
}
