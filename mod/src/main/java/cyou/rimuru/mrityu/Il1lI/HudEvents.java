/*
 * Connects client events to HudEventState. Registration adds an end-of-tick check plus disconnect
 * and client-stopping resets. Incoming packets either set state (kind 1) or clear it.
 */
package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.client.cinematic.CutsceneDirector;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;

public final class HudEvents {
    /**
     * Level seen on the previous tick. A mismatch marks a world change.
     */
    private static ClientLevel lastLevel;

    private HudEvents() {
    }

    public static void register() {
        HudEventState.do_();
        ClientTickEvents.END_CLIENT_TICK.register(HudEvents::onClientTick);
        ClientPlayConnectionEvents.DISCONNECT.register((ClientPacketListener listener, Minecraft minecraft) -> reset());
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> reset());
    }

    public static void handleEvent(HudEventPacket event) {
        switch (event.do__3()) {
            // Only kind 1 forwards if_ and for_. Every other kind clears the state.
            case 1 -> HudEventState.do__2(event.if_(), event.for_());
            default -> reset();
        }
    }

    public static void reset() {
        HudEventState.if_();
    }

    private static void onClientTick(Minecraft minecraft) {
        // While do__3 reports true, the state is reset once the player is gone or dead, the level
        // changes, or a cutscene is running.
        if (HudEventState.do__3()
                && (minecraft.player == null
                || !minecraft.player.isAlive()
                || minecraft.level != lastLevel
                || CutsceneDirector.active())) {
            reset();
        }
        // Updated after the check so the comparison uses the previous tick's level.
        lastLevel = minecraft.level;
    }
}
