/*
 * Drives one client-side ring effect held in static state. start records the origin, yaw, base
 * height and level. Later calls derive an effect time from the level clock plus an offset synced
 * from ShrineEventClock. From that time ringFor samples an I1II pose 66 ticks ahead, capped at
 * 310, caches it and unpacks nine points into points. getPoints, getWeights and buildLayer turn
 * these into world positions, fade weights and a BossRenderState. The effect resets when the level
 * changes, a live visible boss comes within 4 blocks, or time passes 304.
 */
package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.mrityu.boss.II1l;
import cyou.rimuru.mrityu.boss.BossActionKind.IIII;
import cyou.rimuru.mrityu.client.boss.I1II;
import cyou.rimuru.mrityu.client.boss.BossRenderState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class RingLayer {

    private static final int KIND_ID = -2;
    private static final int LIFETIME = 60;
    private static final double SPACING = 2.0;
    private static final double FADE_RANGE = 1.5;

    private static final double RADIUS = 12.0;
    private static final int[] RING_POINT_INDICES = {0, 1, 2, 3, 4, 5};

    private static final int WARMUP_TICKS = 20;
    private static ClientLevel level;
    private static Vec3 origin;
    private static float yaw;
    private static int baseY;
    /**
     * Stays NaN until a synced server time arrives, and a NaN time fails every time check below.
     */
    private static double gameTimeOffset = Double.NaN;
    private static double cachedArg = Double.NaN;
    private static double[] cachedValues;
    /**
     * Nine points of three coordinates each, filled by extractBones; point 0 is the reference for
     * distanceTo.
     */
    private static final double[] points = new double[27];

    private RingLayer() {}

    public static void start(Vec3 origin, float yaw, int baseY) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) return;
        // A repeat start closer than 0.001 blocks in the same level is ignored, so a running
        // effect is not restarted.
        if (RingLayer.origin != null && level == minecraft.level && RingLayer.origin.distanceToSqr(origin) < 1.0E-6) {
            return;
        }
        for (var boss : ClientBossList.getBosses(minecraft)) {
            // Unlike findBlockingBoss, any listed boss blocks the start, alive or visible or not.
            if (boss.distanceTo(origin) <= 4.0) {
                return;
            }
        }
        if (I1II.poseAt(0.0) == null) {
            return;
        }
        level = minecraft.level;
        RingLayer.origin = origin;
        RingLayer.yaw = yaw;
        RingLayer.baseY = baseY;
        gameTimeOffset = Double.NaN;
        cachedArg = Double.NaN;
        cachedValues = null;
    }

    // Clears the effect unless it has already run past its end
    public static void cancelBeforeEnd() {
        // The negated test also resets on a NaN time; after 244 the effect is left to run out.
        if (origin != null && !(gameTime(0.0f) >= 244.0)) {
            reset();
        }
    }

    public static Vec3[] getPoints(float partialTick) {
        if (validValues(partialTick) == null) return null;
        Vec3[] world = new Vec3[9];
        world[0] = pointAt(0);
        world[1] = pointAt(1);
        for (int i = 0; i < RING_POINT_INDICES.length; i++) {
            world[2 + i] = pointAt(2 + RING_POINT_INDICES[i]);
        }
        world[8] = pointAt(8);
        return world;
    }

    public static float[] getWeights(float partialTick) {
        float[] weights = new float[9];
        // With no pose every weight stays 0.
        if (validValues(partialTick) == null) return weights;
        // cachedArg is the time validValues just sampled.
        float fade = fadeAt(cachedArg);
        weights[0] = smoothstep(0.0, fade);
        weights[1] = smoothstep(distanceTo(1), fade);
        for (int i = 0; i < RING_POINT_INDICES.length; i++) {
            weights[2 + i] = smoothstep(distanceTo(2 + RING_POINT_INDICES[i]), fade);
        }
        weights[8] = smoothstep(distanceTo(8), fade);
        return weights;
    }

    public static float smoothstep(double boundary, float fade) {
        // For example fade 2.0 and boundary 1.25 give x = 0.5 and a weight of 0.5; the ramp spans
        // 1.5 units.
        double x = (fade - boundary) / FADE_RANGE;
        if (x <= 0) return 0;
        if (x >= 1) return 1;
        return (float) (x * x * (3.0 - 2.0 * x));
    }

    public static BossRenderState buildLayer(float partialTick) {
        if (origin == null) return null;
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level != level) {
            reset();
            return null;
        }
        double gameTime = gameTime(partialTick);
        // The negated test also returns null when the time is NaN.
        if (!(gameTime >= 16.0)) return null;
        var boss = findBlockingBoss(minecraft);
        if (boss != null) {
            // The nearby boss receives the pose through applyState, shifted by its spawn tick
            // minus the effect time, and the ring ends.
            I1II.applyState(KIND_ID, boss.else_(),
                    (double) boss.spawnTick + partialTick - gameTime);
            reset();
            return null;
        }
        if (gameTime > 304.0) {
            reset();
            return null;
        }
        double[] values = ringFor(gameTime);
        if (values == null) return null;
        // Bones are computed from time 16, but a layer is returned only from 20.
        double[] shape = I1II.computeBones(KIND_ID, gameTime, origin.x, origin.y, origin.z, yaw, values);
        if (gameTime < 20.0) return null;
        var layer = new BossRenderState();
        layer.x = origin.x;
        layer.y = origin.y;
        layer.z = origin.z;
        layer.do_ = yaw;
        layer.do__2 = KIND_ID;
        layer.if__2 = packedLight();
        layer.do__4 = values;
        layer.if__3 = shape;
        layer.int_ = fadeAt(gameTime);
        layer.for__2 = new double[] { points[0], points[1], points[2] };
        // Eased fade-in over 40 ticks: at time 40 progress is 0.5 and stays 0.5 after easing; from
        // 60 it is 1.
        double progress = Math.min((gameTime - 20.0) / 40.0, 1.0);
        layer.new_ = (float) (progress * progress * (3.0 - 2.0 * progress));
        return layer;
    }

    /**
     * Needs a set origin; the box reaches 12 blocks out horizontally and 30 up from baseY.
     */
    public static AABB getBounds() {
        return new AABB(origin.x - RADIUS, baseY, origin.z - RADIUS,
                origin.x + RADIUS, baseY + 24.0 + 6.0, origin.z + RADIUS);
    }

    private static void reset() {
        level = null;
        origin = null;
        gameTimeOffset = Double.NaN;
        cachedArg = Double.NaN;
        cachedValues = null;
    }

    private static double gameTime(float partialTick) {
        if (level == null) return Double.NaN;
        double reported = (double) level.getGameTime() + partialTick;
        if (ShrineEventClock.isSynced()) {
            float server = ShrineEventClock.syncedTime(partialTick);
            if (!Float.isNaN(server)) {
                // The offset refreshes whenever a server time exists and otherwise keeps its last
                // value.
                gameTimeOffset = server - reported;
            }
        }
        return reported + gameTimeOffset;
    }

    private static double[] validValues(float partialTick) {
        if (origin == null || Minecraft.getInstance().level != level) return null;
        double gameTime = gameTime(partialTick);
        return gameTime >= 16.0 ? ringFor(gameTime) : null;
    }

    private static double[] ringFor(double gameTime) {
        // Cached by exact time, so calls within one frame reuse the pose; a null pose leaves the
        // cache unchanged.
        if (gameTime != cachedArg) {
            double[] values = I1II.poseAt(Math.min(gameTime + 66.0, 310.0));
            if (values == null) return null;
            I1II.extractBones(values, points);
            cachedValues = values;
            cachedArg = gameTime;
        }
        return cachedValues;
    }

    private static float fadeAt(double arg) {
        int[] ticks = IIII.ticks;
        float[] values = IIII.values;
        int last = ticks.length - 1;
        // Past the last keyframe the value extrapolates along the final segment's slope, which
        // needs at least two keyframes.
        if (arg <= ticks[last]) {
            return IIII.interpolate((float) arg);
        }
        float slope = (values[last] - values[last - 1]) / (ticks[last] - ticks[last - 1]);
        return values[last] + slope * (float) (arg - ticks[last]);
    }

    private static double distanceTo(int pointIndex) {
        double dx = points[pointIndex * 3] - points[0];
        double dy = points[pointIndex * 3 + 1] - points[1];
        double dz = points[pointIndex * 3 + 2] - points[2];
        return Math.sqrt(dx * dx + dy * dy + dz * dz) * 0.0628837127717638;
    }

    private static Vec3 pointAt(int pointIndex) {
        double v1 = points[pointIndex * 3] * 0.0628837127717638;
        // Height is raised by 18 before scaling, then x and z rotate by yaw; at yaw 90 a local (1,
        // y, 0) maps toward +z.
        double v2 = (points[pointIndex * 3 + 1] + 18.0) * 0.0628837127717638;
        double v3 = points[pointIndex * 3 + 2] * 0.0628837127717638;
        double radians = Math.toRadians(yaw);
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        return new Vec3(origin.x + v1 * cos - v3 * sin,
                origin.y + v2,
                origin.z + v1 * sin + v3 * cos);
    }

    private static II1l findBlockingBoss(Minecraft minecraft) {
        for (var boss : ClientBossList.getBosses(minecraft)) {
            if (!boss.isAlive() || !BossVisibility.isVisible(boss)) continue;
            if (boss.distanceTo(origin) <= 4.0) {
                return boss;
            }
        }
        return null;
    }

    private static int packedLight() {
        BlockPos pos = BlockPos.containing(origin.x, origin.y + 18.110509278267976, origin.z);
        if (!level.hasChunkAt(pos)) {
            // In an unloaded chunk light falls back to block 0 and full sky 15.
            return LightCoordsUtil.pack(0, 15);
        }
        return LightCoordsUtil.pack(level.getBrightness(LightLayer.BLOCK, pos),
                level.getBrightness(LightLayer.SKY, pos));
    }
}
