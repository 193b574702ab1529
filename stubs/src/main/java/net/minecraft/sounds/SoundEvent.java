package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's SoundEvent (host program): a sound id, with a fixed range or one that varies. */
public final class SoundEvent {
    private final Identifier location;
    private final Float fixedRange;

    private SoundEvent(Identifier location, Float fixedRange) {
        this.location = location;
        this.fixedRange = fixedRange;
    }

    public Identifier location() {
        return location;
    }

    public static SoundEvent createVariableRangeEvent(Identifier location) {
        return new SoundEvent(location, null);
    }

    public static SoundEvent createFixedRangeEvent(Identifier location, float range) {
        return new SoundEvent(location, range);
    }

    /** How far the sound carries: its fixed range, else 16 blocks, more for volumes above 1. */
    public float getRange(float volume) {
        return fixedRange != null ? fixedRange : volume > 1.0F ? 16.0F * volume : 16.0F;
    }
}
