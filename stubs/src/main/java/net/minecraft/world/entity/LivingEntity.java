package net.minecraft.world.entity;

/** Stand-in for Minecraft's LivingEntity (host program). */
public abstract class LivingEntity extends Entity {
    private float health = 20f;
    private float absorption;

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = health;
    }

    public float getAbsorptionAmount() {
        return absorption;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0f;
    }

    public boolean isDeadOrDying() {
        return health <= 0f;
    }
}
