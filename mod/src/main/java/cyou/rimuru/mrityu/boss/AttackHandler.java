/*
 * Checks attacks on bosses reported by clients and applies accepted ones later from
 * resolvePending. register routes I1lIl messages to handleAttack. handleAttack checks the player,
 * connection, queue limits, coordinates, target, reach and line of sight, then computes damage
 * from attack strength, cooldown, enchantment bonus and an airborne multiplier and queues a
 * PendingHit. resolvePending is called with a server world, re-checks each hit for that world with
 * a wider reach, and applies it through do__6. The pending list is shared by both paths without
 * locking.
 */
package cyou.rimuru.mrityu.boss;

import cyou.rimuru.mrityu.Il1lI.I1lIl;
import cyou.rimuru.mrityu.Il1lI.PinnedConnection;
import cyou.rimuru.mrityu.Il1lI.WeaponReach;
import cyou.rimuru.rimulib.net.RimuNet;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.server.MinecraftServer;

public final class AttackHandler {

    /**
     * Used only at receipt; resolve re-checks with 5.0 instead of this value.
     */
    private static final double REACH = 3.0D;
    /**
     * A miss farther than reachOf plus this margin on an II1l target is reported to TamperWatch,
     * e.g. beyond 11 when reachOf returns 3.
     */
    private static final double MARGIN = 8.0D;
    /**
     * Capped by handleAttack at 64 entries overall and 3 per player.
     */
    private static final List<PendingHit> pending = new ArrayList<>();

    private AttackHandler() {
    }

    public static void register() {
        RimuNet.receive(I1lIl.CODEC, (msg, ctx) -> handleAttack(ctx.player(), msg));
    }

    /**
     * Requires the exact ServerPlayer class (subclasses fail), a non-spectator that is alive, a
     * connection accepting messages, and membership in the server's player list.
     */
    static boolean isActivePlayer(Entity entity) {
        if (!(entity instanceof ServerPlayer player)) {
            return false;
        }
        if (player.getClass() != ServerPlayer.class || player.isSpectator() || !player.isAlive()
                || player.connection == null || !player.connection.isAcceptingMessages()) {
            return false;
        }
        MinecraftServer server = player.level().getServer();
        return server != null && server.getPlayerList().getPlayers().contains(player);
    }

    private static void handleAttack(ServerPlayer player, I1lIl msg) {
        // While ServerTimeFreeze.for__2() is true, attacks are dropped, not deferred.
        if (ServerTimeFreeze.for__2()) {
            return;
        }
        if (!((net.minecraft.world.level.Level) player.level() instanceof ServerLevel world) || !(isActivePlayer(player) && pending.size() < 64)) {
            return;
        }
        if (!PinnedConnection.do__2(player.connection)) {
            return;
        }
        // With three hits already queued for this player, a fourth is dropped until resolvePending
        // empties the list.
        int mine = 0;
        for (PendingHit hit : pending) {
            if (hit.player() == player) {
                mine++;
            }
        }
        if (mine >= 3) {
            return;
        }
        double x = msg.second();
        double y = msg.third();
        double z = msg.fourth();
        // Testing after a cast to float also rejects doubles beyond float range, e.g. 1e39 becomes
        // Infinity.
        if (!Float.isFinite((float) x) || !Float.isFinite((float) y) || !Float.isFinite((float) z)) {
            return;
        }
        BossBase trueTarget = BossRegistry.do__12(world, msg.first());
        if (trueTarget == null || !trueTarget.break_() || !SpecialDimension.do__5(player, trueTarget)) {
            return;
        }
        ItemStack weapon = player.getMainHandItem();
        // A true result from WeaponReach.do__3 drops the attack.
        if (WeaponReach.do__3(player, weapon)) {
            return;
        }
        AABB hitbox = trueTarget.do_();
        // The target box is grown by 0.5 on every side before the reach test.
        if (!inReach(player, hitbox.inflate(0.5D), REACH)) {
            if (trueTarget instanceof II1l
                    && Math.sqrt(hitbox.distanceToSqr(player.getEyePosition())) > reachOf(player) + MARGIN) {
                TamperWatch.report((II1l) trueTarget, constant0(), null);
            }
            return;
        }
        Vec3 point = player.getEyePosition();
        // Clamping pulls a claimed point outside the box onto the nearest point of the box.
        Vec3 hitPos = new Vec3(Mth.clamp(x, hitbox.minX, hitbox.maxX),
                Mth.clamp(y, hitbox.minY, hitbox.maxY),
                Mth.clamp(z, hitbox.minZ, hitbox.maxZ));
        // Line of sight is checked only when the eye is more than 2.0 from the hit point and
        // outside the box.
        if (point.distanceTo(hitPos) > 2.0D && !hitbox.contains(point) && !HitLineOfSight.do__2(world, point, hitPos)) {
            return;
        }
        DamageSource source = player.damageSources().playerAttack(player);
        // Worked case with base 10: full cooldown gives main 10 × (0.2 + 0.8) = 10, or 15 when
        // airborne; cooldown 0.5 gives 10 × (0.2 + 0.2) = 4. The enchantment bonus is its increase
        // over base, scaled by cooldown.
        float base = (float) player.getAttributeValue(Attributes.ATTACK_DAMAGE);
        float cooldown = player.getAttackStrengthScale(0.5F);
        float bonus = (EnchantmentHelper.modifyDamage(world, weapon, player, source, base) - base) * cooldown;
        float main = base * (0.2F + cooldown * cooldown * 0.8F);
        if (cooldown > 0.9F && isAirborne(player)) {
            main *= 1.5F;
        }
        float damage = main + bonus;
        // The attack timer resets for every attack that reaches this point, including ones whose
        // damage comes out as zero.
        player.resetAttackStrengthTicker();
        if (damage > 0.0F) {
            pending.add(new PendingHit(player, msg.first(), source, damage, hitPos, weapon));
        }
    }

    /**
     * Copying and clearing first lets hits for other worlds be re-added without being revisited in
     * this loop. Hits whose player is null or not exactly ServerPlayer are discarded. A hit whose
     * player is in another world waits for that world's call, unless the player has been removed.
     */
    static void resolvePending(ServerLevel world) {
        if (pending.isEmpty()) {
            return;
        }
        List<PendingHit> batch = List.copyOf(pending);
        pending.clear();
        for (PendingHit hit : batch) {
            if (hit.player() == null || hit.player().getClass() != ServerPlayer.class) {
                continue;
            }
            if (hit.player().level() == world) {
                resolve(world, hit);
            } else if (!hit.player().isRemoved()) {
                pending.add(hit);
            }
        }
    }

    /**
     * Repeats the target, player, connection and dimension checks because any of them can change
     * after queueing. WeaponReach.do__4 and food exhaustion of 0.1 apply only when do__6 returns
     * true.
     */
    private static void resolve(ServerLevel world, PendingHit hit) {
        BossBase trueTarget = BossRegistry.do__12(world, hit.targetId());
        if (trueTarget == null || !trueTarget.break_() || !isActivePlayer(hit.player())
                || hit.player().level() != world || !PinnedConnection.do__2(hit.player().connection)
                || !SpecialDimension.do__5(hit.player(), trueTarget)) {
            return;
        }
        if (!inReach(hit.player(), trueTarget.do_().inflate(0.5D), 5.0D)) {
            return;
        }
        if (trueTarget.do__6(world, hit.source(), hit.damage(), hit.hitPos(), false)) {
            WeaponReach.do__4(hit.weapon(), hit.player());
            hit.player().causeFoodExhaustion(0.1F);
        }
    }

    /**
     * The reach test is delegated entirely to WeaponReach.do__2.
     */
    private static boolean inReach(Player player, AABB hitbox, double reach) {
        return WeaponReach.do__2(player, hitbox, reach);
    }

    public static double reachOf(Player player) {
        return WeaponReach.do_(player);
    }

    /**
     * Requires a positive fall distance and no ground, climbable, water, vehicle or sprinting.
     */
    private static boolean isAirborne(ServerPlayer player) {
        return player.fallDistance > 0.0F && !player.onGround() && !player.onClimbable()
                && !player.isInWater() && !player.isPassenger() && !player.isSprinting();
    }

    // Decodes an encoded constant with an XOR stream seeded from the caller's class and name.
    private static Object fpf(MethodHandles.Lookup lookup, String name, Class type, String encoded) {
        // Same char-by-char XOR stream as in StandHost, with a different salt.
        int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x28fa69a;
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            seed = seed * 1103515245 + 12345;
            chars[index] ^= seed >>> 16;
        }
        if (type == long.class) {
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
        }
        if (type == int.class) {
            return chars[0] << 16 | chars[1];
        }
        return new String(chars).intern();
    }

    /**
     * Cell 0 caches the string or the first LinkageError, which later calls rethrow.
     */
    private static String constant0() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 1 caches the bootstrap handle or its converted lookup failure.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(AttackHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private record PendingHit(ServerPlayer player, int targetId, DamageSource source, float damage, Vec3 hitPos,
                              ItemStack weapon) {
    }

    // Lazily linked constants and handles, each cached once per cell together with any linkage failure.
    private static final class Linkage {
        /**
         * Two cells: 0 for the report string, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first stored result wins; callers that lose the race get the winner's value.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Rejects a bootstrap whose first parameter is not a Lookup. The result is cast through an
         * identity handle of the class in arguments[2].
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Reuses a LinkageError cause when there is one; otherwise builds the Error matching the
         * reflective failure, with the cause attached.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
