/*
 * Plays and manages client-side sounds for a boss: one-shot positioned or global sounds,
 * distance-tiered cues through play, and looping TrackingSound instances that follow a start and
 * end window with fades. Sound ids are built from a prefix set by setBoss plus the sound name, and
 * their class_3414 events are cached in the static soundEvents map, keyed by id and integer range.
 * One-shot sounds go through track, which keeps at most 64 in activeSounds and stops the oldest;
 * loops are kept per key in trackingSounds, and reset stops both. While isSuppressed is true,
 * global and tracked sounds are skipped and positioned ones are limited by distance, a per-tick
 * cap and a volume cut. String and number constants are resolved lazily and cached through
 * Linkage$ cells.
 */
package cyou.rimuru.mrityu.Il1lI;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1101;
import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_1144;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3419;

public final class II1l {
   /**
    * Indexed by the tier 0, 1 or 2 computed in play, so it must keep exactly three entries.
    */
   private static final String[] DISTANCE_SUFFIXES = new String[]{constant$0(), constant$1(), constant$2()};
   private String soundPrefix;
   private IlIl boss;
   /**
    * One-shot sounds in the order they were started, oldest first; track caps the list at 64 and
    * reset stops whatever is left.
    */
   private final List<class_1113> activeSounds;
   /**
    * Keyed by soundPrefix, a separator and the sound name, so one name under two prefixes gets two
    * entries; trackSound keeps at most one live loop per key.
    */
   private final Map<String, TrackingSound> trackingSounds;
   /**
    * Per-sound overrides written by setRange; any sound without an entry falls back to
    * defaultRange in rangeOf.
    */
   private final Map<String, Float> ranges;
   /**
    * Static, so every instance shares created events; the integer range is part of the key, so one
    * id with two ranges yields two events.
    */
   private static final Map<String, class_3414> soundEvents = new HashMap();
   private static final float DEFAULT_RANGE = 96.0F;
   /**
    * The last cue started by play, stopped when a higher tier interrupts it inside the cooldown.
    */
   private class_1113 currentSound;
   private long lastPlayTime;
   /**
    * Starts at -1 so the first call to play sees any tier as higher.
    */
   private int lastTier;
   private static final int MAX_PER_TICK = 6;
   /**
    * Static together with playedThisTick, so the per-tick cap in canPlayAt is shared by all
    * instances.
    */
   private static long lastTickTime = constant$3();
   private static int playedThisTick = 0;

   II1l() {
      this.soundPrefix = constant$4();
      this.activeSounds = new ArrayList();
      this.trackingSounds = new HashMap();
      this.ranges = new HashMap();
      this.lastPlayTime = constant$5();
      this.lastTier = -1;
   }

   /**
    * Picks a tier from distance: below 3 gives 0, below 8 gives 1, otherwise 2; distance 5 gives
    * tier 1. A cue plays when the cooldown from constant$6 has elapsed or when the tier is higher
    * than the last one, e.g. lastTier 0 and distance 10 give tier 2, which plays even inside the
    * cooldown.
    */
   public void play(class_243 pos, IIl1 kind, float distance) {
      class_310 client = class_310.method_1551();
      // With no world loaded the time reads as 0, so the cooldown is measured against 0.
      long time = client.field_1687 == null ? 0L : client.field_1687.method_8510();
      int tier = distance < 3.0F ? 0 : (distance < 8.0F ? 1 : 2);
      boolean changed = time - this.lastPlayTime >= constant$6();
      if (changed || tier > this.lastTier) {
         String name = constant$8() + kind.name().toLowerCase(Locale.ROOT) + constant$7() + DISTANCE_SUFFIXES[tier];
         class_2960 id = class_2960.method_60655(constant$9(), name);
         // Nothing changes, not even lastTier, when the sound manager returns null for this id.
         if (client.method_1483().method_4869(id) != null) {
            // Inside the cooldown a higher tier replaces the running cue instead of layering on
            // top of it.
            if (!changed && this.currentSound != null) {
               client.method_1483().method_4870(this.currentSound);
            }

            // Only a cooldown-driven play restarts the timer, so repeated tier increases do not
            // push the next fresh cue further out.
            if (changed) {
               this.lastPlayTime = time;
            }

            this.lastTier = tier;
            // This path always caches with range 96, independent of setRange or defaultRange.
            class_3414 event = (class_3414)soundEvents.computeIfAbsent(name + constant$10() + 96, (ignored) -> {
               return class_3414.method_47909(id, 96.0F);
            });
            this.currentSound = new class_1109(event, class_3419.field_15251, 1.0F, 1.0F, class_1113.method_43221(), pos.field_1352, pos.field_1351, pos.field_1350);
            this.track(this.currentSound);
         }
      }
   }

   void setBoss(IlIl boss) {
      this.boss = boss;
      // Changing the prefix changes tracking keys, so stopTracking after a boss switch no longer
      // finds loops started under the old prefix.
      this.soundPrefix = boss == null ? constant$11() : boss.do__8();
   }

   private float defaultRange() {
      if (this.boss == null) {
         return 96.0F;
      } else {
         // Returns 160 only when the boss reports the for_ value, otherwise the usual 96.
         return this.boss.do_.do__13() == cyou.rimuru.mrityu.boss.attack.IlII.IlIl.for_ ? 160.0F : 96.0F;
      }
   }

   private float rangeOf(String key) {
      Float r = (Float)this.ranges.get(key);
      return r == null ? this.defaultRange() : r;
   }

   /**
    * Clamps to at least 8, so setRange(key, 3) stores 8; returns this so calls can be chained.
    */
   public II1l setRange(String key, float range) {
      this.ranges.put(key, Math.max(8.0F, range));
      return this;
   }

   private class_243 sourcePos() {
      // With no boss this is the fixed class_243.field_1353 vector; otherwise a point from do__14
      // is passed through the boss's do__5.int_.
      return this.boss == null ? class_243.field_1353 : this.boss.do__5.int_(this.boss.do__14.do__5(I111.IIII.for_));
   }

   public void playSound(String sound) {
      this.playSound(sound, 1.0F, 1.0F);
   }

   public void playSound(String sound, float volume, float pitch) {
      this.playPositioned(sound, volume, pitch, this.sourcePos());
   }

   /**
    * The given position goes through the boss's do__5.int_ when a boss is set and is used
    * unchanged when there is none, unlike playAt, which never converts it.
    */
   public void playSound(String sound, float volume, float pitch, class_243 pos) {
      this.playPositioned(sound, volume, pitch, this.boss == null ? pos : this.boss.do__5.int_(pos));
   }

   public void playAt(String sound, float volume, float pitch, class_243 pos) {
      this.playPositioned(sound, volume, pitch, pos);
   }

   /**
    * Dropped entirely while suppressed, with no distance check or volume cut as in playPositioned.
    */
   public void playGlobal(String sound, float volume, float pitch) {
      if (!this.isSuppressed()) {
         this.track(new class_1109(soundEvent(this.soundPrefix, sound, this.rangeOf(sound)).method_14833(), class_3419.field_15251, volume, pitch, class_1113.method_43221(), false, 0, class_1113.class_1114.field_5478, 0.0D, 0.0D, 0.0D, true));
      }
   }

   /**
    * While suppressed a sound must pass canPlayAt and is played at 32 percent volume, so 1.0
    * becomes 0.32; otherwise it plays as given.
    */
   private void playPositioned(String sound, float volume, float pitch, class_243 pos) {
      if (this.isSuppressed()) {
         if (!canPlayAt(pos)) {
            return;
         }

         volume *= 0.32F;
      }

      this.track(new class_1109(soundEvent(this.soundPrefix, sound, this.rangeOf(sound)), class_3419.field_15251, volume, pitch, class_1113.method_43221(), pos.field_1352, pos.field_1351, pos.field_1350));
   }

   private boolean isSuppressed() {
      // Without a boss nothing is suppressed; with one, suppression follows new__3 being false.
      return this.boss != null && !this.boss.new__3();
   }

   // Limits suppressed sounds to nearby positions and a few per game tick
   private static boolean canPlayAt(class_243 pos) {
      class_310 client = class_310.method_1551();
      // Returns false when either the world or the player is missing, so suppressed sounds are all
      // dropped outside a world.
      if (client.field_1687 != null && client.field_1724 != null) {
         // Sounds more than 48 blocks from the player are rejected before they count against the
         // tick budget.
         if (client.field_1724.method_19538().method_1022(pos) > 48.0D) {
            return false;
         } else {
            long time = client.field_1687.method_8510();
            // A new world time starts a fresh budget for that tick.
            if (time != lastTickTime) {
               lastTickTime = time;
               playedThisTick = 0;
            }

            // Post-increment lets counts 0 through 5 pass, so six sounds play per tick and the
            // seventh is refused.
            return playedThisTick++ < 6;
         }
      } else {
         return false;
      }
   }

   /**
    * Evicts the oldest sound before starting the new one, so at most 64 one-shot sounds stay in
    * the list.
    */
   private void track(class_1113 sound) {
      this.activeSounds.add(sound);
      if (this.activeSounds.size() > 64) {
         class_310.method_1551().method_1483().method_4870((class_1113)this.activeSounds.remove(0));
      }

      class_310.method_1551().method_1483().method_4873(sound);
   }

   public void playSoundAt(float startTime, String sound, float volume, float pitch) {
      // Plays only when do__11(startTime) holds and do__10() is at most 6 past startTime; with
      // do__10() at 12.5 and startTime 7 the gap is 5.5, so it plays.
      if (this.boss != null && this.boss.do__11(startTime) && this.boss.do__10() - startTime <= 6.0F) {
         this.playSound(sound, volume, pitch);
      }
   }

   public void playSoundAt(float startTime, String sound) {
      this.playSoundAt(startTime, sound, 1.0F, 1.0F);
   }

   public void playPositionedAt(float startTime, String sound, float volume, float pitch, class_243 pos) {
      // Same timing gate as playSoundAt, but the position goes to playAt unchanged.
      if (this.boss != null && this.boss.do__11(startTime) && this.boss.do__10() - startTime <= 6.0F) {
         this.playAt(sound, volume, pitch, pos);
      }
   }

   public void playGlobalAt(float startTime, String sound, float volume, float pitch) {
      // Same timing gate, then playGlobal, which still checks suppression itself.
      if (this.boss != null && this.boss.do__11(startTime) && this.boss.do__10() - startTime <= 6.0F) {
         this.playGlobal(sound, volume, pitch);
      }
   }

   public void playPositionedSoundAt(float startTime, String sound, float volume, float pitch, class_243 pos) {
      // Same timing gate; the position is converted through the boss like the four-argument
      // playSound.
      if (this.boss != null && this.boss.do__11(startTime) && this.boss.do__10() - startTime <= 6.0F) {
         this.playSound(sound, volume, pitch, pos);
      }
   }

   /**
    * A null position makes the loop follow the boss's source point on each update.
    */
   public void trackSound(String sound, float startTime, float endTime, float volume) {
      this.trackSound(sound, startTime, endTime, volume, (class_243)null);
   }

   public void trackSound(String sound, float startTime, float endTime, float volume, class_243 pos) {
      if (!this.isSuppressed()) {
         if (this.boss != null) {
            float now = this.boss.do__10();
            String key = this.soundPrefix + constant$12() + sound;
            TrackingSound existing = (TrackingSound)this.trackingSounds.get(key);
            // Starts only inside [startTime, endTime) and when no loop exists for the key or the
            // existing one reports method_4793; with start 10, end 20 and now 12 and no entry, a
            // new loop begins, while now 20 starts nothing.
            if (now >= startTime && now < endTime && (existing == null || existing.method_4793())) {
               TrackingSound tracking = new TrackingSound(soundEvent(this.soundPrefix, sound, this.rangeOf(sound)), this.boss, startTime, endTime, volume, pos);
               // Replaces any finished entry, so the map holds the newest loop for each key.
               this.trackingSounds.put(key, tracking);
               class_310.method_1551().method_1483().method_4873(tracking);
            }
         }
      }
   }

   public void stopTracking(String sound) {
      // stopTracking only finds an entry if constant$13 yields the same text as constant$12 in
      // trackSound, and the prefix is unchanged.
      TrackingSound tracking = (TrackingSound)this.trackingSounds.remove(this.soundPrefix + constant$13() + sound);
      if (tracking != null) {
         tracking.stop();
      }

   }

   void stopAllTracking() {
      // Stops each loop before clearing, so no running loop is dropped from the map while still
      // playing.
      for (TrackingSound sound : this.trackingSounds.values()) {
         sound.stop();
      }

      this.trackingSounds.clear();
   }

   /**
    * Stops every one-shot sound and every loop; the static soundEvents cache and per-tick counters
    * stay as they are.
    */
   void reset() {
      class_1144 manager = class_310.method_1551().method_1483();

      for (class_1113 sound : this.activeSounds) {
         manager.method_4870(sound);
      }

      this.activeSounds.clear();
      this.stopAllTracking();
   }

   /**
    * The cache key uses the range cut to an int, so ranges 96.7 and 96.2 share a key and whichever
    * is created first is reused.
    */
   static class_3414 soundEvent(String prefix, String sound, float range) {
      String id = constant$15() + prefix + constant$14() + sound;
      return (class_3414)soundEvents.computeIfAbsent(id + constant$16() + (int)range, (ignored) -> {
         return class_3414.method_47909(class_2960.method_60655(constant$17(), id), range);
      });
   }

   // Decodes an encrypted constant; the key depends on this class's name and the call site name
   private static Object Bo(MethodHandles.Lookup lookup, String name, Class type, String encoded) {
      // Seeds from the class name hash times 31 plus the call-site name hash, then XORs with a
      // fixed mask, since XOR binds looser than addition.
      int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0xd5d85dfd;
      char[] chars = encoded.toCharArray();
      for (int index = 0; index < chars.length; index++) {
         // Steps a linear congruential generator for each char and XORs its high 16 bits into that
         // char.
         seed = seed * 1103515245 + 12345;
         chars[index] ^= seed >>> 16;
      }
      if (type == long.class) {
         // A long is built from the first four chars, each taking 16 bits from high to low.
         return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
      }
      if (type == int.class) {
         // An int is built from the first two chars; any other type gets the full interned string.
         return chars[0] << 16 | chars[1];
      }
      return new String(chars).intern();
   }

   /**
    * Links once into cell 0; a LinkageError is stored too, so every later call rethrows the same
    * error instead of retrying.
    */
   private static String constant$0() {
      Linkage$ linked = Linkage$.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage$.keep(0, Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = Linkage$.keep(0, null, error);
         }
      }
      return (String) linked.get();
   }

   private static MethodHandle handle$0() {
      // Cell 1 holds the shared handle used by every constant$ method; reflective failures become
      // LinkageErrors through failure.
      Linkage$ linked = Linkage$.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage$.keep(1, MethodHandles.lookup().findStatic(II1l.class, "", type$0()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage$.keep(1, null, Linkage$.failure(error));
         } catch (LinkageError error) {
            linked = Linkage$.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType type$0() {
      // Lookup, String, Class and String parameters returning Object, matching the signature of
      // Bo.
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static String constant$1() {
      // Cell 2, the second entry of DISTANCE_SUFFIXES.
      Linkage$ linked = Linkage$.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage$.keep(2, Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = Linkage$.keep(2, null, error);
         }
      }
      return (String) linked.get();
   }

   private static String constant$2() {
      // Cell 3, the third entry of DISTANCE_SUFFIXES.
      Linkage$ linked = Linkage$.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage$.keep(3, Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = Linkage$.keep(3, null, error);
         }
      }
      return (String) linked.get();
   }

   private static long constant$3() {
      // Cell 4; the Object from the cell is unboxed to long and seeds lastTickTime.
      Linkage$ linked = Linkage$.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage$.keep(4, Linkage$.constant(handle$0(), MethodHandles.lookup(), "", long.class, ""), null);
         } catch (LinkageError error) {
            linked = Linkage$.keep(4, null, error);
         }
      }
      return (long) linked.get();
   }

   private static String constant$4() {
      // Cell 5, the default soundPrefix set in the constructor.
      Linkage$ linked = Linkage$.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage$.keep(5, Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = Linkage$.keep(5, null, error);
         }
      }
      return (String) linked.get();
   }

   private static long constant$5() {
      // Cell 6, the starting lastPlayTime.
      Linkage$ linked = Linkage$.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage$.keep(6, Linkage$.constant(handle$0(), MethodHandles.lookup(), "", long.class, ""), null);
         } catch (LinkageError error) {
            linked = Linkage$.keep(6, null, error);
         }
      }
      return (long) linked.get();
   }

   private static long constant$6() {
      // Cell 7, the cooldown length in world time that play compares against.
      Linkage$ linked = Linkage$.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage$.keep(7, Linkage$.constant(handle$0(), MethodHandles.lookup(), "", long.class, ""), null);
         } catch (LinkageError error) {
            linked = Linkage$.keep(7, null, error);
         }
      }
      return (long) linked.get();
   }

   private static String constant$7() {
      // Cell 8, the separator between kind and distance suffix in play's sound name.
      Linkage$ linked = Linkage$.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage$.keep(8, Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = Linkage$.keep(8, null, error);
         }
      }
      return (String) linked.get();
   }

   private static String constant$8() {
      // Cell 9, the leading part of play's sound name.
      Linkage$ linked = Linkage$.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage$.keep(9, Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = Linkage$.keep(9, null, error);
         }
      }
      return (String) linked.get();
   }

   private static String constant$9() {
      // Cell 10, the namespace of play's identifier.
      Linkage$ linked = Linkage$.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage$.keep(10, Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = Linkage$.keep(10, null, error);
         }
      }
      return (String) linked.get();
   }

   private static String constant$10() {
      // Cell 11, the separator before the range in play's cache key.
      Linkage$ linked = Linkage$.cells.get(11);
      if (linked == null) {
         try {
            linked = Linkage$.keep(11, Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = Linkage$.keep(11, null, error);
         }
      }
      return (String) linked.get();
   }

   private static String constant$11() {
      // Cell 12, the prefix used when setBoss receives null.
      Linkage$ linked = Linkage$.cells.get(12);
      if (linked == null) {
         try {
            linked = Linkage$.keep(12, Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = Linkage$.keep(12, null, error);
         }
      }
      return (String) linked.get();
   }

   private static String constant$12() {
      // Cell 13, the separator in trackSound keys.
      Linkage$ linked = Linkage$.cells.get(13);
      if (linked == null) {
         try {
            linked = Linkage$.keep(13, Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = Linkage$.keep(13, null, error);
         }
      }
      return (String) linked.get();
   }

   private static String constant$13() {
      // Cell 14, the separator used by stopTracking.
      Linkage$ linked = Linkage$.cells.get(14);
      if (linked == null) {
         try {
            linked = Linkage$.keep(14, Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = Linkage$.keep(14, null, error);
         }
      }
      return (String) linked.get();
   }

   private static String constant$14() {
      // Cell 15, the separator between prefix and sound in soundEvent ids.
      Linkage$ linked = Linkage$.cells.get(15);
      if (linked == null) {
         try {
            linked = Linkage$.keep(15, Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = Linkage$.keep(15, null, error);
         }
      }
      return (String) linked.get();
   }

   private static String constant$15() {
      // Cell 16, the leading part of soundEvent ids.
      Linkage$ linked = Linkage$.cells.get(16);
      if (linked == null) {
         try {
            linked = Linkage$.keep(16, Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = Linkage$.keep(16, null, error);
         }
      }
      return (String) linked.get();
   }

   private static String constant$16() {
      // Cell 17, the separator before the range in soundEvent cache keys.
      Linkage$ linked = Linkage$.cells.get(17);
      if (linked == null) {
         try {
            linked = Linkage$.keep(17, Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = Linkage$.keep(17, null, error);
         }
      }
      return (String) linked.get();
   }

   private static String constant$17() {
      // Cell 18, the namespace of soundEvent identifiers.
      Linkage$ linked = Linkage$.cells.get(18);
      if (linked == null) {
         try {
            linked = Linkage$.keep(18, Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = Linkage$.keep(18, null, error);
         }
      }
      return (String) linked.get();
   }

   /**
    * A loop bound to a boss that fades in after startTime, fades out around endTime and stops
    * itself four time units after endTime.
    */
   static final class TrackingSound extends class_1101 {
      private final IlIl boss;
      private final float startTime;
      private final float endTime;
      private final float maxVolume;
      private final class_243 position;

      /**
       * Starts at volume 0.001 so the first update sets the real level, and sets the position
       * right away so playback begins at the right place.
       */
      TrackingSound(class_3414 event, IlIl boss, float startTime, float endTime, float volume, class_243 position) {
         super(event, class_3419.field_15251, class_1113.method_43221());
         this.boss = boss;
         this.startTime = startTime;
         this.endTime = endTime;
         this.maxVolume = volume;
         this.position = position;
         this.field_5446 = true;
         this.field_5451 = 0;
         this.field_5442 = 0.001F;
         this.updatePosition();
      }

      void stop() {
         this.method_24876();
      }

      private void updatePosition() {
         // A fixed position, when given, wins; otherwise the boss's current source point is read
         // on every call.
         class_243 pos = this.position != null ? this.position : this.boss.do__5.int_(this.boss.do__14.do__5(I111.IIII.for_));
         this.field_5439 = pos.field_1352;
         this.field_5450 = pos.field_1351;
         this.field_5449 = pos.field_1350;
      }

      public void method_16896() {
         // A boss flagged new__2 ends the loop at once, whatever the time.
         if (this.boss.new__2) {
            this.method_24876();
         } else {
            float time = this.boss.do__10();
            // With endTime 20 the loop stops once time reaches 24.
            if (time >= this.endTime + 4.0F) {
               this.method_24876();
            } else {
               this.updatePosition();
               // Both fades scale over 4 time units; with start 10, end 20 and time 12, fadeIn
               // gets 0.5 and fadeOut gets 3.5, and the smaller result times maxVolume sets the
               // volume, never below 0.001.
               float fadeIn = IllI.do_((time - this.startTime) / 4.0F);
               float fadeOut = IllI.do_((this.endTime - time) / 4.0F + 1.0F);
               this.field_5442 = Math.max(0.001F, this.maxVolume * Math.min(fadeIn, fadeOut));
            }
         }
      }
   }

   // Caches linked constants and method handles, one cell per call site
   private static final class Linkage$ {
      /**
       * Nineteen cells: 0 and 2 through 18 for the constant$ methods and 1 for handle$0.
       */
      static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(19);
      final Object value;
      final LinkageError error;

      Linkage$(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage$ keep(int cell, Object value, LinkageError error) {
         // Compare-and-set keeps the first stored result, and returning the cell makes racing
         // threads share that result.
         cells.compareAndSet(cell, null, new Linkage$(value, error));
         return cells.get(cell);
      }

      Object get() {
         // A cached failure is thrown on every read.
         if (this.error != null) {
            throw this.error;
         }
         return this.value;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            // The result must be a CallSite whose target type equals arguments[2]; other Errors
            // pass through and checked throwables become BootstrapMethodError.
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
            // Rejects a bootstrap with fewer than two parameters or one whose first parameter is
            // not Lookup.
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            // Passing the result through an identity handle of the requested type converts it, so
            // a value of the wrong type fails here.
            return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A LinkageError cause is returned unchanged; other exceptions become the matching error
         // type and keep their cause.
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
         // Throws any Throwable without declaring it, because the generic cast is unchecked.
         throw (T) thrown;
      }
   }
}
