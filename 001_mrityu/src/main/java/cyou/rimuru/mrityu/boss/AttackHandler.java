package cyou.rimuru.mrityu.boss;

import cyou.rimuru.mrityu.Il1lI.I1I1l;
import cyou.rimuru.mrityu.Il1lI.lIlIl;
import cyou.rimuru.mrityu.Il1lI.lIll1;
import cyou.rimuru.rimulib.net.RimuNet;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1890;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_5134;
import net.minecraft.server.MinecraftServer;

public final class AttackHandler {

    private static final double REACH = 3.0D;
    private static final double MARGIN = 8.0D;
    private static final List<PendingHit> pending = new ArrayList<>();

    private AttackHandler() {
    }

    public static void register() {
        RimuNet.receive(I1I1l.do__3, (msg, ctx) -> handleAttack(ctx.player(), msg));
    }

    static boolean isActivePlayer(class_1297 entity) {
        if (!(entity instanceof class_3222 player)) {
            return false;
        }
        if (player.getClass() != class_3222.class || player.method_7325() || !player.method_5805()
                || player.field_13987 == null || !player.field_13987.method_48106()) {
            return false;
        }
        MinecraftServer server = player.method_37908().method_8503();
        return server != null && server.method_3760().method_14571().contains(player);
    }

    private static void handleAttack(class_3222 player, I1I1l msg) {
        if (IIlll.for__2()) {
            return;
        }
        if (!(player.method_37908() instanceof class_3218 world) || !(isActivePlayer(player) && pending.size() < 64)) {
            return;
        }
        if (!lIlIl.do__2(player.field_13987)) {
            return;
        }
        int mine = 0;
        for (PendingHit hit : pending) {
            if (hit.player() == player) {
                mine++;
            }
        }
        if (mine >= 3) {
            return;
        }
        double x = msg.do__4();
        double y = msg.if_();
        double z = msg.for_();
        if (!Float.isFinite((float) x) || !Float.isFinite((float) y) || !Float.isFinite((float) z)) {
            return;
        }
        Illl trueTarget = IllI.do__12(world, msg.do__3());
        if (trueTarget == null || !trueTarget.break_() || !IIII1.do__5(player, trueTarget)) {
            return;
        }
        class_1799 weapon = player.method_6047();
        if (lIll1.do__3(player, weapon)) {
            return;
        }
        class_238 hitbox = trueTarget.do_();
        if (!inReach(player, hitbox.method_1014(0.5D), REACH)) {
            if (trueTarget instanceof II1l
                    && Math.sqrt(hitbox.method_49271(player.method_33571())) > reachOf(player) + MARGIN) {
                TamperWatch.do__3((II1l) trueTarget, constant0(), null);
            }
            return;
        }
        class_243 point = player.method_33571();
        class_243 hitPos = new class_243(class_3532.method_15350(x, hitbox.field_1323, hitbox.field_1320),
                class_3532.method_15350(y, hitbox.field_1322, hitbox.field_1325),
                class_3532.method_15350(z, hitbox.field_1321, hitbox.field_1324));
        if (point.method_1022(hitPos) > 2.0D && !hitbox.method_1006(point) && !I11l.do__2(world, point, hitPos)) {
            return;
        }
        class_1282 source = player.method_48923().method_48802(player);
        float base = (float) player.method_45325(class_5134.field_23721);
        float cooldown = player.method_7261(0.5F);
        float bonus = (class_1890.method_60120(world, weapon, player, source, base) - base) * cooldown;
        float main = base * (0.2F + cooldown * cooldown * 0.8F);
        if (cooldown > 0.9F && isAirborne(player)) {
            main *= 1.5F;
        }
        float damage = main + bonus;
        player.method_7350();
        if (damage > 0.0F) {
            pending.add(new PendingHit(player, msg.do__3(), source, damage, hitPos, weapon));
        }
    }

    static void resolvePending(class_3218 world) {
        if (pending.isEmpty()) {
            return;
        }
        List<PendingHit> batch = List.copyOf(pending);
        pending.clear();
        for (PendingHit hit : batch) {
            if (hit.player() == null || hit.player().getClass() != class_3222.class) {
                continue;
            }
            if (hit.player().method_37908() == world) {
                resolve(world, hit);
            } else if (!hit.player().method_31481()) {
                pending.add(hit);
            }
        }
    }

    private static void resolve(class_3218 world, PendingHit hit) {
        Illl trueTarget = IllI.do__12(world, hit.targetId());
        if (trueTarget == null || !trueTarget.break_() || !isActivePlayer(hit.player())
                || hit.player().method_37908() != world || !lIlIl.do__2(hit.player().field_13987)
                || !IIII1.do__5(hit.player(), trueTarget)) {
            return;
        }
        if (!inReach(hit.player(), trueTarget.do_().method_1014(0.5D), 5.0D)) {
            return;
        }
        if (trueTarget.do__6(world, hit.source(), hit.damage(), hit.hitPos(), false)) {
            lIll1.do__4(hit.weapon(), hit.player());
            hit.player().method_7322(0.1F);
        }
    }

    private static boolean inReach(class_1657 player, class_238 hitbox, double reach) {
        return lIll1.do__2(player, hitbox, reach);
    }

    public static double reachOf(class_1657 player) {
        return lIll1.do_(player);
    }

    private static boolean isAirborne(class_3222 player) {
        return player.field_6017 > 0.0F && !player.method_24828() && !player.method_6101()
                && !player.method_5799() && !player.method_5765() && !player.method_5624();
    }

    // Decodes an encoded constant with an XOR stream seeded from the caller's class and name.
    private static Object fpf(MethodHandles.Lookup lookup, String name, Class type, String encoded) {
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

    private record PendingHit(class_3222 player, int targetId, class_1282 source, float damage, class_243 hitPos,
                              class_1799 weapon) {
    }

    // Lazily linked constants and handles, each cached once per cell together with any linkage failure.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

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
