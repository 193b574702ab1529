package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.net.RimuPacket;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;

/**
 * Server to client: a player's guard health (BossLifeGuard to BossDownSync): health, maximum, the damage just taken,
 * flags (1 guarded, 2 the hit's rpg flag, 4 a source position is set) and the source position.
 */
public record GuardHealthPacket(int health, int max, int delta, int flags, float x, float y, float z) {
    public static final RimuPacket<GuardHealthPacket> do__3 = RimuPacket.of(
            Identifier.fromNamespaceAndPath("mrityu", "guard_health"), GuardHealthPacket.class, GuardHealthPacket::write, GuardHealthPacket::read);

    private static GuardHealthPacket read(FriendlyByteBuf buf) {
        return new GuardHealthPacket(buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readFloat(),
                buf.readFloat(), buf.readFloat());
    }

    private void write(FriendlyByteBuf buf) {
        buf.writeVarInt(health);
        buf.writeVarInt(max);
        buf.writeVarInt(delta);
        buf.writeVarInt(flags);
        buf.writeFloat(x);
        buf.writeFloat(y);
        buf.writeFloat(z);
    }

    /** True while the player is guarded (flag 1). */
    public boolean do__3() {
        return (flags & 1) != 0;
    }

    public int do__4() {
        return health;
    }

    public int if_() {
        return max;
    }

    public int for_() {
        return delta;
    }

    public int int_() {
        return flags;
    }

    public float do__5() {
        return x;
    }

    public float if__2() {
        return y;
    }

    public float for__2() {
        return z;
    }
}
