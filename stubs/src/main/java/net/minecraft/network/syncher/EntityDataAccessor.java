package net.minecraft.network.syncher;

/** Stand-in for Minecraft's EntityDataAccessor (host program): the slot of a synced entity value. */
public final class EntityDataAccessor<T> {
    public final int id;

    public EntityDataAccessor(int id) {
        this.id = id;
    }
}
