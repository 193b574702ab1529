package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.net.RimuPacket;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;

/**
 * Server to client: attack-effect data (I1ll). Neither part holds a sender of it or a reader of its
 * fields (it is only registered by MrityuDemo and handled by I1ll), so it carries no data.
 */
public record I1IlI() {
    public static final RimuPacket<I1IlI> do__4 = RimuPacket.of(
            Identifier.fromNamespaceAndPath("mrityu", "attack_effect"), I1IlI.class, I1IlI::write, I1IlI::read);

    private static I1IlI read(FriendlyByteBuf buf) {
        return new I1IlI();
    }

    private void write(FriendlyByteBuf buf) {
    }
}
