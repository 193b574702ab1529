package cyou.rimuru.mrityu.tamper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

/**
 * The tamper vault: the state of each boss that the boss entity only mirrors (shield, health, tier,
 * charge, place, death, drop and completion), the records of the bosses (their latest saved bytes,
 * the signature issued for them and the removal records of the finished ones), bound to one server
 * at a time. Signatures go through the HMAC utility of the vault package (vault.VaultSigner). It is saved in the
 * server's world folder whenever TamperState asks whether persistence works (at each save), and read back
 * when it is bound to the server; a saved boss gets its state back when it is read back (do__18).
 */
public final class TamperVault {
    /** Removal records start with this byte, then the boss id, the stamp and the tag. */
    private static final byte REMOVAL = 1;
    private static final int SLOTS = 4;

    /** The state of one boss. */
    public static final class IIII {
        private final UUID id;
        private float shield;
        private float health;
        private int tier = 1;
        private int charge;
        private boolean guarded;
        private ResourceKey<Level> dimension;
        private double x;
        private double y;
        private double z;
        private boolean placed;
        private boolean dead;
        private boolean defeated;
        private boolean rewardDue;
        private boolean dropped;
        private boolean activated;
        private boolean held;
        private final long[] slots = new long[SLOTS];
        private final boolean[] slotSet = new boolean[SLOTS];

        IIII(UUID id, float health) {
            this.id = id;
            this.health = health;
            this.shield = health;
        }

        /** Shield left (the boss's life). */
        public float do_() {
            return shield;
        }

        /** Tier, 1 to 4. */
        public int do__2() {
            return tier;
        }

        /** True while a broken guard waits for its finishing hit (tier 4 hits). */
        public boolean do__3() {
            return guarded;
        }

        public ResourceKey<Level> do__4() {
            return dimension;
        }

        public double do__5() {
            return x;
        }

        /** Maximum shield. */
        public float if_() {
            return health;
        }

        /** Charge level, 0 to 64. */
        public int if__2() {
            return charge;
        }

        /** True once the boss was defeated through the vault. */
        public boolean if__3() {
            return defeated;
        }

        public double if__4() {
            return y;
        }

        public boolean for_() {
            return dead;
        }

        public double for__2() {
            return z;
        }

        /** True once the drop was claimed. */
        public boolean int_() {
            return dropped;
        }

        /** True once the boss was activated. */
        public boolean new_() {
            return activated;
        }

        /** True while the place is held: a dead boss stays where it died. */
        public boolean try_() {
            return held;
        }
    }

    private MinecraftServer server;
    private boolean started;
    private long counter;
    private final Map<UUID, IIII> states = new LinkedHashMap<>();
    private final Set<UUID> live = new LinkedHashSet<>();
    private final Map<UUID, byte[]> issued = new HashMap<>();
    private final Map<UUID, byte[]> records = new LinkedHashMap<>();
    private final Map<UUID, byte[]> removals = new LinkedHashMap<>();
    /** States read back from the world folder, until their boss is read back too. */
    private final Map<UUID, IIII> saved = new LinkedHashMap<>();

    TamperVault() {
    }

    /** Takes the server as the current one, unless another is bound, and reads back what was saved for it. */
    public synchronized void do_(MinecraftServer server) {
        if (this.server == null) {
            this.server = server;
            load();
        }
    }

    /** The current server, or null. */
    public synchronized MinecraftServer do__29() {
        return server;
    }

    /** The player leaves or enters a world by hand: the bound server and its bosses are let go. */
    public synchronized void if_() {
        server = null;
        states.clear();
        live.clear();
        issued.clear();
        records.clear();
        removals.clear();
        saved.clear();
    }

    /** Start-up: empties the vault. */
    public synchronized void if__9() {
        if_();
        started = false;
    }

    /** Start-up, after the start-up gate passed: the vault is started. */
    public synchronized void do__2() {
        started = true;
    }

    /** True when the vault was started by the mod's start-up and nothing is found altered. */
    public boolean if__3() {
        return started && ClassIntegrity.do_();
    }

    /** Saves the vault; true when that worked and every live boss has its latest bytes kept. */
    public synchronized boolean int__2() {
        return save() && records.keySet().containsAll(live);
    }

    /** A new boss with the given life: live, activated later. */
    public synchronized IIII do__17(UUID id, float health) {
        IIII state = new IIII(id, health);
        states.put(id, state);
        live.add(id);
        return state;
    }

    /**
     * A boss read back from a save: 0 when its copy is the latest one signed (or it was never signed and
     * neither it nor the vault says it was), 1 when the vault already holds the boss, 2 when the copy is
     * not what the vault issued (forged, stripped of its signature, or older). The state is made in each
     * case but 1.
     */
    public synchronized int do__18(UUID id, byte[] signed, byte[] payload, long stamp) {
        if (states.containsKey(id)) {
            return 1;
        }
        int result;
        if (signed == null || signed.length == 0) {
            result = stamp != 0L || issued.containsKey(id) || removals.containsKey(id) ? 2 : 0;
        } else {
            long checked = do__28(id, signed, payload);
            result = checked < 0 || stampOf(issued.get(id)) > checked ? 2 : 0;
        }
        IIII state = saved.remove(id);
        states.put(id, state != null ? state : new IIII(id, 0f));
        live.add(id);
        return result;
    }

    public synchronized IIII do__19(UUID id) {
        return states.get(id);
    }

    /** The ids of the bosses the vault holds. */
    public synchronized Iterable<UUID> do__20() {
        return new ArrayList<>(states.keySet());
    }

    /** The boss's place; a held place does not move. */
    public synchronized void do__21(UUID id, ServerLevel level, double x, double y, double z) {
        IIII state = states.get(id);
        if (state == null || state.held) {
            return;
        }
        state.dimension = level.dimension();
        state.x = x;
        state.y = y;
        state.z = z;
        state.placed = true;
    }

    /** Tick of a boss: a dead boss's place is held from now on. */
    public synchronized void do__22(UUID id) {
        IIII state = states.get(id);
        if (state != null && state.dead && state.placed) {
            state.held = true;
        }
    }

    /** A hit on the shield (tiers 1 to 3). */
    public synchronized void do__23(UUID id, ServerPlayer source, float damage, boolean motion) {
        IIII state = states.get(id);
        if (state == null || state.dead || !(damage > 0f)) {
            return;
        }
        state.shield = Math.max(0f, state.shield - damage);
        if (state.shield <= 0f) {
            kill(state, source);
        }
    }

    /**
     * A hit at tier 4: 0 when it does not land (no player, or a player not moving into it), 1 when it
     * takes a sixteenth of the life, 2 when that breaks the guard (the next landing hit is the
     * finishing one), 3 for the finishing hit, 4 for a dead boss.
     */
    public synchronized int do__24(UUID id, ServerPlayer source, boolean motion) {
        IIII state = states.get(id);
        if (state == null || state.dead) {
            return 4;
        }
        if (source == null || !motion) {
            return 0;
        }
        if (state.guarded) {
            state.guarded = false;
            state.shield = 0f;
            kill(state, source);
            return 3;
        }
        float segment = state.health / 16f;
        state.shield = Math.max(segment, state.shield - segment);
        if (state.shield <= segment) {
            state.guarded = true;
            return 2;
        }
        return 1;
    }

    private static void kill(IIII state, ServerPlayer source) {
        state.dead = true;
        state.defeated = true;
        state.rewardDue = source != null;
    }

    /** Adds charge, 0 to 64. */
    public synchronized void do__25(UUID id, float amount) {
        IIII state = states.get(id);
        if (state != null) {
            state.charge = Math.max(0, Math.min(64, state.charge + Math.round(amount)));
        }
    }

    public synchronized void do__26(UUID id, int tier) {
        IIII state = states.get(id);
        if (state != null) {
            state.tier = Math.max(1, Math.min(4, tier));
        }
    }

    /** Signs the boss's bytes under a new stamp; empty when the vault does not hold the boss. */
    public synchronized byte[] do__27(UUID id, byte[] payload) {
        if (!live.contains(id)) {
            return new byte[0];
        }
        long stamp = ++counter;
        byte[] tag = cyou.rimuru.mrityu.vault.VaultSigner.sign(stamp, message(id, stamp, payload));
        byte[] signed = ByteBuffer.allocate(40).putLong(stamp)
                .put(tag, tag.length - 32, 32).array();
        issued.put(id, signed);
        return signed;
    }

    /** The stamp of a signature over the boss's bytes, or -1 when it does not hold. */
    public synchronized long do__28(UUID id, byte[] signed, byte[] payload) {
        if (signed == null || signed.length != 40 || payload == null) {
            return -1L;
        }
        long stamp = stampOf(signed);
        byte[] message = message(id, stamp, payload);
        byte[] blob = Arrays.copyOf(message, message.length + 32);
        System.arraycopy(signed, 8, blob, message.length, 32);
        return cyou.rimuru.mrityu.vault.VaultSigner.check(stamp, blob, message.length) ? stamp : -1L;
    }

    /** The signature last issued for the boss, or null. */
    public synchronized byte[] do__30(UUID id) {
        return issued.get(id);
    }

    /** Keeps the boss's latest bytes. */
    public synchronized void do__31(UUID id, byte[] bytes) {
        records.put(id, bytes.clone());
    }

    /** The boss id of a removal record whose tag holds, or null. */
    public synchronized UUID do__32(byte[] blob) {
        if (blob == null || blob.length != 57 || blob[0] != REMOVAL) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(blob, 1, 24);
        UUID id = new UUID(buffer.getLong(), buffer.getLong());
        long stamp = buffer.getLong();
        return cyou.rimuru.mrityu.vault.VaultSigner.check(stamp, blob, 25) ? id : null;
    }

    /** The latest bytes kept for the boss, or null. */
    public synchronized byte[] if__7(UUID id) {
        return records.get(id);
    }

    /** The removal records. */
    public synchronized Iterable<byte[]> if__8() {
        return new ArrayList<>(removals.values());
    }

    /** True when the vault both issued a signature for the boss and keeps its bytes. */
    public synchronized boolean for__3(UUID id) {
        return issued.containsKey(id) && records.containsKey(id);
    }

    /** The boss's removal record; empty while it has none. */
    public synchronized byte[] for__4(UUID id) {
        byte[] removal = removals.get(id);
        return removal == null ? new byte[0] : removal;
    }

    /** What the vault keeps of its live bosses: their latest bytes, or the bare 16-byte id. */
    public synchronized byte[][] for__5() {
        List<byte[]> kept = new ArrayList<>();
        for (UUID id : live) {
            byte[] bytes = records.get(id);
            kept.add(bytes != null ? bytes.clone()
                    : ByteBuffer.allocate(16).putLong(id.getMostSignificantBits())
                            .putLong(id.getLeastSignificantBits()).array());
        }
        return kept.toArray(new byte[0][]);
    }

    /** Resets the combat of a boss: a broken guard and the combat slots. */
    public synchronized void if__5(UUID id) {
        IIII state = states.get(id);
        if (state != null) {
            state.guarded = false;
            Arrays.fill(state.slots, 0L);
            Arrays.fill(state.slotSet, false);
        }
    }

    /** The life follows the number of players: the shield keeps its share of it. */
    public synchronized void if__6(UUID id, float health) {
        IIII state = states.get(id);
        if (state == null || state.dead || !(health > 0f)) {
            return;
        }
        state.shield = state.health > 0f ? state.shield * health / state.health : health;
        state.health = health;
    }

    public synchronized long do__39(UUID id, int slot, long fallback) {
        IIII state = states.get(id);
        return state != null && state.slotSet[slot] ? state.slots[slot] : fallback;
    }

    public synchronized void do__40(UUID id, int slot, long value) {
        IIII state = states.get(id);
        if (state != null) {
            state.slots[slot] = value;
            state.slotSet[slot] = true;
        }
    }

    /** True once the boss was activated. */
    public synchronized boolean int_(UUID id) {
        IIII state = states.get(id);
        return state != null && state.activated;
    }

    /** True while the vault holds the boss live: it may not be taken away. */
    public synchronized boolean new_(UUID id) {
        return live.contains(id);
    }

    /** True once the boss is dead. */
    public synchronized boolean try_(UUID id) {
        IIII state = states.get(id);
        return state != null && state.dead;
    }

    /** Activates a living boss; false for a dead or unknown one. */
    public synchronized boolean byte_(UUID id) {
        IIII state = states.get(id);
        if (state == null || state.dead) {
            return false;
        }
        state.activated = true;
        return true;
    }

    /** True once for a boss defeated by a player: its reward is due. */
    public synchronized boolean case_(UUID id) {
        IIII state = states.get(id);
        if (state == null || !state.rewardDue) {
            return false;
        }
        state.rewardDue = false;
        return true;
    }

    /** Claims the drop of a dead boss; true the first time. */
    public synchronized boolean char_(UUID id) {
        IIII state = states.get(id);
        if (state == null || !state.dead || state.dropped) {
            return false;
        }
        state.dropped = true;
        return true;
    }

    /** Completes a boss whose drop was claimed: it is no longer live and gets its removal record. */
    public synchronized boolean else_(UUID id) {
        IIII state = states.get(id);
        if (state == null || !state.dropped || !live.contains(id)) {
            return false;
        }
        long stamp = ++counter;
        byte[] message = ByteBuffer.allocate(25).put(REMOVAL).putLong(id.getMostSignificantBits())
                .putLong(id.getLeastSignificantBits()).putLong(stamp).array();
        removals.put(id, cyou.rimuru.mrityu.vault.VaultSigner.sign(stamp, message));
        live.remove(id);
        return true;
    }

    private Path file() {
        return server.getWorldPath(LevelResource.ROOT).resolve("mrityu_vault.dat");
    }

    private boolean save() {
        if (server == null) {
            return false;
        }
        Map<UUID, IIII> all = new LinkedHashMap<>(saved);
        all.putAll(states);
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(file())))) {
            out.writeLong(counter);
            for (Map<UUID, byte[]> map : List.of(issued, records, removals)) {
                out.writeInt(map.size());
                for (Map.Entry<UUID, byte[]> entry : map.entrySet()) {
                    writeId(out, entry.getKey());
                    out.writeInt(entry.getValue().length);
                    out.write(entry.getValue());
                }
            }
            out.writeInt(live.size());
            for (UUID id : live) {
                writeId(out, id);
            }
            out.writeInt(all.size());
            for (IIII state : all.values()) {
                writeId(out, state.id);
                out.writeFloat(state.shield);
                out.writeFloat(state.health);
                out.writeInt(state.tier);
                out.writeInt(state.charge);
                out.writeUTF(state.dimension == null ? "" : state.dimension.identifier().toString());
                out.writeDouble(state.x);
                out.writeDouble(state.y);
                out.writeDouble(state.z);
                out.writeByte((state.guarded ? 1 : 0) | (state.placed ? 2 : 0) | (state.dead ? 4 : 0)
                        | (state.defeated ? 8 : 0) | (state.rewardDue ? 16 : 0) | (state.dropped ? 32 : 0)
                        | (state.activated ? 64 : 0) | (state.held ? 128 : 0));
                for (int slot = 0; slot < SLOTS; slot++) {
                    out.writeBoolean(state.slotSet[slot]);
                    out.writeLong(state.slots[slot]);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void load() {
        if (!Files.exists(file())) {
            return;
        }
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(file())))) {
            counter = Math.max(counter, in.readLong());
            for (Map<UUID, byte[]> map : List.of(issued, records, removals)) {
                for (int n = in.readInt(); n > 0; n--) {
                    UUID id = readId(in);
                    map.put(id, in.readNBytes(in.readInt()));
                }
            }
            for (int n = in.readInt(); n > 0; n--) {
                live.add(readId(in));
            }
            for (int n = in.readInt(); n > 0; n--) {
                IIII state = new IIII(readId(in), in.readFloat());
                state.health = in.readFloat();
                state.tier = in.readInt();
                state.charge = in.readInt();
                String dimension = in.readUTF();
                state.dimension = dimension.isEmpty() ? null
                        : ResourceKey.create(Registries.DIMENSION, Identifier.parse(dimension));
                state.x = in.readDouble();
                state.y = in.readDouble();
                state.z = in.readDouble();
                int flags = in.readUnsignedByte();
                state.guarded = (flags & 1) != 0;
                state.placed = (flags & 2) != 0;
                state.dead = (flags & 4) != 0;
                state.defeated = (flags & 8) != 0;
                state.rewardDue = (flags & 16) != 0;
                state.dropped = (flags & 32) != 0;
                state.activated = (flags & 64) != 0;
                state.held = (flags & 128) != 0;
                for (int slot = 0; slot < SLOTS; slot++) {
                    state.slotSet[slot] = in.readBoolean();
                    state.slots[slot] = in.readLong();
                }
                saved.put(state.id, state);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void writeId(DataOutputStream out, UUID id) throws IOException {
        out.writeLong(id.getMostSignificantBits());
        out.writeLong(id.getLeastSignificantBits());
    }

    private static UUID readId(DataInputStream in) throws IOException {
        return new UUID(in.readLong(), in.readLong());
    }

    private static byte[] message(UUID id, long stamp, byte[] payload) {
        return ByteBuffer.allocate(24 + payload.length).putLong(id.getMostSignificantBits())
                .putLong(id.getLeastSignificantBits()).putLong(stamp).put(payload).array();
    }

    private static long stampOf(byte[] signed) {
        return signed == null || signed.length < 8 ? -1L : ByteBuffer.wrap(signed).getLong();
    }
}
