package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.mrityu.boss.II1l;
import cyou.rimuru.rimulib.net.RimuPacket;
import java.util.UUID;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;

/**
 * Server to client: a boss's state (boss.II1l, which is no entity of the game), sent by the registry boss.BossRegistry to
 * the players of the boss's level; the client's boss list ClientBossList makes or updates its copy with it. The boss's id,
 * UUID, place, yaw and hurt ticks (kept by its base, boss.BossBase), then the bytes II1l.do__7 writes, which the copy
 * reads back through II1l.if__4.
 */
public record BossStatePacket(int id, UUID uuid, double x, double y, double z, float yaw, int hurt, byte[] state) {
    public static final RimuPacket<BossStatePacket> TYPE = RimuPacket.of(
            Identifier.fromNamespaceAndPath("mrityu", "boss_state"), BossStatePacket.class,
            BossStatePacket::write, BossStatePacket::read);

    /** The boss's state now. */
    public static BossStatePacket of(II1l boss) {
        FriendlyByteBuf buf = PacketByteBufs.create();
        boss.do__7(buf);
        byte[] state = new byte[buf.readableBytes()];
        buf.readBytes(state);
        return new BossStatePacket(boss.else_(), boss.do__2(), boss.do__10(), boss.if_(), boss.for_(), boss.byte_(),
                boss.class_, state);
    }

    private static BossStatePacket read(FriendlyByteBuf buf) {
        BossStatePacket read = new BossStatePacket(buf.readVarInt(), buf.readUUID(), buf.readDouble(), buf.readDouble(),
                buf.readDouble(), buf.readFloat(), buf.readVarInt(), new byte[buf.readVarInt()]);
        buf.readBytes(read.state);
        return read;
    }

    private void write(FriendlyByteBuf buf) {
        buf.writeVarInt(id);
        buf.writeUUID(uuid);
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
        buf.writeFloat(yaw);
        buf.writeVarInt(hurt);
        buf.writeVarInt(state.length);
        buf.writeBytes(state);
    }
}
