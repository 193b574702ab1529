/*
 * Keeps two boolean flags backed by a properties file under the Fabric config directory, and do_()
 * returns the first. Each do_() call runs reloadIfChanged, which compares the file's current stamp
 * with lastModified and re-parses both flags only when the two differ. A negative stamp sends
 * control to writeDefaultFile, which writes default text and records the new file's stamp. The
 * file name, stamp values, property keys, defaults and default text all come from the constantN
 * accessors. Each accessor resolves its value once through the Nb bootstrap and caches the value,
 * or the error, in a slot of Linkage.cells.
 */
package cyou.rimuru.mrityu.Il1lI;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Loads two flags from a properties file in the Fabric config
 * directory.
 *
 * <p>Both flags start as {@code true}.
 *
 * <p>The file is re-read whenever its last-modified time changes,
 * so editing the file and saving it takes effect without a restart.
 */
public final class IlIlI {
  /**
   * Resolved once during class initialization, so the path stays fixed for the life of the class;
   * the file name is whatever constant0 yields.
   */
  private static final Path CONFIG_FILE =
      FabricLoader.getInstance().getConfigDir().resolve(constant0());

  /**
   * Starts at constant1's value. The first reloadIfChanged call reads or writes the file only if
   * the stamp it finds differs from this.
   */
  private static long lastModified = constant1();

  /**
   * Hold the last parsed values; a failed read leaves them unchanged.
   */
  private static boolean firstFlag = true;
  private static boolean secondFlag = true;

  private IlIlI() {
  }

  /**
   * Returns the first flag, re-reading the file first if its
   * last-modified time changed.
   */
  public static boolean do_() {
    // The check runs on every call, so each call costs at least an existence test and, when the
    // file exists, a stat.
    reloadIfChanged();
    return firstFlag;
  }

  /**
   * Re-reads the config file when its on-disk last-modified time
   * changes.
   */
  private static void reloadIfChanged() {
    long l;

    try {
      // A missing file yields constant2's stamp and a failed stat yields constant3's. The
      // comparison below can tell these cases apart from real file times only through those
      // values.
      l = Files.exists(CONFIG_FILE)
          ? Files.getLastModifiedTime(CONFIG_FILE).toMillis() : constant2();
    } catch (IOException e) {
      l = constant3();
    }

    // File hasn't been touched since last check, nothing to reload.
    if (l == lastModified) {
      return;
    }

    // The stamp is stored before reading, so if the read below fails, it is not retried until the
    // stamp changes again.
    lastModified = l;

    // writeDefaultFile replaces lastModified with the written file's stamp, so the next call
    // matches it and does not re-read text it just wrote.
    if (l < 0L) {
      // Negative stamp: write the default file instead of reading.
      writeDefaultFile();

      return;
    }

    // File changed — re-read both flags.
    Properties props = new Properties();

    // Properties.load parses key=value lines from the reader, and try-with-resources closes the
    // reader even when parsing throws.
    try (Reader r = Files.newBufferedReader(
        CONFIG_FILE, StandardCharsets.UTF_8)) {
      props.load(r);
    } catch (IOException e) {
      // Unreadable — keep the previously loaded flags.
      return;
    }

    // constant6 supplies the value when the key is absent, and trim makes surrounding spaces
    // irrelevant. The flag turns false only when the value equals constant4, ignoring case; any
    // other text, including an empty value, leaves it true.
    String value = props.getProperty(constant5(), constant6()).trim();
    firstFlag = !value.equalsIgnoreCase(constant4());

    // Parsed the same way as the first flag, with its own key, default and false-marker from
    // constants 8, 9 and 7.
    String secondValue = props.getProperty(constant8(), constant9()).trim();
    secondFlag = !secondValue.equalsIgnoreCase(constant7());
  }

  /**
   * Creates missing parent directories, then writes the five text pieces in order, replacing any
   * existing content. It finishes by recording the new file's stamp.
   */
  private static void writeDefaultFile() {
    try {
      // getParent is not null here because CONFIG_FILE was resolved inside the config directory.
      Files.createDirectories(CONFIG_FILE.getParent());

      try (Writer w = Files.newBufferedWriter(
          CONFIG_FILE, StandardCharsets.UTF_8)) {
        w.write(constant10());
        w.write(constant11());
        w.write(constant12());
        w.write(constant13());
        w.write(constant14());
      }

      // If any step above throws, this line is skipped and lastModified keeps the negative stamp.
      // A later call that sees the same stamp then returns early, so the write is not attempted
      // again.
      lastModified = Files.getLastModifiedTime(CONFIG_FILE).toMillis();
    } catch (IOException e) {
      // Writing the defaults is best effort; failures are ignored.
    }
  }

  /**
   * Bootstrap for this class's encoded constants: XORs the data with
   * a linear congruential stream seeded from the class and name.
   */
  private static Object Nb(
      MethodHandles.Lookup lookup, String name, Class type, String data) {
    // By operator precedence this is (classHash * 31 + nameHash) ^ 0x41d335e2. Overflow wraps, so
    // the seed depends on this class's name, the constant's name and the XOR value.
    int seed = lookup.lookupClass().getName().hashCode() * 31
        + name.hashCode() ^ 0x41d335e2;
    char[] chars = data.toCharArray();

    for (int index = 0; index < chars.length; index++) {
      // Each step advances the LCG (multiplier 1103515245, increment 12345) with wrapping int
      // arithmetic. The top 16 bits of the new state are XORed into the char, so char i uses the
      // (i+1)th state.
      seed = seed * 1103515245 + 12345;
      chars[index] ^= seed >>> 16;
    }

    // A long is packed big-endian from the first four chars, 16 bits each, and an int from the
    // first two. Shorter data throws ArrayIndexOutOfBoundsException.
    if (type == long.class) {
      return (long) chars[0] << 48 | (long) chars[1] << 32
          | (long) chars[2] << 16 | chars[3];
    }

    if (type == int.class) {
      return chars[0] << 16 | chars[1];
    }

    // Every other requested type gets the whole text, interned so equal results share one String
    // instance.
    return new String(chars).intern();
  }

  /**
   * Resolves slot 0 on first use. Under a race, keep's compareAndSet lets only the first stored
   * Linkage survive, and every caller returns that one. A LinkageError is cached the same way, so
   * later calls rethrow it instead of retrying.
   */
  private static String constant0() {
    Linkage linked = Linkage.cells.get(0);

    if (linked == null) {
      try {
        linked = Linkage.keep(0,
            Linkage.constant(bootstrapHandle(), MethodHandles.lookup(),
                "", String.class, ""),
            null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }

    return (String) linked.get();
  }

  /**
   * Slot 1 caches the handle that every constant accessor passes to Linkage.constant. Reflective
   * failures go through Linkage.failure so they can be cached and rethrown as LinkageErrors.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);

    if (linked == null) {
      try {
        linked = Linkage.keep(1,
            MethodHandles.lookup().findStatic(IlIlI.class, "", bootstrapType()),
            null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }

    return (MethodHandle) linked.get();
  }

  /**
   * Describes a static method taking a Lookup, a name, a Class and a data String and returning
   * Object, the same shape as Nb.
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameters = {
        MethodHandles.Lookup.class, String.class, Class.class, String.class};
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * Same caching as constant0 but in slot 2. The cast unboxes the Long that the bootstrap returns;
   * a null value would throw NullPointerException here.
   */
  private static long constant1() {
    Linkage linked = Linkage.cells.get(2);

    if (linked == null) {
      try {
        linked = Linkage.keep(2,
            Linkage.constant(bootstrapHandle(), MethodHandles.lookup(),
                "", long.class, ""),
            null);
      } catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
      }
    }

    return (long) linked.get();
  }

  private static long constant2() {
    Linkage linked = Linkage.cells.get(3);

    if (linked == null) {
      try {
        linked = Linkage.keep(3,
            Linkage.constant(bootstrapHandle(), MethodHandles.lookup(),
                "", long.class, ""),
            null);
      } catch (LinkageError error) {
        linked = Linkage.keep(3, null, error);
      }
    }

    return (long) linked.get();
  }

  private static long constant3() {
    Linkage linked = Linkage.cells.get(4);

    if (linked == null) {
      try {
        linked = Linkage.keep(4,
            Linkage.constant(bootstrapHandle(), MethodHandles.lookup(),
                "", long.class, ""),
            null);
      } catch (LinkageError error) {
        linked = Linkage.keep(4, null, error);
      }
    }

    return (long) linked.get();
  }

  private static String constant4() {
    Linkage linked = Linkage.cells.get(5);

    if (linked == null) {
      try {
        linked = Linkage.keep(5,
            Linkage.constant(bootstrapHandle(), MethodHandles.lookup(),
                "", String.class, ""),
            null);
      } catch (LinkageError error) {
        linked = Linkage.keep(5, null, error);
      }
    }

    return (String) linked.get();
  }

  private static String constant5() {
    Linkage linked = Linkage.cells.get(6);

    if (linked == null) {
      try {
        linked = Linkage.keep(6,
            Linkage.constant(bootstrapHandle(), MethodHandles.lookup(),
                "", String.class, ""),
            null);
      } catch (LinkageError error) {
        linked = Linkage.keep(6, null, error);
      }
    }

    return (String) linked.get();
  }

  private static String constant6() {
    Linkage linked = Linkage.cells.get(7);

    if (linked == null) {
      try {
        linked = Linkage.keep(7,
            Linkage.constant(bootstrapHandle(), MethodHandles.lookup(),
                "", String.class, ""),
            null);
      } catch (LinkageError error) {
        linked = Linkage.keep(7, null, error);
      }
    }

    return (String) linked.get();
  }

  private static String constant7() {
    Linkage linked = Linkage.cells.get(8);

    if (linked == null) {
      try {
        linked = Linkage.keep(8,
            Linkage.constant(bootstrapHandle(), MethodHandles.lookup(),
                "", String.class, ""),
            null);
      } catch (LinkageError error) {
        linked = Linkage.keep(8, null, error);
      }
    }

    return (String) linked.get();
  }

  private static String constant8() {
    Linkage linked = Linkage.cells.get(9);

    if (linked == null) {
      try {
        linked = Linkage.keep(9,
            Linkage.constant(bootstrapHandle(), MethodHandles.lookup(),
                "", String.class, ""),
            null);
      } catch (LinkageError error) {
        linked = Linkage.keep(9, null, error);
      }
    }

    return (String) linked.get();
  }

  private static String constant9() {
    Linkage linked = Linkage.cells.get(10);

    if (linked == null) {
      try {
        linked = Linkage.keep(10,
            Linkage.constant(bootstrapHandle(), MethodHandles.lookup(),
                "", String.class, ""),
            null);
      } catch (LinkageError error) {
        linked = Linkage.keep(10, null, error);
      }
    }

    return (String) linked.get();
  }

  private static String constant10() {
    Linkage linked = Linkage.cells.get(11);

    if (linked == null) {
      try {
        linked = Linkage.keep(11,
            Linkage.constant(bootstrapHandle(), MethodHandles.lookup(),
                "", String.class, ""),
            null);
      } catch (LinkageError error) {
        linked = Linkage.keep(11, null, error);
      }
    }

    return (String) linked.get();
  }

  private static String constant11() {
    Linkage linked = Linkage.cells.get(12);

    if (linked == null) {
      try {
        linked = Linkage.keep(12,
            Linkage.constant(bootstrapHandle(), MethodHandles.lookup(),
                "", String.class, ""),
            null);
      } catch (LinkageError error) {
        linked = Linkage.keep(12, null, error);
      }
    }

    return (String) linked.get();
  }

  private static String constant12() {
    Linkage linked = Linkage.cells.get(13);

    if (linked == null) {
      try {
        linked = Linkage.keep(13,
            Linkage.constant(bootstrapHandle(), MethodHandles.lookup(),
                "", String.class, ""),
            null);
      } catch (LinkageError error) {
        linked = Linkage.keep(13, null, error);
      }
    }

    return (String) linked.get();
  }

  private static String constant13() {
    Linkage linked = Linkage.cells.get(14);

    if (linked == null) {
      try {
        linked = Linkage.keep(14,
            Linkage.constant(bootstrapHandle(), MethodHandles.lookup(),
                "", String.class, ""),
            null);
      } catch (LinkageError error) {
        linked = Linkage.keep(14, null, error);
      }
    }

    return (String) linked.get();
  }

  private static String constant14() {
    Linkage linked = Linkage.cells.get(15);

    if (linked == null) {
      try {
        linked = Linkage.keep(15,
            Linkage.constant(bootstrapHandle(), MethodHandles.lookup(),
                "", String.class, ""),
            null);
      } catch (LinkageError error) {
        linked = Linkage.keep(15, null, error);
      }
    }

    return (String) linked.get();
  }

  /**
   * Holds each resolved constant, or the error that resolving it
   * raised, in its own slot; the first stored result wins.
   */
  private static final class Linkage {
    /**
     * Sixteen slots: slot 1 holds the bootstrap handle, and slots 0 and 2 to 15 hold one constant
     * each.
     */
    static final AtomicReferenceArray<Linkage> cells =
        new AtomicReferenceArray<>(16);

    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * Returns whatever the slot holds after the attempt, which is this call's Linkage only if the
     * slot was still empty.
     */
    static Linkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    /**
     * Rethrows the same stored error object on every call, so a failed resolution fails
     * identically each time.
     */
    Object get() {
      if (error != null) {
        throw error;
      }

      return value;
    }

    /**
     * Accepts the bootstrap result only if it is a CallSite whose target type equals arguments[2].
     * Errors pass through unchanged and any other throwable is wrapped in BootstrapMethodError.
     */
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

    /**
     * Rejects handles with fewer than two parameters or without a Lookup first. It then invokes
     * the handle, and identity on arguments[2] converts the result to the requested class. A
     * mismatched result therefore surfaces as BootstrapMethodError, while Errors pass through
     * unwrapped.
     */
    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }

        return MethodHandles.identity((Class<?>) arguments[2])
            .invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    /**
     * A LinkageError cause is returned as it is. Otherwise IllegalAccess, NoSuchMethod and
     * NoSuchField exceptions map to their Error counterparts, and anything else becomes
     * IncompatibleClassChangeError. The new error's cause is the original cause, or the exception
     * itself when it has none.
     */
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

    /**
     * Casting to the inferred type parameter lets any throwable escape without a checked
     * declaration, and the return type allows callers to write throw pass(x).
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
