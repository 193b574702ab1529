package cyou.rimuru.rimulib.client.net;

import cyou.rimuru.rimulib.net.RimuNet;
import cyou.rimuru.rimulib.net.RimuPacket;
import cyou.rimuru.rimulib.net.Wire;
import java.util.function.BiConsumer;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Replacement for rimulib's networking, client side: see {@link RimuNet}. */
public final class RimuNetClient {
    private RimuNetClient() {
    }

    /** What a client-side handler is given: the client. */
    public record ClientCtx(Minecraft client) {
    }

    public static <T> void receive(RimuPacket<T> packet, BiConsumer<T, ClientCtx> handler) {
        Wire.receive(true, packet.id(), handler);
    }

    public static <T extends CustomPacketPayload> void receive(CustomPacketPayload.Type<T> type,
            BiConsumer<T, ClientCtx> handler) {
        Wire.receive(true, type.id(), handler);
    }

    public static void sendToServer(Object payload) {
        Wire.sendToServer(payload);
    }

    public static boolean canSend(RimuPacket<?> packet) {
        return Wire.canSendToServer(packet.id());
    }
}
