package cyou.rimuru.mrityu.boss.attack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class II1lTest {
    private static final IIlI FRAME = new IIlI(new Vec3(0.0, 64.0, 0.0), 0.0F, 1.0, 64.0);
    private static final IlII.II11 CAST =
            new IlII.II11(null, FRAME, new Vec3[] {new Vec3(10.0, 64.0, 10.0), null}, 3L);

    @Test
    void aShotHitsAroundItsMarkerOrTheCasterWhenTheMarkerIsMissing() {
        assertTrue(new II1l.IIl1(0, 2.0).hits(new Vec3(11.5, 65.0, 10.0), CAST, 0));
        assertFalse(new II1l.IIl1(0, 2.0).hits(new Vec3(12.5, 64.0, 10.0), CAST, 0));
        assertFalse(new II1l.IIl1(0, 2.0).hits(new Vec3(10.0, 67.0, 10.0), CAST, 0));
        assertTrue(new II1l.IIl1(1, 2.0).hits(new Vec3(1.0, 64.0, 0.0), CAST, 0));
    }

    @Test
    void aRingGrowsToItsLargestRadiusAndHitsOnlyOnItsArms() {
        II1l ring = new II1l.IlII(1, 1.5, 1.0, 6.0, 0.5, 4.0, 12.0, new double[] {0.0}, 10.0);

        assertTrue(ring.hits(new Vec3(0.0, 64.0, 3.5), CAST, 2));
        assertFalse(ring.hits(new Vec3(0.0, 64.0, 3.5), CAST, 0));
        assertTrue(ring.hits(new Vec3(0.0, 64.0, 6.0), CAST, 50));
        assertFalse(ring.hits(new Vec3(3.5, 64.0, 0.0), CAST, 2));
    }

    @Test
    void bearingsAreMeasuredFromTheFacingAndWrapped() {
        assertEquals(0.0, II1l.do__16(new Vec3(0.0, 0.0, 5.0), FRAME), 1e-9);
        assertEquals(90.0, II1l.do__16(new Vec3(-5.0, 0.0, 0.0), FRAME), 1e-9);
        assertEquals(-170.0, II1l.do__17(190.0), 1e-9);
        assertEquals(-180.0, II1l.do__17(180.0), 1e-9);
    }

    @Test
    void aStrikePathRunsAheadAndCoversOnlyItsLastStretch() {
        II1l strike = new II1l.IlIl(1, 5, 2.0, 1.0, 1.0, 10.0, 30.0, 10.0, false, 4.0, 0, 0.0, 0.0);

        assertTrue(strike.hits(new Vec3(0.0, 64.0, 9.0), CAST, 5));
        assertFalse(strike.hits(new Vec3(0.0, 64.0, 3.0), CAST, 5));
        assertTrue(strike.hits(new Vec3(0.5, 70.0, 30.0), CAST, 100));
        assertFalse(strike.hits(new Vec3(0.0, 62.0, 9.0), CAST, 5));
    }

    @Test
    void theSeededRandomIsAPureFunctionInTheUnitInterval() {
        int seed = IIll.do__3(123456789L);
        assertEquals(seed, IIll.do__3(123456789L));
        for (int i = 0; i < 64; i++) {
            double value = IIll.do__2(i, 1, seed, 7);
            assertTrue(value >= 0.0 && value < 1.0);
            assertEquals(value, IIll.do__2(i, 1, seed, 7));
        }
    }
}
