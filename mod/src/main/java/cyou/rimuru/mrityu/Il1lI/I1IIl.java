/*
 * Plays client-side sounds when a tracked value moves between a previous and a current count, but
 * only when a player exists and stands near the position that ShrineRoom gives for the entity id.
 * do_ picks which sounds to play and how many times, and each one goes through do__2, which builds
 * the sound id and plays it. Every sound id string comes from a constant$N accessor. Each accessor
 * resolves its value once through the nested Linkage$ cache and then keeps returning the stored
 * value, or rethrowing the stored error.
 */
package cyou.rimuru.mrityu.Il1lI;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

final class I1IIl {

    private I1IIl() {}

    /**
     * Returns early without playing anything when there is no local player or the entity id is the
     * sentinel -1.
     */
    static void do_(Minecraft client, int entityId, int previous, int current, int button, int state, boolean shift) {
        if (client.player == null || entityId == -1) {
            return;
        }

        // Only play sounds when the player is within 6 blocks of the target position.
        double reachSq = 6.0 * 6.0;
        // Compares squared distances to avoid a square root; a block centre 7 blocks away gives
        // 49, which is more than 36, so it returns.
        if (client.player.position().distanceToSqr(Vec3.atCenterOf(ShrineRoom.getPos(entityId))) > reachSq) {
            return;
        }

        // Button 1 with state 2 forces current to 64 and plays the upward run from previous; any
        // other combination plays only when state is 1.
        if (button == 1 && state == 2) {
            current = 64;
        } else if (state != 1) {
            return;
        }

        // Rising counts play one step per value; for example, previous 3 and current 5 run the
        // loop for notes 4 and 5.
        if (current > previous) {
            for (int note = previous + 1; note <= current; ++note) {
                do__2(client, I1IIl.constant$0());
                int musics = ShrineRoom.int__2(note);
                // A step is marked when ShrineRoom.int__2 gives a positive index and the note
                // equals ShrineRoom.if__3 of the index before it.
                boolean octave = musics > 0 && note == ShrineRoom.if__3(musics - 1);
                if (octave) {
                    // The int is appended to the prefix string, so index 3 selects a sound id
                    // ending in 3.
                    do__2(client, I1IIl.constant$1() + musics);
                }
                // Because && binds tighter than ||, this plays for note 1 or for a marked step
                // whose index is below 12.
                if (note == 1 || octave && musics < 12) {
                    do__2(client, I1IIl.constant$2());
                }
            }
        } else if (current < previous) {
            // For falling counts, shift adds one extra sound before the per-step sounds.
            if (shift) {
                do__2(client, I1IIl.constant$3());
            }
            // Plays one sound per step from int__2(current) up to, but not including,
            // int__2(previous); equal results play none.
            for (int note = ShrineRoom.int__2(current); note < ShrineRoom.int__2(previous); ++note) {
                do__2(client, I1IIl.constant$4());
            }
        }
    }

    private static void do__2(Minecraft client, String id) {
        // The namespace comes from one constant and the path is a second constant prefix followed
        // by the given suffix.
        Identifier soundId = Identifier.fromNamespaceAndPath(I1IIl.constant$5(), I1IIl.constant$6() + id);
        // An id with no registered sound event is skipped silently rather than played.
        if (client.getSoundManager().getSoundEvent(soundId) == null) {
            return;
        }

        // Volume and pitch are 1, the sound does not loop and has no delay, attenuation is NONE
        // and the position is 0,0,0 with the relative flag set, so it plays at the listener no
        // matter where the target is.
        SimpleSoundInstance psi = new SimpleSoundInstance(
                soundId,
                SoundSource.BLOCKS,
                1.0f,
                1.0f,
                SoundInstance.createUnseededRandom(),
                false,
                0,
                SoundInstance.Attenuation.NONE,
                0.0,
                0.0,
                0.0,
                true
        );
        client.getSoundManager().play(psi);
    }

    // Decodes an encrypted constant, keyed by the calling class name and the constant name.
    private static Object sOy(MethodHandles.Lookup lookup, String constantName, Class<?> constantType, String constantValue) {
        // The seed mixes the caller's class-name hash with the constant name; each character is
        // then XORed with the top 16 bits of a linear congruential step, so the output depends on
        // both the position and the whole key.
        int h = (lookup.lookupClass().getName().hashCode() * 31 + constantName.hashCode()) ^ 0x88fea8cd;
        char[] cs = constantValue.toCharArray();
        for (int i = 0; i < cs.length; ++i) {
            h = h * 1103515245 + 12345;
            cs[i] ^= (char) (h >>> 16);
        }
        // A long is packed from the first four characters and an int from the first two, 16 bits
        // each with the highest bits first.
        if (constantType == long.class) {
            long v = 0;
            v |= (long) cs[0] << 48;
            v |= (long) cs[1] << 32;
            v |= (long) cs[2] << 16;
            v |= (long) cs[3];
            return v;
        }
        if (constantType == int.class) {
            int v = 0;
            v |= cs[0] << 16;
            v |= cs[1];
            return v;
        }
        return new String(cs).intern();
    }

    /**
     * Cell 0 is filled on first use; a LinkageError is stored too, so later calls rethrow it
     * instead of retrying.
     */
    private static String constant$0() {
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage$.keep(0, Linkage$.constant(I1IIl.handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError throwable) {
                linked = Linkage$.keep(0, null, throwable);
            }
        }
        return (String)linked.get();
    }

    /**
     * Cell 1 caches the handle; reflective failures are turned into a LinkageError by failure, so
     * the cell only ever holds a LinkageError.
     */
    private static MethodHandle handle$0() {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1, MethodHandles.lookup().findStatic(I1IIl.class, "", I1IIl.type$0()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                linked = Linkage$.keep(1, null, Linkage$.failure(reflectiveOperationException));
            }
            catch (LinkageError throwable) {
                linked = Linkage$.keep(1, null, throwable);
            }
        }
        return (MethodHandle)linked.get();
    }

    /**
     * The type is (Lookup, String, Class, String) returning Object, which is the same shape as
     * sOy.
     */
    private static MethodType type$0() {
        Class<?>[] classArray = new Class[4];
        classArray[0] = MethodHandles.Lookup.class;
        classArray[1] = String.class;
        classArray[2] = Class.class;
        classArray[3] = String.class;
        return MethodType.methodType(Object.class, classArray);
    }

    /**
     * Same caching as constant$0, kept in cell 2; the remaining accessors use cells 3 to 7.
     */
    private static String constant$1() {
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2, Linkage$.constant(I1IIl.handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError throwable) {
                linked = Linkage$.keep(2, null, throwable);
            }
        }
        return (String)linked.get();
    }

    private static String constant$2() {
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3, Linkage$.constant(I1IIl.handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError throwable) {
                linked = Linkage$.keep(3, null, throwable);
            }
        }
        return (String)linked.get();
    }

    private static String constant$3() {
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4, Linkage$.constant(I1IIl.handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError throwable) {
                linked = Linkage$.keep(4, null, throwable);
            }
        }
        return (String)linked.get();
    }

    private static String constant$4() {
        Linkage$ linked = Linkage$.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage$.keep(5, Linkage$.constant(I1IIl.handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError throwable) {
                linked = Linkage$.keep(5, null, throwable);
            }
        }
        return (String)linked.get();
    }

    private static String constant$5() {
        Linkage$ linked = Linkage$.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage$.keep(6, Linkage$.constant(I1IIl.handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError throwable) {
                linked = Linkage$.keep(6, null, throwable);
            }
        }
        return (String)linked.get();
    }

    private static String constant$6() {
        Linkage$ linked = Linkage$.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage$.keep(7, Linkage$.constant(I1IIl.handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
            }
            catch (LinkageError throwable) {
                linked = Linkage$.keep(7, null, throwable);
            }
        }
        return (String)linked.get();
    }

    private static final class Linkage$ {
        /**
         * Eight slots: index 1 holds the handle and the other seven hold the string constants.
         */
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        Linkage$(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static Linkage$ keep(int index, Object object, LinkageError linkageError) {
            // compareAndSet lets only the first writer publish, so racing threads may each compute
            // a value but all of them return the one stored cell.
            Linkage$.cells.compareAndSet(index, null, new Linkage$(object, linkageError));
            return Linkage$.cells.get(index);
        }

        Object get() {
            // A stored error is thrown on every call, so a failed cell never recovers.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (((CallSite)made).getTarget().type().equals(arguments[2])) {
                    return made;
                }
                throw new WrongMethodTypeException();
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                // Rejects a bootstrap handle that lacks at least two parameters or whose first
                // parameter is not a Lookup.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object result = bootstrap.invokeWithArguments(arguments);
                // Passing the result through an identity handle for the requested class
                // (arguments[2]) checks its type; Errors propagate unchanged and other throwables
                // are wrapped in BootstrapMethodError.
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(result);
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // A LinkageError cause is returned as it is; otherwise the exception type picks
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
            // IncompatibleClassChangeError as the default.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The new error keeps the original cause, or the exception itself when there is no
            // cause.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
