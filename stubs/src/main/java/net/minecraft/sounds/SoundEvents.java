package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's SoundEvents (host program): the vanilla sounds the mod plays. */
public final class SoundEvents {
    public static final Holder<SoundEvent> UI_BUTTON_CLICK = new Holder.Direct<>(
            SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath("minecraft", "ui.button.click")));

    private SoundEvents() {
    }
}
