package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's ItemCooldowns (host program): items a player cannot use for a while. */
public class ItemCooldowns {
    private final Map<Item, Integer> cooldowns = new HashMap<>();

    public boolean isOnCooldown(ItemStack stack) {
        return !stack.isEmpty() && cooldowns.getOrDefault(stack.getItem(), 0) > 0;
    }

    /** How much of the item's cooldown is left, 0..1 (the stand-in keeps no full length: 1 while cooling). */
    public float getCooldownPercent(ItemStack stack, float partialTick) {
        return isOnCooldown(stack) ? 1.0F : 0.0F;
    }

    public void addCooldown(ItemStack stack, int ticks) {
        if (!stack.isEmpty()) cooldowns.put(stack.getItem(), ticks);
    }
}
