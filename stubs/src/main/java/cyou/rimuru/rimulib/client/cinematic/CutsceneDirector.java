package cyou.rimuru.rimulib.client.cinematic;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Replacement for rimulib's cutscene director. Cutscenes are the library's own content and nothing in this
 * build starts one, so none ever plays: the director has nothing to load, nothing hides the HUD, the field of
 * view is the player's, and there are no letterbox bars to draw.
 */
public final class CutsceneDirector {
    private CutsceneDirector() {
    }

    public static void load() {
    }

    public static boolean active() {
        return false;
    }

    public static boolean hideHud() {
        return false;
    }

    public static float fov(float fov) {
        return fov;
    }

    public static void renderHud(GuiGraphicsExtractor graphics, float partialTick) {
    }
}
