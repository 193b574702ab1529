package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraft.world.level.storage.WorldData;

/**
 * Stand-in for Minecraft's MinecraftServer (host program): its levels by dimension (the overworld first), world
 * data, world folder, players and tick count. The thread that made it is its server thread; tasks handed to
 * {@link #execute} run at once.
 */
public class MinecraftServer {
    public final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    public final LevelStorageSource.LevelStorageAccess storageSource;
    private final Thread serverThread = Thread.currentThread();
    private final WorldData worldData = new PrimaryLevelData();
    private final PlayerList playerList = new PlayerList();
    private int tickCount;

    public MinecraftServer() {
        this(Path.of("world"));
    }

    public MinecraftServer(Path worldFolder) {
        storageSource = new LevelStorageSource.LevelStorageAccess(worldFolder);
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public WorldData getWorldData() {
        return worldData;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.EMPTY;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Path getWorldPath(LevelResource resource) {
        return storageSource.getLevelPath(resource);
    }

    /** Where players respawn: the overworld's shared spawn position. */
    public net.minecraft.world.level.storage.LevelData.RespawnData getRespawnData() {
        ServerLevel overworld = overworld();
        return overworld == null ? null : new net.minecraft.world.level.storage.LevelData.RespawnData(Level.OVERWORLD, overworld.getSharedSpawnPos());
    }

    public int getTickCount() {
        return tickCount;
    }

    public boolean isDedicatedServer() {
        return false;
    }

    /** One server tick: the tick count, then each level's clock, then Fabric's end-of-tick event. */
    public void tickServer(java.util.function.BooleanSupplier hasTimeLeft) {
        tickCount++;
        for (ServerLevel level : levels.values()) {
            level.setGameTime(level.getGameTime() + 1);
        }
        net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public boolean isSameThread() {
        return Thread.currentThread() == serverThread;
    }

    public void execute(Runnable task) {
        task.run();
    }

    /** Saves the players, the levels and the world data (the stand-in writes nothing). */
    public boolean saveEverything(boolean suppressLogs, boolean flush, boolean force) {
        return true;
    }

    /** Whether the server has stopped; the stand-in server is never stopped. */
    public boolean isStopped() {
        return false;
    }
}
