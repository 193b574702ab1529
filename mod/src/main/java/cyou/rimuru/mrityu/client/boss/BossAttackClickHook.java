package cyou.rimuru.mrityu.client.boss;

import net.fabricmc.fabric.api.event.client.player.ClientPreAttackCallback;

/**
 * Early client start: joins the client part that nothing else starts. An attack click first tries the boss under
 * the crosshair (BossTarget.attack, which takes the attack when it hits one).
 */
public final class BossAttackClickHook {
    private BossAttackClickHook() {
    }

    public static void if_() {
        ClientPreAttackCallback.EVENT.register((client, player, clickCount) -> BossTarget.attack(client));
    }
}
