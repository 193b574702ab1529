package cyou.rimuru.mrityu.Il1lI;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Light sampling at a point: what kind of light/surface is there (LightKind). Only the default kind is shown in either
 * part, so every point samples as it.
 */
public final class LightSample {
    private final LightKind kind;

    private LightSample(LightKind kind) {
        this.kind = kind;
    }

    /** Samples the point. */
    public static LightSample do_(Level level, Vec3 at) {
        return new LightSample(LightKind.do_);
    }

    /** The kind found. */
    public LightKind do__3() {
        return kind;
    }
}
