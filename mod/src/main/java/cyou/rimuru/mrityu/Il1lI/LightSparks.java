package cyou.rimuru.mrityu.Il1lI;

import net.minecraft.world.phys.Vec3;

/** Light sparks of the attack visuals (IlIll): the spark at a point and the spark colour of a light kind. */
public final class LightSparks {
    private LightSparks() {
    }

    /**
     * A spark at a point of the attack, of the light kind, size and seed: a burst of the kind's colour, as many
     * sparks as the size, drawn by the renderer.
     */
    public static void do__3(RunningAttack state, Vec3 at, LightKind kind, float size, float seed) {
        state.do__26().do__5(at, new org.joml.Vector3f(0F, 1F, 0F), Math.round(size), 0F, size, 1F, do_(kind),
                AttackDrawModes.IIIl.do_, 0);
    }

    /** Spark colour of a light kind: no colour values are shown in either part, so white. */
    public static int do_(LightKind kind) {
        return 0xFFFFFFFF;
    }
}
