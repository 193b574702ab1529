package cyou.rimuru.mrityu.Il1lI;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.Heightmap;

/** Level queries of the arena nodes: the ground height of a node, found at its centre column. */
public final class ArenaNodeGround {
    private ArenaNodeGround() {}

    /**
     * Start-up step (MrityuDemo). Neither part shows what it starts (its only caller is MrityuDemo), so it starts
     * nothing.
     */
    public static void do_() {
    }

    /** The ground height (the first free block above the surface) at the node's centre column. */
    public static int do__12(ServerLevel level, ArenaNodeGrid.IIII_2 node) {
        CellGrid.Cell cell = node.cell();
        return level.getHeight(Heightmap.Types.MOTION_BLOCKING, (int) Math.floor(cell.centerX()),
                (int) Math.floor(cell.centerZ()));
    }
}
