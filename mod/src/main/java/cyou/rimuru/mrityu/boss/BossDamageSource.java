package cyou.rimuru.mrityu.boss;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;

/** Damage dealt by the boss, of the mod's damage type. */
public final class BossDamageSource extends DamageSource {
    public BossDamageSource(Holder.Reference<DamageType> type, ResourceKey<DamageType> key, II1l boss) {
        super(type);
    }

    /**
     * Whether this damage is of the instant-kill type: the type the source was made with, which is also the
     * type it falls back to when the mod's own is missing (the guard treats it as GENERIC_KILL).
     */
    public boolean do_() {
        return is(DamageTypes.GENERIC_KILL);
    }
}
