/*
 * Computes and checks a 32-byte keyed tag. verify takes a blob laid out as message then tag,
 * recomputes the tag with hmac over a 64-bit counter and the message, and compares the two. hmac
 * builds the HMAC inner and outer blocks from a 32-byte key made of four decoded longs and hashes
 * them with the sha256 routine here. Every numeric constant is produced at run time by bootstrap,
 * reached through a cached method handle: the key, the starting hash words, the 64 round words and
 * the length multiplier. Each decoded value, or its linkage failure, is stored once in a shared
 * AtomicReferenceArray of Linkage cells, so later calls return the same value or rethrow the same
 * error. Both hmac and verify check VaultSigner.int_() first and give a zero or false result when it
 * returns false.
 */
package cyou.rimuru.mrityu.vault;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReferenceArray;

// pure-java HMAC-SHA256 over a counter and a message; the 32-byte tag follows the message
final class IIl1 {
   /**
    * Only static members are used, and the private constructor stops instances from being made
    * outside this class.
    */
   private IIl1() {
   }

   /**
    * Returns true only when blob is non-null, is exactly tagLength + 32 bytes long, VaultSigner.int_() is
    * true, and the last 32 bytes equal hmac(counter, blob, tagLength). For example, with tagLength
    * 10 the blob must be 42 bytes, and bytes 10 to 41 are compared.
    */
   static boolean verify(long counter, byte[] blob, int tagLength) {
      if (blob != null && blob.length == tagLength + 32 && VaultSigner.int_()) {
         // hmac reads only the first tagLength bytes of blob, so the stored tag never feeds into
         // its own expected value.
         byte[] expect = hmac(counter, blob, tagLength);
         int diff = 0;

         // Differences are ORed into diff across all 32 bytes with no early exit, so the loop does
         // the same work whichever byte first differs. Any nonzero XOR leaves diff nonzero for
         // good.
         for (int i = 0; i < 32; i++) {
            diff |= expect[i] ^ blob[tagLength + i];
         }

         return diff == 0;
      } else {
         // A null blob, a wrong length or a false VaultSigner.int_() all give false before any hashing is
         // done.
         return false;
      }
   }

   /**
    * Returns a 32-byte tag over the 8-byte big-endian counter followed by blob[0..tagLength).
    * Bytes past tagLength are ignored, and blob must hold at least tagLength bytes or the
    * arraycopy below throws.
    */
   static byte[] hmac(long counter, byte[] blob, int tagLength) {
      // When VaultSigner.int_() is false the result is 32 zero bytes, not a real tag. verify checks the
      // same condition first, so it never compares against this zero array.
      if (!VaultSigner.int_()) {
         return new byte[32];
      }
      ByteBuffer keyBuf = ByteBuffer.allocate(32);
      // The key is the big-endian bytes of constant68, constant67, constant66 and constant65, in
      // that order. Reordering these calls changes every tag.
      keyBuf.putLong(constant68()).putLong(constant67()).putLong(constant66()).putLong(constant65());
      byte[] keyRaw = keyBuf.array();
      // inner holds 64 pad bytes, 8 counter bytes and the message, so its length is 72 +
      // tagLength. outer holds 64 pad bytes plus the 32-byte inner digest, 96 bytes in all.
      byte[] inner = new byte[72 + tagLength];
      byte[] outer = new byte[96];

      // XOR with 54 (0x36) and 92 (0x5c) gives the HMAC inner and outer pads. The key is only 32
      // bytes, so for i from 32 to 63 k is 0 and those pad bytes are plain 54 and 92.
      for (int i = 0; i < 64; i++) {
         byte k = i < keyRaw.length ? keyRaw[i] : 0;
         inner[i] = (byte)(k ^ 54);
         outer[i] = (byte)(k ^ 92);
      }

      // The counter fills bytes 64 to 71 in big-endian order, the ByteBuffer default. For example,
      // counter 1 becomes seven zero bytes followed by 01.
      ByteBuffer.wrap(inner, 64, 8).putLong(counter);
      // Copies exactly tagLength message bytes after the counter. A tagLength of 0 hashes only the
      // pad and the counter.
      System.arraycopy(blob, 0, inner, 72, tagLength);
      byte[] innerHash = sha256(inner);
      // The inner digest fills bytes 64 to 95 of outer, and the digest of outer is the returned
      // tag.
      System.arraycopy(innerHash, 0, outer, 64, 32);
      return sha256(outer);
   }

   /**
    * Runs the SHA-256 padding and compression over msg and returns the eight final words as 32
    * big-endian bytes. The starting words come from constant69 to constant76 and the round words
    * from ROUND_CONSTANTS. msg itself is left untouched because padding works on a copy.
    */
   private static byte[] sha256(byte[] msg) {
      int[] h = {
         constant69(), constant70(), constant71(), constant72(), constant73(), constant74(), constant75(), constant76()
      };
      // Rounds msg.length + 9 up to a multiple of 64, making room for one marker byte and an
      // 8-byte length field. A 72-byte inner block gives (72 + 9 + 63) / 64 * 64 = 128, and so
      // does the 96-byte outer block. A 55-byte message still fits in 64 bytes, while a 56-byte
      // one needs 128.
      int padded = ((msg.length + 9 + 63) / 64) * 64;
      // Arrays.copyOf zero-fills the new tail, which supplies the zero bytes between the marker
      // and the length field.
      byte[] data = Arrays.copyOf(msg, padded);
      // -128 is the byte 0x80, a single 1 bit just after the message. Index msg.length is always
      // inside data because padded is at least msg.length + 9.
      data[msg.length] = -128;
      // The last 8 bytes receive msg.length times constant77 as a big-endian long. constant77 is a
      // long, so the product is computed in long arithmetic.
      ByteBuffer.wrap(data, padded - 8, 8).putLong(msg.length * constant77());
      int[] w = new int[64];
      // w is reused for every chunk. buf advances 64 bytes per chunk through the 16 getInt calls,
      // so chunk only counts blocks and never indexes buf directly.
      ByteBuffer buf = ByteBuffer.wrap(data);

      for (int chunk = 0; chunk < padded; chunk += 64) {
         int t;
         for (t = 0; t < 16; t++) {
            w[t] = buf.getInt();
         }

         // Expands the 16 message words to 64. All additions wrap modulo 2^32 as Java int overflow
         // does, which the algorithm relies on. >>> binds tighter than ^, so each shift applies
         // only to its own term without extra parentheses.
         for (t = 16; t < 64; t++) {
            int s0 = Integer.rotateRight(w[t - 15], 7) ^ Integer.rotateRight(w[t - 15], 18) ^ w[t - 15] >>> 3;
            int s1 = Integer.rotateRight(w[t - 2], 17) ^ Integer.rotateRight(w[t - 2], 19) ^ w[t - 2] >>> 10;
            w[t] = w[t - 16] + s0 + w[t - 7] + s1;
         }

         // The working variables start from the running hash, so each chunk's result is added back
         // onto the previous state after the rounds.
         int a = h[0];
         int b = h[1];
         int c = h[2];
         int d = h[3];
         int e = h[4];
         int f = h[5];
         int g = h[6];
         int hh = h[7];

         for (t = 0; t < 64; t++) {
            int s1 = Integer.rotateRight(e, 6) ^ Integer.rotateRight(e, 11) ^ Integer.rotateRight(e, 25);
            // ch takes f's bits where e has a 1 and g's bits where e has a 0. & binds tighter than
            // ^, so this reads as (e & f) ^ (~e & g).
            int ch = e & f ^ ~e & g;
            // t is 0 to 63 here, matching the 64 entries of ROUND_CONSTANTS and w.
            int t1 = hh + s1 + ch + ROUND_CONSTANTS[t] + w[t];
            int s0 = Integer.rotateRight(a, 2) ^ Integer.rotateRight(a, 13) ^ Integer.rotateRight(a, 22);
            // maj is the bitwise majority of a, b and c, again relying on & binding tighter than
            // ^.
            int maj = a & b ^ a & c ^ b & c;
            int t2 = s0 + maj;
            // The assignments run from hh down to a, so each variable takes its neighbour's old
            // value before that neighbour is overwritten. Reversing the order would copy values
            // already updated in this round.
            hh = g;
            g = f;
            f = e;
            e = d + t1;
            d = c;
            c = b;
            b = a;
            a = t1 + t2;
         }

         // Adding the chunk result into h chains the chunks together. The h left after the last
         // chunk is the digest.
         h[0] += a;
         h[1] += b;
         h[2] += c;
         h[3] += d;
         h[4] += e;
         h[5] += f;
         h[6] += g;
         h[7] += hh;
      }

      ByteBuffer out = ByteBuffer.allocate(32);

      // Each word is written big-endian, so h[0] becomes bytes 0 to 3 of the result and h[7] bytes
      // 28 to 31.
      for (int v : h) {
         out.putInt(v);
      }

      return out.array();
   }

   // decodes a constant, keyed on the calling class name and the constant's name
   private static Object bootstrap(Lookup lookup, String name, Class<?> type, String encoded) {
      // The seed depends on the fully qualified name of the lookup class and on name. Moving or
      // renaming this class, or changing a name literal in any constantN call, gives a different
      // seed and a wrong value. With the same inputs the decode is deterministic.
      int key = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode();
      // This mixing value is part of every seed, so changing it changes every decoded constant.
      key ^= 0x70ed85c8;
      char[] buf = encoded.toCharArray();

      for (int i = 0; i < buf.length; i++) {
         key = key * 1103515245 + 12345;
         // Each character steps a linear congruential generator with int wraparound, then is XORed
         // with the top 16 bits of the new state. key >>> 16 is always below 65536, so the
         // compound ^= on a char loses nothing. Because the state advances per character, each
         // position gets its own mask.
         buf[i] ^= key >>> 16;
      }

      if (type == long.class) {
         // A long takes exactly four chars, most significant first. Chars are zero-extended, so no
         // sign bits spill into higher fields. Extra chars are ignored, and fewer than four throw
         // ArrayIndexOutOfBoundsException.
         return (long)buf[0] << 48 | (long)buf[1] << 32 | (long)buf[2] << 16 | buf[3];
      } else if (type == int.class) {
         // An int takes two chars, high then low. buf[0] << 16 may set the sign bit, giving a
         // negative int, which is kept as a raw bit pattern.
         return buf[0] << 16 | buf[1];
      } else {
         // Any other requested type yields the decoded text as an interned String.
         return new String(buf).intern();
      }
   }

   /**
    * Decodes one int into cell 0 on the first call and returns the cached value afterwards. Every
    * constantN method has this shape, each with its own cell, name and encoded text.
    */
   private static int constant0() {
      // A null cell means no outcome has been stored yet. Both successes and failures are stored,
      // so a failed decode is never retried.
      Object linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            // The lookup passed in belongs to this class, and bootstrap uses its name as part of
            // the seed. bootstrapHandle may itself throw its cached LinkageError, which is caught
            // below like any other.
            linked = Linkage.keep(0, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "az", int.class, "\u912c\udbe6"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            // Storing the error makes every later call throw that same instance.
            linked = Linkage.keep(0, null, error);
         }
      }

      // A stored error is thrown unchecked because LinkageError is an Error.
      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         // The unboxing cast relies on bootstrap returning an Integer when asked for int.class.
         return (int)((Linkage)linked).value;
      }
   }

   /**
    * Decoded during class initialization. Static initializers run in textual order, so this decode
    * runs before ROUND_CONSTANTS is filled. A LinkageError thrown here fails initialization and
    * leaves the class unusable.
    */
   static final int flag = constant0();
   /**
    * Holds the 64 round words from constant1 to constant64 in array order. sha256 indexes it with
    * t from 0 to 63, so the order and count must stay as written.
    */
   private static final int[] ROUND_CONSTANTS = {constant1(), constant2(), constant3(), constant4(), constant5(), constant6(), constant7(), constant8(), constant9(), constant10(), constant11(), constant12(), constant13(), constant14(), constant15(), constant16(), constant17(), constant18(), constant19(), constant20(), constant21(), constant22(), constant23(), constant24(), constant25(), constant26(), constant27(), constant28(), constant29(), constant30(), constant31(), constant32(), constant33(), constant34(), constant35(), constant36(), constant37(), constant38(), constant39(), constant40(), constant41(), constant42(), constant43(), constant44(), constant45(), constant46(), constant47(), constant48(), constant49(), constant50(), constant51(), constant52(), constant53(), constant54(), constant55(), constant56(), constant57(), constant58(), constant59(), constant60(), constant61(), constant62(), constant63(), constant64()};

   /**
    * Finds bootstrap once by reflection and caches the handle in cell 1. constantN methods call
    * this only while their own cell is still empty.
    */
   private static MethodHandle bootstrapHandle() {
      Object linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(
               1, MethodHandles.lookup().findStatic(IIl1.class, "bootstrap", bootstrapType()), null
            );
         } catch (ReflectiveOperationException error) {
            // A reflective failure, such as a mismatch with bootstrapType, is converted by failure
            // into the matching LinkageError and cached. Callers therefore only ever see Errors.
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (MethodHandle)((Linkage)linked).value;
      }
   }

   /**
    * Must match bootstrap's declared signature exactly, (Lookup, String, Class, String) returning
    * Object, since findStatic looks up by exact type. A change on either side gives
    * NoSuchMethodError on every constant.
    */
   private static MethodType bootstrapType() {
      Class<?>[] p = new Class[]{Lookup.class, String.class, Class.class, String.class};
      return MethodType.methodType(Object.class, p);
   }

   /**
    * Cell indexes run one ahead of the constant number from here on, because cell 1 belongs to
    * bootstrapHandle. constant1 uses cell 2, and constant77 uses cell 78, the last of the 79
    * cells.
    */
   private static int constant1() {
      Object linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            // Passing int.class makes bootstrap read two decoded chars. It also becomes args[2],
            // which Linkage.constant uses to convert and check the result.
            linked = Linkage.keep(2, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "jl", int.class, "\u0895\uaa6e"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant2() {
      Object linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "pE", int.class, "\u14bf\u11fc"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   /**
    * Like every round word, this is read only through ROUND_CONSTANTS, filled once during class
    * initialization. sha256 never calls it directly.
    */
   private static int constant3() {
      Object linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "nsE", int.class, "\u02e6\u1fed"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant4() {
      Object linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "lhh", int.class, "\u3cca\u85dd"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant5() {
      Object linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "dKw", int.class, "\u33f8\u665d"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant6() {
      Object linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "DC", int.class, "\u9a89\u5ca9"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant7() {
      Object linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "Tee", int.class, "\ue1fd\u9d00"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant8() {
      Object linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(9, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "FU", int.class, "\udaf4\uadf0"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant9() {
      Object linked = Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage.keep(10, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "gb", int.class, "\u0ae6\u1899"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(10, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   /**
    * Concurrent first calls may both decode. keep stores only the first result and both callers
    * return what keep returns, so all callers agree on one value.
    */
   private static int constant10() {
      Object linked = Linkage.cells.get(11);
      if (linked == null) {
         try {
            linked = Linkage.keep(11, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "FGUe", int.class, "\u72c1\ud5b4"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(11, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant11() {
      Object linked = Linkage.cells.get(12);
      if (linked == null) {
         try {
            linked = Linkage.keep(12, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "fKA", int.class, "\ue450\ud968"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(12, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant12() {
      Object linked = Linkage.cells.get(13);
      if (linked == null) {
         try {
            linked = Linkage.keep(13, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "ZqbA", int.class, "\u0eb5\u36d6"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(13, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant13() {
      Object linked = Linkage.cells.get(14);
      if (linked == null) {
         try {
            linked = Linkage.keep(14, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "qv", int.class, "\u62e7\u8b84"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(14, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant14() {
      Object linked = Linkage.cells.get(15);
      if (linked == null) {
         try {
            linked = Linkage.keep(15, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "VPnu", int.class, "\u5034\u6c61"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(15, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant15() {
      Object linked = Linkage.cells.get(16);
      if (linked == null) {
         try {
            linked = Linkage.keep(16, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "om", int.class, "\u4a3a\u51e9"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(16, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   /**
    * The name passed here is part of the seed, so two constants with identical encoded text but
    * different names decode to different values.
    */
   private static int constant16() {
      Object linked = Linkage.cells.get(17);
      if (linked == null) {
         try {
            linked = Linkage.keep(17, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "Bbv", int.class, "\u3451\u9751"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(17, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant17() {
      Object linked = Linkage.cells.get(18);
      if (linked == null) {
         try {
            linked = Linkage.keep(18, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "xSD", int.class, "\u2c5d\ud443"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(18, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant18() {
      Object linked = Linkage.cells.get(19);
      if (linked == null) {
         try {
            linked = Linkage.keep(19, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "Pzb", int.class, "\u305c\u80ed"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(19, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant19() {
      Object linked = Linkage.cells.get(20);
      if (linked == null) {
         try {
            linked = Linkage.keep(20, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "xHTM", int.class, "\u97d5\u4654"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(20, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant20() {
      Object linked = Linkage.cells.get(21);
      if (linked == null) {
         try {
            linked = Linkage.keep(21, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "loge", int.class, "\u5b42\u495a"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(21, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant21() {
      Object linked = Linkage.cells.get(22);
      if (linked == null) {
         try {
            linked = Linkage.keep(22, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "uu", int.class, "\u3418\u4166"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(22, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant22() {
      Object linked = Linkage.cells.get(23);
      if (linked == null) {
         try {
            linked = Linkage.keep(23, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "ZLgM", int.class, "\u9e8d\u7569"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(23, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant23() {
      Object linked = Linkage.cells.get(24);
      if (linked == null) {
         try {
            linked = Linkage.keep(24, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "kCZ", int.class, "\u3acc\u841b"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(24, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   /**
    * Each cell index must stay unique. If two methods shared one, whichever stored first would win
    * and the other would return the wrong value.
    */
   private static int constant24() {
      Object linked = Linkage.cells.get(25);
      if (linked == null) {
         try {
            linked = Linkage.keep(25, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "uk", int.class, "\u1d34\u205c"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(25, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant25() {
      Object linked = Linkage.cells.get(26);
      if (linked == null) {
         try {
            linked = Linkage.keep(26, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "sdI", int.class, "\ub319\u7abd"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(26, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant26() {
      Object linked = Linkage.cells.get(27);
      if (linked == null) {
         try {
            linked = Linkage.keep(27, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "fKcE", int.class, "\u8281\u8d61"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(27, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant27() {
      Object linked = Linkage.cells.get(28);
      if (linked == null) {
         try {
            linked = Linkage.keep(28, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "MFYY", int.class, "\u0e18\u6c32"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(28, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant28() {
      Object linked = Linkage.cells.get(29);
      if (linked == null) {
         try {
            linked = Linkage.keep(29, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "dQCJ", int.class, "\u75cc\u4eb8"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(29, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant29() {
      Object linked = Linkage.cells.get(30);
      if (linked == null) {
         try {
            linked = Linkage.keep(30, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "WBim", int.class, "\uf353\uf31b"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(30, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant30() {
      Object linked = Linkage.cells.get(31);
      if (linked == null) {
         try {
            linked = Linkage.keep(31, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "RJZu", int.class, "\uc495\uf713"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(31, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant31() {
      Object linked = Linkage.cells.get(32);
      if (linked == null) {
         try {
            linked = Linkage.keep(32, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "Wzb", int.class, "\uab40\u50b3"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(32, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant32() {
      Object linked = Linkage.cells.get(33);
      if (linked == null) {
         try {
            linked = Linkage.keep(33, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "MrW", int.class, "\ub9bf\u7cbf"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(33, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant33() {
      Object linked = Linkage.cells.get(34);
      if (linked == null) {
         try {
            linked = Linkage.keep(34, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "BgH", int.class, "\u33a5\ufe96"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(34, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant34() {
      Object linked = Linkage.cells.get(35);
      if (linked == null) {
         try {
            linked = Linkage.keep(35, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "rWJ", int.class, "\u53a9\uc1ee"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(35, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant35() {
      Object linked = Linkage.cells.get(36);
      if (linked == null) {
         try {
            linked = Linkage.keep(36, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "Xaz", int.class, "\u5f42\u95ac"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(36, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant36() {
      Object linked = Linkage.cells.get(37);
      if (linked == null) {
         try {
            linked = Linkage.keep(37, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "ON", int.class, "\u94c7\u77a7"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(37, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant37() {
      Object linked = Linkage.cells.get(38);
      if (linked == null) {
         try {
            linked = Linkage.keep(38, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "znD", int.class, "\u9a82\u035c"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(38, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant38() {
      Object linked = Linkage.cells.get(39);
      if (linked == null) {
         try {
            linked = Linkage.keep(39, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "RvPx", int.class, "\u9ce2\ub300"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(39, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant39() {
      Object linked = Linkage.cells.get(40);
      if (linked == null) {
         try {
            linked = Linkage.keep(40, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "GlC", int.class, "\u3baa\udbce"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(40, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant40() {
      Object linked = Linkage.cells.get(41);
      if (linked == null) {
         try {
            linked = Linkage.keep(41, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "Eo", int.class, "\ubb7b\u097d"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(41, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant41() {
      Object linked = Linkage.cells.get(42);
      if (linked == null) {
         try {
            linked = Linkage.keep(42, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "kCZQ", int.class, "\ue989\u92c2"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(42, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant42() {
      Object linked = Linkage.cells.get(43);
      if (linked == null) {
         try {
            linked = Linkage.keep(43, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "Nt", int.class, "\ud01c\uc4b7"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(43, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant43() {
      Object linked = Linkage.cells.get(44);
      if (linked == null) {
         try {
            linked = Linkage.keep(44, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "JkP", int.class, "\u8ff5\ua4c7"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(44, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant44() {
      Object linked = Linkage.cells.get(45);
      if (linked == null) {
         try {
            linked = Linkage.keep(45, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "PvL", int.class, "\ue474\u38ea"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(45, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant45() {
      Object linked = Linkage.cells.get(46);
      if (linked == null) {
         try {
            linked = Linkage.keep(46, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "FYl", int.class, "\u8bbb\u51bb"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(46, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   /**
    * For an int the encoded argument must have exactly two chars. The long constants further down
    * carry four.
    */
   private static int constant46() {
      Object linked = Linkage.cells.get(47);
      if (linked == null) {
         try {
            linked = Linkage.keep(47, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "WK", int.class, "\ufd99\udd79"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(47, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant47() {
      Object linked = Linkage.cells.get(48);
      if (linked == null) {
         try {
            linked = Linkage.keep(48, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "Ay", int.class, "\u55d3\u49ec"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(48, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant48() {
      Object linked = Linkage.cells.get(49);
      if (linked == null) {
         try {
            linked = Linkage.keep(49, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "ul", int.class, "\ubdf9\ucb58"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(49, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant49() {
      Object linked = Linkage.cells.get(50);
      if (linked == null) {
         try {
            linked = Linkage.keep(50, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "kLR", int.class, "\u8da1\ubc08"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(50, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant50() {
      Object linked = Linkage.cells.get(51);
      if (linked == null) {
         try {
            linked = Linkage.keep(51, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "NpaQ", int.class, "\ub9c9\u234e"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(51, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant51() {
      Object linked = Linkage.cells.get(52);
      if (linked == null) {
         try {
            linked = Linkage.keep(52, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "dAlB", int.class, "\u7d6b\ua692"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(52, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant52() {
      Object linked = Linkage.cells.get(53);
      if (linked == null) {
         try {
            linked = Linkage.keep(53, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "Quh", int.class, "\u687c\u975d"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(53, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant53() {
      Object linked = Linkage.cells.get(54);
      if (linked == null) {
         try {
            linked = Linkage.keep(54, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "SLD", int.class, "\ubac9\u3ff6"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(54, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant54() {
      Object linked = Linkage.cells.get(55);
      if (linked == null) {
         try {
            linked = Linkage.keep(55, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "Wv", int.class, "\u1d6c\u1c9c"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(55, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant55() {
      Object linked = Linkage.cells.get(56);
      if (linked == null) {
         try {
            linked = Linkage.keep(56, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "pQvF", int.class, "\u64f7\uff2e"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(56, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant56() {
      Object linked = Linkage.cells.get(57);
      if (linked == null) {
         try {
            linked = Linkage.keep(57, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "YyN", int.class, "\u441e\u3710"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(57, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant57() {
      Object linked = Linkage.cells.get(58);
      if (linked == null) {
         try {
            linked = Linkage.keep(58, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "huN", int.class, "\u015e\uc221"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(58, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant58() {
      Object linked = Linkage.cells.get(59);
      if (linked == null) {
         try {
            linked = Linkage.keep(59, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "cHt", int.class, "\ud1f2\u7416"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(59, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant59() {
      Object linked = Linkage.cells.get(60);
      if (linked == null) {
         try {
            linked = Linkage.keep(60, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "FlV", int.class, "\ua1f2\u066d"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(60, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant60() {
      Object linked = Linkage.cells.get(61);
      if (linked == null) {
         try {
            linked = Linkage.keep(61, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "Cn", int.class, "\u50a4\u9349"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(61, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant61() {
      Object linked = Linkage.cells.get(62);
      if (linked == null) {
         try {
            linked = Linkage.keep(62, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "ycq", int.class, "\ud62b\u3a22"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(62, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant62() {
      Object linked = Linkage.cells.get(63);
      if (linked == null) {
         try {
            linked = Linkage.keep(63, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "qbP", int.class, "\ucba1\u87fa"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(63, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant63() {
      Object linked = Linkage.cells.get(64);
      if (linked == null) {
         try {
            linked = Linkage.keep(64, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "CB", int.class, "\u3457\u5af2"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(64, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   /**
    * Last round word, stored in ROUND_CONSTANTS[63] and read by sha256 at t = 63.
    */
   private static int constant64() {
      Object linked = Linkage.cells.get(65);
      if (linked == null) {
         try {
            linked = Linkage.keep(65, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "snQI", int.class, "\u3ba8\u06f9"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(65, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   /**
    * Constants 65 to 68 form the 32-byte HMAC key. hmac writes constant68 first, so this one
    * supplies key bytes 24 to 31.
    */
   private static long constant65() {
      Object linked = Linkage.cells.get(66);
      if (linked == null) {
         try {
            linked = Linkage.keep(66, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "yeJQ", long.class, "\u1c8d\u7266\u3ce8\u6900"), null); //$NON-NLS-1$ //$NON-NLS-2$
         } catch (LinkageError error) {
            linked = Linkage.keep(66, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         // The cast unboxes a Long. bootstrap returns a boxed long for long.class, and
         // Linkage.constant has already passed it through the identity handle for long.class.
         return (long)((Linkage)linked).value;
      }
   }

   /**
    * Supplies key bytes 16 to 23 in hmac.
    */
   private static long constant66() {
      Object linked = Linkage.cells.get(67);
      if (linked == null) {
         try {
            linked = Linkage.keep(67, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "sZLs", long.class, "\u3871\ub84d\u4385\u35bc"), null); //$NON-NLS-1$ //$NON-NLS-2$
         } catch (LinkageError error) {
            linked = Linkage.keep(67, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (long)((Linkage)linked).value;
      }
   }

   /**
    * Supplies key bytes 8 to 15 in hmac.
    */
   private static long constant67() {
      Object linked = Linkage.cells.get(68);
      if (linked == null) {
         try {
            linked = Linkage.keep(68, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "me", long.class, "\u87e8\ua60c\u6d71\u7760"), null); //$NON-NLS-1$ //$NON-NLS-2$
         } catch (LinkageError error) {
            linked = Linkage.keep(68, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (long)((Linkage)linked).value;
      }
   }

   /**
    * Supplies key bytes 0 to 7, since hmac puts it first in the key buffer.
    */
   private static long constant68() {
      Object linked = Linkage.cells.get(69);
      if (linked == null) {
         try {
            linked = Linkage.keep(69, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "AF", long.class, "\u17b2\uc7cc\ued40\ubbae"), null); //$NON-NLS-1$ //$NON-NLS-2$
         } catch (LinkageError error) {
            linked = Linkage.keep(69, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (long)((Linkage)linked).value;
      }
   }

   /**
    * Constants 69 to 76 are the eight starting words h[0] to h[7] of every sha256 call, and this
    * one is h[0]. Unlike the round words they go through the cache on each call, which returns the
    * stored value after the first.
    */
   private static int constant69() {
      Object linked = Linkage.cells.get(70);
      if (linked == null) {
         try {
            linked = Linkage.keep(70, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "TrX", int.class, "\u3217\ubd2b"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(70, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant70() {
      Object linked = Linkage.cells.get(71);
      if (linked == null) {
         try {
            linked = Linkage.keep(71, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "gmOL", int.class, "\uf023\ud29f"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(71, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant71() {
      Object linked = Linkage.cells.get(72);
      if (linked == null) {
         try {
            linked = Linkage.keep(72, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "LE", int.class, "\u6524\u63f7"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(72, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant72() {
      Object linked = Linkage.cells.get(73);
      if (linked == null) {
         try {
            linked = Linkage.keep(73, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "rwZZ", int.class, "\ua65e\u44d9"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(73, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant73() {
      Object linked = Linkage.cells.get(74);
      if (linked == null) {
         try {
            linked = Linkage.keep(74, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "Uv", int.class, "\u7d61\ue8e6"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(74, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant74() {
      Object linked = Linkage.cells.get(75);
      if (linked == null) {
         try {
            linked = Linkage.keep(75, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "tpc", int.class, "\u9b52\u3585"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(75, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   private static int constant75() {
      Object linked = Linkage.cells.get(76);
      if (linked == null) {
         try {
            linked = Linkage.keep(76, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "msF", int.class, "\u414f\u1c4e"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(76, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   /**
    * Starting word h[7], the last value in sha256's initial array.
    */
   private static int constant76() {
      Object linked = Linkage.cells.get(77);
      if (linked == null) {
         try {
            linked = Linkage.keep(77, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "YMeB", int.class, "\u39ce\uec7a"), null); //$NON-NLS-1$
         } catch (LinkageError error) {
            linked = Linkage.keep(77, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (int)((Linkage)linked).value;
      }
   }

   /**
    * Multiplier applied to msg.length for sha256's length field. Because it is a long, the product
    * stays out of int overflow for any array length.
    */
   private static long constant77() {
      Object linked = Linkage.cells.get(78);
      if (linked == null) {
         try {
            linked = Linkage.keep(78, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "XcyY", long.class, "\u23d2\u08e5\u8ac4\ubc2b"), null); //$NON-NLS-1$ //$NON-NLS-2$
         } catch (LinkageError error) {
            linked = Linkage.keep(78, null, error);
         }
      }

      LinkageError ex = ((Linkage)linked).error;
      if (ex != null) {
         throw ex;
      } else {
         return (long)((Linkage)linked).value;
      }
   }

   /**
    * Holds one decoded value or one LinkageError. The shared cells array is the per-constant cache
    * used by every constantN method and by bootstrapHandle.
    */
   private static final class Linkage {
      final Object value;
      final LinkageError error;
      /**
       * 79 cells: cell 0 for constant0, cell 1 for the bootstrap handle, and cells 2 to 78 for
       * constant1 to constant77. Adding a constant needs a larger size.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(79);

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet stores only into an empty cell, so the first outcome stored wins. Reading
       * the cell back returns that winner even when this caller lost the race and its own Linkage
       * is dropped.
       */
      static Linkage keep(int index, Object value, LinkageError error) {
         cells.compareAndSet(index, null, new Linkage(value, error));
         return cells.get(index);
      }

      /**
       * Invokes handle with args and returns the result only if it is a CallSite whose target type
       * equals args[2].
       */
      static Object site(java.lang.invoke.MethodHandle handle, Object... args) {
         try {
            Object site = handle.invokeWithArguments(args);
            // A non-CallSite result or a mismatched target type raises a RuntimeException, which
            // the Throwable clause below wraps in BootstrapMethodError.
            if (!(site instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)site).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return site;
            }
         } catch (Error err) {
            throw err;
         } catch (Throwable err) {
            throw new java.lang.BootstrapMethodError(err);
         }
      }

      /**
       * Runs a bootstrap-style handle for a constant and returns its result converted to the type
       * in args[2]. Any non-Error failure comes out as BootstrapMethodError.
       */
      static Object constant(java.lang.invoke.MethodHandle handle, Object... args) {
         try {
            // The handle must take at least two parameters with a Lookup first, as bootstrap does.
            // Anything else is refused before invocation.
            if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != Lookup.class) {
               throw new java.lang.BootstrapMethodError();
            } else {
               // invokeWithArguments spreads args as (lookup, name, type, encoded). The identity
               // handle for args[2] then converts the boxed result to that type and back. A result
               // of the wrong box type therefore fails with ClassCastException, which becomes
               // BootstrapMethodError.
               return MethodHandles.identity((Class<?>)args[2]).invoke(handle.invokeWithArguments(args));
            }
         } catch (Error err) {
            throw err;
         } catch (Throwable err) {
            throw new java.lang.BootstrapMethodError(err);
         }
      }

      /**
       * Converts a reflective exception into the LinkageError the runtime raises at link time. A
       * LinkageError cause is returned as is. Otherwise IllegalAccessException maps to
       * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
       * NoSuchFieldError, and anything else to IncompatibleClassChangeError.
       */
      static LinkageError failure(ReflectiveOperationException err) {
         if (err.getCause() instanceof LinkageError) {
            return (LinkageError)err.getCause();
         } else {
            LinkageError carrier = new IncompatibleClassChangeError(err.getMessage());
            if (err instanceof IllegalAccessException) {
               carrier = new IllegalAccessError(err.getMessage());
            }

            if (err instanceof NoSuchMethodException) {
               carrier = new NoSuchMethodError(err.getMessage());
            }

            if (err instanceof NoSuchFieldException) {
               carrier = new NoSuchFieldError(err.getMessage());
            }

            // The new error's cause is the original cause when there is one, else the exception
            // itself, so the reflective detail stays in the chain. initCause is allowed because
            // the error was just built without a cause.
            carrier.initCause(err.getCause() == null ? err : err.getCause());
            return carrier;
         }
      }

      /**
       * Throws value unchecked: the cast to the type variable T is erased, so even a checked
       * exception leaves undeclared and unwrapped. The RuntimeException return type lets a caller
       * write throw pass(x). The method never returns normally.
       */
      static <T extends Throwable> RuntimeException pass(Throwable value) throws T {
         throw (T)value;
      }
   }
}
