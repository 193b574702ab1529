package cyou.rimuru.mrityu.mixin;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Reaches the hurt bookkeeping of LivingEntity, so that BossLifeGuard can replay what a vanilla hit does to a
 * guarded player whose hit it handles itself: who is blamed, the last damage and its time, the hurt and death
 * sounds.
 */
@Mixin(LivingEntity.class)
public interface LivingEntityHurtAccess {
    @Invoker("resolveMobResponsibleForDamage")
    void mrityu$resolveMob(DamageSource source);

    @Invoker("resolvePlayerResponsibleForDamage")
    Player mrityu$resolvePlayer(DamageSource source);

    @Accessor("lastDamageSource")
    void mrityu$setLastDamageSource(DamageSource source);

    @Accessor("lastDamageStamp")
    void mrityu$setLastDamageStamp(long stamp);

    @Invoker("playHurtSound")
    void mrityu$playHurtSound(DamageSource source);

    @Invoker("getDeathSound")
    SoundEvent mrityu$deathSound();
}
