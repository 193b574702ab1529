package net.minecraft.world.item;

import net.minecraft.resources.ResourceKey;

/** Stand-in for Minecraft's Item (host program): an item kind built from its properties. */
public class Item {
    public Item(Properties properties) {
    }

    /** Stand-in for Item.Properties: the settings an item is built with. */
    public static class Properties {
        public Properties setId(ResourceKey<Item> key) {
            return this;
        }

        public Properties useBlockDescriptionPrefix() {
            return this;
        }
    }
}
