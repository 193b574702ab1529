package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.net.RimuPacket;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;

/**
 * Server to client: the second time hold (client.boss.TimeHold). Neither part holds a sender of it or a reader of its
 * fields (it is only registered by MrityuDemo and handled by client.boss.TimeHold), so it carries no data.
 */
public record TimeHoldPacket() {
    public static final RimuPacket<TimeHoldPacket> do__6 = RimuPacket.of(
            Identifier.fromNamespaceAndPath("mrityu", "time_hold"), TimeHoldPacket.class, TimeHoldPacket::write, TimeHoldPacket::read);

    private static TimeHoldPacket read(FriendlyByteBuf buf) {
        return new TimeHoldPacket();
    }

    private void write(FriendlyByteBuf buf) {
    }
}
