package net.minecraft.advancements.triggers;

/** Stand-in for Minecraft's CriteriaTriggers (host program): the advancement triggers the mod fires. */
public final class CriteriaTriggers {
    public static final EntityHurtPlayerTrigger ENTITY_HURT_PLAYER = new EntityHurtPlayerTrigger();
    public static final PlayerHurtEntityTrigger PLAYER_HURT_ENTITY = new PlayerHurtEntityTrigger();

    private CriteriaTriggers() {
    }
}
