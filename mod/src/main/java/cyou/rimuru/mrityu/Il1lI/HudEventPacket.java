package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.net.RimuPacket;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;

/** Server to client: a HUD event (HudEvents): kind 1 shows the HUD state with its two values, any other resets it. */
public record HudEventPacket(int kind, int first, int second) {
    public static final RimuPacket<HudEventPacket> do__3 = RimuPacket.of(
            Identifier.fromNamespaceAndPath("mrityu", "hud_event"), HudEventPacket.class, HudEventPacket::write, HudEventPacket::read);

    private static HudEventPacket read(FriendlyByteBuf buf) {
        return new HudEventPacket(buf.readVarInt(), buf.readVarInt(), buf.readVarInt());
    }

    private void write(FriendlyByteBuf buf) {
        buf.writeVarInt(kind);
        buf.writeVarInt(first);
        buf.writeVarInt(second);
    }

    public int do__3() {
        return kind;
    }

    public int if_() {
        return first;
    }

    public int for_() {
        return second;
    }
}
