package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.net.RimuPacket;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;

/**
 * Server to client: the charge-event display state of the summon ritual (ll1l1 to ChargeDisplay): the shrine slot, the
 * display mask, the charge count and the stage.
 */
public record ChargeStatePacket(int slot, int mask, int count, int stage) {
    public static final RimuPacket<ChargeStatePacket> do__2 = RimuPacket.of(
            Identifier.fromNamespaceAndPath("mrityu", "charge_state"), ChargeStatePacket.class, ChargeStatePacket::write, ChargeStatePacket::read);

    private static ChargeStatePacket read(FriendlyByteBuf buf) {
        return new ChargeStatePacket(buf.readVarInt(), buf.readInt(), buf.readVarInt(), buf.readVarInt());
    }

    private void write(FriendlyByteBuf buf) {
        buf.writeVarInt(slot);
        buf.writeInt(mask);
        buf.writeVarInt(count);
        buf.writeVarInt(stage);
    }

    public int do__3() {
        return slot;
    }

    public int if_() {
        return mask;
    }

    public int for_() {
        return count;
    }

    public int int_() {
        return stage;
    }
}
