/*
 * Connects the client side of the boss feature to the network and the client lifecycle. Each
 * packet receiver passes its payload to the client thread through execute before it touches
 * BossPanel or BossClientState. Key handling runs at the end of every client tick. A disconnect
 * clears BossClientState, also on the client thread.
 */
package cyou.rimuru.mrityu.client;

import cyou.rimuru.mrityu.Il1lI.BossPanelPacket;
import cyou.rimuru.mrityu.Il1lI.AbilityCooldownPacket;
import cyou.rimuru.mrityu.Il1lI.I1l11;
import cyou.rimuru.mrityu.Il1lI.I1l1l;
import cyou.rimuru.mrityu.client.boss.BossPanel;
import cyou.rimuru.mrityu.client.boss.BossClientState;
import cyou.rimuru.rimulib.client.net.RimuNetClient;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;

public final class ClientSetup {
    private ClientSetup() {}

    /**
     * Call this once during client initialisation, because each call adds another set of receivers
     * and another end-of-tick listener.
     */
    public static void register() {
        RimuNetClient.receive(BossPanelPacket.do__4,
                (p, ctx) -> ctx.client().execute(() -> BossPanel.do_(p)));
        BossClientState.registerKeys();
        RimuNetClient.receive(I1l11.PACKET,
                (p, ctx) -> ctx.client().execute(() -> BossClientState.setState(p)));
        RimuNetClient.receive(I1l1l.PACKET,
                (p, ctx) -> ctx.client().execute(() -> BossClientState.recordEvent(p)));
        ClientTickEvents.END_CLIENT_TICK.register(BossClientState::handleKeys);
        RimuNetClient.receive(AbilityCooldownPacket.do__2,
                (p, ctx) -> ctx.client().execute(() -> BossClientState.startCooldown(p)));
        // reset is queued through execute rather than run directly, so it runs on the client
        // thread after any packet handlers that were queued before it.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> client.execute(BossClientState::reset));
    }
}
