package cyou.rimuru.mrityu.boss;

import net.minecraft.sounds.SoundEvent;

/** The sound of a hit on the boss (II1l.playHitSound). */
public final class BossHitSound {
    private BossHitSound() {
    }

    /**
     * Which of the mod's sounds a hit plays is shown by neither part, so none is named here: the hit
     * plays no sound (II1l skips a null one).
     */
    static SoundEvent do_() {
        return null;
    }
}
