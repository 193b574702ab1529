/*
 * Loads named keyframe animations from a parsed JSON tree and samples them into a bone pose. load
 * wraps the stream in a UTF-8 reader and hands the root object to loadAll, which calls parse once
 * per animation entry. parse turns each bone's channels into sorted tick arrays and flat value
 * triples, held in four parallel arrays indexed by channel. apply walks those arrays, finds the
 * keyframes around a tick and adds weighted samples into the target pose. The JSON key names and
 * error texts come from static methods that resolve a value through a shared method handle and
 * cache the first outcome, value or error, in a slot of Linkage.cells.
 */
package cyou.rimuru.mrityu.boss.rig;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A keyframed animation read from JSON. Each channel keeps its keyframe times in ticks and
 * three values per keyframe; values between keyframes are interpolated linearly when the
 * animation is applied.
 */
public final class III1 {
    /**
     * These run during class initialization and use cells 0, 2 and 3, so a lookup error is thrown
     * when the class is first initialized.
     */
    public static final int CHANNEL_0 = channelType();
    public static final int CHANNEL_1 = channelConstant1();
    public static final int CHANNEL_2 = channelConstant2();

    public final String name;
    /** in ticks */
    public final int length;
    public final boolean looping;

    /**
     * bones, channels, times and values are parallel arrays: index ch describes one channel, and
     * parse builds all four with the same length.
     */
    private final int[] bones;   // bone index
    private final int[] channels;  // channel type: 0, 1 or 2; selects the target array in apply()
    private final int[][] times;   // keyframe times per channel (sorted)
    /**
     * Each values[ch] holds exactly three entries per entry in times[ch], which apply relies on
     * when it reads index i*3+j.
     */
    private final double[][] values;  // Nx3 flat arrays: [x0,y0,z0, x1,y1,z1, ...] per channel

    /**
     * Computed once in the constructor; the accessor returns this same array each time.
     */
    private final int[] distinctBones;

    /** Distinct bone indices touched by any channel, in first-seen order. */
    public int[] distinctBones() { return distinctBones; }

    private III1(String name, int length, boolean looping, int[] bones, int[] channels,
                      int[][] times, double[][] values)
    {
        this.name = name;
        this.length = length;
        this.looping = looping;
        this.bones = bones;
        this.channels = channels;
        this.times = times;
        this.values = values;
        // distinct() keeps first-seen order, so bones [4,4,7,4] gives [4,7].
        this.distinctBones = java.util.Arrays.stream(bones).distinct().toArray();
    }

    /**
     * The try block closes the reader, and with it the stream; a root that is not a JSON object
     * makes getAsJsonObject throw IllegalStateException.
     */
    public static Map<String, III1> load(Rig id, InputStream stream) throws IOException {
        try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            return loadAll(id, root);
        }
    }

    public static Map<String, III1> loadAll(Rig id, JsonObject root) {
        // LinkedHashMap keeps file order; if two entries shorten to the same key, the later
        // animation replaces the value but the key keeps its first position.
        Map<String, III1> animations = new LinkedHashMap<>();

        JsonObject animObj = root.getAsJsonObject(animationsKey());

        for (var entry : animObj.entrySet()) {
            // Strip the namespace prefix up to the last '.'
            String fullKey = entry.getKey();
            // For "a.b.walk" this yields "walk"; a key with no dot gives lastIndexOf -1, so the
            // whole key is kept.
            String key = fullKey.substring(fullKey.lastIndexOf('.') + 1);

            // The shortened key, not the full one, becomes the animation's name and the sourcePath
            // used in parse's error messages.
            animations.put(key, parse(id, key, entry.getValue().getAsJsonObject()));
        }

        return animations;
    }

    private static III1 parse(Rig id, String sourcePath, JsonObject animObj) {
        // The duration is read as seconds and converted at 20 ticks per second with rounding, so
        // 1.5 gives 30 and 0.26 gives 5.2, rounded to 5.
        int length = (int) Math.round(animObj.get(durationKey()).getAsDouble() * 20.0);
        // Looping is false when the key tested by has is absent; otherwise the boolean read by get
        // decides it.
        boolean looping = animObj.has(hasLoopKey()) && animObj.get(loopKey()).getAsBoolean();

        List<int[]> channelBoneChannel = new ArrayList<>();  // [boneIndex, channelType]
        List<int[]> channelTimes = new ArrayList<>();
        List<double[]> channelValues = new ArrayList<>();

        JsonObject bonesObj = animObj.getAsJsonObject(bonesKey());

        for (var boneEntry: bonesObj.entrySet()) {
            // The index returned by the rig is what apply later multiplies by three to address
            // this bone's slots.
            int boneIndex = id.boneIndex(boneEntry.getKey());
            JsonObject bone = boneEntry.getValue().getAsJsonObject();

            for (var channelEntry: bone.entrySet()) {
                String channelKey = channelEntry.getKey();
                int channelType;
                // The type 0, 1 or 2 chosen here decides in apply which target array receives the
                // channel, and for type 2 that values count as offsets from 1.0.
                if (channelKey.equals(channelKey0())) {
                    channelType = 0;
                } else if (channelKey.equals(channelKey1())) {
                    channelType = 1;
                } else if (channelKey.equals(channelKey2())) {
                    channelType = 2;
                } else {
                    // Any other key aborts the whole load; the message joins the animation name,
                    // bone name and channel key with resolved text between them.
                    throw new IllegalArgumentException(sourcePath + errorPrefix() + boneEntry.getKey() + errorInfix() + channelEntry.getKey());
                }

                // Parse keyframes
                TreeMap<Integer, double[]> keyframes = new TreeMap<>();

                JsonElement channelEl = channelEntry.getValue();

                if (channelEl.isJsonObject()) {
                    // Timeline keyframes: { "0.0": [...], "0.04": [...], ... }
                    for (var kfEntry: channelEl.getAsJsonObject().entrySet()) {
                        // Keyframe keys are seconds as text and are rounded to ticks, so "0.04"
                        // gives 0.8, which rounds to 1. Keys that round to the same tick collide,
                        // and the later one replaces the earlier in the TreeMap. The TreeMap keeps
                        // times ascending and distinct, which apply's binary search relies on.
                        int tick = (int) Math.round(Double.parseDouble(kfEntry.getKey()) * 20.0);
                        double[] values = parseValues(kfEntry.getValue(), channelType);
                        keyframes.put(tick, values);
                    }
                } else {
                    // Constant value: [x, y, z] or a single number
                    double[] values = parseValues(channelEl, channelType);
                    // A constant becomes a single keyframe at tick 0, so apply takes its n == 1
                    // branch and uses this value at every tick.
                    keyframes.put(0, values);
                }

                // Flatten keyframes into arrays
                int[] tArr = new int[keyframes.size()];
                double[] vArr = new double[keyframes.size() * 3];
                int i = 0;
                for (var kf: keyframes.entrySet()) {
                    tArr[i] = kf.getKey();
                    // Copies exactly three values into slot i*3, matching the fixed three-element
                    // result of parseValues.
                    System.arraycopy(kf.getValue(), 0, vArr, i * 3, 3);

                    i++;
                }

                // Each channel adds one entry to all three lists at once, which keeps them
                // index-aligned.
                channelBoneChannel.add(new int[]{boneIndex, channelType});
                channelTimes.add(tArr);
                channelValues.add(vArr);
            }
        }

        // Unpacks the [bone, type] pairs into two primitive arrays indexed the same way as the
        // time and value arrays.
        int n = channelBoneChannel.size();
        int[] bones = new int[n];
        int[] channels = new int[n];
        for (int j = 0; j < n; j++) {
            bones[j] = channelBoneChannel.get(j)[0];
            channels[j] = channelBoneChannel.get(j)[1];
        }

        return new III1(
            sourcePath, length, looping, bones, channels,
            channelTimes.toArray(new int[0][]),
            channelValues.toArray(new double[0][])
        );
    }

    private static double[] parseValues(JsonElement el, int channelType) {
        if (el.isJsonArray()) {
            JsonArray arr = el.getAsJsonArray();

            // Only the first three array elements are read; extras are ignored, and a shorter
            // array fails inside JsonArray.get.
            return new double[]{ arr.get(0).getAsDouble(), arr.get(1).getAsDouble(), arr.get(2).getAsDouble() };
        } else if (el.isJsonPrimitive()) {
            double v = el.getAsDouble();

            // A single number is repeated for all three components, so 2.0 gives {2.0, 2.0, 2.0}.
            return new double[]{ v, v, v };
        }

        // JSON objects and nulls reach this line and fail with the element's JSON text appended to
        // a resolved prefix.
        throw new IllegalArgumentException(errorValuePrefix() + el);
    }

    /**
     * Adds to what target already holds instead of overwriting, with each sample scaled by weight.
     */
    public void apply(double tick, double weight, BonePose target) {
        double t = tick;

        // Looping wraps the tick into [0, length). Java's % keeps the sign of the dividend, so -5
        // with length 40 gives -5, and the correction makes it 35. Non-looping animations, or a
        // length of 0, leave t unchanged and rely on the clamping below.
        if (looping && length > 0) {
            t = t % length;
            if (t < 0) t += length;
        }

        for (int ch = 0; ch < bones.length; ch++) {
            int[] kfTimes = times[ch];
            double[] kfValues = values[ch];
            int n = kfTimes.length;

            int i0;
            double alpha = 0.0;

            // With one keyframe, or before the first one, the first value is held and alpha stays
            // 0.
            if (n == 1 || t <= kfTimes[0]) {
                i0 = 0;
            } else if (t >= kfTimes[n - 1]) {
                // Past the last keyframe the last value is held, and alpha 0 keeps the code below
                // from reading a keyframe after it.
                i0 = n - 1;
            } else {
                // Binary search for the interval
                int lo = 0, hi = n - 1;
                // The loop keeps kfTimes[lo] <= t < kfTimes[hi]. With times [0,10,20] and t 15,
                // mid 1 moves lo to 1, and the loop stops with lo 1 and hi 2.
                while (hi - lo > 1) {
                    int mid = (lo + hi) >>> 1;
                    if (kfTimes[mid] <= t) lo = mid;
                    else hi = mid;
                }
                i0 = lo;
                // Gives the fraction of the way through the interval, in [0,1); the example above
                // gives (15-10)/(20-10) = 0.5. Ticks are distinct TreeMap keys, so the divisor is
                // never zero.
                alpha = (t - kfTimes[lo]) / (kfTimes[hi] - kfTimes[lo]);
            }

            // Interpolated value from keyframes
            int boneBase = bones[ch] * 3;
            // Each bone owns three consecutive slots in the target arrays, starting at its index
            // times three.
            int targetChannel = channels[ch];

            for (int j = 0; j < 3; j++) {
                double sample = kfValues[i0 * 3 + j];
                // Skipping this at alpha 0 avoids reading index i0+1, which does not exist when i0
                // is the last keyframe.
                if (alpha > 0) {
                    // Linear interpolation: values 2 and 6 with alpha 0.5 give 2 + (6-2)*0.5 = 4.
                    sample += (kfValues[(i0 + 1) * 3 + j] - sample) * alpha;
                }

                switch (targetChannel) {
                    case 0 -> target.do_[boneBase + j] += sample * weight;
                    case 1 -> target.if_[boneBase + j] += sample * weight;
                    // Type 2 adds its difference from 1.0, so a sample of 1.0 leaves the slot
                    // unchanged, and 1.5 at weight 0.5 adds 0.25.
                    default -> target.for_[boneBase + j] += (sample - 1.0) * weight;
                }
            }
        }
    }

    // Decodes the constants below; resolved by name through findStatic in bootstrapHandle()
    private static Object eve(java.lang.invoke.MethodHandles.Lookup lookup, String name, Class type, String seed) {
        // The int key is seeded from the hash of the lookup class name and the requested name, so
        // the same seed text gives different output for different names or classes.
        int key = ((lookup.lookupClass().getName().hashCode() * 31 + name.hashCode()) ^ 0xe7b51d7b);
        char[] data = seed.toCharArray();
        for (int i = 0; i < data.length; i++) {
            // Each character is XORed with key >>> 16 after one linear-congruential step; the
            // compound assignment keeps the low 16 bits, and int overflow wraps silently.
            key = (key * 1103515245) + 12345;
            data[i] ^= (key >>> 16);
        }
        // A long packs the first four characters, 16 bits each, highest first; an int packs the
        // first two; any other type gets the whole text as an interned String. A shorter seed
        // throws ArrayIndexOutOfBoundsException.
        if (type == long.class) return ((long) data[0] << 48) | ((long) data[1] << 32) | ((long) data[2] << 16) | (long) data[3];
        if (type == int.class) return (data[0] << 16) | data[1];
        return new String(data).intern();
    }
    /**
     * Holds one resolved value or the LinkageError raised while resolving it, stored per slot in
     * cells so later calls reuse the same outcome.
     */
    private static final class Linkage {
        static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells =
                new java.util.concurrent.atomic.AtomicReferenceArray<>(15);
        final Object value;
        final LinkageError error;
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet only fills an empty slot, so when two threads race, the first stored
            // Linkage wins and both return it.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }
        Object get() {
            // A cached failure is rethrown on every access, the same error instance each time.
            if (error != null) throw error;
            return value;
        }
        /**
         * Requires the bootstrap result to be a CallSite whose target type equals args[2], and
         * wraps any non-Error failure in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite cs)) throw new ClassCastException();
                if (!cs.getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error err) { throw err; }
            catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Rejects a bootstrap handle that has fewer than two parameters or does not take a
                // Lookup first.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object raw = bootstrap.invokeWithArguments(args);
                // Passing the raw result through identity for the requested class converts it to
                // that type, for example by unboxing to int; a mismatch is wrapped in
                // BootstrapMethodError.
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(raw);
            } catch (Error err) { throw err; }
            catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        /**
         * Maps a reflective exception to a LinkageError, returning a LinkageError cause unchanged.
         * The later checks override the default, so NoSuchMethodException becomes
         * NoSuchMethodError.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError le) return le;
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) error = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException) error = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException) error = new NoSuchFieldError(cause.getMessage());
            // Attaches the underlying cause, or the exception itself when it has none.
            error.initCause(cause.getCause() != null ? cause.getCause() : cause);
            return error;
        }
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle shared by all the constant methods; once a result is stored, no
        // further findStatic lookup is made.
        Linkage cached = Linkage.cells.get(1);
        if (cached == null) {
            try {
                // Looks up a static method on this class with the type from bootstrapType;
                // reflective failures are turned into a cached LinkageError.
                cached = Linkage.keep(1, MethodHandles.lookup().findStatic(III1.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException err) {
                cached = Linkage.keep(1, null, Linkage.failure(err));
            } catch (LinkageError err) {
                cached = Linkage.keep(1, null, err);
            }
        }
        return (java.lang.invoke.MethodHandle) cached.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        // Builds the type (Lookup, String, Class, String) returning Object, the same parameter
        // order eve declares.
        Class<?>[] types = new Class<?>[]{java.lang.invoke.MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return java.lang.invoke.MethodType.methodType(Object.class, types);
    }

    private static int channelType() {
        Linkage cached = Linkage.cells.get(0);
        if (cached == null) {
            try {
                // Passes a lookup, a name, int.class and a seed to the shared handle; cell 0 then
                // holds the int or the error.
                cached = Linkage.keep(0, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError err) {
                cached = Linkage.keep(0, null, err);
            }
        }
        return (int) cached.get();
    }

    private static int channelConstant1() {
        Linkage cached = Linkage.cells.get(2);
        if (cached == null) {
            try {
                cached = Linkage.keep(2, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError err) {
                cached = Linkage.keep(2, null, err);
            }
        }
        return (int) cached.get();
    }

    private static int channelConstant2() {
        Linkage cached = Linkage.cells.get(3);
        if (cached == null) {
            try {
                cached = Linkage.keep(3, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError err) {
                cached = Linkage.keep(3, null, err);
            }
        }
        return (int) cached.get();
    }

    /**
     * Follows the same pattern with a String result in cell 4; loadAll uses it as the key of the
     * object that holds all animations.
     */
    private static String animationsKey() {
        Linkage cached = Linkage.cells.get(4);
        if (cached == null) {
            try {
                cached = Linkage.keep(4, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError err) {
                cached = Linkage.keep(4, null, err);
            }
        }
        return (String) cached.get();
    }

    /**
     * Cell 5 holds the key whose value parse reads as seconds.
     */
    private static String durationKey() {
        Linkage cached = Linkage.cells.get(5);
        if (cached == null) {
            try {
                cached = Linkage.keep(5, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError err) {
                cached = Linkage.keep(5, null, err);
            }
        }
        return (String) cached.get();
    }

    private static String hasLoopKey() {
        Linkage cached = Linkage.cells.get(6);
        if (cached == null) {
            try {
                cached = Linkage.keep(6, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError err) {
                cached = Linkage.keep(6, null, err);
            }
        }
        return (String) cached.get();
    }

    private static String loopKey() {
        Linkage cached = Linkage.cells.get(7);
        if (cached == null) {
            try {
                cached = Linkage.keep(7, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError err) {
                cached = Linkage.keep(7, null, err);
            }
        }
        return (String) cached.get();
    }

    /**
     * Cell 8 holds the key of the object that maps bone names to channels.
     */
    private static String bonesKey() {
        Linkage cached = Linkage.cells.get(8);
        if (cached == null) {
            try {
                cached = Linkage.keep(8, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError err) {
                cached = Linkage.keep(8, null, err);
            }
        }
        return (String) cached.get();
    }

    /**
     * Cells 9, 11 and 10 hold the channel names matched in parse for types 0, 1 and 2.
     */
    private static String channelKey0() {
        Linkage cached = Linkage.cells.get(9);
        if (cached == null) {
            try {
                cached = Linkage.keep(9, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError err) {
                cached = Linkage.keep(9, null, err);
            }
        }
        return (String) cached.get();
    }

    private static String channelKey2() {
        Linkage cached = Linkage.cells.get(10);
        if (cached == null) {
            try {
                cached = Linkage.keep(10, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError err) {
                cached = Linkage.keep(10, null, err);
            }
        }
        return (String) cached.get();
    }

    private static String channelKey1() {
        Linkage cached = Linkage.cells.get(11);
        if (cached == null) {
            try {
                cached = Linkage.keep(11, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError err) {
                cached = Linkage.keep(11, null, err);
            }
        }
        return (String) cached.get();
    }

    /**
     * Cells 12 and 13 hold the texts placed around the bone name in parse's unknown-channel
     * message.
     */
    private static String errorInfix() {
        Linkage cached = Linkage.cells.get(12);
        if (cached == null) {
            try {
                cached = Linkage.keep(12, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError err) {
                cached = Linkage.keep(12, null, err);
            }
        }
        return (String) cached.get();
    }

    private static String errorPrefix() {
        Linkage cached = Linkage.cells.get(13);
        if (cached == null) {
            try {
                cached = Linkage.keep(13, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError err) {
                cached = Linkage.keep(13, null, err);
            }
        }
        return (String) cached.get();
    }

    /**
     * Cell 14 holds the prefix for the parseValues error, the last of the 15 slots in cells.
     */
    private static String errorValuePrefix() {
        Linkage cached = Linkage.cells.get(14);
        if (cached == null) {
            try {
                cached = Linkage.keep(14, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError err) {
                cached = Linkage.keep(14, null, err);
            }
        }
        return (String) cached.get();
    }
}
