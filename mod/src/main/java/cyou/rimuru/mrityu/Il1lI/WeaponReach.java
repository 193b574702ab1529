package cyou.rimuru.mrityu.Il1lI;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

/** Weapon and reach rules of a player's hit on the boss (boss.AttackHandler). */
public final class WeaponReach {
    private WeaponReach() {
    }

    /** The player's reach: how far from the eyes it hits. */
    public static double do_(Player player) {
        return player.entityInteractionRange();
    }

    /** Whether the box lies within reach of the player's eyes. */
    public static boolean do__2(Player player, AABB box, double reach) {
        return box.distanceToSqr(player.getEyePosition()) <= reach * reach;
    }

    /** Whether the weapon cannot strike now: it is cooling down. */
    public static boolean do__3(Player player, ItemStack weapon) {
        return player.getCooldowns().isOnCooldown(weapon);
    }

    /** The wear a landed hit puts on the weapon. */
    public static void do__4(ItemStack weapon, Player player) {
        if (!weapon.isEmpty()) weapon.hurtAndBreak(1, player, EquipmentSlot.MAINHAND);
    }
}
