package net.minecraft.world.entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.InteractionHand;

import net.minecraft.world.phys.Vec3;

import net.minecraft.world.damagesource.DamageSource;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.core.Holder;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.damagesource.CombatTracker;
import net.minecraft.world.effect.MobEffect;

/** Stand-in for Minecraft's LivingEntity (host program). */
public abstract class LivingEntity extends Entity {
    {
        entityData.set(DATA_HEALTH_ID, 20f);
    }
    private float absorption;

    /** Swings the arm (the stand-in shows no swing). */
    public void swing(InteractionHand hand, net.minecraft.world.item.component.SwingAnimation animation, boolean sendToServer) {
    }

    private final java.util.List<net.minecraft.world.effect.MobEffectInstance> activeEffects = new java.util.ArrayList<>();

    public java.util.Collection<net.minecraft.world.effect.MobEffectInstance> getActiveEffects() {
        return activeEffects;
    }

    /** Armour points worn (the stand-in wears none). */
    public int getArmorValue() {
        return 0;
    }

    /** The health, kept in the entity's synced data as the host keeps it. */
    public float getHealth() {
        return (Float) entityData.itemsById[DATA_HEALTH_ID.id].value;
    }

    public void setHealth(float health) {
        entityData.set(DATA_HEALTH_ID, health);
    }

    public float getAbsorptionAmount() {
        return absorption;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && getHealth() > 0f;
    }

    public boolean isDeadOrDying() {
        return getHealth() <= 0f;
    }

    public float getMaxHealth() {
        return 20f;
    }

    /** Takes the damage unless already dead; true when taken. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isDeadOrDying() || amount <= 0f) return false;
        setHealth(Math.max(0f, getHealth() - amount));
        return true;
    }

    /** Pushes the entity away from the direction (x, z) with the strength. */
    public void knockback(double strength, double x, double z) {
        Vec3 away = new Vec3(x, 0.0, z).normalize().scale(strength);
        Vec3 motion = getDeltaMovement();
        setDeltaMovement(new Vec3(motion.x / 2.0 - away.x, motion.y, motion.z / 2.0 - away.z));
    }

    public static final EntityDataAccessor<Float> DATA_HEALTH_ID = new EntityDataAccessor<>(9);
    private final CombatTracker combatTracker = new CombatTracker();
    public int hurtTime;
    public int hurtDuration;

    public void setAbsorptionAmount(float absorption) {
        this.absorption = absorption;
    }

    public float getMaxAbsorption() {
        return 0f;
    }

    public CombatTracker getCombatTracker() {
        return combatTracker;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return getEffect(effect) != null;
    }

    public net.minecraft.world.effect.MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.stream().filter(e -> e.getEffect() == effect).findFirst().orElse(null);
    }

    /** Knocks the entity back from a hit. */
    public void knockback(double strength, double x, double z, DamageSource source, float damage) {
        knockback(strength, x, z);
    }

    /** Tells the client which way the hit came from (the stand-in has no client). */
    public void indicateDamage(double x, double z) {
    }

    public void die(DamageSource source) {
        setHealth(0f);
    }

    private final java.util.EnumMap<InteractionHand, ItemStack> hands = new java.util.EnumMap<>(InteractionHand.class);
    private ItemStack useItem = ItemStack.EMPTY;

    public ItemStack getItemInHand(InteractionHand hand) {
        return hands.getOrDefault(hand, ItemStack.EMPTY);
    }

    /** Starts using the held item (when it is not empty and nothing is in use yet). */
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (!stack.isEmpty() && !isUsingItem()) useItem = stack;
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
    }

    public boolean addEffect(net.minecraft.world.effect.MobEffectInstance effect) {
        activeEffects.removeIf(e -> e.getEffect() == effect.getEffect());
        return activeEffects.add(effect);
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }

    /** The attribute's value: its default (the stand-in has no modifiers). */
    public double getAttributeValue(Holder<net.minecraft.world.entity.ai.attributes.Attribute> attribute) {
        return attribute.value().getDefaultValue();
    }

    /** Whether the entity is on a ladder or vine (the stand-in world has none). */
    public boolean onClimbable() {
        return false;
    }
}
