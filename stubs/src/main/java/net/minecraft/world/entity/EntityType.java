package net.minecraft.world.entity;

/** Stand-in for Minecraft's EntityType (host program): a kind of entity with its box size. */
public class EntityType<T extends Entity> {
    private final float width;
    private final float height;

    public EntityType(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /** The type's translation key; the stand-in's types are registered under no name. */
    public String getDescriptionId() {
        return "entity.unregistered";
    }
}
