package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's KeyMapping (host program): a key binding (the stand-in has no keyboard, so no press). */
public class KeyMapping {
    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category, int order) {
    }

    /** Releases every key; the stand-in tracks no held state. */
    public static void releaseAll() {
    }

    /** Uses up one stored press; none is ever stored here. */
    public boolean consumeClick() {
        return false;
    }

    public record Category(Identifier id) {
        public static Category register(Identifier id) {
            return new Category(id);
        }
    }
}
