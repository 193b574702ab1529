package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.net.RimuPacket;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;

/** Client to server: a trespass marker the client found (ClientTrespassReporter to TamperWatch). */
public record I11l1(String marker) {
    public static final RimuPacket<I11l1> do__2 = RimuPacket.of(
            Identifier.fromNamespaceAndPath("mrityu", "trespass_report"), I11l1.class, I11l1::write, I11l1::read);

    private static I11l1 read(FriendlyByteBuf buf) {
        return new I11l1(buf.readUtf());
    }

    private void write(FriendlyByteBuf buf) {
        buf.writeUtf(marker);
    }

    public String do__3() {
        return marker;
    }
}
