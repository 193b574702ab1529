package cyou.rimuru.mrityu.client.boss;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cyou.rimuru.mrityu.boss.rig.BonePose;
import java.util.Map;
import org.junit.jupiter.api.Test;

class Il1ITest {
    @Test
    void upperLayersEaseInFromTheFirstFrameAndAgainAfterAHandOver() {
        BonePose pose = new BonePose(1);
        Il1I.do__2(7, 100.0F, Map.of(), pose);
        Il1I.do__2(7, 110.0F, Map.of(), pose);
        assertEquals(0.0, Il1I.do__3(7, 100.0F));
        assertEquals(0.5, Il1I.do__3(7, 110.0F), 1e-9);
        assertEquals(1.0, Il1I.do__3(7, 130.0F));

        Il1I.do_(7);
        Il1I.do__2(7, 130.0F, Map.of(), pose);
        assertEquals(0.0, Il1I.do__3(7, 130.0F));
    }
}
