package cyou.rimuru.mrityu.client.boss;

import cyou.rimuru.mrityu.boss.II1l;

import net.minecraft.core.BlockPos;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;

/** Fills the base of a boss render state: position, age, light and distance to the camera. */
public final class BossBaseExtractor {
    /**
     * Height above the feet the light is read at: 288 model units at the model's scale, the point the summoning
     * ring's layer reads its light at (Il1lI.RingLayer).
     */
    private static final double LIGHT_HEIGHT = 18.110509278267976;

    private BossBaseExtractor() {
    }

    /** Fills the state from the boss at the partial tick; {@code camera} is the camera's position. */
    static void do_(II1l boss, BossRenderState state, float partial, Vec3 camera) {
        Vec3 position = boss.do__12(partial);
        state.x = position.x;
        state.y = position.y;
        state.z = position.z;
        state.ageInTicks = boss.catch_ + partial;
        state.distanceToCameraSq = position.distanceToSqr(camera);
        Level level = boss.do__8();
        BlockPos probe = BlockPos.containing(position.x, position.y + LIGHT_HEIGHT, position.z);
        // An unloaded point reads as open sky, as in the ring's layer.
        state.lightCoords = !level.hasChunkAt(probe) ? LightCoordsUtil.pack(0, 15)
                : LightCoordsUtil.pack(level.getBrightness(LightLayer.BLOCK, probe),
                        level.getBrightness(LightLayer.SKY, probe));
    }
}
