package standin;

import net.minecraft.world.damagesource.DamageSource;

/**
 * Replacement for the standin library's Host: what a stand-in entity tells the one hosting it. The
 * calls may come from any thread.
 */
public interface Host {
    /** The stand-in was hit; it takes no damage itself. */
    void struck(StandIn stand, DamageSource source);

    /** Its saved state was written from outside. */
    void written(StandIn stand);

    /** It is being removed from its level. */
    void removed(StandIn stand);
}
