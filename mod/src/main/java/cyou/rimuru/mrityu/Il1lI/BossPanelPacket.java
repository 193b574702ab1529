package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.net.RimuPacket;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;

/**
 * Server to client: per-boss panel state (client.boss.BossPanel). Neither part holds a sender of it or a reader of its
 * fields (it is only handled by client.boss.BossPanel), so it carries no data.
 */
public record BossPanelPacket() {
    public static final RimuPacket<BossPanelPacket> do__4 = RimuPacket.of(
            Identifier.fromNamespaceAndPath("mrityu", "boss_panel"), BossPanelPacket.class, BossPanelPacket::write, BossPanelPacket::read);

    private static BossPanelPacket read(FriendlyByteBuf buf) {
        return new BossPanelPacket();
    }

    private void write(FriendlyByteBuf buf) {
    }
}
