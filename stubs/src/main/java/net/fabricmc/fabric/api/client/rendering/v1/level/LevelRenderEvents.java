package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.fabricmc.fabric.api.event.Event;

/** Stand-in for Fabric API's LevelRenderEvents (host program): the world pass's events a mod draws in. */
public final class LevelRenderEvents {
    /** Fired each frame once the entities have added their submit nodes, before any is drawn. */
    public static final Event<CollectSubmits> COLLECT_SUBMITS = new Event<>(all -> context -> all.forEach(l -> l.collectSubmits(context)));

    private LevelRenderEvents() {
    }

    public interface CollectSubmits {
        void collectSubmits(LevelRenderContext context);
    }
}
