package cyou.rimuru.mrityu.Il1lI;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Optional;
import java.util.UUID;
import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Saved state of the charge event, kept with the overworld: whether the shrine has its slot, the slot (base Y
 * of the shrine room, ShrineRoom), and the fight the ritual started: its start tick (-1 = none pending) and the
 * player who finished the charge. A start still pending after a restart makes ll1l1 spawn the boss again.
 */
public final class ChargeEventState extends SavedData {
    static final Codec<ChargeEventState> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.optionalFieldOf("slot", Integer.MIN_VALUE).forGetter(state -> state.slot),
            Codec.LONG.optionalFieldOf("start", -1L).forGetter(state -> state.start),
            UUIDUtil.CODEC.optionalFieldOf("summoner").forGetter(state -> Optional.ofNullable(state.summoner)),
            Codec.BOOL.optionalFieldOf("placed", false).forGetter(state -> state.placed)
    ).apply(i, ChargeEventState::new));
    static final SavedDataType<ChargeEventState> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("mrityu", "charge_event"), ChargeEventState::new, CODEC, null);

    private int slot = Integer.MIN_VALUE;
    private long start = -1;
    private UUID summoner;
    private boolean placed;

    private ChargeEventState() {
    }

    private ChargeEventState(int slot, long start, Optional<UUID> summoner, boolean placed) {
        this.slot = slot;
        this.start = start;
        this.summoner = summoner.orElse(null);
        this.placed = placed;
    }

    /** The state of the server; a new one gets the slot of the overworld's room. */
    public static ChargeEventState do_(MinecraftServer server) {
        ChargeEventState state = server.overworld().getDataStorage().computeIfAbsent(TYPE);
        if (!state.placed) {
            state.slot = ShrineRoom.do_(server.overworld().getMinY());
            state.placed = true;
            state.setDirty();
        }
        return state;
    }

    /** Whether the shrine has its slot. */
    public boolean do__2() {
        return placed;
    }

    public int do__3() {
        return slot;
    }

    /** Start tick of the fight the ritual started, or -1 when none is pending. */
    public long do__4() {
        return start;
    }

    /** The player who finished the charge, or null. */
    public UUID do__5() {
        return summoner;
    }

    /** Records a finished charge: the fight starts at {@code now}, summoned by {@code player}. */
    public void do__7(long now, UUID player) {
        start = now;
        summoner = player;
        setDirty();
    }

    /** The boss of the pending fight has spawned. */
    public void do__8() {
        start = -1;
        setDirty();
    }
}
