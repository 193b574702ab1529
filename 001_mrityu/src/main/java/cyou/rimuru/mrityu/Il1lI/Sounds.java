/*
 * Registers a fixed list of entries while the class initializes. Each public field passes a path
 * string to register, which pairs it with one shared namespace string and passes both to
 * class_2378.method_10230; numberedSounds adds twelve more whose paths end in 1 to 12. Every path
 * and the namespace come from stringConstant methods. Each computes its value once through a
 * method handle to bootstrap and caches the result, or the LinkageError it raised, in a shared
 * AtomicReferenceArray inside Linkage; cell 1 of that array holds the handle that every other cell
 * needs. Field initializers run in source order, so registrations follow the declarations, with
 * numberedSounds between soundEvent79 and soundEvent80, and init lets callers force all of this to
 * happen.
 */
package cyou.rimuru.mrityu.Il1lI;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7923;

/**
 * Every member is static and the constructor is private, so the class is only a holder for the
 * registered values and is never instantiated.
 */
public final class Sounds {

    /**
     * Static initializers run top to bottom, so this is the first registration. If its
     * stringConstant call throws the cached LinkageError, that Error escapes class initialization
     * unchanged, and later uses of Sounds fail with NoClassDefFoundError.
     */
    public static final class_3414 soundEvent0 = register(stringConstant0());

    /**
     * Each field makes two calls in order: it first resolves its own path from its cell, then
     * register resolves or reuses the namespace from cell 90.
     */
    public static final class_3414 soundEvent1 = register(stringConstant1());

    public static final class_3414 soundEvent2 = register(stringConstant2());

    public static final class_3414 soundEvent3 = register(stringConstant3());

    public static final class_3414 soundEvent4 = register(stringConstant4());

    public static final class_3414 soundEvent5 = register(stringConstant5());

    public static final class_3414 soundEvent6 = register(stringConstant6());

    public static final class_3414 soundEvent7 = register(stringConstant7());

    public static final class_3414 soundEvent8 = register(stringConstant8());

    public static final class_3414 soundEvent9 = register(stringConstant9());

    public static final class_3414 soundEvent10 = register(stringConstant10());

    public static final class_3414 soundEvent11 = register(stringConstant11());

    public static final class_3414 soundEvent12 = register(stringConstant12());

    public static final class_3414 soundEvent13 = register(stringConstant13());

    public static final class_3414 soundEvent14 = register(stringConstant14());

    public static final class_3414 soundEvent15 = register(stringConstant15());

    public static final class_3414 soundEvent16 = register(stringConstant16());

    public static final class_3414 soundEvent17 = register(stringConstant17());

    public static final class_3414 soundEvent18 = register(stringConstant18());

    public static final class_3414 soundEvent19 = register(stringConstant19());

    public static final class_3414 soundEvent20 = register(stringConstant20());

    public static final class_3414 soundEvent21 = register(stringConstant21());

    public static final class_3414 soundEvent22 = register(stringConstant22());

    public static final class_3414 soundEvent23 = register(stringConstant23());

    public static final class_3414 soundEvent24 = register(stringConstant24());

    public static final class_3414 soundEvent25 = register(stringConstant25());

    public static final class_3414 soundEvent26 = register(stringConstant26());

    public static final class_3414 soundEvent27 = register(stringConstant27());

    public static final class_3414 soundEvent28 = register(stringConstant28());

    public static final class_3414 soundEvent29 = register(stringConstant29());

    public static final class_3414 soundEvent30 = register(stringConstant30());

    public static final class_3414 soundEvent31 = register(stringConstant31());

    public static final class_3414 soundEvent32 = register(stringConstant32());

    public static final class_3414 soundEvent33 = register(stringConstant33());

    public static final class_3414 soundEvent34 = register(stringConstant34());

    public static final class_3414 soundEvent35 = register(stringConstant35());

    public static final class_3414 soundEvent36 = register(stringConstant36());

    public static final class_3414 soundEvent37 = register(stringConstant37());

    public static final class_3414 soundEvent38 = register(stringConstant38());

    public static final class_3414 soundEvent39 = register(stringConstant39());

    public static final class_3414 soundEvent40 = register(stringConstant40());

    public static final class_3414 soundEvent41 = register(stringConstant41());

    public static final class_3414 soundEvent42 = register(stringConstant42());

    public static final class_3414 soundEvent43 = register(stringConstant43());

    public static final class_3414 soundEvent44 = register(stringConstant44());

    public static final class_3414 soundEvent45 = register(stringConstant45());

    public static final class_3414 soundEvent46 = register(stringConstant46());

    public static final class_3414 soundEvent47 = register(stringConstant47());

    public static final class_3414 soundEvent48 = register(stringConstant48());

    public static final class_3414 soundEvent49 = register(stringConstant49());

    public static final class_3414 soundEvent50 = register(stringConstant50());

    public static final class_3414 soundEvent51 = register(stringConstant51());

    public static final class_3414 soundEvent52 = register(stringConstant52());

    public static final class_3414 soundEvent53 = register(stringConstant53());

    public static final class_3414 soundEvent54 = register(stringConstant54());

    public static final class_3414 soundEvent55 = register(stringConstant55());

    public static final class_3414 soundEvent56 = register(stringConstant56());

    public static final class_3414 soundEvent57 = register(stringConstant57());

    public static final class_3414 soundEvent58 = register(stringConstant58());

    public static final class_3414 soundEvent59 = register(stringConstant59());

    public static final class_3414 soundEvent60 = register(stringConstant60());

    public static final class_3414 soundEvent61 = register(stringConstant61());

    public static final class_3414 soundEvent62 = register(stringConstant62());

    public static final class_3414 soundEvent63 = register(stringConstant63());

    public static final class_3414 soundEvent64 = register(stringConstant64());

    public static final class_3414 soundEvent65 = register(stringConstant65());

    public static final class_3414 soundEvent66 = register(stringConstant66());

    public static final class_3414 soundEvent67 = register(stringConstant67());

    public static final class_3414 soundEvent68 = register(stringConstant68());

    public static final class_3414 soundEvent69 = register(stringConstant69());

    public static final class_3414 soundEvent70 = register(stringConstant70());

    public static final class_3414 soundEvent71 = register(stringConstant71());

    public static final class_3414 soundEvent72 = register(stringConstant72());

    public static final class_3414 soundEvent73 = register(stringConstant73());

    public static final class_3414 soundEvent74 = register(stringConstant74());

    public static final class_3414 soundEvent75 = register(stringConstant75());

    public static final class_3414 soundEvent76 = register(stringConstant76());

    public static final class_3414 soundEvent77 = register(stringConstant77());

    public static final class_3414 soundEvent78 = register(stringConstant78());

    /**
     * soundEvent79 is the last field registered before numberedSounds, so the twelve numbered
     * entries follow it directly in registration order.
     */
    public static final class_3414 soundEvent79 = register(stringConstant79());

    /**
     * Its position matters because it is initialized here and not at the end: its twelve
     * registrations fall after soundEvent0 to soundEvent79 and before soundEvent80 to
     * soundEvent87. Moving the declaration changes that order.
     */
    public static final class_3414[] numberedSounds = createNumberedSounds();

    /**
     * soundEvent80 to soundEvent87 are initialized after numberedSounds, so they are the last
     * eight registrations.
     */
    public static final class_3414 soundEvent80 = register(stringConstant80());

    public static final class_3414 soundEvent81 = register(stringConstant81());

    public static final class_3414 soundEvent82 = register(stringConstant82());

    public static final class_3414 soundEvent83 = register(stringConstant83());

    public static final class_3414 soundEvent84 = register(stringConstant84());

    public static final class_3414 soundEvent85 = register(stringConstant85());

    public static final class_3414 soundEvent86 = register(stringConstant86());

    /**
     * This is the final registration. Once it returns, all cells from 0 to 90 have been resolved
     * or have cached a failure.
     */
    public static final class_3414 soundEvent87 = register(stringConstant87());

    private Sounds() {
    }

    /**
     * Builds the array in index order, so index 0 is registered before index 11.
     */
    private static class_3414[] createNumberedSounds() {
        class_3414[] sounds = new class_3414[12];
        for (int i = 0; i < sounds.length; i++) {
            // The prefix from stringConstant88 is resolved on the first pass and then read from
            // cell 89. Appending i + 1 gives decimal suffixes without padding, so index 0 gets
            // prefix + "1", index 8 gets prefix + "9" and index 11 gets prefix + "12".
            sounds[i] = register(stringConstant88() + (i + 1));
        }
        return sounds;
    }

    /**
     * Shared by every field and by createNumberedSounds. It creates one class_2960 per path and
     * returns whatever class_2378.method_10230 returns, which the caller stores as-is.
     */
    private static class_3414 register(String path) {
        // The namespace comes from stringConstant89 on every call; only the first call does any
        // resolving, and later calls return the value cached in cell 90.
        class_2960 id = class_2960.method_60655(stringConstant89(), path);
        // The same id object is passed as the key and to class_3414.method_47908, so the stored
        // value and its registration key are built from one id.
        return class_2378.method_10230(class_7923.field_41172, id, class_3414.method_47908(id));
    }

    /**
     * The body is empty. A call still makes the JVM initialize Sounds if that has not happened
     * yet, which runs every field initializer and so every registration; later calls have no
     * effect.
     */
    public static void init() {
    }

    // Decodes an encoded constant with a key derived from the calling class and the constant's name.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, Class type, String encoded) {
        // The seed combines the binary name of the lookup class and the requested constant name:
        // the class name's hashCode times 31 plus the name's hashCode, wrapping in int arithmetic,
        // then XOR with a fixed mask. Because both names are in the key, renaming or moving the
        // class changes every result produced here.
        int state = ((lookup.lookupClass().getName().hashCode()*31) + name.hashCode()) ^ 0xb4a6b152;
        char[] chars = encoded.toCharArray();
        // The state advances once before each character is used, so character k is combined with
        // the state after k + 1 steps. The output at each position therefore depends on its
        // position as well as the seed.
        for (int index = 0; index < chars.length; index++) {
            // This is a linear congruential step. Int multiplication wraps modulo 2^32 and that
            // wrap is part of the sequence, so the arithmetic must stay in int.
            state = state * 1103515245 + 12345;
            // state >>> 16 takes the top 16 bits as a value from 0 to 65535. The compound XOR
            // casts back to char, so each result stays a valid char.
            chars[index] ^= state >>> 16;
        }
        // For long, four chars are packed from high to low at 16 bits each. Chars are unsigned, so
        // no sign bits spread upward. Fewer than four chars throws ArrayIndexOutOfBoundsException,
        // which constant wraps in BootstrapMethodError.
        if (type == long.class) return ((long)chars[0]<<48) | ((long)chars[1]<<32) | ((long)chars[2]<<16) | (long)chars[3];
        // For int, two chars fill the high and low halves. The result is boxed to Integer because
        // the method returns Object.
        if (type == int.class) return (chars[0]<<16) | chars[1];
        // Any other type yields an interned String, so equal results share one instance. The
        // requested type is checked here only for long and int, and constant enforces it
        // afterwards by casting.
        return new String(chars).intern();
    }

    /**
     * Uses cell 0, the only accessor whose cell number equals its own suffix. From stringConstant1
     * on, accessor N uses cell N + 1, because cell 1 is reserved for bootstrapHandle.
     */
    private static String stringConstant0() {
        Linkage l = Linkage.cells.get(0);
        // A null cell means no thread has stored a result yet. Two threads may both resolve at
        // once, and keep stores only the first result.
        if (l == null) try {
            // Arguments are passed in the order bootstrap declares them: lookup, name, type and
            // encoded text. constant reads index 2 as the expected result type.
            l = Linkage.keep(0, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(0, null, e);
        }
        // get throws the stored error if there is one, so a failed constant fails the same way on
        // every call and is never retried.
        return (String) l.get();
    }

    /**
     * Cell 1 holds the handle that every stringConstant method passes to constant. findStatic
     * looks it up on Sounds with bootstrapType, and the first successful or failed lookup is kept.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage l = Linkage.cells.get(1);
        if (l == null) try {
            l = Linkage.keep(1, MethodHandles.lookup().findStatic(Sounds.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException e) {
            // findStatic reports problems as ReflectiveOperationException, which is not an Error.
            // failure converts it to a LinkageError so it fits the same cache slot as other
            // linkage failures.
            l = Linkage.keep(1, null, Linkage.failure(e));
        } catch (LinkageError e) {
            l = Linkage.keep(1, null, e);
        }
        return (MethodHandle) l.get();
    }

    /**
     * The parameter list must match bootstrap exactly, returning Object, for findStatic to find
     * it. A mismatch surfaces as NoSuchMethodException and then becomes NoSuchMethodError in cell
     * 1.
     */
    private static MethodType bootstrapType() {
        Class<?>[] types = new Class<?>[] { MethodHandles.Lookup.class, String.class, Class.class, String.class };
        return MethodType.methodType(Object.class, types);
    }

    /**
     * Uses cell 2 instead of 1 because cell 1 belongs to bootstrapHandle; the result becomes the
     * path of soundEvent1.
     */
    private static String stringConstant1() {
        Linkage l = Linkage.cells.get(2);
        if (l == null) try {
            l = Linkage.keep(2, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(2, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 3 backs soundEvent2's path, and a failure cached there is rethrown on each call.
     */
    private static String stringConstant2() {
        Linkage l = Linkage.cells.get(3);
        if (l == null) try {
            l = Linkage.keep(3, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(3, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 4 provides soundEvent3's path; if another thread filled the cell first, keep returns
     * that thread's entry.
     */
    private static String stringConstant3() {
        Linkage l = Linkage.cells.get(4);
        if (l == null) try {
            l = Linkage.keep(4, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(4, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 5 holds the value that soundEvent4 registers under.
     */
    private static String stringConstant4() {
        Linkage l = Linkage.cells.get(5);
        if (l == null) try {
            l = Linkage.keep(5, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(5, null, e);
        }
        return (String) l.get();
    }

    /**
     * soundEvent5 takes its path from this method through cell 6.
     */
    private static String stringConstant5() {
        Linkage l = Linkage.cells.get(6);
        if (l == null) try {
            l = Linkage.keep(6, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(6, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 7, read during soundEvent6's initializer.
     */
    private static String stringConstant6() {
        Linkage l = Linkage.cells.get(7);
        if (l == null) try {
            l = Linkage.keep(7, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(7, null, e);
        }
        return (String) l.get();
    }

    /**
     * Resolves into cell 8 for soundEvent7.
     */
    private static String stringConstant7() {
        Linkage l = Linkage.cells.get(8);
        if (l == null) try {
            l = Linkage.keep(8, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(8, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 9, the path of soundEvent8.
     */
    private static String stringConstant8() {
        Linkage l = Linkage.cells.get(9);
        if (l == null) try {
            l = Linkage.keep(9, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(9, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 10 backs soundEvent9.
     */
    private static String stringConstant9() {
        Linkage l = Linkage.cells.get(10);
        if (l == null) try {
            l = Linkage.keep(10, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(10, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 11 backs soundEvent10; the offset of one holds for every accessor from stringConstant1
     * upward.
     */
    private static String stringConstant10() {
        Linkage l = Linkage.cells.get(11);
        if (l == null) try {
            l = Linkage.keep(11, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(11, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 12, used as soundEvent11's path.
     */
    private static String stringConstant11() {
        Linkage l = Linkage.cells.get(12);
        if (l == null) try {
            l = Linkage.keep(12, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(12, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 13 for soundEvent12.
     */
    private static String stringConstant12() {
        Linkage l = Linkage.cells.get(13);
        if (l == null) try {
            l = Linkage.keep(13, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(13, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 14 for soundEvent13.
     */
    private static String stringConstant13() {
        Linkage l = Linkage.cells.get(14);
        if (l == null) try {
            l = Linkage.keep(14, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(14, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 15, supplying soundEvent14.
     */
    private static String stringConstant14() {
        Linkage l = Linkage.cells.get(15);
        if (l == null) try {
            l = Linkage.keep(15, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(15, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 16, supplying soundEvent15.
     */
    private static String stringConstant15() {
        Linkage l = Linkage.cells.get(16);
        if (l == null) try {
            l = Linkage.keep(16, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(16, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 17, read while soundEvent16 initializes.
     */
    private static String stringConstant16() {
        Linkage l = Linkage.cells.get(17);
        if (l == null) try {
            l = Linkage.keep(17, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(17, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 18, read while soundEvent17 initializes.
     */
    private static String stringConstant17() {
        Linkage l = Linkage.cells.get(18);
        if (l == null) try {
            l = Linkage.keep(18, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(18, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 19 feeds soundEvent18.
     */
    private static String stringConstant18() {
        Linkage l = Linkage.cells.get(19);
        if (l == null) try {
            l = Linkage.keep(19, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(19, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 20 feeds soundEvent19.
     */
    private static String stringConstant19() {
        Linkage l = Linkage.cells.get(20);
        if (l == null) try {
            l = Linkage.keep(20, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(20, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 21 feeds soundEvent20.
     */
    private static String stringConstant20() {
        Linkage l = Linkage.cells.get(21);
        if (l == null) try {
            l = Linkage.keep(21, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(21, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 22 provides soundEvent21's path.
     */
    private static String stringConstant21() {
        Linkage l = Linkage.cells.get(22);
        if (l == null) try {
            l = Linkage.keep(22, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(22, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 23 provides soundEvent22's path.
     */
    private static String stringConstant22() {
        Linkage l = Linkage.cells.get(23);
        if (l == null) try {
            l = Linkage.keep(23, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(23, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 24 provides soundEvent23's path.
     */
    private static String stringConstant23() {
        Linkage l = Linkage.cells.get(24);
        if (l == null) try {
            l = Linkage.keep(24, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(24, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 25 for soundEvent24.
     */
    private static String stringConstant24() {
        Linkage l = Linkage.cells.get(25);
        if (l == null) try {
            l = Linkage.keep(25, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(25, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 26 for soundEvent25.
     */
    private static String stringConstant25() {
        Linkage l = Linkage.cells.get(26);
        if (l == null) try {
            l = Linkage.keep(26, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(26, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 27 for soundEvent26.
     */
    private static String stringConstant26() {
        Linkage l = Linkage.cells.get(27);
        if (l == null) try {
            l = Linkage.keep(27, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(27, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 28, path of soundEvent27.
     */
    private static String stringConstant27() {
        Linkage l = Linkage.cells.get(28);
        if (l == null) try {
            l = Linkage.keep(28, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(28, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 29, path of soundEvent28.
     */
    private static String stringConstant28() {
        Linkage l = Linkage.cells.get(29);
        if (l == null) try {
            l = Linkage.keep(29, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(29, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 30, path of soundEvent29.
     */
    private static String stringConstant29() {
        Linkage l = Linkage.cells.get(30);
        if (l == null) try {
            l = Linkage.keep(30, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(30, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 31 backs soundEvent30.
     */
    private static String stringConstant30() {
        Linkage l = Linkage.cells.get(31);
        if (l == null) try {
            l = Linkage.keep(31, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(31, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 32 backs soundEvent31.
     */
    private static String stringConstant31() {
        Linkage l = Linkage.cells.get(32);
        if (l == null) try {
            l = Linkage.keep(32, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(32, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 33 backs soundEvent32.
     */
    private static String stringConstant32() {
        Linkage l = Linkage.cells.get(33);
        if (l == null) try {
            l = Linkage.keep(33, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(33, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 34 holds soundEvent33's path.
     */
    private static String stringConstant33() {
        Linkage l = Linkage.cells.get(34);
        if (l == null) try {
            l = Linkage.keep(34, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(34, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 35 holds soundEvent34's path.
     */
    private static String stringConstant34() {
        Linkage l = Linkage.cells.get(35);
        if (l == null) try {
            l = Linkage.keep(35, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(35, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 36 holds soundEvent35's path.
     */
    private static String stringConstant35() {
        Linkage l = Linkage.cells.get(36);
        if (l == null) try {
            l = Linkage.keep(36, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(36, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 37, consumed by soundEvent36.
     */
    private static String stringConstant36() {
        Linkage l = Linkage.cells.get(37);
        if (l == null) try {
            l = Linkage.keep(37, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(37, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 38, consumed by soundEvent37.
     */
    private static String stringConstant37() {
        Linkage l = Linkage.cells.get(38);
        if (l == null) try {
            l = Linkage.keep(38, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(38, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 39, consumed by soundEvent38.
     */
    private static String stringConstant38() {
        Linkage l = Linkage.cells.get(39);
        if (l == null) try {
            l = Linkage.keep(39, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(39, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 40, consumed by soundEvent39.
     */
    private static String stringConstant39() {
        Linkage l = Linkage.cells.get(40);
        if (l == null) try {
            l = Linkage.keep(40, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(40, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 41 for soundEvent40.
     */
    private static String stringConstant40() {
        Linkage l = Linkage.cells.get(41);
        if (l == null) try {
            l = Linkage.keep(41, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(41, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 42 for soundEvent41.
     */
    private static String stringConstant41() {
        Linkage l = Linkage.cells.get(42);
        if (l == null) try {
            l = Linkage.keep(42, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(42, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 43 for soundEvent42.
     */
    private static String stringConstant42() {
        Linkage l = Linkage.cells.get(43);
        if (l == null) try {
            l = Linkage.keep(43, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(43, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 44 for soundEvent43.
     */
    private static String stringConstant43() {
        Linkage l = Linkage.cells.get(44);
        if (l == null) try {
            l = Linkage.keep(44, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(44, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 45 for soundEvent44.
     */
    private static String stringConstant44() {
        Linkage l = Linkage.cells.get(45);
        if (l == null) try {
            l = Linkage.keep(45, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(45, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 46, path of soundEvent45.
     */
    private static String stringConstant45() {
        Linkage l = Linkage.cells.get(46);
        if (l == null) try {
            l = Linkage.keep(46, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(46, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 47, path of soundEvent46.
     */
    private static String stringConstant46() {
        Linkage l = Linkage.cells.get(47);
        if (l == null) try {
            l = Linkage.keep(47, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(47, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 48, path of soundEvent47.
     */
    private static String stringConstant47() {
        Linkage l = Linkage.cells.get(48);
        if (l == null) try {
            l = Linkage.keep(48, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(48, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 49, path of soundEvent48.
     */
    private static String stringConstant48() {
        Linkage l = Linkage.cells.get(49);
        if (l == null) try {
            l = Linkage.keep(49, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(49, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 50, path of soundEvent49.
     */
    private static String stringConstant49() {
        Linkage l = Linkage.cells.get(50);
        if (l == null) try {
            l = Linkage.keep(50, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(50, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 51 feeds soundEvent50.
     */
    private static String stringConstant50() {
        Linkage l = Linkage.cells.get(51);
        if (l == null) try {
            l = Linkage.keep(51, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(51, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 52 feeds soundEvent51.
     */
    private static String stringConstant51() {
        Linkage l = Linkage.cells.get(52);
        if (l == null) try {
            l = Linkage.keep(52, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(52, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 53 feeds soundEvent52.
     */
    private static String stringConstant52() {
        Linkage l = Linkage.cells.get(53);
        if (l == null) try {
            l = Linkage.keep(53, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(53, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 54 feeds soundEvent53.
     */
    private static String stringConstant53() {
        Linkage l = Linkage.cells.get(54);
        if (l == null) try {
            l = Linkage.keep(54, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(54, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 55 feeds soundEvent54.
     */
    private static String stringConstant54() {
        Linkage l = Linkage.cells.get(55);
        if (l == null) try {
            l = Linkage.keep(55, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(55, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 56 supplies soundEvent55.
     */
    private static String stringConstant55() {
        Linkage l = Linkage.cells.get(56);
        if (l == null) try {
            l = Linkage.keep(56, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(56, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 57 supplies soundEvent56.
     */
    private static String stringConstant56() {
        Linkage l = Linkage.cells.get(57);
        if (l == null) try {
            l = Linkage.keep(57, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(57, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 58 supplies soundEvent57.
     */
    private static String stringConstant57() {
        Linkage l = Linkage.cells.get(58);
        if (l == null) try {
            l = Linkage.keep(58, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(58, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 59 supplies soundEvent58.
     */
    private static String stringConstant58() {
        Linkage l = Linkage.cells.get(59);
        if (l == null) try {
            l = Linkage.keep(59, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(59, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 60 supplies soundEvent59.
     */
    private static String stringConstant59() {
        Linkage l = Linkage.cells.get(60);
        if (l == null) try {
            l = Linkage.keep(60, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(60, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 61 backs soundEvent60.
     */
    private static String stringConstant60() {
        Linkage l = Linkage.cells.get(61);
        if (l == null) try {
            l = Linkage.keep(61, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(61, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 62 backs soundEvent61.
     */
    private static String stringConstant61() {
        Linkage l = Linkage.cells.get(62);
        if (l == null) try {
            l = Linkage.keep(62, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(62, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 63 backs soundEvent62.
     */
    private static String stringConstant62() {
        Linkage l = Linkage.cells.get(63);
        if (l == null) try {
            l = Linkage.keep(63, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(63, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 64 backs soundEvent63.
     */
    private static String stringConstant63() {
        Linkage l = Linkage.cells.get(64);
        if (l == null) try {
            l = Linkage.keep(64, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(64, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 65 backs soundEvent64.
     */
    private static String stringConstant64() {
        Linkage l = Linkage.cells.get(65);
        if (l == null) try {
            l = Linkage.keep(65, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(65, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 66 for soundEvent65.
     */
    private static String stringConstant65() {
        Linkage l = Linkage.cells.get(66);
        if (l == null) try {
            l = Linkage.keep(66, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(66, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 67 for soundEvent66.
     */
    private static String stringConstant66() {
        Linkage l = Linkage.cells.get(67);
        if (l == null) try {
            l = Linkage.keep(67, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(67, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 68 for soundEvent67.
     */
    private static String stringConstant67() {
        Linkage l = Linkage.cells.get(68);
        if (l == null) try {
            l = Linkage.keep(68, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(68, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 69 for soundEvent68.
     */
    private static String stringConstant68() {
        Linkage l = Linkage.cells.get(69);
        if (l == null) try {
            l = Linkage.keep(69, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(69, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 70 for soundEvent69.
     */
    private static String stringConstant69() {
        Linkage l = Linkage.cells.get(70);
        if (l == null) try {
            l = Linkage.keep(70, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(70, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 71, path of soundEvent70.
     */
    private static String stringConstant70() {
        Linkage l = Linkage.cells.get(71);
        if (l == null) try {
            l = Linkage.keep(71, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(71, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 72, path of soundEvent71.
     */
    private static String stringConstant71() {
        Linkage l = Linkage.cells.get(72);
        if (l == null) try {
            l = Linkage.keep(72, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(72, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 73, path of soundEvent72.
     */
    private static String stringConstant72() {
        Linkage l = Linkage.cells.get(73);
        if (l == null) try {
            l = Linkage.keep(73, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(73, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 74, path of soundEvent73.
     */
    private static String stringConstant73() {
        Linkage l = Linkage.cells.get(74);
        if (l == null) try {
            l = Linkage.keep(74, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(74, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 75, path of soundEvent74.
     */
    private static String stringConstant74() {
        Linkage l = Linkage.cells.get(75);
        if (l == null) try {
            l = Linkage.keep(75, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(75, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 76 provides soundEvent75.
     */
    private static String stringConstant75() {
        Linkage l = Linkage.cells.get(76);
        if (l == null) try {
            l = Linkage.keep(76, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(76, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 77 provides soundEvent76.
     */
    private static String stringConstant76() {
        Linkage l = Linkage.cells.get(77);
        if (l == null) try {
            l = Linkage.keep(77, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(77, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 78 provides soundEvent77.
     */
    private static String stringConstant77() {
        Linkage l = Linkage.cells.get(78);
        if (l == null) try {
            l = Linkage.keep(78, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(78, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 79 provides soundEvent78.
     */
    private static String stringConstant78() {
        Linkage l = Linkage.cells.get(79);
        if (l == null) try {
            l = Linkage.keep(79, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(79, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 80 provides soundEvent79, the last path resolved before numberedSounds is built.
     */
    private static String stringConstant79() {
        Linkage l = Linkage.cells.get(80);
        if (l == null) try {
            l = Linkage.keep(80, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(80, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 81 backs soundEvent80, the first field initialized after numberedSounds.
     */
    private static String stringConstant80() {
        Linkage l = Linkage.cells.get(81);
        if (l == null) try {
            l = Linkage.keep(81, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(81, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 82 backs soundEvent81.
     */
    private static String stringConstant81() {
        Linkage l = Linkage.cells.get(82);
        if (l == null) try {
            l = Linkage.keep(82, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(82, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 83 backs soundEvent82.
     */
    private static String stringConstant82() {
        Linkage l = Linkage.cells.get(83);
        if (l == null) try {
            l = Linkage.keep(83, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(83, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 84 backs soundEvent83.
     */
    private static String stringConstant83() {
        Linkage l = Linkage.cells.get(84);
        if (l == null) try {
            l = Linkage.keep(84, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(84, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 85 backs soundEvent84.
     */
    private static String stringConstant84() {
        Linkage l = Linkage.cells.get(85);
        if (l == null) try {
            l = Linkage.keep(85, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(85, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 86 backs soundEvent85.
     */
    private static String stringConstant85() {
        Linkage l = Linkage.cells.get(86);
        if (l == null) try {
            l = Linkage.keep(86, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(86, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 87 backs soundEvent86.
     */
    private static String stringConstant86() {
        Linkage l = Linkage.cells.get(87);
        if (l == null) try {
            l = Linkage.keep(87, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(87, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 88 backs soundEvent87, the last field path.
     */
    private static String stringConstant87() {
        Linkage l = Linkage.cells.get(88);
        if (l == null) try {
            l = Linkage.keep(88, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(88, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 89 holds the prefix that createNumberedSounds appends 1 to 12 to. It is called twelve
     * times but resolved only once.
     */
    private static String stringConstant88() {
        Linkage l = Linkage.cells.get(89);
        if (l == null) try {
            l = Linkage.keep(89, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(89, null, e);
        }
        return (String) l.get();
    }

    /**
     * Cell 90 is the highest index in the 91-cell array and holds the namespace that register
     * passes for every entry. The first register call therefore resolves it, during soundEvent0's
     * initializer.
     */
    private static String stringConstant89() {
        Linkage l = Linkage.cells.get(90);
        if (l == null) try {
            l = Linkage.keep(90, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
        } catch (LinkageError e) {
            l = Linkage.keep(90, null, e);
        }
        return (String) l.get();
    }

    // Caches each lazily resolved constant or handle, or the linkage error it raised.
    private static final class Linkage {
        /**
         * The 91 cells are used as follows: cell 0 and cells 2 to 90 back stringConstant0 to
         * stringConstant89, and cell 1 backs bootstrapHandle. An index outside 0 to 90 throws
         * IndexOutOfBoundsException, so a new accessor needs a larger array.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(91);
        /**
         * Every caller of keep passes either a value with a null error or a null value with an
         * error; get checks error first.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet succeeds only while the cell is still null, so the first entry stored
         * wins. Returning cells.get gives a losing thread the winner's entry, which may be a
         * success where it failed, or the reverse.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * The same error instance is thrown on every call, so its stack trace always shows the
         * first failed resolution.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Checks the handle's shape, calls it with all arguments, and casts the result to the
         * Class at index 2. Any failure leaves as a LinkageError for the stringConstant caller to
         * cache.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // A handle with fewer than two parameters, or whose first parameter is not
                // MethodHandles.Lookup, is rejected before it is called.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity(String.class) has type (String)String. invoke adapts the Object result
                // to it by casting, so a result of the wrong type throws ClassCastException here
                // instead of at the caller's cast.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError subtype. For example, a
         * NoSuchMethodException without a cause becomes a NoSuchMethodError with the same message,
         * and that exception becomes its cause.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            // If the cause is already a LinkageError, it is returned itself rather than wrapped
            // again.
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            // IncompatibleClassChangeError is the default. The three checks below test unrelated
            // exception classes, so at most one of them replaces it.
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            // The cause is the wrapped exception's own cause when it has one, otherwise the
            // exception itself, so the original failure always stays reachable.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

}
