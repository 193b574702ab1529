package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.net.RimuPacket;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;

/**
 * Server to client: per-boss panel state (client.boss.II1l). Neither part holds a sender of it or a reader of its
 * fields (it is only handled by client.boss.II1l), so it carries no data.
 */
public record I1Il1() {
    public static final RimuPacket<I1Il1> do__4 = RimuPacket.of(
            Identifier.fromNamespaceAndPath("mrityu", "boss_panel"), I1Il1.class, I1Il1::write, I1Il1::read);

    private static I1Il1 read(FriendlyByteBuf buf) {
        return new I1Il1();
    }

    private void write(FriendlyByteBuf buf) {
    }
}
