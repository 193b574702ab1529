package net.minecraft.world.effect;

import net.minecraft.core.Holder;

/** Stand-in for Minecraft's MobEffects (host program): the game's status effects. */
public final class MobEffects {
    public static final Holder<MobEffect> POISON = new Holder.Reference<>(null, new MobEffect());
    public static final Holder<MobEffect> DARKNESS = new Holder.Reference<>(null, new MobEffect());
    public static final Holder<MobEffect> NIGHT_VISION = new Holder.Reference<>(null, new MobEffect());
    public static final Holder<MobEffect> WITHER = new Holder.Reference<>(null, new MobEffect());
    public static final Holder<MobEffect> HUNGER = new Holder.Reference<>(null, new MobEffect());
    public static final Holder<MobEffect> SLOW_FALLING = new Holder.Reference<>(null, new MobEffect());

    private MobEffects() {
    }
}
