package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's Player (host program). */
public abstract class Player extends LivingEntity {
    private final ItemCooldowns cooldowns = new ItemCooldowns();

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    private final net.minecraft.world.food.FoodData foodData = new net.minecraft.world.food.FoodData();

    public net.minecraft.world.food.FoodData getFoodData() {
        return foodData;
    }

    public double entityInteractionRange() {
        return 3.0;
    }

    @Override
    public float getEyeHeight() {
        return 1.62F;
    }

    private final Inventory inventory = new Inventory();

    public Inventory getInventory() {
        return inventory;
    }

    public void causeFoodExhaustion(float exhaustion) {
    }

    public void awardStat(Identifier stat, int amount) {
    }

    private final Abilities abilities = new Abilities();

    public Abilities getAbilities() {
        return abilities;
    }

    /** Shows a message to the player (chat or action bar); the stand-in has no screen to show it on. */
    public void displayClientMessage(net.minecraft.network.chat.Component message, boolean actionBar) {
    }

    private int attackStrengthTicker = Integer.MAX_VALUE / 2;

    /** How far the attack has recharged since the last one, 0..1 (full after 5 ticks, the default attack speed). */
    public float getAttackStrengthScale(float partialTick) {
        return net.minecraft.util.Mth.clamp((attackStrengthTicker + partialTick) / 5.0F, 0.0F, 1.0F);
    }

    public void resetAttackStrengthTicker() {
        attackStrengthTicker = 0;
    }
}
