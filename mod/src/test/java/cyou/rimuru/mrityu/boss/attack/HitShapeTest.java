package cyou.rimuru.mrityu.boss.attack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class HitShapeTest {
    private static final CastFrame FRAME = new CastFrame(new Vec3(0.0, 64.0, 0.0), 0.0F, 1.0, 64.0);
    private static final AttackDefinition.II11 CAST =
            new AttackDefinition.II11(null, FRAME, new Vec3[] {new Vec3(10.0, 64.0, 10.0), null}, 3L);

    @Test
    void aShotHitsAroundItsMarkerOrTheCasterWhenTheMarkerIsMissing() {
        assertTrue(new HitShape.IIl1(0, 2.0).hits(new Vec3(11.5, 65.0, 10.0), CAST, 0));
        assertFalse(new HitShape.IIl1(0, 2.0).hits(new Vec3(12.5, 64.0, 10.0), CAST, 0));
        assertFalse(new HitShape.IIl1(0, 2.0).hits(new Vec3(10.0, 67.0, 10.0), CAST, 0));
        assertTrue(new HitShape.IIl1(1, 2.0).hits(new Vec3(1.0, 64.0, 0.0), CAST, 0));
    }

    @Test
    void aRingGrowsToItsLargestRadiusAndHitsOnlyOnItsArms() {
        HitShape ring = new HitShape.IlII(1, 1.5, 1.0, 6.0, 0.5, 4.0, 12.0, new double[] {0.0}, 10.0);

        assertTrue(ring.hits(new Vec3(0.0, 64.0, 3.5), CAST, 2));
        assertFalse(ring.hits(new Vec3(0.0, 64.0, 3.5), CAST, 0));
        assertTrue(ring.hits(new Vec3(0.0, 64.0, 6.0), CAST, 50));
        assertFalse(ring.hits(new Vec3(3.5, 64.0, 0.0), CAST, 2));
    }

    @Test
    void bearingsAreMeasuredFromTheFacingAndWrapped() {
        assertEquals(0.0, HitShape.do__16(new Vec3(0.0, 0.0, 5.0), FRAME), 1e-9);
        assertEquals(90.0, HitShape.do__16(new Vec3(-5.0, 0.0, 0.0), FRAME), 1e-9);
        assertEquals(-170.0, HitShape.do__17(190.0), 1e-9);
        assertEquals(-180.0, HitShape.do__17(180.0), 1e-9);
    }

    @Test
    void aStrikePathRunsAheadAndCoversOnlyItsLastStretch() {
        HitShape strike = new HitShape.IlIl(1, 5, 2.0, 1.0, 1.0, 10.0, 30.0, 10.0, false, 4.0, 0, 0.0, 0.0);

        assertTrue(strike.hits(new Vec3(0.0, 64.0, 9.0), CAST, 5));
        assertFalse(strike.hits(new Vec3(0.0, 64.0, 3.0), CAST, 5));
        assertTrue(strike.hits(new Vec3(0.5, 70.0, 30.0), CAST, 100));
        assertFalse(strike.hits(new Vec3(0.0, 62.0, 9.0), CAST, 5));
    }

    @Test
    void theSeededRandomIsAPureFunctionInTheUnitInterval() {
        int seed = AttackRandom.do__3(123456789L);
        assertEquals(seed, AttackRandom.do__3(123456789L));
        for (int i = 0; i < 64; i++) {
            double value = AttackRandom.do__2(i, 1, seed, 7);
            assertTrue(value >= 0.0 && value < 1.0);
            assertEquals(value, AttackRandom.do__2(i, 1, seed, 7));
        }
    }
}
