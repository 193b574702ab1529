/*
 * Drives a repeating client-side sound cue. The cue plays while the player is in the Overworld,
 * holds one particular item in either hand and passes the ShrineRoom.do__5 check with RANGE. Each
 * call to tick advances a static timer by the reciprocal of a delay, which grows from 3 to 40
 * calls with the player's horizontal distance from the fixed point (-32767.5, 32767.5). The sound
 * is played with a lower pitch the farther away the player is. The item and sound identifiers come
 * from strings resolved once through the nested Linkage cache, where cell 1 holds the decoder
 * handle used by cells 0, 2, 3 and 4.
 */
package cyou.rimuru.mrityu.Il1lI;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class I1III {
    /**
     * ITEM_ID is built before SOUND_ID, so cells 0, 1 and 2 are filled before cells 3 and 4. An
     * error from any of them propagates out of class initialisation.
     */
    private static final Identifier ITEM_ID = Identifier.fromNamespaceAndPath(itemNamespace(), itemPath());
    private static final Identifier SOUND_ID = Identifier.fromNamespaceAndPath(soundNamespace(), soundPath());
    /**
     * RANGE is 512 blocks. It sets the distance scale and is also passed to the ShrineRoom check.
     */
    private static final double RANGE = 32.0 * 16.0;
    private static final float BASE_DELAY = 3.0F;
    private static final float MAX_DELAY = 40.0F;

    /**
     * timer accumulates fractional progress toward the next sound, which plays once it reaches
     * 1.0. active records whether the previous call met all the conditions.
     */
    private static float timer;
    private static boolean active;

    private I1III() {
    }

    public static void tick(Minecraft minecraft) {
        var player = minecraft.player;
        // Any failed condition clears active, so the next qualifying call restarts the timer.
        if (player == null || minecraft.level == null || minecraft.level.dimension() != Level.OVERWORLD
                || !holdsTarget(player) || !ShrineRoom.do__5(player.position(), RANGE)) {
            active = false;
            return;
        }

        if (!active) {
            active = true;
            // Starting the timer at 1.0 makes the first qualifying call play at once, because
            // adding 1/delay keeps it at or above 1.
            timer = 1.0F;
        }
        // While the player is using an item or ChargeDisplay reports mode 2, the timer is held and
        // active stays set. When this ends, the cue resumes from where it was instead of playing
        // immediately.
        if (player.isUsingItem() || ChargeDisplay.getMode() == 2) {
            return;
        }

        // Only the horizontal offset is used, so height has no effect on the delay or pitch.
        double dx = player.getX() - -32767.5;
        double dz = player.getZ() - 32767.5;
        // The distance is normalised over 512 blocks and clamped, so anything 512 or more blocks
        // away counts as 1.
        float progress = (float) Mth.clamp(Math.sqrt(dx * dx + dz * dz) / RANGE, 0.0, 1.0);
        // The 0.6 exponent makes the delay rise quickly near the point and level off farther out.
        // At 0 blocks the delay is 3 calls. At 256 blocks, 0.5^0.6 is about 0.66, giving 3 + 37 *
        // 0.66, or about 27.4 calls. At 512 blocks or more the delay is 40 calls.
        float delay = BASE_DELAY + (MAX_DELAY - BASE_DELAY) * (float) Math.pow(progress, 0.6);
        timer += 1.0F / delay;
        if (timer < 1.0F) {
            return;
        }

        // The remainder above 1.0 is kept, but never more than 0.5. This reset happens before the
        // registration check, so the timing continues even when the sound event is absent.
        timer = Math.min(timer - 1.0F, 0.5F);
        // If the sound manager does not know the sound event, nothing is played this time.
        if (minecraft.getSoundManager().getSoundEvent(SOUND_ID) == null) {
            return;
        }
        // The volume is 0.55. The pitch runs from 1.12 at the point down to 0.90 at 512 blocks,
        // and 256 blocks gives 1.01. With no attenuation and relative positioning at 0,0,0, the
        // sound plays at the listener at the same loudness wherever the player stands. It is not
        // looping and has no start delay.
        minecraft.getSoundManager().play(new SimpleSoundInstance(
                SOUND_ID,
                SoundSource.PLAYERS,
                0.55F,
                1.12F - 0.22F * progress,
                SoundInstance.createUnseededRandom(),
                false,
                0,
                SoundInstance.Attenuation.NONE,
                0.0,
                0.0,
                0.0,
                true
        ));
    }

    private static boolean holdsTarget(net.minecraft.client.player.LocalPlayer player) {
        // The main hand is checked first, but either hand qualifies.
        return isTarget(player.getMainHandItem()) || isTarget(player.getOffhandItem());
    }

    private static boolean isTarget(ItemStack stack) {
        // Empty stacks are rejected first. For any other stack, the item's registry key is
        // compared with ITEM_ID.
        return !stack.isEmpty() && ITEM_ID.equals(BuiltInRegistries.ITEM.getKey(stack.getItem()));
    }

    // Decodes an encoded constant with a seed derived from the caller class and the constant name.
    private static Object hxT(MethodHandles.Lookup lookup, String name, Class type, String encoded) {
        // The seed mixes the calling class name's hash, times 31, with the name's hash before
        // XORing the constant.
        int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x475d7a7;
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            // Each step multiplies and adds with int overflow, and the upper 16 bits of the result
            // key the current character.
            seed = seed * 1103515245 + 12345;
            chars[index] ^= seed >>> 16;
        }
        // For long the first four characters are packed, and for int the first two, each taking 16
        // bits from most significant to least.
        if (type == long.class) {
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
        }
        if (type == int.class) {
            return chars[0] << 16 | chars[1];
        }
        return new String(chars).intern();
    }

    private static String itemNamespace() {
        // Cell 0 holds the item namespace, which is resolved on first use and then read directly.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The decoder handle from cell 1 is invoked through Linkage.constant, and the
                // result is cast to String.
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
                // Finds the static method in this class that matches decoderType(), which is the
                // shape of hxT.
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(I1III.class, "", decoderType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are mapped to the corresponding LinkageError before being
                // cached.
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

    private static String itemPath() {
        // Cell 2 holds the item path and follows the same resolve-once pattern as the namespace.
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

    private static String soundNamespace() {
        // Cells 3 and 4 hold the sound namespace and path. They are first touched when SOUND_ID is
        // built.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.constant(decoder(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String soundPath() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.constant(decoder(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (String) linked.get();
    }

    // Caches each lazily resolved value, or the error raised while resolving it.
    private static final class Linkage {
        /**
         * There are five cells: item namespace, decoder handle, item path, sound namespace and
         * sound path.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // The first stored Linkage in a cell wins, and every caller returns that stored entry,
            // not its own.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error makes every later access to that value fail in the same way.
            if (error != null) {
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
                // The bootstrap must take a Lookup as its first parameter and have at least two
                // parameters, or it is rejected.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The result is cast to the Class in arguments[2] through an identity handle, so a
                // mismatched type fails.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // An existing LinkageError cause is returned as it is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // A NoSuchMethodException, for example, becomes a NoSuchMethodError. Exceptions not
            // matched by type stay IncompatibleClassChangeError.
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
