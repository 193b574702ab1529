package cyou.rimuru.mrityu.boss;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cyou.rimuru.mrityu.Il1lI.BossRecordSlots;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.SavedDataStorage;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class BossRecordTest {
    private static final ResourceKey<Level> NETHER =
            ResourceKey.create(Registries.DIMENSION, Identifier.fromNamespaceAndPath("minecraft", "the_nether"));

    @Test
    void signedBytesCoverEveryFieldButTheSignatureAndItsStamp() {
        BossRecord record = new BossRecord(new UUID(1, 2));
        byte[] unsigned = record.do_();
        record.do__11 = new byte[] {7, 7};
        record.for__2 = 9L;
        assertArrayEquals(unsigned, record.do_());
        assertArrayEquals(unsigned, new BossRecord(new UUID(1, 2)).do_());

        List<Consumer<BossRecord>> changes = List.of(r -> r.do__5 = Level.OVERWORLD, r -> r.do__6 = new Vec3(0, 0, 0),
                r -> r.do__7 = 1f, r -> r.do__10 = 1L, r -> r.for__3 = 1, r -> r.if__3 = true,
                r -> r.if__4 = 1, r -> r.int_ = true, r -> r.int__2 = 1);
        for (Consumer<BossRecord> change : changes) {
            BossRecord changed = new BossRecord(new UUID(1, 2));
            change.accept(changed);
            assertFalse(Arrays.equals(unsigned, changed.do_()));
        }
        assertFalse(Arrays.equals(unsigned, new BossRecord(new UUID(1, 3)).do_()));
    }

    @Test
    void aRecordOutsideTheServersLevelsIsPutAtTheOverworldSpawn() {
        MinecraftServer server = new MinecraftServer();
        server.overworld().setDefaultSpawnPos(new BlockPos(10, 70, -4));
        Vec3 spawn = new Vec3(10.5, 70, -3.5);

        BossRecord unplaced = new BossRecord(UUID.randomUUID());
        unplaced.if_(server);
        assertSame(Level.OVERWORLD, unplaced.do__5);
        assertEquals(0, spawn.distanceToSqr(unplaced.do__6));

        BossRecord elsewhere = new BossRecord(UUID.randomUUID());
        elsewhere.do__5 = NETHER;
        elsewhere.do__6 = new Vec3(1, 2, 3);
        assertNull(elsewhere.do__5(server));
        elsewhere.if_(server);
        assertSame(server.overworld(), elsewhere.do__5(server));
        assertEquals(0, spawn.distanceToSqr(elsewhere.do__6));

        ServerLevel nether = new ServerLevel(server, NETHER);
        server.levels.put(NETHER, nether);
        BossRecord placed = new BossRecord(UUID.randomUUID());
        placed.do__5 = NETHER;
        placed.do__6 = new Vec3(1, 2, 3);
        placed.if_(server);
        assertSame(nether, placed.do__5(server));
        assertEquals(0, new Vec3(1, 2, 3).distanceToSqr(placed.do__6));
    }

    @Test
    void recordSlotsAreKeptApartAndAlwaysSaved() {
        SavedDataStorage storage = new SavedDataStorage();
        assertNull(BossRecordSlots.if_(storage, BossRecordSavedData.do__3));
        BossRecordSavedData primary = BossRecordSlots.do_(storage, BossRecordSavedData.do__3);
        assertSame(primary, BossRecordSlots.do_(storage, BossRecordSavedData.do__3));
        assertNotSame(primary, BossRecordSlots.do_(storage, BossRecordSavedData.if__2));

        BossRecordSavedData replacement = new BossRecordSavedData();
        BossRecordSlots.do__3(storage, BossRecordSavedData.do__3, replacement);
        assertSame(replacement, BossRecordSlots.if_(storage, BossRecordSavedData.do__3));
    }
}
