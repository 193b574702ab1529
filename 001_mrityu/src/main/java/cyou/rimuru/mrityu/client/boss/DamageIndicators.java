/*
 * Turns damage events and hit packets into short-lived floating numbers drawn over the game view,
 * and keeps a running damage total per boss. onDamage and addPopup append Popup records and update
 * per-key BossState entries. onHits appends Hit records and tracks combo chains per attacker. Each
 * frame, render drops expired entries, maps each remaining world position to GUI coordinates with
 * project, and draws it through drawPopup or drawHit, both of which end in drawText; it then draws
 * one boss panel. All state is static and shared by these calls, and the timing values and texts
 * come from constantN accessors that resolve once and are cached in Linkage cells.
 */
package cyou.rimuru.mrityu.client.boss;

import cyou.rimuru.mrityu.Il1lI.I1Ill;
import cyou.rimuru.mrityu.Il1lI.I1lII;
import cyou.rimuru.mrityu.Il1lI.II1lI;
import cyou.rimuru.mrityu.Il1lI.IIl11;
import cyou.rimuru.mrityu.Il1lI.lII1I;
import cyou.rimuru.mrityu.Il1lI.lIIl1;
import cyou.rimuru.mrityu.Il1lI.lIlII;
import cyou.rimuru.mrityu.Il1lI.lllll;
import cyou.rimuru.rimulib.client.cinematic.CutsceneDirector;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_1297;
import net.minecraft.class_156;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_4587;

import org.joml.Matrix3x2f;
import org.joml.Vector3fc;

public final class DamageIndicators {
      /**
       * addPopup builds popups with type 100, and lifetime and drawPopup give that type its own
       * branch; both compare against the literal 100, not against this field.
       */
      public static final int SPECIAL_POPUP = 100;
      /**
       * onDamage and addPopup append to this list; render removes entries once their age passes
       * lifetime(p), and onDamage hands the list to lIlII.for_ when it grows past 40.
       */
      private static final List<Popup> popups = new ArrayList();
      /**
       * onHits appends to this list and trims it to 48 from the front; render removes entries
       * older than constant14().
       */
      private static final List<Hit> hits = new ArrayList();
      private static final int MAX_HITS = 48;
      /**
       * Maps each attacker UUID to a two-slot array: slot 0 is the time of that attacker's last
       * hit and slot 1 is its current chain length. onHits drops entries idle longer than
       * constant8().
       */
      private static final Map<UUID, long[]> comboByPlayer = new HashMap();
      /**
       * Keyed by the int from event.do__3(). onDamage creates an entry, and render removes it once
       * lastSeen is older than constant16().
       */
      private static final Int2ObjectOpenHashMap<BossState> bossStates = new Int2ObjectOpenHashMap();
      /**
       * onDamage compares the time since this value against constant2() to decide whether the next
       * popup continues the combo.
       */
      private static long lastPopupTime = constant0();
      /**
       * Stays within 0..5 and becomes the stack of each new damage popup, which shifts it on
       * screen.
       */
      private static int comboCount = 0;
      /**
       * Starts at 0, so the first frame's gap is huge and the delta in render is held to its 0.1
       * second cap.
       */
      private static long lastRenderTime = 0L;

      private DamageIndicators() {
      }

      /**
       * Empties only the four collections; lastPopupTime and comboCount are kept, so a popup
       * arriving within constant2() of the last one still continues the combo.
       */
      public static void clear() {
         popups.clear();
         hits.clear();
         comboByPlayer.clear();
         bossStates.clear();
      }

      private static double damageScale(cyou.rimuru.mrityu.boss.II1l boss) {
         // Clamps boss.if__11() into 1..4 before it reaches do__27, so 0 is passed as 1 and 9 as
         // 4.
         int diff = Math.max(1, Math.min(4, boss.if__11()));
         return boss.do__27(diff);
      }

      /**
       * event.for__2() selects the path. Kind 7 records nothing. Kind 4 plays a sound and adds a
       * popup with amount constant1() and no combo or boss bookkeeping. Every other kind gets a
       * scaled amount, a combo step, a popup and a BossState update.
       */
      public static void onDamage(I1Ill event) {
         class_310 mc = class_310.method_1551();
         long now = class_156.method_658();
         boolean defence = event.for__2() == 7;
         if (defence) {
            return;
         } else {
            if (event.for__2() == 4) {
               class_243 v = new class_243(event.if__2(), event.for_(), event.int_());
               // The pitch is 0.85 plus up to 0.35 of random, so it falls between 0.85 and 1.2,
               // and the sound is placed at the event coordinates.
               mc.method_1483().method_4873(new class_1109(lllll.public_.method_14833(), class_3419.field_15251, 3.0F, 0.85F + (float)Math.random() * 0.35F, class_1113.method_43221(), false, 0, class_1113.class_1114.field_5476, v.field_1352, v.field_1351, v.field_1350, false));
               // The jitter is within ±9 px horizontally and ±4 px vertically, and the stack is 0,
               // so these popups never fan out with the combo.
               popups.add(new Popup(constant1(), v, now, event.for__2(), mc.field_1724 != null && event.if_() == mc.field_1724.method_5628(), true, 0, (float)(Math.random() - 0.5) * 18.0F, (float)(Math.random() - 0.5) * 8.0F));
               return;
            } else {
               // The raw amount event.do__4() is multiplied by damageScale when II1lI.do__2
               // returns a II1l, or by 1000 otherwise, then by a random factor of 0.97..1.03,
               // rounded, and floored at 1. For example, 0.02 × 1000 = 20 becomes 19..21, and
               // 0.0001 rounds to 0 and is raised to 1.
               long shown = Math.max(1L, Math.round((double)event.do__4() * (II1lI.do__2(mc, event.do__3()) instanceof cyou.rimuru.mrityu.boss.II1l boss ? damageScale(boss) : 1000.0) * (1.0 + (Math.random() - 0.5) * 0.06)));
               // True only when a local player exists and event.if_() equals that player's
               // method_5628() id.
               boolean self = mc.field_1724 != null && event.if_() == mc.field_1724.method_5628();
               // The lookup runs only when field_1687 exists and the id is non-negative; a missing
               // entity yields null, which fails the instanceof check.
               boolean playerHit = (mc.field_1687 != null && event.if_() >= 0 ? mc.field_1687.method_8469(event.if_()) : null) instanceof class_1657;
               // Popups less than constant2() apart climb 1, 2, … up to 5 and then stay at 5; a
               // longer gap resets the count to 0.
               comboCount = now - lastPopupTime < constant2() ? Math.min(comboCount + 1, 5) : 0;
               lastPopupTime = now;
               float jitterX = (float)(Math.random() - 0.5) * 18.0F;
               float jitterY = (float)(Math.random() - 0.5) * 10.0F;
               popups.add(new Popup(shown, new class_243(event.if__2(), event.for_(), event.int_()), now, event.for__2(), self, playerHit, comboCount, jitterX, jitterY));
               // The list has already grown past 40 here, because the new popup is added first.
               if (popups.size() > 40) {
                  lIlII.for_(popups);
               }

               // An entry is created for any damage to this key, not only the local player's, but
               // render shows an entry only once its total is above 0.
               BossState state = (BossState)bossStates.computeIfAbsent(event.do__3(), unused -> new BossState());
               if (self) {
                  // Only the local player's own damage adds to the total and refreshes lastHit,
                  // which drives the grow effect in drawBossBar.
                  state.total += shown;
                  state.lastHit = now;
                  Illl.if_();
               }

               // Any damage to the key keeps its entry alive, even when the total does not change.
               state.lastSeen = now;
            }
         }
      }

      /**
       * do__4(), for_(), do__5() and do__6() are parallel arrays indexed by i, and if_() holds
       * three packed coordinates per hit. Nothing happens until a local player exists.
       */
      public static void onHits(I1lII packet) {
         class_310 mc = class_310.method_1551();
         if (mc.field_1724 != null) {
            long now = class_156.method_658();
            boolean hide = mc.field_1690.method_31044().method_31034();

            for(int i = 0; i < packet.do__4().length; ++i) {
               UUID attacker = packet.do__4()[i];
               // When the option read through method_31044().method_31034() is set, hits whose
               // attacker UUID matches the local player are skipped.
               if (!hide || !attacker.equals(mc.field_1724.method_5667())) {
                  // Coordinates arrive in eighths of a block, so the raw values 100, -16 and 36
                  // become 12.5, -2.0 and 4.5.
                  class_243 position = new class_243((double)packet.if_()[i * 3] / (double)8.0F, (double)packet.if_()[i * 3 + 1] / (double)8.0F, (double)packet.if_()[i * 3 + 2] / (double)8.0F);
                  // A first-seen attacker starts from the time constant3() with a chain of 0.
                  long[] combo = (long[])comboByPlayer.computeIfAbsent(attacker, unused -> new long[]{constant3(), 0L});
                  // A hit within constant4() of the same attacker's previous hit extends the chain
                  // by one, capped at constant5() while still a long; a slower hit resets the
                  // chain to 0.
                  int chain = now - combo[0] < constant4() ? (int)Math.min(constant5(), combo[1] + 1L) : 0;
                  combo[0] = now;
                  combo[1] = (long)chain;
                  // The sum is taken modulo in long arithmetic and then shifted by 3. Java's %
                  // keeps the sign of the dividend, so negative UUID bits can give offsets on both
                  // sides of zero; for example, a remainder of 5 gives an offset of 2.
                  float popupOffsetX = (attacker.getLeastSignificantBits() + now) % constant6() - 3.0F;
                  float popupOffsetY = (attacker.getMostSignificantBits() + now) % constant7() - 2.0F;
                  // The amount comes from for_(), the entity id from do__5() and the kind from
                  // do__6(), at the same index i.
                  hits.add(new Hit((long)packet.for_()[i], attacker, packet.do__5()[i], position, now, packet.do__6()[i], chain, popupOffsetX, popupOffsetY));
               }
            }

            // Removes the oldest entries first until 48 remain; each remove(0) shifts the whole
            // ArrayList.
            for(; hits.size() > 48; hits.remove(0)) {
            }

            // Runs after the loop, so an attacker whose combo is dropped here starts again from
            // constant3() on its next hit.
            comboByPlayer.values().removeIf((c) -> now - c[0] > constant8());
         }
      }

      private static void drawHit(class_332 g, class_327 font, Hit hit, long age, float screenX, float screenY) {
         // Time is normalised over 1050 ms. The number pops in over the first 100 ms, with the
         // punch scale falling from 1.9 to 1.0, and fades over the last 30%, from 735 ms on. At
         // age 50, pop is 0.5, punch is 1.45 and alpha is 127.
         float t = (float)age / 1050.0F;
         float pop = class_3532.method_15363((float)age / 100.0F, 0.0F, 1.0F);
         float punch = 1.0F + (1.0F - pop) * 0.9F;
         float out = class_3532.method_15363((t - 0.7F) / 0.3F, 0.0F, 1.0F);
         float appear = pop * (1.0F - out);
         // Nearly invisible hits are not drawn at all.
         if (appear < 0.02F) {
         } else {
            // A quadratic ease-out: at t = 0.5 the rise is 0.75, lifting the number 13.5 px.
            float rise = 1.0F - (1.0F - t) * (1.0F - t);
            // Kinds 1 and 2 start at scale 1.5 instead of 1.15, and kind 3 takes the blocked
            // colours and skips the crack effect.
            boolean stylized = hit.kind == 1 || hit.kind == 2;
            float scale = (stylized ? 1.5F : 1.15F) * punch * (1.0F - out * 0.25F);
            // Each chain step moves the number 8 px right and 10 px down, and the result is
            // rounded to whole pixels.
            float x = Math.round(screenX + hit.offsetX + (float)(hit.stack * 8));
            float y = Math.round(screenY + hit.offsetY + (float)(hit.stack * 10) - rise * 18.0F);
            int alpha = (int)(appear * 255.0F);
            boolean blocked = hit.kind == 3;
            int color = blocked ? 16773304 : 16775920;
            int shadow = blocked ? 13739336 : 16769952;
            drawText(g, font, Long.toString(hit.amount), x, y, scale, color, shadow, 723984, alpha);
            if (hit.kind == 2) {
               // Kind 2 adds constant9() above the number at 55% of its scale, never below 1.
               drawText(g, font, DamageIndicators.constant9(), x, y - scale * 9.0F - 1.0F, Math.max(1.0F, scale * 0.55F), 16773304, 15779936, 723984, alpha);
            }

            // While age is below constant10(), IIl11.do__3 receives a strength that falls off
            // quadratically: at age 130, crack is 0.5, giving 0.075 for stylized kinds and 0.03
            // otherwise.
            if (!blocked && age < constant10()) {
               float crack = 1.0F - (float)age / 260.0F;
               IIl11.do__3(crack * crack * (stylized ? 0.3F : 0.12F));
            }
         }
      }

      public static void addPopup(class_243 pos) {
         // The popup is built with fromPlayer set, no jitter or stack, and amount constant11(),
         // and it lives for constant12() because its type is 100.
         popups.add(new Popup(constant11(), pos, class_156.method_658(), 100, false, true, 0, 0.0F, 0.0F));
      }

      private static long lifetime(Popup p) {
         // Both render's pruning and drawPopup's normalised time use this value, so a popup fades
         // exactly as it expires.
         return p.type == 100 ? constant12() : constant13();
      }

      /**
       * Draws popups, then hits, then the boss panel, so later layers sit on top. When there is no
       * player or world, or when field_1842 is set, nothing is drawn or pruned, but lastRenderTime
       * still advances.
       */
      public static void render(class_332 g, float partialTick) {
         class_310 mc = class_310.method_1551();
         long now = class_156.method_658();
         float delta = Math.min((float)(now - lastRenderTime) / 1000.0F, 0.1F);
         lastRenderTime = now;
         if (mc.field_1724 != null && mc.field_1687 != null && !mc.field_1690.field_1842) {
            class_327 font = mc.field_1772;
            int width = g.method_51421();
            int height = g.method_51443();
            class_4184 camera = mc.field_1773.method_19418();
            // Takes half of the field of view as adjusted by CutsceneDirector.fov; a 70° setting
            // gives tan(35°) ≈ 0.700, which project divides by.
            double halfTan = Math.tan(Math.toRadians(CutsceneDirector.fov(((Integer)mc.field_1690.method_41808().method_41753()).floatValue())) * 0.5);
            Iterator<Popup> popupIterator = popups.iterator();

            while(popupIterator.hasNext()) {
               Popup popup = (Popup)popupIterator.next();
               long age = now - popup.time;
               if (age > lifetime(popup)) {
                  // Removing through the iterator avoids a ConcurrentModificationException while
                  // iterating.
                  popupIterator.remove();
               } else {
                  float[] onScreenPopup = project(camera, popup.position, halfTan, width, height);
                  if (onScreenPopup != null) {
                     drawPopup(g, font, popup, age, onScreenPopup[0], onScreenPopup[1]);
                  }
               }
            }

            Iterator<Hit> hitIterator = hits.iterator();

            while(hitIterator.hasNext()) {
               Hit hit = (Hit)hitIterator.next();
               long age = now - hit.time;
               if (age > constant14()) {
                  hitIterator.remove();
               } else {
                  class_1297 entity = mc.field_1687.method_8469(hit.entityId);
                  // When the entity with hit.entityId still exists and its UUID equals
                  // hit.attacker, the number follows that entity at 85% of its
                  // partialTick-interpolated height; otherwise it stays at the packet position.
                  class_243 anchor = entity != null && entity.method_5667().equals(hit.attacker) ? entity.method_30950(partialTick).method_1031((double)0.0F, (double)entity.method_17682() * 0.85, (double)0.0F) : hit.position;
                  float[] onScreenHit = project(camera, anchor, halfTan, width, height);
                  if (onScreenHit != null) {
                     drawHit(g, font, hit, age, onScreenHit[0], onScreenHit[1]);
                  }
               }
            }

            // Picks, among the states seen within constant15() that have a positive total, the one
            // with the latest lastSeen.
            BossState shown = null;
            Iterator<Int2ObjectMap.Entry<BossState>> entryIterator = bossStates.int2ObjectEntrySet().iterator();

            while(entryIterator.hasNext()) {
               Int2ObjectMap.Entry<BossState> entry = entryIterator.next();
               cyou.rimuru.mrityu.boss.II1l boss = II1lI.do__3(mc, entry.getIntKey());
               BossState state = (BossState)entry.getValue();
               // An entry is refreshed every frame while II1lI.do__3 returns a boss for which
               // try_() and case__3() are false and IlII.do__5 accepts it for the player.
               if (boss != null && !boss.try_() && !boss.case__3() && cyou.rimuru.mrityu.boss.IlII.do__5(boss, mc.field_1724)) {
                  state.lastSeen = now;
               }

               if (now - state.lastSeen < constant15() && state.total > 0L && (shown == null || state.lastSeen > shown.lastSeen)) {
                  shown = state;
               }
            }

            // Pruning happens after the selection, so this frame can still draw the state chosen
            // above.
            bossStates.values().removeIf((s) -> now - s.lastSeen > constant16());
            if (shown != null) {
               // The panel fades over the last second before constant17() ms have passed since
               // lastSeen; with 500 ms remaining, barAlpha is 0.5.
               float barAlpha = class_3532.method_15363((float)(constant17() - (now - shown.lastSeen)) / 1000.0F, 0.0F, 1.0F);
               drawBossBar(g, shown, now, width, height, barAlpha);
            }

         }
      }

      // Projects a world position to GUI coordinates, or returns null when it lies behind the camera.
      private static float[] project(class_4184 camera, class_243 world, double halfTan, int width, int height) {
         // The offset from the camera is measured along the camera's three axes held in f, u and
         // l; the component along f is the depth.
         class_243 d = world.method_1020(camera.method_19326());
         Vector3fc f = camera.method_19335();
         Vector3fc u = camera.method_19336();
         Vector3fc l = camera.method_35689();
         double depth = d.field_1352 * (double)f.x() + d.field_1351 * (double)f.y() + d.field_1350 * (double)f.z();
         // Points behind the camera, or closer than 0.3, are rejected, which also keeps the
         // division below away from zero.
         if (depth < 0.3) {
            return null;
         } else {
            // The l component is negated so that positive x points right. Dividing by depth ×
            // halfTan puts the top and bottom edges of the vertical field of view at ±1.
            double x = -(d.field_1352 * (double)l.x() + d.field_1351 * (double)l.y() + d.field_1350 * (double)l.z()) / (depth * halfTan);
            double y = (d.field_1352 * (double)u.x() + d.field_1351 * (double)u.y() + d.field_1350 * (double)u.z()) / (depth * halfTan);
            // Both axes are scaled by height/2, so pixels stay square. For example, with width
            // 854, height 480, depth 10, halfTan 0.7 and an l component of -2, x ≈ 0.286 and sx ≈
            // 427 + 68.6 ≈ 495.6.
            float sx = (float)((double)width / (double)2.0F + x * (double)height / (double)2.0F);
            float sy = (float)((double)height / (double)2.0F - y * (double)height / (double)2.0F);
            return new float[]{sx, sy};
         }
      }

      private static void drawPopup(class_332 g, class_327 font, Popup popup, long age, float screenX, float screenY) {
         // Same timing scheme as drawHit, but normalised over lifetime(popup): pop-in takes 110 ms
         // with the punch falling from 2.1, and the fade covers the last 28%.
         float t = (float)age / (float)lifetime(popup);
         float pop = class_3532.method_15363((float)age / 110.0F, 0.0F, 1.0F);
         float punch = 1.0F + (1.0F - pop) * 1.1F;
         float out = class_3532.method_15363((t - 0.72F) / 0.28F, 0.0F, 1.0F);
         float appear = pop * (1.0F - out);
         if (appear < 0.02F) {
         } else {
            float base = 1.0F - (1.0F - t) * (1.0F - t);
            boolean emphatic = popup.type == 1 || popup.type == 3;
            // Scale is 2.0 for the local player's own damage, 1.45 for damage from another player
            // and 1.3 otherwise; types 1 and 3 multiply it by 1.25, so an own emphatic number
            // reaches 2.5.
            float scale = popup.own ? 2.0F : (popup.fromPlayer ? 1.45F : 1.3F);
            if (emphatic) {
               scale *= 1.25F;
            }

            scale *= punch * (1.0F - out * 0.25F);
            int alpha = (int)(appear * 255.0F);
            // Type 100 draws two lines, constant21() as the main text at bs and constant20() above
            // it at ts. ts is bs scaled by the ratio of the two lII1I.do__4 results, with the
            // denominator held to at least 1 so it cannot reach zero.
            if (popup.type == 100) {
               float bs = 2.1F * punch;
               float hs = bs * 0.68F;
               float hw = bs * 0.68F * 0.6F;
               float ts = bs * lII1I.do__4(g, lII1I.IIII.do_, DamageIndicators.constant18(), hs, hw) / Math.max(lII1I.do__4(g, lII1I.IIII.do_, DamageIndicators.constant19(), hs, hw), 1.0F);
               float cx = Math.round(screenX);
               float cy = Math.round(screenY - base * 14.0F);
               float gap = lII1I.IIII.do_.do__3 * 0.68F * (bs + ts) * 0.5F + 2.0F;
               drawText(g, font, DamageIndicators.constant20(), cx + gap * 0.2F, cy - gap, ts, 16775920, 15922681, 723984, alpha);
               drawText(g, font, DamageIndicators.constant21(), cx, cy, bs, 15922681, 13028566, 723984, alpha);
            } else if (popup.type == 4) {
               float bx = Math.round(screenX + popup.offsetX);
               float by = Math.round(screenY + popup.offsetY - base * 14.0F);
               drawText(g, font, DamageIndicators.constant22(), bx, by, 1.3F * punch, 15922681, 13028566, 723984, alpha);
            } else {
               int color;
               int outline;
               // The colour choice goes own first, then other players or emphatic types, then
               // everything else.
               if (popup.own) {
                  color = 16775920;
                  outline = 16773304;
               } else if (popup.fromPlayer || emphatic) {
                  color = 16773304;
                  outline = emphatic ? 15779936 : 13739336;
               } else {
                  color = 15001838;
                  outline = 11844294;
               }

               String amount = Long.toString(popup.amount);
               // Each combo step moves the number 9 px right and 11 px down, and these numbers
               // rise 22 px against 14 px in the other branches.
               float x = Math.round(screenX + popup.offsetX + (float)popup.stack * 9.0F);
               float y = Math.round(screenY + popup.offsetY + (float)popup.stack * 11.0F - base * 22.0F);
               drawText(g, font, amount, x, y, scale, color, outline, 723984, alpha);
               // For own emphatic hits, a 2×2 rectangle is drawn by IIl11.do__2 just right of the
               // number, at half the popup's visibility.
               if (popup.own && emphatic) {
                  float hs = scale * 0.68F;
                  float iconGap = lII1I.IIII.do_.do__3 * hs;
                  float iconX = Math.round(x + lII1I.do__4(g, lII1I.IIII.do_, amount, hs, hs * 0.6F) * 0.5F + iconGap * 0.2F);
                  float iconY = Math.round(y - iconGap * 0.5F);
                  IIl11.do__2(g, iconX - 1.0F, iconY - 1.0F, 2.0F, 2.0F, 16773304, 0.5F * appear);
               }

               if (popup.type == 3) {
                  // Type 3 adds constant23() above the number at 55% of its scale, never below 1.
                  drawText(g, font, DamageIndicators.constant23(), x, y - scale * 9.0F - 1.0F, Math.max(1.0F, scale * 0.55F), 16773304, 15779936, 723984, alpha);
               }

            }
         }
      }

      private static float easeOutBack(float t) {
         // Clamps t to 0..1, so the result is 0 at t = 0 and 1 at t = 1, overshooting in between;
         // at t = 0.8 it is about 1.046.
         t = Math.max(0.0F, Math.min(1.0F, t));
         float s = 1.70158F;
         float shifted = t - 1.0F;
         return 1.0F + (s + 1.0F) * shifted * shifted * shifted + s * shifted * shifted;
      }

      private static void drawBossBar(class_332 g, BossState state, long now, int width, int height, float alpha) {
         if (alpha < 0.02F) {
         } else {
            // The panel slides in over 320 ms from the state's creation, starting 28 px to the
            // right. Because of the overshoot, the slide briefly goes negative, about -1.3 px at t
            // = 0.8, before it settles.
            float enter = easeOutBack((float)(now - state.created) / 320.0F);
            float slide = (1.0F - enter) * 28.0F;
            float right = (float)(width - 10) + Math.round(slide);
            // The top edge is the lower of 16 px below II1I.do__5() and 24% down the screen.
            float top = Math.round(Math.max(II1I.do__5() + 16.0F, (float)height * 0.24F));
            // smoothedAlpha is driven toward 1 while the last own hit is newer than constant24(),
            // and toward 0 otherwise; the result enlarges the total by up to 0.12 of scale.
            float grow = state.smoothedAlpha.do_(now - state.lastHit < constant24() ? 1.0F : 0.0F);
            String title = DamageIndicators.constant25();
            float tw = Math.round(lII1I.do__4(g, lII1I.IIII.if_, title, 0.78F, 1.2F));
            Illl.do__6(g, right - tw - 16.0F, top, tw + 16.0F, 11.0F, 0, 8, (float)2.5F, 1.0F, alpha * 0.92F);
            Illl.do__13(g, lII1I.IIII.if_, title, right - 6.0F, top + 7.8F, 1.0F, 0.78F, 1.2F, 16775920, alpha);
            // The value returned for the total is subtracted from right to find where the line
            // drawn by lII1I.if_ begins.
            float num = state.smoothedScale.do_(g, lII1I.IIII.do_, state.total, right - 2.0F, top + 32.0F, 1.55F + 0.12F * grow, 15779936, alpha, -16053232, 1.0F);
            float lx = right - num - 2.0F;
            lII1I.if_(g, lx, right, top + 35.0F, 1.0F, Illl.do__23(13739336, alpha * 0.9F));
         }
      }

      public static void drawText(class_332 g, class_327 font, String text, float x, float y, float size, int color, int shadow, int outline, int globalAlpha) {
         // Text with an alpha below 4 of 255 is skipped.
         if (globalAlpha >= 4) {
            float scale = size * 0.68F;
            class_4587 matrices = g.method_51448();
            matrices.method_22903();
            // Moves to (x, y) and then down by half of lII1I.IIII.do_.do__3 at the current scale.
            matrices.method_46416(x, y + lII1I.IIII.do_.do__3 * scale * 0.5F, 0.0F);
            // Applies a shear that shifts x by -0.2 per unit of y, so the glyphs lean.
            lIIl1.do__6(matrices, new Matrix3x2f(1.0F, 0.0F, -0.2F, 1.0F, 0.0F, 0.0F));
            // OR-ing -16777216 (0xFF000000) makes the colour, shadow and outline opaque, and the
            // fade is passed separately as globalAlpha / 255.
            lII1I.do__7(g, lII1I.IIII.do_, text, 0.0F, 0.0F, 0.5F, scale, scale * 0.6F, lII1I.IIlI.do__2(-16777216 | color, -16777216 | shadow), (float)globalAlpha / 255.0F, -16777216 | outline, 1.0F);
            // The pop matches the push, so later drawing is not offset.
            matrices.method_22909();
         }
      }

      // Decodes an encrypted constant, keyed by the owning class name and the constant's name.
      private static Object zr(MethodHandles.Lookup lookup, String name, Class type, String encoded) {
         // Because + binds tighter than ^, the fixed value is XORed with the sum of the class-name
         // hash × 31 and the name hash.
         int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x60e684cf;
         char[] chars = encoded.toCharArray();
         for (int index = 0; index < chars.length; index++) {
            // Each step of this linear congruential sequence XORs its upper 16 bits into one char,
            // so the same class and name always give the same sequence.
            seed = seed * 1103515245 + 12345;
            chars[index] ^= seed >>> 16;
         }
         if (type == long.class) {
            // A long is read from the first four chars as 16-bit groups, highest first, and an int
            // from the first two; any other type yields the interned string.
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
         }
         if (type == int.class) {
            return chars[0] << 16 | chars[1];
         }
         return new String(chars).intern();
      }

      private static long constant0() {
         // The first call resolves the value and stores it in cell 0, and later calls reuse it. A
         // LinkageError is stored instead, so every later call rethrows that same error.
         Linkage linked = Linkage.cells.get(0);
         if (linked == null) {
            try {
               linked = Linkage.keep(0, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
               linked = Linkage.keep(0, null, error);
            }
         }
         return (long) linked.get();
      }

      private static MethodHandle bootstrapHandle() {
         // Cell 1 caches the handle of a static method of this class with bootstrapType's shape,
         // which every constantN passes to Linkage.constant.
         Linkage linked = Linkage.cells.get(1);
         if (linked == null) {
            try {
               linked = Linkage.keep(1, MethodHandles.lookup().findStatic(DamageIndicators.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
               // Reflective failures are turned into the matching LinkageError before they are
               // cached.
               linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
               linked = Linkage.keep(1, null, error);
            }
         }
         return (MethodHandle) linked.get();
      }

      private static MethodType bootstrapType() {
         // Takes (Lookup, String, Class, String) and returns Object, the same shape as zr.
         Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
         return MethodType.methodType(Object.class, parameters);
      }

      private static long constant1() {
         // From here on, constantN uses cell N + 1, because cell 1 holds the bootstrap handle.
         Linkage linked = Linkage.cells.get(2);
         if (linked == null) {
            try {
               linked = Linkage.keep(2, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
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
               linked = Linkage.keep(3, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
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
               linked = Linkage.keep(4, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
               linked = Linkage.keep(4, null, error);
            }
         }
         return (long) linked.get();
      }

      private static long constant4() {
         Linkage linked = Linkage.cells.get(5);
         if (linked == null) {
            try {
               linked = Linkage.keep(5, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
               linked = Linkage.keep(5, null, error);
            }
         }
         return (long) linked.get();
      }

      private static long constant5() {
         Linkage linked = Linkage.cells.get(6);
         if (linked == null) {
            try {
               linked = Linkage.keep(6, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
               linked = Linkage.keep(6, null, error);
            }
         }
         return (long) linked.get();
      }

      private static long constant6() {
         Linkage linked = Linkage.cells.get(7);
         if (linked == null) {
            try {
               linked = Linkage.keep(7, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
               linked = Linkage.keep(7, null, error);
            }
         }
         return (long) linked.get();
      }

      private static long constant7() {
         Linkage linked = Linkage.cells.get(8);
         if (linked == null) {
            try {
               linked = Linkage.keep(8, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
               linked = Linkage.keep(8, null, error);
            }
         }
         return (long) linked.get();
      }

      private static long constant8() {
         Linkage linked = Linkage.cells.get(9);
         if (linked == null) {
            try {
               linked = Linkage.keep(9, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
               linked = Linkage.keep(9, null, error);
            }
         }
         return (long) linked.get();
      }

      private static String constant9() {
         // String constants follow the same caching pattern, with String.class as the requested
         // type.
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

      private static long constant10() {
         Linkage linked = Linkage.cells.get(11);
         if (linked == null) {
            try {
               linked = Linkage.keep(11, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
               linked = Linkage.keep(11, null, error);
            }
         }
         return (long) linked.get();
      }

      private static long constant11() {
         Linkage linked = Linkage.cells.get(12);
         if (linked == null) {
            try {
               linked = Linkage.keep(12, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
               linked = Linkage.keep(12, null, error);
            }
         }
         return (long) linked.get();
      }

      private static long constant12() {
         // Used by lifetime for type-100 popups.
         Linkage linked = Linkage.cells.get(13);
         if (linked == null) {
            try {
               linked = Linkage.keep(13, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
               linked = Linkage.keep(13, null, error);
            }
         }
         return (long) linked.get();
      }

      private static long constant13() {
         // Used by lifetime for every other popup type.
         Linkage linked = Linkage.cells.get(14);
         if (linked == null) {
            try {
               linked = Linkage.keep(14, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
               linked = Linkage.keep(14, null, error);
            }
         }
         return (long) linked.get();
      }

      private static long constant14() {
         // The age limit after which render removes hits.
         Linkage linked = Linkage.cells.get(15);
         if (linked == null) {
            try {
               linked = Linkage.keep(15, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
               linked = Linkage.keep(15, null, error);
            }
         }
         return (long) linked.get();
      }

      private static long constant15() {
         // How recently a boss state must have been seen to be eligible for the panel.
         Linkage linked = Linkage.cells.get(16);
         if (linked == null) {
            try {
               linked = Linkage.keep(16, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
               linked = Linkage.keep(16, null, error);
            }
         }
         return (long) linked.get();
      }

      private static long constant16() {
         // The age after which render deletes a boss state.
         Linkage linked = Linkage.cells.get(17);
         if (linked == null) {
            try {
               linked = Linkage.keep(17, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
               linked = Linkage.keep(17, null, error);
            }
         }
         return (long) linked.get();
      }

      private static long constant17() {
         // Counted down from lastSeen to compute the panel's fade.
         Linkage linked = Linkage.cells.get(18);
         if (linked == null) {
            try {
               linked = Linkage.keep(18, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
               linked = Linkage.keep(18, null, error);
            }
         }
         return (long) linked.get();
      }

      private static String constant18() {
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

      private static String constant19() {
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

      private static String constant20() {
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

      private static String constant21() {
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

      private static String constant22() {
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

      private static String constant23() {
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

      private static long constant24() {
         // The window after the last own hit during which the total keeps growing.
         Linkage linked = Linkage.cells.get(25);
         if (linked == null) {
            try {
               linked = Linkage.keep(25, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
               linked = Linkage.keep(25, null, error);
            }
         }
         return (long) linked.get();
      }

      private static String constant25() {
         // The title drawn in the boss panel.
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

      /**
       * type selects drawPopup's branch, own and fromPlayer choose the scale and colours, and
       * stack comes from comboCount.
       */
      private record Popup(long amount, class_243 position, long time, int type, boolean own, boolean fromPlayer, int stack, float offsetX, float offsetY) {
      }

      /**
       * kind selects the styling in drawHit, and stack is the attacker's chain length at the time
       * of the hit.
       */
      private record Hit(long amount, UUID attacker, int entityId, class_243 position, long time, int kind, int stack, float offsetX, float offsetY) {
      }

      /**
       * total grows only on the local player's own damage; created is fixed at construction and
       * times the slide-in; the two smoothers use rates 0.08 and 0.07.
       */
      private static final class BossState {
         long total;
         long lastHit;
         final long created;
         long lastSeen;
         final lI1l.IIIl smoothedScale;
         final lI1l.III1 smoothedAlpha;

         private BossState() {
            this.created = class_156.method_658();
            this.smoothedScale = new lI1l.IIIl(0.08F);
            this.smoothedAlpha = new lI1l.III1(0.07F);
         }
      }

      // Lazily resolved, cached slots for the decoded constants and their bootstrap handle.
      private static final class Linkage {
         /**
          * There are 27 cells: 0 for constant0, 1 for the bootstrap handle, and 2..26 for
          * constant1..constant25.
          */
         static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(27);
         final Object value;
         final LinkageError error;

         Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
         }

         static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet fills only an empty cell, so when threads race, each one returns
            // whatever was stored first, value or error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
         }

         Object get() {
            // A cached failure is rethrown on every access, not only on the first.
            if (error != null) {
               throw error;
            }
            return value;
         }

         static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
               // The bootstrap result must be a CallSite whose target type equals arguments[2].
               // Errors pass through unchanged, and any other throwable is wrapped in
               // BootstrapMethodError.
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

         static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
               // Rejects a bootstrap handle whose first parameter is not a Lookup or that takes
               // fewer than two parameters.
               if (bootstrap.type().parameterCount() < 2
                       || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                  throw new BootstrapMethodError();
               }
               // Passing the result through an identity handle for the class in arguments[2]
               // converts it to that type; for long.class, a non-Long result fails and is wrapped
               // in BootstrapMethodError.
               return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
               throw error;
            } catch (Throwable thrown) {
               throw new BootstrapMethodError(thrown);
            }
         }

         static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as is. Otherwise the exception
            // type picks IllegalAccessError, NoSuchMethodError or NoSuchFieldError, and anything
            // else becomes IncompatibleClassChangeError.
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
            // The cause is the exception's own cause when it has one, or the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }

         static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The unchecked cast lets a checked exception be thrown without being declared, and
            // the return type allows callers to write throw pass(x).
            throw (T) thrown;
         }
      }
}
