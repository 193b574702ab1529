package cyou.rimuru.mrityu.Il1lI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.Test;

class HudEventsTest {
    @Test
    void kindOneShowsTheEventOtherKindsAndALostPlayerClearIt() {
        HudEvents.register();
        HudEvents.handleEvent(new HudEventPacket(1, 3, 5));
        assertTrue(HudEventState.do__3());
        assertEquals(3, HudEventState.first());
        assertEquals(5, HudEventState.second());

        HudEvents.handleEvent(new HudEventPacket(2, 0, 0));
        assertFalse(HudEventState.do__3());

        HudEvents.handleEvent(new HudEventPacket(1, 1, 2));
        Minecraft.getInstance().player = null;
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(Minecraft.getInstance());
        assertFalse(HudEventState.do__3());
    }
}
