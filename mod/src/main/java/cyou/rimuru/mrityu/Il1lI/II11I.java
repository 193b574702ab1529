package cyou.rimuru.mrityu.Il1lI;

import net.minecraft.client.Minecraft;

/**
 * The loading-screen helper of the arena events (II1l1): event 6 asks for it ({@link #do__7}); the client tick
 * runs it ({@link #do__3}). Neither part shows what it does on the loading screen, so a request is kept until the
 * next tick with a level, which takes it.
 */
public final class II11I {
    private static boolean requested;

    private II11I() {
    }

    /** Client tick: takes a pending request once a level is loaded. */
    public static void do__3(Minecraft minecraft) {
        if (requested && minecraft.level != null) {
            requested = false;
        }
    }

    /** Event 6: asks for the helper. */
    public static void do__7() {
        requested = true;
    }
}
