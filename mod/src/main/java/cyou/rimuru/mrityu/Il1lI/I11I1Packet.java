package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.net.RimuPacket;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;

/**
 * Client to server: a payload of the first part (001 name HudEventPacket). Neither part holds a sender of it or a reader of its
 * fields (it is only registered by MrityuDemo), so it carries no data.
 */
public record I11I1Packet() {
    public static final RimuPacket<I11I1Packet> do__2 = RimuPacket.of(
            Identifier.fromNamespaceAndPath("mrityu", "i11i1_packet"), I11I1Packet.class, I11I1Packet::write, I11I1Packet::read);

    private static I11I1Packet read(FriendlyByteBuf buf) {
        return new I11I1Packet();
    }

    private void write(FriendlyByteBuf buf) {
    }
}
