package cyou.rimuru.mrityu.Il1lI;

import net.minecraft.client.Minecraft;

/**
 * The loading-screen helper of the arena events (LoadingFlash): event 6 asks for it ({@link #do__7}); the client tick
 * runs it ({@link #do__3}). Neither part shows what it does on the loading screen, so it does nothing.
 */
public final class LoadingScreenHelper {
    private LoadingScreenHelper() {
    }

    /** Client tick. */
    public static void do__3(Minecraft minecraft) {
    }

    /** Event 6: asks for the helper. */
    public static void do__7() {
    }
}
