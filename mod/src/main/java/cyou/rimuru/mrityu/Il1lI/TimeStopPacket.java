package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.net.RimuPacket;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;

/**
 * Server to client: time stop (client.boss.TimeFreeze). A positive tick count starts or refreshes the hold, zero
 * or less ends it; the target's entity id, the anchor position and whether the hold is suppressed (no effects).
 */
public record TimeStopPacket(int ticks, int targetId, double x, double y, double z, boolean suppressed) {
    public static final RimuPacket<TimeStopPacket> do__4 = RimuPacket.of(
            Identifier.fromNamespaceAndPath("mrityu", "time_stop"), TimeStopPacket.class, TimeStopPacket::write, TimeStopPacket::read);

    private static TimeStopPacket read(FriendlyByteBuf buf) {
        return new TimeStopPacket(buf.readVarInt(), buf.readVarInt(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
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
