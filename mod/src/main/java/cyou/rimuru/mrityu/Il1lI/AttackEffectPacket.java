package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.net.RimuPacket;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;

/**
 * Server to client: attack-effect data (AttackEffectManager). Neither part holds a sender of it or a reader of its
 * fields (it is only registered by MrityuDemo and handled by AttackEffectManager), so it carries no data.
 */
public record AttackEffectPacket() {
    public static final RimuPacket<AttackEffectPacket> do__4 = RimuPacket.of(
            Identifier.fromNamespaceAndPath("mrityu", "attack_effect"), AttackEffectPacket.class, AttackEffectPacket::write, AttackEffectPacket::read);

    private static AttackEffectPacket read(FriendlyByteBuf buf) {
        return new AttackEffectPacket();
    }

    private void write(FriendlyByteBuf buf) {
    }
}
