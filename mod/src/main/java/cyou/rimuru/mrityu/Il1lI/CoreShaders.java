/*
 * Builds the mod's shader entries and connects them to Fabric's core shader registration event.
 * Each text constant is resolved lazily: a bootstrap handle is called, the result or its error is
 * cached in a shared array of Linkage cells, and later calls return that value or rethrow that
 * error. Entries passed to register are kept in a copy-on-write list. When the event fires, each
 * entry is registered under its identifier with one path prefix removed, and the loaded shader is
 * stored back on the entry.
 */
package cyou.rimuru.mrityu.Il1lI;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.fabricmc.fabric.api.client.rendering.v1.CoreShaderRegistrationCallback;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.Identifier;

public final class CoreShaders {
    /**
     * These initializers run during class initialization, so a LinkageError from any constant
     * lookup surfaces as an ExceptionInInitializerError and leaves the class unusable.
     */
    public static final CoreShaderEntry.IIIl idOne = new CoreShaderEntry.IIIl(constantString0());
    public static final CoreShaderEntry.IIIl idTwo = new CoreShaderEntry.IIIl(constantString1());
    public static final CoreShaderEntry.IIIl idThree = new CoreShaderEntry.IIIl(constantString2());
    public static final CoreShaderEntry.IIIl idFour = new CoreShaderEntry.IIIl(constantString3());
    /**
     * These two entries are not added to the registered list here, so the event registers them
     * only if they are also passed to register.
     */
    public static final CoreShaderEntry positionColorShader = new CoreShaderEntry(Identifier.parse(constantString4()), null, DefaultVertexFormat.POSITION_TEX_COLOR, true, true, GameRenderer::getPositionTexColorShader);
    public static final CoreShaderEntry positionTexShader = new CoreShaderEntry(Identifier.parse(constantString5()), null, DefaultVertexFormat.POSITION_COLOR, true, true, GameRenderer::getPositionColorShader);
    /**
     * Copy-on-write lets the event loop iterate a snapshot, so a register call made while the loop
     * runs cannot throw ConcurrentModificationException.
     */
    private static final List<CoreShaderEntry> registered = new CopyOnWriteArrayList<CoreShaderEntry>();

    private CoreShaders() {
    }

    /**
     * Returns its argument so a call can sit in a field initializer; duplicates are not filtered,
     * so an entry added twice is registered twice.
     */
    public static CoreShaderEntry register(CoreShaderEntry shader) {
        registered.add(shader);
        return shader;
    }

    /*
     * Decodes an encoded constant, keyed by the calling class and name.
     * The method is looked up reflectively, so its name stays as is.
     */
    private static Object e(MethodHandles.Lookup lookup, String callerName, Class<?> type, String encoded) {
        // The seed mixes the lookup class name and the caller name, so the same encoded text
        // yields different output under a different class or caller.
        int key = lookup.lookupClass().getName().hashCode() * 31 + callerName.hashCode();
        key ^= 0x2862507A;
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Integer overflow wraps silently; for a key of 1 the next key is 1103527590, and the
            // unsigned shift by 16 gives 16838 as the XOR mask for that character.
            key = key * 1103515245 + 12345;
            chars[i] = (char)(chars[i] ^ key >>> 16);
        }
        // The long case needs at least four characters and packs them high to low in 16-bit
        // slices; the int case needs two. Shorter input throws ArrayIndexOutOfBoundsException.
        if (type == Long.TYPE) {
            return (long)chars[0] << 48 | (long)chars[1] << 32 | (long)chars[2] << 16 | (long)chars[3];
        }
        if (type == Integer.TYPE) {
            return chars[0] << 16 | chars[1];
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    static {
        // Static initializers run in textual order, so every field above exists before this
        // listener is installed.
        CoreShaderRegistrationCallback.EVENT.register(context -> {
            for (CoreShaderEntry shader : registered) {
                String path = shader.if_.getPath();
                // When the path starts with the prefix from constantString6, its first five
                // characters are dropped and the namespace is kept.
                context.register(Identifier.fromNamespaceAndPath(shader.if_.getNamespace(), path.startsWith(constantString6()) ? path.substring(5) : path), shader.do__2, shader2 -> {
                    // The loaded shader is written back onto its entry, so the entry holds no
                    // loaded shader until the event has run.
                    shader.do__5 = shader2;
                });
            }
        });
    }

    private static String constantString0() {
        String string;
        // Cell 0 belongs to this constant alone; a null cell means it has not been resolved yet.
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                // If two threads race here, keep stores only the first result and both threads
                // read that stored value.
                linkage = Linkage.keep(0, Linkage.constant(CoreShaders.bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError ex) {
                // A failure is cached as well, so every later call rethrows the same error instead
                // of retrying.
                linkage = Linkage.keep(0, null, ex);
            }
        }
        string = (String)linkage.get();
        return string;
    }

    private static MethodHandle bootstrapHandle() {
        MethodHandle handle;
        // Cell 1 holds the bootstrap handle that every constant method shares, so the reflective
        // lookup runs at most once successfully.
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                // The type comes from bootstrapType, which has the same parameter list and return
                // type as e.
                handle = MethodHandles.lookup().findStatic(CoreShaders.class, "", CoreShaders.bootstrapType());
                linkage = Linkage.keep(1, handle, null);
            }
            catch (ReflectiveOperationException reflectiveEx) {
                // Reflective exceptions are converted to the matching LinkageError so that get
                // only ever rethrows errors.
                linkage = Linkage.keep(1, null, Linkage.failure(reflectiveEx));
            }
            catch (LinkageError ex) {
                linkage = Linkage.keep(1, null, ex);
            }
        }
        handle = (MethodHandle)linkage.get();
        return handle;
    }

    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static String constantString1() {
        String string;
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.constant(CoreShaders.bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError ex) {
                linkage = Linkage.keep(2, null, ex);
            }
        }
        string = (String)linkage.get();
        return string;
    }

    private static String constantString2() {
        String string;
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.constant(CoreShaders.bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError ex) {
                linkage = Linkage.keep(3, null, ex);
            }
        }
        string = (String)linkage.get();
        return string;
    }

    private static String constantString3() {
        String string;
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.constant(CoreShaders.bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError ex) {
                linkage = Linkage.keep(4, null, ex);
            }
        }
        string = (String)linkage.get();
        return string;
    }

    private static String constantString4() {
        String string;
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.constant(CoreShaders.bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError ex) {
                linkage = Linkage.keep(5, null, ex);
            }
        }
        string = (String)linkage.get();
        return string;
    }

    private static String constantString5() {
        String string;
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.constant(CoreShaders.bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError ex) {
                linkage = Linkage.keep(6, null, ex);
            }
        }
        string = (String)linkage.get();
        return string;
    }

    private static String constantString6() {
        String string;
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7, Linkage.constant(CoreShaders.bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError ex) {
                linkage = Linkage.keep(7, null, ex);
            }
        }
        string = (String)linkage.get();
        return string;
    }

    /*
     * Caches each resolved constant or handle, or the error its resolution raised.
     */
    private static final class Linkage {
        /**
         * Eight cells: index 1 holds the handle, and indices 0 and 2 to 7 hold one string constant
         * each.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(8);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int i, Object value, LinkageError error) {
            // compareAndSet succeeds only while the cell is null, so the first stored value or
            // error is the one that stays.
            cells.compareAndSet(i, null, new Linkage(value, error));
            return cells.get(i);
        }

        Object get() {
            if (this.error != null) {
                // The cached error instance is rethrown as is, so its stack trace reflects the
                // first failed resolution.
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                // A handle with fewer than two parameters or without a leading Lookup is rejected
                // before it is invoked.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object captured = bootstrap.invokeWithArguments(args);
                // Passing the result through an identity handle of the requested class casts it; a
                // mismatch throws ClassCastException, which is then wrapped below.
                return MethodHandles.identity((Class)args[2]).invoke(captured);
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                // Errors pass through unchanged and any other throwable is wrapped, so callers
                // only ever see an Error.
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            // A cause that is already a LinkageError is returned directly, without wrapping.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            // IncompatibleClassChangeError is the default, used when none of the three specific
            // exception types matches.
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            // The underlying cause is preferred, and the exception itself becomes the cause when
            // there is none.
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
