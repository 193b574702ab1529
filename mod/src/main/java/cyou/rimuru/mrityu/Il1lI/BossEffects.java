/*
 * Drives the client-side presentation of a boss fight from the fight state: timers and a packed
 * integer array of eight slot entries and two pair entries. When do__9 gets a frame context, it
 * packs that array into camera-relative vec4 arrays with readSlots, derives fades and ramps into
 * vecA to vecD, then runs emitSounds, which reads those same arrays, so readSlots must come first.
 * It then registers one or two post passes whose uniforms are filled by applyUniforms. onSpawn,
 * onEffect and onFrame map event ids and per-tick state to sounds, and lastEventIds and pendingIds
 * make each cue play once per end tick. Constant strings are resolved lazily into the cells of
 * Linkage, and sound events are shared through a static cache keyed by path and range.
 */
package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.client.api.SoundApi;
import cyou.rimuru.rimulib.client.render.PostPass;
import cyou.rimuru.rimulib.client.render.Uniforms;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.world.phys.Vec3;
import net.minecraft.resources.Identifier;
import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;

import org.joml.Vector3fc;

/** Client-side shader uniforms and sounds for the boss arena. */
public final class BossEffects extends BossEffect {
    /**
     * Key passed to every PassFrameState call in this class, so the intensity, the pulse and the
     * sound positions all go to the same effect entry.
     */
    private static final cyou.rimuru.mrityu.boss.attack.AttackVisualTiming.III1_2 EFFECT_TYPE = cyou.rimuru.mrityu.boss.attack.AttackVisualTiming.III1_2.for_;

    /** Size of one zone cell in blocks. */
    static final int BLOCK_SIZE = 16;
    static final int SAMPLE_COUNT = 5;

    /**
     * Height sent to the shader when no attack timer runs; toHeight returns it for NaN or negative
     * input. Any negative height also makes do__9 register the extra pass and makes emitSounds
     * skip the windup cue.
     */
    private static final float INVALID_VALUE = -100F;
    /**
     * Entry 2 of the timing table divided by 20, the tick-to-second scale used throughout this
     * class; with WINDUP_RANGE_FOR it bounds the height window in which intensity fades out and
     * the windup cue plays.
     */
    private static final float WINDUP_START = cyou.rimuru.mrityu.boss.attack.AttackVisualTiming.int_[2] / 20F;
    private static final float WINDUP_RANGE_FOR = cyou.rimuru.mrityu.boss.attack.AttackVisualTiming.new_[2] / 20F;
    private static final double HOVER_HEIGHT = 1.5;

    /**
     * Each slot entry takes four ints of the raw state array, so the eight slots fill indices 0 to
     * 31 and the two pair entries follow at 32 to 39. That is why onFrame requires at least 40
     * ints.
     */
    static final int ENTRY_COUNT = 8;

    /** Sound events already created, keyed by path and range. */
    private static final Map<String, SoundEvent> SOUND_CACHE = new HashMap<>();

    /**
     * Holds per cell either a resolved value or the LinkageError that resolving it raised. The
     * first result stored in a cell wins, and later reads rethrow a stored error instead of trying
     * again.
     */
    private static final class Linkage
    {
        /**
         * 31 cells: cell 1 holds the bootstrap handle, and cells 0 and 2 to 30 hold the thirty
         * string constants.
         */
        private static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(31);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error)
        {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only into an empty cell, so when two threads race, both return
         * whichever Linkage landed first rather than necessarily their own.
         */
        static Linkage keep(int cell, Object value, LinkageError error)
        {
            Linkage made = new Linkage(value, error);
            cells.compareAndSet(cell, null, made);
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error unchecked through fatal, so a failed resolution fails the same
         * way on every later call.
         */
        Object get()
        {
            if (error == null)
            {
                return value;
            }
            throw fatal(error);
        }

        /**
         * Runs a bootstrap method and accepts the result only as a CallSite whose target type
         * equals bootstrapArgs[2], the expected MethodType. Errors pass through unchanged, and any
         * other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrapMethod, Object... bootstrapArgs)
        {
            try
            {
                Object made = bootstrapMethod.invokeWithArguments(bootstrapArgs);
                if (made instanceof CallSite site)
                {
                    if (!site.getTarget().type().equals(bootstrapArgs[2]))
                    {
                        throw fatal(new WrongMethodTypeException());
                    }
                    return site;
                }
                throw fatal(new ClassCastException());
            } catch (Error error)
            {
                throw error;
            } catch (Throwable thrown)
            {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Accepts only bootstrap methods whose first of at least two parameters is a Lookup. The
         * identity handle of the class in bootstrapArgs[2] casts the result to that class, and a
         * mismatch surfaces as BootstrapMethodError through the catch below.
         */
        static Object constant(MethodHandle bootstrapMethod, Object... bootstrapArgs)
        {
            try
            {
                if (bootstrapMethod.type().parameterCount() >= 2
                        && bootstrapMethod.type().parameterType(0) == MethodHandles.Lookup.class)
                {
                    Object site = bootstrapMethod.invokeWithArguments(bootstrapArgs);
                    return MethodHandles.identity((Class<?>) bootstrapArgs[2]).invoke(site);
                }
                throw fatal(new BootstrapMethodError());
            } catch (Error error)
            {
                throw error;
            } catch (Throwable thrown)
            {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Turns a reflective failure into a LinkageError. A LinkageError cause is returned as is;
         * otherwise the exception type picks IllegalAccessError, NoSuchMethodError or
         * NoSuchFieldError, with IncompatibleClassChangeError for any other type.
         */
        static LinkageError failure(ReflectiveOperationException thrown)
        {
            if (thrown.getCause() instanceof LinkageError cause)
            {
                return cause;
            }
            LinkageError made = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException)
            {
                made = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException)
            {
                made = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException)
            {
                made = new NoSuchFieldError(thrown.getMessage());
            }
            // The new error's cause is the underlying cause when there is one, otherwise the
            // reflective exception itself.
            made.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return made;
        }

        /**
         * The generic cast lets any throwable, checked or not, be thrown without a throws clause.
         * The declared RuntimeException return is never reached; it only lets callers write throw
         * fatal(...).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException fatal(Throwable thrown) throws T
        {
            throw (T) thrown;
        }
    }

    /**
     * Has the same shape as bootstrapType. It seeds a linear congruential sequence from the caller
     * class name and the requested name, then XORs each char with the upper 16 bits of the next
     * state.
     */
    private static Object Vi(MethodHandles.Lookup caller, String name, Class<?> type, String encoded)
    {
        String owner = caller.lookupClass().getName();
        // Addition binds tighter than XOR, so the constant is XORed into the whole sum.
        int seed = owner.hashCode() * 31 + name.hashCode() ^ 0xD2F3E4FD;
        char[] data = encoded.toCharArray();
        for (int i = 0; i < data.length; i++)
        {
            seed = seed * 1103515245 + 12345;
            data[i] ^= seed >>> 16;
        }
        // A long needs at least four chars, combined big-endian; an int needs at least two.
        // Shorter input throws ArrayIndexOutOfBoundsException.
        if (type == long.class)
        {
            return (long) data[0] << 48 | (long) data[1] << 32 | (long) data[2] << 16 | data[3];
        }
        if (type == int.class)
        {
            return data[0] << 16 | data[1];
        }
        return new String(data).intern();
    }

    /**
     * Looks up the static bootstrap method of type bootstrapType once and caches it in cell 1. A
     * lookup failure is cached as a LinkageError and rethrown on every later call.
     */
    private static MethodHandle bootstrapHandle()
    {
        Linkage cell = Linkage.cells.get(1);
        if (cell == null)
        {
            try
            {
                cell = Linkage.keep(1, MethodHandles.lookup().findStatic(BossEffects.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException thrown)
            {
                cell = Linkage.keep(1, null, Linkage.failure(thrown));
            } catch (LinkageError thrown)
            {
                cell = Linkage.keep(1, null, thrown);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * (Lookup, String, Class, String) returning Object, the shape Linkage.constant checks for by
     * its first parameter.
     */
    private static MethodType bootstrapType()
    {
        Class<?>[] parameterTypes = new Class<?>[4];
        parameterTypes[0] = MethodHandles.Lookup.class;
        parameterTypes[1] = String.class;
        parameterTypes[2] = Class.class;
        parameterTypes[3] = String.class;
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * Every stringConstN follows this pattern. On first use it runs the bootstrap through
     * Linkage.constant with String as the expected type and stores the result or the LinkageError
     * in its own cell. stringConst0 uses cell 0, and stringConstN uses cell N+1, skipping the
     * handle in cell 1.
     */
    private static String stringConst0()
    {
        Linkage cell = Linkage.cells.get(0);
        if (cell == null)
        {
            try
            {
                // Only LinkageError is caught. constant already wraps other failures in
                // BootstrapMethodError, which is a LinkageError, so those failures are cached as
                // well.
                cell = Linkage.keep(0, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown)
            {
                cell = Linkage.keep(0, null, thrown);
            }
        }
        return (String) cell.get();
    }

    private static String stringConst1()
    {
        Linkage cell = Linkage.cells.get(2);
        if (cell == null)
        {
            try
            {
                cell = Linkage.keep(2, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown)
            {
                cell = Linkage.keep(2, null, thrown);
            }
        }
        return (String) cell.get();
    }

    private static String stringConst2()
    {
        Linkage cell = Linkage.cells.get(3);
        if (cell == null)
        {
            try
            {
                cell = Linkage.keep(3, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown)
            {
                cell = Linkage.keep(3, null, thrown);
            }
        }
        return (String) cell.get();
    }

    private static String stringConst3()
    {
        Linkage cell = Linkage.cells.get(4);
        if (cell == null)
        {
            try
            {
                cell = Linkage.keep(4, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown)
            {
                cell = Linkage.keep(4, null, thrown);
            }
        }
        return (String) cell.get();
    }

    private static String stringConst4()
    {
        Linkage cell = Linkage.cells.get(5);
        if (cell == null)
        {
            try
            {
                cell = Linkage.keep(5, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown)
            {
                cell = Linkage.keep(5, null, thrown);
            }
        }
        return (String) cell.get();
    }

    private static String stringConst5()
    {
        Linkage cell = Linkage.cells.get(6);
        if (cell == null)
        {
            try
            {
                cell = Linkage.keep(6, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown)
            {
                cell = Linkage.keep(6, null, thrown);
            }
        }
        return (String) cell.get();
    }

    private static String stringConst6()
    {
        Linkage cell = Linkage.cells.get(7);
        if (cell == null)
        {
            try
            {
                cell = Linkage.keep(7, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown)
            {
                cell = Linkage.keep(7, null, thrown);
            }
        }
        return (String) cell.get();
    }

    private static String stringConst7()
    {
        Linkage cell = Linkage.cells.get(8);
        if (cell == null)
        {
            try
            {
                cell = Linkage.keep(8, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown)
            {
                cell = Linkage.keep(8, null, thrown);
            }
        }
        return (String) cell.get();
    }

    private static String stringConst8()
    {
        Linkage cell = Linkage.cells.get(9);
        if (cell == null)
        {
            try
            {
                cell = Linkage.keep(9, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown)
            {
                cell = Linkage.keep(9, null, thrown);
            }
        }
        return (String) cell.get();
    }

    private static String stringConst9()
    {
        Linkage cell = Linkage.cells.get(10);
        if (cell == null)
        {
            try
            {
                cell = Linkage.keep(10, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown)
            {
                cell = Linkage.keep(10, null, thrown);
            }
        }
        return (String) cell.get();
    }

    private static String stringConst10()
    {
        Linkage cell = Linkage.cells.get(11);
        if (cell == null)
        {
            try
            {
                cell = Linkage.keep(11, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown)
            {
                cell = Linkage.keep(11, null, thrown);
            }
        }
        return (String) cell.get();
    }

    private static String stringConst11()
    {
        Linkage cell = Linkage.cells.get(12);
        if (cell == null)
        {
            try
            {
                cell = Linkage.keep(12, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown)
            {
                cell = Linkage.keep(12, null, thrown);
            }
        }
        return (String) cell.get();
    }

    private static String stringConst12()
    {
        Linkage cell = Linkage.cells.get(13);
        if (cell == null)
        {
            try
            {
                cell = Linkage.keep(13, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown)
            {
                cell = Linkage.keep(13, null, thrown);
            }
        }
        return (String) cell.get();
    }

    private static String stringConst13()
    {
        Linkage cell = Linkage.cells.get(14);
        if (cell == null)
        {
            try
            {
                cell = Linkage.keep(14, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown)
            {
                cell = Linkage.keep(14, null, thrown);
            }
        }
        return (String) cell.get();
    }

    private static String stringConst14()
    {
        Linkage cell = Linkage.cells.get(15);
        if (cell == null)
        {
            try
            {
                cell = Linkage.keep(15, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown)
            {
                cell = Linkage.keep(15, null, thrown);
            }
        }
        return (String) cell.get();
    }

    private static String stringConst15()
    {
        Linkage cell = Linkage.cells.get(16);
        if (cell == null)
        {
            try
            {
                cell = Linkage.keep(16, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown)
            {
                cell = Linkage.keep(16, null, thrown);
            }
        }
        return (String) cell.get();
    }

    private static String stringConst16()
    {
        Linkage cell = Linkage.cells.get(17);
        if (cell == null)
        {
            try
            {
                cell = Linkage.keep(17, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown)
            {
                cell = Linkage.keep(17, null, thrown);
            }
        }
        return (String) cell.get();
    }

    private static String stringConst17()
    {
        Linkage cell = Linkage.cells.get(18);
        if (cell == null)
        {
            try
            {
                cell = Linkage.keep(18, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown)
            {
                cell = Linkage.keep(18, null, thrown);
            }
        }
        return (String) cell.get();
    }

    private static String stringConst18()
    {
        Linkage cell = Linkage.cells.get(19);
        if (cell == null)
        {
            try
            {
                cell = Linkage.keep(19, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown)
            {
                cell = Linkage.keep(19, null, thrown);
            }
        }
        return (String) cell.get();
    }

    private static String stringConst19()
    {
        Linkage cell = Linkage.cells.get(20);
        if (cell == null)
        {
            try
            {
                cell = Linkage.keep(20, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown)
            {
                cell = Linkage.keep(20, null, thrown);
            }
        }
        return (String) cell.get();
    }

    private static String stringConst20()
    {
        Linkage cell = Linkage.cells.get(21);
        if (cell == null)
        {
            try
            {
                cell = Linkage.keep(21, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown)
            {
                cell = Linkage.keep(21, null, thrown);
            }
        }
        return (String) cell.get();
    }

    private static String stringConst21()
    {
        Linkage cell = Linkage.cells.get(22);
        if (cell == null)
        {
            try
            {
                cell = Linkage.keep(22, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown)
            {
                cell = Linkage.keep(22, null, thrown);
            }
        }
        return (String) cell.get();
    }

    private static String stringConst22()
    {
        Linkage cell = Linkage.cells.get(23);
        if (cell == null)
        {
            try
            {
                cell = Linkage.keep(23, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown)
            {
                cell = Linkage.keep(23, null, thrown);
            }
        }
        return (String) cell.get();
    }

    private static String stringConst23()
    {
        Linkage cell = Linkage.cells.get(24);
        if (cell == null)
        {
            try
            {
                cell = Linkage.keep(24, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown)
            {
                cell = Linkage.keep(24, null, thrown);
            }
        }
        return (String) cell.get();
    }

    private static String stringConst24()
    {
        Linkage cell = Linkage.cells.get(25);
        if (cell == null)
        {
            try
            {
                cell = Linkage.keep(25, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown)
            {
                cell = Linkage.keep(25, null, thrown);
            }
        }
        return (String) cell.get();
    }

    private static String stringConst25()
    {
        Linkage cell = Linkage.cells.get(26);
        if (cell == null)
        {
            try
            {
                cell = Linkage.keep(26, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown)
            {
                cell = Linkage.keep(26, null, thrown);
            }
        }
        return (String) cell.get();
    }

    private static String stringConst26()
    {
        Linkage cell = Linkage.cells.get(27);
        if (cell == null)
        {
            try
            {
                cell = Linkage.keep(27, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown)
            {
                cell = Linkage.keep(27, null, thrown);
            }
        }
        return (String) cell.get();
    }

    private static String stringConst27()
    {
        Linkage cell = Linkage.cells.get(28);
        if (cell == null)
        {
            try
            {
                cell = Linkage.keep(28, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown)
            {
                cell = Linkage.keep(28, null, thrown);
            }
        }
        return (String) cell.get();
    }

    private static String stringConst28()
    {
        Linkage cell = Linkage.cells.get(29);
        if (cell == null)
        {
            try
            {
                cell = Linkage.keep(29, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown)
            {
                cell = Linkage.keep(29, null, thrown);
            }
        }
        return (String) cell.get();
    }

    private static String stringConst29()
    {
        Linkage cell = Linkage.cells.get(30);
        if (cell == null)
        {
            try
            {
                cell = Linkage.keep(30, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown)
            {
                cell = Linkage.keep(30, null, thrown);
            }
        }
        return (String) cell.get();
    }

    /**
     * Arena origin, read from the parameters.
     */
    private final int originX;
    private final int originZ;
    /**
     * Arena base height, read from the parameters in eighths of a block.
     */
    private final double baseY;
    /**
     * Template seed fed to cellHash for the ambient regions, and sent to the shader as vecA's
     * second component.
     */
    private final int seed;

    /**
     * Per slot: -1 means nothing seen yet, endTick means its cue played, and -2 - endTick means
     * its impact played too. Because endTick is never negative there, -2 - endTick is at most -2
     * and never collides with -1 or a real end tick.
     */
    private final int[] lastEventIds = new int[ENTRY_COUNT];
    /**
     * Same encoding as lastEventIds, for the two pair entries: endTick after the cue, -2 - endTick
     * after the release.
     */
    private final int[] pendingIds = new int[]{-1, -1};
    /**
     * One looping ambient sound per region index 0 to 3, created by spawnIdleSounds and stopped in
     * do__8.
     */
    private final TickingSound[] idleSounds = new TickingSound[4];

    // Per-frame values passed to the shader uniforms.
    private final float[] slotData = new float[ENTRY_COUNT * 4];
    /**
     * Two vec4s of axis, camera-relative line coordinate, seconds since end tick or -1, and
     * camera-relative perpendicular coordinate.
     */
    private final float[] pairData = new float[2 * 4];
    /**
     * vecA to vecD are rewritten in do__9. The lambdas registered there read these fields rather
     * than copies, so they see whatever the arrays hold when the pass applies its uniforms.
     */
    private final float[] vecA = new float[4];
    private final float[] vecB = new float[4];
    private final float[] vecC = new float[4];
    private final float[] vecD = new float[4];
    private float intensity;
    /**
     * Result of PassFrameState.do__3 for the current frame, sent as the single float uniform of
     * both passes.
     */
    private float pulse;

    /**
     * Parameters from index 2 on are originX, originZ, base height in eighths of a block, and
     * seed. For example, a value of 80 at index 4 gives baseY 10.0. lastEventIds starts at -1, so
     * the first end tick seen in each slot counts as new.
     */
    BossEffects(BossActionPacket host) {
        super(host);
        int i = 2;
        this.originX = paramAt(i++);
        this.originZ = paramAt(i++);
        this.baseY = paramAt(i++) / 8.0;
        this.seed = paramAt(i);
        Arrays.fill(this.lastEventIds, -1);
    }

    /**
     * An index past the end yields 0 instead of throwing, so a short parameter array gives a zero
     * origin, height or seed.
     */
    private int paramAt(int index) {
        return index < params.length ? params[index] : 0;
    }

    /**
     * Center of the arena at base height.
     */
    Vec3 center() {
        // Offset 40 blocks from the origin on X and Z; emitSounds places the windup cue here.
        return new Vec3(this.originX + 40.0, this.baseY, this.originZ + 40.0);
    }

    /**
     * Zone type of a zone cell, hashed from the cell coordinates and the seed.
     */
    static int cellHash(int cellX, int cellZ, int templateSeed) {
        // floorMod keeps the result in 0 to 10 for negative cells too. For example, cell (-1, 0)
        // with seed 0 gives floorMod(-3, 11) = 8, which regionOf maps to region 1.
        return Math.floorMod(3 * cellX + 5 * cellZ + templateSeed, 11);
    }

    @Override
    protected void do__8() {
        // Stops the looping sounds after the base handling but leaves them in idleSounds, so a
        // later spawnIdleSounds finds the slots filled and creates no new ones.
        super.do__8();
        for (TickingSound sound : this.idleSounds) {
            if (sound != null) {
                Minecraft.getInstance().getSoundManager().stop(sound);
            }
        }
    }

    // Remap helper
    private static float normalize(float start, float end, float value) {
        // Linearly maps start to 0 and end to 1 before smoothstep. For example, normalize(56, 76,
        // 66) passes 0.5.
        return smoothstep((value - start) / (end - start));
    }

    /**
     * Remaining attack time → height passed to the shader. Returns the invalid value when there is no attack.
     */
    private float toHeight(float seconds) {
        // NaN and negative timers both mean no attack is running.
        if (Float.isNaN(seconds) || seconds < 0.0F) {
            return INVALID_VALUE;
        }
        // Shifts the timer so that 76 maps to 0, then scales by the variant factor over 20. For
        // example, a timer of 96 with factor 1 gives 1.0. Timers below 76 give negative heights,
        // which do__9 and emitSounds treat like no attack.
        return (seconds - 76.0F) * cyou.rimuru.mrityu.boss.SkillTimings.do__3(variant) / 20.0F;
    }

    @Override
    public void do__9(EffectFrame context, List<PostPass> out) {
        // Without fight state no pass is registered and no sound is placed this frame.
        cyou.rimuru.mrityu.client.boss.SkillTimelines.IIII data = state();
        if (data == null) {
            return;
        }
        // The same interpolation value feeds both the tick timer and the attack timer.
        float sub = context.do__3();
        float tick = data.do_(sub);
        float distanceSeconds = data.if_(sub);
        boolean attacking = !Float.isNaN(distanceSeconds) && distanceSeconds >= 0.0F;
        // Nothing is drawn once the attack timer reaches 150.
        if (attacking && distanceSeconds >= 150.0F) {
            return;
        }
        Vec3 camera = context.do__4();
        float height = toHeight(attacking ? distanceSeconds : Float.NaN);
        // Must run before emitSounds below, which reads slotData and pairData instead of the raw
        // array.
        readSlots(data, tick, camera);

        // Fades from 1 at timer 132 to 0 at 148, just before the cutoff at 150 above.
        float fade = attacking ? 1.0F - normalize(132.0F, 148.0F, distanceSeconds) : 1.0F;

        float target = attacking ? normalize(56.0F, 76.0F, distanceSeconds) : 0.0F;
        // During an attack engagement is held at 1; otherwise it ramps from tick 260 to 300.
        float engagement = attacking ? 1.0F : normalize(260.0F, 300.0F, tick);

        float puff = normalize(20.0F, 60.0F, tick);
        float approach = Mth.clamp(tick / 20.0F, 0.0F, 1.0F);
        // approach reaches 1 at tick 20, and the 0.02 floor on the divisor caps the growth. At
        // tick 10 approach is 0.5 and floor = 320 × 0.25 / 0.5 = 160; from tick 20 on floor = 320
        // / 0.02 = 16000.
        float floor = 320.0F * approach * approach / Math.max(1.0F - approach, 0.02F);

        ClientLevel world = context.do__2().level;
        // Without a loaded level, -64 stands in as the lowest world height sent in vecB.
        double deepestAccessible = world == null ? -64.0 : world.getMinY();

        float refDistance = tick / 20.0F;
        setVec(vecA, refDistance,
                this.seed, 0.0F, fade);
        // Arena origin, base height and lowest world height, all relative to the camera, so the
        // shader works in camera space like the slot data.
        setVec(vecB,
                (float) (this.originX - camera.x), (float) (this.baseY - camera.y),
                (float) (this.originZ - camera.z), (float) (deepestAccessible - camera.y));
        // The first component is seconds since tick 24, negative before it.
        setVec(vecC, (tick - 20.0F - 4.0F) / 20.0F,
                0.25F, height, floor);
        setVec(vecD, target, engagement, 0.0F, 0.0F);

        // Up to 0.15 from puff plus up to 0.45 from the attack ramp, damped as height rises
        // through the first 60% of the windup range, then multiplied by fade. With both ramps at
        // 1, a negative height and fade 1, intensity is 0.6.
        intensity = (0.15F * puff + (attacking ? 0.45000002F * normalize(56.0F, 76.0F, distanceSeconds) : 0.0F))
                * (height < 0.0F ? 1.0F : 1.0F - normalize(WINDUP_START, WINDUP_START + WINDUP_RANGE_FOR * 0.6F, height))
                * fade;
        PassFrameState.do__4(EFFECT_TYPE, intensity, 1.0F);

        // emitSounds returns whether any cue is in its first 0.2 seconds, and that flag feeds the
        // pulse.
        pulse = PassFrameState.do__3(EFFECT_TYPE, emitSounds(height, camera));

        // A negative height, including the no-attack value, adds a pass with 1 as vecA's third
        // component; the other pass is registered every frame with 2.
        boolean dragParams = height < 0.0F;
        if (dragParams) {
            PostPasses.register(stringConst0(), true,
                    u -> applyUniforms(u, 1.0F));
        }
        PostPasses.register(stringConst1(), false,
                u -> applyUniforms(u, 2.0F));
    }

    private static void setVec(float[] vec, float x, float y, float z, float w) {
        vec[0] = x;
        vec[1] = y;
        vec[2] = z;
        vec[3] = w;
    }

    // Packs the slot and pair entries relative to the camera for the shader.
    private void readSlots(cyou.rimuru.mrityu.client.boss.SkillTimelines.IIII data, float tick,
                           Vec3 camera) {
        // Each slot reads x, y and z in eighths of a block and then an end tick. Missing ints give
        // 0 coordinates and -1 time, so a short array yields inactive entries rather than an
        // exception.
        int[] raw = data.if__2;
        for (int i = 0; i < ENTRY_COUNT; i++) {
            int base = i * 4;
            int endTick = base + 3 < raw.length ? raw[base + 3] : -1;
            slotData[i * 4] = base < raw.length ? (float) (raw[base] / 8.0 - camera.x) : 0.0F;
            slotData[i * 4 + 1] = base + 1 < raw.length ? (float) (raw[base + 1] / 8.0 - camera.y) : 0.0F;
            slotData[i * 4 + 2] = base + 2 < raw.length ? (float) (raw[base + 2] / 8.0 - camera.z) : 0.0F;
            // Seconds since endTick, never negative; -1 marks an inactive slot. For example, tick
            // 50 with endTick 30 gives 1.0.
            slotData[i * 4 + 3] = endTick < 0 ? -1.0F : Math.max(0.0F, tick - endTick) / 20.0F;
        }
        for (int i = 0; i < 2; i++) {
            // Pairs start at index 32, right after the eight four-int slots.
            int base = 32 + i * 4; // [axis, value, endTick, perpendicular]
            int endTick = base + 2 < raw.length ? raw[base + 2] : -1;
            int axis = base < raw.length ? raw[base] : 0;
            double value = base + 1 < raw.length ? raw[base + 1] / 8.0 : 0.0;
            double perpendicular = base + 3 < raw.length ? raw[base + 3] / 8.0 : 0.0;
            pairData[i * 4] = axis;
            // Axis 0 measures the line coordinate along X and the perpendicular along Z; any other
            // axis swaps the two.
            pairData[i * 4 + 1] = (float) (value - (axis == 0 ? camera.x : camera.z));
            pairData[i * 4 + 2] = endTick < 0 ? -1.0F : Math.max(0.0F, tick - endTick) / 20.0F;
            pairData[i * 4 + 3] = (float) (perpendicular - (axis == 0 ? camera.z : camera.x));
        }
    }

    /**
     * dragParams replaces vecA's third component, which do__9 leaves at 0, so the two registered
     * passes differ only in that value.
     */
    private void applyUniforms(Uniforms uniforms, float dragParams) {
        // Uniform names come from the resolved string constants, one per uniform.
        uniforms.f1(stringConst2(), pulse);
        uniforms.f4(stringConst3(), vecA[0], vecA[1], dragParams, vecA[3]);
        uniforms.f4(stringConst4(), vecB[0], vecB[1], vecB[2], vecB[3]);
        uniforms.f4(stringConst5(), vecC[0], vecC[1], vecC[2], vecC[3]);
        uniforms.f4(stringConst6(), vecD[0], vecD[1], vecD[2], vecD[3]);
        uniforms.vec4s(stringConst7(), slotData);
        uniforms.vec4s(stringConst8(), pairData);
    }

    /**
     * Emits the positional effect sounds for active pair and slot entries and the windup; returns whether any of
     * them is within its first 0.2 seconds.
     */
    private boolean emitSounds(float height, Vec3 camera) {
        boolean edge = false;
        float audioNear = 0.2F;

        for (int i = 0; i < 2; i++) {
            // ttl counts seconds past a 0.9 second delay after the end tick. A pair cue is placed
            // only while ttl is between 0 and 0.6, and edge is set while it is under 0.2.
            float ttl = pairData[i * 4 + 2] - 0.9F;
            // Inactive pairs (time -1) and pairs still inside the delay are skipped.
            if (!(pairData[i * 4 + 2] < 0.0F) && !(ttl < 0.0F)) {
                if (ttl > 0.6F) {
                    continue;
                }
                edge |= ttl < audioNear;
                // Axis is stored as a float, so below 0.5 means axis 0. The line then lies at a
                // fixed X, and the cue slides along Z with the camera.
                boolean whole = pairData[i * 4] < 0.5F;
                double planeDepth = (whole ? camera.z : camera.x) + pairData[i * 4 + 3];
                double value = (whole ? camera.x : camera.z) + pairData[i * 4 + 1];
                // Clamping keeps the cue within 200 blocks of the perpendicular coordinate along
                // the line.
                double slant = Mth.clamp(whole ? camera.z : camera.x, planeDepth - 200.0, planeDepth + 200.0);

                // Never below 1.5 blocks above the arena base, even when the camera is lower.
                double height_y = Math.max(camera.y, this.baseY + 1.5);
                Vec3 at = whole
                        ? new Vec3(value, height_y, slant)
                        : new Vec3(slant, height_y, value);

                // Uses the camera's distance to the line on the measured axis: 4 blocks maps to 0
                // and 12 to 1 before smoothstep.
                float strength = normalize(4.0F, 12.0F, (float) Math.abs(value - (whole ? camera.x : camera.z)));
                PassFrameState.do__5(EFFECT_TYPE, if__3, at,
                        (1.0F - normalize(0.2F, 0.6F, ttl)) * strength);
            }
        }

        for (int i = 0; i < ENTRY_COUNT; i++) {
            // Slots use a 0.8 second delay instead of the pairs' 0.9, with the same 0.6 second
            // window.
            float ttl = slotData[i * 4 + 3] - 0.8F;
            if (!(slotData[i * 4 + 3] < 0.0F) && !(ttl < 0.0F)) {
                if (ttl > 0.6F) {
                    continue;
                }
                edge |= ttl < audioNear;

                Vec3 at = new Vec3(camera.x + slotData[i * 4], camera.y + slotData[i * 4 + 1], camera.z + slotData[i * 4 + 2]);
                // Only horizontal distance counts, from the x and z offsets; height difference is
                // ignored.
                float strength = normalize(4.0F, 12.0F, (float) Math.hypot(slotData[i * 4], slotData[i * 4 + 2]));

                PassFrameState.do__5(EFFECT_TYPE, if__3,
                        projectToGround(at, 24.0),
                        (1.0F - normalize(0.15F, 0.6F, ttl)) * strength);
            }
        }
        // The windup cue runs while height is at least 0 and below WINDUP_START plus half the
        // range, and its weight falls toward that upper bound.
        float targetingHeight = WINDUP_START + WINDUP_RANGE_FOR * 0.5F;
        if (height >= 0.0F && height < targetingHeight) {
            edge |= height < audioNear;
            PassFrameState.do__5(EFFECT_TYPE, if__3,
                    projectToGround(center(), 24.0),
                    1.0F - normalize(WINDUP_START, targetingHeight, height));
        }
        return edge;
    }

    /**
     * Keeps the position's X and Z and raises the sound to where the camera's view line passes it, limited to
     * between 1.5 and maxMeters blocks above the position.
     */
    private static Vec3 projectToGround(Vec3 at, double maxMeters) {
        // The eye position comes from EffectList.do__15 while the direction comes from the main
        // camera; the result depends on both.
        Minecraft mc = Minecraft.getInstance();
        Camera camera = mc.gameRenderer.mainCamera();
        Vec3 eye = EffectList.do__15();
        Vector3fc forward = camera.forwardVector();
        double towardX = eye.x - at.x;
        double towardZ = eye.z - at.z;
        // Squared length of the forward vector's horizontal part; near zero means looking almost
        // straight up or down.
        double lateral = forward.x() * forward.x() + forward.z() * forward.z();
        double groundY = at.y + 1.5;
        if (lateral > 1.0e-6) {
            // t is where the horizontal forward line comes closest to the position, in
            // forward-vector units. Only points ahead of the eye (t > 0) take the view line's
            // height at t; otherwise the default 1.5 above stays.
            double t = -(towardX * forward.x() + towardZ * forward.z()) / lateral;
            if (t > 0.0) {
                groundY = eye.y + forward.y() * t;
            }
        }
        // For example, at.y 64 and maxMeters 24 keep the result between 65.5 and 88. A maxMeters
        // below 1.5 pins it at 1.5 above.
        groundY = Mth.clamp(groundY, at.y + 1.5, at.y + Math.max(maxMeters, 1.5));
        return new Vec3(at.x, groundY, at.z);
    }

    private static Identifier idOf(String path) {
        // Namespace and path prefix come from two constants, and the given path is appended to the
        // prefix.
        return Identifier.fromNamespaceAndPath(stringConst9(), stringConst10() + path);
    }

    private static SoundEvent soundOf(String path, float range) {
        // The range is truncated to an int in the key, so ranges 64.0 and 64.7 share one cached
        // event, built with whichever range came first.
        return SOUND_CACHE.computeIfAbsent(path + stringConst11() + (int) range,
                key -> SoundEvent.createFixedRangeEvent(idOf(path), range));
    }

    private void playAt(String path, Vec3 pos, float range, float pitch, float volume) {
        Minecraft mc = Minecraft.getInstance();
        // A positional sound in the HOSTILE category whose audible range comes from the event
        // built by soundOf.
        mc.getSoundManager().play(new SimpleSoundInstance(soundOf(path, range), SoundSource.HOSTILE,
                volume, pitch, SoundInstance.createUnseededRandom(), pos.x, pos.y, pos.z));
    }

    private void playGlobal(String path, float volume) {
        Minecraft mc = Minecraft.getInstance();
        // Not tied to a position; the instance is passed through SoundApi.effects before playing,
        // and its event is cached under range 256.
        mc.getSoundManager().play(SoundApi.effects(SimpleSoundInstance.forUI(soundOf(path, 256.0F), 1.0F, volume)));
    }

    @Override
    protected void onSpawn(Minecraft mc, ClientLevel world, cyou.rimuru.mrityu.client.boss.SkillTimelines.IIII data, int id) {
        Vec3 pos = offsetPosition(1.0F, Vec3.ZERO);
        // Ids not listed do nothing. Id 24 starts the ambient loops, and since spawnIdleSounds
        // fills only empty slots, a repeated 24 does not stack them.
        switch (id) {
            case 0 -> playAt(stringConst12(), pos, 160.0F, 1.0F, 1.0F);
            // Plays 9 blocks above the offset origin, quieter and with a shorter range than id 0.
            case 2 -> playAt(stringConst13(), offsetPosition(1.0F, new Vec3(0.0, 9.0, 0.0)), 96.0F, 1.0F, 0.7F);
            case 20 -> playGlobal(stringConst14(), 1.0F);
            case 24 -> spawnIdleSounds();
            case 260 -> playGlobal(stringConst15(), 1.0F);
            default -> {
            }
        }
    }

    @Override
    protected void onEffect(Minecraft mc, ClientLevel world, cyou.rimuru.mrityu.client.boss.SkillTimelines.IIII data, int id) {
        // Each listed id plays one global sound at a fixed volume; ids not listed are ignored.
        switch (id) {
            case 10 -> playGlobal(stringConst16(), 0.9F);
            case 56 -> playGlobal(stringConst17(), 1.0F);
            case 66 -> playGlobal(stringConst18(), 0.5F);
            case 76 -> playGlobal(stringConst19(), 1.0F);
            case 77 -> playGlobal(stringConst20(), 0.8F);
            case 120 -> playGlobal(stringConst21(), 0.8F);
            default -> {
            }
        }
    }

    @Override
    protected void onFrame(Minecraft mc, ClientLevel world, cyou.rimuru.mrityu.client.boss.SkillTimelines.IIII data, float tick) {
        int[] raw = data.if__2;

        // Needs all 40 ints, eight slots and two pairs; a shorter array plays nothing on this
        // call.
        if (raw.length < 40) {
            return;
        }

        // Slot entries: cue once per end tick; -2 - endTick marks an entry whose impact already played.
        for (int i = 0; i < ENTRY_COUNT; i++) {
            int base = i * 4;
            int endTick = raw[base + 3];
            if (endTick < 0) {
                continue;
            }
            Vec3 pos = new Vec3(raw[base] / 8.0, raw[base + 1] / 8.0 + 1.0, raw[base + 2] / 8.0);
            // A cue plays when the slot's end tick is recorded in neither encoding. For example, a
            // stored -32 with endTick 30 means the impact already played, so nothing repeats.
            if (this.lastEventIds[i] != endTick && this.lastEventIds[i] != -2 - endTick) {
                this.lastEventIds[i] = endTick;
                playAt(stringConst22(), pos, 64.0F, 1.0F, 0.9F);
            }
        }

        // Slot impacts, 16 ticks after the end tick.
        for (int i = 0; i < ENTRY_COUNT; i++) {
            int base = i * 4;
            int endTick = raw[base + 3];
            // Fires only on a frame whose whole tick equals endTick + 16, and only after the cue
            // was recorded; moving to -2 - endTick makes it play once.
            if (endTick >= 0 && (int) tick == endTick + 16 && this.lastEventIds[i] == endTick) {
                this.lastEventIds[i] = -2 - endTick;
                playAt(stringConst23(), new Vec3(raw[base] / 8.0, raw[base + 1] / 8.0 + 1.0, raw[base + 2] / 8.0), 96.0F, 1.0F, 1.0F);
            }
        }

        // Pair entries: cue when a new end tick appears, release 18 ticks after it.
        Vec3 center = playerPosition(1.0F);
        // The source sits at the pair's line coordinate on its axis, takes the player's position
        // on the other axis, and is one block above base height.
        for (int i = 0; i < 2; i++) {
            int base = 32 + i * 4;
            int endTick = raw[base + 2];
            if (endTick < 0) {
                continue;
            }
            double perpendicular = raw[base + 1] / 8.0;
            Vec3 source = raw[base] == 0
                    ? new Vec3(perpendicular, this.baseY + 1.0, center.z)
                    : new Vec3(center.x, this.baseY + 1.0, perpendicular);
            if (this.pendingIds[i] != endTick && this.pendingIds[i] != -2 - endTick) {
                this.pendingIds[i] = endTick;
                playAt(stringConst24(), source, 128.0F, 1.0F, 1.0F);
            }

            // Uses >= rather than equality, so the release plays on the first frame at or past 18
            // ticks after the end tick.
            if (this.pendingIds[i] == endTick && tick >= endTick + 18) {
                this.pendingIds[i] = -2 - endTick;
                playAt(stringConst25(), source, 160.0F, 1.0F, 1.0F);
            }
        }
    }

    private void spawnIdleSounds() {
        // Path i belongs to region i, the same entry index TickingSound passes to weightFor.
        String[] paths = new String[]{stringConst26(), stringConst27(), stringConst28(), stringConst29()};
        for (int i = 0; i < this.idleSounds.length; i++) {
            if (this.idleSounds[i] == null) {
                this.idleSounds[i] = new TickingSound(soundOf(paths[i], 64.0F), i);
                Minecraft.getInstance().getSoundManager().play(this.idleSounds[i]);
            }
        }
    }

    private static int regionOf(int zoneHash) {
        // Sends the eleven cellHash values to four regions. Region 0 takes five of them (0, 1, 5,
        // 6 and 7), so it is the most common.
        return switch (zoneHash) {
            case 2, 8 -> 1;
            case 3, 4, 10 -> 2;
            case 9 -> 3;
            default -> 0;
        };
    }

    /**
     * Volume of an ambient region: the weighted share of the 3×3 cells around the player that belong to it
     * (the player's own cell counts three times), scaled by the fight's timers.
     */
    private float weightFor(int entry) {
        cyou.rimuru.mrityu.client.boss.SkillTimelines.IIII data = state();
        if (data == null) {
            return 0.0F;
        }
        Vec3 position = playerPosition(1.0F);
        // Floor division into 16-block cells measured from the arena origin, so positions west or
        // north of the origin give negative cells.
        int centerX = Mth.floor((position.x - this.originX) / BLOCK_SIZE);
        int centerZ = Mth.floor((position.z - this.originZ) / BLOCK_SIZE);
        float match = 0.0F;
        float total = 0.0F;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                int cellX = centerX + dx;
                int cellZ = centerZ + dz;
                // The weights always total 11, the player's own cell counting 3 and each neighbour
                // 1. If the own cell and two neighbours match, match is 5 and the share is 5/11.
                float weight = dx == 0 && dz == 0 ? 3.0F : 1.0F;
                total += weight;
                if (regionOf(cellHash(cellX, cellZ, this.seed)) == entry) {
                    match += weight;
                }
            }
        }

        float tick = data.do_(1.0F);
        float distanceValue = data.if_(1.0F);
        // Share times 0.55, times a factor rising from 0.55 to 1 between ticks 260 and 300, times
        // a fade between timer 120 and 132 when a timer is set, times the 20 to 60 ramp. A full
        // match with all ramps at 1 gives 0.55.
        return 0.55F * match / total * (0.55F + 0.45F * normalize(260.0F, 300.0F, tick))
                * (Float.isNaN(distanceValue) ? 1.0F : 1.0F - normalize(120.0F, 132.0F, distanceValue))
                * normalize(20.0F, 60.0F, tick);
    }

    /**
     * Looping ambient sound of one region; its volume follows {@link #weightFor} and it stops with the effect.
     */
    private final class TickingSound extends AbstractTickableSoundInstance {
        private final int entry;

        /**
         * Relative playback with no attenuation keeps loudness independent of where the player
         * stands, so only weightFor changes it.
         */
        TickingSound(SoundEvent soundEvent, int entry) {
            super(soundEvent, SoundSource.HOSTILE, SoundInstance.createUnseededRandom());
            this.entry = entry;
            looping = true;
            relative = true;
            attenuation = SoundInstance.Attenuation.NONE;
            // Starts at 0.001, the same minimum that tick keeps.
            volume = 0.001F;
        }

        @Override
        public void tick() {
            // Stops itself once int__2 reports true or the fight state is gone; the instance then
            // stays in idleSounds.
            if (int__2() || state() == null) {
                stop();
                return;
            }
            volume = Math.max(0.001F, weightFor(this.entry));
        }
    }
}
