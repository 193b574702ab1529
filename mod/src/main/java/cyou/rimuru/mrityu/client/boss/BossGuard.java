/*
 * Gates a client-side reveal sequence on nearby bosses. Each call to check may pass one
 * not-yet-seen string from a fixed list to EffectList.do__16, and records it in a shared set so no
 * string is passed twice. While ChargeDisplay reports active and the check list is unfinished,
 * check spends each call on that list; after that it scans ClientBossList for a boss that meets
 * the distance test and, on a match, reveals the next entry of the main list. A 20-call cooldown
 * slows scans that find nothing, and once the main list is used up a blocked flag stops all
 * scanning. Both string arrays are filled during class initialization by helpers that resolve each
 * constant once through a method handle and cache the value, or the linkage failure, in Linkage
 * cells.
 */
package cyou.rimuru.mrityu.client.boss;

import cyou.rimuru.mrityu.Il1lI.ClientBossList;
import cyou.rimuru.mrityu.Il1lI.EffectList;
import cyou.rimuru.mrityu.Il1lI.ChargeDisplay;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.Minecraft;

public final class BossGuard {

    /**
     * Main list, filled from text0 through text41 in order during class initialization; check
     * reveals its entries front to back, one per qualifying call. If any helper throws, the
     * LinkageError escapes the static initializer, so initialization of BossGuard fails and later
     * uses of the class fail as well.
     */
    private static final String[] names = {
            text0(),
            text1(),
            text2(),
            text3(),
            text4(),
            text5(),
            text6(),
            text7(),
            text8(),
            text9(),
            text10(),
            text11(),
            text12(),
            text13(),
            text14(),
            text15(),
            text16(),
            text17(),
            text18(),
            text19(),
            text20(),
            text21(),
            text22(),
            text23(),
            text24(),
            text25(),
            text26(),
            text27(),
            text28(),
            text29(),
            text30(),
            text31(),
            text32(),
            text33(),
            text34(),
            text35(),
            text36(),
            text37(),
            text38(),
            text39(),
            text40(),
            text41(),
    };
    /**
     * Seventeen entries, from text42 through text58, revealed ahead of the main list while
     * ChargeDisplay is active. Both arrays share the revealed set, so a string that appears in
     * both is passed to EffectList only once.
     */
    private static final String[] checkNames = {
            text42(),
            text43(),
            text44(),
            text45(),
            text46(),
            text47(),
            text48(),
            text49(),
            text50(),
            text51(),
            text52(),
            text53(),
            text54(),
            text55(),
            text56(),
            text57(),
            text58(),
    };
    /**
     * Strings already handed to EffectList.do__16 by either array. Like the other static fields it
     * has no lock, so concurrent calls to check could interleave its reads and updates.
     */
    private static final Set<String> revealed = new HashSet<>();

    /**
     * Calls left to skip before the next boss scan. It is set to 20 only after a scan finds
     * nothing and drops by one per call.
     */
    private static int cooldown;
    /**
     * Set once the main list has no unrevealed entry. This class never clears it, so from then on
     * check stops after the verification step.
     */
    private static boolean blocked;
    /**
     * True once every checkNames entry has been revealed. Until then, and while ChargeDisplay is
     * active, the check list takes priority over the boss scan.
     */
    private static boolean verified;

    /**
     * Holds only static members, and the private constructor prevents instances.
     */
    private BossGuard() {
    }

    /**
     * Meant to be called repeatedly, and each call does at most one reveal, so a list of n entries
     * needs at least n calls to drain. Example: with ChargeDisplay active from the start, the
     * first 17 calls reveal the checkNames entries; the 18th call sets verified and falls through
     * to the boss scan in the same call.
     */
    public static void check(Minecraft client) {
        // With no loaded level or no player there is nothing to measure against, so the call
        // returns before touching any counter. The cooldown does not count down while no world is
        // loaded.
        if (client.level == null || client.player == null) {
            return;
        }

        // If ChargeDisplay is inactive this block is skipped without setting verified. The boss
        // scan then runs even with check entries pending, and those entries resume the next time
        // ChargeDisplay is active.
        if (!verified && ChargeDisplay.isActive()) {
            // A true result means one check entry was just revealed. Returning here limits each
            // call to a single reveal and puts off the scan.
            if (revealNext(checkNames)) {
                return;
            }
            // Reached only when revealNext found nothing left to reveal, which is also the case
            // for an empty checkNames array.
            verified = true;
        }
        // Tested after verification so the check list still drains after the main list is
        // finished.
        if (blocked) {
            return;
        }
        // Example: a scan that finds nothing sets cooldown to 20. The next 20 calls each subtract
        // one and return, and the 21st call scans again.
        if (cooldown > 0) {
            cooldown -= 1;
            return;
        }

        // The loop stops at the first boss that qualifies. List order only decides which boss ends
        // the loop, not whether the scan succeeds.
        boolean found = false;
        // ClientBossList.do_ is queried again on every scan, so the boss set can differ from one
        // scan to the next.
        for (cyou.rimuru.mrityu.boss.II1l boss : ClientBossList.do_(client)) {
            // A boss qualifies when try_() is false and do__2 for that boss and the player is at
            // most 160000.0. The comparison includes the boundary value itself.
            if (!boss.try_() && cyou.rimuru.mrityu.boss.BossEncounter.do__2(boss, client.player) <= 160000.0) {
                found = true;
                break;
            }
        }

        // Only a scan that finds nothing starts the cooldown. A successful scan leaves the
        // cooldown at zero, so the next call scans again at once.
        if (!found) {
            cooldown = 20;
            return;
        }

        // revealNext returns false only when every main-list entry is already in revealed, and
        // that turns blocked on. While entries remain, each qualifying call reveals one and leaves
        // blocked false.
        blocked = !revealNext(names);
    }

    /**
     * Walks the array in order and hands the first entry not yet in revealed to EffectList.do__16,
     * then returns true. HashSet.add tests and records membership in one step, so an entry is
     * never passed twice. Returns false for an empty array or for one whose entries are all
     * recorded. The parameter shadows the static field of the same name, so the array passed in is
     * the one searched.
     */
    private static boolean revealNext(String[] names) {
        for (String name : names) {
            if (revealed.add(name)) {
                // The entry is recorded before this call, so if do__16 throws, the entry stays
                // marked as revealed and is not retried.
                EffectList.do__16(name);
                return true;
            }
        }
        return false;
    }

    // Decodes a constant with a key derived from the caller class and the constant name.
    private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, String name, Class type, String encoded) {
        // Operator precedence makes this (classHash * 31 + nameHash) ^ 0x45d5762c, since + binds
        // tighter than ^, and int overflow wraps silently. The seed depends on the lookup class
        // name, so the same encoded text gives different output when resolved through a lookup for
        // another class.
        int key = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x45d5762c;
        // toCharArray returns a fresh array, so the argument string stays unchanged while chars is
        // rewritten in place.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            // The key advances by a multiply-and-add step before each character and wraps on
            // overflow. Each position is therefore masked with a different value, and the whole
            // sequence is fixed by the seed alone.
            key = key * 1103515245 + 12345;
            // key >>> 16 yields bits 16 to 31 of the key as a value from 0 to 65535, exactly one
            // char wide, and the compound ^= narrows the result back to char. Applying the same
            // mask twice restores the char, so for a given seed the transform is its own inverse.
            chars[index] ^= key >>> 16;
        }
        // For long, four chars are packed high to low in 16-bit groups, and fewer than four chars
        // throws ArrayIndexOutOfBoundsException. Example: chars 0x0001, 0x0000, 0x0000, 0x0002
        // give 0x0001000000000002.
        if (type == long.class) {
            return ((long) chars[0] << 48) | ((long) chars[1] << 32) | ((long) chars[2] << 16) | chars[3];
        }
        // For int, two chars are packed the same way. Example: chars 0x0001 and 0x0002 give
        // 0x00010002, which is 65538. The result is boxed to Integer because the method returns
        // Object.
        if (type == int.class) {
            return (chars[0] << 16) | chars[1];
        }
        // Any other type gets the chars as a string. intern() makes equal results share one
        // instance, and Linkage.constant still checks the returned object against the requested
        // type.
        return new String(chars).intern();
    }

    /**
     * Resolves the first main-list constant once and caches it in cell 0, and later calls read the
     * cell. If linking failed, the cached error is rethrown on every call, the same instance each
     * time.
     */
    private static String text0() {
        // A non-null cell means an earlier call already stored either the value or a failure, so
        // no new resolution happens.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Linkage.constant runs the resolved handle with this class's lookup, a name, the
                // requested type String.class and the encoded text, in the same parameter order as
                // bootstrapType.
                linked = Linkage.keep(0, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                // This catches both the cell-1 failure rethrown by bootstrapHandle and the
                // BootstrapMethodError from Linkage.constant, since both are LinkageErrors. Either
                // way the failure is cached in this cell too.
                linked = Linkage.keep(0, null, error);
            }
        }
        // keep may return a cell that another thread stored first. The cast expects a String
        // there, and Linkage.constant enforces that type before anything is stored.
        return (String) linked.get();
    }

    /**
     * Looks up a static method of BossGuard with the bootstrap signature and caches the handle in
     * cell 1, which every textN helper shares. After the first stored result, later calls reuse it
     * instead of searching again.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // MethodHandles.lookup() here is a full-privilege lookup for BossGuard, so
                // findStatic can reach the private method.
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(BossGuard.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures such as NoSuchMethodException or IllegalAccessException are
                // converted by Linkage.failure into the matching LinkageError. They can then be
                // cached and rethrown like the others.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                // A LinkageError thrown by findStatic itself is cached unchanged.
                linked = Linkage.keep(1, null, error);
            }
        }
        // Returns the cached handle or rethrows the cached failure. Every helper reads this same
        // cell, so one failed lookup makes each constant helper fail as well.
        return (MethodHandle) linked.get();
    }

    /**
     * Builds (Lookup, String, Class, String) returning Object, matching the declared parameters of
     * bootstrap. findStatic requires an exact type match, so a change to one must be made to the
     * other.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[4];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = Class.class;
        parameters[3] = String.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * From here on the cell number is one more than the helper number, because bootstrapHandle
     * holds cell 1. text1 uses cell 2, and text58 uses cell 59, the last of the 60 cells.
     */
    private static String text1() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text2() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text3() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text4() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text5() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text6() {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text7() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text8() {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text9() {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text10() {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text11() {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text12() {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text13() {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text14() {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text15() {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text16() {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text17() {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text18() {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text19() {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text20() {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text21() {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text22() {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text23() {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text24() {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text25() {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text26() {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text27() {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text28() {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text29() {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text30() {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text31() {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text32() {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text33() {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text34() {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(35, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text35() {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(36, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text36() {
        Linkage linked = Linkage.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage.keep(37, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(37, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text37() {
        Linkage linked = Linkage.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage.keep(38, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(38, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text38() {
        Linkage linked = Linkage.cells.get(39);
        if (linked == null) {
            try {
                linked = Linkage.keep(39, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(39, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text39() {
        Linkage linked = Linkage.cells.get(40);
        if (linked == null) {
            try {
                linked = Linkage.keep(40, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(40, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text40() {
        Linkage linked = Linkage.cells.get(41);
        if (linked == null) {
            try {
                linked = Linkage.keep(41, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(41, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Last main-list helper, using cell 42; the names array is complete once it returns.
     */
    private static String text41() {
        Linkage linked = Linkage.cells.get(42);
        if (linked == null) {
            try {
                linked = Linkage.keep(42, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(42, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * First helper for checkNames, using cell 43. During static initialization it runs after all
     * main-list helpers, because field initializers run in textual order.
     */
    private static String text42() {
        Linkage linked = Linkage.cells.get(43);
        if (linked == null) {
            try {
                linked = Linkage.keep(43, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(43, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text43() {
        Linkage linked = Linkage.cells.get(44);
        if (linked == null) {
            try {
                linked = Linkage.keep(44, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(44, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text44() {
        Linkage linked = Linkage.cells.get(45);
        if (linked == null) {
            try {
                linked = Linkage.keep(45, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(45, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text45() {
        Linkage linked = Linkage.cells.get(46);
        if (linked == null) {
            try {
                linked = Linkage.keep(46, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(46, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text46() {
        Linkage linked = Linkage.cells.get(47);
        if (linked == null) {
            try {
                linked = Linkage.keep(47, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(47, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text47() {
        Linkage linked = Linkage.cells.get(48);
        if (linked == null) {
            try {
                linked = Linkage.keep(48, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(48, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text48() {
        Linkage linked = Linkage.cells.get(49);
        if (linked == null) {
            try {
                linked = Linkage.keep(49, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(49, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text49() {
        Linkage linked = Linkage.cells.get(50);
        if (linked == null) {
            try {
                linked = Linkage.keep(50, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(50, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text50() {
        Linkage linked = Linkage.cells.get(51);
        if (linked == null) {
            try {
                linked = Linkage.keep(51, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(51, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text51() {
        Linkage linked = Linkage.cells.get(52);
        if (linked == null) {
            try {
                linked = Linkage.keep(52, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(52, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text52() {
        Linkage linked = Linkage.cells.get(53);
        if (linked == null) {
            try {
                linked = Linkage.keep(53, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(53, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text53() {
        Linkage linked = Linkage.cells.get(54);
        if (linked == null) {
            try {
                linked = Linkage.keep(54, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(54, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text54() {
        Linkage linked = Linkage.cells.get(55);
        if (linked == null) {
            try {
                linked = Linkage.keep(55, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(55, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text55() {
        Linkage linked = Linkage.cells.get(56);
        if (linked == null) {
            try {
                linked = Linkage.keep(56, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(56, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text56() {
        Linkage linked = Linkage.cells.get(57);
        if (linked == null) {
            try {
                linked = Linkage.keep(57, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(57, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text57() {
        Linkage linked = Linkage.cells.get(58);
        if (linked == null) {
            try {
                linked = Linkage.keep(58, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(58, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Final helper, using cell 59. An index of 60 or more would throw IndexOutOfBoundsException
     * from the AtomicReferenceArray, so a new helper also needs a larger cells array.
     */
    private static String text58() {
        Linkage linked = Linkage.cells.get(59);
        if (linked == null) {
            try {
                linked = Linkage.keep(59, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(59, null, error);
            }
        }
        return (String) linked.get();
    }

    // Caches each linked constant, or its linkage failure, in a per-call-site cell.
    private static final class Linkage {

        /**
         * One slot per cached result, indexed by cell number. Each slot changes at most once, from
         * null to a Linkage, so a reader never sees a slot switch between two results.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(60);

        /**
         * The resolved constant; it is null when a failure was recorded instead.
         */
        final Object value;

        /**
         * The failure for get to rethrow. When it is non-null it takes priority over value.
         */
        final LinkageError error;

        /**
         * Stores both arguments as given. The helpers pass either a value with a null error or a
         * null value with an error.
         */
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Publishes the result only if the slot is still empty, then reads the slot back. When two
         * threads race, both receive whichever result was stored first, and the other outcome is
         * discarded.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the cached error object itself rather than a new one, so its stack trace points
         * to where linking first failed.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs a bootstrap that must produce a CallSite; arguments[2] must hold the MethodType
         * that the site's target has to match exactly. A non-CallSite result or a mismatched type
         * is turned into BootstrapMethodError by the catch below, while Errors pass through
         * unchanged.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // invokeWithArguments spreads the array over the handle's parameters and adapts
                // the types as invoke would.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // equals compares the target's MethodType with arguments[2]. If arguments[2] is
                // not a MethodType, equals is false and the site is rejected.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors, LinkageErrors among them, are rethrown as they are so callers can cache
                // them; only other throwables are wrapped.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Runs a bootstrap that returns a plain constant, then casts it to the class in
         * arguments[2]. Example: for String.class the identity handle has type (String)String, so
         * invoke casts the Object result. A non-String result throws ClassCastException, which the
         * catch wraps in BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Rejects any handle that takes fewer than two parameters or whose first parameter
                // is not Lookup, before invoking it.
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

        /**
         * Maps a reflective exception to a LinkageError with the same message. A cause that is
         * already a LinkageError is returned as it is. Otherwise IllegalAccessException becomes
         * IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
         * NoSuchFieldException becomes NoSuchFieldError, and any other kind becomes
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // The checks below replace this default. The three exception types are unrelated
            // classes, so at most one replacement applies.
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
            // The new error has no cause yet, so initCause succeeds. It links to the original
            // cause when there is one, and otherwise to the reflective exception itself, so the
            // chain stays visible.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Rethrows any Throwable, checked ones included, without wrapping. The unchecked cast to T
         * is erased at runtime, so the throw passes the object through as it is. The
         * RuntimeException return type lets a caller write throw pass(x) so the compiler sees the
         * path end; the method itself never returns normally.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
