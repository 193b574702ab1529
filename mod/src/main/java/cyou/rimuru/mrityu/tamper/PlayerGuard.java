package cyou.rimuru.mrityu.tamper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * The player guard: while a player fights a boss, the player's life is a pool of {@link #POOL} units
 * kept here (the vanilla health stays full), hits take from it, and at zero the player is dead until
 * respawn. It also keeps the player's ability (charge level, cooldown, regeneration), the snapshot of
 * the health before the fight, and the signed bytes the guard is saved as.
 */
public final class PlayerGuard {
    static final float POOL = 4000f;
    static final float UNIT = 200f;
    private static final int HURT_TICKS = 10;
    private static final int MAX_LEVEL = 9;
    private static final int COOLDOWN_TICKS = 200;
    private static final int WINDOW_TICKS = 20;
    private static final int REGEN_TICKS = 100;
    private static final float REGEN_PER_TICK = 20f;

    /** The outcome of a hit on the guard. */
    public static final class IIIl {
        private final float before;
        private final float after;
        private final boolean hurt;
        private final boolean lethal;
        private final boolean reset;
        private final int hearts;

        IIIl(float before, float after, boolean hurt, boolean lethal, boolean reset) {
            this.before = before;
            this.after = after;
            this.hurt = hurt;
            this.lethal = lethal;
            this.reset = reset;
            this.hearts = Math.round(Math.max(0f, before - after) / UNIT);
        }

        /** Pool before the hit. */
        public float do_() {
            return before;
        }

        /** Pool after the hit. */
        public float if_() {
            return after;
        }

        /** True when the hit landed (not swallowed by the hurt cooldown). */
        public boolean do__2() {
            return hurt;
        }

        /** True when the hit emptied the pool. */
        public boolean if__2() {
            return lethal;
        }

        /** True when the hit started the guard (the player's health is put to full). */
        public boolean for_() {
            return reset;
        }

        /** True when the hit took at least one heart. */
        public boolean int_() {
            return hearts > 0;
        }

        /** Hearts the hit took. */
        public int do__3() {
            return hearts;
        }
    }

    /** The player's health before the guard started. */
    public static final class IIII {
        private final UUID player;
        private final float health;
        private final float absorption;

        IIII(UUID player, float health, float absorption) {
            this.player = player;
            this.health = health;
            this.absorption = absorption;
        }

        public UUID do_() {
            return player;
        }

        public float do__2() {
            return health;
        }

        public float if_() {
            return absorption;
        }
    }

    /** Something found wrong with a player's guard. */
    public static final class III1 {
        private final UUID player;
        private final String reason;
        private final Class<?> holder;
        private final boolean trigger;

        III1(UUID player, String reason, Class<?> holder, boolean trigger) {
            this.player = player;
            this.reason = reason;
            this.holder = holder;
            this.trigger = trigger;
        }

        public UUID do_() {
            return player;
        }

        public String do__2() {
            return reason;
        }

        /** The class found holding what was wrong, or null. */
        public Class<?> do__3() {
            return holder;
        }

        /** True when the boss should answer it. */
        public boolean do__4() {
            return trigger;
        }
    }

    /** The ability status sent to the player (values in ticks are counted from now). */
    public static final class IIlI {
        private final boolean active;
        private final int[] values;

        IIlI(boolean active, int... values) {
            this.active = active;
            this.values = values;
        }

        public boolean do_() {
            return active;
        }

        /** Charge level, 0 to 9. */
        public int do__2() {
            return values[0];
        }

        /** Ticks until the ability is ready. */
        public int if_() {
            return values[1];
        }

        /** Uses the ability has had. */
        public int for_() {
            return values[2];
        }

        /** Mode: 2 while not guarded, 1 while guarded, 0 while dead. */
        public int int_() {
            return values[3];
        }

        /** Ticks left of the window after a use. */
        public int new_() {
            return values[4];
        }

        /** Pool, rounded. */
        public int try_() {
            return values[5];
        }

        /** Regeneration left. */
        public int byte_() {
            return values[6];
        }

        /** Ticks left of the regeneration. */
        public int case_() {
            return values[7];
        }

        /** Pool owed from hits taken while away. */
        public int char_() {
            return values[8];
        }

        /** Full pool. */
        public int else_() {
            return values[9];
        }
    }

    private static final class Entry {
        UUID boss;
        float pool = POOL;
        float owed;
        boolean guarded;
        boolean dead;
        boolean deathPending;
        ServerPlayer player;
        IIII snapshot;
        long lastHit = Long.MIN_VALUE / 2;
        float lastAmount;
        float lastTaken;
        long stamp;
        int level;
        long readyAt;
        int uses;
        long windowEnd;
        float regen;
        long regenEnd;
        int flags;
    }

    private MinecraftServer server;
    private long now;
    private final Map<UUID, Entry> entries = new HashMap<>();
    private final List<III1> events = new ArrayList<>();

    PlayerGuard() {
    }

    /** Binds the guard to the server; a new server starts with no guards. */
    public synchronized void do_(MinecraftServer server) {
        if (this.server != server) {
            this.server = server;
            entries.clear();
            events.clear();
        }
    }

    /** True when the guard is bound to the server and nothing is found altered. */
    public synchronized boolean do__2(MinecraftServer server) {
        return this.server == server && ClassIntegrity.do_();
    }

    /** Tick: regeneration runs. */
    public synchronized void if_(MinecraftServer server) {
        if (this.server != server) {
            return;
        }
        now++;
        for (Entry entry : entries.values()) {
            if (entry.regen > 0f && entry.guarded && !entry.dead) {
                if (now >= entry.regenEnd) {
                    entry.regen = 0f;
                    entry.flags |= 4;
                    continue;
                }
                float heal = Math.min(Math.min(entry.regen, REGEN_PER_TICK), POOL - entry.pool);
                entry.regen -= REGEN_PER_TICK;
                if (heal > 0f) {
                    entry.pool += heal;
                    entry.stamp++;
                    entry.flags |= 4;
                }
            }
        }
    }

    private Entry guarded(UUID player) {
        Entry entry = entries.get(player);
        return entry != null && entry.guarded ? entry : null;
    }

    /** True while the player is under the guard, dead or alive (dead: {@link #do__6}). */
    public synchronized boolean do__3(UUID player) {
        return guarded(player) != null;
    }

    /** The pool, or -1 while not guarded. */
    public synchronized float do__4(UUID player) {
        Entry entry = guarded(player);
        return entry == null ? -1f : entry.pool;
    }

    /** The pool in health points, or -1 while not guarded. */
    public synchronized float if__2(UUID player) {
        Entry entry = guarded(player);
        return entry == null ? -1f : entry.pool / UNIT;
    }

    /** Pool owed from hits taken while away. */
    public synchronized float for__2(UUID player) {
        Entry entry = entries.get(player);
        return entry == null ? 0f : entry.owed;
    }

    /** The boss the player's guard belongs to, or null. */
    public synchronized UUID do__5(UUID player) {
        Entry entry = entries.get(player);
        return entry == null ? null : entry.boss;
    }

    /** True while the player is dead under the guard (until respawn). */
    public synchronized boolean do__6(ServerPlayer player) {
        Entry entry = entries.get(player.getUUID());
        return entry != null && entry.dead;
    }

    /** The players dead under the guard. */
    public synchronized Iterable<ServerPlayer> do__7() {
        List<ServerPlayer> dead = new ArrayList<>();
        for (Entry entry : entries.values()) {
            if (entry.dead && entry.player != null) {
                dead.add(entry.player);
            }
        }
        return dead;
    }

    /** True once the player's death went through. */
    public synchronized boolean if__3(ServerPlayer player) {
        return player.isDeadOrDying();
    }

    /** The player's death was handled: a player alive again (respawned) leaves the guard. */
    public synchronized void if__4(ServerPlayer player) {
        Entry entry = entries.get(player.getUUID());
        if (entry == null) {
            return;
        }
        entry.deathPending = false;
        if (entry.dead && !player.isDeadOrDying() && entry.player != player) {
            entries.remove(player.getUUID());
        }
    }

    /** A player who died outside the guard leaves it. */
    public synchronized void for__3(ServerPlayer player) {
        entries.remove(player.getUUID());
    }

    /** Links the player's guard to the boss; false when the player has none. */
    public synchronized boolean do__9(UUID boss, UUID player) {
        Entry entry = entries.get(player);
        if (entry == null) {
            return false;
        }
        entry.boss = boss;
        return true;
    }

    /** The ability status of the player. */
    public synchronized IIlI do__10(UUID player) {
        Entry entry = entries.get(player);
        if (entry == null) {
            return new IIlI(false, 0, 0, 0, 2, 0, 0, 0, 0, 0, Math.round(POOL));
        }
        return new IIlI(entry.guarded, entry.level, (int) Math.max(0L, entry.readyAt - now), entry.uses,
                entry.dead ? 0 : entry.guarded ? 1 : 2, (int) Math.max(0L, entry.windowEnd - now),
                Math.round(entry.pool), Math.round(Math.max(0f, entry.regen)),
                (int) Math.max(0L, entry.regenEnd - now), Math.round(entry.owed), Math.round(POOL));
    }

    /** The change count of the player's guard, or -1 when there is none to save. */
    public synchronized long do__11(UUID player) {
        Entry entry = entries.get(player);
        return entry == null ? -1L : entry.stamp;
    }

    /** The players with a guard. */
    public synchronized Iterable<UUID> do__12() {
        return new ArrayList<>(entries.keySet());
    }

    /** How many guards belong to the boss. */
    public synchronized int do__14(UUID boss) {
        int count = 0;
        for (Entry entry : entries.values()) {
            count += boss.equals(entry.boss) ? 1 : 0;
        }
        return count;
    }

    /** The player comes near the boss: 1 when the guard starts now, 2 when it moves to this boss, else 0. */
    public synchronized int do__15(ServerPlayer player, UUID boss) {
        Entry entry = entries.computeIfAbsent(player.getUUID(), id -> new Entry());
        entry.player = player;
        if (!entry.guarded) {
            entry.guarded = true;
            entry.boss = boss;
            entry.pool = POOL;
            entry.snapshot = new IIII(player.getUUID(), player.getHealth(), player.getAbsorptionAmount());
            entry.stamp++;
            return 1;
        }
        if (!boss.equals(entry.boss)) {
            entry.boss = boss;
            entry.stamp++;
            return 2;
        }
        return 0;
    }

    /** The player left the fight: the guard ends and hands back the health from before it. */
    public synchronized IIII do__16(ServerPlayer player) {
        Entry entry = entries.get(player.getUUID());
        if (entry == null || entry.dead) {
            return null;
        }
        entries.remove(player.getUUID());
        return entry.snapshot;
    }

    /**
     * A hit of the given units. Flags: 1 the boss's own damage, 2 ignores the hurt cooldown, 4 may
     * take the last unit, 8 settles what is owed. Null when the player is dead under the guard.
     */
    public synchronized IIIl do__17(ServerPlayer player, UUID boss, float amount, int flags) {
        UUID id = player.getUUID();
        Entry entry = entries.computeIfAbsent(id, key -> new Entry());
        entry.player = player;
        if (entry.dead || !(amount > 0f)) {
            return null;
        }
        boolean reset = false;
        if (!entry.guarded) {
            entry.guarded = true;
            entry.pool = POOL;
            entry.snapshot = new IIII(id, player.getHealth(), player.getAbsorptionAmount());
            reset = true;
        }
        if (boss != null) {
            entry.boss = boss;
        }
        if ((flags & 8) != 0) {
            entry.owed = 0f;
        }
        float taken = amount;
        boolean hurt = true;
        if ((flags & 2) == 0 && now - entry.lastHit < HURT_TICKS) {
            if (amount <= entry.lastAmount) {
                return new IIIl(entry.pool, entry.pool, false, false, reset);
            }
            taken = amount - entry.lastAmount;
            hurt = false;
        }
        if (hurt) {
            entry.lastHit = now;
        }
        entry.lastAmount = Math.max(hurt ? 0f : entry.lastAmount, amount);
        float before = entry.pool;
        float floor = (flags & 4) != 0 ? 0f : Math.min(before, 1f);
        entry.pool = Math.max(floor, before - taken);
        entry.lastTaken = (before - entry.pool) / UNIT;
        entry.stamp++;
        boolean lethal = entry.pool <= 0f;
        if (lethal) {
            entry.dead = true;
            entry.deathPending = true;
            entry.regen = 0f;
        }
        return new IIIl(before, entry.pool, hurt, lethal, reset);
    }

    /** Sets the pool from health points. */
    public synchronized void do__18(ServerPlayer player, float health) {
        Entry entry = guarded(player.getUUID());
        if (entry != null && !entry.dead) {
            entry.pool = Math.max(0f, Math.min(POOL, health * UNIT));
            entry.stamp++;
        }
    }

    /** True for a player the guard leaves alone (spectator or creative). */
    public synchronized boolean do__19(ServerPlayer player) {
        return player.isSpectator() || player.isCreative();
    }

    /** True when the player's guard belongs to the boss. */
    public synchronized boolean do__20(ServerPlayer player, UUID boss) {
        Entry entry = entries.get(player.getUUID());
        return entry != null && boss.equals(entry.boss);
    }

    /** The flags raised for the player since last asked (1, 2: ability cues; 4: status changed). */
    public synchronized int do__21(ServerPlayer player) {
        Entry entry = entries.get(player.getUUID());
        if (entry == null) {
            return 0;
        }
        int flags = entry.flags;
        entry.flags = 0;
        return flags;
    }

    /** Players whose death under the guard is still to be carried out; null when not bound to it. */
    public synchronized ServerPlayer[] do__22(MinecraftServer server) {
        if (this.server != server) {
            return null;
        }
        List<ServerPlayer> pending = new ArrayList<>();
        for (Entry entry : entries.values()) {
            if (entry.deathPending && entry.player != null) {
                pending.add(entry.player);
            }
        }
        return pending.toArray(new ServerPlayer[0]);
    }

    /** A boss strike near the player: a recorded one raises the charge level (1), the full level (2). */
    public synchronized int do__23(Object cause, ServerPlayer player, boolean recorded) {
        Entry entry = guarded(player.getUUID());
        if (entry == null || entry.dead || !recorded || entry.level >= MAX_LEVEL) {
            return 0;
        }
        entry.level++;
        entry.stamp++;
        return 1 | (entry.level == MAX_LEVEL ? 2 : 0);
    }

    /** Health points the last hit took; each hit is told once. */
    public synchronized float do__24(ServerPlayer player) {
        Entry entry = entries.get(player.getUUID());
        if (entry == null) {
            return 0f;
        }
        float taken = entry.lastTaken;
        entry.lastTaken = 0f;
        return taken;
    }

    /** Raises flags for the player. */
    public synchronized void do__25(ServerPlayer player, int flags) {
        Entry entry = entries.get(player.getUUID());
        if (entry != null) {
            entry.flags |= flags;
        }
    }

    /** A boss hit the player's guard while the player was away: it is owed. */
    public synchronized boolean do__26(Object bossServer, UUID boss, UUID player, float amount, int start,
            boolean lethal, boolean causal) {
        Entry entry = entries.get(player);
        if (entry == null || entry.dead || !Objects.equals(boss, entry.boss) || !(amount > 0f)) {
            return false;
        }
        entry.owed = lethal ? Math.max(entry.pool, entry.owed + amount) : entry.owed + amount;
        entry.stamp++;
        return true;
    }

    /** Sets what the player owes the boss. */
    public synchronized void do__27(UUID boss, UUID player, float amount, boolean lethal) {
        Entry entry = entries.get(player);
        if (entry != null && Objects.equals(boss, entry.boss)) {
            entry.owed = lethal ? Math.max(entry.pool, amount) : Math.max(0f, amount);
            entry.stamp++;
        }
    }

    /** Clears what the player owes the boss. */
    public synchronized void do__28(Object bossServer, UUID boss, UUID player, boolean lethal) {
        Entry entry = entries.get(player);
        if (entry != null && Objects.equals(boss, entry.boss)) {
            entry.owed = 0f;
            entry.stamp++;
        }
    }

    /** The boss is gone: the guards that belonged to it end and hand back their snapshots. */
    public synchronized Iterable<IIII> do__31(UUID boss) {
        List<IIII> snapshots = new ArrayList<>();
        entries.values().removeIf(entry -> {
            if (!boss.equals(entry.boss) || entry.dead) {
                return false;
            }
            if (entry.snapshot != null) {
                snapshots.add(entry.snapshot);
            }
            return true;
        });
        return snapshots;
    }

    /** The player's guard as signed bytes, or null when there is none. */
    public synchronized byte[] do__32(UUID player) {
        Entry entry = entries.get(player);
        if (entry == null) {
            return null;
        }
        UUID boss = entry.boss == null ? new UUID(0L, 0L) : entry.boss;
        byte[] message = ByteBuffer.allocate(49).putLong(player.getMostSignificantBits())
                .putLong(player.getLeastSignificantBits()).putLong(boss.getMostSignificantBits())
                .putLong(boss.getLeastSignificantBits()).putFloat(entry.pool).putFloat(entry.owed)
                .put((byte) ((entry.guarded ? 1 : 0) | (entry.dead ? 2 : 0))).putLong(entry.stamp).array();
        return cyou.rimuru.mrityu.vault.VaultSigner.sign(entry.stamp, message);
    }

    /** Loads a saved guard: 0 loaded, 1 nothing to load, 2 refused (not what the guard signed). */
    public synchronized int do__33(UUID player, byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return 1;
        }
        ByteBuffer buffer = bytes.length == 81 ? ByteBuffer.wrap(bytes) : null;
        long stamp = buffer == null ? -1L : buffer.getLong(41);
        if (buffer == null || !cyou.rimuru.mrityu.vault.VaultSigner.check(stamp, bytes, 49)
                || !player.equals(new UUID(buffer.getLong(0), buffer.getLong(8)))) {
            events.add(new III1(player, "guard record", null, false));
            return 2;
        }
        Entry entry = entries.computeIfAbsent(player, key -> new Entry());
        UUID boss = new UUID(buffer.getLong(16), buffer.getLong(24));
        entry.boss = boss.getMostSignificantBits() == 0L && boss.getLeastSignificantBits() == 0L ? null : boss;
        entry.pool = buffer.getFloat(32);
        entry.owed = buffer.getFloat(36);
        entry.guarded = (bytes[40] & 1) != 0;
        entry.dead = (bytes[40] & 2) != 0;
        entry.stamp = stamp;
        return 0;
    }

    /** What was found wrong since last asked. */
    public synchronized Iterable<III1> do__35() {
        List<III1> found = new ArrayList<>(events);
        events.clear();
        return found;
    }

    /** True while the player's guard is dead: it is kept even when its boss cannot be found. */
    public synchronized boolean for_(UUID player) {
        Entry entry = entries.get(player);
        return entry != null && entry.dead;
    }

    /**
     * The player uses the ability: needs a guard, a charge level and the cooldown passed. The level
     * becomes regeneration of the pool over the next ticks.
     */
    public synchronized boolean if__6(ServerPlayer player) {
        Entry entry = guarded(player.getUUID());
        if (entry == null || entry.dead || entry.level <= 0 || now < entry.readyAt) {
            return false;
        }
        entry.regen = entry.level * UNIT;
        entry.regenEnd = now + REGEN_TICKS;
        entry.readyAt = now + COOLDOWN_TICKS;
        entry.windowEnd = now + WINDOW_TICKS;
        entry.level = 0;
        entry.uses++;
        entry.stamp++;
        return true;
    }

    /** Sets the player's flags. */
    public synchronized void if__7(ServerPlayer player, int flags) {
        Entry entry = entries.get(player.getUUID());
        if (entry != null) {
            entry.flags = flags;
        }
    }

    /** Keeps the player object the guard works on current. */
    public synchronized void int__2(ServerPlayer player) {
        Entry entry = entries.get(player.getUUID());
        if (entry != null && entry.player != player) {
            if (entry.dead && entry.player != null && !player.isDeadOrDying()) {
                entries.remove(player.getUUID());
                return;
            }
            entry.player = player;
        }
    }

    /** True while the player's regeneration runs. */
    public synchronized boolean new_(UUID player) {
        Entry entry = entries.get(player);
        return entry != null && entry.regen > 0f && now < entry.regenEnd;
    }
}
