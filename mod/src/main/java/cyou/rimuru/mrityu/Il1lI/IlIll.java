/*
 * Implements an AttackPattern's client-side visuals, driven by a RunningAttack's progress value.
 * While progress is between 18 and 94, do__2 makes one poseStack.do__5 call for each of up to 12
 * entries accepted by recap.byte__2, running from a raised point to just above the entry's base.
 * Once recap.do__11(92) holds, each such entry also triggers a light sample, a LightSparks call, a
 * do__26 emission and a do__27 call at its base. do_ scales a camera call by recap.if__4(92, 5),
 * and do__3 builds the icon. Constants resolve once through bE and are cached per slot in
 * Linkage.cells.
 */
package cyou.rimuru.mrityu.Il1lI;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Visual effects stage: draws up to 12 raised entries, a spark
 * burst at progress 92 and a fading flash on the camera.
 */
public final class IlIll implements AttackPattern {
  @Override
  public void do__2(RunningAttack recap) {
    // Reads the BeamLines and the progress once and shares them across all entries.
    renderParticles(recap, recap.if__9(), recap.do__10());
  }

  /**
   * Draws up to 12 entries while progress is between 18 and 94.
   */
  private static void renderParticles(
      RunningAttack recap, BeamLines poseStack, float progress) {
    // Capped at 12 even when byte_ reports more; a zero or negative count draws nothing.
    int particleCount = Math.min(12, recap.byte_());

    for (int i = 0; i < particleCount; i++) {
      if (!recap.byte__2(i)) {
        continue;
      }

      // This test does not involve i, so outside 18 to 94 every entry is skipped, including the
      // spark step below.
      if (progress < 18.0F || progress > 94.0F) {
        continue;
      }

      Vec3 base = recap.do__19(i);
      Vec3 position = computeOffset(recap, base, progress, i);
      // The first factor rises with (progress - 26) / 6 and the second falls with (progress - 86)
      // / 4. For example, progress 29 gives an argument of 0.5 to the first curve, and progress 88
      // gives 0.5 to the second.
      float fade = EasingCurves.do_((progress - 26.0F) / 6.0F)
          * (1.0F - EasingCurves.do_((progress - 86.0F) / 4.0F));

      // Skip nearly invisible entries.
      if (fade > 0.02F) {
        // Ranges from 0.5 to 1.0. Adding i offsets the phase, so entries pulse out of step.
        float flicker = 0.75F
            + 0.25F * (float) Math.sin(progress * 0.25 + i);

        // The first point is the raised position moved down by 1.0 in y, and the second is the
        // base moved up by 0.1. The first colour's alpha is 0.55 * fade * flicker and the second's
        // is 0.1 * fade, both using the same pickColor base.
        poseStack.do__5(
            position.add(0.0, -1.0, 0.0),
            base.add(0.0, 0.1, 0.0),
            0.22F,
            AttackColours.if_(pickColor(recap),
                0.55F * fade * flicker),
            AttackColours.if_(pickColor(recap), 0.1F * fade),
            AttackVisualLayer.int__2).do_();
      }

      // Runs for every entry inside the 18 to 94 window once do__11(92) holds, whether or not fade
      // passed the visibility test.
      if (recap.do__11(92.0F)) {
        renderSpark(recap, base, i);
      }
    }
  }

  /**
   * Calculates the raised position above {@code base} for the
   * given progress.
   */
  static Vec3 computeOffset(
      RunningAttack recap, Vec3 base, float progress, int seed) {
    // Three curves shape the height: fall from progress with 82, 89 and 90; bounce with 3 and
    // (progress - 89) / 3; and fade from (progress - 95) / 10.
    float fall = EasingCurves.do__5(
        progress,
        82.0F,
        89.0F,
        90.0F);

    float bounce = EasingCurves.do__2(
        3,
        (progress - 89.0F)
            / 3.0F);

    float fade = EasingCurves.do_(
        (progress - 95.0F)
            / 10.0F);

    // Height above base is 10 + 4 * fall - 8.6 * bounce * (1 - fade) + 8 * fade, so with all three
    // curves at 0 the point sits 10 above base. renderParticles never passes progress above 94, so
    // the fade argument is always negative there.
    return base.add(
        0.0,
        10.0 + 4.0 * fall
            - 8.6 * bounce
            * (1.0 - fade)
            + 8.0 * fade,
        0.0);
  }

  /**
   * Picks the colour; it switches once {@code for__2()} reaches 4.
   */
  private static int pickColor(RunningAttack recap) {
    // The comparison is inclusive: a value of 4 or more selects the first colour.
    return recap.for__2()
        >= 4
        ? -793933
        : -1777712;
  }

  /**
   * Draws the spark burst at the entry's base position.
   */
  private static void renderSpark(
      RunningAttack recap, Vec3 base, int seed) {
    Minecraft client = Minecraft.getInstance();
    // With no loaded level, the default LightKind.do_ is used instead of sampling light at base.
    LightKind light = client.level == null
        ? LightKind.do_
        : LightSample.do_(client.level, base).do__3();

    // The size argument is 3.5 when more than six entries exist and 5.5 otherwise. The last
    // argument is do__15 plus constant0 times the entry index, so it varies per entry.
    LightSparks.do__3(
        recap,
        base,
        light,
        recap.byte_() > 6 ? 3.5F : 5.5F,
        recap.do__15()
            + constant0()
            * seed);

    // Emits from 0.3 above base along +y. The count is 14 when more than six entries exist and 28
    // otherwise, and the colour is derived from the sampled light.
    recap.do__26().do__5(
        base.add(0.0, 0.3, 0.0),
        new Vector3f(0.0F, 1.0F, 0.0F),
        recap.byte_() > 6 ? 14 : 28,
        0.55F,
        16.0F,
        0.6F,
        LightSparks.do_(light),
        AttackDrawModes.IIIl.try_,
        AttackVisualLayer.int__2);

    recap.do__27().if__4(
        92.0F,
        constant1(),
        2.0F,
        1.0F,
        recap.do__29().new_(base));
  }

  @Override
  public void do_(RunningAttack recap, AttackFrameFx camera) {
    // At or below 0.01, the camera call is skipped; above that, both of its arguments scale
    // linearly with flare.
    float flare = recap.if__4(
        92.0F,
        5.0F);

    if (flare > 0.01F) {
      camera.do__4(
          0.6F * flare,
          0.45F * flare);
    }
  }

  @Override
  public void do__3(AttackIconBuilder builder, int color) {
    // Sets the colour, then makes four do__2 calls whose coordinates walk the corners of the ±0.75
    // square in order, each with 0.16 as the last value. Two do__5 marks follow at (±0.25, -0.15),
    // then one do__4 call.
    builder.do_(color);
    builder.do__2(
        -0.75F,
        -0.75F,
        0.75F,
        -0.75F,
        0.16F);
    builder.do__2(
        0.75F, -0.75F, 0.75F,
        0.75F, 0.16F);
    builder.do__2(
        0.75F, 0.75F, -0.75F,
        0.75F, 0.16F);
    builder.do__2(
        -0.75F, 0.75F, -0.75F,
        -0.75F, 0.16F);
    builder.do__5(
        -0.25F,
        -0.15F,
        0.08F);
    builder.do__5(
        0.25F,
        -0.15F,
        0.08F);
    builder.do__4(
        0.0F,
        0.45F,
        0.3F,
        0.07F,
        0.55F,
        0.95F);
  }

  @Override
  public int do__4() {
    return 10;
  }

  /**
   * Bootstrap for this class's encoded constants: XORs the data with
   * a linear congruential stream seeded from the class and name.
   */
  private static Object bE(
      MethodHandles.Lookup lookup, String name, Class type, String data) {
    // Same derivation as IlIlI.Nb but with XOR value 0x816b7466 and this class's name in the seed,
    // so identical data yields different results in the two classes.
    int seed = lookup.lookupClass().getName().hashCode() * 31
        + name.hashCode() ^ 0x816b7466;
    char[] chars = data.toCharArray();

    for (int index = 0; index < chars.length; index++) {
      seed = seed * 1103515245 + 12345;
      chars[index] ^= seed >>> 16;
    }

    if (type == long.class) {
      return (long) chars[0] << 48 | (long) chars[1] << 32
          | (long) chars[2] << 16 | chars[3];
    }

    if (type == int.class) {
      return chars[0] << 16 | chars[1];
    }

    return new String(chars).intern();
  }

  /**
   * Slot 0, resolved as a long with the same first-wins caching of value or error used for every
   * accessor.
   */
  private static long constant0() {
    Linkage linked = Linkage.cells.get(0);

    if (linked == null) {
      try {
        linked = Linkage.keep(0,
            Linkage.constant(bootstrapHandle(), MethodHandles.lookup(),
                "", long.class, ""),
            null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }

    return (long) linked.get();
  }

  /**
   * Slot 1 caches the bootstrap handle that both constant accessors use.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);

    if (linked == null) {
      try {
        linked = Linkage.keep(1,
            MethodHandles.lookup().findStatic(IlIll.class, "", bootstrapType()),
            null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }

    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameters = {
        MethodHandles.Lookup.class, String.class, Class.class, String.class};
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * Slot 2, resolved as a String; its value is passed to do__27().if__4 in renderSpark.
   */
  private static String constant1() {
    Linkage linked = Linkage.cells.get(2);

    if (linked == null) {
      try {
        linked = Linkage.keep(2,
            Linkage.constant(bootstrapHandle(), MethodHandles.lookup(),
                "", String.class, ""),
            null);
      } catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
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
     * Three slots, in order: constant0, the bootstrap handle and constant1.
     */
    static final AtomicReferenceArray<Linkage> cells =
        new AtomicReferenceArray<>(3);

    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * Only the first stored Linkage for a slot is kept, and the caller always receives the slot's
     * current holder.
     */
    static Linkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    Object get() {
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

    /**
     * Validates the handle's leading Lookup parameter, then converts the bootstrap result to
     * arguments[2] through identity. Non-Error failures are wrapped in BootstrapMethodError.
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
     * Converts reflective exceptions into the matching LinkageError subtype, with
     * IncompatibleClassChangeError as the fallback, and keeps the original cause attached.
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

    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
