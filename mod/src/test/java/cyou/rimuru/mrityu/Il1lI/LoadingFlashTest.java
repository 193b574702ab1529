package cyou.rimuru.mrityu.Il1lI;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cyou.rimuru.rimulib.client.render.ScreenFx;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;
import org.joml.Matrix4f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class LoadingFlashTest {
    private final Minecraft minecraft = Minecraft.getInstance();

    @AfterEach
    void leaveWorld() {
        minecraft.level = null;
    }

    private float flash() {
        ScreenFx fx = new ScreenFx();
        EffectList.if_(fx);
        return fx.flash;
    }

    @Test
    void theEndOfAnArenaLoadFlashesTheScreenAndTheFlashFades() {
        minecraft.level = new ClientLevel();
        AttackEffectManager.do__3();
        EffectList.do__10(new Matrix4f(), new Matrix4f(), Vec3.ZERO, 0F);
        LoadingFlash.do_(new LoadingEventPacket(2));
        LoadingFlash.do__2(minecraft);
        assertEquals(1F, flash(), 1e-6F);

        for (int tick = 0; tick < 30; tick++) {
            LoadingFlash.do__2(minecraft);
        }
        assertEquals(0F, flash());
    }
}
