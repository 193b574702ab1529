package net.fabricmc.fabric.api.event.client.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

/** Stand-in for Fabric API's ClientPreAttackCallback (host program): a listener returning true takes the attack. */
public interface ClientPreAttackCallback {
    Event<ClientPreAttackCallback> EVENT = new Event<>(all -> (client, player, clickCount) -> {
        for (ClientPreAttackCallback listener : all) {
            if (listener.onClientPlayerPreAttack(client, player, clickCount)) {
                return true;
            }
        }
        return false;
    });

    boolean onClientPlayerPreAttack(Minecraft client, LocalPlayer player, int clickCount);
}
