package cyou.rimuru.mrityu.boss;

import cyou.rimuru.mrityu.Il1lI.BossRecordSlots;
import cyou.rimuru.mrityu.tamper.TamperMixinPlugin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraft.world.level.storage.SavedDataStorage;
import net.minecraft.world.phys.Vec3;

public final class TamperState {
    static final AttachmentType<List<CompoundTag>> ATTACHMENT = AttachmentRegistry.createPersistent(
            Identifier.fromNamespaceAndPath(stringConstant3(), stringConstant4()),
            CompoundTag.CODEC.listOf());

    private static final Map<UUID, Integer> pendingRecoveries = new LinkedHashMap<>();
    private static boolean persistWarned;
    private static boolean noLegacyNames;
    private static MinecraftServer currentServer;
    static final int firstConstant = intConstant0();
    private static BossRecordSavedData activeData;
    static final int secondConstant = intConstant1();
    private static final List<LevelChunk> pendingChunks = new ArrayList<>();
    static final int thirdConstant = intConstant2();
    private static final Map<Object, CompoundTag> holderNbt = new WeakHashMap<>();
    private static final Map<SavedDataStorage, BossRecordSavedData> dimensionData = new WeakHashMap<>();

    private TamperState() {
    }

    static void register() {
        ServerChunkEvents.CHUNK_LOAD.register((ServerChunkEvents.Load) TamperState::loadChunk);
    }

    static Collection<BossRecord> loadBosses(MinecraftServer server) {
        currentServer = server;
        // Hand the server to the tamper registry; give up if it is not accepted as the current one.
        cyou.rimuru.mrityu.tamper.SharedVault.do__8.do_(server);
        if (cyou.rimuru.mrityu.tamper.SharedVault.do__8.do__29() != server) {
            currentServer = null;
            return List.of();
        }
        BossRecordSavedData primary = BossRecordSlots.do_(server.overworld().getDataStorage(), BossRecordSavedData.do__3);
        List<BossRecordSavedData> sources = new ArrayList<>();
        sources.add(primary);
        for (ServerLevel world : server.getAllLevels()) {
            sources.add(BossRecordSlots.do_(world.getDataStorage(), BossRecordSavedData.if__2));
        }
        CompoundTag holderTag = holderNbt.get(server.getWorldData());
        BossRecordSavedData fromHolder = holderTag == null ? null
                : BossRecordSavedData.do__2.parse(NbtOps.INSTANCE, holderTag).result().orElse(null);
        if (fromHolder != null) {
            sources.add(fromHolder);
        }
        BossRecordSavedData legacy = readStoredData(server);
        if (legacy != null) {
            sources.add(legacy);
        }

        // Records of removed bosses, keyed by boss id; the last one seen per id wins.
        Map<UUID, byte[]> blobs = new LinkedHashMap<>();
        for (BossRecordSavedData data : sources) {
            for (byte[] blob : data.do__5) {
                UUID id = cyou.rimuru.mrityu.tamper.SharedVault.do__8.do__32(blob);
                if (id != null) {
                    blobs.put(id, blob);
                }
            }
        }
        for (byte[] stub : cyou.rimuru.mrityu.tamper.SharedVault.do__8.if__8()) {
            if (stub.length >= 17) {
                ByteBuffer buffer = ByteBuffer.wrap(stub, 1, 16);
                blobs.putIfAbsent(new UUID(buffer.getLong(), buffer.getLong()), stub);
            }
        }
        // Bosses without a removal record are adopted; per id the copy with the highest stamp wins.
        Map<UUID, BossRecord> adopted = new LinkedHashMap<>();
        Map<UUID, Long> stamps = new HashMap<>();
        for (BossRecordSavedData data : sources) {
            for (BossRecord candidate : data.do__4.values()) {
                if (blobs.containsKey(candidate.do__4)) {
                    continue;
                }
                long stamp = cyou.rimuru.mrityu.tamper.SharedVault.do__8.do__28(candidate.do__4, candidate.do__11, candidate.do_());
                Long current = stamps.get(candidate.do__4);
                if (current != null && stamp <= current) {
                    continue;
                }
                stamps.put(candidate.do__4, stamp);
                adopted.put(candidate.do__4, candidate);
            }
        }

        // Ids marked in the level properties but found nowhere get a grace period before being recreated.
        pendingRecoveries.clear();
        noLegacyNames = true;
        for (String name : List.copyOf(server.getWorldData().getKnownServerBrands())) {
            noLegacyNames &= parseUuid(name) == null;
            UUID id = parseUuid(name);
            if (id != null && !adopted.containsKey(id) && !blobs.containsKey(id)) {
                pendingRecoveries.put(id, server.getTickCount() + 200); // ten seconds
            }
        }

        // Report adopted bosses that are missing from, or differ in, the primary data.
        for (Map.Entry<UUID, BossRecord> entry : adopted.entrySet()) {
            BossRecord current = primary.do__4.get(entry.getKey());
            if (current == null) {
                TamperWatch.recordReport(stringConstant5(), entry.getKey());
            } else if (current != entry.getValue()) {
                TamperWatch.recordReport(stringConstant6(), entry.getKey());
            }
        }
        primary.do__4 = adopted;
        primary.do__5 = new ArrayList<>(blobs.values());
        activeData = primary;
        for (ServerLevel world : server.getAllLevels()) {
            bindDimension(world);
        }
        return List.copyOf(adopted.values());
    }

    // Builds data from the stubs kept by the tamper registry; a 16-byte stub is a bare id.
    private static BossRecordSavedData readStoredData(MinecraftServer server) {
        byte[][] stubs = cyou.rimuru.mrityu.tamper.SharedVault.do__8.for__5();
        if (stubs.length == 0) {
            return null;
        }
        BossRecordSavedData data = new BossRecordSavedData();
        for (byte[] stub : stubs) {
            BossRecord boss;
            if (stub.length == 16) {
                ByteBuffer buffer = ByteBuffer.wrap(stub);
                boss = new BossRecord(new UUID(buffer.getLong(), buffer.getLong()));
                boss.do__5 = Level.OVERWORLD;
                boss.do__6 = Vec3.atBottomCenterOf(server.overworld().getSharedSpawnPos());
            } else {
                boss = bossFromBytes(stub);
            }
            if (boss != null) {
                data.do__4.put(boss.do__4, boss);
            }
        }
        return data;
    }

    // Drops pending ids that got covered meanwhile; recreates the rest once their deadline has passed.
    private static void expirePending(int now) {
        for (Map.Entry<UUID, Integer> entry : new ArrayList<>(pendingRecoveries.entrySet())) {
            UUID id = entry.getKey();
            boolean covered = activeData.do__4.containsKey(id) || cyou.rimuru.mrityu.tamper.SharedVault.do__8.new_(id)
                    || cyou.rimuru.mrityu.tamper.SharedVault.do__8.for__4(id).length > 0;
            if (covered) {
                pendingRecoveries.remove(id);
                continue;
            }
            if (now < entry.getValue()) {
                continue;
            }
            pendingRecoveries.remove(id);
            BossRecord fresh = new BossRecord(id);
            fresh.do__5 = Level.OVERWORLD;
            fresh.do__6 = Vec3.atBottomCenterOf(currentServer.overworld().getSharedSpawnPos());
            activeData.do__4.put(id, fresh);
            TamperWatch.recordReport(stringConstant7(), id);
            BossRegistry.do__4(fresh);
        }
    }

    private static java.util.UUID parseUuid(String name) {
        if (name == null || !name.startsWith(stringConstant8())) {
            return null;
        }
        try {
            return java.util.UUID.fromString(name.substring(stringConstant9().length()));
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    // Replays chunk loads that arrived before the data of the current server was ready.
    static void reattachPendingChunks() {
        List<LevelChunk> chunks = List.copyOf(pendingChunks);
        pendingChunks.clear();
        for (LevelChunk chunk : chunks) {
            if (chunk.getLevel() instanceof ServerLevel world && world.getServer() == currentServer) {
                loadChunk(world, chunk);
            }
        }
    }

    static void reset() {
        currentServer = null;
        activeData = null;
        pendingChunks.clear();
        pendingRecoveries.clear();
    }

    static boolean isActive() {
        return activeData != null;
    }

    static void bindDimension(ServerLevel world) {
        if (activeData == null) {
            return;
        }
        SavedDataStorage dim = world.getDataStorage();
        // The overworld's primary slot must hold the active data.
        if (world.dimension() == Level.OVERWORLD && BossRecordSlots.if_(dim, BossRecordSavedData.do__3) != activeData) {
            BossRecordSlots.do__3(dim, BossRecordSavedData.do__3, activeData);
        }
        BossRecordSavedData data = BossRecordSlots.do_(dim, BossRecordSavedData.if__2);
        data.do__4 = activeData.do__4;
        data.do__5 = activeData.do__5;
        dimensionData.put(dim, data);
    }

    static void tick(int tick) {
        if (!pendingRecoveries.isEmpty()) {
            expirePending(tick);
        }
        SavedDataStorage primary = currentServer.overworld().getDataStorage();
        if (BossRecordSlots.if_(primary, BossRecordSavedData.do__3) != activeData) {
            BossRecordSlots.do__3(primary, BossRecordSavedData.do__3, activeData);
            TamperWatch.trespass(stringConstant10());
        }

        // The remaining checks run every 100 ticks.
        if (tick % 100 != 0) {
            return;
        }
        if (persistWarned) {
            flush(0);
        }
        if (TamperMixinPlugin.putBack()) {
            TamperWatch.trespass(stringConstant11());
        }

        for (ServerLevel world : currentServer.getAllLevels()) {
            BossRecordSavedData slot = BossRecordSlots.if_(world.getDataStorage(), BossRecordSavedData.if__2);
            if (slot == null || slot.do__4 != activeData.do__4 || slot.do__5 != activeData.do__5) {
                bindDimension(world);
                TamperWatch.trespass(stringConstant12());
            }
        }
    }

    public static void saveTo(SavedDataStorage dim, Map<SavedDataType<?>, Optional<SavedData>> slots) {
        MinecraftServer server = cyou.rimuru.mrityu.tamper.SharedVault.do__8.do__29();
        if (server == null || !server.isSameThread()) {
            return;
        }
        ServerLevel saved = null;
        for (ServerLevel candidate : server.getAllLevels()) {
            if (candidate.getDataStorage() == dim) {
                saved = candidate;
            }
        }
        if (saved == null) {
            return;
        }
        // No active data: save a snapshot built from the tamper registry instead.
        if (activeData == null) {
            BossRecordSavedData snapshot = snapshotData();
            slots.remove(BossRecordSavedData.if__2.type);
            BossRecordSlots.do__4(slots, BossRecordSavedData.if__2, snapshot);
            if (saved.dimension() == Level.OVERWORLD) {
                slots.remove(BossRecordSavedData.do__3.type);
                BossRecordSlots.do__4(slots, BossRecordSavedData.do__3, snapshotData());
            }
            return;
        }
        syncActiveData();
        BossRecordSavedData data = dimensionData.get(dim);
        if (data == null) {
            data = new BossRecordSavedData();
            dimensionData.put(dim, data);
        }
        data.do__4 = activeData.do__4;
        data.do__5 = activeData.do__5;
        slots.remove(BossRecordSavedData.do__3.type);
        slots.remove(BossRecordSavedData.if__2.type);
        BossRecordSlots.do__4(slots, BossRecordSavedData.if__2, data);
        if (saved.dimension() == Level.OVERWORLD) {
            BossRecordSlots.do__4(slots, BossRecordSavedData.do__3, activeData);
        }
        checkPersistence();
    }

    // Warns once when the tamper registry reports that persistence is not working.
    private static void checkPersistence() {
        if (!cyou.rimuru.mrityu.tamper.SharedVault.do__8.int__2()) {
            if (!persistWarned) {
                TamperWatch.LOGGER.warn(stringConstant13());
            }
            persistWarned = true;
        }
    }

    // Brings the active bosses and removal records in line with the tamper registry.
    private static void syncActiveData() {
        for (UUID id : cyou.rimuru.mrityu.tamper.SharedVault.do__8.do__20()) {
            BossRecord boss = activeData.do__4.get(id);
            if (boss == null) {
                getOrRecover(id);
                continue;
            }
            byte[] latest = cyou.rimuru.mrityu.tamper.SharedVault.do__8.do__30(id);
            if (latest != null && !Arrays.equals(boss.do__11, latest)) {
                BossRecord recovered = recoverBoss(id);
                if (recovered != null && Arrays.equals(recovered.do__11, latest)) {
                    activeData.do__4.put(id, recovered);
                    TamperWatch.recordReport(stringConstant14(), id);
                }
            }
        }
        activeData.do__5.clear();
        for (byte[] blob : cyou.rimuru.mrityu.tamper.SharedVault.do__8.if__8()) {
            activeData.do__5.add(blob);
        }
    }

    static List<BossRecord> getAllBosses(BossRecordSavedData data) {
        MinecraftServer server = cyou.rimuru.mrityu.tamper.SharedVault.do__8.do__29();
        if (server == null || !server.isSameThread() || !isTrackedData(data)) {
            return List.copyOf(data.do__4.values());
        }
        List<BossRecord> bosses = new ArrayList<>();
        Set<UUID> covered = new HashSet<>();
        for (UUID id : cyou.rimuru.mrityu.tamper.SharedVault.do__8.do__20()) {
            covered.add(id);
            bosses.add(resolveBoss(id, data));
        }
        // Bosses the registry does not list and that have no removal record are added as fresh copies.
        try {
            for (BossRecord boss : List.copyOf(data.do__4.values())) {
                if (boss != null && boss.do__4 != null && covered.add(boss.do__4)
                        && cyou.rimuru.mrityu.tamper.SharedVault.do__8.for__4(boss.do__4).length == 0) {
                    bosses.add(freshBoss(boss.do__4, boss));
                }
            }
        } catch (RuntimeException ignored) {
        }
        return bosses;
    }

    static List<ByteBuffer> getBlobs(BossRecordSavedData data) {
        MinecraftServer server = cyou.rimuru.mrityu.tamper.SharedVault.do__8.do__29();
        if (server != null && server.isSameThread() && isTrackedData(data)) {
            List<ByteBuffer> buffers = new ArrayList<>();
            for (byte[] stub : cyou.rimuru.mrityu.tamper.SharedVault.do__8.if__8()) {
                buffers.add(ByteBuffer.wrap(stub));
            }
            return buffers;
        }
        return data.do_();
    }

    private static boolean isTrackedData(BossRecordSavedData data) {
        return data == activeData || dimensionData.containsValue(data)
                || activeData != null && data.do__4 == activeData.do__4;
    }

    // Picks the copy of a boss whose bytes match the registry; anything that cannot be trusted is rebuilt fresh.
    private static BossRecord resolveBoss(UUID id, BossRecordSavedData data) {
        byte[] issued = cyou.rimuru.mrityu.tamper.SharedVault.do__8.do__30(id);
        BossRecord recovered = recoverBoss(id);
        if (recovered == null || issued == null || !Arrays.equals(recovered.do__11, issued)) {
            BossRecord live = null;
            try {
                live = data.do__4.get(id);
            } catch (RuntimeException ignored) {
            }
            if (live != null && !id.equals(live.do__4)) {
                live = null;
            }
            if (issued == null) {
                return live != null ? live : freshBoss(id, recovered);
            }
            boolean liveIssued = live != null && Arrays.equals(live.do__11, issued)
                    && cyou.rimuru.mrityu.tamper.SharedVault.do__8.do__28(id, live.do__11, live.do_()) >= 0;
            if (!liveIssued) {
                return freshBoss(id, live != null ? live : recovered);
            }
            recovered = live;
        }
        if (cyou.rimuru.mrityu.tamper.SharedVault.do__8.for__3(id)) {
            return recovered;
        }
        TamperWatch.recordReport(stringConstant15(), id);
        return freshBoss(id, recovered);
    }

    private static BossRecord freshBoss(UUID id, BossRecord asState) {
        CompoundTag state = asState == null ? null : toNbt(asState);
        if (state != null) {
            state.remove(stringConstant16());
            BossRecord clone = fromNbt(state);
            if (clone != null) {
                return clone;
            }
        }
        BossRecord boss = new BossRecord(id);
        boss.do__5 = Level.OVERWORLD;
        boss.do__6 = Vec3.atBottomCenterOf(currentServer.overworld().getSharedSpawnPos());
        return boss;
    }

    // Data built only from what the tamper registry holds.
    private static BossRecordSavedData snapshotData() {
        BossRecordSavedData data = new BossRecordSavedData();
        for (UUID id : cyou.rimuru.mrityu.tamper.SharedVault.do__8.do__20()) {
            BossRecord boss = recoverBoss(id);
            if (boss != null) {
                data.do__4.put(id, boss);
            }
        }
        for (byte[] stub : cyou.rimuru.mrityu.tamper.SharedVault.do__8.if__8()) {
            data.do__5.add(stub);
        }
        return data;
    }

    // Remembers the compound read for a holder so it can be written back later.
    public static void rememberHolderNbt(Object holder, Tag tag) {
        if (tag instanceof CompoundTag nbt) {
            holderNbt.put(holder, nbt);
        }
    }

    public static void writeHolderNbt(Object holder, CompoundTag tag) {
        MinecraftServer server = cyou.rimuru.mrityu.tamper.SharedVault.do__8.do__29();
        if (server != null && server.getWorldData() == holder && server.isSameThread()) {
            BossRecordSavedData data = activeData;
            if (data != null) {
                syncActiveData();
            } else {
                data = snapshotData();
            }
            BossRecordSavedData.do__2.encodeStart(NbtOps.INSTANCE, data).result()
                    .ifPresent(nbt -> tag.put(stringConstant17(), nbt));
            checkPersistence();
            return;
        }
        // Otherwise write back a copy of the compound remembered for this holder.
        CompoundTag saved = holderNbt.get(holder);
        if (saved != null) {
            tag.put(stringConstant18(), saved.copy());
        }
    }

    public static String getIdentifier() {
        return stringConstant19();
    }

    static Collection<BossRecord> getBossesView() {
        return List.copyOf(activeData.do__4.values());
    }

    static BossRecord getOrCreate(UUID uuid) {
        if (l11I.reportTrespass(stringConstant20())) {
            return new BossRecord(uuid);
        }
        return activeData.do__4.computeIfAbsent(uuid, BossRecord::new);
    }

    static BossRecord getOrRecover(UUID uuid) {
        BossRecord boss = activeData.do__4.get(uuid);
        if (boss != null) {
            return boss;
        }
        BossRecord recovered = recoverBoss(uuid);
        if (recovered == null) {
            recovered = new BossRecord(uuid);
            recovered.do__5 = Level.OVERWORLD;
            recovered.do__6 = Vec3.atBottomCenterOf(currentServer.overworld().getSharedSpawnPos());
        }
        activeData.do__4.put(uuid, recovered);
        return recovered;
    }

    private static BossRecord recoverBoss(UUID uuid) {
        byte[] stub = cyou.rimuru.mrityu.tamper.SharedVault.do__8.if__7(uuid);
        BossRecord boss = stub == null ? null : fromNbt(fromBytes(stub));
        return boss != null && boss.do__4.equals(uuid)
                && cyou.rimuru.mrityu.tamper.SharedVault.do__8.do__28(uuid, boss.do__11, boss.do_()) >= 0 ? boss : null;
    }

    static void removeBoss(UUID uuid) {
        activeData.do__4.remove(uuid);
    }

    // True when every data file exists and was modified at or after since.
    private static boolean isFresh(MinecraftServer server, long since) {
        Path session = server.getWorldPath(LevelResource.ROOT);
        List<Path> files = new ArrayList<>();
        files.add(session.resolve(stringConstant21()));
        files.add(session.resolve(stringConstant22()));
        for (ServerLevel world : server.getAllLevels()) {
            Path folder = DimensionType.getStorageFolder(world.dimension(), session).resolve(stringConstant23());
            if (world.dimension() == Level.OVERWORLD) {
                files.add(folder.resolve(BossRecordSavedData.do__3.do__7() + stringConstant24()));
            }
            files.add(folder.resolve(BossRecordSavedData.if__2.do__7() + stringConstant25()));
        }
        try {
            for (Path file : files) {
                if (!Files.isRegularFile(file) || Files.getLastModifiedTime(file).toMillis() < since) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static boolean noLegacyNames() {
        return noLegacyNames;
    }

    static boolean hasWarned() {
        return persistWarned;
    }

    // Checks that the data files can be written, clearing the read-only flag where it is set.
    private static boolean canWriteFiles(MinecraftServer server) {
        Path session = server.getWorldPath(LevelResource.ROOT);
        List<Path> files = new ArrayList<>();
        files.add(session.resolve(stringConstant26()));
        files.add(session.resolve(stringConstant27()));
        for (ServerLevel world : server.getAllLevels()) {
            Path folder = DimensionType.getStorageFolder(world.dimension(), session).resolve(stringConstant28());
            files.add(folder.resolve(BossRecordSavedData.do__3.do__7() + stringConstant29()));
            files.add(folder.resolve(BossRecordSavedData.if__2.do__7() + stringConstant30()));
        }
        boolean ok = true;
        for (Path file : files) {
            if (Files.exists(file) && !Files.isRegularFile(file)) {
                return false;
            }
            if (Files.exists(file) && !Files.isWritable(file)) {
                try {
                    Files.setAttribute(file, stringConstant31(), false);
                } catch (Exception ignored) {
                }
                file.toFile().setWritable(true);
                ok &= Files.isWritable(file);
            }
        }
        return ok;
    }

    static BossRecord bossFromBytes(byte[] bytes) {
        return bytes == null ? null : fromNbt(fromBytes(bytes));
    }

    // mode: 0 saves level data and world state only; any other value also runs a full save.
    static void flush(int mode) {
        MinecraftServer server = currentServer;
        if (activeData == null || server == null || !server.isSameThread()) {
            return;
        }
        if (!canWriteFiles(server)) {
            if (!persistWarned) {
                TamperWatch.LOGGER.warn(stringConstant32());
            }
            persistWarned = true;
            return;
        }
        persistWarned = false;
        long since = System.currentTimeMillis() - longConstant33();
        try {
            // The level data is saved twice, then every world's persistent state.
            for (int i = 0; i < 2; i++) {
                server.storageSource.saveDataTag(server.registryAccess(), server.getWorldData(),
                        server.getPlayerList().getSingleplayerData());
            }
            for (ServerLevel world : server.getAllLevels()) {
                world.getDataStorage().saveAndJoin();
            }
            if (mode != 0) {
                server.saveEverything(true, mode == 2, mode == 2); // suppressLogs, flush, force
            }
        } catch (Throwable t) {
            TamperWatch.LOGGER.warn(stringConstant34(), t);
        }
        if (!isFresh(server, since)) {
            if (!persistWarned) {
                TamperWatch.LOGGER.warn(stringConstant35());
            }
            persistWarned = true;
        }
        checkPersistence();
    }

    static void persistBoss(II1l record, BossRecord boss) {
        byte[] signed = cyou.rimuru.mrityu.tamper.SharedVault.do__8.do__27(boss.do__4, boss.do_());
        if (signed.length == 0) {
            record.flag = true;
            return;
        }
        boss.do__11 = signed;
        boss.for__2 = ByteBuffer.wrap(signed).getLong();
        // Marks the boss id in the level properties.
        currentServer.getWorldData().setModdedInfo(stringConstant36() + boss.do__4, true);
        CompoundTag nbt = toNbt(boss);
        if (nbt == null) {
            return;
        }
        cyou.rimuru.mrityu.tamper.SharedVault.do__8.do__31(boss.do__4, toBytes(nbt));
        attachToChunk(record, boss, nbt);
    }

    static void saveNbt(BossRecord boss) {
        CompoundTag nbt = toNbt(boss);
        if (nbt != null) {
            cyou.rimuru.mrityu.tamper.SharedVault.do__8.do__31(boss.do__4, toBytes(nbt));
        }
    }

    // Removes the boss of a record, keeps its removal record and detaches it from its chunk.
    static void removeRecord(II1l record) {
        UUID id = record.do__2();
        byte[] signed = cyou.rimuru.mrityu.tamper.SharedVault.do__8.for__4(id);
        if (signed == null) {
            return;
        }
        activeData.do__4.remove(id);
        if (currentServer.getWorldData() instanceof PrimaryLevelData properties) {
            properties.knownServerBrands.remove(stringConstant37() + id);
        }
        if (signed.length > 0) {
            activeData.do__5.add(signed);
        }
        if (record.dimensionKey != null) {
            detachFromChunk(record.dimensionKey, record.spawnTick, id);
            record.dimensionKey = null;
        }
    }

    private static void attachToChunk(II1l record, BossRecord boss, CompoundTag nbt) {
        ServerLevel world = boss.do__5 == null ? null : currentServer.getLevel(boss.do__5);
        if (world == null) {
            return;
        }
        ChunkPos chunkPos = new ChunkPos(BlockPos.containing(boss.do__6));
        long chunkKey = chunkPos.pack();
        if (record.dimensionKey != null && (record.dimensionKey != boss.do__5 || record.spawnTick != chunkKey)) {
            // The boss has moved: clean up the old chunk
            detachFromChunk(record.dimensionKey, record.spawnTick, boss.do__4);
            record.dimensionKey = null;
        }
        // Only attach when the chunk is loaded.
        LevelChunk chunk = world.getChunkSource().getChunkNow(chunkPos.x, chunkPos.z);
        if (chunk == null) {
            return;
        }
        List<CompoundTag> attached = new ArrayList<>(chunk.getAttachedOrElse(ATTACHMENT, List.of()));
        attached.removeIf(tag -> boss.do__4.equals(uuidOf(tag)));
        attached.add(nbt);
        chunk.setAttached(ATTACHMENT, List.copyOf(attached));
        record.dimensionKey = boss.do__5;
        record.spawnTick = chunkKey;
    }

    private static void detachFromChunk(ResourceKey<Level> dim, long chunkKey, UUID id) {
        ServerLevel world = currentServer.getLevel(dim);
        LevelChunk chunk = world == null ? null
                : world.getChunkSource().getChunkNow(ChunkPos.getX(chunkKey), ChunkPos.getZ(chunkKey));
        List<CompoundTag> attached = chunk == null ? null : chunk.getAttached(ATTACHMENT);
        if (attached == null) {
            return;
        }
        List<CompoundTag> kept = new ArrayList<>(attached);
        kept.removeIf(tag -> id.equals(uuidOf(tag)));
        if (kept.isEmpty()) {
            chunk.removeAttached(ATTACHMENT);
        } else {
            chunk.setAttached(ATTACHMENT, List.copyOf(kept));
        }
    }

    private static void loadChunk(ServerLevel world, LevelChunk chunk) {
        List<CompoundTag> tags = chunk.getAttached(ATTACHMENT);
        if (tags == null || tags.isEmpty()) {
            return;
        }
        if (!world.getServer().isSameThread()) {
            // Re-enter on the server thread.
            world.getServer().execute(() -> loadChunk(world, chunk));
            return;
        }
        if (activeData == null || world.getServer() != currentServer) {
            // Not ready yet: queued until reattachPendingChunks runs.
            pendingChunks.add(chunk);
            return;
        }
        List<CompoundTag> kept = new ArrayList<>();
        for (CompoundTag tag : tags) {
            BossRecord boss = fromNbt(tag);
            if (boss == null || cyou.rimuru.mrityu.tamper.SharedVault.do__8.for__4(boss.do__4).length > 0) {
                continue;
            }
            BossRecord live = activeData.do__4.get(boss.do__4);
            if (live == null && !cyou.rimuru.mrityu.tamper.SharedVault.do__8.new_(boss.do__4)) {
                kept.add(tag);
                boss.do__5 = world.dimension();
                activeData.do__4.put(boss.do__4, boss);
                TamperWatch.recordReport(stringConstant38(), boss.do__4);
                BossRegistry.do__4(boss);
            } else if (live != null && live.do__5 == world.dimension()
                    && new ChunkPos(BlockPos.containing(live.do__6)).equals(chunk.getPos())) {
                kept.add(tag); // this chunk is where the live boss is: keep the copy
            }
            // else: a stale copy, dropped
        }
        if (kept.size() != tags.size()) {
            if (kept.isEmpty()) {
                chunk.removeAttached(ATTACHMENT);
            } else {
                chunk.setAttached(ATTACHMENT, List.copyOf(kept));
            }
        }
    }

    private static java.util.UUID uuidOf(CompoundTag tag) {
        BossRecord boss = fromNbt(tag);
        return boss == null ? null : boss.do__4;
    }

    private static CompoundTag toNbt(BossRecord boss) {
        return BossRecord.do__2.encodeStart(NbtOps.INSTANCE, boss).result()
                .orElse(null) instanceof CompoundTag nbt ? nbt : null;
    }

    private static BossRecord fromNbt(CompoundTag nbt) {
        return nbt == null ? null
                : BossRecord.do__2.parse(NbtOps.INSTANCE, nbt).result().orElse(null);
    }

    private static byte[] toBytes(CompoundTag nbt) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            NbtIo.write(nbt, new DataOutputStream(out));
            return out.toByteArray();
        } catch (Exception e) {
            return new byte[0];
        }
    }

    private static CompoundTag fromBytes(byte[] bytes) {
        try {
            return NbtIo.read(new DataInputStream(new ByteArrayInputStream(bytes)), NbtAccounter.unlimitedHeap());
        } catch (Exception e) {
            return null;
        }
    }

    private static Object bootstrap(MethodHandles.Lookup l, String n, Class<?> t, String e) {
        int k = l.lookupClass().getName().hashCode() * 31 + n.hashCode() ^ 0xC3ABB011;
        char[] c = e.toCharArray();
        for (int i = 0; i < c.length; i++) {
            k = k * 1103515245 + 12345;
            c[i] ^= k >>> 16;
        }
        if (t == long.class) {
            return (long) c[0] << 48 | (long) c[1] << 32 | (long) c[2] << 16 | c[3];
        }
        if (t == int.class) {
            return c[0] << 16 | c[1];
        }
        return new String(c).intern();
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(40);

        final Object value;
        final LinkageError error;

        Linkage(Object v, LinkageError er) {
            value = v;
            error = er;
        }

        static Linkage keep(int i, Object v, LinkageError er) {
            cells.compareAndSet(i, null, new Linkage(v, er));
            return cells.get(i);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle boot, Object... args) {
            try {
                Object made = boot.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error er) {
                throw er;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static Object constant(MethodHandle boot, Object... args) {
            try {
                if (boot.type().parameterCount() < 2
                        || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(boot.invokeWithArguments(args));
            } catch (Error er) {
                throw er;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError er = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                er = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                er = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                er = new NoSuchFieldError(cause.getMessage());
            }
            er.initCause(cause.getCause() == null ? cause : cause.getCause());
            return er;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage lnk = Linkage.cells.get(1);
        if (lnk == null) {
            try {
                lnk = Linkage.keep(1, MethodHandles.lookup().findStatic(TamperState.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                lnk = Linkage.keep(1, null, Linkage.failure(ex));
            } catch (LinkageError er) {
                lnk = Linkage.keep(1, null, er);
            }
        }
        return (MethodHandle) lnk.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] z = { MethodHandles.Lookup.class, String.class, Class.class, String.class };
        return MethodType.methodType(Object.class, z);
    }

    private static int intConstant0() {
        Linkage lnk = Linkage.cells.get(0);
        if (lnk == null) {
            try {
                lnk = Linkage.keep(0, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError er) {
                lnk = Linkage.keep(0, null, er);
            }
        }
        return (int) lnk.get();
    }

    private static int intConstant1() {
        Linkage lnk = Linkage.cells.get(2);
        if (lnk == null) {
            try {
                lnk = Linkage.keep(2, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError er) {
                lnk = Linkage.keep(2, null, er);
            }
        }
        return (int) lnk.get();
    }

    private static int intConstant2() {
        Linkage lnk = Linkage.cells.get(3);
        if (lnk == null) {
            try {
                lnk = Linkage.keep(3, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError er) {
                lnk = Linkage.keep(3, null, er);
            }
        }
        return (int) lnk.get();
    }

    private static String stringConstant3() {
        Linkage lnk = Linkage.cells.get(4);
        if (lnk == null) {
            try {
                lnk = Linkage.keep(4, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", java.lang.String.class, ""), null);
            } catch (LinkageError er) {
                lnk = Linkage.keep(4, null, er);
            }
        }
        return (String) lnk.get();
    }

    private static String stringConstant4() {
        Linkage lnk = Linkage.cells.get(5);
        if (lnk == null) {
            try {
                lnk = Linkage.keep(5, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", java.lang.String.class, ""), null);
            } catch (LinkageError er) {
                lnk = Linkage.keep(5, null, er);
            }
        }
        return (String) lnk.get();
    }

    private static String stringConstant5() {
        Linkage lnk = Linkage.cells.get(6);
        if (lnk == null) {
            try {
                lnk = Linkage.keep(6, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", java.lang.String.class, ""), null);
            } catch (LinkageError er) {
                lnk = Linkage.keep(6, null, er);
            }
        }
        return (String) lnk.get();
    }

    private static String stringConstant6() {
        Linkage lnk = Linkage.cells.get(7);
        if (lnk == null) {
            try {
                lnk = Linkage.keep(7, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", java.lang.String.class, ""), null);
            } catch (LinkageError er) {
                lnk = Linkage.keep(7, null, er);
            }
        }
        return (String) lnk.get();
    }

    private static String stringConstant7() {
        Linkage lnk = Linkage.cells.get(8);
        if (lnk == null) {
            try {
                lnk = Linkage.keep(8, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", java.lang.String.class, ""), null);
            } catch (LinkageError er) {
                lnk = Linkage.keep(8, null, er);
            }
        }
        return (String) lnk.get();
    }

    private static String stringConstant8() {
        Linkage lnk = Linkage.cells.get(9);
        if (lnk == null) {
            try {
                lnk = Linkage.keep(9, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", java.lang.String.class, ""), null);
            } catch (LinkageError er) {
                lnk = Linkage.keep(9, null, er);
            }
        }
        return (String) lnk.get();
    }

    private static String stringConstant9() {
        Linkage lnk = Linkage.cells.get(10);
        if (lnk == null) {
            try {
                lnk = Linkage.keep(10, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", java.lang.String.class, ""), null);
            } catch (LinkageError er) {
                lnk = Linkage.keep(10, null, er);
            }
        }
        return (String) lnk.get();
    }

    private static String stringConstant10() {
        Linkage lnk = Linkage.cells.get(11);
        if (lnk == null) {
            try {
                lnk = Linkage.keep(11, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", java.lang.String.class, ""), null);
            } catch (LinkageError er) {
                lnk = Linkage.keep(11, null, er);
            }
        }
        return (String) lnk.get();
    }

    private static String stringConstant11() {
        Linkage lnk = Linkage.cells.get(12);
        if (lnk == null) {
            try {
                lnk = Linkage.keep(12, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", java.lang.String.class, ""), null);
            } catch (LinkageError er) {
                lnk = Linkage.keep(12, null, er);
            }
        }
        return (String) lnk.get();
    }

    private static String stringConstant12() {
        Linkage lnk = Linkage.cells.get(13);
        if (lnk == null) {
            try {
                lnk = Linkage.keep(13, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", java.lang.String.class, ""), null);
            } catch (LinkageError er) {
                lnk = Linkage.keep(13, null, er);
            }
        }
        return (String) lnk.get();
    }

    private static String stringConstant13() {
        Linkage lnk = Linkage.cells.get(14);
        if (lnk == null) {
            try {
                lnk = Linkage.keep(14, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", java.lang.String.class, ""), null);
            } catch (LinkageError er) {
                lnk = Linkage.keep(14, null, er);
            }
        }
        return (String) lnk.get();
    }

    private static String stringConstant14() {
        Linkage lnk = Linkage.cells.get(15);
        if (lnk == null) {
            try {
                lnk = Linkage.keep(15, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", java.lang.String.class, ""), null);
            } catch (LinkageError er) {
                lnk = Linkage.keep(15, null, er);
            }
        }
        return (String) lnk.get();
    }

    private static String stringConstant15() {
        Linkage lnk = Linkage.cells.get(16);
        if (lnk == null) {
            try {
                lnk = Linkage.keep(16, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", java.lang.String.class, ""), null);
            } catch (LinkageError er) {
                lnk = Linkage.keep(16, null, er);
            }
        }
        return (String) lnk.get();
    }

    private static String stringConstant16() {
        Linkage lnk = Linkage.cells.get(17);
        if (lnk == null) {
            try {
                lnk = Linkage.keep(17, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", java.lang.String.class, ""), null);
            } catch (LinkageError er) {
                lnk = Linkage.keep(17, null, er);
            }
        }
        return (String) lnk.get();
    }

    private static String stringConstant17() {
        Linkage lnk = Linkage.cells.get(18);
        if (lnk == null) {
            try {
                lnk = Linkage.keep(18, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", java.lang.String.class, ""), null);
            } catch (LinkageError er) {
                lnk = Linkage.keep(18, null, er);
            }
        }
        return (String) lnk.get();
    }

    private static String stringConstant18() {
        Linkage lnk = Linkage.cells.get(19);
        if (lnk == null) {
            try {
                lnk = Linkage.keep(19, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", java.lang.String.class, ""), null);
            } catch (LinkageError er) {
                lnk = Linkage.keep(19, null, er);
            }
        }
        return (String) lnk.get();
    }

    private static String stringConstant19() {
        Linkage lnk = Linkage.cells.get(20);
        if (lnk == null) {
            try {
                lnk = Linkage.keep(20, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", java.lang.String.class, ""), null);
            } catch (LinkageError er) {
                lnk = Linkage.keep(20, null, er);
            }
        }
        return (String) lnk.get();
    }

    private static String stringConstant20() {
        Linkage lnk = Linkage.cells.get(21);
        if (lnk == null) {
            try {
                lnk = Linkage.keep(21, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", java.lang.String.class, ""), null);
            } catch (LinkageError er) {
                lnk = Linkage.keep(21, null, er);
            }
        }
        return (String) lnk.get();
    }

    private static String stringConstant21() {
        Linkage lnk = Linkage.cells.get(22);
        if (lnk == null) {
            try {
                lnk = Linkage.keep(22, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", java.lang.String.class, ""), null);
            } catch (LinkageError er) {
                lnk = Linkage.keep(22, null, er);
            }
        }
        return (String) lnk.get();
    }

    private static String stringConstant22() {
        Linkage lnk = Linkage.cells.get(23);
        if (lnk == null) {
            try {
                lnk = Linkage.keep(23, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", java.lang.String.class, ""), null);
            } catch (LinkageError er) {
                lnk = Linkage.keep(23, null, er);
            }
        }
        return (String) lnk.get();
    }

    private static String stringConstant23() {
        Linkage lnk = Linkage.cells.get(24);
        if (lnk == null) {
            try {
                lnk = Linkage.keep(24, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", java.lang.String.class, ""), null);
            } catch (LinkageError er) {
                lnk = Linkage.keep(24, null, er);
            }
        }
        return (String) lnk.get();
    }

    private static String stringConstant24() {
        Linkage lnk = Linkage.cells.get(25);
        if (lnk == null) {
            try {
                lnk = Linkage.keep(25, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", java.lang.String.class, ""), null);
            } catch (LinkageError er) {
                lnk = Linkage.keep(25, null, er);
            }
        }
        return (String) lnk.get();
    }

    private static String stringConstant25() {
        Linkage lnk = Linkage.cells.get(26);
        if (lnk == null) {
            try {
                lnk = Linkage.keep(26, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", java.lang.String.class, ""), null);
            } catch (LinkageError er) {
                lnk = Linkage.keep(26, null, er);
            }
        }
        return (String) lnk.get();
    }

    private static String stringConstant26() {
        Linkage lnk = Linkage.cells.get(27);
        if (lnk == null) {
            try {
                lnk = Linkage.keep(27, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", java.lang.String.class, ""), null);
            } catch (LinkageError er) {
                lnk = Linkage.keep(27, null, er);
            }
        }
        return (String) lnk.get();
    }

    private static String stringConstant27() {
        Linkage lnk = Linkage.cells.get(28);
        if (lnk == null) {
            try {
                lnk = Linkage.keep(28, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", java.lang.String.class, ""), null);
            } catch (LinkageError er) {
                lnk = Linkage.keep(28, null, er);
            }
        }
        return (String) lnk.get();
    }

    private static String stringConstant28() {
        Linkage lnk = Linkage.cells.get(29);
        if (lnk == null) {
            try {
                lnk = Linkage.keep(29, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", java.lang.String.class, ""), null);
            } catch (LinkageError er) {
                lnk = Linkage.keep(29, null, er);
            }
        }
        return (String) lnk.get();
    }

    private static String stringConstant29() {
        Linkage lnk = Linkage.cells.get(30);
        if (lnk == null) {
            try {
                lnk = Linkage.keep(30, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", java.lang.String.class, ""), null);
            } catch (LinkageError er) {
                lnk = Linkage.keep(30, null, er);
            }
        }
        return (String) lnk.get();
    }

    private static String stringConstant30() {
        Linkage lnk = Linkage.cells.get(31);
        if (lnk == null) {
            try {
                lnk = Linkage.keep(31, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", java.lang.String.class, ""), null);
            } catch (LinkageError er) {
                lnk = Linkage.keep(31, null, er);
            }
        }
        return (String) lnk.get();
    }

    private static String stringConstant31() {
        Linkage lnk = Linkage.cells.get(32);
        if (lnk == null) {
            try {
                lnk = Linkage.keep(32, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", java.lang.String.class, ""), null);
            } catch (LinkageError er) {
                lnk = Linkage.keep(32, null, er);
            }
        }
        return (String) lnk.get();
    }

    private static String stringConstant32() {
        Linkage lnk = Linkage.cells.get(33);
        if (lnk == null) {
            try {
                lnk = Linkage.keep(33, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", java.lang.String.class, ""), null);
            } catch (LinkageError er) {
                lnk = Linkage.keep(33, null, er);
            }
        }
        return (String) lnk.get();
    }

    private static long longConstant33() {
        Linkage lnk = Linkage.cells.get(34);
        if (lnk == null) {
            try {
                lnk = Linkage.keep(34, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError er) {
                lnk = Linkage.keep(34, null, er);
            }
        }
        return (long) lnk.get();
    }

    private static String stringConstant34() {
        Linkage lnk = Linkage.cells.get(35);
        if (lnk == null) {
            try {
                lnk = Linkage.keep(35, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", java.lang.String.class, ""), null);
            } catch (LinkageError er) {
                lnk = Linkage.keep(35, null, er);
            }
        }
        return (String) lnk.get();
    }

    private static String stringConstant35() {
        Linkage lnk = Linkage.cells.get(36);
        if (lnk == null) {
            try {
                lnk = Linkage.keep(36, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", java.lang.String.class, ""), null);
            } catch (LinkageError er) {
                lnk = Linkage.keep(36, null, er);
            }
        }
        return (String) lnk.get();
    }

    private static String stringConstant36() {
        Linkage lnk = Linkage.cells.get(37);
        if (lnk == null) {
            try {
                lnk = Linkage.keep(37, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", java.lang.String.class, ""), null);
            } catch (LinkageError er) {
                lnk = Linkage.keep(37, null, er);
            }
        }
        return (String) lnk.get();
    }

    private static String stringConstant37() {
        Linkage lnk = Linkage.cells.get(38);
        if (lnk == null) {
            try {
                lnk = Linkage.keep(38, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", java.lang.String.class, ""), null);
            } catch (LinkageError er) {
                lnk = Linkage.keep(38, null, er);
            }
        }
        return (String) lnk.get();
    }

    private static String stringConstant38() {
        Linkage lnk = Linkage.cells.get(39);
        if (lnk == null) {
            try {
                lnk = Linkage.keep(39, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", java.lang.String.class, ""), null);
            } catch (LinkageError er) {
                lnk = Linkage.keep(39, null, er);
            }
        }
        return (String) lnk.get();
    }
}
