package cyou.rimuru.mrityu.client.boss;

import static org.junit.jupiter.api.Assertions.assertNull;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class LookHookTest {
    private final Minecraft minecraft = Minecraft.getInstance();

    @AfterEach
    void leave() {
        minecraft.player = null;
        PlayerInterpolator.reset();
    }

    @Test
    void clientTicksOutsideTheTimeTurnLeaveTheCameraAlone() {
        BossAttackClickHook.if_();
        minecraft.player = new LocalPlayer(null);
        for (int tick = 0; tick < 2; tick++) {
            minecraft.player.setYRot(tick * 30.0F);
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(minecraft);
        }
        assertNull(PlayerInterpolator.getInterpolatedRotation(0.5F));
    }
}
