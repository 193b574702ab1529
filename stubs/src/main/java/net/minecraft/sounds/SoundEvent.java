package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's SoundEvent (host program): a sound id with an optional fixed range. */
public final class SoundEvent {
    private final Identifier location;
    private final float fixedRange;

    private SoundEvent(Identifier location, float fixedRange) {
        this.location = location;
        this.fixedRange = fixedRange;
    }

    public static SoundEvent createVariableRangeEvent(Identifier location) {
        return new SoundEvent(location, -1.0F);
    }

    public static SoundEvent createFixedRangeEvent(Identifier location, float range) {
        return new SoundEvent(location, range);
    }

    public Identifier location() {
        return location;
    }
}
