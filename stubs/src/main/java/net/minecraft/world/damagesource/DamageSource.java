package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraft.tags.TagKey;

/** Stand-in for Minecraft's DamageSource (host program): what dealt damage and from where. */
public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity causingEntity;
    private final Entity directEntity;
    private final Vec3 damageSourcePosition;

    public DamageSource(Holder<DamageType> type) {
        this(type, null, null, null);
    }

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity, Vec3 damageSourcePosition) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.damageSourcePosition = damageSourcePosition;
    }

    /** Whether the damage is of the type with this key. */
    public boolean is(ResourceKey<DamageType> key) {
        return type != null && type.is(key);
    }

    public Entity getEntity() {
        return causingEntity;
    }

    public Entity getDirectEntity() {
        return directEntity;
    }

    public Vec3 getSourcePosition() {
        if (damageSourcePosition != null) return damageSourcePosition;
        return directEntity != null ? directEntity.position() : null;
    }

    /** Whether the damage type is in the tag (the stand-in's types are in no tag). */
    public boolean is(TagKey<DamageType> tag) {
        return false;
    }

    public float getFoodExhaustion() {
        return 0f;
    }

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this(type, directEntity, causingEntity, null);
    }

    /** The position the damage was given with, without falling back to the direct entity's. */
    public Vec3 sourcePositionRaw() {
        return damageSourcePosition;
    }
}
