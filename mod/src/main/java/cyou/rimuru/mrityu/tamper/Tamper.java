package cyou.rimuru.mrityu.tamper;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicReferenceArray;

// Reads an object out of a field of this class's loader and reports its class
// when it is not the expected implementation.
public final class Tamper {
    public static TamperProbe do_ = new Detector();

    private Tamper() {
    }

    // Installs the probe the tamper checks use from now on.
    public static void install(TamperProbe probe) {
        do_ = probe;
    }

    private static final class Detector implements TamperProbe {
        private volatile String cachedName;
        private volatile MethodHandle getterHandle;

        @Override
        public boolean isActive() {
            return false;
        }

        @Override
        public boolean isRuntimeClass(Class<?> entrypoint) {
            return false;
        }

        @Override
        public void noteClassName(String identity) {
        }

        @Override
        public String verify() {
            if (cachedName == null) {
                cachedName = computeName();
            }
            return cachedName;
        }

        @Override
        public String scan() {
            return verify();
        }

        private String computeName() {
            Class<?> loaderClass;
            Object loader;
            try {
                loader = Tamper.class.getClassLoader();
                loaderClass = loader.getClass();
                if (getterHandle == null) {
                    getterHandle = trustedLookup().unreflectGetter(loaderClass.getDeclaredField(constantString0()));
                }
                loader = getterHandle.invoke(loader);
            } catch (Throwable cause) {
                return null;
            }
            Class<?> independentClass = loader == null ? null : loader.getClass();
            // The expected implementation, from the loader's own package, loader and module, gives no notice.
            if (independentClass != null && !independentClass.isHidden() && !Proxy.isProxyClass(independentClass)
                    && independentClass.getClassLoader() == loaderClass.getClassLoader()
                    && independentClass.getModule() == loaderClass.getModule()
                    && independentClass.getName().equals(loaderClass.getPackageName() + constantString1())) {
                return null;
            }
            return constantString4() + (independentClass == null ? constantString3() : independentClass.getName()) + constantString2();
        }

        // Obtains a fully privileged lookup by reading a static field of MethodHandles.Lookup through Unsafe.
        private static MethodHandles.Lookup trustedLookup() throws Exception {
            Class<?> unsafeClass = Class.forName(constantString5());
            Field theUnsafe = unsafeClass.getDeclaredField(constantString6());
            theUnsafe.setAccessible(true);
            Object unsafe = theUnsafe.get(null);

            Field lookupImplLookupField = MethodHandles.Lookup.class.getDeclaredField(constantString7());
            Method staticFieldBase = unsafeClass.getMethod(constantString8(), Field.class);
            Object lookupImplLookupFieldBase = staticFieldBase.invoke(unsafe, lookupImplLookupField);

            Method staticFieldOffset = unsafeClass.getMethod(constantString9(), Field.class);
            long lookupImplLookupFieldOffset = (Long) staticFieldOffset.invoke(unsafe, lookupImplLookupField);

            Method getObject = unsafeClass.getMethod(constantString10(), Object.class, long.class);
            return (MethodHandles.Lookup) getObject.invoke(unsafe, lookupImplLookupFieldBase, lookupImplLookupFieldOffset);
        }

        // Bootstrap for the linked constants; found by name through bootstrapHandle().
        private static Object fO(MethodHandles.Lookup lookup, String key, Class<?> type, String value) {
            int hash = lookup.lookupClass().getName().hashCode() * 31 + key.hashCode() ^ 0xdb149a1b;
            char[] data = value.toCharArray();
            for (int i = 0; i < data.length; i++) {
                hash = hash * 1103515245 + 12345;
                data[i] ^= hash >>> 16;
            }
            if (type == long.class) {
                return (long) data[0] << 48
                        | (long) data[1] << 32
                        | (long) data[2] << 16
                        | data[3];
            } else if (type == int.class) {
                return (int) data[0] << 16 | (int) data[1];
            } else {
                return new String(data).intern();
            }
        }

        private static String constantString0() {
            Linkage cell = Linkage.cells.get(0);
            if (cell == null) {
                try {
                    Object value = Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "");
                    cell = Linkage.keep(0, value, null);
                } catch (LinkageError error) {
                    cell = Linkage.keep(0, null, error);
                }
            }
            return (String) cell.get();
        }

        private static MethodHandle bootstrapHandle() {
            Linkage cell = Linkage.cells.get(1);
            if (cell == null) {
                try {
                    Object value = MethodHandles.lookup().findStatic(Detector.class, "", bootstrapType());
                    cell = Linkage.keep(1, value, null);
                } catch (ReflectiveOperationException link) {
                    cell = Linkage.keep(1, null, Linkage.failure(link));
                } catch (LinkageError error) {
                    cell = Linkage.keep(1, null, error);
                }
            }
            return (MethodHandle) cell.get();
        }

        private static MethodType bootstrapType() {
            Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
            return MethodType.methodType(Object.class, parameters);
        }

        private static String constantString1() {
            Linkage cell = Linkage.cells.get(2);
            if (cell == null) {
                try {
                    Object value = Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "");
                    cell = Linkage.keep(2, value, null);
                } catch (LinkageError error) {
                    cell = Linkage.keep(2, null, error);
                }
            }
            return (String) cell.get();
        }

        private static String constantString2() {
            Linkage cell = Linkage.cells.get(3);
            if (cell == null) {
                try {
                    Object value = Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "");
                    cell = Linkage.keep(3, value, null);
                } catch (LinkageError error) {
                    cell = Linkage.keep(3, null, error);
                }
            }
            return (String) cell.get();
        }

        private static String constantString3() {
            Linkage cell = Linkage.cells.get(4);
            if (cell == null) {
                try {
                    Object value = Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "");
                    cell = Linkage.keep(4, value, null);
                } catch (LinkageError error) {
                    cell = Linkage.keep(4, null, error);
                }
            }
            return (String) cell.get();
        }

        private static String constantString4() {
            Linkage cell = Linkage.cells.get(5);
            if (cell == null) {
                try {
                    Object value = Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "");
                    cell = Linkage.keep(5, value, null);
                } catch (LinkageError error) {
                    cell = Linkage.keep(5, null, error);
                }
            }
            return (String) cell.get();
        }

        private static String constantString5() {
            Linkage cell = Linkage.cells.get(6);
            if (cell == null) {
                try {
                    Object value = Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "");
                    cell = Linkage.keep(6, value, null);
                } catch (LinkageError error) {
                    cell = Linkage.keep(6, null, error);
                }
            }
            return (String) cell.get();
        }

        private static String constantString6() {
            Linkage cell = Linkage.cells.get(7);
            if (cell == null) {
                try {
                    Object value = Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "");
                    cell = Linkage.keep(7, value, null);
                } catch (LinkageError error) {
                    cell = Linkage.keep(7, null, error);
                }
            }
            return (String) cell.get();
        }

        private static String constantString7() {
            Linkage cell = Linkage.cells.get(8);
            if (cell == null) {
                try {
                    Object value = Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "");
                    cell = Linkage.keep(8, value, null);
                } catch (LinkageError error) {
                    cell = Linkage.keep(8, null, error);
                }
            }
            return (String) cell.get();
        }

        private static String constantString8() {
            Linkage cell = Linkage.cells.get(9);
            if (cell == null) {
                try {
                    Object value = Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "");
                    cell = Linkage.keep(9, value, null);
                } catch (LinkageError error) {
                    cell = Linkage.keep(9, null, error);
                }
            }
            return (String) cell.get();
        }

        private static String constantString9() {
            Linkage cell = Linkage.cells.get(10);
            if (cell == null) {
                try {
                    Object value = Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "");
                    cell = Linkage.keep(10, value, null);
                } catch (LinkageError error) {
                    cell = Linkage.keep(10, null, error);
                }
            }
            return (String) cell.get();
        }

        private static String constantString10() {
            Linkage cell = Linkage.cells.get(11);
            if (cell == null) {
                try {
                    Object value = Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "");
                    cell = Linkage.keep(11, value, null);
                } catch (LinkageError error) {
                    cell = Linkage.keep(11, null, error);
                }
            }
            return (String) cell.get();
        }
    }

    // One slot per linked constant, filled on first use and only the first use; whatever
    // the slot ends up holding - the value itself, or the error saying why not - is the
    // link for the rest of the run.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(12);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        // The bootstrap either hands back a CallSite whose type is the requested one, or it fails.
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object target = bootstrap.invokeWithArguments(arguments);
                if (!(target instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) target).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return target;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        // Runs a constant bootstrap and casts its value to the requested type.
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        // Turns a reflective failure into the matching linkage error, keeping its cause.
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

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
