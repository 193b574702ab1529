package cyou.rimuru.mrityu.Il1lI;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cyou.rimuru.mrityu.boss.attack.II1l;
import cyou.rimuru.mrityu.boss.attack.IIlI;
import cyou.rimuru.mrityu.boss.attack.IlII;
import java.util.List;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class ArenaNodeGridTest {
    @Test
    void aRegionHitsInsideItsNodesAboveTheirGround() {
        List<ArenaNodeGrid.IIII_2> nodes = ArenaNodeGrid.do__2(5.0, -1.0, 4, 2);

        II1l region = new II1l.IIll(nodes, new int[] {60, 60, 70, 70}, 1.0, 4.0);
        IlII.II11 cast = new IlII.II11(null, new IIlI(Vec3.ZERO, 0.0F, 1.0, 0.0), new Vec3[0], 0L);
        assertTrue(region.hits(new Vec3(5.0, 63.0, -2.0), cast, 0));
        assertFalse(region.hits(new Vec3(5.0, 63.0, 2.0), cast, 0));
        assertFalse(region.hits(new Vec3(13.0, 70.0, 2.0), cast, 0));
    }
}
