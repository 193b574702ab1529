package cyou.rimuru.mrityu.client.boss;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.event.client.player.ClientPreAttackCallback;
import net.minecraft.client.Minecraft;

/**
 * Early client start: joins the client parts that nothing else starts. An attack click first tries the boss under
 * the crosshair (BossTarget.attack, which takes the attack when it hits one); each client tick drains the request
 * key (BossClientState.handleKeys) and records the local player's pose for the look hook (PlayerInterpolator),
 * which forgets it when there is no player.
 */
public final class Il1l {
    private Il1l() {
    }

    public static void if_() {
        ClientPreAttackCallback.EVENT.register((client, player, clickCount) -> BossTarget.attack(client));
        ClientTickEvents.END_CLIENT_TICK.register(Il1l::tick);
    }

    private static void tick(Minecraft client) {
        BossClientState.handleKeys(client);
        if (client.player != null) {
            PlayerInterpolator.update(client.player);
        } else {
            PlayerInterpolator.reset();
        }
    }
}
