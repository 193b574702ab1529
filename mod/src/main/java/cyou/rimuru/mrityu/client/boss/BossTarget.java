/*
 * Finds which boss the player is aiming at and sends a melee hit on it to the server. raycast
 * tests the eye ray against each listed boss's box and keeps the nearest entry point.
 * targetInRange caps reach at the smaller of the interaction range and AttackHandler.reachOf. It
 * discards the hit if the vanilla hit result is closer, unless that result is a StandIn. attack
 * sends an I1lIl with the target id and hit point, then resets attack strength and swings the main
 * hand.
 */
package cyou.rimuru.mrityu.client.boss;

import cyou.rimuru.mrityu.Il1lI.I1lIl;
import cyou.rimuru.mrityu.Il1lI.ClientBossList;
import cyou.rimuru.mrityu.Il1lI.BossVisibility;
import cyou.rimuru.rimulib.client.net.RimuNetClient;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import standin.StandIn;

public final class BossTarget {
    private BossTarget() {}

    /**
     * Returns null with no player or level, or when no box is hit. The distance is measured from
     * the eye position.
     */
    public static Hit raycast(Minecraft client, double reach) {
        var player = client.player;
        if (player == null || client.level == null) {
            return null;
        }

        Vec3 origin = player.getEyePosition();
        Vec3 normal = player.getViewVector(1.0F);
        Vec3 end = origin.add(normal.scale(reach));
        Hit best = null;

        for (var entity : ClientBossList.do__4()) {
            if (entity.try_() || !entity.break_()) {
                continue;
            }
            // Bosses for which BossVisibility.do__34 returns true are never targeted.
            if (entity instanceof cyou.rimuru.mrityu.boss.II1l boss && BossVisibility.do__34(boss)) {
                continue;
            }

            AABB box = entity.do_();
            Vec3 point;
            // When the eye is inside a box, the hit point is the eye itself at distance 0, which
            // beats every other candidate.
            if (box.contains(origin)) {
                point = origin;
            } else {
                Optional<Vec3> clip = box.clip(origin, end);
                if (clip.isEmpty()) {
                    continue;
                }
                point = clip.get();
            }

            double distance = origin.distanceTo(point);
            // Strict less-than keeps the earlier entry in list order when distances tie.
            if (best == null || distance < best.distance()) {
                best = new Hit(entity, point, distance);
            }
        }
        return best;
    }

    public static Hit targetInRange(Minecraft client) {
        var player = client.player;
        if (player == null || player.isSpectator()) {
            return null;
        }

        // For example, an interaction range of 3.0 and a reachOf of 4.5 give a reach of 3.0.
        double reach = Math.min(player.entityInteractionRange(), cyou.rimuru.mrityu.boss.AttackHandler.reachOf(player));
        Hit hit = raycast(client, reach);
        if (hit == null) {
            return null;
        }

        HitResult vanilla = client.hitResult;
        boolean standInHit = vanilla instanceof EntityHitResult entityHit
                && entityHit.getEntity() instanceof StandIn;
        // A closer non-miss vanilla result, such as a block, blocks the boss hit. StandIn entity
        // hits are ignored so they never hide the boss behind them.
        if (vanilla != null && !standInHit
                && vanilla.getType() != HitResult.Type.MISS
                && player.getEyePosition().distanceTo(vanilla.getLocation()) < hit.distance()) {
            return null;
        }
        return hit;
    }

    public static boolean attack(Minecraft client) {
        Hit hit = targetInRange(client);
        // Nothing is sent, and the player does not swing, unless there is a target, a game mode,
        // and a sendable I1lIl channel.
        if (hit == null || client.gameMode == null || !RimuNetClient.canSend(I1lIl.CODEC)) {
            return false;
        }
        var player = client.player;

        // Syncs the held item before the attack packet so the server evaluates the hit with the
        // current item.
        client.gameMode.ensureHasSentCarriedItem();
        RimuNetClient.sendToServer(new I1lIl(
                hit.target().else_(),
                (float) hit.point().x,
                (float) hit.point().y,
                (float) hit.point().z
        ));
        // Attack strength is reset and the hand swings only after a packet was actually sent.
        player.resetAttackStrengthTicker();
        player.swing(InteractionHand.MAIN_HAND, SwingAnimation.DEFAULT, false);
        return true;
    }

    public record Hit(cyou.rimuru.mrityu.boss.BossBase target, Vec3 point, double distance) {
    }
}
