package net.minecraft.client.sounds;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's SoundManager (host program): knows no sound assets and plays nothing audible. */
public class SoundManager {
    private final Set<SoundInstance> playing = new HashSet<>();

    public Object getSoundEvent(Identifier location) {
        return null;
    }

    public void play(SoundInstance sound) {
        playing.add(sound);
    }

    public void stop(SoundInstance sound) {
        playing.remove(sound);
    }
}
