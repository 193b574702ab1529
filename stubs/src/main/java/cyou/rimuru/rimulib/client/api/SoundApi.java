package cyou.rimuru.rimulib.client.api;

import net.minecraft.client.resources.sounds.SoundInstance;

/**
 * Replacement for rimulib's sound helpers: {@link #effects} marks a sound as one of the screen effects' sounds; the
 * stand-in host has one mixer, so the sound is played as it is.
 */
public final class SoundApi {
    private SoundApi() {
    }

    public static SoundInstance effects(SoundInstance sound) {
        return sound;
    }
}
