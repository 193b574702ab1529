package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

/** Stand-in for Minecraft's ItemStack (host program): an item and a count (no wear is kept). */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private int count;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public net.minecraft.network.chat.Component getHoverName() {
        return net.minecraft.network.chat.Component.literal(item == null ? "Air" : item.toString());
    }

    public Item getItem() {
        return item;
    }

    public boolean is(Item other) {
        return item == other;
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    /** Wears the item by the amount (the stand-in keeps no wear). */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
    }

    public void shrink(int amount) {
        count -= amount;
    }
}
