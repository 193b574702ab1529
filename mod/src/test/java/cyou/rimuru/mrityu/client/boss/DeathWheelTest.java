package cyou.rimuru.mrityu.client.boss;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DeathWheelTest {
    private final Minecraft minecraft = Minecraft.getInstance();

    @AfterEach
    void leaveWorld() {
        lIll.deactivate();
        minecraft.setScreen(null);
        minecraft.level = null;
        minecraft.player = null;
    }

    @Test
    void wheelStaysOverTheDeadPlayerWithTheMouseFreeAndClosesWhenThePlayerChanges() {
        minecraft.level = new ClientLevel();
        minecraft.player = new LocalPlayer(null);
        minecraft.mouseHandler.grabMouse();
        lIll.setActive(true);
        lIll.tick(minecraft);
        assertInstanceOf(DeathWheelScreen.class, minecraft.screen);
        assertTrue(lIll.isPlayerActive());
        assertFalse(minecraft.mouseHandler.isMouseGrabbed(), "the cursor is free to point at the wheel");

        minecraft.player = new LocalPlayer(null);
        lIll.tick(minecraft);
        assertNull(minecraft.screen);
        assertFalse(lIll.isPlayerActive());
        lIll.tick(minecraft);
        assertNull(minecraft.screen, "switched off: it does not reopen");
    }
}
