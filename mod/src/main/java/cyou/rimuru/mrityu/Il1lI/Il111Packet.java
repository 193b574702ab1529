package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.net.RimuPacket;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;

/**
 * Client to server: a payload of the first part (001 name ChargeExtraSound). Neither part holds a sender of it or a reader of its
 * fields (it is only registered by MrityuDemo), so it carries no data.
 */
public record Il111Packet() {
    public static final RimuPacket<Il111Packet> do__3 = RimuPacket.of(
            Identifier.fromNamespaceAndPath("mrityu", "il111_packet"), Il111Packet.class, Il111Packet::write, Il111Packet::read);

    private static Il111Packet read(FriendlyByteBuf buf) {
        return new Il111Packet();
    }

    private void write(FriendlyByteBuf buf) {
    }
}
