package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.net.RimuPacket;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;

/**
 * Server to client: time stop (client.boss.TimeFreeze). A positive tick count starts or refreshes the hold, zero
 * or less ends it; the target's entity id, the anchor position and whether the hold is suppressed (no effects).
 */
public record I111I(int ticks, int targetId, double x, double y, double z, boolean suppressed) {
    public static final RimuPacket<I111I> do__4 = RimuPacket.of(
            Identifier.fromNamespaceAndPath("mrityu", "time_stop"), I111I.class, I111I::write, I111I::read);

    private static I111I read(FriendlyByteBuf buf) {
        return new I111I(buf.readVarInt(), buf.readVarInt(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readBoolean());
    }

    private void write(FriendlyByteBuf buf) {
        buf.writeVarInt(ticks);
        buf.writeVarInt(targetId);
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
        buf.writeBoolean(suppressed);
    }

    public int do__3() {
        return ticks;
    }

    public int if_() {
        return targetId;
    }

    public double do__4() {
        return x;
    }

    public double if__2() {
        return y;
    }

    public double for_() {
        return z;
    }

    public boolean do__5() {
        return suppressed;
    }
}
