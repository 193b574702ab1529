package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.net.RimuPacket;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;

/**
 * Server to client: drives the HUD overlay (client.boss.Il11). Neither part holds a sender of it or a reader of its
 * fields (it is only registered by MrityuDemo and handled by client.boss.Il11), so it carries no data.
 */
public record I1I11() {
    public static final RimuPacket<I1I11> do__6 = RimuPacket.of(
            Identifier.fromNamespaceAndPath("mrityu", "hud_overlay"), I1I11.class, I1I11::write, I1I11::read);

    private static I1I11 read(FriendlyByteBuf buf) {
        return new I1I11();
    }

    private void write(FriendlyByteBuf buf) {
    }
}
