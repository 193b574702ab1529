package cyou.rimuru.mrityu.Il1lI;

import net.minecraft.client.Minecraft;

/**
 * Whether a boss is shown to the local player. A boss is visible to the player who takes part in its encounter
 * (boss.BossEncounter.do__5: same level, no spectator, within range), the test the damage numbers (I1Il) use for a boss.
 * A boss that is not visible is no target of the client's attack ray (BossTarget), does not block the summoning
 * ring (RingLayer), and its track plays at the least volume (BossSound scales by {@link #do__35}).
 */
public final class BossVisibility {
    private BossVisibility() {
    }

    /**
     * Hide-hand hook: neither part shows a boss state that hides the hand (TimeFreeze's flag is asked beside it), so
     * this one never hides it.
     */
    public static boolean if__4() {
        return false;
    }

    public static boolean isVisible(cyou.rimuru.mrityu.boss.II1l boss) {
        return cyou.rimuru.mrityu.boss.BossEncounter.do__5(boss, Minecraft.getInstance().player);
    }

    /** Whether the boss is hidden from the local player (no target). */
    public static boolean do__34(cyou.rimuru.mrityu.boss.II1l boss) {
        return !isVisible(boss);
    }

    /** How visible the boss is: 1 when shown, 0 when not. */
    public static float do__35(cyou.rimuru.mrityu.boss.II1l boss) {
        return isVisible(boss) ? 1F : 0F;
    }
}
