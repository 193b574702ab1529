package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.net.RimuPacket;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;

/** Server to client: the player's ability cooldown (BossClientState): kind 1 starts it for the given duration. */
public record I1Ill(int kind, int duration) {
    public static final RimuPacket<I1Ill> do__2 = RimuPacket.of(
            Identifier.fromNamespaceAndPath("mrityu", "ability_cooldown"), I1Ill.class, I1Ill::write, I1Ill::read);

    private static I1Ill read(FriendlyByteBuf buf) {
        return new I1Ill(buf.readVarInt(), buf.readVarInt());
    }

    private void write(FriendlyByteBuf buf) {
        buf.writeVarInt(kind);
        buf.writeVarInt(duration);
    }

    public int do__3() {
        return kind;
    }

    public int if_() {
        return duration;
    }
}
