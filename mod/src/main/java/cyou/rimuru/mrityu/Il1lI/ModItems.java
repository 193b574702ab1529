package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.mrityu.MrityuDemo;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;

/**
 * The mod's items: the ritual item (do__2, used on the shrine), the boss drop (if__2) and a third tooltip item
 * (for__2). Their ids are shown by neither part (read from hidden constants there); the paths below are this
 * build's own.
 */
public final class ModItems {
    public static Item do__2;
    public static Item if__2;
    public static Item for__2;

    private ModItems() {
    }

    /** Registers the items (MrityuDemo, at start-up). */
    public static void do_() {
        do__2 = ModRegistration.do_(key("ritual_item"), RitualItem::new, new Item.Properties());
        if__2 = ModRegistration.do_(key("boss_drop"), Item::new, new Item.Properties());
        for__2 = ModRegistration.do_(key("tooltip_item"), Item::new, new Item.Properties());
    }

    private static ResourceKey<Item> key(String path) {
        return ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath(MrityuDemo.MOD_ID, path));
    }
}
