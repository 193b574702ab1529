/*
 * Record holding six integers and two int arrays that travel together as one network payload. Its
 * CODEC pairs write and read under an identifier that is built while the class initialises.
 * Building that identifier calls namespace() and path(). Each of these asks bootstrap() for a
 * static decoding handle, runs it through Linkage.constant and caches either the result or the
 * LinkageError in Linkage.cells: slot 0 for namespace, 1 for the handle, 2 for path. read must
 * consume fields in exactly the order write emits them.
 */
package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.net.RimuPacket;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;

public record I1lI1(int id, int kind, int value, int index, int slot,
        int flag, int[] keys, int[] values) {
    public static final int ID_INDEX = 0;
    public static final int KIND_INDEX = 1;
    public static final int VALUE_INDEX = 2;
    public static final int INDEX_INDEX = 3;
    public static final int SLOT_INDEX = 4;
    /**
     * Evaluated during class initialisation, so an error from namespace() or path() stops this
     * record from loading.
     */
    public static final RimuPacket<I1lI1> CODEC = RimuPacket.of(Identifier.fromNamespaceAndPath(namespace(), path()), I1lI1.class, I1lI1::write,
            I1lI1::read);

    /**
     * Mirrors write field by field. It shifts slot back down by one and clamps the array counts to
     * 64 keys and 256 values, so the arrays it allocates never exceed those sizes.
     */
    private static I1lI1 read(FriendlyByteBuf buf) {
        int valId = buf.readVarInt();
        // kind and flag travel as single signed bytes, so only values in -128..127 come back
        // unchanged; for example, 200 is written as 0xC8 and read back as -56.
        byte valKind = buf.readByte();
        int valValue = buf.readInt();
        int valIndex = buf.readVarInt();
        // Undoes the +1 from write: slot -1 is sent as VarInt 0 and read back as -1.
        int valSlot = buf.readVarInt() - 1;
        byte valFlag = buf.readByte();
        int valKeysLen = Math.min(buf.readVarInt(), 64);
        int[] valKeys = new int[valKeysLen];
        for (int i = 0; i < valKeysLen; i++) {
            valKeys[i] = buf.readVarInt();
        }
        int valValuesLen = Math.min(buf.readVarInt(), 256);
        int[] valValues = new int[valValuesLen];
        for (int i = 0; i < valValuesLen; i++) {
            valValues[i] = buf.readInt();
        }
        return new I1lI1(valId, valKind, valValue, valIndex, valSlot, valFlag, valKeys, valValues);
    }

    /**
     * Emits id, kind, value, index, slot+1 and flag, then each array as a VarInt count followed by
     * its elements: VarInts for keys, fixed four-byte ints for values.
     */
    private void write(FriendlyByteBuf buf) {
        buf.writeVarInt(id);
        buf.writeByte(kind);
        buf.writeInt(value);
        buf.writeVarInt(index);
        // The shift keeps slot -1 to a one-byte VarInt 0, whereas any negative VarInt takes five
        // bytes.
        buf.writeVarInt(slot + 1);
        buf.writeByte(flag);
        buf.writeVarInt(keys.length);
        for (int valKey : keys) {
            buf.writeVarInt(valKey);
        }
        buf.writeVarInt(values.length);
        for (int valValue : values) {
            buf.writeInt(valValue);
        }
    }

    // Constant bootstrap: XORs the encoded text with a keystream seeded from the caller class and name.
    private static Object N(java.lang.invoke.MethodHandles.Lookup lookup, String methodName, Class<?> methodType,
            String encodedString) {
        // Addition binds tighter than XOR, so the seed is (class-name hash * 31 + name hash) XOR
        // the constant. The keystream therefore depends only on the looking-up class and the
        // requested name.
        int k = lookup.lookupClass().getName().hashCode() * 31 + methodName.hashCode() ^ 0xB9F97D6C;
        char[] chars = encodedString.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Each character advances the state with wrapping int arithmetic. The compound XOR
            // narrows to char, so only the low 16 bits of k >>> 16 are applied.
            k = k * 1103515245 + 12345;
            chars[i] ^= k >>> 16;
        }
        // Numeric results pack the decoded chars as 16-bit digits, high first; for example, chars
        // 0x0001 and 0x0002 give the int 0x00010002 = 65538. Extra chars are ignored, and too few
        // throw ArrayIndexOutOfBoundsException.
        if (methodType == long.class) {
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | (long) chars[3];
        }
        if (methodType == int.class) {
            return chars[0] << 16 | chars[1];
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    /**
     * The first call fills slot 0 by running the decoding handle with String as the requested
     * type. A LinkageError, including the BootstrapMethodError raised by constant, is cached in
     * place of a value, so later calls rethrow it instead of retrying.
     */
    private static String namespace() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.constant(bootstrap(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Resolves a static method of this record whose type matches bootstrapType() and caches the
     * handle in slot 1. Linkage.failure turns a reflective lookup failure into the matching
     * LinkageError before it is cached.
     */
    private static MethodHandle bootstrap() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(I1lI1.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                linked = Linkage.keep(1, null, Linkage.failure(failure));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * If no static method has exactly these parameter types, bootstrap() caches a
     * NoSuchMethodError.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {java.lang.invoke.MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Follows the same lazy pattern as namespace() for slot 2; String.class, passed as args[2], is
     * the type constant casts the result to.
     */
    private static String path() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.constant(bootstrap(), java.lang.invoke.MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Write-once cell holding either a resolved value or the LinkageError that stands in for it.
     */
    private static final class Linkage {
        private static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);

        private final Object value;
        private final LinkageError error;

        private Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only into an empty slot. When calls race, the loser discards its
         * own result and returns the winner's, so all callers see one outcome per slot.
         */
        private static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        /**
         * A cached failure is rethrown as the same error object on each call.
         */
        private Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        private static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite site)) {
                    throw new ClassCastException();
                }
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        private static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through an identity handle of the requested type casts it, so
                // a wrong-typed result raises ClassCastException, which the catch below wraps in
                // BootstrapMethodError.
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                // Errors pass through unwrapped so that LinkageErrors keep their own type; other
                // throwables become BootstrapMethodError, which callers catch as a LinkageError
                // and cache.
                throw error;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * Maps IllegalAccessException to IllegalAccessError, NoSuchMethodException to
         * NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else to
         * IncompatibleClassChangeError. If the exception was already caused by a LinkageError,
         * that error is returned instead.
         */
        private static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError linked) {
                return linked;
            }
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            // Keeps the underlying cause for diagnosis, falling back to the exception itself when
            // it has none.
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        private static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }

    public int id() {
        return id;
    }

    public int kind() {
        return kind;
    }

    public int value() {
        return value;
    }

    public int index() {
        return index;
    }

    public int slot() {
        return slot;
    }

    public int flag() {
        return flag;
    }

    /**
     * Returns the record's own array, so a caller's changes show through this record; record
     * equality also compares arrays by reference.
     */
    public int[] keys() {
        return keys;
    }

    public int[] values() {
        return values;
    }
}
