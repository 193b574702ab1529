package cyou.rimuru.mrityu.Il1lI;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;

/**
 * The third sound of the charge display (ChargeDisplay), beside Il11l's and IllIl's: the display's reset stops it
 * ({@link #do__2}). Neither part shows what starts it, so nothing does and the stop finds none.
 */
public final class ChargeExtraSound {
    private static SoundInstance current;

    private ChargeExtraSound() {
    }

    /** Stops the sound, if one plays. */
    public static void do__2() {
        if (current != null) {
            Minecraft.getInstance().getSoundManager().stop(current);
            current = null;
        }
    }
}
