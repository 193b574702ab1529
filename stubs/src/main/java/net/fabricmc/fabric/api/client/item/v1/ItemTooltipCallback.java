package net.fabricmc.fabric.api.client.item.v1;

import java.util.List;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** Stand-in for Fabric API's ItemTooltipCallback (host program). */
public interface ItemTooltipCallback {
    Event<ItemTooltipCallback> EVENT = new Event<>(all -> (stack, context, type, lines) -> all.forEach(l -> l.getTooltip(stack, context, type, lines)));

    void getTooltip(ItemStack stack, Item.TooltipContext context, TooltipFlag type, List<Component> lines);
}
