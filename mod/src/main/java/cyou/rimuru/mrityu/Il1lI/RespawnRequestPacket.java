package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.net.RimuPacket;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;

/** Client to server: the downed player asks to respawn (death wheel to BossLifeGuard). It carries no data. */
public record RespawnRequestPacket() {
    public static final RimuPacket<RespawnRequestPacket> do_ = RimuPacket.of(
            Identifier.fromNamespaceAndPath("mrityu", "respawn_request"), RespawnRequestPacket.class, RespawnRequestPacket::write, RespawnRequestPacket::read);

    private static RespawnRequestPacket read(FriendlyByteBuf buf) {
        return new RespawnRequestPacket();
    }

    private void write(FriendlyByteBuf buf) {
    }
}
