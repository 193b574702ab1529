package cyou.rimuru.rimulib.client.cinematic;

import cyou.rimuru.rimulib.client.text.HudType;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Replacement for rimulib's cutscene director: keeps the cutscene that is playing (how long it runs, whether it hides
 * the HUD, the field of view it sets), advances it every client tick once {@link #load} has run, and draws its
 * letterbox bars over the HUD. Scenes are the library's own; nothing in this build starts one, so none plays.
 */
public final class CutsceneDirector {
    private static boolean loaded;
    private static Scene scene;
    private static int age;

    private CutsceneDirector() {
    }

    /** A cutscene: its length in ticks, whether it hides the HUD, and its field of view (NaN keeps the player's). */
    public record Scene(String id, int ticks, boolean hidesHud, float fov) {
    }

    /** Starts ticking cutscenes; the first call registers the tick. */
    public static void load() {
        if (!loaded) {
            loaded = true;
            ClientTickEvents.END_CLIENT_TICK.register(client -> tick());
        }
    }

    public static void stop() {
        scene = null;
        age = 0;
    }

    static void tick() {
        if (scene != null && ++age >= scene.ticks()) {
            stop();
        }
    }

    public static boolean active() {
        return scene != null;
    }

    public static boolean hideHud() {
        return scene != null && scene.hidesHud();
    }

    /** The field of view to use: the scene's while one sets it, else the one given. */
    public static float fov(float fov) {
        return scene != null && !Float.isNaN(scene.fov()) ? scene.fov() : fov;
    }

    /** Letterbox bars, eased in over the scene's first ten ticks. */
    public static void renderHud(GuiGraphicsExtractor graphics, float partialTick) {
        if (scene == null) {
            return;
        }
        float bar = graphics.guiHeight() * 0.1F * Math.min(1.0F, (age + partialTick) / 10.0F);
        HudType.box(graphics, 0.0F, 0.0F, graphics.guiWidth(), bar, 0xFF000000);
        HudType.box(graphics, 0.0F, graphics.guiHeight() - bar, graphics.guiWidth(), bar, 0xFF000000);
    }
}
