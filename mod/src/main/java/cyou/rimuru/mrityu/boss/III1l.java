/*
 * Server-side handling for a boss encounter: an incoming packet becomes a trigger attempt, and
 * boss hooks ask the shared `tamper` object for state. They then broadcast effect cues to players
 * within 48 blocks and push a status packet to the affected player. Status pushes all go through
 * sendStatus, which skips repeats by comparing a packet hash and the server tick kept in lastSent.
 * Numeric settings are produced on first read by running Wel through a method handle, and each
 * result is cached in its own Linkage.cells slot. Static fields initialize in declaration order,
 * so tamper and lastSent exist before any constant is computed.
 */
package cyou.rimuru.mrityu.boss;

import cyou.rimuru.mrityu.Il1lI.I1l11;
import cyou.rimuru.mrityu.Il1lI.I1l1I;
import cyou.rimuru.mrityu.Il1lI.I1l1l;
import cyou.rimuru.rimulib.net.RimuNet;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

// The class name feeds the constant decoding in Wel, so it must not change.
public final class III1l {
  private III1l() {}

  //   Distance (in blocks) within which nearby players receive effect cues.
  private static final double EFFECT_BROADCAST_RANGE = 48d;

  /**
   * Read once at class initialization; every hook below sends its state queries and updates to
   * this single instance.
   */
  private static final cyou.rimuru.mrityu.tamper.PlayerGuard tamper = cyou.rimuru.mrityu.tamper.SharedGuard.do_;
  /**
   * Maps a player UUID to a two-slot array: [0] is the hash of the last status packet sent and [1]
   * is the server tick it was sent at. Entries are removed only by the pruning step in sendStatus.
   */
  private static final java.util.Map<java.util.UUID, long[]> lastSent =
      new java.util.HashMap<>();

  /**
   * The payload is cast to I1l1I and ignored unless value() is 1 and ServerTimeFreeze.for__2() is false. The
   * boolean returned by tryTrigger is discarded.
   */
  public static void register() {
    RimuNet.receive(
        I1l1I.PACKET,
        (payload, context) -> {
          I1l1I packet = (I1l1I) payload;
          if (packet.value() != 1 || ServerTimeFreeze.for__2()) return;
          tryTrigger(context.player());
        });
  }

  /**
   * The server tick counter is the clock for status resend throttling and stale-entry pruning.
   */
  private static long tickCount(ServerPlayer player) {
    return player.level().getServer().getTickCount();
  }

  //   `distance` is the boss→player distance measured by the caller. Only
  //   strikes within DOUBLE_0 blocks count as recorded; out-of-range strikes
  //   are passed on only when `failed` is not set.
  static void handleAction(
      II1l boss, ServerPlayer player, double distance, boolean failed, Object cause) {
    // A negative distance is treated as invalid and dropped. Because recorded implies inRange, the
    // next check returns for every distance above DOUBLE_0 (2.5) whatever `failed` is. For
    // example, 4.0 with failed=true returns, 2.0 with failed=true is recorded, and 2.0 with
    // failed=false passes through unrecorded.
    if (!BossLifeGuard.isGuarded(player) || distance < 0) return;
    boolean inRange = distance <= DOUBLE_0;
    boolean recorded = failed && inRange;
    if (!recorded && !inRange) return;
    // Bit 1 of the returned flags sends effect 1 with the status value do__2(), and bit 2 sends
    // effect 6 with value 10. The forced status push follows whatever the flags are.
    int flags = tamper.do__23(cause, player, recorded);
    if ((flags & 1) != 0)
      broadcastEffect(
          player, 1, tamper.do__10(player.getUUID()).do__2());
    if ((flags & 2) != 0) broadcastEffect(player, 6, 10);
    sendStatus(player, true);
  }

  /**
   * Returns false with no side effects when tamper.if__6 rejects the player. Otherwise the cue and
   * status go out first, then BossEncounter.Illl.if_ is passed to BossAggro.do__10 only if findBoss finds a
   * boss.
   */
  static boolean tryTrigger(ServerPlayer player) {
    if (!tamper.if__6(player)) return false;
    broadcastEffect(player, 2, 20);
    sendStatus(player, true);
    II1l boss = findBoss(player);
    if (boss != null)
      BossAggro.do__10(cyou.rimuru.mrityu.boss.attack.AttackDefinition.Illl.if_, boss, player);
    return true;
  }

  /**
   * Effect 3 is sent only when basic.int_() is true, but the status is pushed either way.
   */
  static void applyState(ServerPlayer player, cyou.rimuru.mrityu.tamper.PlayerGuard.IIIl basic) {
    if (basic.int_()) broadcastEffect(player, 3, basic.do__3());
    sendStatus(player, true);
  }

  static void onHurt(II1l boss, Entity victim) {
    // Non-player victims and players failing BossLifeGuard.isGuarded are ignored.
    if (!(victim instanceof ServerPlayer player) || !BossLifeGuard.isGuarded(player)) return;
    float amplified = tamper.do__24(player);
    // Zero or negative amounts send nothing. Otherwise Math.round picks the cue value, so 2.5f
    // becomes 3 and 2.4f becomes 2.
    if (amplified <= 0) return;
    broadcastEffect(player, 7, Math.round(amplified));
    sendStatus(player, true);
  }

  /**
   * applyFlags and setFlags are plain pass-throughs to tamper.do__25 and tamper.if__7 and send
   * nothing to clients.
   */
  public static void applyFlags(ServerPlayer player, int flags) {
    tamper.do__25(player, flags);
  }

  static void setFlags(ServerPlayer player, int flags) {
    tamper.if__7(player, flags);
  }

  static boolean isActive(ServerPlayer player) {
    return tamper.new_(player.getUUID());
  }

  /**
   * Returns null when BossLifeGuard.guardId gives no id. BossRegistry.do__11 may also yield null, which is why every
   * caller checks.
   */
  private static II1l findBoss(ServerPlayer player) {
    java.util.UUID id = BossLifeGuard.guardId(player);
    return id == null ? null : BossRegistry.do__11(id);
  }

  //   Broadcasts the visual effect for each requested flag bit.
  static void triggerFlagEffects(ServerPlayer player, int flags) {
    // Each bit is tested independently, so flags 3 sends both cues. FLOAT_0 is 800.0f, so both
    // cues carry 800.
    if ((flags & 1) != 0)
      broadcastEffect(player, 4, Math.round(FLOAT_0));
    if ((flags & 2) != 0) {
      broadcastEffect(
          player, 5, Math.round(FLOAT_0));
      // Only bit 2 looks up the boss and passes BossEncounter.Illl.new_ to BossAggro.do__10.
      II1l boss = findBoss(player);
      if (boss != null) {
        BossAggro.do__10(cyou.rimuru.mrityu.boss.attack.AttackDefinition.Illl.new_, boss, player);
      }
    }
  }

  //   Status push, skipped when the content is unchanged and was sent recently.
  static void syncStatus(ServerPlayer player) {
    sendStatus(player, false);
  }

  private static void sendStatus(ServerPlayer player, boolean force) {
    // When the client cannot receive this channel, nothing is written to lastSent, so a later push
    // is not suppressed by this attempt.
    if (!RimuNet.canSend(player, I1l11.PACKET)) return;
    cyou.rimuru.mrityu.tamper.PlayerGuard.IIlI status = tamper.do__10(player.getUUID());
    I1l11 packet =
        new I1l11(
            status.do_(),
            status.do__2(),
            status.if_(),
            status.for_(),
            status.int_(),
            status.new_(),
            status.try_(),
            status.byte_(),
            status.case_(),
            status.char_(),
            status.else_());
    long now = tickCount(player);
    // Deduplication compares only this int hash, which is widened to long for the comparison. Two
    // different statuses with equal hashes would also be treated as unchanged.
    int content = packet.hashCode();
    long[] last =
        lastSent.computeIfAbsent(
            player.getUUID(),
            u -> new long[] {initialStatusHash(), 0});
    // Forced pushes always go out. Unforced ones are skipped only when the hash is unchanged and
    // fewer than statusResendTicks() ticks have passed since the last send.
    if (!force && content == last[0] && now - last[1] < statusResendTicks()) return;
    last[0] = content;
    last[1] = now;
    // The current entry was just stamped with `now`, so pruning never removes it. Pruning runs
    // only above 512 entries and drops entries older than staleEntryTicks(), so the map can stay
    // over 512 when every entry is recent.
    if (lastSent.size() > 512) lastSent.values().removeIf(e -> now - e[1] > staleEntryTicks());
    RimuNet.send(player, packet);
  }

  //   Broadcast an effect cue to nearby clients, carrying the player's
  //   world position so remote players see it.
  private static void broadcastEffect(ServerPlayer player, int effect, int value) {
    // Coordinates are narrowed from double to float, so precision drops at very large world
    // positions.
    I1l1l fx =
        new I1l1l(
            player.getId(),
            effect,
            value,
            (float) player.getX(),
            (float) player.getY(),
            (float) player.getZ());
    // The loop includes the source player at distance 0, so that player also gets its own cue.
    // Comparing squared distances against 48*48 = 2304 avoids a square root.
    if ((net.minecraft.world.level.Level) player.level() instanceof ServerLevel level) {
      for (ServerPlayer other : level.players()) {
        if (other.distanceToSqr(player) <= EFFECT_BROADCAST_RANGE * EFFECT_BROADCAST_RANGE
            && RimuNet.canSend(other, I1l1l.PACKET))
          RimuNet.send(other, fx);
      }
    }
  }

  //   Decodes an obfuscated constant of the requested type; the key is derived
  //   from the looking-up class name and the constant's name.
  private static Object Wel(MethodHandles.Lookup lookup, String name, Class type, String salt) {
    // Java precedence applies the XOR to the whole sum (class hash * 31 + name hash). Changing the
    // name argument therefore changes every decoded char.
    int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x155bceaf;
    char[] data = salt.toCharArray();
    for (int i = 0; i < data.length; i++) {
      // Each char takes the next linear congruential step and is XORed with the high bits of the
      // seed. The compound assignment keeps only the low 16 bits of that value.
      seed = seed * 1103515245 + 12345;
      data[i] ^= seed >>> 16;
    }
    // A long packs four chars, high char first, and an int packs two. Any other type returns the
    // chars as an interned String.
    if (type == long.class) return (((long) data[0] << 48) | ((long) data[1] << 32) | ((long) data[2] << 16) | data[3]);
    if (type == int.class) return ((data[0] << 16) | data[1]);
    return new String(data).intern();
  }

  public static final int INT_0 = constant0();

  /**
   * Each constant uses its own cell: 0 and 2–9 for ints, 1 for the bootstrap handle, 10–12 for
   * longs. A resolution failure is stored as a LinkageError and rethrown on every later read.
   */
  private static int constant0() {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, Linkage.constant(bootstrap(), MethodHandles.lookup(), "jNj", int.class, "\u5c3d\u30ae"), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    return (int) linked.get();
  }

  /**
   * The Wel handle is looked up once and shared by all constants. A reflective failure is
   * converted by failure() and cached in cell 1, so every later constant read fails the same way.
   */
  private static MethodHandle bootstrap() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1, MethodHandles.lookup().findStatic(III1l.class, "Wel", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  /**
   * The type (Lookup, String, Class, String)Object matches Wel exactly. Linkage.constant also
   * rejects handles whose first parameter is not Lookup.
   */
  private static MethodType bootstrapType() {
    Class[] parameters = new Class[4];
    parameters[0] = MethodHandles.Lookup.class;
    parameters[1] = String.class;
    parameters[2] = Class.class;
    parameters[3] = String.class;
    return MethodType.methodType(Object.class, parameters);
  }

  public static final int INT_1 = constant1();

  private static int constant1() {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.constant(bootstrap(), MethodHandles.lookup(), "unBc", int.class, "\ub51a\uf3b4"), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
      }
    }
    return (int) linked.get();
  }

  public static final float FLOAT_0 = 800.0f;

  public static final int INT_2 = constant2();

  private static int constant2() {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.constant(bootstrap(), MethodHandles.lookup(), "kh", int.class, "\uc179\uf3e1"), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(3, null, error);
      }
    }
    return (int) linked.get();
  }

  public static final int INT_3 = constant3();

  private static int constant3() {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked = Linkage.keep(4, Linkage.constant(bootstrap(), MethodHandles.lookup(), "zu", int.class, "\uf133\u88e5"), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(4, null, error);
      }
    }
    return (int) linked.get();
  }

  public static final int INT_4 = constant4();

  private static int constant4() {
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) {
      try {
        linked = Linkage.keep(5, Linkage.constant(bootstrap(), MethodHandles.lookup(), "gEl", int.class, "\u24a5\u6175"), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(5, null, error);
      }
    }
    return (int) linked.get();
  }

  public static final double DOUBLE_0 = 2.5;

  public static final int INT_5 = constant5();

  private static int constant5() {
    Linkage linked = Linkage.cells.get(6);
    if (linked == null) {
      try {
        linked = Linkage.keep(6, Linkage.constant(bootstrap(), MethodHandles.lookup(), "Fz", int.class, "\u0c03\u94fe"), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(6, null, error);
      }
    }
    return (int) linked.get();
  }

  public static final int INT_6 = constant6();

  private static int constant6() {
    Linkage linked = Linkage.cells.get(7);
    if (linked == null) {
      try {
        linked = Linkage.keep(7, Linkage.constant(bootstrap(), MethodHandles.lookup(), "HHT", int.class, "\u94f8\ud5fb"), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(7, null, error);
      }
    }
    return (int) linked.get();
  }

  public static final int INT_7 = constant7();

  private static int constant7() {
    Linkage linked = Linkage.cells.get(8);
    if (linked == null) {
      try {
        linked = Linkage.keep(8, Linkage.constant(bootstrap(), MethodHandles.lookup(), "vbr", int.class, "\u6eba\u78fc"), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(8, null, error);
      }
    }
    return (int) linked.get();
  }

  public static final int INT_8 = constant8();

  private static int constant8() {
    Linkage linked = Linkage.cells.get(9);
    if (linked == null) {
      try {
        linked = Linkage.keep(9, Linkage.constant(bootstrap(), MethodHandles.lookup(), "Vjjh", int.class, "\u08dc\uc092"), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(9, null, error);
      }
    }
    return (int) linked.get();
  }

  public static final float FLOAT_1 = 0.25f;

  public static final float FLOAT_2 = 300.0f;

  /**
   * Cell 10 holds a four-char long used only to seed new lastSent entries.
   */
  private static long initialStatusHash() {
    Linkage linked = Linkage.cells.get(10);
    if (linked == null) {
      try {
        linked = Linkage.keep(10, Linkage.constant(bootstrap(), MethodHandles.lookup(), "HBWn", long.class, "\u862b\u4cb1\u2b4d\uec24"), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(10, null, error);
      }
    }
    return (long) linked.get();
  }

  /**
   * Cell 11 holds the window, in server ticks, during which an unchanged status is not resent.
   */
  private static long statusResendTicks() {
    Linkage linked = Linkage.cells.get(11);
    if (linked == null) {
      try {
        linked = Linkage.keep(11, Linkage.constant(bootstrap(), MethodHandles.lookup(), "TCN", long.class, "\u7097\u8a77\u40a3\ud5c6"), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(11, null, error);
      }
    }
    return (long) linked.get();
  }

  /**
   * Cell 12 holds the age, in ticks, beyond which lastSent entries are pruned.
   */
  private static long staleEntryTicks() {
    Linkage linked = Linkage.cells.get(12);
    if (linked == null) {
      try {
        linked = Linkage.keep(12, Linkage.constant(bootstrap(), MethodHandles.lookup(), "tg", long.class, "\u8b1a\ud94c\u555e\ua23d"), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(12, null, error);
      }
    }
    return (long) linked.get();
  }

  /**
   * Memo cell holding either a resolved value or the LinkageError raised while resolving it. The
   * array size of 13 must cover the highest cell index, 12.
   */
  private static final class Linkage {
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(13);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet from null makes the first stored entry win under races, and the returned entry
     * is whichever one won.
     */
    static Linkage keep(int id, Object value, LinkageError error) {
      cells.compareAndSet(id, null, new Linkage(value, error));
      return cells.get(id);
    }

    Object get() {
      if (error != null) throw error;
      return value;
    }

    /**
     * The bootstrap result must be a CallSite whose target type equals args[2]. Errors propagate
     * unchanged, and any other throwable is wrapped in BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object made = bootstrap.invokeWithArguments(args);
        if (!(made instanceof CallSite)) throw new ClassCastException();
        if (!((CallSite) made).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
        return made;
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    /**
     * The identity handle for args[2] converts the Object result to the requested type, unboxing
     * for int and long. A mismatch surfaces as a wrapped BootstrapMethodError.
     */
    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError();
        return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    /**
     * The instanceof checks run in order and a later match overrides an earlier one. A reflective
     * exception whose cause is already a LinkageError is returned as that cause directly.
     */
    static LinkageError failure(ReflectiveOperationException thrown) {
      if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
      LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
      if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
      if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
      if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
