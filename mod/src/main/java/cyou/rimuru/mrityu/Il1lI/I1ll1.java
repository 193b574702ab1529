package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.net.RimuPacket;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;

/** Client to server: the downed player asks to respawn (death wheel to BossLifeGuard). It carries no data. */
public record I1ll1() {
    public static final RimuPacket<I1ll1> do_ = RimuPacket.of(
            Identifier.fromNamespaceAndPath("mrityu", "respawn_request"), I1ll1.class, I1ll1::write, I1ll1::read);

    private static I1ll1 read(FriendlyByteBuf buf) {
        return new I1ll1();
    }

    private void write(FriendlyByteBuf buf) {
    }
}
