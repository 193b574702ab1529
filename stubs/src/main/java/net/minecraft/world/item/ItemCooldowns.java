package net.minecraft.world.item;

/** Stand-in for Minecraft's ItemCooldowns (host program): items a player cannot use for a while (none here: nothing starts a cooldown). */
public class ItemCooldowns {
    public boolean isOnCooldown(ItemStack stack) {
        return false;
    }

    /** How much of the item's cooldown is left, 0..1. */
    public float getCooldownPercent(ItemStack stack, float partialTick) {
        return 0.0F;
    }
}
