package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.net.RimuPacket;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;

/**
 * Server to client: the state of a boss's protective field (boss.IlIl): the boss's id, the field's strength, the
 * ticks it still holds, whether a strike just fired, and the strike's position (the boss's when none fired).
 */
public record FieldStatePacket(int bossId, float strength, int ticks, boolean fired, float x, float y, float z) {
    public static final RimuPacket<FieldStatePacket> do__4 = RimuPacket.of(
            Identifier.fromNamespaceAndPath("mrityu", "field_state"), FieldStatePacket.class,
            FieldStatePacket::write, FieldStatePacket::read);

    private static FieldStatePacket read(FriendlyByteBuf buf) {
        return new FieldStatePacket(buf.readVarInt(), buf.readFloat(), buf.readVarInt(), buf.readBoolean(),
                buf.readFloat(), buf.readFloat(), buf.readFloat());
    }

    private void write(FriendlyByteBuf buf) {
        buf.writeVarInt(bossId);
        buf.writeFloat(strength);
        buf.writeVarInt(ticks);
        buf.writeBoolean(fired);
        buf.writeFloat(x);
        buf.writeFloat(y);
        buf.writeFloat(z);
    }
}
