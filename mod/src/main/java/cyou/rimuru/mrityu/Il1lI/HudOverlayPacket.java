package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.net.RimuPacket;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;

/**
 * Server to client: drives the HUD overlay (client.boss.ScreenFlash). Neither part holds a sender of it or a reader of its
 * fields (it is only registered by MrityuDemo and handled by client.boss.ScreenFlash), so it carries no data.
 */
public record HudOverlayPacket() {
    public static final RimuPacket<HudOverlayPacket> do__6 = RimuPacket.of(
            Identifier.fromNamespaceAndPath("mrityu", "hud_overlay"), HudOverlayPacket.class, HudOverlayPacket::write, HudOverlayPacket::read);

    private static HudOverlayPacket read(FriendlyByteBuf buf) {
        return new HudOverlayPacket();
    }

    private void write(FriendlyByteBuf buf) {
    }
}
