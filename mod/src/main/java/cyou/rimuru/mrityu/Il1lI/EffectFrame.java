package cyou.rimuru.mrityu.Il1lI;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

/**
 * One rendered frame as the client effects see it (made by EffectList): the client, the partial tick and the camera
 * position. Shader positions are camera-relative, so {@link #do_} maps a world position into the frame.
 */
public final class EffectFrame {
    private final Minecraft minecraft;
    private final float partialTick;
    private final Vec3 camera;

    EffectFrame(Minecraft minecraft, float partialTick, Vec3 camera) {
        this.minecraft = minecraft;
        this.partialTick = partialTick;
        this.camera = camera;
    }

    /** The world position {@code world} relative to the camera. */
    public Vec3 do_(Vec3 world) {
        return new Vec3(world.x - camera.x, world.y - camera.y, world.z - camera.z);
    }

    public Minecraft do__2() {
        return minecraft;
    }

    public float do__3() {
        return partialTick;
    }

    public Vec3 do__4() {
        return camera;
    }
}
