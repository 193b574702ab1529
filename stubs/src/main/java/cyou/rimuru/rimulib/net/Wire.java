package cyou.rimuru.rimulib.net;

import cyou.rimuru.rimulib.client.net.RimuNetClient;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

/**
 * Internal to the replacement of rimulib's networking ({@link RimuNet}, {@code RimuNetClient}): the payload
 * types registered for each direction, the handlers of each side, and the transport. A payload type is
 * registered with its descriptor: a {@link RimuPacket}, or the {@code Type} of a {@link CustomPacketPayload}
 * record whose static {@code StreamCodec} field encodes it. Sending encodes the payload into a buffer; the
 * other side decodes it and hands it to its handler. Client and server share this JVM: a payload sent to a
 * player reaches the client whose connection is that player's, and one the client sends reaches the player on
 * its connection.
 */
public final class Wire {
    private static final Map<Identifier, RimuPacket<?>> S2C = new HashMap<>();
    private static final Map<Identifier, RimuPacket<?>> C2S = new HashMap<>();
    private static final Map<Class<?>, Identifier> IDS = new HashMap<>();
    private static final Map<Identifier, BiConsumer<Object, Object>> SERVER_HANDLERS = new HashMap<>();
    private static final Map<Identifier, BiConsumer<Object, Object>> CLIENT_HANDLERS = new HashMap<>();

    private Wire() {
    }

    static void register(boolean toClient, Identifier id, RimuPacket<?> packet) {
        Map<Identifier, RimuPacket<?>> table = toClient ? S2C : C2S;
        if (table.containsKey(id)) {
            throw new IllegalArgumentException("Payload type " + id + " is already registered");
        }
        table.put(id, packet);
        if (packet != null) {
            IDS.put(packet.type(), id);
        }
    }

    @SuppressWarnings("unchecked")
    public static void receive(boolean onClient, Identifier id, BiConsumer<?, ?> handler) {
        if (!(onClient ? S2C : C2S).containsKey(id)) {
            throw new IllegalArgumentException("Cannot receive " + id + ": it is not registered "
                    + (onClient ? "server-to-client" : "client-to-server"));
        }
        (onClient ? CLIENT_HANDLERS : SERVER_HANDLERS).put(id, (BiConsumer<Object, Object>) handler);
    }

    /** Sends a payload to the player's client; a player with no client connected receives nothing. */
    static void sendToClient(ServerPlayer player, Object payload) {
        Identifier id = idOf(payload);
        Object received = transfer(S2C, id, payload);
        Minecraft client = clientOf(player);
        BiConsumer<Object, Object> handler = CLIENT_HANDLERS.get(id);
        if (client != null && handler != null) {
            handler.accept(received, new RimuNetClient.ClientCtx(client));
        }
    }

    /** Sends a payload to the server; throws when the client is not connected. */
    public static void sendToServer(Object payload) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection == null) {
            throw new IllegalStateException("Cannot send packets when not in game");
        }
        Identifier id = idOf(payload);
        Object received = transfer(C2S, id, payload);
        ServerGamePacketListenerImpl listener = connection.getConnection().getPacketListener();
        BiConsumer<Object, Object> handler = SERVER_HANDLERS.get(id);
        if (listener != null && handler != null) {
            handler.accept(received, new RimuNet.Ctx(listener.player));
        }
    }

    static boolean canSendToClient(ServerPlayer player, Identifier id) {
        return S2C.containsKey(id) && clientOf(player) != null && CLIENT_HANDLERS.containsKey(id);
    }

    public static boolean canSendToServer(Identifier id) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        return C2S.containsKey(id) && connection != null && connection.getConnection().getPacketListener() != null
                && SERVER_HANDLERS.containsKey(id);
    }

    /** The client connected as this player, or null. */
    private static Minecraft clientOf(ServerPlayer player) {
        Minecraft client = Minecraft.getInstance();
        ClientPacketListener connection = client.getConnection();
        return player.connection != null && connection != null
                && connection.getConnection() == player.connection.getConnection() ? client : null;
    }

    private static Identifier idOf(Object payload) {
        if (payload instanceof CustomPacketPayload custom) {
            return custom.type().id();
        }
        Identifier id = IDS.get(payload.getClass());
        if (id == null) {
            throw new IllegalArgumentException("No payload type is registered for " + payload.getClass().getName());
        }
        return id;
    }

    /** Encodes the payload with the descriptor registered for this direction and decodes what the other side reads. */
    private static Object transfer(Map<Identifier, RimuPacket<?>> table, Identifier id, Object payload) {
        if (!table.containsKey(id)) {
            throw new IllegalArgumentException("Payload type " + id + " is not registered for this direction");
        }
        RimuPacket<Object> packet = descriptor(table, id, payload);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        packet.encode(payload, buf);
        Object received = packet.decode(buf);
        if (buf.readableBytes() > 0) {
            throw new IllegalStateException("Payload " + id + " was larger than expected: " + buf.readableBytes() + " bytes extra");
        }
        return received;
    }

    /** The registered descriptor; a CustomPacketPayload's is made from its class's codec when it is first sent. */
    @SuppressWarnings("unchecked")
    private static RimuPacket<Object> descriptor(Map<Identifier, RimuPacket<?>> table, Identifier id, Object payload) {
        RimuPacket<?> packet = table.get(id);
        if (packet == null) {
            StreamCodec<RegistryFriendlyByteBuf, Object> codec = codecOf(payload.getClass());
            packet = RimuPacket.of(id, (Class<Object>) payload.getClass(),
                    (value, buf) -> codec.encode((RegistryFriendlyByteBuf) buf, value),
                    buf -> codec.decode((RegistryFriendlyByteBuf) buf));
            table.put(id, packet);
        }
        return (RimuPacket<Object>) packet;
    }

    @SuppressWarnings("unchecked")
    private static StreamCodec<RegistryFriendlyByteBuf, Object> codecOf(Class<?> type) {
        for (Field field : type.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && StreamCodec.class.isAssignableFrom(field.getType())) {
                try {
                    field.setAccessible(true);
                    return (StreamCodec<RegistryFriendlyByteBuf, Object>) field.get(null);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException(type.getName() + " has no static StreamCodec");
    }
}
