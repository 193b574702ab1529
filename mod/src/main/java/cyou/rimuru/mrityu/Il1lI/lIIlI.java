/*
 * Provides three registry keys for mod damage types and two factories that turn a key into a
 * damage source for a given level. The text the keys are built from is produced lazily by the
 * private textN methods. Each of these asks Linkage.constant to run a bootstrap handle found by
 * reflection, which points at lby, and caches the outcome in one slot of a shared seven-slot
 * array. do__2 tolerates an unregistered key by reporting it and substituting the generic-kill
 * type. do__3 does not, and throws instead.
 */
package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.mrityu.boss.II1l;
import cyou.rimuru.mrityu.boss.BossDamageSource;
import cyou.rimuru.mrityu.boss.TamperWatch;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;

/*
 * Damage type keys and factories for the damage sources built from them.
 */
public final class lIIlI {

    private lIIlI() {}

    /**
     * Holds either a resolved value or the LinkageError that resolving it produced, so a failure
     * is replayed on every later access instead of being retried.
     */
    private static final class Linkage {
        /**
         * Slot 1 holds the bootstrap handle and slots 0 and 2 to 6 hold the six strings; an empty
         * slot means not yet resolved.
         */
        private static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(7);
        private final Object value;
        private final LinkageError error;

        private Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty slot, so when two threads race the first result wins
         * and both callers get that same stored object back.
         */
        private static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        private Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Runs the bootstrap and demands a CallSite whose target type equals the type passed as
         * the third argument. Any checked throwable is wrapped in BootstrapMethodError, while
         * Errors pass through unchanged.
         */
        private static Object site(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
                if (!((java.lang.invoke.CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Rejects a bootstrap that takes fewer than two parameters or does not take a Lookup
         * first.
         */
        private static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through identity of the requested class forces a cast, so a
                // value of the wrong type fails as a ClassCastException, which is then wrapped in
                // BootstrapMethodError.
                return java.lang.invoke.MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Converts a reflective exception into the matching LinkageError subtype, falling back to
         * IncompatibleClassChangeError. If the cause is already a LinkageError, it is reused as
         * is.
         */
        private static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Throws any throwable without declaring it, because the cast to T is erased and never
         * checked at runtime.
         */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * The namespace comes from text3 and the paths from text0 to text2, so the first use of these
     * fields triggers string resolution during class initialisation.
     */
    public static final ResourceKey<DamageType> do_ = ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.fromNamespaceAndPath(text3(), text0()));
    public static final ResourceKey<DamageType> if_ = ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.fromNamespaceAndPath(text3(), text1()));
    public static final ResourceKey<DamageType> for_ = ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.fromNamespaceAndPath(text3(), text2()));

    /**
     * Builds a BossDamageSource tied to the given attacker. The requested key is passed on even
     * when the holder falls back.
     */
    public static DamageSource do__2(ServerLevel world, ResourceKey<DamageType> key, II1l attacker) {
        HolderLookup.RegistryLookup<DamageType> registry = world.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE);
        Optional<Holder.Reference<DamageType>> optional = registry.get(key);
        if (optional.isPresent()) return new BossDamageSource(optional.get(), key, attacker);
        // Unknown damage type: report it and fall back to the generic type
        TamperWatch.trespass(text5() + key.identifier() + text4());
        // getOrThrow still throws if the generic-kill type itself is absent.
        return new BossDamageSource(registry.getOrThrow(DamageTypes.GENERIC_KILL), key, attacker);
    }

    /**
     * The given entity is both the direct and the causing entity. An unregistered key throws from
     * getOrThrow.
     */
    public static DamageSource do__3(ServerLevel world, ResourceKey<DamageType> key, Entity broken) {
        return new DamageSource(world.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(key), broken, broken);
    }

    /**
     * Has the signature that bootstrapType describes. The seed parses as (classHash * 31 +
     * nameHash) ^ constant, because + binds tighter than ^, and int overflow simply wraps.
     */
    private static Object lby(java.lang.invoke.MethodHandles.Lookup lookup, String name, Class type, String encoded) {
        int state = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x114DD95F;
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            // Linear congruential step; the top 16 bits of the new state are XORed into the
            // current char, and the compound assignment narrows the result back to char.
            state = state * 1103515245 + 12345;
            chars[index] ^= state >>> 16;
        }
        // Packs the first four decoded chars as 16-bit groups, high first; for int, chars {1, 2}
        // give 1 << 16 | 2 = 65538.
        if (type == long.class) return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
        if (type == int.class) return chars[0] << 16 | chars[1];
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    /**
     * Same lazy, cached pattern as the other textN methods: resolve once via the bootstrap handle
     * into slot 0, or store the LinkageError so it is rethrown each time.
     */
    private static String text0() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Finds the bootstrap as a static method of this class and caches it in slot 1. A reflective
     * failure is stored as the LinkageError from failure.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(lIIlI.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    /**
     * Matches lby's parameters of Lookup, String, Class and String, returning Object, as
     * findStatic requires an exact type.
     */
    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] parameters = {java.lang.invoke.MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return java.lang.invoke.MethodType.methodType(Object.class, parameters);
    }

    /**
     * Resolves into slot 2 and supplies the second key's path.
     */
    private static String text1() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Resolves into slot 3 and supplies the third key's path.
     */
    private static String text2() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Resolves into slot 4 and supplies the namespace shared by all three keys.
     */
    private static String text3() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Resolves into slot 5 and is appended after the key identifier in do__2's report.
     */
    private static String text4() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Resolves into slot 6 and is placed before the key identifier in do__2's report.
     */
    private static String text5() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        return (String) linked.get();
    }

}
