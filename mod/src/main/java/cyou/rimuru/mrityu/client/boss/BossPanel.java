package cyou.rimuru.mrityu.client.boss;

import cyou.rimuru.mrityu.Il1lI.BossPanelPacket;

import net.minecraft.util.Util;

/**
 * The boss panel the server opens and closes with {@link BossPanelPacket}: each packet toggles it, and its visibility eases
 * over {@link #EASE_MILLIS}. The packet names no boss, so the panel stands for every boss alike.
 */
public final class BossPanel {
    private static final long EASE_MILLIS = 250L;
    private static boolean open;
    private static long changedAt = CustomHudState.NEVER;

    private BossPanel() {
    }

    /** Opens the panel if it is closed, closes it if open. */
    public static void do_(BossPanelPacket toggle) {
        long now = Util.getMillis();
        float shown = visibility(now);
        open = !open;
        // continue the ease from where it stands
        changedAt = now - Math.round((open ? shown : 1.0F - shown) * EASE_MILLIS);
    }

    /** How far the panel is open for the boss, 0 to 1. */
    public static float do__5(int bossId, float partialTick) {
        return visibility(Util.getMillis());
    }

    private static float visibility(long now) {
        float t = Math.min(1.0F, Math.max(0.0F, (now - changedAt) / (float) EASE_MILLIS));
        float eased = t * t * (3.0F - 2.0F * t);
        return open ? eased : 1.0F - eased;
    }
}
