/*
 * Parses keyframed animation clips from a JSON object into per-track parallel arrays, converting
 * seconds to ticks at 20 per second, and `apply` samples every track at a time with binary search
 * and linear interpolation, adding weighted deltas into the three arrays of an `IIlI` pose. The
 * JSON keys and the three public int constants are fetched lazily through `Linkage` cells, a
 * shared static array of 15 slots. Each slot keeps the first outcome for its index, either a value
 * or a `LinkageError`. Each value is produced by invoking a bootstrap handle that is itself cached
 * in cell 1.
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
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * A keyframed skeletal animation targeting the {@link IIIl} bones by model id.
 *
 * <p>Loaded once from JSON (seconds) and resampled to ticks. Values are the delta applied
 * on top of the bind pose, with scale applied as a (value - 1) offset, matching the
 * delta layout of {@link IIlI}.
 */
public final class Animation {

    /**
     * These run during class initialisation, so a bootstrap failure here surfaces as the thrown
     * `LinkageError` while `Animation` is being loaded.
     */
    public static final int CONSTANT_0 = constantInt0();
    public static final int CONSTANT_1 = constantInt1();
    public static final int CONSTANT_2 = constantInt2();

    public final String name;
    public final int lengthTicks;
    public final boolean loop;

    // One channel track per (bone, channel) pair, parallel arrays.
    private final int[] boneIds;
    /**
     * Channel code per track, 0, 1 or 2; `apply` uses it to choose `pose.do_`, `pose.if_` or
     * `pose.for_`.
     */
    private final int[] channels;
    /**
     * Ticks within each track are strictly ascending because they come out of a `TreeMap`, which
     * the binary search in `apply` relies on.
     */
    private final int[][] keyTimes;     // ticks
    private final double[][] keyValues; // flattened xyz triplets

    private final int[] uniqueBoneIds;

    private Animation(String name, int lengthTicks, boolean loop, int[] boneIds,
                      int[] channels, int[][] keyTimes, double[][] keyValues) {
        this.name = name;
        this.lengthTicks = lengthTicks;
        this.loop = loop;
        this.boneIds = boneIds;
        this.channels = channels;
        this.keyTimes = keyTimes;
        this.keyValues = keyValues;
        // `distinct` keeps first occurrences, so bones {4, 7, 4} give {4, 7}.
        this.uniqueBoneIds = Arrays.stream(boneIds).distinct().toArray();
    }

    /**
     * Every distinct model id this clip writes, in encounter order.
     *
     * <p>Computed once at load.
     */
    public int[] getUniqueBoneIds() {
        // The internal array itself is returned, so a caller writing into it changes what later
        // callers see.
        return uniqueBoneIds;
    }

    /** Parse every clip in an animation file, keyed by short (namespace-stripped) name. */
    public static Map<String, Animation> load(IIIl model, InputStream stream) throws IOException {
        try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            return fromJsonObject(model,
                    JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    /** Parse every clip from an already-parsed root JSON object. */
    public static Map<String, Animation> fromJsonObject(IIIl model, JsonObject root) {
        Map<String, Animation> out = new LinkedHashMap<>();
        // A missing clips object makes `getAsJsonObject` return null, and the loop then fails with
        // a `NullPointerException`.
        JsonObject clips = root.getAsJsonObject(constantString3());
        for (Map.Entry<String, JsonElement> entry : clips.entrySet()) {
            String full = entry.getKey();
            // Keeps the text after the last dot, so "a.b.walk" becomes "walk". A name without a
            // dot gives -1 + 1 = 0 and stays whole.
            String shortName = full.substring(full.lastIndexOf('.') + 1);
            // Two clips sharing a short name overwrite each other; the later clip wins but keeps
            // the map position of the first.
            out.put(shortName, parseAnimation(model, shortName, entry.getValue().getAsJsonObject()));
        }
        return out;
    }

    private static Animation parseAnimation(IIIl model, String shortName, JsonObject clip) {
        // Length in seconds times 20, rounded: 1.26 s gives 25.2, which becomes 25 ticks.
        int lengthTicks = (int) Math.round(clip.get(constantString4()).getAsDouble() * 20.0);
        boolean loop = clip.has(constantString5()) && clip.get(constantString6()).getAsBoolean();

        List<int[]> boneChannels = new ArrayList<>();
        List<int[]> times = new ArrayList<>();
        List<double[]> values = new ArrayList<>();

        JsonObject animators = clip.getAsJsonObject(constantString7());
        for (Map.Entry<String, JsonElement> animator : animators.entrySet()) {
            // `boneId` is whatever `model.do__2` returns for the animator key; `apply` multiplies
            // it by 3 to index the pose arrays.
            int boneId = model.do__2(animator.getKey());
            JsonObject channelObj = animator.getValue().getAsJsonObject();
            for (Map.Entry<String, JsonElement> channelEntry : channelObj.entrySet()) {
                String key = channelEntry.getKey();
                // Channel names are matched by hash first, then by equality.
                int index = -1;
                // A key whose hash matches no case, or whose text differs despite a matching hash,
                // leaves `index` at -1 and is rejected below.
                switch (key.hashCode()) {
                    case -40300674:
                        if (key.equals(constantString8())) {
                            index = 0;
                        }
                        break;
                    case 109250890:
                        if (key.equals(constantString9())) {
                            index = 2;
                        }
                        break;
                    case 747804969:
                        if (key.equals(constantString10())) {
                            index = 1;
                        }
                        break;
                    default:
                        break;
                }
                int channel = switch (index) {
                    case 0 -> 0;
                    case 1 -> 1;
                    case 2 -> 2;
                    // An unrecognised channel aborts the whole load with the clip, animator and
                    // channel names in the message.
                    default -> throw new IllegalArgumentException(
                            shortName + constantString12() + animator.getKey()
                                    + constantString11() + channelEntry.getKey());
                };

                // The `TreeMap` sorts keyframes by tick. Times that round to the same tick
                // collapse: 0.01 s and 0.02 s both give tick 0, and the later entry replaces the
                // earlier.
                TreeMap<Integer, double[]> keyframes = new TreeMap<>();
                JsonElement data = channelEntry.getValue();
                if (data.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> kf : data.getAsJsonObject().entrySet()) {
                        // A key that is not a decimal number throws `NumberFormatException` from
                        // `parseDouble`.
                        keyframes.put((int) Math.round(Double.parseDouble(kf.getKey()) * 20.0),
                                parseValue(kf.getValue(), channel));
                    }
                } else {
                    // A bare value rather than a keyframe object becomes a single keyframe at tick
                    // 0, so the track is constant.
                    keyframes.put(0, parseValue(data, channel));
                }

                int[] ticks = new int[keyframes.size()];
                // Keyframe i occupies slots 3i, 3i+1 and 3i+2, which is the indexing `apply` uses.
                double[] vals = new double[keyframes.size() * 3];
                int i = 0;
                for (Map.Entry<Integer, double[]> kf : keyframes.entrySet()) {
                    ticks[i] = kf.getKey();
                    // arraycopy blits the triplet into the flat layout
                    System.arraycopy(kf.getValue(), 0, vals, i * 3, 3);
                    i++;
                }
                boneChannels.add(new int[]{boneId, channel});
                times.add(ticks);
                values.add(vals);
            }
        }

        // Splits the collected pairs so that index t refers to the same track in `bones`, `chans`,
        // `times` and `values`.
        int n = boneChannels.size();
        int[] bones = new int[n];
        int[] chans = new int[n];
        for (int i = 0; i < n; i++) {
            bones[i] = boneChannels.get(i)[0];
            chans[i] = boneChannels.get(i)[1];
        }
        return new Animation(shortName, lengthTicks, loop, bones, chans,
                times.toArray(new int[0][]), values.toArray(new double[0][]));
    }

    private static double[] parseValue(JsonElement data, int channel) {
        if (data.isJsonArray()) {
            JsonArray arr = data.getAsJsonArray();
            // Only the first three elements are read; extra elements are ignored, and fewer than
            // three throw from `JsonArray.get`.
            return new double[]{arr.get(0).getAsDouble(), arr.get(1).getAsDouble(), arr.get(2).getAsDouble()};
        }
        if (data.isJsonPrimitive()) {
            double v = data.getAsDouble();
            // A scalar is copied to all three axes, so 2 becomes {2, 2, 2}.
            return new double[]{v, v, v};
        }
        // Anything else, including JSON null or an object, is rejected with the element in the
        // message.
        throw new IllegalArgumentException(constantString13() + data);
    }

    /**
     * Add this clip into {@code pose} at the given time.
     *
     * @param timeOrWeight time in ticks
     * @param weight       blend weight
     */
    public void apply(double timeOrWeight, double weight, IIlI pose) {
        double time = timeOrWeight;
        // Looping wraps time into [0, lengthTicks): with a length of 40, 95 becomes 15 and -5
        // becomes 35. Non-looping clips keep the raw time and clamp at the ends below.
        if (loop && lengthTicks > 0) {
            time = time % lengthTicks;
            if (time < 0) time += lengthTicks;
        }

        for (int t = 0; t < boneIds.length; t++) {
            int[] times = keyTimes[t];
            double[] vals = keyValues[t];
            int k;
            double alpha;
            // Before the first key, or with a single key, the first value is held. After the last
            // key, the last value is held. Setting `alpha` to 0 means the next key is never read.
            if (times.length == 1 || time <= times[0]) {
                k = 0;
                alpha = 0;
            } else if (time >= times[times.length - 1]) {
                k = times.length - 1;
                alpha = 0;
            } else {
                // Invariant: `times[lo] <= time < times[hi]`. With times {0, 10, 20} and time 14,
                // mid = 1 moves `lo` to 1 and the loop stops with `hi` at 2.
                int lo = 0, hi = times.length - 1;
                while (hi - lo > 1) {
                    int mid = (lo + hi) >>> 1;
                    if (times[mid] <= time) lo = mid; else hi = mid;
                }
                k = lo;
                // Continuing that example, alpha = (14 - 10) / (20 - 10) = 0.4, so the sample is
                // v1 + (v2 - v1) * 0.4.
                alpha = (time - times[lo]) / (double) (times[hi] - times[lo]);
            }

            // Each bone owns three consecutive slots in every pose array, one per axis.
            int boneBase = boneIds[t] * 3;
            for (int axis = 0; axis < 3; axis++) {
                double sampled = vals[k * 3 + axis];
                // `alpha` is positive only in the interpolating branch, where `k + 1` is always a
                // valid key.
                if (alpha > 0) {
                    sampled += (vals[(k + 1) * 3 + axis] - sampled) * alpha;
                }
                switch (channels[t]) {
                    case 0 -> pose.do_[boneBase + axis] += sampled * weight;
                    case 1 -> pose.if_[boneBase + axis] += sampled * weight;
                    // Example: a scale of 1.5 at weight 0.5 adds 0.25, and a scale of 1 adds
                    // nothing at any weight.
                    default -> pose.for_[boneBase + axis] += (sampled - 1) * weight;
                }
            }
        }
    }

    private static Object decode(MethodHandles.Lookup lookup, String seed, Class type, String coded) {
        // `+` binds tighter than `^`, so the seed hash is added before the XOR with the constant.
        int key = lookup.lookupClass().getName().hashCode() * 31 + seed.hashCode() ^ 0xeda9d36;
        char[] chars = coded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Each character is XORed with bits 16 to 31 of a linear congruential sequence, so the
            // same lookup class and seed always produce the same output.
            key = key * 1103515245 + 12345;
            chars[i] ^= key >>> 16;
        }
        if (type == Long.TYPE) {
            // A long is packed big-endian from the first four characters, and an int from the
            // first two.
            return ((long) chars[0]) << 48 | ((long) chars[1]) << 32 | ((long) chars[2]) << 16 | chars[3];
        }
        if (type == Integer.TYPE) {
            return chars[0] << 16 | chars[1];
        }
        return new String(chars).intern();
    }

    /**
     * Cell 0 holds this constant. Cells 2 and 3 hold the other two ints, cell 1 the bootstrap
     * handle, and cells 4 to 14 the strings.
     */
    private static int constantInt0() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError ex) {
                // The failure is cached too, so every later call rethrows the same error through
                // `get()` instead of bootstrapping again.
                linked = Linkage.keep(0, null, ex);
            }
        }
        return (int) linked.get();
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // Looks up a static method on `Animation` with the four-parameter type from
                // `bootstrapType`. Reflective failures are converted to `LinkageError` so that the
                // cell can store them.
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Animation.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                linked = Linkage.keep(1, null, Linkage.failure(ex));
            } catch (LinkageError ex) {
                linked = Linkage.keep(1, null, ex);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static int constantInt1() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError ex) {
                linked = Linkage.keep(2, null, ex);
            }
        }
        return (int) linked.get();
    }

    private static int constantInt2() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError ex) {
                linked = Linkage.keep(3, null, ex);
            }
        }
        return (int) linked.get();
    }

    /**
     * Shared path for the string cells 4 to 14; the `constantStringN` helpers only fix the cell
     * index.
     */
    private static String constantString(int cell) {
        Linkage linked = Linkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = Linkage.keep(cell,
                        Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError ex) {
                linked = Linkage.keep(cell, null, ex);
            }
        }
        return (String) linked.get();
    }

    private static String constantString3() {
        return constantString(4);
    }

    private static String constantString4() {
        return constantString(5);
    }

    private static String constantString5() {
        return constantString(6);
    }

    private static String constantString6() {
        return constantString(7);
    }

    private static String constantString7() {
        return constantString(8);
    }

    private static String constantString8() {
        return constantString(9);
    }

    private static String constantString9() {
        return constantString(10);
    }

    private static String constantString10() {
        return constantString(11);
    }

    private static String constantString11() {
        return constantString(12);
    }

    private static String constantString12() {
        return constantString(13);
    }

    private static String constantString13() {
        return constantString(14);
    }

    /**
     * Holds either a value or an error for one cell. The static `cells` array is the only mutable
     * state and is written once per slot.
     */
    private static final class Linkage {

        // Each cell caches the decoded value or the bootstrap's failure.
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(15);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        // First bootstrap attempt wins; later callers get the retained outcome.
        static Linkage keep(int cell, Object value, LinkageError error) {
            // If two threads race, only the first `Linkage` is stored. The loser discards its own
            // result and returns the winner, so every caller sees one outcome per cell.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error is rethrown as the same instance on every call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Requires the bootstrap to return a `CallSite` whose target type equals `operands[2]`.
         * Errors pass through unchanged and other throwables are wrapped in
         * `BootstrapMethodError`.
         */
        static Object site(MethodHandle bootstrap, Object... operands) {
            try {
                Object site = bootstrap.invokeWithArguments(operands);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(operands[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... operands) {
            try {
                // Rejects a handle that cannot take a `Lookup` first, before invoking anything.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Running the result through an identity handle of the requested type converts it
                // to that type; a result that does not convert, such as null for `int`, fails and
                // surfaces as `BootstrapMethodError`.
                return MethodHandles.identity((Class<?>) operands[2]).invoke(bootstrap.invokeWithArguments(operands));
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            // Walk a wrapped error back to its own type.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            // Maps each reflective exception to the matching error type, with
            // `IncompatibleClassChangeError` as the fallback. A cause that is already a
            // `LinkageError` is returned as is.
            LinkageError rebuilt = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                rebuilt = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                rebuilt = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                rebuilt = new NoSuchFieldError(ex.getMessage());
            }
            // The original cause is kept, or the exception itself when it has none.
            rebuilt.initCause(ex.getCause() == null ? ex : ex.getCause());
            return rebuilt;
        }

        /**
         * Rethrows any throwable, checked ones included, without declaring it. The
         * `RuntimeException` return type lets a caller write `throw pass(ex)`.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
            throw (T) ex;
        }
    }
}
