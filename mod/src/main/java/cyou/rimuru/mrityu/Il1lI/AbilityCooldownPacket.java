package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.net.RimuPacket;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;

/** Server to client: the player's ability cooldown (BossClientState): kind 1 starts it for the given duration. */
public record AbilityCooldownPacket(int kind, int duration) {
    public static final RimuPacket<AbilityCooldownPacket> do__2 = RimuPacket.of(
            Identifier.fromNamespaceAndPath("mrityu", "ability_cooldown"), AbilityCooldownPacket.class, AbilityCooldownPacket::write, AbilityCooldownPacket::read);

    private static AbilityCooldownPacket read(FriendlyByteBuf buf) {
        return new AbilityCooldownPacket(buf.readVarInt(), buf.readVarInt());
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
