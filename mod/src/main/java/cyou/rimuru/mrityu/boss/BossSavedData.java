/*
 * Keeps a UUID-keyed table of boss placement records (dimension, position, yaw, pitch) as saved
 * data in the overworld's data storage. CODEC writes the table as a list of IIII records and
 * rebuilds the map on load. TYPE pairs that codec with the no-arg factory, and get() uses TYPE to
 * load or create the stored instance. The field names and the identifier parts are produced by
 * helpers that run a decoder method handle once and cache the result, or the LinkageError it
 * raised, in the shared Linkage slots. add and remove call setDirty so changes are written on the
 * next save.
 */
package cyou.rimuru.mrityu.boss;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.phys.Vec3;

/** Saved data holding positions keyed by UUID, stored in the overworld's data storage. */
public final class BossSavedData extends SavedData {
    /**
     * Insertion-ordered so the encoded list keeps the order records were added; keyed by each
     * record's id, so a later record with the same id replaces the earlier one.
     */
    private final Map<UUID, IIII> bosses = new LinkedHashMap<>();

    /**
     * The list field is optional with an empty default, so data saved without it loads as an empty
     * table; the getter snapshots the values into an immutable list.
     */
    public static final Codec<BossSavedData> CODEC = RecordCodecBuilder.create(i -> i.group(
        IIII.CODEC.listOf().optionalFieldOf(entriesFieldName(), List.of()).forGetter(data -> List.copyOf(data.bosses.values()))
    ).apply(i, BossSavedData::new));

    /**
     * Built during class initialisation, so the namespace and path helpers run here and any
     * LinkageError they cache surfaces while the class is initialised.
     */
    public static final SavedDataType<BossSavedData> TYPE =
            new SavedDataType<>(Identifier.fromNamespaceAndPath(namespaceName(), pathName()), BossSavedData::new, CODEC, null);

    public BossSavedData() {}

    /**
     * Used by CODEC on load; if the list holds two records with one id, the later one wins.
     */
    private BossSavedData(List<IIII> entries) {
        for (IIII entry : entries) bosses.put(entry.id(), entry);
    }

    /**
     * Always uses the overworld's storage, so every dimension shares one table and each record
     * carries its own dimension key.
     */
    static BossSavedData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    /**
     * Marks dirty even when the new record equals the one it replaces.
     */
    void add(IIII info) { bosses.put(info.id(), info); setDirty(); }
    IIII find(UUID id) { return bosses.get(id); }
    /**
     * Marks dirty only when a record was actually removed, so removing an unknown id triggers no
     * save.
     */
    IIII remove(UUID id) { IIII r = bosses.remove(id); if (r != null) setDirty(); return r; }

    /** String decoder, resolved by name through the method handle lookup. */
    private static Object d(MethodHandles.Lookup lookup, String name, Class type, String data) {
        // Seed is (class-name hash * 31 + name hash) XOR the constant, since + binds tighter than
        // ^; each char is then XORed with bits 16 to 31 of a linear congruential sequence
        // (multiplier 1103515245, increment 12345), so equal class, name and data always give
        // equal output.
        int key = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x90890d79;
        char[] chars = data.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            key = key * 1103515245 + 12345;
            // The compound XOR truncates the int back to a char, keeping only its low 16 bits.
            chars[index] ^= key >>> 16;
        }
        if (type == long.class) {
            // Packs the first four chars high to low as 16-bit pieces; data shorter than four
            // chars throws ArrayIndexOutOfBoundsException.
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
        }
        if (type == int.class) {
            // Packs the first two chars into one int, first char in the high half.
            return chars[0] << 16 | chars[1];
        }
        // Any other type yields the chars as an interned String.
        return new String(chars).intern();
    }

    private static String entriesFieldName() {
        // Slot 0; an empty slot means nothing has been computed yet, so the value is produced
        // through constant and stored with keep, and a LinkageError is stored instead so later
        // calls rethrow the same error rather than retrying.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.constant(decoder(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        return (String) linked.get();
    }

    private static MethodHandle decoder() {
        // Slot 1; ReflectiveOperationException is turned into a LinkageError by failure so both
        // failure kinds are cached and rethrown the same way.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(BossSavedData.class, "", decoderType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType decoderType() {
        // Matches the parameter and return types of d, which findStatic requires for the lookup to
        // succeed.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static String namespaceName() {
        // Slot 2, same compute-once pattern, feeding the identifier namespace for TYPE.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.constant(decoder(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String pathName() {
        // Slot 3, same pattern, feeding the identifier path for TYPE.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.constant(decoder(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * One stored entry; id, dimension and pos are required on decode, while yaw and pitch default
     * to 0 when absent.
     */
    public record IIII(UUID id, ResourceKey<Level> dimension, Vec3 pos, float yaw, float pitch) {
        static final Codec<IIII> CODEC = RecordCodecBuilder.create(i -> i.group(
            UUIDUtil.CODEC.fieldOf(uuidFieldName()).forGetter(IIII::id),
            Level.RESOURCE_KEY_CODEC.fieldOf(dimensionFieldName()).forGetter(IIII::dimension),
            Vec3.CODEC.fieldOf(posFieldName()).forGetter(IIII::pos),
            Codec.FLOAT.optionalFieldOf(yawFieldName(), 0f).forGetter(IIII::yaw),
            Codec.FLOAT.optionalFieldOf(pitchFieldName(), 0f).forGetter(IIII::pitch)
        ).apply(i, IIII::new));

        /** String decoder, resolved by name through the method handle lookup. */
        private static Object MXE(MethodHandles.Lookup lookup, String name, Class type, String data) {
            // Same scheme as the outer d but with its own constant, and the lookup here comes from
            // IIII, so the class-name part of the seed differs as well.
            int key = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x47e5a301;
            char[] chars = data.toCharArray();
            for (int index = 0; index < chars.length; index++) {
                key = key * 1103515245 + 12345;
                chars[index] ^= key >>> 16;
            }
            if (type == long.class) {
                return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
            }
            if (type == int.class) {
                return chars[0] << 16 | chars[1];
            }
            return new String(chars).intern();
        }

        private static String uuidFieldName() {
            // Slot 4; inside IIII the unqualified decoder() resolves to IIII's own handle, not the
            // outer class's.
            Linkage linked = Linkage.cells.get(4);
            if (linked == null) {
                try {
                    linked = Linkage.keep(4,
                            Linkage.constant(decoder(), MethodHandles.lookup(), "", String.class, ""), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(4, null, error);
                }
            }
            return (String) linked.get();
        }

        private static MethodHandle decoder() {
            // Slot 5 holds a handle looked up on IIII, separate from the outer class's slot 1.
            Linkage linked = Linkage.cells.get(5);
            if (linked == null) {
                try {
                    linked = Linkage.keep(5, MethodHandles.lookup().findStatic(IIII.class, "", decoderType()), null);
                } catch (ReflectiveOperationException error) {
                    linked = Linkage.keep(5, null, Linkage.failure(error));
                } catch (LinkageError error) {
                    linked = Linkage.keep(5, null, error);
                }
            }
            return (MethodHandle) linked.get();
        }

        private static MethodType decoderType() {
            Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
            return MethodType.methodType(Object.class, parameters);
        }

        private static String dimensionFieldName() {
            // Slot 6, same compute-once pattern.
            Linkage linked = Linkage.cells.get(6);
            if (linked == null) {
                try {
                    linked = Linkage.keep(6,
                            Linkage.constant(decoder(), MethodHandles.lookup(), "", String.class, ""), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(6, null, error);
                }
            }
            return (String) linked.get();
        }

        private static String posFieldName() {
            // Slot 7, same compute-once pattern.
            Linkage linked = Linkage.cells.get(7);
            if (linked == null) {
                try {
                    linked = Linkage.keep(7,
                            Linkage.constant(decoder(), MethodHandles.lookup(), "", String.class, ""), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(7, null, error);
                }
            }
            return (String) linked.get();
        }

        private static String yawFieldName() {
            // Slot 8, same compute-once pattern.
            Linkage linked = Linkage.cells.get(8);
            if (linked == null) {
                try {
                    linked = Linkage.keep(8,
                            Linkage.constant(decoder(), MethodHandles.lookup(), "", String.class, ""), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(8, null, error);
                }
            }
            return (String) linked.get();
        }

        private static String pitchFieldName() {
            // Slot 9, same compute-once pattern.
            Linkage linked = Linkage.cells.get(9);
            if (linked == null) {
                try {
                    linked = Linkage.keep(9,
                            Linkage.constant(decoder(), MethodHandles.lookup(), "", String.class, ""), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(9, null, error);
                }
            }
            return (String) linked.get();
        }
    }

    /**
     * Holds either a computed value or the LinkageError from computing it; cells has ten slots,
     * indexed 0 to 9, one per cached helper above.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) { this.value = value; this.error = error; }

        /**
         * compareAndSet installs only into an empty slot and the slot is then reread, so
         * concurrent first callers all return whichever result was stored first.
         */
        static Linkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }

        /**
         * Rethrows the stored error on every call, so a failed computation keeps failing.
         */
        Object get() { if (error != null) throw error; return value; }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite callSite)) throw new ClassCastException();
                if (!callSite.getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Rejects a handle without a leading Lookup parameter, invokes it with args, then casts
         * the result to the class in args[2]; Errors pass through unchanged and any other
         * throwable becomes BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // Reuses a LinkageError cause directly; otherwise later checks override earlier ones,
            // defaulting to IncompatibleClassChangeError, and the new error's cause is the
            // original's cause, or the original itself when it has none.
            if (thrown.getCause() instanceof LinkageError cause) return cause;
            LinkageError wrapped = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) wrapped = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) wrapped = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) wrapped = new NoSuchFieldError(thrown.getMessage());
            wrapped.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return wrapped;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T { throw (T) thrown; }
    }
}
