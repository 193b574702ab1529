package cyou.rimuru.mrityu.boss.attack;

import net.minecraft.world.phys.Vec3;

/**
 * The frame a cast is aimed in: the caster's position when the cast began, the yaw it faced (degrees,
 * Minecraft's convention: 0 faces +Z), the scale of frame-relative offsets and the ground height under the
 * caster. Shapes measure bearings against it ({@link HitShape#do__16}); the client rebuilds it from the synced
 * centre, yaw and height (AttackEffect).
 */
public final class CastFrame {
    private final Vec3 origin;
    private final float yaw;
    private final double scale;
    private final double groundY;

    public CastFrame(Vec3 origin, float yaw, double scale, double groundY) {
        this.origin = origin;
        this.yaw = yaw;
        this.scale = scale;
        this.groundY = groundY;
    }

    /** The caster's position at the start of the cast. */
    public Vec3 for__2() {
        return origin;
    }

    /** The horizontal unit vector the caster faced. */
    public Vec3 if__2() {
        double rad = Math.toRadians(yaw);
        return new Vec3(-Math.sin(rad), 0.0, Math.cos(rad));
    }

    /** The ground height under the caster. */
    public double if__3() {
        return groundY;
    }

    float yaw() {
        return yaw;
    }

    /** A frame-relative offset (right, up, forward), scaled, turned into world axes. */
    Vec3 toWorld(double right, double up, double forward) {
        Vec3 f = if__2();
        return new Vec3((-f.z * right + f.x * forward) * scale, up * scale, (f.x * right + f.z * forward) * scale);
    }
}
