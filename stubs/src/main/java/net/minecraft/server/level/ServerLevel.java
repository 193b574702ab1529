package net.minecraft.server.level;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.SavedDataStorage;

/** Stand-in for Minecraft's ServerLevel (host program): its server, saved data and the entities added to it. */
public class ServerLevel extends Level {
    private final SavedDataStorage dataStorage = new SavedDataStorage();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private MinecraftServer server;

    public ServerLevel() {
    }

    public ServerLevel(MinecraftServer server) {
        this.server = server;
    }

    public SavedDataStorage getDataStorage() {
        return dataStorage;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.containsKey(entity.getId())) return false;
        entities.put(entity.getId(), entity);
        return true;
    }

    public Entity getEntity(int id) {
        Entity entity = entities.get(id);
        if (entity != null && entity.isRemoved()) {
            entities.remove(id);
            return null;
        }
        return entity;
    }

    public Entity getEntity(UUID uuid) {
        for (Entity entity : entities.values()) {
            if (!entity.isRemoved() && entity.getUUID().equals(uuid)) return entity;
        }
        return null;
    }
}
