package cyou.rimuru.rimulib.erase;

import net.minecraft.world.entity.Entity;

/** Replacement for rimulib's entity erasure: lets go of an entity on this side, removing it from its level. */
public final class Erasure {
    private Erasure() {
    }

    public static void letGo(Entity entity) {
        if (!entity.isRemoved()) {
            entity.discard();
        }
    }
}
