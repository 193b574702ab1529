package cyou.rimuru.mrityu.boss;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Base of the mod's own boss object (boss.II1l), which is no entity of the game: it keeps its level,
 * id, position, yaw and tick counters itself, is ticked by the registry (boss.BossRegistry) on the server and
 * by the client's boss list on the client, and carries its state to clients through the buffer
 * written by do__7 and read by if__4. The game sees it only through a stand-in entity (boss.llII).
 */
public abstract class BossBase {
    /** The level the boss is in. */
    protected Level do__3;
    private final UUID uuid;
    private final int id;
    private final RandomSource random = RandomSource.create();
    private double x;
    private double y;
    private double z;
    private boolean removed;
    /** The position at the start of the current tick (x, y, z), to interpolate from. */
    public double for_;
    public double int_;
    public double new_;
    /** Times the boss jumped to a new position (clients snap to it rather than interpolate). */
    public int false_;
    /** Ticks lived. */
    public int catch_;
    /** Ticks since death. */
    public int const_;
    /** Hurt ticks left (10 on a hit). */
    public int class_;
    /** Yaws: the body's, the one at the start of the tick, the current one, the one turned to. */
    public float char__2;
    public float enum_;
    public float else_;
    public float goto_;

    protected BossBase(Level level, UUID uuid, int id) {
        this.do__3 = level;
        this.uuid = uuid;
        this.id = id;
    }

    /** Kind of boss. */
    public abstract int do__3();

    /** Width and height of the box, height of the eyes. */
    public abstract float do__4();

    public abstract float if__2();

    public abstract float for__2();

    public abstract boolean int__2();

    /** Whether the boss takes part in the world (is not removed or dead). */
    public abstract boolean new__2();

    /** Hurts the boss (from anchor: where the hit landed); true when it took the hit. */
    public abstract boolean do__5(ServerLevel level, DamageSource source, float amount, Vec3 anchor);

    public abstract boolean do__6(ServerLevel level, DamageSource source, float amount, Vec3 anchor, boolean motion);

    /** Writes the state clients need; if__4 reads it back. */
    public abstract void do__7(FriendlyByteBuf buf);

    protected abstract void if__4(FriendlyByteBuf buf);

    public UUID do__2() {
        return uuid;
    }

    public Level do__8() {
        return do__3;
    }

    public RandomSource do__9() {
        return random;
    }

    public double do__10() {
        return x;
    }

    public double if_() {
        return y;
    }

    public double for_() {
        return z;
    }

    public Vec3 do__11() {
        return new Vec3(x, y, z);
    }

    /** Position between the start of the tick and now. */
    public Vec3 do__12(float partialTick) {
        return new Vec3(for_ + (x - for_) * partialTick, int_ + (y - int_) * partialTick, new_ + (z - new_) * partialTick);
    }

    /** Block the boss stands in: where the registry checks that it is present (BossRegistry.do__19). */
    public BlockPos do__13() {
        return BlockPos.containing(x, y, z);
    }

    public void do__14(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Distance to the player, squared and plain. */
    public double do__17(Player player) {
        return player.position().distanceToSqr(do__11());
    }

    public double if__8(Player player) {
        return Math.sqrt(do__17(player));
    }

    /** The id clients and attack packets name the boss by. */
    public int else_() {
        return id;
    }

    public float byte_() {
        return else_;
    }

    public float char_() {
        return if__2();
    }

    public void if__3(float yaw) {
        else_ = yaw;
    }

    /** The box attacks are tested against: the bounding box. */
    public AABB do_() {
        return if__5();
    }

    public AABB if__5() {
        double half = do__4() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + if__2(), z + half);
    }

    public Vec3 if__6() {
        return new Vec3(x, y + for__2(), z);
    }

    /** Moves to pos in one jump: nothing interpolates across it. */
    public void new_(Vec3 pos) {
        do__14(pos.x, pos.y, pos.z);
        for_ = pos.x;
        int_ = pos.y;
        new_ = pos.z;
        false_++;
    }

    /** Moves to pos, interpolated like any move within a tick. */
    public void int_(Vec3 pos) {
        do__14(pos.x, pos.y, pos.z);
    }

    /** Whether this is the client's copy. */
    public boolean class_() {
        return do__3.isClientSide();
    }

    public boolean try_() {
        return removed;
    }

    /** Can be attacked. */
    public boolean break_() {
        return new__2();
    }

    /** Removes the boss. */
    public void if__9() {
        removed = true;
    }

    /** Server tick. */
    public void case__2() {
        startTick();
    }

    /** Client tick of the client's copy. */
    public void char__2() {
        startTick();
    }

    private void startTick() {
        for_ = x;
        int_ = y;
        new_ = z;
        enum_ = else_;
        catch_++;
        if (class_ > 0) class_--;
    }
}
