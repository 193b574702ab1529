package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.net.RimuPacket;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;

/**
 * Server to client: one boss action (skill) to show, the source of every client effect (EffectList and the effects it
 * spawns). The skill's index, the id of its entity, the two end points of the action, the boss's yaw, the start time,
 * the skill's parameters, and three values every sender sets to 0, 1 and 1.
 */
public record BossActionPacket(int skill, int id, double fromX, double fromY, double fromZ, double toX, double toY, double toZ,
        float yaw, long start, int[] params, int extra, float extraA, float extraB) {
    public static final RimuPacket<BossActionPacket> do__6 = RimuPacket.of(
            Identifier.fromNamespaceAndPath("mrityu", "boss_action"), BossActionPacket.class, BossActionPacket::write, BossActionPacket::read);

    private static BossActionPacket read(FriendlyByteBuf buf) {
        int skill = buf.readVarInt();
        int id = buf.readVarInt();
        double fromX = buf.readDouble();
        double fromY = buf.readDouble();
        double fromZ = buf.readDouble();
        double toX = buf.readDouble();
        double toY = buf.readDouble();
        double toZ = buf.readDouble();
        float yaw = buf.readFloat();
        long start = buf.readLong();
        int[] params = new int[buf.readVarInt()];
        for (int i = 0; i < params.length; i++) {
            params[i] = buf.readInt();
        }
        return new BossActionPacket(skill, id, fromX, fromY, fromZ, toX, toY, toZ, yaw, start, params, buf.readVarInt(),
                buf.readFloat(), buf.readFloat());
    }

    private void write(FriendlyByteBuf buf) {
        buf.writeVarInt(skill);
        buf.writeVarInt(id);
        buf.writeDouble(fromX);
        buf.writeDouble(fromY);
        buf.writeDouble(fromZ);
        buf.writeDouble(toX);
        buf.writeDouble(toY);
        buf.writeDouble(toZ);
        buf.writeFloat(yaw);
        buf.writeLong(start);
        buf.writeVarInt(params.length);
        for (int param : params) {
            buf.writeInt(param);
        }
        buf.writeVarInt(extra);
        buf.writeFloat(extraA);
        buf.writeFloat(extraB);
    }

    public int if_() {
        return id;
    }

    /** The boss's yaw in degrees. */
    public float do__6() {
        return yaw;
    }

    public long do__7() {
        return start;
    }

    public int[] do__8() {
        return params;
    }
}
