package cyou.rimuru.rimulib.net;

import java.util.function.BiConsumer;
import java.util.function.Function;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;

/**
 * Replacement for rimulib's packet descriptor: a payload type's id, its class, and how it is written
 * to and read from a buffer. Registered with {@link RimuNet} on the server side and
 * {@code RimuNetClient} on the client side.
 */
public final class RimuPacket<T> {
    private final Identifier id;
    private final Class<T> type;
    private final BiConsumer<T, FriendlyByteBuf> writer;
    private final Function<FriendlyByteBuf, T> reader;

    private RimuPacket(Identifier id, Class<T> type, BiConsumer<T, FriendlyByteBuf> writer, Function<FriendlyByteBuf, T> reader) {
        this.id = id;
        this.type = type;
        this.writer = writer;
        this.reader = reader;
    }

    public static <T> RimuPacket<T> of(Identifier id, Class<T> type, BiConsumer<T, FriendlyByteBuf> writer,
            Function<FriendlyByteBuf, T> reader) {
        return new RimuPacket<>(id, type, writer, reader);
    }

    public Identifier id() {
        return id;
    }

    public Class<T> type() {
        return type;
    }

    public void encode(T payload, FriendlyByteBuf buf) {
        writer.accept(payload, buf);
    }

    public T decode(FriendlyByteBuf buf) {
        return reader.apply(buf);
    }
}
