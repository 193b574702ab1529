package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's SoundEvent (host program): a sound id, with a fixed range or one that varies. */
public final class SoundEvent {
    private SoundEvent() {
    }

    public static SoundEvent createVariableRangeEvent(Identifier location) {
        return new SoundEvent();
    }

    public static SoundEvent createFixedRangeEvent(Identifier location, float range) {
        return new SoundEvent();
    }
}
