package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft's DamageSources (host program): the damage sources of a level, by damage type. */
public class DamageSources {
    private static DamageSource source(ResourceKey<DamageType> key, Player player) {
        return new DamageSource(new Holder.Reference<>(key, new DamageType(key.identifier().getPath())), player, player);
    }

    public DamageSource playerAttack(Player player) {
        return source(DamageTypes.PLAYER_ATTACK, player);
    }

    public DamageSource generic() {
        return source(DamageTypes.GENERIC, null);
    }
}
