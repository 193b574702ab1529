package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.net.RimuPacket;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;

/** Server to client: a loading-window event (II1l1); codes 2 to 4 open a loading window, 5 is ignored, 6 ends it. */
public record I11II(int code) {
    public static final RimuPacket<I11II> do__4 = RimuPacket.of(
            Identifier.fromNamespaceAndPath("mrityu", "loading_event"), I11II.class, I11II::write, I11II::read);

    private static I11II read(FriendlyByteBuf buf) {
        return new I11II(buf.readVarInt());
    }

    private void write(FriendlyByteBuf buf) {
        buf.writeVarInt(code);
    }

    public int do__3() {
        return code;
    }
}
