package cyou.rimuru.mrityu.client.boss;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import net.minecraft.client.player.LocalPlayer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PlayerInterpolatorTest {
    private final LocalPlayer player = new LocalPlayer(null);

    @BeforeEach
    void reset() {
        PlayerInterpolator.reset();
    }

    private void tick(double x, float yaw, float pitch) {
        player.setPos(x, 64.0, 0.0);
        player.setYRot(yaw);
        player.setXRot(pitch);
        PlayerInterpolator.update(player);
    }

    @Test
    void blendsLastTicksRotationAndRewindsThePreviousPosition() {
        tick(0.0, 170.0F, 0.0F);
        tick(2.0, -170.0F, 40.0F);

        // Yaw turns the short way across the +-180 seam; pitch blends linearly.
        assertArrayEquals(new float[] {180.0F, 20.0F}, PlayerInterpolator.getInterpolatedRotation(0.5F), 1e-4F);
        assertEquals(0.0, player.xo);
        assertEquals(64.0, player.yo);
    }

    @Test
    void noBlendBeforeTwoTicksAfterATeleportOrAfterReset() {
        tick(0.0, 0.0F, 0.0F);
        assertNull(PlayerInterpolator.getInterpolatedRotation(0.5F));

        tick(300.0, 10.0F, 0.0F);
        assertNull(PlayerInterpolator.getInterpolatedRotation(0.5F), "a jump of 256 blocks or more is not blended");

        tick(301.0, 20.0F, 0.0F);
        PlayerInterpolator.reset();
        assertNull(PlayerInterpolator.getInterpolatedRotation(0.5F));
    }
}
