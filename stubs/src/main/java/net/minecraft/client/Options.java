package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's Options (host program): the key bindings the mod reads. */
public class Options {
    public boolean hideGui;
    private CameraType cameraType = CameraType.FIRST_PERSON;
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);
    private static final KeyMapping.Category GAMEPLAY = KeyMapping.Category.register(
            Identifier.fromNamespaceAndPath("minecraft", "gameplay"));

    public final KeyMapping keyAttack = key("key.attack");
    public final KeyMapping keyUse = key("key.use");
    public final KeyMapping keyPickItem = key("key.pickItem");
    public final KeyMapping keyDrop = key("key.drop");
    public final KeyMapping keySwapOffhand = key("key.swapOffhand");
    public final KeyMapping keyInventory = key("key.inventory");
    public final KeyMapping[] keyHotbarSlots = new KeyMapping[9];

    public Options() {
        for (int slot = 0; slot < keyHotbarSlots.length; slot++) {
            keyHotbarSlots[slot] = key("key.hotbar." + (slot + 1));
        }
    }

    public CameraType getCameraType() {
        return cameraType;
    }

    public OptionInstance<Integer> fov() {
        return fov;
    }

    private static KeyMapping key(String name) {
        return new KeyMapping(name, InputConstants.Type.KEYBOARD, -1, GAMEPLAY, 0);
    }

    private final net.minecraft.client.OptionInstance<Double> screenEffectScale = new net.minecraft.client.OptionInstance<>(1.0);
    private final net.minecraft.client.OptionInstance<Double> fovEffectScale = new net.minecraft.client.OptionInstance<>(1.0);

    public net.minecraft.client.OptionInstance<Double> screenEffectScale() {
        return screenEffectScale;
    }

    public net.minecraft.client.OptionInstance<Double> fovEffectScale() {
        return fovEffectScale;
    }
}
