/*
 * Defines a network message with three ints and three floats, and registers it as PACKET with
 * write and read as its codec. The TYPE_1..TYPE_7 constants are plain int values. The channel
 * identifier is built during class initialization from namespace() and path(). These resolve
 * strings via Linkage.constant and the decode-shaped handle from bootstrap(), caching each result
 * or error once in CELLS. Fields are encoded with different widths, and read must follow write's
 * order and widths exactly.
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

public record I1l1l(int first, int second, int third, float fourth, float fifth, float sixth) {

  public static final int TYPE_1 = 1;
  public static final int TYPE_2 = 2;
  public static final int TYPE_3 = 3;
  public static final int TYPE_4 = 4;
  public static final int TYPE_5 = 5;
  public static final int TYPE_6 = 6;
  public static final int TYPE_7 = 7;

	/**
	 * If namespace() or path() throws a LinkageError, it escapes class initialization and leaves
	 * the class unusable.
	 */
	public static final RimuPacket<I1l1l> PACKET = RimuPacket.of(
		Identifier.fromNamespaceAndPath(namespace(), path()),
                I1l1l.class,
		I1l1l::write,
                I1l1l::read
	);

    /**
     * This explicit canonical constructor assigns each component as given, with no checks or
     * clamping.
     */
    public I1l1l(int first, int second, int third, float fourth, float fifth, float sixth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
    }

    /**
     * second is read as a signed byte, while first and third are VarInts; the order must match
     * write.
     */
    private static I1l1l read(FriendlyByteBuf buf) {
        return new I1l1l(
                buf.readVarInt(), buf.readByte(), buf.readVarInt(), buf.readFloat(),
                buf.readFloat(), buf.readFloat()
        );
    }

    private void write(FriendlyByteBuf buf) {
        // first is not clamped; as a VarInt, a negative value is still encoded, taking five bytes.
        buf.writeVarInt(first);
        // Only the low 8 bits of second survive: 300 is sent as 44, and 200 reads back as -56
        // after sign extension.
        buf.writeByte(second);
        // Negative values of third are sent as 0, so -3 arrives as 0.
        buf.writeVarInt(Math.max(0, third));
        // Floats are written as four raw bytes each, so they round-trip exactly, NaN and
        // infinities included.
        buf.writeFloat(fourth);
        buf.writeFloat(fifth);
        buf.writeFloat(sixth);
    }

    public int first() {
        return first;
    }

    public int second() {
        return second;
    }

    public int third() {
        return third;
    }

    public float fourth() {
        return fourth;
    }

    public float fifth() {
        return fifth;
    }

    public float sixth() {
        return sixth;
    }

// Bootstrap that decrypts an encoded constant: XORs each char with an LCG stream seeded from the class and name
private static Object decode(MethodHandles.Lookup lookup, String participantName, Class type, String value) {
  // Class name hash, requested name hash and this class's constant together seed the LCG, so
  // decoding depends on all three.
  int c = (lookup.lookupClass().getName().hashCode() * 31 + participantName.hashCode()) ^ 0x29a0896d;
  char[] cc = value.toCharArray();
  for(int i=0; i<cc.length; i++) {
    c = c * 1103515245 + 12345;
    // Each char is XORed with bits 16..31 of the current LCG state, and the state advances once
    // per char.
    cc[i] = (char) (cc[i] ^ (c>>>16));
  }
  // The long and int results take the first four or two decoded chars high to low; shorter text
  // throws ArrayIndexOutOfBoundsException.
  if( type == long.class )return ((long)cc[0]<<48)|((long)cc[1]<<32)|((long)cc[2]<<16)|((long)cc[3]);
  if( type == int.class )return (cc[0]<<16)|(cc[1]);
  return new String(cc).intern();
}


// Lazily resolved constant, cached in cell 0
private static String namespace() {
  Linkage fixup = Linkage.CELLS.get(0);
  if(fixup == null) {
  // If the bootstrap returns something that is not a String, the identity cast in constant fails,
  // and the resulting BootstrapMethodError is cached in slot 0.
  try {fixup = Linkage.keep(0, Linkage.constant(bootstrap(), MethodHandles.lookup(), "", String.class, ""), null);}
  catch(LinkageError ex) {fixup = Linkage.keep(0, null, ex);}}
  return (String) fixup.get();
}


// Lazily resolved bootstrap handle, cached in cell 1
private static MethodHandle bootstrap() {
  Linkage fixup = Linkage.CELLS.get(1);
  if(fixup == null) {
  // A failure here is cached in slot 1, so namespace() and path() both rethrow it through
  // bootstrap().
  try {fixup = Linkage.keep(1, MethodHandles.lookup().findStatic(I1l1l.class, "", bootstrapType()), null);}
  catch(ReflectiveOperationException ex) {fixup = Linkage.keep(1, null, Linkage.failure(ex));}
  catch(LinkageError ex) {fixup = Linkage.keep(1, null, ex);}}
  return (MethodHandle) fixup.get();
}
private static MethodType bootstrapType() {
  Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
  return MethodType.methodType(Object.class, parameters);
}


// Lazily resolved constant, cached in cell 2
private static String path() {
  Linkage fixup = Linkage.CELLS.get(2);
  if(fixup == null) {
  try {fixup = Linkage.keep(2, Linkage.constant(bootstrap(), MethodHandles.lookup(), "", String.class, ""), null);}
  catch(LinkageError ex) {fixup = Linkage.keep(2, null, ex);}}
  return (String) fixup.get();
}


    // Holds a resolved value or the linkage error raised while resolving it
    private static final class Linkage {
        /**
         * The array is sized three to match the slots used by namespace, bootstrap and path.
         */
        static final AtomicReferenceArray<Linkage> CELLS = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int idx, Object value, LinkageError error) {
            // A second writer's entry is discarded, and the caller returns whatever the slot
            // already holds.
            CELLS.compareAndSet(idx, null, new Linkage(value, error));
            return CELLS.get(idx);
        }

        Object get() {
            // Once an error is stored, every lookup rethrows the same instance.
            if(error != null) {throw error;}
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if(!(result instanceof CallSite)) {throw new ClassCastException();}
                // The target type check compares against args[2], so callers must pass a
                // MethodType in that position.
                if(!((CallSite) result).getTarget().type().equals(args[2])) {throw new WrongMethodTypeException();}
                return result;
            } catch(Error error) {throw error;}
            catch(Throwable throwable) {throw new BootstrapMethodError(throwable);}
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // A handle with fewer than two parameters, or whose first parameter is not a
                // Lookup, triggers a BootstrapMethodError before any call is made.
                if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();}
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch(Error error) {throw error;}
            catch(Throwable throwable) {throw new BootstrapMethodError(throwable);}
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if(ex.getCause() instanceof LinkageError) {return (LinkageError) ex.getCause();}
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if(ex instanceof IllegalAccessException) {error = new IllegalAccessError(ex.getMessage());}
            if(ex instanceof NoSuchMethodException) {error = new NoSuchMethodError(ex.getMessage());}
            if(ex instanceof NoSuchFieldException) {error = new NoSuchFieldError(ex.getMessage());}
            // Using the cause when present, and otherwise the exception, keeps the underlying
            // failure reachable from the LinkageError.
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // The cast is unchecked after erasure, so any throwable is thrown as-is without a
            // throws clause at the call site.
            throw (T) throwable;
        }
    }

}
