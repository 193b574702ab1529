package cyou.rimuru.rimulib.net;

import java.util.function.BiConsumer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/**
 * Replacement for rimulib's networking, server side: registers payload types for a direction, receives
 * what clients send and sends to a player's client. See {@link Wire} for the transport.
 */
public final class RimuNet {
    private RimuNet() {
    }

    /** What a server-side handler is given: the player whose client sent the payload. */
    public record Ctx(ServerPlayer player) {
    }

    public static void s2c(RimuPacket<?> packet) {
        Wire.register(true, packet.id(), packet);
    }

    public static void s2c(CustomPacketPayload.Type<?> type) {
        Wire.register(true, type.id(), null);
    }

    public static void c2s(RimuPacket<?> packet) {
        Wire.register(false, packet.id(), packet);
    }

    public static void c2s(CustomPacketPayload.Type<?> type) {
        Wire.register(false, type.id(), null);
    }

    public static <T> void receive(RimuPacket<T> packet, BiConsumer<T, Ctx> handler) {
        Wire.receive(false, packet.id(), handler);
    }

    public static <T extends CustomPacketPayload> void receive(CustomPacketPayload.Type<T> type, BiConsumer<T, Ctx> handler) {
        Wire.receive(false, type.id(), handler);
    }

    public static void send(ServerPlayer player, Object payload) {
        Wire.sendToClient(player, payload);
    }

    public static boolean canSend(ServerPlayer player, RimuPacket<?> packet) {
        return Wire.canSendToClient(player, packet.id());
    }
}
