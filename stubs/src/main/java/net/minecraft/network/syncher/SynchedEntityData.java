package net.minecraft.network.syncher;

/** Stand-in for Minecraft's SynchedEntityData (host program): an entity's synced values by slot. */
public class SynchedEntityData {
    public final DataItem<?>[] itemsById;

    public SynchedEntityData(int size) {
        itemsById = new DataItem<?>[size];
    }

    @SuppressWarnings("unchecked")
    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        if (itemsById[accessor.id] == null) {
            itemsById[accessor.id] = new DataItem<>(value);
        } else {
            ((DataItem<T>) itemsById[accessor.id]).value = value;
        }
    }

    /** One synced value. */
    public static class DataItem<T> {
        public T value;

        public DataItem(T value) {
            this.value = value;
        }
    }
}
