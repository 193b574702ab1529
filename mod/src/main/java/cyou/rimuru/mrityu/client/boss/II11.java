package cyou.rimuru.mrityu.client.boss;

import net.minecraft.client.Minecraft;

/**
 * The local player's share of a time turn (BossActionEffect, skills try_ and char_): started for the players the
 * turn takes, with its length and step in seconds and a strength, and run down tick by tick. Neither part holds a
 * reader of its state beyond this class, so it only keeps it.
 */
public final class II11 {
    private static int ticksLeft;
    private static double stepSeconds;
    private static double strength;

    private II11() {
    }

    public static void do__2() {
        ticksLeft = 0;
        stepSeconds = 0.0;
        strength = 0.0;
    }

    /** One client tick. */
    public static void do__3(Minecraft minecraft) {
        if (minecraft.level == null) {
            do__2();
        } else if (ticksLeft > 0 && --ticksLeft == 0) {
            do__2();
        }
    }

    /** Starts a turn of {@code seconds}, in steps of {@code step} seconds, at {@code amount}. */
    public static void do__4(double seconds, double step, double amount) {
        ticksLeft = (int) Math.ceil(seconds * 20.0);
        stepSeconds = step;
        strength = amount;
    }
}
