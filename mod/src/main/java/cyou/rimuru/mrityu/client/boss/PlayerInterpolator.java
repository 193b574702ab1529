package cyou.rimuru.mrityu.client.boss;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Smooth interpolation for the locally controlled player: {@link #update} moves the player's previous position to the last
 * tick's position and records a rotation pair that {@link #getInterpolatedRotation} blends at render time.
 */
public final class PlayerInterpolator {
    private PlayerInterpolator() {}

    private static final double MAX_DISTANCE = 256.0;

    private static Vec3 prevPos;
    private static float prevYaw, prevPitch;
    private static boolean valid;

    private static float fromYaw, toYaw, fromPitch, toPitch;

    /** Captures prev -> next so render can blend. */
    public static void update(LocalPlayer player) {
        Vec3 newPos = player.position();
        valid = false;
        if (prevPos != null) {
            double dist = prevPos.distanceToSqr(newPos);
            if (dist < MAX_DISTANCE * MAX_DISTANCE) {
                // A jump of MAX_DISTANCE or more in one tick (e.g. a teleport) is not blended.
                prevPos.distanceTo(newPos);
                player.xo = prevPos.x;
                player.yo = prevPos.y;
                player.zo = prevPos.z;
                fromYaw = prevYaw;
                fromPitch = prevPitch;
                toYaw = player.getYRot();
                toPitch = player.getXRot();
                valid = true;
            }
        }
        prevPos = newPos;
        prevYaw = player.getYRot();
        prevPitch = player.getXRot();
    }

    /** Drops the cached pose. */
    public static void reset() {
        prevPos = null;
        valid = false;
    }

    /** Interpolated yaw/pitch for the given partial tick, or null when no valid frame. */
    public static float[] getInterpolatedRotation(float partialTick) {
        if (!valid) {
            return null;
        }
        float yaw = Mth.rotLerp(partialTick, fromYaw, toYaw);
        float pitch = Mth.lerp(partialTick, fromPitch, toPitch);
        return new float[] { yaw, pitch };
    }

}
