package cyou.rimuru.mrityu.Il1lI;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class WeaponReachTest {
    @Test
    void reachIsMeasuredFromTheEyesToTheNearestFaceOfTheBox() {
        ServerPlayer player = new ServerPlayer();
        AABB box = new AABB(3.0, 0.0, -1.0, 5.0, 4.0, 1.0);
        assertTrue(WeaponReach.do__2(player, box, 3.0));
        assertFalse(WeaponReach.do__2(player, box, 2.9));
    }
}
