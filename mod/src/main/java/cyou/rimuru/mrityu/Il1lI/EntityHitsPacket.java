package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.net.RimuPacket;
import java.util.UUID;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;

/**
 * Server to client: hits on entities, to show as damage numbers (I1Il). Per hit, in parallel arrays: the attacker,
 * the entity hit, its position in eighths of a block (three values a hit), the amount and the kind.
 */
public record EntityHitsPacket(UUID[] attackers, int[] entityIds, int[] positions, int[] amounts, byte[] kinds) {
    public static final RimuPacket<EntityHitsPacket> do__5 = RimuPacket.of(
            Identifier.fromNamespaceAndPath("mrityu", "entity_hits"), EntityHitsPacket.class, EntityHitsPacket::write, EntityHitsPacket::read);

    private static EntityHitsPacket read(FriendlyByteBuf buf) {
        int count = buf.readVarInt();
        UUID[] attackers = new UUID[count];
        int[] entityIds = new int[count];
        int[] positions = new int[count * 3];
        int[] amounts = new int[count];
        byte[] kinds = new byte[count];
        for (int i = 0; i < count; i++) {
            attackers[i] = buf.readUUID();
            entityIds[i] = buf.readVarInt();
            positions[i * 3] = buf.readInt();
            positions[i * 3 + 1] = buf.readInt();
            positions[i * 3 + 2] = buf.readInt();
            amounts[i] = buf.readVarInt();
            kinds[i] = buf.readByte();
        }
        return new EntityHitsPacket(attackers, entityIds, positions, amounts, kinds);
    }

    private void write(FriendlyByteBuf buf) {
        buf.writeVarInt(attackers.length);
        for (int i = 0; i < attackers.length; i++) {
            buf.writeUUID(attackers[i]);
            buf.writeVarInt(entityIds[i]);
            buf.writeInt(positions[i * 3]);
            buf.writeInt(positions[i * 3 + 1]);
            buf.writeInt(positions[i * 3 + 2]);
            buf.writeVarInt(amounts[i]);
            buf.writeByte(kinds[i]);
        }
    }

    public UUID[] do__4() {
        return attackers;
    }

    public int[] do__5() {
        return entityIds;
    }

    public int[] if_() {
        return positions;
    }

    public int[] for_() {
        return amounts;
    }

    public byte[] do__6() {
        return kinds;
    }
}
