package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's ExperienceOrb (host program): experience dropped in the world. */
public class ExperienceOrb extends Entity {
    public ExperienceOrb(ServerLevel level, Vec3 pos, int value) {
        super(null, level);
        setPos(pos.x, pos.y, pos.z);
    }

    /** Drops the amount of experience at the point (one orb here). */
    public static void award(ServerLevel level, Vec3 pos, int amount) {
        level.addFreshEntity(new ExperienceOrb(level, pos, amount));
    }
}
