package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's SoundManager (host program): knows no sound assets and plays nothing audible. */
public class SoundManager {
    public Object getSoundEvent(Identifier location) {
        return null;
    }

    public void play(SoundInstance sound) {
    }

    public void stop(SoundInstance sound) {
    }
}
