package cyou.rimuru.mrityu.boss.attack;

import java.util.function.DoubleBinaryOperator;

import net.minecraft.world.phys.Vec3;

/**
 * A timed marker of an attack: at its delay (ticks, relative to the end of the windup, so usually negative)
 * the cast places a point the attack's hits and impacts aim at. The point is the target's position, taken
 * ahead along the target's motion by a lead in seconds ({@link #do__2}), or the caster's position
 * ({@link #if_}); it may be moved to the ground ({@link #do__4}) and shifted by an offset in the frame
 * ({@link #if__2}).
 */
public final class AttackMarker {
    private final int delay;
    private final boolean atCaster;
    private final float lead;
    private boolean grounded;
    private double right;
    private double up;
    private double forward;

    private AttackMarker(int delay, boolean atCaster, float lead) {
        this.delay = delay;
        this.atCaster = atCaster;
        this.lead = lead;
    }

    /** A marker on the target. */
    public static AttackMarker do_(int delay) {
        return new AttackMarker(delay, false, 0.0F);
    }

    /** A marker on the target, {@code lead} seconds ahead along its motion (behind when negative). */
    public static AttackMarker do__2(int delay, float lead) {
        return new AttackMarker(delay, false, lead);
    }

    /** A marker on the caster. */
    public static AttackMarker if_(int delay) {
        return new AttackMarker(delay, true, 0.0F);
    }

    /** Puts the marker on the ground under its point. */
    public AttackMarker do__4() {
        grounded = true;
        return this;
    }

    /** Shifts the marker by an offset in the cast's frame (right, up, forward). */
    public AttackMarker if__2(double right, double up, double forward) {
        this.right = right;
        this.up = up;
        this.forward = forward;
        return this;
    }

    /** The marker's delay. */
    public int do__6() {
        return delay;
    }

    /**
     * Where the marker lands, given the caster's and the target's positions, the target's motion per tick
     * and the ground height at a column.
     */
    public Vec3 place(CastFrame frame, Vec3 caster, Vec3 target, Vec3 motion, DoubleBinaryOperator ground) {
        Vec3 at = atCaster || target == null ? caster : target.add(motion.scale(lead * 20.0));
        at = at.add(frame.toWorld(right, up, forward));
        return grounded ? new Vec3(at.x, ground.applyAsDouble(at.x, at.z), at.z) : at;
    }
}
