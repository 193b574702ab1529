package cyou.rimuru.mrityu.boss;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The saved record of one boss (TamperState keeps them, II1l is spawned from one): where it stands and the
 * state it comes back with. The tamper registry signs the bytes of {@link #do_()}; the signature it issued
 * is kept in {@code do__11} and its stamp in {@code for__2}, so a record whose state was changed afterwards no
 * longer matches it.
 */
public final class BossRecord {
    public static final Codec<BossRecord> do__2 = RecordCodecBuilder.create(i -> i.group(
            UUIDUtil.CODEC.fieldOf("id").forGetter(r -> r.do__4),
            Level.RESOURCE_KEY_CODEC.fieldOf("dimension").forGetter(r -> r.do__5),
            Vec3.CODEC.fieldOf("pos").forGetter(r -> r.do__6),
            Codec.FLOAT.optionalFieldOf("yaw", 0f).forGetter(r -> r.do__7),
            Codec.LONG.optionalFieldOf("brain", 0L).forGetter(r -> r.do__10),
            Codec.BYTE_BUFFER.optionalFieldOf("signature", ByteBuffer.allocate(0))
                    .forGetter(r -> ByteBuffer.wrap(r.do__11)),
            Codec.LONG.optionalFieldOf("stamp", 0L).forGetter(r -> r.for__2),
            Codec.INT.optionalFieldOf("death_ticks", 0).forGetter(r -> r.for__3),
            Codec.BOOL.optionalFieldOf("engaged", false).forGetter(r -> r.if__3),
            Codec.INT.optionalFieldOf("tier", 0).forGetter(r -> r.if__4),
            Codec.BOOL.optionalFieldOf("restart", false).forGetter(r -> r.int_),
            Codec.INT.optionalFieldOf("phase", 0).forGetter(r -> r.int__2)
    ).apply(i, BossRecord::new));

    /** Boss id. */
    public final UUID do__4;
    /** Level the boss stands in; null until placed. */
    public ResourceKey<Level> do__5;
    /** Position; null until placed. */
    public Vec3 do__6;
    /** Body yaw. */
    public float do__7;
    /** State handed back to the boss's brain (BossBrain.do__55). */
    public long do__10;
    /** Signature the tamper registry issued for the bytes of {@link #do_()}; empty when unsigned. */
    public byte[] do__11 = new byte[0];
    /** Stamp handed to the tamper registry with the signature when the boss is loaded. */
    public long for__2;
    /** Ticks the boss had been dying (0 to 240). */
    public int for__3;
    /** The brain resumes its fight when the boss is loaded fresh. */
    public boolean if__3;
    /** Tier to restore (0: none). */
    public int if__4;
    /** Loaded fresh, the boss restarts at the first tier. */
    public boolean int_;
    /** Phase (1 or 2; anything else is 0). */
    public int int__2;

    public BossRecord(UUID id) {
        this.do__4 = id;
    }

    private BossRecord(UUID id, ResourceKey<Level> dimension, Vec3 pos, float yaw, long brain, ByteBuffer signature,
            long stamp, int deathTicks, boolean engaged, int tier, boolean restart, int phase) {
        this(id);
        this.do__5 = dimension;
        this.do__6 = pos;
        this.do__7 = yaw;
        this.do__10 = brain;
        this.do__11 = new byte[signature.remaining()];
        signature.duplicate().get(this.do__11);
        this.for__2 = stamp;
        this.for__3 = deathTicks;
        this.if__3 = engaged;
        this.if__4 = tier;
        this.int_ = restart;
        this.int__2 = phase;
    }

    /** The bytes the tamper registry signs: every field but the signature and its stamp, in a fixed order. */
    public byte[] do_() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeLong(do__4.getMostSignificantBits());
            out.writeLong(do__4.getLeastSignificantBits());
            out.writeUTF(do__5 == null ? "" : do__5.identifier().toString());
            out.writeBoolean(do__6 != null);
            if (do__6 != null) {
                out.writeDouble(do__6.x);
                out.writeDouble(do__6.y);
                out.writeDouble(do__6.z);
            }
            out.writeFloat(do__7);
            out.writeLong(do__10);
            out.writeInt(for__3);
            out.writeBoolean(if__3);
            out.writeInt(if__4);
            out.writeBoolean(int_);
            out.writeInt(int__2);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    /** Puts the boss at the overworld's spawn. */
    public void do__2(MinecraftServer server) {
        do__5 = Level.OVERWORLD;
        do__6 = Vec3.atBottomCenterOf(server.overworld().getSharedSpawnPos());
    }

    /** The boss's level, or null when the server has no such level. */
    public Level do__5(MinecraftServer server) {
        return do__5 == null ? null : server.getLevel(do__5);
    }

    /** A record without a position, or in a level the server does not have, is put at the overworld's spawn. */
    public void if_(MinecraftServer server) {
        if (do__6 == null || do__5(server) == null) {
            do__2(server);
        }
    }
}
