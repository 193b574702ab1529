/*
 * Defines a network payload that carries two varint integers, four floats and a one-byte flags
 * value. Its stream codec writes and reads these fields in the same fixed order. The payload type
 * identifier is built during static initialisation from a namespace and a path. Each of the two
 * strings is produced by running the private decoder through a method handle, and the outcome is
 * cached in the nested Linkage cells. Cell 1 holds the decoder handle, which the namespace and
 * path lookups in cells 0 and 2 resolve first, and any LinkageError stored in a cell is rethrown
 * on every later read.
 */
package cyou.rimuru.mrityu.Il1lI;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record I1I1l(int id, int level, float x, float y, float z, float w, int flags) implements CustomPacketPayload {
    public static final int ZERO = 0;
    public static final int ONE = 1;
    public static final int THREE = 3;
    public static final int FOUR = 4;
    public static final int SEVEN = 7;
    /**
     * Static initialisation calls namespace() and then path(). A cached error from either one
     * propagates out of class initialisation, so the payload type is never created.
     */
    public static final Type<I1I1l> TYPE = new Type<>(Identifier.fromNamespaceAndPath(namespace(), path()));
    public static final StreamCodec<RegistryFriendlyByteBuf, I1I1l> CODEC = CustomPacketPayload.codec(I1I1l::write, I1I1l::read);

    private static I1I1l read(RegistryFriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right, so the reads consume the buffer in
        // the order write() produced them: id, level, x, y, z, w, flags.
        return new I1I1l(buf.readVarInt(), buf.readVarInt(), buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readByte());
    }

    private void write(RegistryFriendlyByteBuf buf) {
        buf.writeVarInt(id);
        buf.writeVarInt(level);
        buf.writeFloat(x);
        buf.writeFloat(y);
        buf.writeFloat(z);
        buf.writeFloat(w);
        // Only the low eight bits of flags are written, and readByte sign-extends them. Flags
        // therefore round-trip unchanged only within -128 to 127; for example, 200 reads back as
        // -56.
        buf.writeByte(flags);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    // Decodes an encoded constant with a seed derived from the caller class and the constant name.
    private static Object B(MethodHandles.Lookup lookup, String name, Class type, String encoded) {
        // The addition binds before the XOR, so the seed is (classNameHash * 31 + nameHash) XOR
        // the constant. The result therefore depends on both the calling class and the name.
        int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0xea2877ad;
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            // The seed advances as seed * 1103515245 + 12345 with int overflow, and each character
            // is XORed with the upper 16 bits of the new seed. The same inputs therefore always
            // yield the same key stream.
            seed = seed * 1103515245 + 12345;
            chars[index] ^= seed >>> 16;
        }
        // For long and int targets the decoded characters are packed from high to low, 16 bits
        // each. For example, the characters 0x0001 and 0x0002 give the int 0x00010002, which is
        // 65538. With too few characters the indexing throws ArrayIndexOutOfBoundsException.
        if (type == long.class) {
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
        }
        if (type == int.class) {
            return chars[0] << 16 | chars[1];
        }
        // Any other target type gets the decoded text back as an interned String.
        return new String(chars).intern();
    }

    private static String namespace() {
        // The cell is checked first so the decode runs only until a result or an error has been
        // stored.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Linkage.constant invokes the decoder handle with this class's lookup and casts
                // the result to String. A non-Error failure comes back as BootstrapMethodError,
                // which is a LinkageError and so is cached by the catch below.
                linked = Linkage.keep(0,
                        Linkage.constant(decoder(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        return (String) linked.get();
    }

    private static MethodHandle decoder() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // Resolves a static method of this class whose shape, taken from decoderType(), is
                // (Lookup, String, Class, String)Object, and caches the handle in cell 1.
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(I1I1l.class, "", decoderType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted into the matching LinkageError, so the cell
                // only ever holds LinkageErrors.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType decoderType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static String path() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.constant(decoder(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (String) linked.get();
    }

    // Caches each lazily resolved value, or the error raised while resolving it.
    private static final class Linkage {
        /**
         * There is one cell per lazily resolved value: 0 is the namespace, 1 is the decoder handle
         * and 2 is the path.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet stores only into an empty cell, and the cell is then read back. When
            // threads race, every caller gets the first stored result and any later result is
            // dropped.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A cached error is rethrown on each call, so a failed resolution is never
                // retried.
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
                // The bootstrap must take at least two parameters with a Lookup first. Otherwise a
                // BootstrapMethodError with no cause is thrown.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // arguments[2] is the requested Class, and passing the result through an identity
                // handle of that type casts it. A result of the wrong type fails with
                // ClassCastException, which is then wrapped as BootstrapMethodError.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError that is already present as the cause is returned as it is, without
            // being wrapped.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // The error defaults to IncompatibleClassChangeError and is narrowed by exception
            // type. For example, a NoSuchMethodException with no cause becomes a NoSuchMethodError
            // whose cause is that exception.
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
