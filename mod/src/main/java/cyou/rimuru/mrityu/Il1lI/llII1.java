package cyou.rimuru.mrityu.Il1lI;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * The last layer of 001's HUD (client.mixin.GuiHudMixin), drawn after everything else. Neither part holds anything
 * drawn there (002's last layer is client.boss.IlI1's overlay, which GuiHudMixin draws just before), so it draws
 * nothing.
 */
public final class llII1 {
    private llII1() {
    }

    public static void do__2(GuiGraphicsExtractor graphics, DeltaTracker delta) {
    }
}
