package cyou.rimuru.mrityu.Il1lI;

import java.util.List;

import net.minecraft.server.level.ServerLevel;

/** Attack areas placed by the heavy attacks (BeamLines). */
public final class AttackAreas {
    private AttackAreas() {}

    /** An area of arena nodes (Il1lI.ArenaNodeGrid) whose ground is marked to a depth when the area is placed. */
    public static final class IIII {
        private final List<cyou.rimuru.mrityu.Il1lI.ArenaNodeGrid.IIII_2> nodes;
        private final int depth;

        @SuppressWarnings("unchecked")
        public IIII(List nodes, int depth) {
            this.nodes = nodes;
            this.depth = depth;
        }

        /** Marks the ground of every column of the area's nodes. */
        public void place(ServerLevel level) {
            for (cyou.rimuru.mrityu.Il1lI.ArenaNodeGrid.IIII_2 node : nodes) {
                CellGrid.Cell cell = node.cell();
                for (int x = cell.x(); x < cell.x() + cell.size(); x++) {
                    for (int z = cell.z(); z < cell.z() + cell.size(); z++) {
                        cyou.rimuru.mrityu.boss.attack.GroundBreaker.mark(level, x, z, depth);
                    }
                }
            }
        }
    }
}
