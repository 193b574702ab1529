package cyou.rimuru.mrityu.Il1lI;

import net.minecraft.client.Minecraft;

/**
 * The boss HUD's value (BossSyncPackets.renderBossHud): the share of health the boss nearest the local player has
 * left, its shield (what hits take away, II1l.tryHit) over its health (the full amount, II1l.configure), 0..1.
 * NaN when there is no player or no boss of the client's level, which hides the HUD. The value is the synced one
 * of the last tick; the partial tick does not change it.
 */
public final class BossHudHealth {
    private BossHudHealth() {
    }

    public static float do__19(float partialTick) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.level == null) {
            return Float.NaN;
        }
        cyou.rimuru.mrityu.boss.II1l nearest = null;
        double best = Double.MAX_VALUE;
        for (cyou.rimuru.mrityu.boss.II1l boss : ClientBossList.getBosses(minecraft)) {
            double distance = cyou.rimuru.mrityu.boss.BossEncounter.do__2(boss, minecraft.player);
            if (distance < best) {
                best = distance;
                nearest = boss;
            }
        }
        if (nearest == null) {
            return Float.NaN;
        }
        return Math.max(0F, Math.min(1F, nearest.getShield() / nearest.getMaxHealth()));
    }
}
