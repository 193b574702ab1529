package cyou.rimuru.mrityu.client;

import cyou.rimuru.mrityu.Il1lI.I1Il1;
import cyou.rimuru.mrityu.Il1lI.I1Ill;
import cyou.rimuru.mrityu.Il1lI.I1l11;
import cyou.rimuru.mrityu.Il1lI.I1l1l;
import cyou.rimuru.mrityu.client.boss.II1l;
import cyou.rimuru.mrityu.client.boss.llII;
import cyou.rimuru.rimulib.client.net.RimuNetClient;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;

public final class ClientSetup {
    private ClientSetup() {}

    public static void register() {
        RimuNetClient.receive(I1Il1.do__4,
                (p, ctx) -> ctx.client().execute(() -> II1l.do_(p)));
        llII.do_();
        RimuNetClient.receive(I1l11.do__3,
                (p, ctx) -> ctx.client().execute(() -> llII.do__3(p)));
        RimuNetClient.receive(I1l1l.do__3,
                (p, ctx) -> ctx.client().execute(() -> llII.do__4(p)));
        ClientTickEvents.END_CLIENT_TICK.register(llII::do__2);
        RimuNetClient.receive(I1Ill.do__2,
                (p, ctx) -> ctx.client().execute(() -> llII.do__8(p)));
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> client.execute(llII::if_));
    }
}
