package net.minecraft.client.resources.sounds;

import net.minecraft.util.RandomSource;

/** Stand-in for Minecraft's SoundInstance (host program): a sound being played by the client. */
public interface SoundInstance {
    static RandomSource createUnseededRandom() {
        return RandomSource.create();
    }

    enum Attenuation {
        NONE,
        LINEAR
    }
}
