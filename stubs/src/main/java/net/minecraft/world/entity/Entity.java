package net.minecraft.world.entity;

import java.util.UUID;

import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraft.core.Holder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.gameevent.GameEvent;

/** Stand-in for Minecraft's Entity (host program): id, UUID, level, position, motion, rotation, removal. */
public abstract class Entity implements AttachmentTarget {
    private static int nextId;

    private final int id = ++nextId;
    private UUID uuid = UUID.randomUUID();
    private final EntityType<?> type;
    private Level level;
    public double xo;
    public double yo;
    public double zo;
    private Vec3 position = new Vec3(0.0, 0.0, 0.0);
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private Component customName;
    private RemovalReason removalReason;

    protected Entity() {
        this(null, null);
    }

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    protected void setLevel(Level level) {
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public Vec3 position() {
        return position;
    }

    public Vec3 getPosition(float partialTick) {
        return new Vec3(xo + (position.x - xo) * partialTick, yo + (position.y - yo) * partialTick,
                zo + (position.z - zo) * partialTick);
    }

    public double getY() {
        return position.y;
    }

    public double distanceToSqr(Entity other) {
        return position.distanceToSqr(other.position());
    }

    public boolean isSpectator() {
        return false;
    }

    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public float getBbHeight() {
        return type == null ? 0.0F : type.getHeight();
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    /** Air left (the stand-in world has no water: always full). */
    public int getAirSupply() {
        return 300;
    }

    public int getMaxAirSupply() {
        return 300;
    }

    /** Whether the eyes are in a fluid of the tag (the stand-in world has no fluids). */
    public boolean isEyeInFluid(net.minecraft.tags.TagKey<net.minecraft.world.level.material.Fluid> fluid) {
        return false;
    }

    /** The unit vector the entity looks along (the rotation of this tick; the stand-in keeps no previous one). */
    public Vec3 getViewVector(float partialTick) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double horizontal = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * horizontal, -Math.sin(pitch), Math.cos(yaw) * horizontal);
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public void setCustomName(Component name) {
        this.customName = name;
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void remove(RemovalReason reason) {
        setRemoved(reason);
    }

    public void setRemoved(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
    }

    /** Why an entity left its level. */
    public enum RemovalReason {
        KILLED(true), DISCARDED(true), UNLOADED_TO_CHUNK(false), UNLOADED_WITH_PLAYER(false), CHANGED_DIMENSION(false);

        private final boolean destroy;

        RemovalReason(boolean destroy) {
            this.destroy = destroy;
        }

        public boolean shouldDestroy() {
            return destroy;
        }
    }

    public float getEyeHeight() {
        return 0.0F;
    }

    public Vec3 getEyePosition() {
        return position.add(0.0, getEyeHeight(), 0.0);
    }

    public float fallDistance;

    public double getX() {
        return position.x;
    }

    public double getZ() {
        return position.z;
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean onGround() {
        return false;
    }

    /** Ticks during which new hits are not taken. */
    public int damageCooldownTime;
    /** The motion changed on the server and goes to the clients. */
    public boolean syncVelocity;
    public SynchedEntityData entityData = new SynchedEntityData(16);

    public SynchedEntityData getEntityData() {
        return entityData;
    }

    public void stopRiding() {
    }

    /** Plays a sound at the entity (the stand-in plays nothing). */
    public void makeSound(SoundEvent sound) {
    }

    /** Tells the level's listeners (the stand-in has none). */
    public void gameEvent(Holder<GameEvent> event) {
    }

    private boolean noGravity;

    public Component getName() {
        return customName != null ? customName : Component.literal(String.valueOf(type));
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = position.x - x;
        double dy = position.y - y;
        double dz = position.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Vec3 point) {
        return distanceToSqr(point.x, point.y, point.z);
    }

    public int getBlockX() {
        return (int) Math.floor(position.x);
    }

    public int getBlockZ() {
        return (int) Math.floor(position.z);
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public void resetFallDistance() {
        fallDistance = 0;
    }

    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    public boolean hurtMarked;

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    /** The entity's box: its type's width and height around its position. */
    public net.minecraft.world.phys.AABB getBoundingBox() {
        double half = (type == null ? 0.0F : type.getWidth()) / 2.0;
        Vec3 p = position();
        return new net.minecraft.world.phys.AABB(p.x - half, p.y, p.z - half, p.x + half, p.y + getBbHeight(), p.z + half);
    }

    public net.minecraft.world.damagesource.DamageSources damageSources() {
        return level().damageSources();
    }

    /** Whether the entity rides another (the stand-in has no vehicles). */
    public boolean isPassenger() {
        return false;
    }

    /** Whether the entity is in water (the stand-in world has no fluids). */
    public boolean isInWater() {
        return false;
    }

    public boolean isSprinting() {
        return false;
    }
}
