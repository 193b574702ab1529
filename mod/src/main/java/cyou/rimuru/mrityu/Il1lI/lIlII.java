/*
 * Registers 88 individually named sound events and one array of 12 numbered variants in the game's
 * built-in sound event registry while the class initializes, and exposes each as a public
 * constant. Every name, the variant prefix and the shared namespace come from a private nameN
 * method that resolves a string once through Linkage, which calls a bootstrap method handle with
 * this class's lookup and caches the result or the failure in a numbered cell. Field initializers
 * run in textual order, so the first access to the class, such as a call to init, performs every
 * registration in sequence. A failure in any resolution or registration aborts class
 * initialization, and later registrations in the list do not run.
 */
package cyou.rimuru.mrityu.Il1lI;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

/**
 * Holds only static state; the nested Linkage class keeps its own cell array, which the JVM
 * initializes the first time a nameN method touches Linkage.cells.
 */
public final class lIlII {
  
  /**
   * The first field initializer, so the first registration: the argument name0() is evaluated
   * before register runs, which resolves cell 0, and register then calls name89() for the
   * namespace, which resolves cell 90.
   */
  public static final SoundEvent SOUND_0 = register(name0());
  
  /**
   * Java evaluates name1() fully before entering register, so a linkage failure for this name
   * surfaces before anything further is registered and leaves the earlier events in the registry.
   */
  public static final SoundEvent SOUND_1 = register(name1());
  
  public static final SoundEvent SOUND_2 = register(name2());
  
  public static final SoundEvent SOUND_3 = register(name3());
  
  public static final SoundEvent SOUND_4 = register(name4());
  
  public static final SoundEvent SOUND_5 = register(name5());
  
  public static final SoundEvent SOUND_6 = register(name6());
  
  public static final SoundEvent SOUND_7 = register(name7());
  
  public static final SoundEvent SOUND_8 = register(name8());
  
  public static final SoundEvent SOUND_9 = register(name9());
  
  public static final SoundEvent SOUND_10 = register(name10());
  
  public static final SoundEvent SOUND_11 = register(name11());
  
  public static final SoundEvent SOUND_12 = register(name12());
  
  public static final SoundEvent SOUND_13 = register(name13());
  
  public static final SoundEvent SOUND_14 = register(name14());
  
  public static final SoundEvent SOUND_15 = register(name15());
  
  public static final SoundEvent SOUND_16 = register(name16());
  
  public static final SoundEvent SOUND_17 = register(name17());
  
  public static final SoundEvent SOUND_18 = register(name18());
  
  public static final SoundEvent SOUND_19 = register(name19());
  
  public static final SoundEvent SOUND_20 = register(name20());
  
  public static final SoundEvent SOUND_21 = register(name21());
  
  public static final SoundEvent SOUND_22 = register(name22());
  
  public static final SoundEvent SOUND_23 = register(name23());
  
  public static final SoundEvent SOUND_24 = register(name24());
  
  public static final SoundEvent SOUND_25 = register(name25());
  
  public static final SoundEvent SOUND_26 = register(name26());
  
  public static final SoundEvent SOUND_27 = register(name27());
  
  public static final SoundEvent SOUND_28 = register(name28());
  
  public static final SoundEvent SOUND_29 = register(name29());
  
  public static final SoundEvent SOUND_30 = register(name30());
  
  public static final SoundEvent SOUND_31 = register(name31());
  
  public static final SoundEvent SOUND_32 = register(name32());
  
  public static final SoundEvent SOUND_33 = register(name33());
  
  public static final SoundEvent SOUND_34 = register(name34());
  
  public static final SoundEvent SOUND_35 = register(name35());
  
  public static final SoundEvent SOUND_36 = register(name36());
  
  public static final SoundEvent SOUND_37 = register(name37());
  
  public static final SoundEvent SOUND_38 = register(name38());
  
  public static final SoundEvent SOUND_39 = register(name39());
  
  public static final SoundEvent SOUND_40 = register(name40());
  
  public static final SoundEvent SOUND_41 = register(name41());
  
  public static final SoundEvent SOUND_42 = register(name42());
  
  public static final SoundEvent SOUND_43 = register(name43());
  
  public static final SoundEvent SOUND_44 = register(name44());
  
  public static final SoundEvent SOUND_45 = register(name45());
  
  public static final SoundEvent SOUND_46 = register(name46());
  
  public static final SoundEvent SOUND_47 = register(name47());
  
  public static final SoundEvent SOUND_48 = register(name48());
  
  public static final SoundEvent SOUND_49 = register(name49());
  
  public static final SoundEvent SOUND_50 = register(name50());
  
  public static final SoundEvent SOUND_51 = register(name51());
  
  public static final SoundEvent SOUND_52 = register(name52());
  
  public static final SoundEvent SOUND_53 = register(name53());
  
  public static final SoundEvent SOUND_54 = register(name54());
  
  public static final SoundEvent SOUND_55 = register(name55());
  
  public static final SoundEvent SOUND_56 = register(name56());
  
  public static final SoundEvent SOUND_57 = register(name57());
  
  public static final SoundEvent SOUND_58 = register(name58());
  
  public static final SoundEvent SOUND_59 = register(name59());
  
  public static final SoundEvent SOUND_60 = register(name60());
  
  public static final SoundEvent SOUND_61 = register(name61());
  
  public static final SoundEvent SOUND_62 = register(name62());
  
  public static final SoundEvent SOUND_63 = register(name63());
  
  public static final SoundEvent SOUND_64 = register(name64());
  
  public static final SoundEvent SOUND_65 = register(name65());
  
  public static final SoundEvent SOUND_66 = register(name66());
  
  public static final SoundEvent SOUND_67 = register(name67());
  
  public static final SoundEvent SOUND_68 = register(name68());
  
  public static final SoundEvent SOUND_69 = register(name69());
  
  public static final SoundEvent SOUND_70 = register(name70());
  
  public static final SoundEvent SOUND_71 = register(name71());
  
  public static final SoundEvent SOUND_72 = register(name72());
  
  public static final SoundEvent SOUND_73 = register(name73());
  
  public static final SoundEvent SOUND_74 = register(name74());
  
  public static final SoundEvent SOUND_75 = register(name75());
  
  public static final SoundEvent SOUND_76 = register(name76());
  
  public static final SoundEvent SOUND_77 = register(name77());
  
  public static final SoundEvent SOUND_78 = register(name78());
  
  public static final SoundEvent SOUND_79 = register(name79());
  
  /**
   * Placed between SOUND_79 and SOUND_80, so the 12 variant events are registered after the first
   * 80 named events and before the last eight; moving this line changes the registration order but
   * not the identifiers.
   */
  public static final SoundEvent[] SOUND_VARIANTS = createVariants();
  
  /**
   * Runs only after createVariants has returned, so by this point the cells for the variant prefix
   * and the namespace are already resolved and cached.
   */
  public static final SoundEvent SOUND_80 = register(name80());
  
  public static final SoundEvent SOUND_81 = register(name81());
  
  public static final SoundEvent SOUND_82 = register(name82());
  
  public static final SoundEvent SOUND_83 = register(name83());
  
  public static final SoundEvent SOUND_84 = register(name84());
  
  public static final SoundEvent SOUND_85 = register(name85());
  
  public static final SoundEvent SOUND_86 = register(name86());
  
  /**
   * The last initializer; once it completes, class initialization is finished and every event
   * above is in the registry.
   */
  public static final SoundEvent SOUND_87 = register(name87());
  
  /**
   * Private so no instances exist; all state is static and set up during class initialization.
   */
  private lIlII() {}
  
  private static SoundEvent[] createVariants() {
    // The length is fixed at 12, so the variant suffixes run from 1 to 12 and the loop bound
    // follows it through events.length.
    SoundEvent[] events = new SoundEvent[12];
    for (int i = 0; i < events.length; i++)
      events[i] = register(name88() + (i + 1)); 
    // Elements are stored in registration order, so index k holds the event whose suffix is k + 1.
    return events;
  }
  
  private static SoundEvent register(String s) {
    // The namespace comes from name89() on every call, so every identifier this class registers
    // shares one namespace and differs only in the path s.
    Identifier identifier = Identifier.fromNamespaceAndPath(name89(), s);
    // The same identifier serves as the registry key and as the sound event's location, and
    // Registry.register returns the value it was given, so each public field refers to the exact
    // instance held in the registry.
    return Registry.register(BuiltInRegistries.SOUND_EVENT, identifier, 
        
        SoundEvent.createVariableRangeEvent(identifier));
  }
  
  /**
   * Empty on purpose: calling any static method forces class initialization, which runs every
   * field initializer above; a second call does nothing more because a class is initialized only
   * once. If initialization throws, the first access fails with ExceptionInInitializerError and
   * later accesses fail with NoClassDefFoundError.
   */
  public static void init() {}
  
  // Decodes an encrypted constant; the key depends on the calling class name and the call site name.
  private static Object Wmu(MethodHandles.Lookup caller, String name, Class type, String info) {
    // Seeds the state from the caller class's name hash and the name argument's hash; + binds
    // tighter than ^, so this is (classHash * 31 + nameHash) ^ 0x941A6844, and int overflow wraps
    // silently. The same info decodes differently for a different caller class or name.
    int hash = caller.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x941A6844;
    // Works on a copy of info's characters, so the loop can overwrite each slot in place before
    // the result is assembled.
    char[] chars = info.toCharArray();
    // The state advances once per character before it is used, so even the first character is
    // masked by a stepped value rather than the raw seed.
    for (int i = 0; i < chars.length; i++) {
      // A linear congruential step in 32-bit arithmetic that wraps modulo 2^32. Example with state
      // 1: 1 * 1103515245 + 12345 = 1103527590, which still fits in an int; later steps overflow
      // and wrap.
      hash = hash * 1103515245 + 12345;
      // >>> binds tighter than ^, so each character is XORed with hash >>> 16, the top 16 bits of
      // the state, and the char cast keeps 16 bits. Example: state 1103527590 >>> 16 = 16838
      // (0x41C6), and 'A' (0x41) becomes 0x4187 = 16775.
      chars[i] = (char)(chars[i] ^ hash >>> 16);
    } 
    // Packs the first four characters into one long, most significant first; fewer than four
    // characters throws ArrayIndexOutOfBoundsException, and extra characters are ignored. Example:
    // {1, 0, 0, 2} gives 2^48 + 2 = 281474976710658.
    if (type == long.class)
      return Long.valueOf((long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3]); 
    // Packs the first two characters into an int, high character first, and needs at least two.
    // Example: {1, 2} gives 1 << 16 | 2 = 65538.
    if (type == int.class)
      return Integer.valueOf(chars[0] << 16 | chars[1]); 
    // Every type other than long or int, including String, falls through to a string of all
    // characters; interning makes equal results share one instance.
    return new String(chars).intern();
  }
  
  private static String name0() {
    // Reads cell 0 without locking; a non-null entry means this name was already resolved or
    // already failed, and either outcome is reused.
    Linkage linked = Linkage.cells.get(0);
    // Null means no thread has stored a result yet, so this thread attempts the resolution;
    // several threads may get here at once, and keep lets only one result stand.
    if (linked == null)
      try {
        // The arguments reach the bootstrap as (lookup of this class, name, String.class, info),
        // the shape bootstrapType declares. bootstrapHandle() is called inside the try, so a
        // failure to find the bootstrap is a LinkageError caught below and cached in cell 0 as
        // well.
        linked = Linkage.keep(0, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        // Stores the failure so later calls rethrow the same error from get instead of retrying
        // the lookup and bootstrap.
        linked = Linkage.keep(0, null, error);
      }  
    // The cast succeeds whenever get returns, because constant passed the result through an
    // identity handle of type String.
    return (String)linked.get();
  }
  
  private static MethodHandle bootstrapHandle() {
    // Cell 1 holds the single bootstrap handle shared by every nameN method, so the reflective
    // lookup happens at most once per successful resolution.
    Linkage linked = Linkage.cells.get(1);
    if (linked == null)
      try {
        // MethodHandles.lookup() here has full access to this class, so findStatic can bind to a
        // private static method with the exact type from bootstrapType.
        linked = Linkage.keep(1, MethodHandles.lookup().findStatic(
              
              lIlII.class, 
              
              "", 
              bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        // ReflectiveOperationException is checked and is not a LinkageError, so failure converts
        // it into one; that lets it be cached and caught by the LinkageError handlers in the nameN
        // methods.
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        // A LinkageError thrown during the lookup is cached as is, so every later request for the
        // bootstrap handle rethrows it.
        linked = Linkage.keep(1, null, error);
      }  
    // If cell 1 holds an error, get throws it into the calling nameN method, whose catch then
    // caches the same error in that method's own cell.
    return (MethodHandle)linked.get();
  }
  
  private static MethodType bootstrapType() {
    // Matches Wmu's parameter list of lookup, name, class and info, so findStatic requires this
    // exact shape returning Object.
    Class[] callSite = { MethodHandles.Lookup.class, String.class, Class.class, String.class };
    // The return type is Object because the decoded value may be a boxed long, a boxed int or a
    // String, depending on the requested class.
    return MethodType.methodType(Object.class, callSite);
  }
  
  private static String name1() {
    // Uses cell 2 rather than 1 because cell 1 holds the bootstrap handle; from here on each nameN
    // method uses cell N + 1, up to name89 in cell 90.
    Linkage linked = Linkage.cells.get(2);
    if (linked == null)
      try {
        linked = Linkage.keep(2, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name2() {
    // Same pattern as name1, with cell 3; a cell index shared by two methods would make the later
    // method return the earlier method's string.
    Linkage linked = Linkage.cells.get(3);
    if (linked == null)
      try {
        linked = Linkage.keep(3, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(3, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name3() {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null)
      try {
        linked = Linkage.keep(4, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(4, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name4() {
    Linkage linked = Linkage.cells.get(5);
    if (linked == null)
      try {
        linked = Linkage.keep(5, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(5, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name5() {
    Linkage linked = Linkage.cells.get(6);
    if (linked == null)
      try {
        linked = Linkage.keep(6, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(6, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name6() {
    Linkage linked = Linkage.cells.get(7);
    if (linked == null)
      try {
        linked = Linkage.keep(7, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(7, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name7() {
    Linkage linked = Linkage.cells.get(8);
    if (linked == null)
      try {
        linked = Linkage.keep(8, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(8, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name8() {
    Linkage linked = Linkage.cells.get(9);
    if (linked == null)
      try {
        linked = Linkage.keep(9, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(9, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name9() {
    Linkage linked = Linkage.cells.get(10);
    if (linked == null)
      try {
        linked = Linkage.keep(10, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(10, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name10() {
    Linkage linked = Linkage.cells.get(11);
    if (linked == null)
      try {
        linked = Linkage.keep(11, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(11, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name11() {
    Linkage linked = Linkage.cells.get(12);
    if (linked == null)
      try {
        linked = Linkage.keep(12, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(12, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name12() {
    Linkage linked = Linkage.cells.get(13);
    if (linked == null)
      try {
        linked = Linkage.keep(13, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(13, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name13() {
    Linkage linked = Linkage.cells.get(14);
    if (linked == null)
      try {
        linked = Linkage.keep(14, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(14, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name14() {
    Linkage linked = Linkage.cells.get(15);
    if (linked == null)
      try {
        linked = Linkage.keep(15, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(15, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name15() {
    Linkage linked = Linkage.cells.get(16);
    if (linked == null)
      try {
        linked = Linkage.keep(16, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(16, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name16() {
    Linkage linked = Linkage.cells.get(17);
    if (linked == null)
      try {
        linked = Linkage.keep(17, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(17, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name17() {
    Linkage linked = Linkage.cells.get(18);
    if (linked == null)
      try {
        linked = Linkage.keep(18, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(18, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name18() {
    Linkage linked = Linkage.cells.get(19);
    if (linked == null)
      try {
        linked = Linkage.keep(19, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(19, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name19() {
    Linkage linked = Linkage.cells.get(20);
    if (linked == null)
      try {
        linked = Linkage.keep(20, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(20, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name20() {
    Linkage linked = Linkage.cells.get(21);
    if (linked == null)
      try {
        linked = Linkage.keep(21, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(21, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name21() {
    Linkage linked = Linkage.cells.get(22);
    if (linked == null)
      try {
        linked = Linkage.keep(22, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(22, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name22() {
    Linkage linked = Linkage.cells.get(23);
    if (linked == null)
      try {
        linked = Linkage.keep(23, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(23, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name23() {
    Linkage linked = Linkage.cells.get(24);
    if (linked == null)
      try {
        linked = Linkage.keep(24, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(24, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name24() {
    Linkage linked = Linkage.cells.get(25);
    if (linked == null)
      try {
        linked = Linkage.keep(25, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(25, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name25() {
    Linkage linked = Linkage.cells.get(26);
    if (linked == null)
      try {
        linked = Linkage.keep(26, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(26, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name26() {
    Linkage linked = Linkage.cells.get(27);
    if (linked == null)
      try {
        linked = Linkage.keep(27, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(27, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name27() {
    Linkage linked = Linkage.cells.get(28);
    if (linked == null)
      try {
        linked = Linkage.keep(28, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(28, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name28() {
    Linkage linked = Linkage.cells.get(29);
    if (linked == null)
      try {
        linked = Linkage.keep(29, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(29, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name29() {
    Linkage linked = Linkage.cells.get(30);
    if (linked == null)
      try {
        linked = Linkage.keep(30, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(30, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name30() {
    Linkage linked = Linkage.cells.get(31);
    if (linked == null)
      try {
        linked = Linkage.keep(31, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(31, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name31() {
    Linkage linked = Linkage.cells.get(32);
    if (linked == null)
      try {
        linked = Linkage.keep(32, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(32, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name32() {
    Linkage linked = Linkage.cells.get(33);
    if (linked == null)
      try {
        linked = Linkage.keep(33, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(33, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name33() {
    Linkage linked = Linkage.cells.get(34);
    if (linked == null)
      try {
        linked = Linkage.keep(34, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(34, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name34() {
    Linkage linked = Linkage.cells.get(35);
    if (linked == null)
      try {
        linked = Linkage.keep(35, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(35, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name35() {
    Linkage linked = Linkage.cells.get(36);
    if (linked == null)
      try {
        linked = Linkage.keep(36, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(36, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name36() {
    Linkage linked = Linkage.cells.get(37);
    if (linked == null)
      try {
        linked = Linkage.keep(37, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(37, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name37() {
    Linkage linked = Linkage.cells.get(38);
    if (linked == null)
      try {
        linked = Linkage.keep(38, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(38, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name38() {
    Linkage linked = Linkage.cells.get(39);
    if (linked == null)
      try {
        linked = Linkage.keep(39, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(39, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name39() {
    Linkage linked = Linkage.cells.get(40);
    if (linked == null)
      try {
        linked = Linkage.keep(40, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(40, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name40() {
    Linkage linked = Linkage.cells.get(41);
    if (linked == null)
      try {
        linked = Linkage.keep(41, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(41, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name41() {
    Linkage linked = Linkage.cells.get(42);
    if (linked == null)
      try {
        linked = Linkage.keep(42, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(42, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name42() {
    Linkage linked = Linkage.cells.get(43);
    if (linked == null)
      try {
        linked = Linkage.keep(43, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(43, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name43() {
    Linkage linked = Linkage.cells.get(44);
    if (linked == null)
      try {
        linked = Linkage.keep(44, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(44, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name44() {
    Linkage linked = Linkage.cells.get(45);
    if (linked == null)
      try {
        linked = Linkage.keep(45, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(45, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name45() {
    Linkage linked = Linkage.cells.get(46);
    if (linked == null)
      try {
        linked = Linkage.keep(46, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(46, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name46() {
    Linkage linked = Linkage.cells.get(47);
    if (linked == null)
      try {
        linked = Linkage.keep(47, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(47, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name47() {
    Linkage linked = Linkage.cells.get(48);
    if (linked == null)
      try {
        linked = Linkage.keep(48, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(48, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name48() {
    Linkage linked = Linkage.cells.get(49);
    if (linked == null)
      try {
        linked = Linkage.keep(49, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(49, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name49() {
    Linkage linked = Linkage.cells.get(50);
    if (linked == null)
      try {
        linked = Linkage.keep(50, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(50, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name50() {
    Linkage linked = Linkage.cells.get(51);
    if (linked == null)
      try {
        linked = Linkage.keep(51, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(51, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name51() {
    Linkage linked = Linkage.cells.get(52);
    if (linked == null)
      try {
        linked = Linkage.keep(52, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(52, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name52() {
    Linkage linked = Linkage.cells.get(53);
    if (linked == null)
      try {
        linked = Linkage.keep(53, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(53, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name53() {
    Linkage linked = Linkage.cells.get(54);
    if (linked == null)
      try {
        linked = Linkage.keep(54, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(54, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name54() {
    Linkage linked = Linkage.cells.get(55);
    if (linked == null)
      try {
        linked = Linkage.keep(55, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(55, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name55() {
    Linkage linked = Linkage.cells.get(56);
    if (linked == null)
      try {
        linked = Linkage.keep(56, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(56, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name56() {
    Linkage linked = Linkage.cells.get(57);
    if (linked == null)
      try {
        linked = Linkage.keep(57, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(57, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name57() {
    Linkage linked = Linkage.cells.get(58);
    if (linked == null)
      try {
        linked = Linkage.keep(58, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(58, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name58() {
    Linkage linked = Linkage.cells.get(59);
    if (linked == null)
      try {
        linked = Linkage.keep(59, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(59, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name59() {
    Linkage linked = Linkage.cells.get(60);
    if (linked == null)
      try {
        linked = Linkage.keep(60, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(60, null, error);
      }  
    return (String)linked.get();
  }
  
  /**
   * Cell 61 follows the N + 1 rule; each index is written once and then only read.
   */
  private static String name60() {
    Linkage linked = Linkage.cells.get(61);
    if (linked == null)
      try {
        linked = Linkage.keep(61, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(61, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name61() {
    Linkage linked = Linkage.cells.get(62);
    if (linked == null)
      try {
        linked = Linkage.keep(62, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(62, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name62() {
    Linkage linked = Linkage.cells.get(63);
    if (linked == null)
      try {
        linked = Linkage.keep(63, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(63, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name63() {
    Linkage linked = Linkage.cells.get(64);
    if (linked == null)
      try {
        linked = Linkage.keep(64, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(64, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name64() {
    Linkage linked = Linkage.cells.get(65);
    if (linked == null)
      try {
        linked = Linkage.keep(65, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(65, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name65() {
    Linkage linked = Linkage.cells.get(66);
    if (linked == null)
      try {
        linked = Linkage.keep(66, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(66, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name66() {
    Linkage linked = Linkage.cells.get(67);
    if (linked == null)
      try {
        linked = Linkage.keep(67, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(67, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name67() {
    Linkage linked = Linkage.cells.get(68);
    if (linked == null)
      try {
        linked = Linkage.keep(68, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(68, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name68() {
    Linkage linked = Linkage.cells.get(69);
    if (linked == null)
      try {
        linked = Linkage.keep(69, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(69, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name69() {
    Linkage linked = Linkage.cells.get(70);
    if (linked == null)
      try {
        linked = Linkage.keep(70, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(70, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name70() {
    Linkage linked = Linkage.cells.get(71);
    if (linked == null)
      try {
        linked = Linkage.keep(71, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(71, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name71() {
    Linkage linked = Linkage.cells.get(72);
    if (linked == null)
      try {
        linked = Linkage.keep(72, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(72, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name72() {
    Linkage linked = Linkage.cells.get(73);
    if (linked == null)
      try {
        linked = Linkage.keep(73, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(73, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name73() {
    Linkage linked = Linkage.cells.get(74);
    if (linked == null)
      try {
        linked = Linkage.keep(74, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(74, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name74() {
    Linkage linked = Linkage.cells.get(75);
    if (linked == null)
      try {
        linked = Linkage.keep(75, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(75, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name75() {
    Linkage linked = Linkage.cells.get(76);
    if (linked == null)
      try {
        linked = Linkage.keep(76, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(76, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name76() {
    Linkage linked = Linkage.cells.get(77);
    if (linked == null)
      try {
        linked = Linkage.keep(77, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(77, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name77() {
    Linkage linked = Linkage.cells.get(78);
    if (linked == null)
      try {
        linked = Linkage.keep(78, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(78, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name78() {
    Linkage linked = Linkage.cells.get(79);
    if (linked == null)
      try {
        linked = Linkage.keep(79, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(79, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name79() {
    Linkage linked = Linkage.cells.get(80);
    if (linked == null)
      try {
        linked = Linkage.keep(80, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(80, null, error);
      }  
    return (String)linked.get();
  }
  
  /**
   * Cell 81; SOUND_80 reaches this only after the variant array is built, which is the one place
   * the textual order of initializers is visible in the cell usage.
   */
  private static String name80() {
    Linkage linked = Linkage.cells.get(81);
    if (linked == null)
      try {
        linked = Linkage.keep(81, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(81, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name81() {
    Linkage linked = Linkage.cells.get(82);
    if (linked == null)
      try {
        linked = Linkage.keep(82, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(82, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name82() {
    Linkage linked = Linkage.cells.get(83);
    if (linked == null)
      try {
        linked = Linkage.keep(83, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(83, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name83() {
    Linkage linked = Linkage.cells.get(84);
    if (linked == null)
      try {
        linked = Linkage.keep(84, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(84, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name84() {
    Linkage linked = Linkage.cells.get(85);
    if (linked == null)
      try {
        linked = Linkage.keep(85, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(85, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name85() {
    Linkage linked = Linkage.cells.get(86);
    if (linked == null)
      try {
        linked = Linkage.keep(86, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(86, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name86() {
    Linkage linked = Linkage.cells.get(87);
    if (linked == null)
      try {
        linked = Linkage.keep(87, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(87, null, error);
      }  
    return (String)linked.get();
  }
  
  private static String name87() {
    Linkage linked = Linkage.cells.get(88);
    if (linked == null)
      try {
        linked = Linkage.keep(88, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(88, null, error);
      }  
    return (String)linked.get();
  }
  
  /**
   * Supplies the prefix for all 12 variant names; createVariants calls it once per iteration, and
   * only the first call does the bootstrap work.
   */
  private static String name88() {
    Linkage linked = Linkage.cells.get(89);
    if (linked == null)
      try {
        linked = Linkage.keep(89, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(89, null, error);
      }  
    return (String)linked.get();
  }
  
  /**
   * Supplies the namespace for every identifier and is called from register for every event, so
   * the first registration resolves it and a failure here stops all registration.
   */
  private static String name89() {
    Linkage linked = Linkage.cells.get(90);
    if (linked == null)
      try {
        linked = Linkage.keep(90, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), 
              
              "", 
              String.class, ""), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(90, null, error);
      }  
    return (String)linked.get();
  }
  
  // Caches each resolved constant or its linkage failure in a fixed cell.
  private static final class Linkage {
    /**
     * Sized 91 for cells 0 to 90: cell 0 for name0, cell 1 for the bootstrap handle, and cells 2
     * to 90 for name1 through name89. An index of 91 or more throws IndexOutOfBoundsException.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(91);
    
    /**
     * The resolved constant when resolution succeeded; every construction shown passes null here
     * when an error is stored.
     */
    final Object value;
    
    /**
     * The failure to rethrow on every access, or null on success.
     */
    final LinkageError error;
    
    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }
    
    /**
     * Lets the first stored result win when several threads resolve the same cell at once; a
     * losing thread discards its own result and returns the winner's, so every caller sees one
     * value or one error per cell.
     */
    static Linkage keep(int cell, Object value, LinkageError error) {
      // Succeeds only while the cell is still null, so a stored entry is never replaced, not even
      // a failure by a later success.
      cells.compareAndSet(cell, null, new Linkage(value, error));
      // Re-reads the cell instead of returning the new object, because after a lost race the
      // stored entry is another thread's.
      return cells.get(cell);
    }
    
    Object get() {
      // LinkageError is unchecked, so get needs no throws clause; the same instance is rethrown
      // each time, carrying the stack trace of the first failure.
      if (this.error != null)
        throw this.error; 
      return this.value;
    }
    
    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite))
          throw new ClassCastException(); 
        if (!((CallSite)made).getTarget().type().equals(arguments[2]))
          throw new WrongMethodTypeException(); 
        return made;
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      } 
    }
    
    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        // Requires the bootstrap to take a Lookup first and at least one more parameter; otherwise
        // it fails with a BootstrapMethodError, which the catch below rethrows unchanged.
        if (bootstrap.type().parameterCount() < 2 || bootstrap
          .type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError(); 
        // arguments[2] is the requested class; passing the bootstrap's result through identity of
        // that class makes invoke cast or unbox it, so a result of the wrong type throws
        // ClassCastException, wrapped below.
        return MethodHandles.identity((Class)arguments[2])
          .invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        // Errors pass through unchanged, so a LinkageError reaches the caller's catch and is
        // cached, while other errors propagate without being cached.
        throw error;
      } catch (Throwable thrown) {
        // Every other throwable is wrapped in BootstrapMethodError, which is itself a
        // LinkageError, so the nameN methods can cache it.
        throw new BootstrapMethodError(thrown);
      } 
    }
    
    static LinkageError failure(ReflectiveOperationException thrown) {
      // A reflective exception whose cause is already a LinkageError is unwrapped and that cause
      // is returned.
      if (thrown.getCause() instanceof LinkageError)
        return (LinkageError)thrown.getCause(); 
      // Default for reflective failures without a closer match; the checks below replace it with a
      // more specific error.
      LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
      // The three exception types checked here and below are distinct classes with no subtype
      // relation among them, so at most one replacement applies.
      if (thrown instanceof IllegalAccessException)
        error = new IllegalAccessError(thrown.getMessage()); 
      if (thrown instanceof NoSuchMethodException)
        error = new NoSuchMethodError(thrown.getMessage()); 
      if (thrown instanceof NoSuchFieldException)
        error = new NoSuchFieldError(thrown.getMessage()); 
      // Records the original cause when there is one, else the reflective exception itself, so the
      // stack trace still shows where the lookup failed.
      error.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
      return error;
    }
    
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T)thrown;
    }
  }
}
