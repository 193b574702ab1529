package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.SavedDataStorage;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.gamerules.GameRules;

/** Stand-in for Minecraft's ServerLevel (host program): its server, saved data, its chunks (made empty when first asked for), players and the entities added to it. */
public class ServerLevel extends Level {
    private final SavedDataStorage dataStorage = new SavedDataStorage();
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private MinecraftServer server;
    private BlockPos sharedSpawnPos = new BlockPos(0, 64, 0);

    public ServerLevel() {
    }

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension);
        this.server = server;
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

    /** The added entities of the class whose position lies in the box. */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, net.minecraft.world.phys.AABB box) {
        List<T> out = new ArrayList<>();
        for (Entity entity : getEntities(null, box, type::isInstance)) {
            out.add(type.cast(entity));
        }
        return out;
    }

    /** Whether the chunk is there; the stand-in makes every chunk when first asked for, so always. */
    public boolean hasChunk(int x, int z) {
        return true;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public List<ServerPlayer> players() {
        return players;
    }

    public void addPlayer(ServerPlayer player) {
        players.add(player);
    }

    private final java.util.Set<Long> forcedChunks = new java.util.LinkedHashSet<>();

    /** Keeps a chunk loaded (made at once here) or lets it go; true when the forced state changed. */
    public boolean setChunkForced(int x, int z, boolean forced) {
        long key = ChunkPos.pack(x, z);
        if (forced) {
            getChunk(x, z);
            return forcedChunks.add(key);
        }
        return forcedChunks.remove(key);
    }

    public java.util.Set<Long> getForcedChunks() {
        return java.util.Collections.unmodifiableSet(forcedChunks);
    }

    public boolean isLoaded(long chunkPos) {
        return chunks.containsKey(chunkPos);
    }

    @Override
    public boolean isLoaded(BlockPos pos) {
        return isLoaded(ChunkPos.pack(pos.getX() >> 4, pos.getZ() >> 4));
    }

    public LevelChunk getChunk(int x, int z) {
        return chunks.computeIfAbsent(ChunkPos.pack(x, z), key -> new LevelChunk(this, new ChunkPos(x, z)));
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public BlockState getBlockState(BlockPos pos) {
        return getChunkAt(pos).getBlockState(pos);
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return getChunkAt(pos).setBlockState(pos, state, flags) != null;
    }

    /** First free y above the column's highest block (world x, z). */
    public int getHeight(net.minecraft.world.level.levelgen.Heightmap.Types type, int x, int z) {
        return getChunk(x >> 4, z >> 4).getHeight(type, x, z) + 1;
    }

    public boolean destroyBlock(BlockPos pos, boolean drop) {
        return !getBlockState(pos).isAir()
                && setBlock(pos, net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(), 3);
    }

    public SavedDataStorage getDataStorage() {
        return dataStorage;
    }

    public BlockPos getSharedSpawnPos() {
        return sharedSpawnPos;
    }

    public void setDefaultSpawnPos(BlockPos pos) {
        this.sharedSpawnPos = pos;
    }

    private final GameRules gameRules = new GameRules();

    public GameRules getGameRules() {
        return gameRules;
    }

    public Difficulty getDifficulty() {
        return Difficulty.NORMAL;
    }

    /** Shows the hit to the players around (the stand-in has none). */
    public void broadcastDamageEvent(Entity entity, DamageSource source) {
    }

    /** Whether the chunk ticks with its entities; the stand-in server ticks no chunks. */
    public boolean isPositionTickingWithEntitiesLoaded(long chunkPos) {
        return false;
    }

    /** Keeps points of interest in step with a changed block; the stand-in keeps none. */
    public void updatePOIOnBlockStateChange(BlockPos pos, BlockState oldState, BlockState newState) {
    }

    public List<Entity> getEntities(Entity except, net.minecraft.world.phys.AABB box, java.util.function.Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities.values()) {
            net.minecraft.world.phys.Vec3 at = entity.position();
            if (entity == except || entity.isRemoved() || at.x < box.minX || at.x > box.maxX || at.y < box.minY
                    || at.y > box.maxY || at.z < box.minZ || at.z > box.maxZ || !filter.test(entity)) continue;
            found.add(entity);
        }
        return found;
    }

    /** Whether the box meets no block with a collision shape (the stand-in's blocks fill their whole cell). */
    public boolean noCollision(Entity entity, net.minecraft.world.phys.AABB box) {
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++) {
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++) {
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (!getBlockState(pos).getCollisionShape(this, pos).isEmpty()) return false;
                }
            }
        }
        return true;
    }
}
