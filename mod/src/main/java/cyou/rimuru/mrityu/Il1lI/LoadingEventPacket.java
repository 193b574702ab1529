package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.net.RimuPacket;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;

/** Server to client: a loading-window event (LoadingFlash); codes 2 to 4 open a loading window, 5 is ignored, 6 ends it. */
public record LoadingEventPacket(int code) {
    public static final RimuPacket<LoadingEventPacket> do__4 = RimuPacket.of(
            Identifier.fromNamespaceAndPath("mrityu", "loading_event"), LoadingEventPacket.class, LoadingEventPacket::write, LoadingEventPacket::read);

    private static LoadingEventPacket read(FriendlyByteBuf buf) {
        return new LoadingEventPacket(buf.readVarInt());
    }

    private void write(FriendlyByteBuf buf) {
        buf.writeVarInt(code);
    }

    public int do__3() {
        return code;
    }
}
