/*
 * Overlays a preset bone animation onto an entity's current pose during a timed event window. The
 * blend starts at event time 244, lasts as long as the preset clip runs, and applies only when the
 * entity is within 12 units horizontally of the event anchor. The preset entry is found by a key
 * from constant$0, which resolves through a cached MethodHandle to HBx and stores the result, or
 * the linking error, in Linkage$ cells so the work is done once.
 */
package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.mrityu.boss.II1l;
import cyou.rimuru.mrityu.boss.rig.III1;
import cyou.rimuru.mrityu.boss.rig.BonePose;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Blends a rig pose toward a preset animation while the entity is near the anchor, easing the blend
 * out over the last part of the preset.
 */
public final class IllI1 {

    /** Length of the ease-out at the end of the preset. */
    private static final double FADE_WIDTH = 6.0;

    /** Horizontal distance from the anchor within which the blend applies. */
    private static final double RANGE = 12.0;

    /**
     * Reused pose buffer shared by every call; its contents are overwritten each time, and it is
     * rebuilt only when the bone array length changes.
     */
    private static BonePose scratch;

    private IllI1() {
    }

    public static void apply(II1l entity, float partialTick, BonePose current, Map<String, III1> preset) {
        float time = ShrineEventClock.do__5(partialTick);
        // Before time 244 nothing is blended, so the pose passes through unchanged.
        if (time < 244.0F) {
            return;
        }
        III1 proximity = preset.get(constant$0());
        Vec3 anchor = ShrineEventClock.do__6();
        if (proximity == null || anchor == null) {
            return;
        }
        // Clip-local time; at event time 250 the clip is sampled at 6.
        double local = time - 244.0F;
        if (local >= proximity.length) {
            return;
        }
        Vec3 mob = entity.do__11();
        double dx = mob.x - anchor.x;
        double dz = mob.z - anchor.z;
        // Compares squared distances, so RANGE 12 means 144; height is ignored.
        if (dx * dx + dz * dz > RANGE * RANGE) {
            return;
        }
        // t stays 0 until the last FADE_WIDTH of the clip, then rises to 1. For a 30-long clip at
        // local 27, t is 0.5, smoothstep is 0.5 and eased is 0.5, while before local 24 eased is
        // 1.
        double t = Mth.clamp((local - (proximity.length - FADE_WIDTH)) / FADE_WIDTH, 0.0D, 1.0D);
        double eased = 1.0D - t * t * (3.0D - 2.0D * t); // inverted smoothstep
        if (scratch == null || scratch.do_.length != current.do_.length) {
            scratch = new BonePose(current.do_.length / 3);
        }
        // Only the bones the clip animates are reset and sampled at full weight, then mixed into
        // current with weights 1 - eased and eased.
        int[] ids = proximity.distinctBones();
        scratch.do__2(ids);
        proximity.apply(local, 1.0D, scratch);
        current.do__3(scratch, ids, 1.0D - eased, eased);
    }

    /** Decodes an encoded constant; the key depends on this class's name and the requested name. */
    private static Object HBx(MethodHandles.Lookup lookup, String name, Class type, String encoded) {
        // The seed mixes the lookup class name and requested name hashes with a fixed mask. Each
        // character is XORed with the upper bits of a linear congruential step, so the same inputs
        // always give the same output.
        int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0xecf5cf91;
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            seed = seed * 1103515245 + 12345;
            chars[index] ^= seed >>> 16;
        }
        // A long result packs the first four characters at 16 bits each and an int the first two;
        // any other type returns the interned string.
        if (type == long.class) {
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
        }
        if (type == int.class) {
            return chars[0] << 16 | chars[1];
        }
        return new String(chars).intern();
    }

    private static String constant$0() {
        // Cell 0 holds the decoded key. A LinkageError raised on first use is stored as well, so
        // later calls rethrow that error instead of retrying.
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage$.keep(0,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(0, null, error);
            }
        }
        return (String) linked.get();
    }

    private static MethodHandle handle$0() {
        // Cell 1 holds the handle to the static decoder; reflective failures are turned into the
        // matching LinkageError before they are cached.
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1, MethodHandles.lookup().findStatic(IllI1.class, "", type$0()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches HBx's parameter list of lookup, name, type and encoded text, returning Object.
     */
    private static MethodType type$0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /** Caches linked constants and handles, or the error raised while linking them. */
    private static final class Linkage$ {
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage$ keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first value stored, so racing threads all end up with the
            // same cell content.
            cells.compareAndSet(cell, null, new Linkage$(value, error));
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
                // arguments[2] must be the MethodType the call site's target is expected to have.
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
                // The bootstrap must take a Lookup first and at least two parameters. Its result
                // goes through an identity handle of the requested type, so a value of the wrong
                // type fails here.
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
            // A LinkageError cause is reused as is. Otherwise the exception type picks
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, defaulting to
            // IncompatibleClassChangeError, with the cause attached.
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

        /**
         * Rethrows any throwable without declaring it, through an unchecked generic cast.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
