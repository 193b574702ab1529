package cyou.rimuru.mrityu.client.boss;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cyou.rimuru.mrityu.boss.rig.BonePose;
import java.util.Map;
import org.junit.jupiter.api.Test;

class BossBaseTracksTest {
    @Test
    void upperLayersEaseInFromTheFirstFrameAndAgainAfterAHandOver() {
        BonePose pose = new BonePose(1);
        BossBaseTracks.do__2(7, 100.0F, Map.of(), pose);
        BossBaseTracks.do__2(7, 110.0F, Map.of(), pose);
        assertEquals(0.0, BossBaseTracks.do__3(7, 100.0F));
        assertEquals(0.5, BossBaseTracks.do__3(7, 110.0F), 1e-9);
        assertEquals(1.0, BossBaseTracks.do__3(7, 130.0F));

        BossBaseTracks.do_(7);
        BossBaseTracks.do__2(7, 130.0F, Map.of(), pose);
        assertEquals(0.0, BossBaseTracks.do__3(7, 130.0F));
    }
}
