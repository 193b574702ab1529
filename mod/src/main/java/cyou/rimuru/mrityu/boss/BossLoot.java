package cyou.rimuru.mrityu.boss;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;

/**
 * The boss's loot besides the drop II1l names itself. Which item it is (its id {@link #do__2}) is shown by
 * neither part, so none is named: the id stays null (no item matches it) and no further item drops.
 */
public final class BossLoot {
    /** Id of the loot item; null: not shown. */
    public static final Identifier do__2 = null;

    private BossLoot() {
    }

    /** Drops the loot at the boss (II1l.tickDrops): none without the item. */
    static void do_(ServerLevel level, II1l boss) {
    }
}
