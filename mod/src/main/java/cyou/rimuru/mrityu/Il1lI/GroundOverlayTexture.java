package cyou.rimuru.mrityu.Il1lI;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * The overlay texture of the ground around the camera that the light passes sample (LightShafts): while attack
 * effects or the arena run, the pass queue asks for it around the camera each frame ({@link #for__2}); the
 * renderer uploads it ({@link #if__3}). The texture covers a 512-block square whose corner is {@link #if_},
 * {@link #for_}. Filling and uploading it is the GPU part (plain stand-in here): no texture is made, so it is
 * never ready and its id is 0.
 */
public final class GroundOverlayTexture {
    private static final int SIZE = 512;

    private static int originX;
    private static int originZ;
    private static boolean wanted;
    private static int texture;

    private GroundOverlayTexture() {
    }

    /** The texture id, 0 while none. */
    public static int do_() {
        return texture;
    }

    /** Whether the texture is ready for the current square. */
    public static boolean do__2() {
        return texture != 0 && !wanted;
    }

    /** The square's corner, block x. */
    public static int if_() {
        return originX;
    }

    /** The square's corner, block z. */
    public static int for_() {
        return originZ;
    }

    /** Asks for the square around the camera. */
    public static void for__2(Vec3 camera) {
        int x = Mth.floor(camera.x) - SIZE / 2;
        int z = Mth.floor(camera.z) - SIZE / 2;
        if (x != originX || z != originZ) {
            originX = x;
            originZ = z;
            wanted = true;
        }
    }

    /** Render thread: uploads the square asked for (GPU part; nothing is uploaded here). */
    public static void if__3(Vec3 camera) {
    }
}
