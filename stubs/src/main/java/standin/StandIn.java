package standin;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Replacement for the standin library's StandIn: an entity of the game that stands in the world for
 * an object that is no entity, so that the game can aim at it, hit it and collide with it. It takes
 * no damage and keeps no state of its own: its removal is passed to its host until the host lets it go.
 * The Minecraft stand-in has no hit or load path for a plain entity, so no hit or outside write of its
 * saved state reaches it here: the host is never told of one and {@link #mend} finds none.
 */
public class StandIn extends Entity {
    private volatile Host host;
    private boolean aimable;
    private boolean written;

    public StandIn(EntityType<StandIn> type, Level level) {
        super(type, level);
    }

    /** Sets the host told of what happens to this stand-in. */
    public void host(Host host) {
        this.host = host;
    }

    /** Lets the host go: nothing is told any more. */
    public void release() {
        host = null;
    }

    /** Whether players can aim at and hit it. */
    public void aimable(boolean aimable) {
        this.aimable = aimable;
    }

    /** Clears the mark of an outside write of its saved state; true when there was one to clear. */
    public boolean mend() {
        boolean was = written;
        written = false;
        return was;
    }

    @Override
    public void remove(RemovalReason reason) {
        Host current = host;
        if (current != null && !isRemoved()) current.removed(this);
        super.remove(reason);
    }
}
