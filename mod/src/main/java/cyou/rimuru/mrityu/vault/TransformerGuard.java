package cyou.rimuru.mrityu.vault;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.CodeSource;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Stream;

import net.fabricmc.loader.impl.launch.FabricLauncherBase;

import org.objectweb.asm.tree.ClassNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.ext.IExtensionRegistry;

final class TransformerGuard implements cyou.rimuru.mrityu.tamper.TamperProbe, IMixinTransformer {

    private static final Logger LOGGER = LoggerFactory.getLogger(text0());
    static {
        // Installs the guard as soon as this class is initialized.
        cyou.rimuru.mrityu.tamper.Tamper.install(new TransformerGuard());
    }

    private final ClassLoader classLoader;
    private final Map<String, byte[]> classBytes;
    private final CodeSource codeSource;
    private final Method defineMethod;
    private final Map<String, Class<?>> loadedClasses = new ConcurrentHashMap<>();
    private final Set<Class<?>> ownClasses = ConcurrentHashMap.newKeySet();
    private final Map<String, Object> locks = new ConcurrentHashMap<>();
    private final Set<String> verifiedNames = ConcurrentHashMap.newKeySet();
    private final Set<String> pendingNames = ConcurrentHashMap.newKeySet();

    private final Object loaderDelegate;
    private final Field transformerField;
    private final IMixinTransformer delegate;
    private final ThreadLocal<ArrayDeque<String>> transformStack = ThreadLocal.withInitial(ArrayDeque::new);
    private final ThreadLocal<Set<String>> retransformed = ThreadLocal.withInitial(HashSet::new);
    private volatile String failure;

    private TransformerGuard() {
        try {
            classLoader = cyou.rimuru.mrityu.tamper.Tamper.class.getClassLoader();
            codeSource = cyou.rimuru.mrityu.tamper.Tamper.class.getProtectionDomain().getCodeSource();
            defineMethod = classLoader.getClass().getDeclaredMethod(text1(), String.class, byte[].class, int.class, int.class, CodeSource.class);
            defineMethod.setAccessible(true);
            classBytes = Map.copyOf(scanJar(Path.of(codeSource.getLocation().toURI())));
            if (classBytes.isEmpty()) throw new IllegalStateException(text2());

            String ownPackage = cyou.rimuru.mrityu.tamper.Tamper.class.getPackageName() + text3();

            // Classes already loaded at this point must come from the own package;
            // they are recorded as trusted.
            for (String name : classBytes.keySet()) {
                if (!isLoaded(name)) continue;
                if (!name.startsWith(ownPackage)) throw new IllegalStateException(name + text4());
                Class<?> cls = Class.forName(name, false, classLoader);
                loadedClasses.put(name, cls);
                ownClasses.add(cls);
            }

            Field delegateField = classLoader.getClass().getDeclaredField(text5());
            delegateField.setAccessible(true);
            loaderDelegate = delegateField.get(classLoader);
            transformerField = loaderDelegate.getClass().getDeclaredField(text6());
            transformerField.setAccessible(true);
            delegate = (IMixinTransformer) transformerField.get(loaderDelegate);
            if (delegate == null || delegate != MixinEnvironment.getCurrentEnvironment().getActiveTransformer()) {
                throw new IllegalStateException(text7());
            }
            transformerField.set(loaderDelegate, this);
        } catch (RuntimeException re) {
            throw re;
        } catch (Throwable t) {
            throw new IllegalStateException(text9() + t + text8(), t);
        }
    }

    private static Map<String, byte[]> scanJar(Path source) throws Exception {
        String ownPackage = TransformerGuard.class.getPackageName();
        String rootPackage = ownPackage.substring(0, ownPackage.lastIndexOf('.'));
        String[] testPackages = {
                ownPackage + text10(),
                rootPackage + text11(),
                rootPackage + text12()
        };
        Map<String, byte[]> result = new HashMap<>();
        if (Files.isDirectory(source)) {
            scanDirectory(source, rootPackage, testPackages, result);
        } else {
            try (FileSystem jar = FileSystems.newFileSystem(source, (ClassLoader) null)) {
                scanDirectory(jar.getPath(text13()), rootPackage, testPackages, result);
            }
        }
        return result;
    }

    private static void scanDirectory(Path root, String rootPackage, String[] testPackages, Map<String, byte[]> result) throws Exception {
        Path rootDir = root.resolve(rootPackage.replace('.', '/'));
        if (!Files.isDirectory(rootDir)) return;
        try (Stream<Path> paths = Files.walk(rootDir)) {
            for (Path classFile : (Iterable<Path>) paths::iterator) {
                String entryName = root.relativize(classFile).toString().replace(classFile.getFileSystem().getSeparator(), text14());
                if (!entryName.endsWith(text15())) continue;
                String className = entryName.substring(0, entryName.length() - text16().length()).replace('/', '.');
                boolean test = false;
                for (String testPackage : testPackages) test |= className.startsWith(testPackage);
                if (!test) result.put(className, Files.readAllBytes(classFile));
            }
        }
    }

    private static boolean isLoaded(String name) {
        return FabricLauncherBase.getLauncher().isClassLoaded(name);
    }

    private IllegalStateException fail(String reason) {
        if (failure == null) {
            failure = reason;
            LOGGER.error(text17(), reason);
        }
        return new IllegalStateException(text19() + failure + text18());
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public boolean isRuntimeClass(Class<?> clazz) {
        return clazz != null && ownClasses.contains(clazz);
    }

    @Override
    public void noteClassName(String name) {
        // Collects reported names, up to a fixed cap.
        if (name != null && pendingNames.size() < 8192) {
            pendingNames.add(name.replace('/', '.'));
        }
    }

    @Override
    public String verify() {
        if (failure == null) {
            Object current;
            try {
                current = transformerField.get(loaderDelegate);
            } catch (Throwable t) {
                current = null;
            }
            if (current != this) fail(text22() + (current == null ? text21() : current.getClass().getName()) + text20());
        }
        return failure;
    }

    @Override
    public String scan() {
        if (verify() != null) return failure;
        for (String name : classBytes.keySet()) {
            if (!loadedClasses.containsKey(name) && isLoaded(name)) {
                fail(name + text23());
                return failure;
            }
        }
        for (String name : pendingNames) {
            if (!verifiedNames.contains(name) && isLoaded(name)) {
                fail(name + text24());
                return failure;
            }
        }
        return failure;
    }

    private Class<?> loadOwnClass(String name) {
        Class<?> c = loadedClasses.get(name);
        if (c != null) return c;
        synchronized (locks.computeIfAbsent(name, k -> new Object())) {
            c = loadedClasses.get(name);
            if (c != null) return c;
            if (isLoaded(name)) throw fail(name + text25());
            byte[] data = classBytes.get(name);
            try {
                c = (Class<?>) defineMethod.invoke(classLoader, name, data, 0, data.length, codeSource);
            } catch (InvocationTargetException alreadyDefined) {
                if (isLoaded(name)) throw fail(name + text26());
                return null;
            } catch (Throwable t) {
                throw fail(text29() + name + text28() + t + text27());
            }
            if (c.getClassLoader() != classLoader) throw fail(text31() + name + text30());
            loadedClasses.put(name, c);
            ownClasses.add(c);
            return c;
        }
    }

    // True when the request comes from the loader's delegate, called either by
    // the delegate itself or by the class loader.
    private boolean isCalledFromLoader() {
        Class<?> loader = loaderDelegate.getClass();
        return StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).walk(frames -> {
            Iterator<Class<?>> caller = frames.skip(text32()).map(StackWalker.StackFrame::getDeclaringClass).iterator();
            if (!caller.hasNext() || caller.next() != loader || !caller.hasNext()) return false;
            Class<?> next = caller.next();
            return next == loader || next == classLoader.getClass();
        });
    }

    @Override
    public byte[] transformClassBytes(String name, String transformedName, byte[] basicClass) {
        if (failure != null) throw new IllegalStateException(text34() + failure + text33());
        if (name == null) return delegate.transformClassBytes(null, transformedName, basicClass);
        // Own classes are defined from the jar bytes first; other names are
        // tracked only when requested directly by the loader.
        boolean ownClass = classBytes.containsKey(name);
        boolean bypassName = !ownClass && isCalledFromLoader() && !isLoaded(name);
        if (ownClass) loadOwnClass(name);
        // Names being transformed on this thread, to spot nested requests.
        ArrayDeque<String> stack = transformStack.get();
        boolean reentrant = stack.contains(name);
        stack.push(name);
        byte[] result;
        try {
            result = delegate.transformClassBytes(name, transformedName, basicClass);
        } finally {
            stack.pop();
        }
        if (verify() != null) throw new IllegalStateException(text36() + failure + text35());
        if (bypassName) {
            Set<String> retry = retransformed.get();
            if (reentrant) {
                // Nested request for the same name: remember it for the outer call.
                retry.add(name);
                verifiedNames.add(name);
            } else if (!isLoaded(name) || retry.remove(name)) {
                verifiedNames.add(name);
            }
        }
        return result;
    }

    @Override
    public void audit(MixinEnvironment environment) {
        delegate.audit(environment);
    }

    @Override
    public List<String> reload(String className, ClassNode classNode) {
        return delegate.reload(className, classNode);
    }

    @Override
    public boolean computeFramesForClass(MixinEnvironment environment, String name, ClassNode classNode) {
        return delegate.computeFramesForClass(environment, name, classNode);
    }

    @Override
    public byte[] transformClass(MixinEnvironment environment, String name, byte[] classBytes) {
        return delegate.transformClass(environment, name, classBytes);
    }

    @Override
    public boolean transformClass(MixinEnvironment environment, String name, ClassNode classNode) {
        return delegate.transformClass(environment, name, classNode);
    }

    @Override
    public boolean couldTransformClass(MixinEnvironment environment, String name) {
        return delegate.couldTransformClass(environment, name);
    }

    @Override
    public byte[] generateClass(MixinEnvironment environment, String name) {
        return delegate.generateClass(environment, name);
    }

    @Override
    public boolean generateClass(MixinEnvironment environment, String name, ClassNode classNode) {
        return delegate.generateClass(environment, name, classNode);
    }

    @Override
    public IExtensionRegistry getExtensions() {
        return delegate.getExtensions();
    }

    private static record Linkage(Object value, LinkageError error) {
        private static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(38);

        private static Linkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }

        private Object get() {
            if (error != null) throw error;
            return value;
        }

        private static Object resolveSite(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        private static Object resolveConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        // A LinkageError cause is returned as is; anything else is mapped
        // to the matching linkage error.
        private static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) return (LinkageError) ex.getCause();
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) error = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException) error = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException) error = new NoSuchFieldError(ex.getMessage());
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        // Rethrows any throwable without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static Object decrypt(MethodHandles.Lookup caller, String name, Class<?> type, String text) {
        int key = caller.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x27bac4e9;
        char[] buf = text.toCharArray();
        for (int i = 0; i < buf.length; i++) { key = key * 1103515245 + 12345; buf[i] ^= key >>> 16; }
        if (type == long.class) return ((long) buf[0] << 48) | ((long) buf[1] << 32) | ((long) buf[2] << 16) | buf[3];
        if (type == int.class) return (buf[0] << 16) | buf[1];
        return new String(buf).intern();
    }

    private static String text0() {
        Linkage link = Linkage.cells.get(0);
        if (link == null) {
            try {
                link = Linkage.keep(0, Linkage.resolveConstant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError ex) {
                link = Linkage.keep(0, null, ex);
            }
        }
        return (String) link.get();
    }

    private static MethodHandle bootstrapHandle() {
        Linkage link = Linkage.cells.get(1);
        if (link == null) {
            try {
                link = Linkage.keep(1, MethodHandles.lookup().findStatic(TransformerGuard.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                link = Linkage.keep(1, null, Linkage.failure(ex));
            } catch (LinkageError ex) {
                link = Linkage.keep(1, null, ex);
            }
        }
        return (MethodHandle) link.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, params);
    }

    private static String text1() {
        Linkage link = Linkage.cells.get(2);
        if (link == null) {
            try {
                link = Linkage.keep(2, Linkage.resolveConstant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError ex) {
                link = Linkage.keep(2, null, ex);
            }
        }
        return (String) link.get();
    }

    private static String text2() {
        Linkage link = Linkage.cells.get(3);
        if (link == null) {
            try {
                link = Linkage.keep(3, Linkage.resolveConstant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError ex) {
                link = Linkage.keep(3, null, ex);
            }
        }
        return (String) link.get();
    }

    private static String text3() {
        Linkage link = Linkage.cells.get(4);
        if (link == null) {
            try {
                link = Linkage.keep(4, Linkage.resolveConstant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError ex) {
                link = Linkage.keep(4, null, ex);
            }
        }
        return (String) link.get();
    }

    private static String text4() {
        Linkage link = Linkage.cells.get(5);
        if (link == null) {
            try {
                link = Linkage.keep(5, Linkage.resolveConstant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError ex) {
                link = Linkage.keep(5, null, ex);
            }
        }
        return (String) link.get();
    }

    private static String text5() {
        Linkage link = Linkage.cells.get(6);
        if (link == null) {
            try {
                link = Linkage.keep(6, Linkage.resolveConstant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError ex) {
                link = Linkage.keep(6, null, ex);
            }
        }
        return (String) link.get();
    }

    private static String text6() {
        Linkage link = Linkage.cells.get(7);
        if (link == null) {
            try {
                link = Linkage.keep(7, Linkage.resolveConstant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError ex) {
                link = Linkage.keep(7, null, ex);
            }
        }
        return (String) link.get();
    }

    private static String text7() {
        Linkage link = Linkage.cells.get(8);
        if (link == null) {
            try {
                link = Linkage.keep(8, Linkage.resolveConstant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError ex) {
                link = Linkage.keep(8, null, ex);
            }
        }
        return (String) link.get();
    }

    private static String text8() {
        Linkage link = Linkage.cells.get(9);
        if (link == null) {
            try {
                link = Linkage.keep(9, Linkage.resolveConstant(bootstrapHandle(), MethodHandles.lookup(), "bDp", String.class, ""), null);
            } catch (LinkageError ex) {
                link = Linkage.keep(9, null, ex);
            }
        }
        return (String) link.get();
    }

    private static String text9() {
        Linkage link = Linkage.cells.get(10);
        if (link == null) {
            try {
                link = Linkage.keep(10, Linkage.resolveConstant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError ex) {
                link = Linkage.keep(10, null, ex);
            }
        }
        return (String) link.get();
    }

    private static String text10() {
        Linkage link = Linkage.cells.get(11);
        if (link == null) {
            try {
                link = Linkage.keep(11, Linkage.resolveConstant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError ex) {
                link = Linkage.keep(11, null, ex);
            }
        }
        return (String) link.get();
    }

    private static String text11() {
        Linkage link = Linkage.cells.get(12);
        if (link == null) {
            try {
                link = Linkage.keep(12, Linkage.resolveConstant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError ex) {
                link = Linkage.keep(12, null, ex);
            }
        }
        return (String) link.get();
    }

    private static String text12() {
        Linkage link = Linkage.cells.get(13);
        if (link == null) {
            try {
                link = Linkage.keep(13, Linkage.resolveConstant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError ex) {
                link = Linkage.keep(13, null, ex);
            }
        }
        return (String) link.get();
    }

    private static String text13() {
        Linkage link = Linkage.cells.get(14);
        if (link == null) {
            try {
                link = Linkage.keep(14, Linkage.resolveConstant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError ex) {
                link = Linkage.keep(14, null, ex);
            }
        }
        return (String) link.get();
    }

    private static String text14() {
        Linkage link = Linkage.cells.get(15);
        if (link == null) {
            try {
                link = Linkage.keep(15, Linkage.resolveConstant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError ex) {
                link = Linkage.keep(15, null, ex);
            }
        }
        return (String) link.get();
    }

    private static String text15() {
        Linkage link = Linkage.cells.get(16);
        if (link == null) {
            try {
                link = Linkage.keep(16, Linkage.resolveConstant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError ex) {
                link = Linkage.keep(16, null, ex);
            }
        }
        return (String) link.get();
    }

    private static String text16() {
        Linkage link = Linkage.cells.get(17);
        if (link == null) {
            try {
                link = Linkage.keep(17, Linkage.resolveConstant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError ex) {
                link = Linkage.keep(17, null, ex);
            }
        }
        return (String) link.get();
    }

    private static String text17() {
        Linkage link = Linkage.cells.get(18);
        if (link == null) {
            try {
                link = Linkage.keep(18, Linkage.resolveConstant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError ex) {
                link = Linkage.keep(18, null, ex);
            }
        }
        return (String) link.get();
    }

    private static String text18() {
        Linkage link = Linkage.cells.get(19);
        if (link == null) {
            try {
                link = Linkage.keep(19, Linkage.resolveConstant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError ex) {
                link = Linkage.keep(19, null, ex);
            }
        }
        return (String) link.get();
    }

    private static String text19() {
        Linkage link = Linkage.cells.get(20);
        if (link == null) {
            try {
                link = Linkage.keep(20, Linkage.resolveConstant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError ex) {
                link = Linkage.keep(20, null, ex);
            }
        }
        return (String) link.get();
    }

    private static String text20() {
        Linkage link = Linkage.cells.get(21);
        if (link == null) {
            try {
                link = Linkage.keep(21, Linkage.resolveConstant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError ex) {
                link = Linkage.keep(21, null, ex);
            }
        }
        return (String) link.get();
    }

    private static String text21() {
        Linkage link = Linkage.cells.get(22);
        if (link == null) {
            try {
                link = Linkage.keep(22, Linkage.resolveConstant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError ex) {
                link = Linkage.keep(22, null, ex);
            }
        }
        return (String) link.get();
    }

    private static String text22() {
        Linkage link = Linkage.cells.get(23);
        if (link == null) {
            try {
                link = Linkage.keep(23, Linkage.resolveConstant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError ex) {
                link = Linkage.keep(23, null, ex);
            }
        }
        return (String) link.get();
    }

    private static String text23() {
        Linkage link = Linkage.cells.get(24);
        if (link == null) {
            try {
                link = Linkage.keep(24, Linkage.resolveConstant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError ex) {
                link = Linkage.keep(24, null, ex);
            }
        }
        return (String) link.get();
    }

    private static String text24() {
        Linkage link = Linkage.cells.get(25);
        if (link == null) {
            try {
                link = Linkage.keep(25, Linkage.resolveConstant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError ex) {
                link = Linkage.keep(25, null, ex);
            }
        }
        return (String) link.get();
    }

    private static String text25() {
        Linkage link = Linkage.cells.get(26);
        if (link == null) {
            try {
                link = Linkage.keep(26, Linkage.resolveConstant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError ex) {
                link = Linkage.keep(26, null, ex);
            }
        }
        return (String) link.get();
    }

    private static String text26() {
        Linkage link = Linkage.cells.get(27);
        if (link == null) {
            try {
                link = Linkage.keep(27, Linkage.resolveConstant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError ex) {
                link = Linkage.keep(27, null, ex);
            }
        }
        return (String) link.get();
    }

    private static String text27() {
        Linkage link = Linkage.cells.get(28);
        if (link == null) {
            try {
                link = Linkage.keep(28, Linkage.resolveConstant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError ex) {
                link = Linkage.keep(28, null, ex);
            }
        }
        return (String) link.get();
    }

    private static String text28() {
        Linkage link = Linkage.cells.get(29);
        if (link == null) {
            try {
                link = Linkage.keep(29, Linkage.resolveConstant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError ex) {
                link = Linkage.keep(29, null, ex);
            }
        }
        return (String) link.get();
    }

    private static String text29() {
        Linkage link = Linkage.cells.get(30);
        if (link == null) {
            try {
                link = Linkage.keep(30, Linkage.resolveConstant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError ex) {
                link = Linkage.keep(30, null, ex);
            }
        }
        return (String) link.get();
    }

    private static String text30() {
        Linkage link = Linkage.cells.get(31);
        if (link == null) {
            try {
                link = Linkage.keep(31, Linkage.resolveConstant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError ex) {
                link = Linkage.keep(31, null, ex);
            }
        }
        return (String) link.get();
    }

    private static String text31() {
        Linkage link = Linkage.cells.get(32);
        if (link == null) {
            try {
                link = Linkage.keep(32, Linkage.resolveConstant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError ex) {
                link = Linkage.keep(32, null, ex);
            }
        }
        return (String) link.get();
    }

    private static long text32() {
        Linkage link = Linkage.cells.get(33);
        if (link == null) {
            try {
                link = Linkage.keep(33, Linkage.resolveConstant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError ex) {
                link = Linkage.keep(33, null, ex);
            }
        }
        return (long) link.get();
    }

    private static String text33() {
        Linkage link = Linkage.cells.get(34);
        if (link == null) {
            try {
                link = Linkage.keep(34, Linkage.resolveConstant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError ex) {
                link = Linkage.keep(34, null, ex);
            }
        }
        return (String) link.get();
    }

    private static String text34() {
        Linkage link = Linkage.cells.get(35);
        if (link == null) {
            try {
                link = Linkage.keep(35, Linkage.resolveConstant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError ex) {
                link = Linkage.keep(35, null, ex);
            }
        }
        return (String) link.get();
    }

    private static String text35() {
        Linkage link = Linkage.cells.get(36);
        if (link == null) {
            try {
                link = Linkage.keep(36, Linkage.resolveConstant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError ex) {
                link = Linkage.keep(36, null, ex);
            }
        }
        return (String) link.get();
    }

    private static String text36() {
        Linkage link = Linkage.cells.get(37);
        if (link == null) {
            try {
                link = Linkage.keep(37, Linkage.resolveConstant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError ex) {
                link = Linkage.keep(37, null, ex);
            }
        }
        return (String) link.get();
    }

}
