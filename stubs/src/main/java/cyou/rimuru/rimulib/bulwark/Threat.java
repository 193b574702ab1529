package cyou.rimuru.rimulib.bulwark;

import net.minecraft.world.phys.Vec3;

/**
 * Replacement for rimulib's Threat: an announced danger (its id, its kind, where it lands, its
 * strength, and the ticks of lead before it lands, -1 for none), as a plain value.
 */
public final class Threat {
    private final String id;
    private final Kind kind;
    private final Vec3 at;
    private final double strength;
    private final int lead;
    private final int radius;
    private final int duration;

    private Threat(String id, Kind kind, Vec3 at, double strength, int lead, int radius, int duration) {
        this.id = id;
        this.kind = kind;
        this.at = at;
        this.strength = strength;
        this.lead = lead;
        this.radius = radius;
        this.duration = duration;
    }

    public static Threat at(String id, Kind kind, Vec3 at, double strength, int lead, int radius, int duration) {
        return new Threat(id, kind, at, strength, lead, radius, duration);
    }

    public Vec3 at() {
        return at;
    }

    public int lead() {
        return lead;
    }

    /** Kinds of danger. */
    public enum Kind {
        BLAST
    }
}
