package cyou.rimuru.mrityu.client.boss;

import cyou.rimuru.mrityu.Il1lI.I1lII;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;
import net.minecraft.world.phys.Vec3;

/**
 * Central state of the custom HUD (drawn by {@link Illl}): whether it is shown and since when, how many hotbar slots
 * it offers, the title and subtitle banners, the hit numbers popping over the health bar, the held-item name, and
 * the time-turn countdown with its compass, during which the player's input is held.
 * <p>
 * The HUD is shown while the server says so ({@link I1lII}) or a boss action asks for it ({@link #do__5(boolean)}).
 * No part sends {@link I1lII}; this class reads it as a state: {@code first} non-zero shows the HUD, {@code second}
 * is the slot count, and a change of {@code third} or {@code fourth} (to non-zero) shows the title or the subtitle.
 * Times are {@link Util#getMillis()} values; {@link #NEVER} is long before any of them.
 */
public final class CustomHudState {
    static final long NEVER = Long.MIN_VALUE / 4;
    private static final int MAX_POPUPS = 8;

    /** True while the custom HUD is shown. */
    public static boolean do__5;
    /** When the HUD was last shown. */
    public static long for__3 = NEVER;
    /** When the last hit landed (the health bar flashes after a heavy one). */
    public static long int_ = NEVER;
    /** When the held item last changed. */
    public static long try_ = NEVER;
    /** When the title was last shown. */
    public static long new_ = NEVER;
    /** When the subtitle was last shown. */
    public static long if__2 = NEVER;
    /** Hit numbers, oldest first. */
    public static final Deque<IIII> if__3 = new ArrayDeque<>();

    private static boolean serverShown;
    private static boolean actionShown;
    private static int slots = 4;
    private static int titleSerial;
    private static int subtitleSerial;
    private static int lastSelected = -1;

    private static long turnStart = NEVER;
    private static long turnEnd = NEVER;
    private static long holdEnd = NEVER;
    private static boolean turnAffects;
    private static boolean turnReadout;

    private CustomHudState() {
    }

    /** A hit number: the amount, when it landed, whether it was heavy, whether it is shown as a whole number. */
    public record IIII(float do_, long do__2, boolean do__3, boolean if_) {
    }

    /** Applies the server's HUD state. */
    public static void do_(I1lII state) {
        long now = Util.getMillis();
        serverShown = state.first() != 0;
        slots = Mth.clamp(state.second(), 0, 4);
        if (state.third() != titleSerial) {
            titleSerial = state.third();
            if (titleSerial != 0) {
                new_ = now;
            }
        }
        if (state.fourth() != subtitleSerial) {
            subtitleSerial = state.fourth();
            if (subtitleSerial != 0) {
                if__2 = now;
            }
        }
        updateShown(now);
    }

    /** Start-up: the state of a client that has joined nothing. */
    public static void do__2() {
        if_();
    }

    /** Clears the state on leaving a world. */
    public static void if_() {
        serverShown = false;
        actionShown = false;
        do__5 = false;
        for__3 = int_ = try_ = new_ = if__2 = NEVER;
        if__3.clear();
        slots = 4;
        titleSerial = 0;
        subtitleSerial = 0;
        lastSelected = -1;
        turnStart = turnEnd = holdEnd = NEVER;
        turnAffects = false;
        turnReadout = false;
    }

    /** True while the player's input (moving and turning) is held: during the steps of a time turn that affects it. */
    public static boolean if__2() {
        long now = Util.getMillis();
        return turnAffects && now >= turnStart && now < holdEnd;
    }

    /** Client tick: notes a change of the held slot. */
    public static void do__12(Minecraft minecraft) {
        if (minecraft.player == null) {
            lastSelected = -1;
            return;
        }
        int selected = minecraft.player.getInventory().getSelectedSlot();
        if (lastSelected >= 0 && selected != lastSelected) {
            try_ = Util.getMillis();
        }
        lastSelected = selected;
    }

    /** True while the custom HUD replaces the vanilla one. */
    public static boolean for_() {
        return do__5;
    }

    /** A time turn with a readout for a player it {@code affects}; see {@link #do__4}. */
    public static void do__3(double seconds, int delayTicks, int stepTicks, boolean affects) {
        do__4(seconds, delayTicks, stepTicks, affects, affects);
    }

    /**
     * A time turn: after {@code delayTicks} the compass counts down {@code seconds}; a player it {@code affects} has
     * its input held for the first {@code stepTicks}; {@code readout} shows the countdown's numbers.
     */
    public static void do__4(double seconds, int delayTicks, int stepTicks, boolean affects, boolean readout) {
        turnStart = Util.getMillis() + delayTicks * 50L;
        turnEnd = turnStart + Math.round(seconds * 1000.0);
        holdEnd = turnStart + stepTicks * 50L;
        turnAffects = affects;
        turnReadout = readout;
    }

    /** A boss action shows the HUD (true) or lets it go (false). */
    public static void do__5(boolean shown) {
        actionShown = shown;
        updateShown(Util.getMillis());
    }

    /** True when the countdown's numbers are hidden. */
    public static boolean do__6() {
        return !turnReadout;
    }

    /** Seconds since the time turn started while it runs, since it ended after, or -1 before any. */
    public static float do__7() {
        long now = Util.getMillis();
        if (now >= turnStart && now < turnEnd) {
            return (now - turnStart) / 1000.0F;
        }
        return turnEnd != NEVER && now >= turnEnd ? (now - turnEnd) / 1000.0F : -1.0F;
    }

    /** Seconds the time turn has left while it runs, else -1. */
    public static float if__3() {
        long now = Util.getMillis();
        return now >= turnStart && now < turnEnd ? (turnEnd - now) / 1000.0F : -1.0F;
    }

    /** Hotbar slots the HUD offers. */
    public static int do__10() {
        return slots;
    }

    /** A hit taken: pops its amount over the health bar. */
    public static void do__13(int amount, boolean heavy, boolean whole, Vec3 source) {
        long now = Util.getMillis();
        if__3.addLast(new IIII(amount, now, heavy, whole));
        while (if__3.size() > MAX_POPUPS) {
            if__3.removeFirst();
        }
        int_ = now;
    }

    private static void updateShown(long now) {
        boolean shown = serverShown || actionShown;
        if (shown && !do__5) {
            for__3 = now;
        }
        do__5 = shown;
    }
}
