package cyou.rimuru.mrityu.Il1lI;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

/**
 * The client side of the arena the boss effect III1I raises (the server's is boss.ArenaStructure): made with the arena's
 * frame (centre, facing, seed), it is given the effect's origin and the player each frame once III1I's delegate
 * time passes its start, until III1I ends it. Neither part shows the arena's shape or anything that reads this
 * side (the server's keeps only its frame too), so it draws, places and keeps nothing.
 */
public final class ClientRaisedArena {
    public ClientRaisedArena(III1I owner, cyou.rimuru.mrityu.boss.ArenaStructure.Frame frame) {
    }

    /** One frame of the raised arena: the level, the effect's origin and the player's position (nothing shown). */
    public void do__2(ClientLevel level, Vec3 origin, Vec3 player) {
    }

    /** The effect ended: so does the arena (nothing shown). */
    public void do_() {
    }
}
