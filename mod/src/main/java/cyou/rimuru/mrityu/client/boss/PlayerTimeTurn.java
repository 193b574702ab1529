package cyou.rimuru.mrityu.client.boss;

import net.minecraft.client.Minecraft;

/**
 * The local player's share of a time turn (BossActionEffect, skills try_ and char_): started for the players the
 * turn takes, with its length and step in seconds and a strength, reset on leaving a world and ticked by the client.
 * Neither part holds a reader of it nor shows what it does to the player, so it does nothing.
 */
public final class PlayerTimeTurn {
    private PlayerTimeTurn() {
    }

    public static void do__2() {
    }

    /** One client tick. */
    public static void do__3(Minecraft minecraft) {
    }

    /** Starts a turn of {@code seconds}, in steps of {@code step} seconds, at {@code amount}. */
    public static void do__4(double seconds, double step, double amount) {
    }
}
