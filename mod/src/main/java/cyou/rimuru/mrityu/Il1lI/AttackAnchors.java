package cyou.rimuru.mrityu.Il1lI;

import net.minecraft.world.phys.Vec3;

/**
 * The anchors of an attack, positions relative to its frame where its sounds are placed (II1l). No anchor
 * position is set in either part, so each is the attack's centre.
 */
public final class AttackAnchors {
    /** Local position of the anchor. */
    public Vec3 do__5(IIII anchor) {
        return Vec3.ZERO;
    }

    /** Anchor keys; {@code for_} is the one sounds follow. */
    public enum IIII {
        do_, if_, for_
    }
}
