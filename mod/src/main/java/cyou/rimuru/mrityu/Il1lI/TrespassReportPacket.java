package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.net.RimuPacket;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;

/** Client to server: a trespass marker the client found (ClientTrespassReporter to TamperWatch). */
public record TrespassReportPacket(String marker) {
    public static final RimuPacket<TrespassReportPacket> do__2 = RimuPacket.of(
            Identifier.fromNamespaceAndPath("mrityu", "trespass_report"), TrespassReportPacket.class, TrespassReportPacket::write, TrespassReportPacket::read);

    private static TrespassReportPacket read(FriendlyByteBuf buf) {
        return new TrespassReportPacket(buf.readUtf());
    }

    private void write(FriendlyByteBuf buf) {
        buf.writeUtf(marker);
    }

    public String do__3() {
        return marker;
    }
}
