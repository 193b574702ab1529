/*
 * Client-side boss hooks: registration adds two handlers under resolved string keys. sendBossState
 * packs the entry returned by ClientBossList.do__3 and up to 12 follower positions into an int
 * array of eighth-block fixed point values and passes a BossActionPacket to
 * LocalActionRelay.do__19. renderBossHud draws the health bar only when a health value exists. The
 * two keys come from a three-slot cached lookup of the same shape as BossRing's.
 */
package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.skill.SkillSet;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class BossSyncPackets {
    /**
     * Shared across calls and pre-incremented, then stored negated, so the first packet carries -1
     * and the second -2.
     */
    private static int sequence;

    private BossSyncPackets() {
    }

    public static void register(AttackPatternRegistry routes) {
        routes.do_(stringConstant0(), new IlIll());
        routes.do_(stringConstant1(), new HealthBarPattern());
    }

    public static void sendBossState(int crown, int bossId, long seed, int[] followers) {
        Minecraft minecraft = Minecraft.getInstance();
        cyou.rimuru.mrityu.boss.II1l boss = ClientBossList.do__3(minecraft, bossId);
        // Nothing is sent when the lookup returns null or no level is loaded.
        if (boss != null && minecraft.level != null) {
            // Followers are capped at 12. The payload holds 8 header ints, 4 per follower and 1
            // trailing int, so 3 followers give 21 ints with the trailer at index 20.
            int count = Math.min(12, followers.length);
            int[] followerPayload = new int[9 + count * 4];
            followerPayload[0] = crown;
            followerPayload[1] = -(++sequence);
            // Stored bit-exact rather than as fixed point, so no precision is lost.
            followerPayload[2] = Float.floatToIntBits(boss.byte_());
            // Coordinates are packed as fixed point with 1/8 precision
            followerPayload[3] = (int) Math.round(boss.do__10() * 8.0);
            followerPayload[4] = (int) Math.round(boss.if_() * 8.0);
            followerPayload[5] = (int) Math.round(boss.for_() * 8.0);
            // Index 6 holds the first follower id, or -1 with no followers, and index 7 holds the
            // count.
            followerPayload[6] = count > 0 ? followers[0] : -1;
            followerPayload[7] = count;
            for (int i = 0; i < count; i++) {
                Entity entity = minecraft.level.getEntity(followers[i]);
                // A follower absent from the level gets flag 0 and the do__11 position, so its
                // slots are still filled. Example: x = 10.3 packs as round(82.4) = 82, which is
                // 10.25 once divided by 8.
                Vec3 position = entity != null ? entity.position() : boss.do__11();
                followerPayload[8 + i * 4] = entity != null ? 1 : 0;
                followerPayload[9 + i * 4] = (int) Math.round(position.x * 8.0);
                followerPayload[10 + i * 4] = (int) Math.round(position.y * 8.0);
                followerPayload[11 + i * 4] = (int) Math.round(position.z * 8.0);
            }
            // The trailing slot at 8 + count * 4 repeats the packed if_ value after the follower
            // block.
            followerPayload[8 + count * 4] = (int) Math.round(boss.if_() * 8.0);
            // Both coordinate triples come from the same three calls, followed by byte_, the
            // caller's seed and the packed payload.
            BossActionPacket packet = new BossActionPacket(
                    SkillSet.indexOf(cyou.rimuru.mrityu.boss.BossActionKind.goto_),
                    bossId,
                    boss.do__10(),
                    boss.if_(),
                    boss.for_(),
                    boss.do__10(),
                    boss.if_(),
                    boss.for_(),
                    boss.byte_(),
                    seed,
                    followerPayload,
                    0,
                    1.0F,
                    1.0F
            );
            LocalActionRelay.do__19(packet);
        }
    }

    public static void renderBossHud(GuiGraphicsExtractor graphics, float tickDelta) {
        // NaN means there is no value, and the bar is skipped.
        float health = BossHudHealth.do__19(tickDelta);
        if (!Float.isNaN(health)) {
            HealthBarPattern.do__6(graphics, health);
        }
    }

    // Decodes an obfuscated constant; looked up by name through bootstrapHandle()
    private static Object LmN(MethodHandles.Lookup lookup, String name, Class type, String data) {
        // Same routine as BossRing's decoder, but the XOR constant and the lookup class name both
        // differ, so the output depends on this class.
        int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x1061acf6;
        char[] chars = data.toCharArray();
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
     * Cell 0. bootstrapHandle uses cell 1 and stringConstant1 uses cell 2.
     */
    private static String stringConstant0() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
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
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(BossSyncPackets.class, "", bootstrapType()), null);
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

    private static String stringConstant1() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (String) linked.get();
    }

    private static final class Linkage {
        /**
         * Three slots, indices 0 to 2, matching the three cached accessors.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);

        final Object value;

        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first stored result wins, and every caller reads that one back.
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

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite site)) {
                    throw new ClassCastException();
                }
                if (!site.getTarget().type().equals(args[2])) {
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
         * Unboxes or casts to args[2]. Non-Error failures are wrapped as BootstrapMethodError so
         * the accessors' LinkageError catch covers them.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Keeps a LinkageError cause as is. Otherwise it maps the exception type to the matching
         * Error, defaulting to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError cause) {
                return cause;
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

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
