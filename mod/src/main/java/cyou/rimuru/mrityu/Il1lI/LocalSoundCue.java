package cyou.rimuru.mrityu.Il1lI;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

/** A sound cue played to the local player alone, named by its sound id, at a volume and pitch. */
public final class LocalSoundCue {
    private LocalSoundCue() {
    }

    public static void do_(String sound, float volume, float pitch) {
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(
                SoundEvent.createVariableRangeEvent(Identifier.parse(sound)), pitch, volume));
    }
}
