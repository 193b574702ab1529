package cyou.rimuru.mrityu.boss.rig;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class BonePoseTest {
    @Test
    void blendsAndResetsOnlyTheGivenBones() {
        BonePose pose = new BonePose(2);
        BonePose attack = new BonePose(2);
        attack.do_[3] = 10.0;
        attack.if_[4] = 4.0;
        attack.for_[5] = 3.0;
        attack.do_[0] = 7.0;

        pose.do__3(attack, new int[] {1}, 0.5, 0.5);
        assertArrayEquals(new double[] {0, 0, 0, 5, 0, 0}, pose.do_);
        assertArrayEquals(new double[] {0, 0, 0, 0, 2, 0}, pose.if_);
        assertArrayEquals(new double[] {1, 1, 1, 1, 1, 2}, pose.for_);

        pose.do__2(new int[] {1});
        assertArrayEquals(new double[] {0, 0, 0, 0, 0, 0}, pose.do_);
        assertArrayEquals(new double[] {1, 1, 1, 1, 1, 1}, pose.for_);
    }
}
