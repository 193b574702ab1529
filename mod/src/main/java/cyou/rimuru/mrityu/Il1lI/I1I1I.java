package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.net.RimuPacket;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;

/**
 * Server to client: the second time hold (client.boss.lIII). Neither part holds a sender of it or a reader of its
 * fields (it is only registered by MrityuDemo and handled by client.boss.lIII), so it carries no data.
 */
public record I1I1I() {
    public static final RimuPacket<I1I1I> do__6 = RimuPacket.of(
            Identifier.fromNamespaceAndPath("mrityu", "time_hold"), I1I1I.class, I1I1I::write, I1I1I::read);

    private static I1I1I read(FriendlyByteBuf buf) {
        return new I1I1I();
    }

    private void write(FriendlyByteBuf buf) {
    }
}
