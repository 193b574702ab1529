package cyou.rimuru.rimulib.bulwark;

import net.minecraft.world.phys.Vec3;

/**
 * Replacement for rimulib's Threat: an announced danger, as a plain value of what its caller reads back
 * (where it lands, and the ticks of lead before it lands, -1 for none).
 */
public final class Threat {
    private final Vec3 at;
    private final int lead;

    private Threat(Vec3 at, int lead) {
        this.at = at;
        this.lead = lead;
    }

    public static Threat at(String id, Kind kind, Vec3 at, double strength, int lead, int radius, int duration) {
        return new Threat(at, lead);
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
