package net.minecraft.world.item;
import net.minecraft.world.level.Level;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.InteractionResult;

import net.minecraft.resources.ResourceKey;

/** Stand-in for Minecraft's Item (host program): an item kind built from its properties. */
public class Item {
    public Item(Properties properties) {
    }

    /** Stand-in for Item.Properties: the settings an item is built with. */
    /** Stand-in for the context a tooltip is made in. */
    public interface TooltipContext {
    }

    public static class Properties {
        public Properties setId(ResourceKey<Item> key) {
            return this;
        }

        public Properties useBlockDescriptionPrefix() {
            return this;
        }
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public void onUseTick(Level level, LivingEntity user, ItemStack stack, int remainingUseTicks) {
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, java.util.List<net.minecraft.network.chat.Component> tooltip, TooltipFlag flag) {
    }

    public int getUseDuration(ItemStack stack, LivingEntity user) {
        return 0;
    }

    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.NONE;
    }
}
