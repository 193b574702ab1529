/*
 * Runs a timed carve of the room volume: a session blanks the room's cells chunk by chunk into
 * copied sections, writes the untouched originals to an NBT file, swaps the blanked sections in,
 * carries players, other living entities and the boss between recorded positions, then swaps the
 * originals back and deletes the file. Every phase shares the static session and activeBoss
 * fields, so tick must be called each server tick with a rising elapsed count for the phases to
 * run in order: open, prepare, swap and collect, carry, release. load puts back a leftover save
 * and clears the session. Tick thresholds, log messages and NBT keys come from accessors that
 * resolve once and cache their value or error in Linkage slots.
 */
package cyou.rimuru.mrityu.Il1lI;

import com.mojang.serialization.Codec;

import cyou.rimuru.mrityu.MrityuDemo;
import cyou.rimuru.mrityu.boss.II1l;
import cyou.rimuru.rimulib.api.CarveApi;
import cyou.rimuru.rimulib.terrain.SectionCopy;

import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.class_2509;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2709;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_2841;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3227;
import net.minecraft.class_3532;
import net.minecraft.class_4076;
import net.minecraft.class_5218;
import net.minecraft.class_7477;

import standin.StandIn;

/**
 * Temporarily carves the room volume out of the terrain, section by section,
 * carries the entities inside it to their landing heights, and puts the
 * original sections back afterwards. The original sections are saved to disk
 * once the carve is prepared so that a restart can restore them.
 */
final class CarveManager {
  private static final int ORIGIN_X = 216;
  private static final int ORIGIN_Z = 8;
  /**
   * In collectMovers the carry box starts at baseY + TOP_Y - 201, that is 60 blocks above the
   * session's baseY.
   */
  static final int TOP_Y = 261;

  /**
   * Added to a recorded surface height to place a lifted player half a block above it.
   */
  private static final double HALF = 0.5;
  /**
   * The boss's landing Y is at least the sampled surface plus this many blocks.
   */
  private static final double TWO = 2.0;
  /** Sampling offset around the boss position, in blocks. */
  private static final int OFFSET = 5;

  /** The live session, if any. */
  private static CarveSession session;
  /** The boss being carried, if any. */
  private static II1l activeBoss;

  /**
   * No instances; all state is held in static fields.
   */
  private CarveManager() {}

  /** Forgets the current session. */
  static void reset() { session = null; }

  /** True while the carved sections are in place. */
  static boolean isActive() { return session != null && session.active; }

  /**
   * Drives the carve and the entity transplant. Called every server tick.
   *
   * @param overworld    the server world
   * @param arenaFloorY  the base Y of the room
   * @param elapsedTicks the elapsed tick count
   * @param ownerBoss    the boss this room belongs to, or null
   */
  static void tick(class_3218 overworld, int arenaFloorY, long elapsedTicks, II1l ownerBoss) {
    // lII11.do__2 runs on every tick before any phase check, whether or not a session exists.
    lII11.do__2(overworld);
    // A session opens only inside the window from constant0 up to constant1 and only when none
    // exists; release nulls it, so a later tick still inside the window could open another.
    if (session == null && elapsedTicks >= constant0() && elapsedTicks < constant1()) {
      session = new CarveSession(arenaFloorY);
    }
    // Preparation continues only while the swap has not happened and elapsed is below constant2;
    // once active is set this block is skipped on every later tick.
    if (session != null && !session.active && elapsedTicks < constant2()) {
      // Past the cutoff every remaining chunk is prepared at once; before it, eight per tick.
      int budget = elapsedTicks >= constant3() ? Integer.MAX_VALUE : 8;
      // Each call resumes at session.nextIndex, so work spread over several ticks never prepares a
      // chunk twice.
      carveChunks(overworld, budget);
      // Swap in the carved sections and collect the entities to carry.
      if (elapsedTicks >= constant4()) {
        // finishCarve swaps only the ChunkCarve records prepared so far and sets active, which
        // ends preparation on later ticks.
        finishCarve(overworld);
        // Movers are collected right after the swap in the same tick, so heightAt already has the
        // surface heights of every prepared column.
        collectMovers(overworld, ownerBoss);
      }
    }
    // Not an else branch: the swap tick also reaches here, so movers are carried once in that same
    // tick.
    if (session != null && session.active) {
      // After the hold the room is put back; until then the movers are carried.
      if (elapsedTicks >= constant5()) {
        // release nulls the session, so nothing runs from the next tick on until a new session
        // opens.
        release(overworld);
      } else {
        moveMovers(overworld, elapsedTicks);
      }
    }
  }

  /**
   * Prepares up to budget chunks from the session's key list, appending one ChunkCarve each in key
   * order; once the list is exhausted it writes the save exactly once, guarded by the saved flag.
   */
  private static void carveChunks(class_3218 overworld, int budget) {
    CarveSession session = CarveManager.session;
    int done = 0;
    while (done < budget && session.nextIndex < session.chunkKeys.length) {
      long key = session.chunkKeys[session.nextIndex];
      class_2818 chunk = overworld.method_8497(class_1923.method_8325(key), class_1923.method_8332(key));
      session.chunks.add(carveChunk(overworld, session, chunk));
      done++;
      session.nextIndex++;
    }
    // Checked after the loop so the save can happen in the same call that prepares the last chunk;
    // saved is set before writing, so a failed write is not tried again.
    if (session.nextIndex >= session.chunkKeys.length && !session.saved) {
      session.saved = true;
      Codec<class_2841<class_2680>> codec = lIllI.do_(overworld).do__3();
      save(overworld, session, codec);
    }
  }

  /** Blanks a chunk's room volume into prepared replacement sections. */
  private static ChunkCarve carveChunk(class_3218 overworld, CarveSession session, class_2818 chunk) {
    // The live sections are only read here; every blanked state goes into a copy until the swap.
    class_2826[] sections = chunk.method_12006();
    // The record's arrays take the chunk's section count, so their indices match the chunk's own
    // section indices.
    ChunkCarve record = new ChunkCarve(chunk.method_12004().method_8324(), sections.length);
    int chunkX = chunk.method_12004().method_8326();
    int chunkZ = chunk.method_12004().method_8328();
    // Per-column floor and top, indexed 0..255 as localX + 16 * localZ.
    int[] floorY = new int[256];
    int[] maxY = new int[256];
    // Span over all qualifying columns, used to skip sections that cannot hold any room cell; it
    // stays MAX_VALUE/MIN_VALUE when no column qualifies.
    int smallestFloor = Integer.MAX_VALUE;
    int largestTop = Integer.MIN_VALUE;
    for (int index = 0; index < 256; index++) {
      // Example: index 37 gives an X offset of 37 & 15 = 5 and a Z offset of 37 >> 4 = 2.
      int x = chunkX + (index & 15);
      int z = chunkZ + (index >> 4);
      // ll111.do__9 yields this column's floor Y; Integer.MIN_VALUE marks a column that takes no
      // part.
      int floor = ll111.do__9(x, z, session.baseY);
      floorY[index] = floor;
      maxY[index] = Integer.MIN_VALUE;
      if (floor == Integer.MIN_VALUE) {
        continue;
      }
      // Record the column's surface height for the landing heights.
      int surface = (z - session.minZ) * session.width + (x - session.minX);
      // Row-major index into heights: with width 40, a column 3 east and 2 south of the minimum
      // corner lands at 2 * 40 + 3 = 83. The stored value is the heightmap reading plus one.
      session.heights[surface] = chunk.method_12005(class_2902.class_2903.field_13203, x & 15, z & 15) + 1;
      // The second heightmap gives the highest Y to clear in this column.
      int top = chunk.method_12005(class_2902.class_2903.field_13202, x & 15, z & 15);
      // A top below the floor means nothing to clear; maxY stays MIN_VALUE and the section pass
      // skips the column.
      if (top >= floor) {
        maxY[index] = top;
        smallestFloor = Math.min(smallestFloor, floor);
        largestTop = Math.max(largestTop, top);
      }
    }
    // With no qualifying column the record keeps null sections and MIN_VALUE tops, so finishCarve,
    // save and release all pass over this chunk.
    if (smallestFloor > largestTop) {
      return record; // nothing of the room here
    }
    class_2680 air = class_2246.field_10124.method_9564();
    class_2338.class_2339 cursor = new class_2338.class_2339();
    for (int sectionIndex = 0; sectionIndex < sections.length; sectionIndex++) {
      class_2826 section = sections[sectionIndex];
      // method_31604 gives the section coordinate for the index, and method_18688 turns it into
      // the section's lowest block Y.
      int baseY = class_4076.method_18688(chunk.method_31604(sectionIndex));
      // A section spans baseY..baseY+15; with baseY 64 it is skipped when the lowest floor is
      // above 79 or the highest top is below 64.
      if (baseY + 15 < smallestFloor || baseY > largestTop) {
        continue; // section holds none of the room in this column
      }
      if (section.method_38292()) {
        continue; // all air already
      }
      // The copy is made only at the first non-air cell in range, so a section whose room cells
      // are already air gets no original and no carved entry.
      class_2841<class_2680> copy = null;
      for (int index = 0; index < 256; index++) {
        if (maxY[index] == Integer.MIN_VALUE) {
          continue;
        }
        // Clamps the column's floor..top range to this section; when the range lies outside it,
        // fromY exceeds throughY and the inner loop does nothing.
        int fromY = Math.max(floorY[index], baseY);
        int throughY = Math.min(maxY[index], baseY + 15);
        int localX = index & 15;
        int localZ = index >> 4;
        for (int y = fromY; y <= throughY; y++) {
          class_2680 original = section.method_12254(localX, y - baseY, localZ);
          if (original.method_26215()) {
            continue;
          }
          if (copy == null) {
            // SectionCopy.states copies the section's block-state container; all blanking writes
            // go to the copy, and the live section keeps its states until the swap.
            copy = SectionCopy.states(section.method_12265());
          }
          copy.method_35321(localX, y - baseY, localZ, air);
          // tops keeps the highest cleared Y per column, where release later re-checks the light.
          record.tops[index] = Math.max(record.tops[index], y);
          cursor.method_10103(chunkX + localX, y, chunkZ + localZ);
          // Only states passing class_7477.method_46397 go into replaced; finishCarve and release
          // report changes for just these positions.
          if (class_7477.method_46397(original)) {
            record.replaced.put(cursor.method_10062(), original);
          }
          // Block-entity data is kept as NBT so release and load can recreate it once the
          // originals are back.
          if (original.method_31709()) {
            class_2586 blockEntity = chunk.method_8321(cursor);
            if (blockEntity != null) {
              record.blockEntities.put(cursor.method_10062(),
                  blockEntity.method_38242(overworld.method_30349()));
            }
          }
        }
      }
      if (copy != null) {
        // The carved section takes the original's container from method_38294, so only the block
        // states differ.
        class_2826 carved = new class_2826(copy, section.method_38294());
        carved.method_12253(); // recount the section's blocks
        // originals and carved are always filled at the same index together, which hasSections and
        // save rely on.
        record.originals[sectionIndex] = section;
        record.carved[sectionIndex] = carved;
      }
    }
    return record;
  }

  /**
   * Swaps the carved sections into each prepared chunk that has any, then marks the session
   * active.
   */
  private static void finishCarve(class_3218 overworld) {
    CarveSession session = CarveManager.session;
    class_2680 air = class_2246.field_10124.method_9564();
    List<class_2818> carved = new ArrayList<>();
    for (ChunkCarve chunkCarve : session.chunks) {
      class_2818 chunk = overworld.method_8497(class_1923.method_8325(chunkCarve.chunkKey),
          class_1923.method_8332(chunkCarve.chunkKey));
      // A chunk with no carved section is neither swapped nor passed to lII11.do_.
      if (!hasSections(chunkCarve.carved)) {
        continue;
      }
      // Report each recorded block as changed to air.
      for (Map.Entry<class_2338, class_2680> entry : chunkCarve.replaced.entrySet()) {
        // These changes are reported before CarveApi.swap replaces the sections.
        overworld.method_19282(entry.getKey(), entry.getValue(), air);
      }
      CarveApi.swap(overworld, chunk, chunkCarve.carved);
      carved.add(chunk);
    }
    // Set after the loop; from here isActive and positionAt report the carry.
    session.active = true;
    lII11.do_(overworld, carved, -32768, 32767);
    // Logs the number of prepared chunk records, including those skipped above.
    MrityuDemo.LOGGER.info(stringConstant6(), new Object[]{session.chunks.size()});
  }

  /** Puts the original sections back and re-checks the light of the cleared columns. */
  private static void release(class_3218 overworld) {
    CarveSession session = CarveManager.session;
    // The session is detached first, so isActive and positionAt return their inactive results
    // while this method keeps working on the local reference.
    CarveManager.session = null;
    class_2680 air = class_2246.field_10124.method_9564();
    // The light engine is fetched once for the per-column re-checks below.
    class_3227 lighting = overworld.method_14178().method_17293();
    List<Long> returned = new ArrayList<>();
    for (ChunkCarve chunkCarve : session.chunks) {
      // Only chunks with a stored original are swapped back; the others were never changed.
      if (!hasSections(chunkCarve.originals)) {
        continue;
      }
      class_2818 chunk = overworld.method_8497(class_1923.method_8325(chunkCarve.chunkKey),
          class_1923.method_8332(chunkCarve.chunkKey));
      // Unlike finishCarve, the swap comes before the reports, so they run with the originals
      // already in place.
      CarveApi.swap(overworld, chunk, chunkCarve.originals);
      // Report each recorded block as changed back from air.
      for (Map.Entry<class_2338, class_2680> entry : chunkCarve.replaced.entrySet()) {
        overworld.method_19282(entry.getKey(), air, entry.getValue());
      }
      // Block entities are recreated after the swap, from the NBT taken during the carve.
      applyBlockEntities(overworld, chunk, chunkCarve.blockEntities);
      CarveApi.relight(overworld, chunk);
      // Re-check the light at the top of each cleared column.
      int x0 = chunk.method_12004().method_8326();
      int z0 = chunk.method_12004().method_8328();
      // One block per cleared column is re-checked, at its tops value; MIN_VALUE columns had
      // nothing cleared.
      for (int index = 0; index < 256; index++) {
        if (chunkCarve.tops[index] != Integer.MIN_VALUE) {
          lighting.method_15513(new class_2338(x0 + (index & 15), chunkCarve.tops[index], z0 + (index >> 4)));
        }
      }
      returned.add(chunkCarve.chunkKey);
    }
    // ll11I.do__4 receives the packed keys of the restored chunks only.
    ll11I.do__4(overworld, returned.stream().mapToLong(Long::longValue).toArray());
    // Movers are restored after the terrain returns, then the save is removed because the live
    // world holds the originals again.
    clearMovers(session);
    deleteSave(overworld);
    MrityuDemo.LOGGER.info(stringConstant7(), new Object[]{returned.size()});
  }

  /**
   * Recreates each saved block entity against the state now at its position; when
   * class_2586.method_11005 returns null nothing is added.
   */
  private static void applyBlockEntities(class_3218 overworld, class_2818 chunk,
      Map<class_2338, class_2487> blockEntities) {
    for (Map.Entry<class_2338, class_2487> entry : blockEntities.entrySet()) {
      class_2680 state = chunk.method_8320(entry.getKey());
      class_2586 created = class_2586.method_11005(entry.getKey(), state, entry.getValue(),
          overworld.method_30349());
      if (created != null) {
        chunk.method_12216(created);
      }
    }
  }

  /**
   * True when any slot is non-null; an all-null array means nothing was carved in that chunk.
   */
  private static boolean hasSections(class_2826[] sections) {
    for (class_2826 section : sections) {
      if (section != null) {
        return true;
      }
    }
    return false;
  }

  /** Records who travels, where, and freezes the tweened ones for the carry. */
  private static void collectMovers(class_3218 overworld, II1l ownerBoss) {
    CarveSession session = CarveManager.session;
    // Clearing first makes every call start from an empty list.
    session.movers.clear();
    // Players in the room footprint, except spectators.
    for (class_3222 player : overworld.method_18456()) {
      if (player.method_7325() || !ll111.do__10(player.method_31477(), player.method_31479())) {
        continue;
      }
      // A player below the recorded surface is lifted to it; otherwise the height is kept.
      int surfaceHeight = session.heightAt(player.method_31477(), player.method_31479());
      class_243 from = player.method_19538();
      // Example: surface 70 and player Y 65 give toY 70.5; a player at 72 keeps 72, as does a
      // player over a column with no recorded height.
      double toY = surfaceHeight != Integer.MIN_VALUE
          && from.field_1351 < surfaceHeight ? surfaceHeight + HALF : from.field_1351;
      class_243 to = new class_243(from.field_1352, toY, from.field_1350);
      // The player's own gravity flag is kept in the record, but clearMovers leaves players'
      // gravity untouched.
      session.movers.add(new Mover(player, from, to, player.method_5740()));
    }
    // Other living entities in the footprint at or above the room floor stay in
    // place with gravity off for the carry.
    int[] footprint = ll111.do__11();
    // The box covers the footprint's X and Z inclusively (+1 on the max corner) and runs from
    // baseY + 60 up to one below the world's top Y.
    class_238 carryBox = new class_238(
        footprint[0], session.baseY + TOP_Y - 201,
        footprint[1], footprint[2] + 1, overworld.method_31600() - 1, footprint[3] + 1);
    // The filter keeps living non-player entities that are not StandIn instances, stand inside the
    // footprint and are at most one block under their column's floor. When ll111.do__9 returns
    // Integer.MIN_VALUE the int subtraction wraps to Integer.MAX_VALUE and the entity is left out.
    for (class_1297 entity : overworld.method_8333((class_1297) null, carryBox,
        candidate -> !(candidate instanceof class_1657) && !(candidate instanceof StandIn)
          && candidate.method_5805()
          && ll111.do__10(candidate.method_31477(), candidate.method_31479())
          && candidate.method_23318() >= ll111.do__9(
              candidate.method_31477(), candidate.method_31479(), session.baseY) - 1)) {
      // Start and end are the same point, so each tick moveMovers puts the entity back where it
      // was, holding it in place.
      session.movers.add(new Mover(entity, entity.method_19538(), entity.method_19538(),
          entity.method_5740()));
      // Gravity goes off here; the earlier flag stays in the Mover for clearMovers to restore.
      entity.method_5875(true);
    }
    // The boss travels as an entity-less mover read through positionAt.
    if (ownerBoss != null && ownerBoss.new__2()) {
      class_243 bossPos = ll111.do__3(session.baseY);
      // Highest recorded surface on a 3x3 grid around the boss position.
      int surface = Integer.MIN_VALUE;
      // dx and dz step through -5, 0 and 5, sampling nine points; a point outside the footprint
      // yields MIN_VALUE and does not raise the maximum.
      for (int dx = -OFFSET; dx <= OFFSET; dx += OFFSET) {
        for (int dz = -OFFSET; dz <= OFFSET; dz += OFFSET) {
          surface = Math.max(surface, session.heightAt(
              class_3532.method_15357(bossPos.field_1352) + dx,
              class_3532.method_15357(bossPos.field_1350) + dz));
        }
      }
      // The boss never moves down: with a sampled surface of 70 and start Y 66 the end is 72, with
      // start 75 it stays 75; with no sampled height the start Y is kept.
      double boss = surface == Integer.MIN_VALUE ? bossPos.field_1351 : Math.max(bossPos.field_1351,
          surface + TWO);
      session.movers.add(new Mover(null, bossPos, new class_243(bossPos.field_1352, boss, bossPos.field_1350), false));
      // activeBoss is set only when the boss mover is added, and positionAt needs both.
      CarveManager.activeBoss = ownerBoss;
    }
  }

  /**
   * Maps elapsed ticks counted from constant8 over 54 ticks into 0..1 with zero slope at both
   * ends; ticks before and after that window clamp to 0 and 1.
   */
  private static double smoothstep(long elapsedTicks) {
    // Smootherstep over 54 ticks.
    double phase = class_3532.method_15350((elapsedTicks - constant8()) / 54.0, 0.0, 1.0);
    // Example: phase 0.5 gives 0.125 * (0.5 * (3 - 15) + 10) = 0.5; phase 0.25 gives about 0.104.
    return phase * phase * phase * (phase * (6.0 * phase - 15.0) + 10.0);
  }

  /** Where the boss is being carried right now, or null when it is not moving. */
  static class_243 positionAt(long elapsedTicks) {
    if (session == null || !session.active || activeBoss == null) {
      return null;
    }
    // The first mover with a null entity is taken as the boss; collectMovers adds at most one per
    // call.
    for (Mover mover : session.movers) {
      if (mover.entity() == null) {
        return mover.start().method_35590(mover.end(), smoothstep(elapsedTicks));
      }
    }
    return null;
  }

  /**
   * Lerps every mover from start to end by one shared eased factor; removed entities and those now
   * in another world are skipped but stay in the list.
   */
  private static void moveMovers(class_3218 overworld, long elapsedTicks) {
    double eased = smoothstep(elapsedTicks);
    for (Mover mover : session.movers) {
      class_243 target = mover.start().method_35590(mover.end(), eased);
      if (mover.entity() == null) {
        continue; // the boss is read through positionAt
      }
      class_1297 entity = mover.entity();
      if (entity.method_31481() || entity.method_37908() != overworld) {
        continue;
      }
      entity.method_18799(class_243.field_1353);
      entity.method_38785();
      // Dead players are left where they are for the tick; other entities go through method_5859
      // with no alive check.
      if (entity instanceof class_3222 player) {
        // Living players are teleported; the rotation stays their own.
        if (player.method_5805()) {
          player.method_48105(overworld, target.field_1352, target.field_1351, target.field_1350,
              EnumSet.of(class_2709.field_12397, class_2709.field_12401), 0.0F, 0.0F);
        }
      } else {
        entity.method_5859(target.field_1352, target.field_1351, target.field_1350);
      }
    }
  }

  /**
   * Zeroes the velocity of each surviving mover and restores non-players' gravity flag, then
   * empties the list and drops the boss, ending positionAt and isOwnedBy for it.
   */
  private static void clearMovers(CarveSession session) {
    for (Mover mover : session.movers) {
      class_1297 entity = mover.entity();
      if (entity != null && !entity.method_31481()) {
        entity.method_18799(class_243.field_1353);
        entity.method_38785();
        // Players never had their gravity switched off for the carry.
        if (!(entity instanceof class_3222)) {
          entity.method_5875(mover.noGravity());
        }
      }
    }
    session.movers.clear();
    activeBoss = null;
  }

  /** True while {@code boss} is the one being carried. */
  static boolean isOwnedBy(II1l boss) {
    // Identity comparison; passing null returns true whenever no boss is being carried.
    return activeBoss == boss;
  }

  // --- persistence ----------------------------------------------------------

  private static Path savePath(class_3218 overworld) {
    // The file sits two levels below the world save root, under stringConstant10 and then
    // stringConstant9.
    return overworld.method_8503().method_27050(class_5218.field_24188)
        .resolve(stringConstant10()).resolve(stringConstant9());
  }

  /**
   * Writes one NBT compound with two lists: every stored original section with its chunk X, chunk
   * Z and section Y, and every saved block entity with X, Y and Z added to a copy of its data.
   */
  private static void save(class_3218 overworld, CarveSession session, Codec<class_2841<class_2680>> codec) {
    class_2487 root = new class_2487();
    class_2499 sections = new class_2499();
    int stored = 0;
    for (ChunkCarve chunkCarve : session.chunks) {
      class_2818 chunk = overworld.method_8497(class_1923.method_8325(chunkCarve.chunkKey),
          class_1923.method_8332(chunkCarve.chunkKey));
      // Only carved sections are stored; a chunk with none adds nothing.
      for (int index = 0; index < chunkCarve.originals.length; index++) {
        if (chunkCarve.originals[index] == null) {
          continue;
        }
        class_2487 section = new class_2487();
        section.method_10569(stringConstant11(), class_1923.method_8325(chunkCarve.chunkKey));
        section.method_10569(stringConstant12(), class_1923.method_8332(chunkCarve.chunkKey));
        // The section Y coordinate is stored rather than the array index, and load maps it back
        // through method_31603 against the chunk's current layout.
        section.method_10569(stringConstant13(), chunk.method_31604(index));
        section.method_10566(stringConstant14(), codec
            .encodeStart(class_2509.field_11560, chunkCarve.originals[index].method_12265()).getOrThrow());
        sections.add(section);
        stored++;
      }
    }
    root.method_10566(stringConstant15(), sections);
    class_2499 blockEntities = new class_2499();
    for (ChunkCarve chunkCarve : session.chunks) {
      for (Map.Entry<class_2338, class_2487> entry : chunkCarve.blockEntities.entrySet()) {
        // The data is copied, so the coordinate keys never land in the map's own compound, which
        // release still reads.
        class_2487 data = entry.getValue().method_10553();
        data.method_10569(stringConstant16(), entry.getKey().method_10263());
        data.method_10569(stringConstant17(), entry.getKey().method_10264());
        data.method_10569(stringConstant18(), entry.getKey().method_10260());
        blockEntities.add(data);
      }
    }
    root.method_10566(stringConstant19(), blockEntities);
    try {
      Path file = savePath(overworld);
      // Parent directories are created on each write; an IOException is only logged and the carve
      // goes on without a save.
      Files.createDirectories(file.getParent());
      class_2507.method_30614(root, file);
      MrityuDemo.LOGGER.info(stringConstant20(), new Object[]{stored});
    } catch (IOException exception) {
      MrityuDemo.LOGGER.error(stringConstant21(), new Object[]{exception});
    }
  }

  private static void deleteSave(class_3218 overworld) {
    try {
      // A missing file is a no-op; other failures are only logged.
      Files.deleteIfExists(savePath(overworld));
    } catch (IOException exception) {
      MrityuDemo.LOGGER.warn(stringConstant22(), new Object[]{exception});
    }
  }

  /** Restores the sections saved before a carve. Returns true if a save existed. */
  static boolean load(class_3218 overworld) {
    // Any in-memory session and carried boss are dropped, even when no save exists.
    session = null;
    activeBoss = null;
    Path file = savePath(overworld);
    if (!Files.exists(file)) {
      return false;
    }
    class_2487 root;
    try {
      root = class_2507.method_30613(file, class_2505.method_53898());
    } catch (IOException exception) {
      MrityuDemo.LOGGER.error(stringConstant23(), new Object[]{exception});
      // An unreadable file is deleted so later calls do not read it again, and load returns false.
      deleteSave(overworld);
      return false;
    }
    Codec<class_2841<class_2680>> codec = lIllI.do_(overworld).do__3();
    Map<Long, class_2826[]> perChunk = new HashMap<>();
    class_2499 sections = lIlI1.do__8(root, stringConstant24());
    // Sections are grouped per chunk by packed key before any swap, so each chunk is swapped once
    // with all its restored sections.
    for (int index = 0; index < sections.size(); index++) {
      class_2487 section = lIlI1.do__9(sections, index);
      int chunkX = lIlI1.do_(section, stringConstant25(), 0);
      int chunkZ = lIlI1.do_(section, stringConstant26(), 0);
      class_2818 chunk = overworld.method_8497(chunkX, chunkZ);
      // The stored section Y becomes an index again; an index outside the chunk's current section
      // array is skipped.
      int sectionIndex = chunk.method_31603(lIlI1.do_(section, stringConstant27(), 0));
      if (sectionIndex < 0 || sectionIndex >= chunk.method_12006().length) {
        continue;
      }
      class_2841<class_2680> container = codec
          .parse(class_2509.field_11560, section.method_10580(stringConstant28())).getOrThrow();
      // The container from method_38294 comes from the chunk's present section at that index; only
      // block states come from disk.
      class_2826 carved = new class_2826(container, chunk.method_12006()[sectionIndex].method_38294());
      carved.method_12253();
      // The array is created on a chunk's first section, sized to its section count, so slots with
      // no saved section stay null when passed to CarveApi.swap.
      perChunk.computeIfAbsent(class_1923.method_8331(chunkX, chunkZ),
          key -> new class_2826[chunk.method_12006().length])[sectionIndex] = carved;
    }
    List<Long> carved = new ArrayList<>();
    for (Map.Entry<Long, class_2826[]> entry : perChunk.entrySet()) {
      class_2818 chunk = overworld.method_8497(class_1923.method_8325(entry.getKey()),
          class_1923.method_8332(entry.getKey()));
      // The carve reported its point-of-interest blocks as turned to air; report those the save brings back.
      for (int sectionIndex = 0; sectionIndex < entry.getValue().length; sectionIndex++) {
        if (entry.getValue()[sectionIndex] == null) {
          continue;
        }
        int baseY = class_4076.method_18688(chunk.method_31604(sectionIndex));
        for (int cell = 0; cell < 4096; cell++) {
          // Cell order is X fastest, then Z, then Y: cell 291 (0x123) is X 3, Z 2, Y 1 within the
          // section.
          class_2680 original = entry.getValue()[sectionIndex].method_12254(cell & 15, cell >> 8, (cell >> 4) & 15);
          class_2338 pos = new class_2338(chunk.method_12004().method_8326() + (cell & 15), baseY + (cell >> 8),
              chunk.method_12004().method_8328() + ((cell >> 4) & 15));
          // Only cells that are air now and hold a class_7477.method_46397 state in the save are
          // reported, and this happens before the swap puts them back.
          if (class_7477.method_46397(original) && chunk.method_8320(pos).method_26215()) {
            overworld.method_19282(pos, chunk.method_8320(pos), original);
          }
        }
      }
      CarveApi.swap(overworld, chunk, entry.getValue());
      CarveApi.relight(overworld, chunk);
      carved.add(entry.getKey());
    }
    // Block entities are recreated after every section swap, at the stored X, Y, Z and against the
    // state now in the world.
    class_2499 blockEntities = lIlI1.do__8(root, stringConstant29());
    for (int index = 0; index < blockEntities.size(); index++) {
      class_2487 data = lIlI1.do__9(blockEntities, index);
      class_2338 pos = new class_2338(lIlI1.do_(data, stringConstant30(), 0),
          lIlI1.do_(data, stringConstant31(), 0), lIlI1.do_(data, stringConstant32(), 0));
      class_2818 chunk = overworld.method_8500(pos);
      class_2586 created = class_2586.method_11005(pos, chunk.method_8320(pos), data,
          overworld.method_30349());
      if (created != null) {
        chunk.method_12216(created);
      }
    }
    // As in release, restored chunk keys go to ll11I.do__4 before the save is deleted; true is
    // returned even when no section was restored.
    ll11I.do__4(overworld, carved.stream().mapToLong(Long::longValue).toArray());
    deleteSave(overworld);
    MrityuDemo.LOGGER.info(stringConstant33(), new Object[]{carved.size()});
    return true;
  }

  // -- session records ---------------------------------------------------

  private record Mover(class_1297 entity, class_243 start, class_243 end, boolean noGravity) {}

  /**
   * Per-chunk result of carveChunk, used for the swap, the save and the restore.
   */
  private static final class ChunkCarve {
    final long chunkKey;
    /** Original (restore) and carved (active) sections; null for untouched sectors. */
    final class_2826[] originals;
    final class_2826[] carved;
    /** Highest room-cleared Y per column; Integer.MIN_VALUE = none. */
    final int[] tops = new int[256];
    /**
     * Pre-carve states of recorded cells passing class_7477.method_46397, keyed by immutable
     * position.
     */
    final Map<class_2338, class_2680> replaced = new HashMap<>();
    /**
     * Block-entity NBT taken before carving, keyed by immutable position.
     */
    final Map<class_2338, class_2487> blockEntities = new HashMap<>();

    ChunkCarve(long chunkKey, int sectionCount) {
      this.chunkKey = chunkKey;
      this.originals = new class_2826[sectionCount];
      this.carved = new class_2826[sectionCount];
      // Columns start at MIN_VALUE so release re-checks light only where carveChunk cleared
      // something.
      Arrays.fill(tops, Integer.MIN_VALUE);
    }
  }

  /** State of one carve, including the per-column surface heights over the room's footprint. */
  private static final class CarveSession {
    /**
     * Base Y handed to the ll111 floor lookups and used for the carry box.
     */
    final int baseY;
    /**
     * Packed keys of every chunk the footprint touches, X outer and Z inner.
     */
    final long[] chunkKeys;
    final List<ChunkCarve> chunks = new ArrayList<>();
    final int[] heights;
    final int minX;
    final int minZ;
    final int width;
    /**
     * Position of the next chunk key to prepare.
     */
    int nextIndex;
    /**
     * Guards the one-time write of the save.
     */
    boolean saved;
    /**
     * Set once finishCarve has swapped the carved sections in.
     */
    boolean active;
    final List<Mover> movers = new ArrayList<>();

    CarveSession(int baseY) {
      this.baseY = baseY;
      int[] footprint = ll111.do__11();
      this.minX = footprint[0];
      this.minZ = footprint[1];
      // The footprint is inclusive: minX 200 and maxX 239 give width 40.
      this.width = footprint[2] - footprint[0] + 1;
      this.heights = new int[width * (footprint[3] - footprint[1] + 1)];
      Arrays.fill(heights, Integer.MIN_VALUE);
      List<Long> keys = new ArrayList<>();
      // Block to chunk by arithmetic shift, which floors negatives: X -1 is chunk -1 and X 250 is
      // chunk 15.
      for (int cx = footprint[0] >> 4; cx <= footprint[2] >> 4; cx++) {
        for (int cz = footprint[1] >> 4; cz <= footprint[3] >> 4; cz++) {
          keys.add(class_1923.method_8331(cx, cz));
        }
      }
      this.chunkKeys = keys.stream().mapToLong(Long::longValue).toArray();
    }

    /** Surface height recorded during the carve, or Integer.MIN_VALUE outside the room. */
    int heightAt(int x, int z) {
      int index = (z - minZ) * width + (x - minX);
      // Besides the array bounds, X is checked against the row, since a column just west of minX
      // would wrap into the previous row: with width 10, (minX - 1, minZ + 1) gives index 9, the
      // last cell of the first row.
      return index < 0 || index >= heights.length || x < minX || x - minX >= width
          ? Integer.MIN_VALUE : heights[index];
    }
  }

  // --- constant decoding -------------------------------------------------------
  private static Object Xoz(MethodHandles.Lookup caller, String token, Class<?> type, String data) {
    // The key mixes the caller class name's hash, the token's hash and a fixed mask;
    // String.hashCode is specified, so the key is the same on every run.
    int key = caller.lookupClass().getName().hashCode() * 31 + token.hashCode() ^ 0x30b8c675;
    char[] chars = data.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      // One linear congruential step per char; bits 16..31 of the key are XORed into the char.
      key = key * 1103515245 + 12345;
      chars[index] ^= (char) (key >>> 16);
    }
    if (type == long.class) {
      // A long is rebuilt from four 16-bit chars, most significant first.
      return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | (long) chars[3];
    }
    if (type == int.class) {
      // An int is rebuilt from two 16-bit chars, high half first.
      return (int) chars[0] << 16 | (int) chars[1];
    }
    // Any other requested type comes back as an interned string.
    return new String(chars).intern();
  }

  /**
   * Holds one resolved value or LinkageError per slot; the 35 cells are shared by the accessors
   * below.
   */
  private static final class Linkage {
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(35);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage keep(int slot, Object value, LinkageError error) {
      // compareAndSet keeps the first result stored; a racing thread gets the winner's cell back,
      // so all callers see one outcome per slot.
      cells.compareAndSet(slot, null, new Linkage(value, error));
      return cells.get(slot);
    }

    Object get() {
      // A cached failure is rethrown on every call and never retried.
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle bsm, Object... args) {
      try {
        Object produced = bsm.invokeWithArguments(args);
        if (!(produced instanceof CallSite site)) {
          throw new ClassCastException();
        }
        if (!site.getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return produced;
      } catch (Error fault) {
        throw fault;
      } catch (Throwable fault) {
        throw new BootstrapMethodError(fault);
      }
    }

    static Object constant(MethodHandle bsm, Object... args) {
      try {
        // Requires a bootstrap whose first parameter is a Lookup, calls it with args, then casts
        // the result to args[2] through an identity handle; any non-Error throwable becomes a
        // BootstrapMethodError.
        if (bsm.type().parameterCount() < 2
            || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
      } catch (Error fault) {
        throw fault;
      } catch (Throwable fault) {
        throw new BootstrapMethodError(fault);
      }
    }

    /**
     * Maps reflective lookup failures onto LinkageErrors: access to IllegalAccessError, missing
     * method or field to NoSuchMethodError or NoSuchFieldError, others to
     * IncompatibleClassChangeError, keeping the cause; a LinkageError cause is returned as it is.
     */
    static LinkageError failure(ReflectiveOperationException problem) {
      if (problem.getCause() instanceof LinkageError linkage) {
        return linkage;
      }
      LinkageError converted = new IncompatibleClassChangeError(problem.getMessage());
      if (problem instanceof IllegalAccessException) {
        converted = new IllegalAccessError(problem.getMessage());
      }
      if (problem instanceof NoSuchMethodException) {
        converted = new NoSuchMethodError(problem.getMessage());
      }
      if (problem instanceof NoSuchFieldException) {
        converted = new NoSuchFieldError(problem.getMessage());
      }
      converted.initCause(problem.getCause() == null ? problem : problem.getCause());
      return converted;
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(Throwable fault) throws T {
      throw (T) fault;
    }
  }
  /**
   * Each accessor checks its slot, resolves through Linkage.constant on first use and caches
   * either the value or the LinkageError; slot 0 is the tick from which tick may open a session.
   */
  private static long constant0() { 
    Linkage cell = Linkage.cells.get(0);
    if (cell == null) {
      try {
        cell = Linkage.keep(0, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
      } catch (LinkageError fault) {
        cell = Linkage.keep(0, null, fault);
      }
    }
    return (long) cell.get();
  }

  /**
   * Slot 1 holds the bootstrap handle every accessor uses; a reflective failure is stored as its
   * mapped LinkageError and rethrown on each later call.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage cell = Linkage.cells.get(1);
    if (cell == null) {
      try {
        cell = Linkage.keep(1, MethodHandles.lookup().findStatic(CarveManager.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException fault) {
        cell = Linkage.keep(1, null, Linkage.failure(fault));
      } catch (LinkageError fault) {
        cell = Linkage.keep(1, null, fault);
      }
    }
    return (MethodHandle) cell.get();
  }

  /**
   * Lookup, String, Class and String returning Object, the same shape as Xoz.
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
    return MethodType.methodType(Object.class, parameters);
  }
  /**
   * Slot 2: the tick from which tick no longer opens a session.
   */
  private static long constant1() { 
    Linkage cell = Linkage.cells.get(2);
    if (cell == null) {
      try {
        cell = Linkage.keep(2, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
      } catch (LinkageError fault) {
        cell = Linkage.keep(2, null, fault);
      }
    }
    return (long) cell.get();
  }
  /**
   * Slot 3: the tick from which chunk preparation stops.
   */
  private static long constant2() { 
    Linkage cell = Linkage.cells.get(3);
    if (cell == null) {
      try {
        cell = Linkage.keep(3, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
      } catch (LinkageError fault) {
        cell = Linkage.keep(3, null, fault);
      }
    }
    return (long) cell.get();
  }
  /**
   * Slot 4: the tick from which carveChunks gets an unlimited budget.
   */
  private static long constant3() { 
    Linkage cell = Linkage.cells.get(4);
    if (cell == null) {
      try {
        cell = Linkage.keep(4, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
      } catch (LinkageError fault) {
        cell = Linkage.keep(4, null, fault);
      }
    }
    return (long) cell.get();
  }
  /**
   * Slot 5: the tick at which finishCarve swaps and movers are collected.
   */
  private static long constant4() { 
    Linkage cell = Linkage.cells.get(5);
    if (cell == null) {
      try {
        cell = Linkage.keep(5, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
      } catch (LinkageError fault) {
        cell = Linkage.keep(5, null, fault);
      }
    }
    return (long) cell.get();
  }
  /**
   * Slot 6: the tick at which release runs.
   */
  private static long constant5() { 
    Linkage cell = Linkage.cells.get(6);
    if (cell == null) {
      try {
        cell = Linkage.keep(6, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
      } catch (LinkageError fault) {
        cell = Linkage.keep(6, null, fault);
      }
    }
    return (long) cell.get();
  }
  /**
   * Slot 7: message logged by finishCarve.
   */
  private static String stringConstant6() { 
    Linkage cell = Linkage.cells.get(7);
    if (cell == null) {
      try {
        cell = Linkage.keep(7, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
      } catch (LinkageError fault) {
        cell = Linkage.keep(7, null, fault);
      }
    }
    return (String) cell.get();
  }
  /**
   * Slot 8: message logged by release.
   */
  private static String stringConstant7() { 
    Linkage cell = Linkage.cells.get(8);
    if (cell == null) {
      try {
        cell = Linkage.keep(8, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
      } catch (LinkageError fault) {
        cell = Linkage.keep(8, null, fault);
      }
    }
    return (String) cell.get();
  }
  /**
   * Slot 9: the start tick of the smootherstep window.
   */
  private static long constant8() { 
    Linkage cell = Linkage.cells.get(9);
    if (cell == null) {
      try {
        cell = Linkage.keep(9, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
      } catch (LinkageError fault) {
        cell = Linkage.keep(9, null, fault);
      }
    }
    return (long) cell.get();
  }
  /**
   * Slot 10: file name of the save.
   */
  private static String stringConstant9() { 
    Linkage cell = Linkage.cells.get(10);
    if (cell == null) {
      try {
        cell = Linkage.keep(10, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
      } catch (LinkageError fault) {
        cell = Linkage.keep(10, null, fault);
      }
    }
    return (String) cell.get();
  }
  /**
   * Slot 11: directory of the save under the world root.
   */
  private static String stringConstant10() { 
    Linkage cell = Linkage.cells.get(11);
    if (cell == null) {
      try {
        cell = Linkage.keep(11, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
      } catch (LinkageError fault) {
        cell = Linkage.keep(11, null, fault);
      }
    }
    return (String) cell.get();
  }
  /**
   * Slot 12: key for chunk X written by save.
   */
  private static String stringConstant11() { 
    Linkage cell = Linkage.cells.get(12);
    if (cell == null) {
      try {
        cell = Linkage.keep(12, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
      } catch (LinkageError fault) {
        cell = Linkage.keep(12, null, fault);
      }
    }
    return (String) cell.get();
  }
  /**
   * Slot 13: key for chunk Z written by save.
   */
  private static String stringConstant12() { 
    Linkage cell = Linkage.cells.get(13);
    if (cell == null) {
      try {
        cell = Linkage.keep(13, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
      } catch (LinkageError fault) {
        cell = Linkage.keep(13, null, fault);
      }
    }
    return (String) cell.get();
  }
  /**
   * Slot 14: key for section Y written by save.
   */
  private static String stringConstant13() { 
    Linkage cell = Linkage.cells.get(14);
    if (cell == null) {
      try {
        cell = Linkage.keep(14, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
      } catch (LinkageError fault) {
        cell = Linkage.keep(14, null, fault);
      }
    }
    return (String) cell.get();
  }
  /**
   * Slot 15: key for the encoded block states written by save.
   */
  private static String stringConstant14() { 
    Linkage cell = Linkage.cells.get(15);
    if (cell == null) {
      try {
        cell = Linkage.keep(15, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
      } catch (LinkageError fault) {
        cell = Linkage.keep(15, null, fault);
      }
    }
    return (String) cell.get();
  }
  /**
   * Slot 16: key of the section list written by save.
   */
  private static String stringConstant15() { 
    Linkage cell = Linkage.cells.get(16);
    if (cell == null) {
      try {
        cell = Linkage.keep(16, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
      } catch (LinkageError fault) {
        cell = Linkage.keep(16, null, fault);
      }
    }
    return (String) cell.get();
  }
  /**
   * Slot 17: block-entity X key written by save.
   */
  private static String stringConstant16() { 
    Linkage cell = Linkage.cells.get(17);
    if (cell == null) {
      try {
        cell = Linkage.keep(17, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
      } catch (LinkageError fault) {
        cell = Linkage.keep(17, null, fault);
      }
    }
    return (String) cell.get();
  }
  /**
   * Slot 18: block-entity Y key written by save.
   */
  private static String stringConstant17() { 
    Linkage cell = Linkage.cells.get(18);
    if (cell == null) {
      try {
        cell = Linkage.keep(18, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
      } catch (LinkageError fault) {
        cell = Linkage.keep(18, null, fault);
      }
    }
    return (String) cell.get();
  }
  /**
   * Slot 19: block-entity Z key written by save.
   */
  private static String stringConstant18() { 
    Linkage cell = Linkage.cells.get(19);
    if (cell == null) {
      try {
        cell = Linkage.keep(19, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
      } catch (LinkageError fault) {
        cell = Linkage.keep(19, null, fault);
      }
    }
    return (String) cell.get();
  }
  /**
   * Slot 20: key of the block-entity list written by save.
   */
  private static String stringConstant19() { 
    Linkage cell = Linkage.cells.get(20);
    if (cell == null) {
      try {
        cell = Linkage.keep(20, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
      } catch (LinkageError fault) {
        cell = Linkage.keep(20, null, fault);
      }
    }
    return (String) cell.get();
  }
  /**
   * Slot 21: message logged after a successful write.
   */
  private static String stringConstant20() { 
    Linkage cell = Linkage.cells.get(21);
    if (cell == null) {
      try {
        cell = Linkage.keep(21, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
      } catch (LinkageError fault) {
        cell = Linkage.keep(21, null, fault);
      }
    }
    return (String) cell.get();
  }
  /**
   * Slot 22: message logged when writing fails.
   */
  private static String stringConstant21() { 
    Linkage cell = Linkage.cells.get(22);
    if (cell == null) {
      try {
        cell = Linkage.keep(22, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
      } catch (LinkageError fault) {
        cell = Linkage.keep(22, null, fault);
      }
    }
    return (String) cell.get();
  }
  /**
   * Slot 23: message logged when deleting fails.
   */
  private static String stringConstant22() { 
    Linkage cell = Linkage.cells.get(23);
    if (cell == null) {
      try {
        cell = Linkage.keep(23, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
      } catch (LinkageError fault) {
        cell = Linkage.keep(23, null, fault);
      }
    }
    return (String) cell.get();
  }
  /**
   * Slot 24: message logged when reading fails.
   */
  private static String stringConstant23() { 
    Linkage cell = Linkage.cells.get(24);
    if (cell == null) {
      try {
        cell = Linkage.keep(24, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
      } catch (LinkageError fault) {
        cell = Linkage.keep(24, null, fault);
      }
    }
    return (String) cell.get();
  }
  /**
   * Slot 25: key of the section list read by load.
   */
  private static String stringConstant24() { 
    Linkage cell = Linkage.cells.get(25);
    if (cell == null) {
      try {
        cell = Linkage.keep(25, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
      } catch (LinkageError fault) {
        cell = Linkage.keep(25, null, fault);
      }
    }
    return (String) cell.get();
  }
  /**
   * Slot 26: chunk X key read by load.
   */
  private static String stringConstant25() { 
    Linkage cell = Linkage.cells.get(26);
    if (cell == null) {
      try {
        cell = Linkage.keep(26, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
      } catch (LinkageError fault) {
        cell = Linkage.keep(26, null, fault);
      }
    }
    return (String) cell.get();
  }
  /**
   * Slot 27: chunk Z key read by load.
   */
  private static String stringConstant26() { 
    Linkage cell = Linkage.cells.get(27);
    if (cell == null) {
      try {
        cell = Linkage.keep(27, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
      } catch (LinkageError fault) {
        cell = Linkage.keep(27, null, fault);
      }
    }
    return (String) cell.get();
  }
  /**
   * Slot 28: section Y key read by load.
   */
  private static String stringConstant27() { 
    Linkage cell = Linkage.cells.get(28);
    if (cell == null) {
      try {
        cell = Linkage.keep(28, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
      } catch (LinkageError fault) {
        cell = Linkage.keep(28, null, fault);
      }
    }
    return (String) cell.get();
  }
  /**
   * Slot 29: key of the encoded block states read by load.
   */
  private static String stringConstant28() { 
    Linkage cell = Linkage.cells.get(29);
    if (cell == null) {
      try {
        cell = Linkage.keep(29, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
      } catch (LinkageError fault) {
        cell = Linkage.keep(29, null, fault);
      }
    }
    return (String) cell.get();
  }
  /**
   * Slot 30: key of the block-entity list read by load.
   */
  private static String stringConstant29() { 
    Linkage cell = Linkage.cells.get(30);
    if (cell == null) {
      try {
        cell = Linkage.keep(30, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
      } catch (LinkageError fault) {
        cell = Linkage.keep(30, null, fault);
      }
    }
    return (String) cell.get();
  }
  /**
   * Slot 31: block-entity X key read by load.
   */
  private static String stringConstant30() { 
    Linkage cell = Linkage.cells.get(31);
    if (cell == null) {
      try {
        cell = Linkage.keep(31, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
      } catch (LinkageError fault) {
        cell = Linkage.keep(31, null, fault);
      }
    }
    return (String) cell.get();
  }
  /**
   * Slot 32: block-entity Y key read by load.
   */
  private static String stringConstant31() { 
    Linkage cell = Linkage.cells.get(32);
    if (cell == null) {
      try {
        cell = Linkage.keep(32, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
      } catch (LinkageError fault) {
        cell = Linkage.keep(32, null, fault);
      }
    }
    return (String) cell.get();
  }
  /**
   * Slot 33: block-entity Z key read by load.
   */
  private static String stringConstant32() { 
    Linkage cell = Linkage.cells.get(33);
    if (cell == null) {
      try {
        cell = Linkage.keep(33, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
      } catch (LinkageError fault) {
        cell = Linkage.keep(33, null, fault);
      }
    }
    return (String) cell.get();
  }
  /**
   * Slot 34: message logged after load restores chunks.
   */
  private static String stringConstant33() { 
    Linkage cell = Linkage.cells.get(34);
    if (cell == null) {
      try {
        cell = Linkage.keep(34, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
      } catch (LinkageError fault) {
        cell = Linkage.keep(34, null, fault);
      }
    }
    return (String) cell.get();
  }
}
