package cyou.rimuru.mrityu.boss;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Saved data of the boss records (by boss id) and of the removal records of bosses that are gone. TamperState
 * keeps one copy in the overworld's storage under {@link #do__3} and one per level under {@link #if__2}, and
 * puts its current copy into every save, so this data always counts as changed.
 */
public final class BossRecordSavedData extends SavedData {
    public static final Codec<BossRecordSavedData> do__2 = RecordCodecBuilder.create(i -> i.group(
            BossRecord.do__2.listOf().optionalFieldOf("bosses", List.of()).forGetter(TamperState::getAllBosses),
            Codec.BYTE_BUFFER.listOf().optionalFieldOf("removed", List.of()).forGetter(TamperState::getBlobs)
    ).apply(i, BossRecordSavedData::new));

    /** The overworld's copy. */
    public static final Slot do__3 = new Slot("boss_records");
    /** The copy of each level. */
    public static final Slot if__2 = new Slot("boss_records_level");

    /** Boss records by boss id. */
    public Map<UUID, BossRecord> do__4 = new LinkedHashMap<>();
    /** Removal records. */
    public List<byte[]> do__5 = new ArrayList<>();

    public BossRecordSavedData() {
    }

    private BossRecordSavedData(List<BossRecord> bosses, List<ByteBuffer> removed) {
        for (BossRecord boss : bosses) {
            do__4.put(boss.do__4, boss);
        }
        for (ByteBuffer buffer : removed) {
            byte[] blob = new byte[buffer.remaining()];
            buffer.duplicate().get(blob);
            do__5.add(blob);
        }
    }

    /** The removal records as buffers. */
    public List<ByteBuffer> do_() {
        List<ByteBuffer> buffers = new ArrayList<>(do__5.size());
        for (byte[] blob : do__5) {
            buffers.add(ByteBuffer.wrap(blob));
        }
        return buffers;
    }

    @Override
    public boolean isDirty() {
        return true;
    }

    /** Where a copy is kept in a level's saved-data storage: its type and its file name there. */
    public static final class Slot {
        public final SavedDataType<BossRecordSavedData> type;
        private final String name;

        Slot(String name) {
            this.name = name;
            this.type = new SavedDataType<>(Identifier.fromNamespaceAndPath("mrityu", name), BossRecordSavedData::new, do__2, null);
        }

        /** File name in the level's data folder, without extension. */
        public String do__7() {
            return "mrityu/" + name;
        }
    }
}
