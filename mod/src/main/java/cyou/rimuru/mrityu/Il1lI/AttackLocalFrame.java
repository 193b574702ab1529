package cyou.rimuru.mrityu.Il1lI;

import net.minecraft.world.phys.Vec3;

/**
 * Where an attack effect stands: the frame of the cast (centre, yaw, ground) and the mapping between positions
 * relative to it (x right, y up, z forward) and world positions.
 */
public final class AttackLocalFrame {
    /** The frame of the cast. */
    public final cyou.rimuru.mrityu.boss.attack.CastFrame do__4;

    public AttackLocalFrame(cyou.rimuru.mrityu.boss.attack.CastFrame frame) {
        this.do__4 = frame;
    }

    /** World position of a position relative to the frame. */
    public Vec3 int_(Vec3 local) {
        Vec3 forward = do__4.if__2();
        return do__4.for__2().add(-forward.z * local.x + forward.x * local.z, local.y,
                forward.x * local.x + forward.z * local.z);
    }

    /** Position relative to the frame of a world position (inverse of {@link #int_}). */
    public Vec3 new_(Vec3 world) {
        Vec3 forward = do__4.if__2();
        Vec3 d = world.subtract(do__4.for__2());
        return new Vec3(-forward.z * d.x + forward.x * d.z, d.y, forward.x * d.x + forward.z * d.z);
    }
}
