package net.minecraft.world.phys.shapes;

/** Stand-in for Minecraft's CollisionContext (host program). */
public interface CollisionContext {
    static CollisionContext empty() {
        return new CollisionContext() {
        };
    }
}
