/*
 * Counts and logs tamper reports, and answers them by steering boss encounters and opening timed
 * windows in which `boostFor` returns 10 instead of 1. Reports come from server code through
 * `trespass`, `peek`, `trespassOn`, `report` and `triggerFor`, and from clients through the packet
 * receiver that `register` installs. `triggerFor` picks a target player and a boss, then hands
 * both to `record`. `handleTrespass` sets the per-player or global deadline that `boostFor`,
 * `remainingTicksByPlayer` and `remainingGlobalTicks` read back. Every message and key string
 * comes from an accessor that resolves its text once into a `Linkage` cell and reuses it on later
 * calls.
 */
package cyou.rimuru.mrityu.boss;

import cyou.rimuru.mrityu.Il1lI.TrespassReportPacket;
import cyou.rimuru.rimulib.net.RimuNet;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TamperWatch {
   /**
    * This is the first static initializer to run, so the first `loggerName` call also loads
    * `Linkage` and resolves the bootstrap handle.
    */
   static final Logger LOGGER = LoggerFactory.getLogger(loggerName());
   /**
    * Holds per-key counters shared by `record`, `handleTrespass`, `recordError`, `recordFlag` and
    * `recordReport`. Keys from all of these count toward the 256-key limit in `handleTrespass`.
    */
   private static final Map<String, Integer> counts = new HashMap<>();
   /**
    * Holds the signatures already logged by `recordError`, so each distinct failure is logged in
    * full only once.
    */
   private static final Set<String> reportedErrors = new HashSet<>();
   /**
    * Consulted only by `trespass` when the caller is off the server thread; `volatile` so a
    * replacement policy is seen by those threads.
    */
   public static volatile TrespassPolicy policy = TrespassPolicy.do_;
   /**
    * Set on server start and cleared on stop. A null value makes `trespass`, `handleTrespass`,
    * `triggerFor` and `boostFor` do nothing or return the neutral result.
    */
   private static MinecraftServer server;
   public static final float BOOST = 10.0F;
   /**
    * Holds the server tick up to and including which every living entity gets the boost. It is
    * compared against `getTickCount()`, so it is reset on stop.
    */
   private static int globalUntilTick = initialTicks();
   /**
    * Maps a player UUID to the last tick of that player's personal boost window. Expired entries
    * are kept, but readers ignore them.
    */
   private static final Map<UUID, Integer> playerUntilTick = new HashMap<>();
   /**
    * Remembers which trespass reasons have already been logged, capped at 256 so a flood of
    * distinct reasons cannot grow it without bound.
    */
   private static final Set<String> seenTrespasses = new HashSet<>();
   /**
    * Gates the boost windows in `handleTrespass` and `boostFor`, and whether `triggerFor` passes a
    * player on to `record`.
    */
   private static boolean enabled = true;

   private TamperWatch() {
   }

   /**
    * Must be called once during initialization, before any report can be handled, because the
    * lifecycle hooks are what fill `server`.
    */
   public static void register() {
      ServerLifecycleEvents.SERVER_STARTED.register(started -> server = started);
      ServerLifecycleEvents.SERVER_STOPPED.register(stopping -> {
         // Clears state only for the server instance that was captured and only once it has fully
         // stopped, so a stop event from another instance leaves the current deadlines alone.
         if (stopping == server && stopping.isStopped()) {
            server = null;
            playerUntilTick.clear();
            globalUntilTick = stoppedTicks();
         }
      });
      // Client reports arrive as `TrespassReportPacket`s and are attributed to the sending player
      // through `handleReport`, which caps their length.
      RimuNet.receive(TrespassReportPacket.do__2, (packet, context) -> TamperWatch.handleReport(context.player(), ((TrespassReportPacket)packet).do__3()));
   }

   public static boolean isProtected(MinecraftServer server, UUID uuid) {
      return BossRegistry.do__13(server, uuid);
   }

   /**
    * Records a reason without forcing. `triggerFor` is the path that passes `forced` as true.
    */
   static void report(II1l boss, String reason, Entity target) {
      TamperWatch.record(boss, reason, target, false);
   }

   /**
    * Does nothing on a client-side level. On the server it counts the reason, then may pass the
    * target player to the boss's brain together with `forced`.
    */
   private static void record(II1l boss, String reason, Entity target, boolean forced) {
      if (!boss.do__8().isClientSide()) {
         // `merge` returns the new count, so only the first report of each reason is logged, and a
         // `Throwable` is attached to capture where it came from.
         if (counts.merge(reason, 1, Integer::sum) == 1) {
            LOGGER.warn(warnMessage(), reason, new Throwable(throwableMessage()));
         }

         // Only a non-spectator `ServerPlayer` that passes `BossEncounter.do__5` for this boss,
         // while `boss.new__2()` holds, is passed on. A null or non-player target is only counted.
         if (target instanceof ServerPlayer player) {
            if (!player.isSpectator() && BossEncounter.do__5(boss, player) && boss.new__2()) {
               boss.getBrain().do__31(player, forced);
            }
         }
      }
   }

   /**
    * Chooses a player by falling through four sources in order: someone holding an item related to
    * `holderClazz`, then `actionPlayer`, then the player nearest the boss, then, with no boss, the
    * first registered boss that has a nearest player.
    */
   static void triggerFor(MinecraftServer server, II1l boss, String reason, Class<?> holderClazz, ServerPlayer actionPlayer) {
      if (server != null) {
         ServerPlayer player = findHoldingPlayer(server, boss, holderClazz);
         // `actionPlayer` is accepted only if it is active and, when a boss is given, stands in
         // the boss's level and passes the encounter check.
         if (player == null && isActive(actionPlayer) && (boss == null || actionPlayer.level() == boss.do__8() && BossEncounter.do__5(boss, actionPlayer))) {
            player = actionPlayer;
         }

         if (player == null && boss != null) {
            player = nearestPlayer(server, boss);
         }

         // This fallback runs only when no boss was given. It stops at the first registered boss
         // for which `new__2()` holds and a nearest player exists, and it adopts both.
         if (player == null && boss == null) {
            for (II1l candidate : BossRegistry.do__10()) {
               ServerPlayer nearest = candidate.new__2() ? nearestPlayer(server, candidate) : null;
               if (nearest != null) {
                  player = nearest;
                  boss = candidate;
                  break;
               }
            }
         }

         if (player != null) {
            // With a player but still no boss, the boss comes from `PlayerLastBoss.do__9`. If that
            // also yields null, nothing is recorded.
            if (boss == null) {
               boss = PlayerLastBoss.do__9(player);
            }

            if (boss != null) {
               // When `enabled` is false the target passed is null, so `record` counts and logs
               // the prefixed reason but never reaches the brain call.
               record(boss, triggerPrefix() + reason, enabled ? player : null, true);
            }
         }
      }
   }

   /**
    * Always raises a level-wide trespass first. Then, if `id` names a registered boss, it triggers
    * that boss with no holder or action player, so the nearest eligible player is chosen.
    */
   public static void trespassOn(ServerLevel level, UUID id) {
      trespass(levelTrespassReason());
      II1l boss = id == null ? null : BossRegistry.do__11(id);
      if (boss != null) {
         triggerFor(level.getServer(), boss, bossTriggerReason(), null, null);
      }
   }

   /**
    * Returns the eligible player whose main-hand or off-hand item class passes `IIIll.do__9`
    * against the holder class. When a boss is given, the one nearest that boss wins.
    */
   private static ServerPlayer findHoldingPlayer(MinecraftServer server, II1l boss, Class<?> holderClazz) {
      if (holderClazz == null) {
         return null;
      } else {
         // A hidden class is replaced by its nest host before the item comparison.
         Class<?> wantedHolder = holderClazz.isHidden() ? holderClazz.getNestHost() : holderClazz;
         ServerPlayer best = null;
         double bestDistance = Double.MAX_VALUE;

         for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (isActive(player) && (boss == null || player.level() == boss.do__8() && BossEncounter.do__5(boss, player)) && (IIIll.do__9(wantedHolder, player.getMainHandItem().getItem().getClass()) || IIIll.do__9(wantedHolder, player.getOffhandItem().getItem().getClass()))) {
               // Without a boss every distance is 0.0, and the strict `<` keeps the first match.
               // For example, players A and B both qualify: A sets best at 0.0, and B's 0.0 is not
               // less than 0.0, so A is returned.
               double distance = boss == null ? 0.0 : BossEncounter.do__2(boss, player);
               if (distance < bestDistance) {
                  bestDistance = distance;
                  best = player;
               }
            }
         }

         return best;
      }
   }

   /**
    * Scans all online players for the active one in the boss's level that passes the encounter
    * check and has the smallest `BossEncounter.do__2` distance. On a tie the earlier player in the
    * list is kept, and it returns null when no player qualifies.
    */
   private static ServerPlayer nearestPlayer(MinecraftServer server, II1l boss) {
      ServerPlayer best = null;
      double bestDistance = Double.MAX_VALUE;

      for (ServerPlayer player : server.getPlayerList().getPlayers()) {
         if (isActive(player) && player.level() == boss.do__8() && BossEncounter.do__5(boss, player)) {
            double distance = BossEncounter.do__2(boss, player);
            if (distance < bestDistance) {
               bestDistance = distance;
               best = player;
            }
         }
      }

      return best;
   }

   /**
    * A player counts as active only if non-null, alive, not removed and not spectating.
    */
   private static boolean isActive(ServerPlayer player) {
      return player != null && player.isAlive() && !player.isRemoved() && !player.isSpectator();
   }

   /**
    * Reads `server` once into a local so a concurrent stop cannot null it between the check and
    * its use.
    */
   public static void trespass(String reason) {
      MinecraftServer s = server;
      // On the server thread the trespass is handled at once. Any other thread first asks
      // `policy`, and only when that returns false is handling queued onto the server with
      // `execute`.
      if (s != null && s.isSameThread()) {
         handleTrespass(reason, null);
      } else if (!policy.trespass(reason) && s != null) {
         s.execute(() -> handleTrespass(reason, null));
      }
   }

   /**
    * Always returns false. As a side effect it raises a trespass when `o`'s runtime class name
    * starts with `classPrefix()`.
    */
   public static boolean peek(Object o, String reason) {
      if (o != null && o.getClass().getName().startsWith(classPrefix())) {
         trespass(reason);
      }

      return false;
   }

   /**
    * With `player` null the trespass is treated as sourceless, which blasts above active bosses
    * and sets the global window. With a player it sets only that player's window.
    */
   static void handleTrespass(String reason, ServerPlayer player) {
      MinecraftServer s = server;
      if (s != null) {
         // Once 256 keys exist, new reasons are counted under a single shared key.
         String key = counts.size() < 256 || counts.containsKey(overflowKeyPrefix() + reason) ? normalKeyPrefix() + reason : overflowKey();
         counts.merge(key, 1, Integer::sum);
         // `add` is evaluated only while the set has room. Once 256 reasons are stored, new
         // reasons are still counted but no longer logged.
         if (seenTrespasses.size() < 256 && seenTrespasses.add(reason)) {
            LOGGER.warn(
               recordWarnMessage(),
               player != null ? player.getName().getString() + playerSuffix() : unknownSource(),
               reason
            );
         }

         // Runs only for a sourceless trespass. Each registered boss for which `new__2()` holds
         // and that sits in a `ServerLevel` gets `IlIl.onBlast` at its `do__11()` position raised
         // 24 blocks.
         for (II1l boss : player != null ? List.<II1l>of() : BossRegistry.do__10()) {
            if (boss.new__2() && boss.do__8() instanceof ServerLevel level) {
               IlIl.onBlast(boss, level, boss.do__11().add(0.0, 24.0, 0.0));
            }
         }

         if (enabled) {
            // A window lasts 3600 ticks from now. For example, at tick 1000 the deadline becomes
            // 4600, and a repeat trespass overwrites an earlier deadline instead of extending it.
            int duration = s.getTickCount() + 3600;
            if (player != null) {
               playerUntilTick.put(player.getUUID(), duration);
            } else {
               globalUntilTick = duration;
            }
         }
      }
   }

   static boolean isEnabled() {
      return enabled;
   }

   /**
    * Returns a fresh map holding only unexpired windows, as ticks left. For example, a deadline of
    * 4600 at tick 4000 gives 600, and a deadline of 4000 at tick 4000 is left out.
    */
   static Map<UUID, Integer> remainingTicksByPlayer(MinecraftServer server) {
      Map<UUID, Integer> out = new HashMap<>();
      int now = server.getTickCount();
      playerUntilTick.forEach((id, until) -> {
         if (until > now) {
            out.put(id, until - now);
         }
      });
      return out;
   }

   /**
    * Clamped at 0, so an expired window reads 0 instead of a negative number.
    */
   static int remainingGlobalTicks(MinecraftServer server) {
      return Math.max(0, globalUntilTick - server.getTickCount());
   }

   /**
    * Non-positive `ticks` are ignored, and a request is capped at 3600. `Math::max` keeps the
    * later deadline, so this can lengthen a window but never shorten it. For example, asking for
    * 5000 at tick 100 gives at least 3700.
    */
   static void extendPlayer(MinecraftServer server, UUID id, int ticks) {
      if (ticks > 0) {
         playerUntilTick.merge(id, server.getTickCount() + Math.min(ticks, 3600), Math::max);
      }
   }

   /**
    * Same rule as `extendPlayer` for the global deadline: capped at 3600 ticks and never moved
    * earlier.
    */
   static void extendGlobal(MinecraftServer server, int ticks) {
      if (ticks > 0) {
         globalUntilTick = Math.max(globalUntilTick, server.getTickCount() + Math.min(ticks, 3600));
      }
   }

   /**
    * Returns 10 for a living entity while the global window or that entity's own window is open,
    * otherwise 1. Non-living entities always get 1.
    */
   public static float boostFor(Entity entity) {
      MinecraftServer s = server;
      if (enabled && s != null && entity instanceof LivingEntity) {
         int now = s.getTickCount();
         // The check uses `>=`, so the deadline tick itself is still boosted. A deadline of 4600
         // boosts at tick 4600 and stops at 4601.
         if (globalUntilTick >= now) {
            return 10.0F;
         } else {
            Integer until = playerUntilTick.get(entity.getUUID());
            return until != null && until >= now ? 10.0F : 1.0F;
         }
      } else {
         return 1.0F;
      }
   }

   /**
    * Caps client-supplied text at 200 characters before it is used as a count key and a log
    * argument. A 250-character reason keeps only its first 200.
    */
   private static void handleReport(ServerPlayer player, String reason) {
      handleTrespass(reason.length() > 200 ? reason.substring(0, 200) : reason, player);
   }

   /**
    * Builds a signature from the phase, the exception class and its top stack frame. The per-phase
    * counter rises on every call, but the full error is logged once per distinct signature.
    */
   static void recordError(BossBase event, String phase, Throwable error) {
      StackTraceElement[] stack = error.getStackTrace();
      // An exception with an empty stack trace gets `noStackTrace()` in place of the top frame.
      String signature = phase + errorSeparator() + error.getClass().getName() + traceSeparator() + (stack.length > 0 ? stack[0] : noStackTrace());
      counts.merge(errorKeyPrefix() + phase, 1, Integer::sum);
      if (reportedErrors.add(signature)) {
         LOGGER.error(errorMessage(), phase, error);
      }
   }

   /**
    * Unlike trespass logging, flag events are counted and logged every time, with no
    * deduplication.
    */
   static void recordFlag(UUID id, boolean flagValue) {
      counts.merge(flagValue ? keyWhenTrue() : keyWhenFalse(), 1, Integer::sum);
      LOGGER.warn(flagWarnMessage(), id, flagValue ? flagTrueLabel() : flagFalseLabel());
   }

   /**
    * Counts per route and logs every call.
    */
   static void recordReport(String route, UUID id) {
      counts.merge(reportKeyPrefix() + route, 1, Integer::sum);
      LOGGER.warn(reportWarnMessage(), route, id);
   }

   // Decodes a scrambled constant, keyed on the looking-up class and the constant name.
   private static Object unscramble(Lookup lookup, String name, Class<?> type, String text) {
      // Seeds a linear congruential generator from the looking-up class name, the constant name
      // and a fixed mask. Each step then XORs one character with the generator's upper bits, so
      // the same text decodes differently under a different class or name.
      int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x7d50e826;
      char[] data = text.toCharArray();

      for (int index = 0; index < data.length; index++) {
         seed = seed * 1103515245 + 12345;
         data[index] = (char)(data[index] ^ seed >>> 16);
      }

      // A long is assembled from the first four decoded characters, 16 bits each, and an int from
      // the first two. Any other type yields the whole decoded text as an interned string.
      if (type == long.class) {
         return (long)data[0] << 48 | (long)data[1] << 32 | (long)data[2] << 16 | (long)data[3];
      } else {
         return type == int.class ? data[0] << 16 | data[1] : new String(data).intern();
      }
   }

   /**
    * Resolves, once, a static method of this class with the `(Lookup, String, Class,
    * String)Object` shape that `unscramble` also has, and caches it in cell 1. A lookup failure is
    * converted into a `LinkageError`, stored, and rethrown on every call.
    */
   private static MethodHandle bootstrapHandle() {
      TamperWatch.Linkage linked = TamperWatch.Linkage.cells.get(1);
      if (linked == null) {
         try {
            MethodHandle fallback = MethodHandles.lookup().findStatic(TamperWatch.class, "", bootstrapType());
            linked = TamperWatch.Linkage.keep(1, fallback, null);
         } catch (ReflectiveOperationException thrown) {
            linked = TamperWatch.Linkage.keep(1, null, TamperWatch.Linkage.failure(thrown));
         } catch (LinkageError error) {
            linked = TamperWatch.Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Describes the bootstrap signature: a lookup, a constant name, the wanted type and the encoded
    * text, returning the decoded object.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class[4];
      parameters[0] = Lookup.class;
      parameters[1] = String.class;
      parameters[2] = Class.class;
      parameters[3] = String.class;
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Each constant accessor from here on follows one pattern: check its own cell and, if empty,
    * run the bootstrap through `Linkage.constant` with the wanted type and store the value or the
    * raised error. The first result stored wins, so repeated calls return the same object or throw
    * the same error.
    */
   private static String loggerName() {
      TamperWatch.Linkage linked = TamperWatch.Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = TamperWatch.Linkage.keep(0, TamperWatch.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = TamperWatch.Linkage.keep(0, null, error);
         }
      }

      return (String)linked.get();
   }

   /**
    * Supplies the starting value of `globalUntilTick`, unboxed from the stored `Integer`.
    */
   private static int initialTicks() {
      TamperWatch.Linkage linked = TamperWatch.Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = TamperWatch.Linkage.keep(2, TamperWatch.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null);
         } catch (LinkageError error) {
            linked = TamperWatch.Linkage.keep(2, null, error);
         }
      }

      return (Integer)linked.get();
   }

   /**
    * Supplies the value `globalUntilTick` is reset to when the tracked server stops.
    */
   private static int stoppedTicks() {
      TamperWatch.Linkage linked = TamperWatch.Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = TamperWatch.Linkage.keep(3, TamperWatch.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null);
         } catch (LinkageError error) {
            linked = TamperWatch.Linkage.keep(3, null, error);
         }
      }

      return (Integer)linked.get();
   }

   private static String warnMessage() {
      TamperWatch.Linkage linked = TamperWatch.Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = TamperWatch.Linkage.keep(4, TamperWatch.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = TamperWatch.Linkage.keep(4, null, error);
         }
      }

      return (String)linked.get();
   }

   private static String throwableMessage() {
      TamperWatch.Linkage linked = TamperWatch.Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = TamperWatch.Linkage.keep(5, TamperWatch.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = TamperWatch.Linkage.keep(5, null, error);
         }
      }

      return (String)linked.get();
   }

   private static String triggerPrefix() {
      TamperWatch.Linkage linked = TamperWatch.Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = TamperWatch.Linkage.keep(6, TamperWatch.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = TamperWatch.Linkage.keep(6, null, error);
         }
      }

      return (String)linked.get();
   }

   private static String levelTrespassReason() {
      TamperWatch.Linkage linked = TamperWatch.Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = TamperWatch.Linkage.keep(7, TamperWatch.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = TamperWatch.Linkage.keep(7, null, error);
         }
      }

      return (String)linked.get();
   }

   private static String bossTriggerReason() {
      TamperWatch.Linkage linked = TamperWatch.Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = TamperWatch.Linkage.keep(8, TamperWatch.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = TamperWatch.Linkage.keep(8, null, error);
         }
      }

      return (String)linked.get();
   }

   private static String classPrefix() {
      TamperWatch.Linkage linked = TamperWatch.Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = TamperWatch.Linkage.keep(9, TamperWatch.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = TamperWatch.Linkage.keep(9, null, error);
         }
      }

      return (String)linked.get();
   }

   private static String overflowKeyPrefix() {
      TamperWatch.Linkage linked = TamperWatch.Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = TamperWatch.Linkage.keep(10, TamperWatch.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = TamperWatch.Linkage.keep(10, null, error);
         }
      }

      return (String)linked.get();
   }

   private static String overflowKey() {
      TamperWatch.Linkage linked = TamperWatch.Linkage.cells.get(11);
      if (linked == null) {
         try {
            linked = TamperWatch.Linkage.keep(11, TamperWatch.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = TamperWatch.Linkage.keep(11, null, error);
         }
      }

      return (String)linked.get();
   }

   private static String normalKeyPrefix() {
      TamperWatch.Linkage linked = TamperWatch.Linkage.cells.get(12);
      if (linked == null) {
         try {
            linked = TamperWatch.Linkage.keep(12, TamperWatch.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = TamperWatch.Linkage.keep(12, null, error);
         }
      }

      return (String)linked.get();
   }

   private static String recordWarnMessage() {
      TamperWatch.Linkage linked = TamperWatch.Linkage.cells.get(13);
      if (linked == null) {
         try {
            linked = TamperWatch.Linkage.keep(13, TamperWatch.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = TamperWatch.Linkage.keep(13, null, error);
         }
      }

      return (String)linked.get();
   }

   private static String playerSuffix() {
      TamperWatch.Linkage linked = TamperWatch.Linkage.cells.get(14);
      if (linked == null) {
         try {
            linked = TamperWatch.Linkage.keep(14, TamperWatch.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = TamperWatch.Linkage.keep(14, null, error);
         }
      }

      return (String)linked.get();
   }

   private static String unknownSource() {
      TamperWatch.Linkage linked = TamperWatch.Linkage.cells.get(15);
      if (linked == null) {
         try {
            linked = TamperWatch.Linkage.keep(15, TamperWatch.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = TamperWatch.Linkage.keep(15, null, error);
         }
      }

      return (String)linked.get();
   }

   private static String noStackTrace() {
      TamperWatch.Linkage linked = TamperWatch.Linkage.cells.get(16);
      if (linked == null) {
         try {
            linked = TamperWatch.Linkage.keep(16, TamperWatch.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = TamperWatch.Linkage.keep(16, null, error);
         }
      }

      return (String)linked.get();
   }

   private static String traceSeparator() {
      TamperWatch.Linkage linked = TamperWatch.Linkage.cells.get(17);
      if (linked == null) {
         try {
            linked = TamperWatch.Linkage.keep(17, TamperWatch.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = TamperWatch.Linkage.keep(17, null, error);
         }
      }

      return (String)linked.get();
   }

   private static String errorSeparator() {
      TamperWatch.Linkage linked = TamperWatch.Linkage.cells.get(18);
      if (linked == null) {
         try {
            linked = TamperWatch.Linkage.keep(18, TamperWatch.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = TamperWatch.Linkage.keep(18, null, error);
         }
      }

      return (String)linked.get();
   }

   private static String errorKeyPrefix() {
      TamperWatch.Linkage linked = TamperWatch.Linkage.cells.get(19);
      if (linked == null) {
         try {
            linked = TamperWatch.Linkage.keep(19, TamperWatch.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = TamperWatch.Linkage.keep(19, null, error);
         }
      }

      return (String)linked.get();
   }

   private static String errorMessage() {
      TamperWatch.Linkage linked = TamperWatch.Linkage.cells.get(20);
      if (linked == null) {
         try {
            linked = TamperWatch.Linkage.keep(20, TamperWatch.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = TamperWatch.Linkage.keep(20, null, error);
         }
      }

      return (String)linked.get();
   }

   private static String keyWhenTrue() {
      TamperWatch.Linkage linked = TamperWatch.Linkage.cells.get(21);
      if (linked == null) {
         try {
            linked = TamperWatch.Linkage.keep(21, TamperWatch.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = TamperWatch.Linkage.keep(21, null, error);
         }
      }

      return (String)linked.get();
   }

   private static String keyWhenFalse() {
      TamperWatch.Linkage linked = TamperWatch.Linkage.cells.get(22);
      if (linked == null) {
         try {
            linked = TamperWatch.Linkage.keep(22, TamperWatch.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = TamperWatch.Linkage.keep(22, null, error);
         }
      }

      return (String)linked.get();
   }

   private static String flagWarnMessage() {
      TamperWatch.Linkage linked = TamperWatch.Linkage.cells.get(23);
      if (linked == null) {
         try {
            linked = TamperWatch.Linkage.keep(23, TamperWatch.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = TamperWatch.Linkage.keep(23, null, error);
         }
      }

      return (String)linked.get();
   }

   private static String flagTrueLabel() {
      TamperWatch.Linkage linked = TamperWatch.Linkage.cells.get(24);
      if (linked == null) {
         try {
            linked = TamperWatch.Linkage.keep(24, TamperWatch.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = TamperWatch.Linkage.keep(24, null, error);
         }
      }

      return (String)linked.get();
   }

   private static String flagFalseLabel() {
      TamperWatch.Linkage linked = TamperWatch.Linkage.cells.get(25);
      if (linked == null) {
         try {
            linked = TamperWatch.Linkage.keep(25, TamperWatch.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = TamperWatch.Linkage.keep(25, null, error);
         }
      }

      return (String)linked.get();
   }

   private static String reportKeyPrefix() {
      TamperWatch.Linkage linked = TamperWatch.Linkage.cells.get(26);
      if (linked == null) {
         try {
            linked = TamperWatch.Linkage.keep(26, TamperWatch.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = TamperWatch.Linkage.keep(26, null, error);
         }
      }

      return (String)linked.get();
   }

   private static String reportWarnMessage() {
      TamperWatch.Linkage linked = TamperWatch.Linkage.cells.get(27);
      if (linked == null) {
         try {
            linked = TamperWatch.Linkage.keep(27, TamperWatch.Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = TamperWatch.Linkage.keep(27, null, error);
         }
      }

      return (String)linked.get();
   }

   // Caches each linked constant, or the error its linking raised, in a fixed cell.
   private static final class Linkage {
      /**
       * Has 28 slots, one per constant accessor plus slot 1 for the bootstrap handle. An index
       * outside 0 to 27 throws.
       */
      static final AtomicReferenceArray<TamperWatch.Linkage> cells = new AtomicReferenceArray<>(28);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static TamperWatch.Linkage keep(int id, Object value, LinkageError error) {
         // `compareAndSet` stores only into an empty slot. The re-read returns whichever `Linkage`
         // won, so threads racing on the same constant all end up with one shared result.
         cells.compareAndSet(id, null, new TamperWatch.Linkage(value, error));
         return cells.get(id);
      }

      /**
       * A stored error is rethrown on each access, so a constant that failed to link never retries
       * and fails the same way every time.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Invokes a bootstrap that must return a `CallSite` whose target type equals the third
       * argument. Any other checked failure is wrapped in `BootstrapMethodError`, while `Error`s
       * pass through unchanged.
       */
      static Object site(MethodHandle bootstrap, Object... static_args) {
         try {
            Object result = bootstrap.invokeWithArguments(static_args);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            } else {
               if (!((CallSite)result).getTarget().type().equals(static_args[2])) {
                  throw new WrongMethodTypeException();
               } else {
                  return result;
               }
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Accepts only a bootstrap whose first parameter is `Lookup` and that takes at least two
       * arguments. It then invokes the bootstrap with the given arguments and passes the result
       * through an identity handle of the wanted type.
       */
      static Object constant(MethodHandle bootstrap, Object... static_args) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == Lookup.class) {
               Class<?> type = (Class<?>)static_args[2];
               // Invoking `identity(type)` through `invoke` converts the result to `type`. A
               // wrong-type result, such as a `String` where `int.class` was asked for, fails with
               // `ClassCastException`, which surfaces as `BootstrapMethodError`.
               return MethodHandles.identity(type).invoke(bootstrap.invokeWithArguments(static_args));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Translates a reflective failure into the matching `LinkageError`. `NoSuchMethodException`
       * becomes `NoSuchMethodError`, `NoSuchFieldException` becomes `NoSuchFieldError`,
       * `IllegalAccessException` becomes `IllegalAccessError`, and anything else becomes
       * `IncompatibleClassChangeError`.
       */
      static LinkageError failure(ReflectiveOperationException cause) {
         // If the reflective exception already wraps a `LinkageError`, that inner error is
         // returned as is, with no new wrapper.
         if (cause.getCause() instanceof LinkageError) {
            return (LinkageError)cause.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
               error = new IllegalAccessError(cause.getMessage());
            }

            if (cause instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(cause.getMessage());
            }

            if (cause instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(cause.getMessage());
            }

            // The new error's cause is the inner cause when one exists, otherwise the reflective
            // exception itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
         }
      }

      /**
       * Rethrows any `Throwable`, checked ones included, without declaring it, because the cast to
       * the type variable `T` is erased at run time. Nothing is ever returned.
       */
      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
         throw (T) throwable;
      }
   }
}
