package cyou.rimuru.mrityu.Il1lI;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Base for boss effects driven by a shared client-side state.
 */
public abstract class BossEffect extends ClientEffect {

    protected final int variant;
    protected final int slot;
    protected final int[] params;

    BossEffect(BossActionPacket data) {
        super(data);

        params = data.do__8();
        variant = params.length > 0 ? params[0] : cyou.rimuru.mrityu.boss.SkillTimings.do__2((cyou.rimuru.mrityu.boss.BossActionKind) this.do_);
        slot = params.length > 1 ? params[1] : 0;
    }

    /**
     * Adds the effect matching the boss's current kind; other kinds add nothing.
     */
    public static void spawn(cyou.rimuru.mrityu.boss.BossActionKind boss, BossActionPacket data) {
        int kind = cyou.rimuru.mrityu.boss.SkillTimings.do__2(boss);

        if (kind == 3) {
            EffectList.do__2(new BossEffects(data));
        } else if (kind == 4) {
            EffectList.do__2(new III1I(data));
        } else if (kind == 5) {
            EffectList.do__2(new III11(data));
        }
    }

    /** This effect's shared state, or null when it is unknown. */
    protected cyou.rimuru.mrityu.client.boss.SkillTimelines.IIII state() {
        return cyou.rimuru.mrityu.client.boss.SkillTimelines.do__4(if_(), slot);
    }

    /** Primary progress, or NaN when the state is unknown. */
    protected float primary(float partialTick) {
        cyou.rimuru.mrityu.client.boss.SkillTimelines.IIII state = state();

        return state == null ? Float.NaN : state.do_(partialTick);
    }

    /** Secondary progress, or NaN when the state is unknown. */
    protected float secondary(float partialTick) {
        cyou.rimuru.mrityu.client.boss.SkillTimelines.IIII state = state();

        return state == null ? Float.NaN : state.if_(partialTick);
    }

    /** Secondary progress, 0 when unknown. */
    @Override
    public float for__2(float partialTick) {
        float windup = secondary(partialTick);

        return Float.isNaN(windup) ? 0F : windup;
    }

    /** Primary progress, 0 when unknown. */
    @Override
    protected float do__22(EffectFrame frame) {
        float travel = primary(frame.do__3());

        return Float.isNaN(travel) ? 0F : travel;
    }

    /**
     * Whether the local player is among this effect's targets. False when the state is unknown or
     * there is no local player.
     */
    protected boolean targetsPlayer() {
        cyou.rimuru.mrityu.client.boss.SkillTimelines.IIII state = state();
        Minecraft minecraft = Minecraft.getInstance();

        return state != null && minecraft.player != null && state.do__4(minecraft.player.getId());
    }

    /** Whether a local player is in this instance's target set. */
    protected boolean playerTargeted() {
        return targetsPlayer();
    }

    @Override
    protected final void do__6(Minecraft minecraft, ClientLevel level, int ticks) {
        cyou.rimuru.mrityu.client.boss.SkillTimelines.IIII state = state();

        if (state == null) {
            return;
        }

        if (state.if__3()) {
            stopSoundsOnce();
            return;
        }

        // Catch up on whole ticks missed since the last call; after a long stall only the last two replay.
        float head = state.do_(1F);
        int floorCur = (int) Math.floor(head);

        if (floorCur - spawnTick > 12) {
            spawnTick = floorCur - 2;
        }
        while (spawnTick < floorCur) {
            spawnTick++;

            if (state.int_ < 0 || spawnTick < state.int_) {
                onSpawn(minecraft, level, state, spawnTick);
            }
        }

        // Effect ticks only run once the state has a start tick.
        if (state.int_ >= 0) {
            int plateCur = (int) Math.floor(state.if_(1F));

            if (plateCur - effectTick > 12) {
                effectTick = plateCur - 2;
            }
            while (effectTick < plateCur) {
                effectTick++;

                if (effectTick >= 0) {
                    onEffect(minecraft, level, state, effectTick);
                }
            }
        }

        onFrame(minecraft, level, state, head);
    }

    protected void onSpawn(Minecraft minecraft, ClientLevel level, cyou.rimuru.mrityu.client.boss.SkillTimelines.IIII state, int tick) {
    }

    protected void onEffect(Minecraft minecraft, ClientLevel level, cyou.rimuru.mrityu.client.boss.SkillTimelines.IIII state, int tick) {
    }

    /** Called every tick with the continuous head tick. */
    protected void onFrame(Minecraft minecraft, ClientLevel level, cyou.rimuru.mrityu.client.boss.SkillTimelines.IIII state, float head) {
    }

    private int spawnTick = -1;
    private int effectTick = -1;

    private boolean cleared;

    private void stopSoundsOnce() {
        if (cleared) {
            return;
        }

        cleared = true;
        stopAllSounds();
    }

    @Override
    public boolean int__2() {
        cyou.rimuru.mrityu.client.boss.SkillTimelines.IIII state = cyou.rimuru.mrityu.client.boss.SkillTimelines.do__4(if_(), slot);

        if (state == null) {
            return for_() > 200;   // no state: give up after a while
        }

        return state.do__4;
    }

    @Override
    protected void do__8() {
        stopAllSounds();
    }

    @Override
    public Vec3 do__5() {
        return do__3;
    }

    @Override
    public double do__7() {
        return 1200.0;
    }

    private final List<SoundInstance> sounds = new ArrayList<>();

    /**
     * Plays a looping sound that follows {@code position} while {@code active} holds; cleanup stops
     * the rest.
     */
    protected void addSound(SoundEvent event, Supplier<Vec3> position, BooleanSupplier active,
            java.util.function.DoubleSupplier pitch, float volume) {
        TrackedSound sound = new TrackedSound(event, position, active, pitch, volume);

        sounds.add(sound);
        Minecraft.getInstance().getSoundManager().play(sound);
    }

    private void stopAllSounds() {
        for (SoundInstance sound : sounds) {
            Minecraft.getInstance().getSoundManager().stop(sound);
        }

        sounds.clear();
    }

    protected Vec3 offsetPosition(float partialTick, Vec3 localVector) {
        cyou.rimuru.mrityu.boss.II1l boss = do__18(Minecraft.getInstance().level);

        if (boss == null) {
            return do__3.add(localVector);
        }

        return cyou.rimuru.mrityu.boss.II1l.rotateOffset(boss.do__12(partialTick), Mth.rotLerp(partialTick, boss.enum_, boss.else_), localVector);
    }

    /** The local player's position, or the pin when there is no player. */
    protected Vec3 playerPosition(float partial) {
        Minecraft minecraft = Minecraft.getInstance();
        return minecraft.player != null ? minecraft.player.getPosition(partial) : do__3;
    }

    @Override
    public void do__9(EffectFrame frame, java.util.List<cyou.rimuru.rimulib.client.render.PostPass> passes) {
        cyou.rimuru.mrityu.client.boss.SkillTimelines.IIII state = state();

        if (state == null) {
            return;
        }

        float travel = state.do_(frame.do__3());
        float windup = state.if_(frame.do__3());

        boolean working = !Float.isNaN(windup) && windup >= 0;

        // Outside passes until the secondary phase starts; inside passes during it, for targeted players only.
        if (!working) {
            renderOutside(frame, passes, state, travel);
        }

        if (working && playerTargeted() && windup < cyou.rimuru.mrityu.boss.SkillTimings.case_(variant) + 4) {
            renderInside(frame, passes, state, windup);
        }
    }

    /** Post passes before the secondary phase starts. */
    protected void renderOutside(EffectFrame frame, java.util.List<cyou.rimuru.rimulib.client.render.PostPass> passes, cyou.rimuru.mrityu.client.boss.SkillTimelines.IIII state, float travel) {
    }

    /** Post passes during the secondary phase, for targeted players. */
    protected void renderInside(EffectFrame frame, java.util.List<cyou.rimuru.rimulib.client.render.PostPass> passes, cyou.rimuru.mrityu.client.boss.SkillTimelines.IIII state, float windup) {
    }

    /** Packs up to 8 loaded targets as {@code (x,y,z,height)}. */
    protected float[] packEntities(EffectFrame frame, cyou.rimuru.mrityu.client.boss.SkillTimelines.IIII state) {
        float[] out = new float[32];
        Minecraft minecraft = frame.do__2();
        int n = 0;

        if (minecraft.level == null) {
            return out;
        }

        for (int id : state.do__2) {
            if (n >= 8) {
                break;
            }

            Entity entity = minecraft.level.getEntity(id);

            if (entity == null) {
                continue;
            }

            // Position mapped through the frame.
            Vec3 center = frame.do_(entity.getPosition(frame.do__3()));

            out[n * 4] = (float) center.x;
            out[n * 4 + 1] = (float) center.y;
            out[n * 4 + 2] = (float) center.z;
            out[n * 4 + 3] = entity.getBbHeight();
            n++;
        }

        return out;
    }

    @Override
    public void do__10(EffectFrame frame, cyou.rimuru.rimulib.client.render.ScreenFx fx) {
        cyou.rimuru.mrityu.client.boss.SkillTimelines.IIII state = state();

        if (state == null) {
            return;
        }

        float windup = state.if_(frame.do__3());

        if (Float.isNaN(windup) || windup < 0 || !playerTargeted()) {
            applyOutside(frame, fx, state, state.do_(frame.do__3()));
            return;
        }

        applyInside(frame, fx, state, windup);
    }

    /** Screen effects outside the secondary phase or for players not targeted. */
    protected void applyOutside(EffectFrame frame, cyou.rimuru.rimulib.client.render.ScreenFx fx, cyou.rimuru.mrityu.client.boss.SkillTimelines.IIII state, float travel) {
    }

    /** Screen effects during the secondary phase, for targeted players. */
    protected void applyInside(EffectFrame frame, cyou.rimuru.rimulib.client.render.ScreenFx fx, cyou.rimuru.mrityu.client.boss.SkillTimelines.IIII state, float windup) {
    }

    /** Hermite 3t^2-2t^3 over {@code t}, clamped to [0, 1]. */
    protected static float smoothstep(float t) {
        t = Mth.clamp(t, 0F, 1F);

        return t * t * (3F - 2F * t);
    }

    private final class TrackedSound extends net.minecraft.client.resources.sounds.AbstractTickableSoundInstance {

        private final Supplier<Vec3> position;
        private final BooleanSupplier active;
        private final java.util.function.DoubleSupplier pitchSupplier;

        TrackedSound(SoundEvent event, Supplier<Vec3> position, BooleanSupplier active, java.util.function.DoubleSupplier pitch, float volume) {
            super(event, SoundSource.HOSTILE, SoundInstance.createUnseededRandom());
            this.position = position;
            this.active = active;
            this.pitchSupplier = pitch;
            this.looping = true;
            this.volume = volume;
            this.attenuation = SoundInstance.Attenuation.LINEAR;

            Vec3 start = position.get();
            this.x = start.x;
            this.y = start.y;
            this.z = start.z;
        }

        @Override
        public void tick() {
            if (cleared || int__2() || !active.getAsBoolean()) {
                stop();
                return;
            }

            Vec3 pos = position.get();
            this.x = pos.x;
            this.y = pos.y;
            this.z = pos.z;
            this.pitch = (float) pitchSupplier.getAsDouble();
        }

    }

}
