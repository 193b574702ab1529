package cyou.rimuru.mrityu.boss;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.level.storage.SavedDataStorage;

/** Saved data of the players' guard state (BossLifeGuard): the bytes the guard handed out, by player id, in the overworld. */
public final class PlayerGuardSavedData extends SavedData {
    private static final Codec<PlayerGuardSavedData> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.unboundedMap(UUIDUtil.STRING_CODEC, Codec.BYTE_BUFFER).optionalFieldOf("players", Map.of())
                    .forGetter(PlayerGuardSavedData::buffers)
    ).apply(i, PlayerGuardSavedData::new));
    private static final SavedDataType<PlayerGuardSavedData> TYPE =
            new SavedDataType<>(Identifier.fromNamespaceAndPath("mrityu", "player_guards"), PlayerGuardSavedData::new, CODEC, null);

    private final Map<UUID, byte[]> players = new LinkedHashMap<>();

    public PlayerGuardSavedData() {
    }

    private PlayerGuardSavedData(Map<UUID, ByteBuffer> saved) {
        saved.forEach((id, buffer) -> {
            byte[] bytes = new byte[buffer.remaining()];
            buffer.duplicate().get(bytes);
            players.put(id, bytes);
        });
    }

    /** The data of the server, created when there is none. */
    static PlayerGuardSavedData do__2(MinecraftServer server) {
        return do__3(server).computeIfAbsent(TYPE);
    }

    /** The storage it is saved in. */
    static SavedDataStorage do__3(MinecraftServer server) {
        return server.overworld().getDataStorage();
    }

    /** The saved bytes by player id (read only). */
    Map<UUID, byte[]> do__4() {
        return Collections.unmodifiableMap(players);
    }

    void do__5(UUID player, byte[] bytes) {
        players.put(player, bytes);
        setDirty();
    }

    void do__6(UUID player) {
        if (players.remove(player) != null) {
            setDirty();
        }
    }

    private Map<UUID, ByteBuffer> buffers() {
        Map<UUID, ByteBuffer> out = new LinkedHashMap<>();
        players.forEach((id, bytes) -> out.put(id, ByteBuffer.wrap(bytes)));
        return out;
    }
}
