package cyou.rimuru.mrityu.Il1lI;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

/**
 * The client side of the arena the boss effect III1I raises (the server's is boss.IIIl1): it has the arena's
 * frame (centre, facing, seed) and, once III1I's delegate time passes its start, follows the effect's origin and
 * the player each frame until III1I ends it. Neither part shows the arena's shape (the server's keeps only its
 * frame too), so it draws and places nothing; it keeps where it stands.
 */
public final class IIIl1 {
    private final III1I owner;
    private final cyou.rimuru.mrityu.boss.IIIl1.Frame frame;
    private ClientLevel level;
    private Vec3 origin;
    private Vec3 player;
    private boolean ended;

    public IIIl1(III1I owner, cyou.rimuru.mrityu.boss.IIIl1.Frame frame) {
        this.owner = owner;
        this.frame = frame;
    }

    /** One frame of the raised arena: the level, the effect's origin and the player's position. */
    public void do__2(ClientLevel level, Vec3 origin, Vec3 player) {
        if (ended) {
            return;
        }
        this.level = level;
        this.origin = origin;
        this.player = player;
    }

    /** The effect ended: so does the arena. */
    public void do_() {
        ended = true;
        level = null;
    }
}
