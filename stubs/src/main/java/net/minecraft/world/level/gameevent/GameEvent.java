package net.minecraft.world.level.gameevent;

import net.minecraft.core.Holder;

/** Stand-in for Minecraft's GameEvent (host program): something sculk sensors hear. */
public final class GameEvent {
    public static final Holder.Reference<GameEvent> ENTITY_DAMAGE = new Holder.Reference<>(null, new GameEvent());

    private GameEvent() {
    }
}
