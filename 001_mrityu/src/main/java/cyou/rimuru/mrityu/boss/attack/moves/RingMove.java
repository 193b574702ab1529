/*
 * Builds a two-ring boss attack sequence and supplies the geometry that its rings and ground
 * markers share. build chains calls on an IlII.IIIl line, and addRing adds, in each of two passes,
 * per-keyframe callbacks that create a ring shape (createRing) and mark ground blocks
 * (markGround), plus a closing entry and a finish callback. Both callbacks take two opposing
 * bearings from angles() and a size from sizeFor(), keyed by the keyframe's slot index. The public
 * constants and several seed offsets are computed lazily and cached in Linkage.cells, resolved on
 * first use through a bootstrap method handle. A failed resolution is stored and rethrown on every
 * later read.
 */
package cyou.rimuru.mrityu.boss.attack.moves;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import cyou.rimuru.mrityu.boss.attack.II1l;
import cyou.rimuru.mrityu.boss.attack.IIII;
import cyou.rimuru.mrityu.boss.attack.IIIl;
import cyou.rimuru.mrityu.boss.attack.IIll;
import cyou.rimuru.mrityu.boss.attack.IlII;
import cyou.rimuru.mrityu.boss.attack.IlIl;
import net.minecraft.class_243;

public final class RingMove {
   /**
    * ID and the three tick and count constants are computed during class initialization by the
    * constant* helpers, so a LinkageError there propagates out of loading RingMove.
    */
   public static final String ID = constantString0();
   public static final int WARMUP_TICKS = constantInt1();
   public static final int COOLDOWN_TICKS = constantInt2();
   public static final int REPEAT_COUNT = constantInt3();
   /**
    * 0.28 radians in degrees, about 16.04; markGround adds a size-dependent term to this to get
    * its angular tolerance.
    */
   public static final double ANGLE_STEP = Math.toDegrees(0.28);
   /**
    * Same values as the literals returned by sizeFor: 12, 7 and 4.
    */
   private static final double SIZE_LARGE = 12.0;
   private static final double SIZE_MEDIUM = 7.0;
   private static final double SIZE_SMALL = 4.0;
   private static final double SPREAD_STEP = 90.0;
   private static final double JITTER_SCALE = 10.0;
   private static final double SPEED = 1.2;
   private static final double WIDTH = 4.0;
   private static final double HEIGHT = 12.0;
   private static final double THICKNESS = 0.75;
   private static final double UNIT = 1.0;

   private RingMove() {
   }

   public static void build(IlIl atlas) {
      int bossIcon = 11;
      IlII.IIIl line = IlII.do__21(
         IlII.IllI.if_, bossIcon, constantString7()
      )
         .do__2(constantString5(), constantString6())
         .do__3(constantString4())
         .do__4(30)
         .if_(72)
         .do__5(IIII.do__2(-24, 0.0F));
      // First ring: two keyframes at 0 and 16 with indices 40 and 24; slots 0 and 1 give sizes 12
      // and 7, and 32 is the closing keyframe.
      addRing(line, new int[]{0, 16}, new int[]{40, 24}, new float[]{5.0F, 5.0F}, 32, 7.0F);
      line.for_(2).do__4(26).if_(80).do__5(IIII.do__2(-24, 0.0F));
      // Second ring has three keyframes, so slot 2 appears and gets size 4 from sizeFor.
      addRing(line, new int[]{0, 16, 24}, new int[]{44, 28, 20}, new float[]{4.0F, 4.0F, 4.0F}, 36, 5.0F);
      atlas.do__6(line.do__7().if__4(3, 4).byte_().case_());
   }

   public static double sizeFor(int rotation) {
      // Maps a slot index to a ring size: zero or negative gives 12, 1 gives 7, and 2 or more
      // gives 4.
      return rotation <= 0 ? 12.0 : (rotation == 1 ? 7.0 : 4.0);
   }

   /**
    * Fills out with two bearings derived from seed and rotation and returns that same array; out
    * must have length at least 2 and is supplied by the caller.
    */
   public static double[] angles(long seed, int rotation, double[] out) {
      int phase = IIll.do__3(seed);
      double base = 360.0 * IIll.do__2(0, 0, phase, 0);
      // Rotation shifts the base by 90 per step, with the sign picked by a second draw: base 90,
      // rotation 2 and a draw below 0.5 give 90 - 180 = -90.
      double spread = base + (IIll.do__2(0, 0, phase, 1) < 0.5 ? -90.0 : 90.0) * rotation;
      // Jitter is the draw's distance from 0.5 scaled by 20, so a draw of 0.75 gives +5 degrees;
      // this draw takes rotation + 1 as its first argument, where the first two draws pass 0.
      double jitter = (IIll.do__2(rotation + 1, 0, phase, 2) - 0.5) * 2.0 * 10.0;
      out[0] = II1l.do__17(spread);
      // The second bearing sits 180 degrees from the first plus jitter, giving two roughly
      // opposite spokes.
      out[1] = II1l.do__17(spread + 180.0 + jitter);
      return out;
   }

   /**
    * keyframes, indices and brightness are read in parallel by position, so indices and brightness
    * must be at least as long as keyframes; each position becomes the slot passed to the ring and
    * ground callbacks.
    */
   private static void addRing(IlII.IIIl line, int[] keyframes, int[] indices, float[] brightness, int baked, float lifeScale) {
      // The whole sequence is added twice: line.for__2() opens the first pass and line.if__2()
      // opens the second.
      for (int pass = 0; pass < 2; pass++) {
         if (pass == 0) {
            line.for__2();
         } else {
            line.if__2();
         }

         for (int i = 0; i < keyframes.length; i++) {
            // Copy of i, because lambdas can capture only effectively final locals and the loop
            // variable changes.
            int slot = i;
            line.do__12(keyframes[i], indices[i], ctx -> createRing(ctx, slot), brightness[i], 0.0, 0);
            line.do__14(keyframes[i], ctx -> markGround(ctx, slot));
         }

         // After the keyframes, a closing entry at keyframe baked takes an II1l.IIl1 built with
         // 12.0, the same value finish passes on.
         line.do__11(baked, 8, new II1l.IIl1(0, 12.0), lifeScale, 0.0, 0);
         line.do__14(baked, ring -> finish(ring));
      }
   }

   private static II1l createRing(IlII.II11 ctx, int index) {
      // Seed mixes ctx.do__7() with constantLong8 and constantLong9, a different pair from the one
      // markGround uses.
      long offset = ctx.do__7() * constantLong8() + constantLong9();
      double[] angles = angles(offset, index, new double[2]);
      double size = sizeFor(index);
      // Passes size twice, together with 1.2, 4.0 and 12.0 (the values of SPEED, WIDTH and
      // HEIGHT), the two bearings and ANGLE_STEP.
      return new II1l.IlII(0, size, 0.0, size, 1.2, 4.0, 12.0, angles, ANGLE_STEP);
   }

   private static class_243 targetOf(IlII.II11 ctx) {
      class_243[] targets = ctx.do__3();
      // Uses the first element of ctx.do__3() when the array exists, is non-empty and that element
      // is non-null; otherwise falls back to ctx.do__2().for__2().
      return targets != null && targets.length > 0 && targets[0] != null ? targets[0] : ctx.do__2().for__2();
   }

   private static void markGround(IlII.II11 ctx, int index) {
      class_243 target = targetOf(ctx);
      double size = sizeFor(index);
      long offset = ctx.do__7() * constantLong10() + constantLong11();
      double[] angles = angles(offset, index, new double[2]);
      // Tolerance widens as size shrinks: size 12 gives 16.04 + 4.77, about 20.81 degrees, and
      // size 4 gives 16.04 + 14.32, about 30.36.
      double maxDelta = ANGLE_STEP + Math.toDegrees(1.0 / size);
      // The predicate gets block coordinates x and z and keeps a block when its bearing from the
      // target lies within maxDelta of either spoke.
      IIIl.do__7(ctx.do_(), target, size, 0.75, 2, (x, z) -> {
         // Adding 0.5 measures from the block's centre, and the zero middle component means only
         // the horizontal offset counts.
         class_243 from = new class_243(x + 0.5 - target.field_1352, 0.0, z + 0.5 - target.field_1350);
         double bearing = II1l.do__16(from, ctx.do__2());

         for (double angle : angles) {
            // The difference passes through II1l.do__17 before the comparison, as the spokes do in
            // angles().
            if (Math.abs(II1l.do__17(bearing - angle)) <= maxDelta) {
               return true;
            }
         }

         return false;
      });
   }

   private static void finish(IlII.II11 ctx) {
      // Resolves its target the same way as markGround, so the final call is centred where the
      // markers were; null is the last argument.
      IIIl.do__9(ctx.do_(), targetOf(ctx), 12.0, null);
   }

   // Resolved reflectively by bootstrapHandle()
   private static Object e(Lookup caller, String name, Class expected, String data) {
      // Seed is (class-name hash * 31 + name hash) XOR a fixed mask; ^ binds after + so the XOR
      // applies to the whole sum.
      int seed = caller.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0xac251aa5;
      char[] chars = data.toCharArray();

      for (int i = 0; i < chars.length; i++) {
         // Each character steps a linear congruential generator (multiplier 1103515245, increment
         // 12345, wrapping on int overflow) and is then XORed with the top 16 bits of the new
         // state.
         seed = seed * 1103515245 + 12345;
         chars[i] = (char)(chars[i] ^ seed >>> 16);
      }

      // long packs the first four characters from high to low and int packs the first two; data
      // shorter than that throws ArrayIndexOutOfBoundsException, and any other expected type gets
      // an interned String.
      if (expected == long.class) {
         return (long)chars[0] << 48 | (long)chars[1] << 32 | (long)chars[2] << 16 | (long)chars[3];
      } else if (expected == int.class) {
         return chars[0] << 16 | chars[1];
      } else {
         return new String(chars).intern();
      }
   }

   /**
    * Every constant* helper follows one pattern: read its slot in Linkage.cells, and on first use
    * resolve the value through Linkage.constant with the bootstrap handle, storing either the
    * value or the LinkageError; constants use slots 0 and 2 to 12, and slot 1 holds the handle.
    */
   private static String constantString0() {
      RingMove.Linkage linked = RingMove.Linkage.cells.get(0);
      if (linked == null) {
         try {
            // Arguments are the lookup, a name, the expected type and a data string, in the order
            // of e's parameters; the expected type also drives the conversion inside
            // Linkage.constant.
            linked = RingMove.Linkage.keep(0, RingMove.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = RingMove.Linkage.keep(0, null, error);
         }
      }

      // A stored error is rethrown here on every call, not only on the first.
      return (String)linked.get();
   }

   /**
    * Caches the handle in slot 1; reflective failures are turned into a LinkageError by
    * Linkage.failure so that they fit the same storage.
    */
   private static MethodHandle bootstrapHandle() {
      RingMove.Linkage linked = RingMove.Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = RingMove.Linkage.keep(1, MethodHandles.lookup().findStatic(RingMove.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = RingMove.Linkage.keep(1, null, RingMove.Linkage.failure(error));
         } catch (LinkageError error) {
            linked = RingMove.Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Four parameters (Lookup, String, Class, String) returning Object, the shape of e.
    */
   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{Lookup.class, String.class, Class.class, String.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static int constantInt1() {
      RingMove.Linkage linked = RingMove.Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = RingMove.Linkage.keep(2, RingMove.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null);
         } catch (LinkageError error) {
            linked = RingMove.Linkage.keep(2, null, error);
         }
      }

      return (int)linked.get();
   }

   private static int constantInt2() {
      RingMove.Linkage linked = RingMove.Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = RingMove.Linkage.keep(3, RingMove.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null);
         } catch (LinkageError error) {
            linked = RingMove.Linkage.keep(3, null, error);
         }
      }

      return (int)linked.get();
   }

   private static int constantInt3() {
      RingMove.Linkage linked = RingMove.Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = RingMove.Linkage.keep(4, RingMove.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null);
         } catch (LinkageError error) {
            linked = RingMove.Linkage.keep(4, null, error);
         }
      }

      return (int)linked.get();
   }

   private static String constantString4() {
      RingMove.Linkage linked = RingMove.Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = RingMove.Linkage.keep(5, RingMove.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = RingMove.Linkage.keep(5, null, error);
         }
      }

      return (String)linked.get();
   }

   private static String constantString5() {
      RingMove.Linkage linked = RingMove.Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = RingMove.Linkage.keep(6, RingMove.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = RingMove.Linkage.keep(6, null, error);
         }
      }

      return (String)linked.get();
   }

   private static String constantString6() {
      RingMove.Linkage linked = RingMove.Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = RingMove.Linkage.keep(7, RingMove.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = RingMove.Linkage.keep(7, null, error);
         }
      }

      return (String)linked.get();
   }

   private static String constantString7() {
      RingMove.Linkage linked = RingMove.Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = RingMove.Linkage.keep(8, RingMove.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = RingMove.Linkage.keep(8, null, error);
         }
      }

      return (String)linked.get();
   }

   private static long constantLong8() {
      RingMove.Linkage linked = RingMove.Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = RingMove.Linkage.keep(9, RingMove.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
         } catch (LinkageError error) {
            linked = RingMove.Linkage.keep(9, null, error);
         }
      }

      return (long)linked.get();
   }

   private static long constantLong9() {
      RingMove.Linkage linked = RingMove.Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = RingMove.Linkage.keep(10, RingMove.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
         } catch (LinkageError error) {
            linked = RingMove.Linkage.keep(10, null, error);
         }
      }

      return (long)linked.get();
   }

   private static long constantLong10() {
      RingMove.Linkage linked = RingMove.Linkage.cells.get(11);
      if (linked == null) {
         try {
            linked = RingMove.Linkage.keep(11, RingMove.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "Lat", long.class, ""), null);
         } catch (LinkageError error) {
            linked = RingMove.Linkage.keep(11, null, error);
         }
      }

      return (long)linked.get();
   }

   private static long constantLong11() {
      RingMove.Linkage linked = RingMove.Linkage.cells.get(12);
      if (linked == null) {
         try {
            linked = RingMove.Linkage.keep(12, RingMove.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
         } catch (LinkageError error) {
            linked = RingMove.Linkage.keep(12, null, error);
         }
      }

      return (long)linked.get();
   }

   private static final class Linkage {
      /**
       * One cell per slot, 13 in all (0 to 12); null means the slot has not been resolved yet.
       */
      static final AtomicReferenceArray<RingMove.Linkage> cells = new AtomicReferenceArray<>(13);
      final Object value;
      /**
       * When error is set, get() throws it and ignores value.
       */
      final LinkageError error;

      Linkage(Object value, LinkageError linkageError) {
         this.value = value;
         this.error = linkageError;
      }

      static RingMove.Linkage keep(int slot, Object value, LinkageError error) {
         // compareAndSet keeps the first stored entry if threads race, and the re-read returns
         // whichever entry won, so every caller sees the same value or error.
         cells.compareAndSet(slot, null, new RingMove.Linkage(value, error));
         return cells.get(slot);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Invokes bootstrap and requires a CallSite whose target type equals args[2]; Errors pass
       * through unchanged and other throwables become BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object output = bootstrap.invokeWithArguments(args);
            if (!(output instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)output).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return output;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            // Rejects handles with fewer than two parameters or whose first parameter is not
            // Lookup.
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               // Passing the result through identity of args[2] makes invoke convert it to that
               // type, so a result of the wrong type fails here, for example a String where
               // int.class is expected.
               return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException error) {
         // A LinkageError cause is returned as is; otherwise the exception type picks
         // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
         // IncompatibleClassChangeError as the default.
         if (error.getCause() instanceof LinkageError) {
            return (LinkageError)error.getCause();
         } else {
            LinkageError out = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
               out = new IllegalAccessError(error.getMessage());
            }

            if (error instanceof NoSuchMethodException) {
               out = new NoSuchMethodError(error.getMessage());
            }

            if (error instanceof NoSuchFieldException) {
               out = new NoSuchFieldError(error.getMessage());
            }

            // The cause is the original exception's cause if there is one, else the exception
            // itself.
            out.initCause(error.getCause() == null ? error : error.getCause());
            return out;
         }
      }

      /**
       * Rethrows any throwable without a checked-exception declaration, because the cast to T is
       * erased; the RuntimeException return type lets callers write throw pass(error).
       */
      static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
         throw (T)error;
      }
   }
}
