package cyou.rimuru.mrityu.Il1lI;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cyou.rimuru.mrityu.boss.attack.HitShape;
import cyou.rimuru.mrityu.boss.attack.CastFrame;
import cyou.rimuru.mrityu.boss.attack.AttackDefinition;
import java.util.List;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class ArenaNodeGridTest {
    @Test
    void aRegionHitsInsideItsNodesAboveTheirGround() {
        List<ArenaNodeGrid.IIII_2> nodes = ArenaNodeGrid.do__2(5.0, -1.0, 4, 2);

        HitShape region = new HitShape.IIll(nodes, new int[] {60, 60, 70, 70}, 1.0, 4.0);
        AttackDefinition.II11 cast = new AttackDefinition.II11(null, new CastFrame(Vec3.ZERO, 0.0F, 1.0, 0.0), new Vec3[0], 0L);
        assertTrue(region.hits(new Vec3(5.0, 63.0, -2.0), cast, 0));
        assertFalse(region.hits(new Vec3(5.0, 63.0, 2.0), cast, 0));
        assertFalse(region.hits(new Vec3(13.0, 70.0, 2.0), cast, 0));
    }
}
