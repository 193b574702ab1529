package cyou.rimuru.mrityu.client.boss;

import cyou.rimuru.mrityu.Il1lI.BossVisibility;
import cyou.rimuru.mrityu.Il1lI.lIlII;
import cyou.rimuru.mrityu.boss.II1l;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/**
 * Looping boss track for one boss and tier. The sound follows the boss, is scaled by
 * {@link BossVisibility#do__35} and capped at {@link #MAX_VOLUME}, and fades out as the boss's
 * {@code const_} counter runs up to 90.
 */
public final class BossSound extends AbstractTickableSoundInstance {

    private static final IntSet playingIds = new IntOpenHashSet();

    private static final float MAX_VOLUME = 3.0F;

    /** the boss - read every tick for volume. */
    private final II1l boss;
    /** the exact tier this instance serves. */
    private final int tier;

    private BossSound(II1l boss, int tier) {
        super(soundFor(tier), SoundSource.PLAYERS, SoundInstance.createUnseededRandom());
        this.boss = boss;
        this.tier = tier;
        this.looping = true;
        this.delay = 0;
        this.volume = MAX_VOLUME * Math.max(0.001F, BossVisibility.do__35(boss));
        this.attenuation = Attenuation.LINEAR;
        updatePosition();
    }

    private static SoundEvent soundFor(int tier) {
        return switch (tier) {
            case 2 -> lIlII.SOUND_2;
            case 3 -> lIlII.SOUND_3;
            case 4 -> lIlII.SOUND_4;
            default -> lIlII.SOUND_0;
        };
    }

    /** starts the track for the boss's current tier unless one is already playing for this boss. */
    static void playFor(II1l boss) {
        if (!playingIds.add(boss.else_())) return;
        Minecraft.getInstance().getSoundManager().play(new BossSound(boss, boss.getTier()));
    }

    /** forgets every boss id marked as playing. */
    public static void clear() {
        playingIds.clear();
    }

    private void updatePosition() {
        this.x = boss.do__10();
        this.y = boss.if_() + 6.0D;
        this.z = boss.for_();
    }

    @Override
    public void tick() {
        // Stop when the boss reports try_() or hasFlag20(), its fade has run out, or its tier changed.
        if (boss.try_() || boss.const_ > 90 || boss.getTier() != tier || boss.hasFlag20()) {
            playingIds.remove(boss.else_());
            stop();
            return;
        }
        updatePosition();
        float faded = boss.const_ > 0 ? MAX_VOLUME * (1.0F - boss.const_ / 90.0F) : MAX_VOLUME;
        volume = faded * Math.max(0.001F, BossVisibility.do__35(boss));
    }
}
