package net.minecraft.world.item.enchantment;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft's EnchantmentHelper (host program): the stand-in's items carry no enchantments. */
public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    /** The damage after the weapon's enchantments: unchanged, as no item is enchanted here. */
    public static float modifyDamage(ServerLevel level, ItemStack weapon, Entity target, DamageSource source, float damage) {
        return damage;
    }
}
