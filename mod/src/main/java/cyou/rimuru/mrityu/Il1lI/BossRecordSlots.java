package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.mrityu.boss.BossRecordSavedData;

import java.util.Map;
import java.util.Optional;

import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.level.storage.SavedDataStorage;

/** Access to the boss records (boss.BossRecordSavedData) in a level's saved-data storage, by slot. */
public final class BossRecordSlots {
    private BossRecordSlots() {
    }

    /** The data in the slot, created when there is none. */
    public static BossRecordSavedData do_(SavedDataStorage storage, BossRecordSavedData.Slot slot) {
        return storage.computeIfAbsent(slot.type);
    }

    /** The data in the slot, or null. */
    public static BossRecordSavedData if_(SavedDataStorage storage, BossRecordSavedData.Slot slot) {
        return storage.get(slot.type);
    }

    /** Puts the data in the slot. */
    public static void do__3(SavedDataStorage storage, BossRecordSavedData.Slot slot, BossRecordSavedData data) {
        storage.set(slot.type, data);
    }

    /** Puts the data in the slot of a storage's cache of loaded data (as the save pass is about to read it). */
    public static void do__4(Map<SavedDataType<?>, Optional<SavedData>> cache, BossRecordSavedData.Slot slot, BossRecordSavedData data) {
        cache.put(slot.type, Optional.of(data));
    }
}
