package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.net.RimuPacket;
import java.util.UUID;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;

/**
 * Server to client: a boss entity is removed (BossEntityRemover). The entity's id, and the boss it stood for, by
 * which the client updates its state even when the entity is not loaded there.
 */
public record BossRemovedPacket(int entityId, UUID bossId) {
    public static final RimuPacket<BossRemovedPacket> do__3 = RimuPacket.of(
            Identifier.fromNamespaceAndPath("mrityu", "boss_removed"), BossRemovedPacket.class, BossRemovedPacket::write, BossRemovedPacket::read);

    private static BossRemovedPacket read(FriendlyByteBuf buf) {
        return new BossRemovedPacket(buf.readVarInt(), buf.readUUID());
    }

    private void write(FriendlyByteBuf buf) {
        buf.writeVarInt(entityId);
        buf.writeUUID(bossId);
    }

    public int do__3() {
        return entityId;
    }

    public UUID do__4() {
        return bossId;
    }
}
