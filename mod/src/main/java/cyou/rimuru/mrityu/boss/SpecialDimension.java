package cyou.rimuru.mrityu.boss;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/**
 * The special dimension and who may attack the boss. The dimension's key is shown by neither part, so
 * none is named: {@link #do_} stays null and no level is taken for it (the field stays on, arenas are
 * built, the boss can be hurt everywhere).
 */
public final class SpecialDimension {
    /** Key of the special dimension; null: not shown. */
    public static ResourceKey<Level> do_;

    private SpecialDimension() {
    }

    /** Start-up step (MrityuDemo): nothing to register without the dimension. */
    public static void do_() {
    }

    /** Whether the player may attack the target: a living, non-spectating player in the target's level. */
    static boolean do__5(ServerPlayer player, BossBase target) {
        return player.isAlive() && !player.isSpectator() && player.level() == target.do__8();
    }

    /** Whether the boss is out of reach of hits: it stands in the special dimension. */
    static boolean if__2(II1l boss) {
        return do_ != null && boss.do__8().dimension() == do_;
    }
}
