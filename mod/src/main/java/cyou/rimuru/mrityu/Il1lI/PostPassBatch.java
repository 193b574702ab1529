/*
 * Collects camera-relative instance data and a 16-float header for one post pass, then hands a
 * copy to a pass object that writes them as shader uniforms. Callers start with begin, which
 * clears both arrays and fills the first header vec4. They then append instances with add, patch
 * slots with set, setRelative or setHeader, and finish with submit. Each submit copies into a
 * holder from a static pool shared by every batch, and the pool restarts whenever the frame value
 * from PassFrameState changes. String and long constants come from lazily linked cells in the
 * nested Linkage class, which caches the first value or error per cell.
 */
package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.client.render.Uniforms;

import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.phys.Vec3;

// Packs camera-relative instance data into vec4 arrays and submits it as one post pass.
public final class PostPassBatch {

    /**
     * Counts vec4s in the instance array (64 floats), not instances; how many instances fit
     * depends on stride.
     */
    public static final int MAX_INSTANCES = 16;

    /**
     * Number of vec4s each instance occupies, clamped to 1..16.
     */
    private final int stride;
    private final float[] header = new float[16]; // four vec4s: count, frame values and strength, then three set by setHeader
    /**
     * Instance i uses floats i*stride*4 up to (i+1)*stride*4-1.
     */
    private final float[] instances = new float[MAX_INSTANCES * 4];
    /**
     * Instances added since begin, mirrored into header[0] for the shader.
     */
    private int count;

    public PostPassBatch() {
        // Default of three vec4s: position and role, then progress, seed, radius and alpha, then
        // one left for set.
        this(3);
    }

    public PostPassBatch(int stride) {
        // For example 0 or -5 becomes 1, and 20 becomes 16.
        this.stride = Math.max(1, Math.min(MAX_INSTANCES, stride));
    }

    public int maxInstances() {
        // Integer division: stride 3 gives 5 instances (one vec4 left unused and zero), stride 1
        // gives 16, stride 16 gives 1.
        return MAX_INSTANCES / stride;
    }

    public int count() {
        return count;
    }

    // Clears the batch and fills the first header vec4.
    public PostPassBatch begin(RunningAttack frame, float strength) {
        // Both arrays are wiped because submit copies them whole, so leftovers from an earlier use
        // would otherwise reach the shader.
        count = 0;
        java.util.Arrays.fill(header, 0F);
        java.util.Arrays.fill(instances, 0F);
        // Divided by 20, so a value of 40 becomes 2.0; header[2] takes frame.if__5(0) unscaled.
        header[1] = frame.do__10() / 20F;
        header[2] = frame.if__5(0);
        header[3] = strength;
        return this;
    }

    public int add(Vec3 world, float role, float progress, float seed, float radius, float alpha) {
        // A full batch returns -1 instead of overwriting, so callers must check before passing the
        // result to set.
        if (count >= maxInstances()) return -1;
        int slot = count++;
        // Stored as a float after the increment, so the first add writes 1.
        header[0] = count;
        // Subtracting the camera position in double before the float cast keeps precision when
        // world coordinates are large.
        Vec3 camera = EffectList.do__15();
        // For example stride 3 and slot 2 give offset 24.
        int offset = slot * stride * 4;
        instances[offset] = (float) (world.x - camera.x);
        instances[offset + 1] = (float) (world.y - camera.y);
        instances[offset + 2] = (float) (world.z - camera.z);
        instances[offset + 3] = role;
        // With stride 1 only position and role are kept; the other four arguments are dropped.
        if (stride > 1) {
            // Progress and seed use the same divide-by-20 scaling as header[1], while radius and
            // alpha are stored as given.
            instances[offset + 4] = progress / 20F;
            instances[offset + 5] = seed / 20F;
            instances[offset + 6] = radius;
            instances[offset + 7] = alpha;
        }
        // The returned slot is the index that set and setRelative expect.
        return slot;
    }

    public void set(int index, int component, float x, float y, float z, float w) {
        // Out-of-range requests are ignored silently; component 0 overwrites what add wrote for
        // position and role, and component 1 overwrites the progress vec4.
        if (index < 0 || index >= count || component < 0 || component >= stride) return;
        // For example index 1, component 2, stride 3 gives (3+2)*4 = 20.
        int offset = (index * stride + component) * 4;
        instances[offset] = x;
        instances[offset + 1] = y;
        instances[offset + 2] = z;
        instances[offset + 3] = w;
    }

    public void setRelative(int index, int component, Vec3 world, float w) {
        // The camera is read at call time, the same conversion add applies.
        Vec3 camera = EffectList.do__15();
        set(index, component, (float) (world.x - camera.x), (float) (world.y - camera.y), (float) (world.z - camera.z), w);
    }

    // index selects header vec4 1..3; vec4 0 is filled by begin and add.
    public void setHeader(int index, float x, float y, float z, float w) {
        if (index < 1 || index > 3) return;
        // For example index 2 writes floats 8 to 11.
        int offset = index * 4;
        header[offset] = x;
        header[offset + 1] = y;
        header[offset + 2] = z;
        header[offset + 3] = w;
    }

    public void submit(AttackFrameFx pass, String program, cyou.rimuru.mrityu.boss.attack.AttackVisualTiming.III1_2 animation, boolean rewound) {
        // Defaults to non-additive.
        submit(pass, program, animation, rewound, false);
    }

    public void submit(AttackFrameFx pass, String program, cyou.rimuru.mrityu.boss.attack.AttackVisualTiming.III1_2 animation, boolean rewound, boolean additive) {
        // Copying into a separate pooled holder gives the pass a snapshot, so calling begin again
        // for another submit in the same frame does not alter holders already handed out.
        BatchUniforms uniforms = nextBatch();
        System.arraycopy(header, 0, uniforms.header, 0, header.length);
        System.arraycopy(instances, 0, uniforms.instances, 0, instances.length);
        // Time comes from PassFrameState for the given animation and rewound flag, not from the
        // header.
        uniforms.time = PassFrameState.do__3(animation, rewound);
        pass.do__8(program, additive, uniforms);
    }

    public static float lowBits(int value) {
        // Keeps the low 16 bits, so the result is 0..65535 and exact in a float; for example
        // 0x12345 gives 9029.
        return value & 0xFFFF;
    }

    public static float highBits(int value) {
        // Unsigned shift, so negative values also give 0..65535; 0x12345 gives 1, and the pair
        // carries a 32-bit int as two exact floats.
        return value >>> 16;
    }

    /**
     * Snapshot of one submit; as a Consumer it writes time, the four header vec4s and the instance
     * array under names read from linked cells.
     */
    private static final class BatchUniforms implements Consumer<Uniforms> {
        final float[] header = new float[16];
        final float[] instances = new float[MAX_INSTANCES * 4];
        float time;

        public void setUniforms(Uniforms uniforms) {
            uniforms.f1(linkedString1(), time);
            uniforms.f4(linkedString2(), header[0], header[1], header[2], header[3]);
            uniforms.f4(linkedString3(), header[4], header[5], header[6], header[7]);
            uniforms.f4(linkedString4(), header[8], header[9], header[10], header[11]);
            uniforms.f4(linkedString5(), header[12], header[13], header[14], header[15]);
            // The full 64-float array is sent whatever count is; slots past count stay zero from
            // begin.
            uniforms.vec4s(linkedString6(), instances);
        }

        // Bootstrap that decodes an encoded constant for the linkage cells below.
        private static Object decode2(java.lang.invoke.MethodHandles.Lookup l, String n, Class<?> t, String e) {
            // The seed mixes the lookup class name hash with the name hash and a per-class XOR
            // constant. Each char then advances a linear congruential state and is XORed with its
            // upper 16 bits; a long packs four chars, an int two, and anything else becomes an
            // interned string.
            int s = (l.lookupClass().getName().hashCode() * 31 + n.hashCode()) ^ 0xEADF32CC;
            char[] w = e.toCharArray();
            for (int i = 0; i < w.length; i++) { s *= 0x41c64e6d; s += 12345; w[i] ^= (char) (s >>> 16); }
            if (t == long.class) return ((long) w[0] << 48) | ((long) w[1] << 32) | ((long) w[2] << 16) | w[3];
            if (t == int.class) return (w[0] << 16) | w[1];
            return new String(w).intern();
        }

        /**
         * On first use this links through the handle from linkHandle2 into cell 2; later calls
         * return the cached string or rethrow the cached error.
         */
        private static String linkedString1() {
            Linkage c = Linkage.cells.get(2);
            if (c == null) {
                try {
                    c = Linkage.store(2, Linkage.bootstrapConstant(linkHandle2(), MethodHandles.lookup(), "", String.class, ""), null);
                } catch (LinkageError t) {
                    c = Linkage.store(2, null, t);
                }
            }
            return (String) c.get();
        }

        /**
         * Caches in cell 3 a static handle on BatchUniforms with the signature from linkType2,
         * turning reflective failures into a LinkageError through failure.
         */
        private static java.lang.invoke.MethodHandle linkHandle2() {
            Linkage c = Linkage.cells.get(3);
            if (c == null) {
                try {
                    c = Linkage.store(3, MethodHandles.lookup().findStatic(BatchUniforms.class, "", linkType2()), null);
                } catch (java.lang.ReflectiveOperationException t) {
                    c = Linkage.store(3, null, Linkage.failure(t));
                } catch (LinkageError t) {
                    c = Linkage.store(3, null, t);
                }
            }
            return (java.lang.invoke.MethodHandle) c.get();
        }

        private static java.lang.invoke.MethodType linkType2() {
            // Matches the decode2 parameter list: Lookup, String, Class, String, returning Object.
            Class<?>[] a = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
            return java.lang.invoke.MethodType.methodType(Object.class, a);
        }

        /**
         * linkedString2 to linkedString6 repeat the pattern with cells 4 to 8, all sharing the
         * handle in cell 3.
         */
        private static String linkedString2() {
            Linkage c = Linkage.cells.get(4);
            if (c == null) {
                try {
                    c = Linkage.store(4, Linkage.bootstrapConstant(linkHandle2(), MethodHandles.lookup(), "", String.class, ""), null);
                } catch (LinkageError t) {
                    c = Linkage.store(4, null, t);
                }
            }
            return (String) c.get();
        }

        private static String linkedString3() {
            Linkage c = Linkage.cells.get(5);
            if (c == null) {
                try {
                    c = Linkage.store(5, Linkage.bootstrapConstant(linkHandle2(), MethodHandles.lookup(), "", String.class, ""), null);
                } catch (LinkageError t) {
                    c = Linkage.store(5, null, t);
                }
            }
            return (String) c.get();
        }

        private static String linkedString4() {
            Linkage c = Linkage.cells.get(6);
            if (c == null) {
                try {
                    c = Linkage.store(6, Linkage.bootstrapConstant(linkHandle2(), MethodHandles.lookup(), "", String.class, ""), null);
                } catch (LinkageError t) {
                    c = Linkage.store(6, null, t);
                }
            }
            return (String) c.get();
        }

        private static String linkedString5() {
            Linkage c = Linkage.cells.get(7);
            if (c == null) {
                try {
                    c = Linkage.store(7, Linkage.bootstrapConstant(linkHandle2(), MethodHandles.lookup(), "", String.class, ""), null);
                } catch (LinkageError t) {
                    c = Linkage.store(7, null, t);
                }
            }
            return (String) c.get();
        }

        private static String linkedString6() {
            Linkage c = Linkage.cells.get(8);
            if (c == null) {
                try {
                    c = Linkage.store(8, Linkage.bootstrapConstant(linkHandle2(), MethodHandles.lookup(), "", String.class, ""), null);
                } catch (LinkageError t) {
                    c = Linkage.store(8, null, t);
                }
            }
            return (String) c.get();
        }

        @Override
        public void accept(Uniforms uniforms) { setUniforms(uniforms); }
    }

    /**
     * Static and shared by all batches; it grows to the largest number of submits seen in one
     * frame and is never shrunk.
     */
    private static final List<BatchUniforms> pool = new ArrayList<>();
    private static int poolIndex;
    /**
     * Read from cell 0 during class initialisation, so a linkage error here surfaces when the
     * class first loads.
     */
    private static long lastFrame = linkedLong0();

    // Bootstrap that decodes an encoded constant for the linkage cells below.
    private static Object decode(java.lang.invoke.MethodHandles.Lookup l, String n, Class<?> t, String e) {
        // Same scheme as decode2 but with a different XOR constant.
        int s = (l.lookupClass().getName().hashCode() * 31 + n.hashCode()) ^ 0x32E5B961;
        char[] w = e.toCharArray();
        for (int i = 0; i < w.length; i++) { s *= 0x41c64e6d; s += 12345; w[i] ^= (char) (s >>> 16); }
        if (t == long.class) return ((long) w[0] << 48) | ((long) w[1] << 32) | ((long) w[2] << 16) | w[3];
        if (t == int.class) return (w[0] << 16) | w[1];
        return new String(w).intern();
    }

    /**
     * Cell 0 links through the handle cached in cell 1.
     */
    private static long linkedLong0() {
        Linkage c = Linkage.cells.get(0);
        if (c == null) {
            try {
                c = Linkage.store(0, Linkage.bootstrapConstant(linkHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError t) {
                c = Linkage.store(0, null, t);
            }
        }
        return (long) c.get();
    }

    private static java.lang.invoke.MethodHandle linkHandle() {
        Linkage c = Linkage.cells.get(1);
        if (c == null) {
            try {
                c = Linkage.store(1, MethodHandles.lookup().findStatic(PostPassBatch.class, "", linkType()), null);
            } catch (java.lang.ReflectiveOperationException t) {
                c = Linkage.store(1, null, Linkage.failure(t));
            } catch (LinkageError t) {
                c = Linkage.store(1, null, t);
            }
        }
        return (java.lang.invoke.MethodHandle) c.get();
    }

    private static java.lang.invoke.MethodType linkType() {
        Class<?>[] a = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return java.lang.invoke.MethodType.methodType(Object.class, a);
    }

    // Reuses uniform holders; the pool restarts whenever the frame value changes.
    private static BatchUniforms nextBatch() {
        // For example, three submits in frame A fill the pool to 3; the first submit in frame B
        // gets back holder 0.
        long frame = PassFrameState.do__2();
        if (frame != lastFrame) {
            lastFrame = frame;
            poolIndex = 0;
        }
        // A new holder is created only once every existing one has been used in the current frame.
        if (poolIndex == pool.size()) pool.add(new BatchUniforms());
        return pool.get(poolIndex++);
    }

    // Keeps the first linked value or linkage error per cell.
    private static final class Linkage {
        /**
         * Nine cells: 0 and 1 for the outer class, 2 to 8 for BatchUniforms.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(9);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) { this.value = value; this.error = error; }

        static Linkage store(int slot, Object value, LinkageError error) {
            // compareAndSet keeps only the first entry, and concurrent losers get the winner's, so
            // a failed cell stays failed.
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            // The same cached error instance is thrown on every call.
            if (error != null) throw error;
            return value;
        }

        static Object bootstrapSite(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object r = bootstrap.invokeWithArguments(args);
                if (!(r instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
                // The returned call site's target type must equal args[2], otherwise it throws
                // WrongMethodTypeException, wrapped below.
                if (!((java.lang.invoke.CallSite) r).getTarget().type().equals(args[2])) throw new java.lang.invoke.WrongMethodTypeException();
                return r;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object bootstrapConstant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                // The handle must take at least two parameters with a Lookup first.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through an identity handle of type args[2] converts it to
                // that type, unboxing for long; a mismatch fails and is wrapped.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                // Errors pass through unchanged and anything else becomes BootstrapMethodError, a
                // LinkageError, which the linked accessors catch.
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(java.lang.ReflectiveOperationException t) {
            // A LinkageError cause is returned directly; otherwise each reflective exception maps
            // to its matching error, others to IncompatibleClassChangeError.
            if (t.getCause() instanceof LinkageError) return (LinkageError) t.getCause();
            LinkageError e = new IncompatibleClassChangeError(t.getMessage());
            if (t instanceof IllegalAccessException) e = new IllegalAccessError(t.getMessage());
            if (t instanceof NoSuchMethodException) e = new NoSuchMethodError(t.getMessage());
            if (t instanceof java.lang.NoSuchFieldException) e = new NoSuchFieldError(t.getMessage());
            // The cause is the original's cause, or the original itself when it has none.
            e.initCause(t.getCause() == null ? t : t.getCause());
            return e;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T) t; }
    }
}
