/*
 * Sets up the client side of the mod at startup. It starts the cutscene, HUD and boss modules and
 * hands each received payload type to a handler on the client thread. It also hooks end-of-tick
 * updates, the per-frame world pass that draws bosses, HUD drawing and player input, and clears
 * per-world state on disconnect. Most of onInitializeClient only registers callbacks, whose work
 * happens later when the game fires those events. The private accessors near the end supply the
 * translation keys, identifiers and log text used in registration; each resolves its value once
 * through a bootstrap method of this class and caches the result, or the failure, in a shared
 * array of cells.
 */
package cyou.rimuru.mrityu.client;

import cyou.rimuru.mrityu.Il1lI.TimeStopPacket;
import cyou.rimuru.mrityu.Il1lI.HudEventPacket;
import cyou.rimuru.mrityu.Il1lI.LoadingEventPacket;
import cyou.rimuru.mrityu.Il1lI.BossRemovedPacket;
import cyou.rimuru.mrityu.Il1lI.BossActionPacket;
import cyou.rimuru.mrityu.Il1lI.ChargeStatePacket;
import cyou.rimuru.mrityu.Il1lI.HudOverlayPacket;
import cyou.rimuru.mrityu.Il1lI.TimeHoldPacket;
import cyou.rimuru.mrityu.Il1lI.I1I1l;
import cyou.rimuru.mrityu.Il1lI.I1III;
import cyou.rimuru.mrityu.Il1lI.AttackEffectPacket;
import cyou.rimuru.mrityu.Il1lI.I1lI1;
import cyou.rimuru.mrityu.Il1lI.I1lII;
import cyou.rimuru.mrityu.Il1lI.AttackEffectManager;
import cyou.rimuru.mrityu.Il1lI.EntityHitsPacket;
import cyou.rimuru.mrityu.Il1lI.GuardHealthPacket;
import cyou.rimuru.mrityu.Il1lI.LoadingScreenHelper;
import cyou.rimuru.mrityu.Il1lI.HudPieceFlight;
import cyou.rimuru.mrityu.Il1lI.LoadingFlash;
import cyou.rimuru.mrityu.Il1lI.EffectList;
import cyou.rimuru.mrityu.Il1lI.Il11I;
import cyou.rimuru.mrityu.Il1lI.Il11l;
import cyou.rimuru.mrityu.Il1lI.ChargeDisplay;
import cyou.rimuru.mrityu.Il1lI.BossSyncPackets;
import cyou.rimuru.mrityu.Il1lI.HudEvents;
import cyou.rimuru.mrityu.Il1lI.IllIl;
import cyou.rimuru.mrityu.Il1lI.BossVisibility;
import cyou.rimuru.mrityu.Il1lI.ModItems;
import cyou.rimuru.mrityu.Il1lI.lIIl;
import cyou.rimuru.mrityu.MrityuDemo;
import cyou.rimuru.mrityu.client.boss.BossGuard;
import cyou.rimuru.mrityu.client.boss.BossRender;
import cyou.rimuru.mrityu.client.boss.TrespassReporterStart;
import cyou.rimuru.mrityu.client.boss.I1Il;
import cyou.rimuru.mrityu.client.boss.BossRenderState;
import cyou.rimuru.mrityu.client.boss.SkillTimelines;
import cyou.rimuru.mrityu.client.boss.PlayerTimeTurn;
import cyou.rimuru.mrityu.client.boss.HudEventBar;
import cyou.rimuru.mrityu.client.boss.IIIl;
import cyou.rimuru.mrityu.client.boss.ScreenFlash;
import cyou.rimuru.mrityu.client.boss.BossAttackClickHook;
import cyou.rimuru.mrityu.client.boss.WatchedMoment;
import cyou.rimuru.mrityu.client.boss.CustomHudState;
import cyou.rimuru.mrityu.client.boss.KeyScramble;
import cyou.rimuru.mrityu.client.boss.BossSound;
import cyou.rimuru.mrityu.client.boss.Illl;
import cyou.rimuru.mrityu.client.boss.BossEntityRemover;
import cyou.rimuru.mrityu.client.boss.FrameRateHud;
import cyou.rimuru.mrityu.client.boss.TimeHold;
import cyou.rimuru.mrityu.client.boss.BossDownSync;
import cyou.rimuru.mrityu.client.boss.lIll;
import cyou.rimuru.mrityu.client.boss.PlayerInterpolator;
import cyou.rimuru.mrityu.client.boss.TimeFreeze;
import cyou.rimuru.rimulib.client.ClientHooks;
import cyou.rimuru.rimulib.client.CutsceneKeys;
import cyou.rimuru.rimulib.client.cinematic.CutsceneDirector;
import cyou.rimuru.rimulib.client.net.RimuNetClient;
import cyou.rimuru.rimulib.client.render.PostFx;
import cyou.rimuru.rimulib.client.render.ShaderWarmup;
import cyou.rimuru.rimulib.client.ui.SaoUi;

import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

/**
 * Entry point that Fabric creates from the client entrypoint and calls once on the client; it has
 * no fields, so all state lives in the classes it calls.
 */
public final class MrityuDemoClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // Module setup runs first, before any of the HUD element replacements and payload
        // receivers below are registered.
        CutsceneKeys.register();
        CutsceneDirector.load();
        HudEventBar.do_();
        Illl.tick();
        SaoUi.init();
        CustomHudState.do__2();
        BossAttackClickHook.if_();

        // Vanilla elements render unchanged unless the custom HUD is active; then only
        // the hotbar, crosshair and mob effects are drawn, by the custom HUD.
        for (Identifier id : List.of(
                VanillaHudElements.HOTBAR,
                VanillaHudElements.HEALTH_BAR,
                VanillaHudElements.ARMOR_BAR,
                VanillaHudElements.FOOD_BAR,
                VanillaHudElements.AIR_BAR,
                VanillaHudElements.MOUNT_HEALTH,
                VanillaHudElements.EXPERIENCE_LEVEL,
                VanillaHudElements.INFO_BAR,
                VanillaHudElements.HELD_ITEM_TOOLTIP,
                VanillaHudElements.MOB_EFFECTS,
                VanillaHudElements.CROSSHAIR
        )) {
            // replaceElement passes in the current element as vanilla and keeps the returned
            // wrapper; id is a new loop variable on each pass, so each wrapper compares against
            // its own id. Example: with the custom HUD on, HEALTH_BAR matches no branch, so its
            // wrapper returns without drawing.
            HudElementRegistry.replaceElement(id, vanilla -> (graphics, ticks) -> {
                if (!CustomHudState.for_()) vanilla.extractRenderState(graphics, ticks);
                else if (id.equals(VanillaHudElements.HOTBAR)) Illl.renderHud(graphics, ticks);
                else if (id.equals(VanillaHudElements.CROSSHAIR)) Illl.renderCrosshair(graphics, ticks);
                else if (id.equals(VanillaHudElements.MOB_EFFECTS)) Illl.renderEmpty(graphics, ticks);
            });
        }

        // Two text colours given as packed 0xRRGGBB values: gold for the first line of items do__2
        // and for__2, dim for every other line.
        Style gold = Style.EMPTY.withColor(TextColor.fromRgb(0xF0C860));
        Style dim = Style.EMPTY.withColor(TextColor.fromRgb(0xC6CCD6));
        // Runs each time a tooltip is built; the three checks are independent, so a stack matching
        // more than one item gets every matching block, each appended after the lines already in
        // the list.
        ItemTooltipCallback.EVENT.register((stack, context, type, lines) -> {
            if (stack.is(ModItems.do__2)) {
                // The key accessors resolve lazily, so the first tooltip for these items is where
                // a failed key lookup would surface as a LinkageError.
                lines.add(Component.translatable(firstTooltipKey()).withStyle(gold));
                lines.add(Component.translatable(secondTooltipKey()).withStyle(dim));
            }
            if (stack.is(ModItems.if__2)) {
                lines.add(Component.translatable(thirdTooltipKey()).withStyle(dim));
            }
            if (stack.is(ModItems.for__2)) {
                lines.add(Component.translatable(fourthTooltipKey()).withStyle(gold));
                lines.add(Component.translatable(fifthTooltipKey()).withStyle(dim));
            }
        });

        // TimeHold gets both this payload and an end-of-tick callback; since execute queues the
        // payload onto the client thread, do_ never runs at the same time as do__3.
        RimuNetClient.receive(TimeHoldPacket.do__6, (payload, context) -> context.client().execute(() -> TimeHold.do_(payload)));
        ClientTickEvents.END_CLIENT_TICK.register(TimeHold::do__3);

        // The fully qualified lIIl call names a different class from the imported lIIl called on
        // the line before.
        TrespassReporterStart.do_();
        lIIl.do_();
        cyou.rimuru.mrityu.client.boss.lIIl.do_();
        // EffectList consumes boss action payloads here and also supplies the post-processing,
        // shader warmup and shake callbacks registered further down.
        RimuNetClient.receive(BossActionPacket.do__6, (payload, context) -> context.client().execute(() -> EffectList.do_(payload)));

        // payload handlers run on the client thread
        RimuNetClient.receive(I1lII.CODEC, (payload, context) -> context.client().execute(() -> CustomHudState.do_(payload)));
        RimuNetClient.receive(HudEventPacket.do__3, (payload, context) -> context.client().execute(() -> HudEvents.handleEvent(payload)));
        HudEvents.register();
        // I1Il gets both damage payloads here and entity-hit payloads below; it is also drawn in
        // the HUD pass and reset on disconnect.
        RimuNetClient.receive(I1I1l.TYPE, (payload, context) -> context.client().execute(() -> I1Il.onDamage(payload)));
        RimuNetClient.receive(I1lI1.CODEC, (payload, context) -> context.client().execute(() -> SkillTimelines.do_(payload)));
        RimuNetClient.receive(LoadingEventPacket.do__4, (payload, context) -> context.client().execute(() -> LoadingFlash.do_(payload)));
        RimuNetClient.receive(AttackEffectPacket.do__4, (payload, context) -> context.client().execute(() -> AttackEffectManager.do__8(payload)));
        ClientSetup.register();

        RimuNetClient.receive(GuardHealthPacket.do__3, (payload, context) -> context.client().execute(() -> BossDownSync.apply(payload)));
        lIll.register();
        RimuNetClient.receive(HudOverlayPacket.do__6, (payload, context) -> context.client().execute(() -> ScreenFlash.do_(payload)));
        RimuNetClient.receive(EntityHitsPacket.do__5, (payload, context) -> context.client().execute(() -> I1Il.onEntityHits(payload)));
        RimuNetClient.receive(ChargeStatePacket.do__2, (payload, context) -> context.client().execute(() -> ChargeDisplay.update(payload)));
        RimuNetClient.receive(TimeStopPacket.do__4, (payload, context) -> context.client().execute(() -> TimeFreeze.apply(payload)));
        RimuNetClient.receive(BossRemovedPacket.do__3, (payload, context) -> context.client().execute(() -> BossEntityRemover.remove(payload)));
        // The boss list is filled from payloads, advanced on each end tick and read by the
        // world-render callback below, all on the client thread.
        RimuNetClient.receive(cyou.rimuru.mrityu.Il1lI.BossStatePacket.TYPE, (payload, context) -> context.client().execute(() -> cyou.rimuru.mrityu.Il1lI.ClientBossList.update(payload)));
        ClientTickEvents.END_CLIENT_TICK.register(cyou.rimuru.mrityu.Il1lI.ClientBossList::tick);
        // the bosses are no entities of the game: each frame's world pass submits those in view
        LevelRenderEvents.COLLECT_SUBMITS.register(context -> {
            // The partial tick and camera position are read once per frame and shared by every
            // boss in the loop.
            Minecraft client = Minecraft.getInstance();
            float partial = client.getDeltaTracker().getGameTimeDeltaPartialTick(false);
            Vec3 camera = client.gameRenderer.mainCamera().position();
            for (cyou.rimuru.mrityu.boss.II1l boss : cyou.rimuru.mrityu.Il1lI.ClientBossList.getBosses(client)) {
                // Bounds test first, so a boss out of view skips state extraction and submission
                // entirely.
                if (!context.frustum().isVisible(BossRender.bounds(boss))) continue;
                BossRenderState state = BossRender.extract(boss, partial, camera);
                context.poseStack().pushPose();
                // Submissions are camera-relative, so world coordinates are offset by the camera:
                // a boss at x 105 with the camera at x 100 is drawn at 5. The push and pop around
                // it keep each translation from carrying over to the next boss.
                context.poseStack().translate(state.x - camera.x, state.y - camera.y, state.z - camera.z);
                BossRender.submit(state, context.poseStack(), context.submitNodeCollector());
                context.poseStack().popPose();
            }
        });

        // clear client-side state when leaving a world
        ClientPlayConnectionEvents.DISCONNECT.register((listener, minecraft) -> {
            TimeHold.do__5();
            EffectList.do__5();
            BossSound.clear();
            HudEventBar.if_();
            SkillTimelines.if_();
            I1Il.reset();
            WatchedMoment.if__2();
            PlayerTimeTurn.do__2();
            CustomHudState.if_();
            BossDownSync.reset();
            ScreenFlash.do__2();
            KeyScramble.do__2();
            FrameRateHud.reset();
            AttackEffectManager.do__3();
            ChargeDisplay.reset();
            TimeFreeze.reset();
            cyou.rimuru.mrityu.client.boss.BossFx.reset();
        });
        // Fabric calls END_CLIENT_TICK listeners in registration order, so tick runs after
        // TimeHold and the boss list have advanced and before BossGuard.check.
        ClientTickEvents.END_CLIENT_TICK.register(MrityuDemoClient::tick);

        ClientTickEvents.END_CLIENT_TICK.register(BossGuard::check);

        // PostFx gets a key and three callbacks; the third applies EffectList's handler and then
        // the boss flash effect to the same fx, in that order.
        PostFx.register(postFxKey(),
                EffectList::do__10, EffectList::do__12, fx -> {
                    EffectList.if_(fx);
                    cyou.rimuru.mrityu.client.boss.BossClientState.applyFlashEffect(fx);
                });
        IIIl.do_();

        // The warmup key comes from cell 7 and EffectList::do__16 is the callback handed over with
        // it.
        ShaderWarmup.register(shaderWarmupKey(), EffectList::do__16);

        ClientHooks.shake(EffectList::do__13);
        // holdInput and freezeTurn share one predicate, CustomHudState::if__2, so both switch on
        // and off together.
        ClientHooks.holdInput(CustomHudState::if__2);
        ClientHooks.freezeTurn(CustomHudState::if__2);
        ClientHooks.hideHand(() -> TimeFreeze.shouldRender() || BossVisibility.if__4());
        // Returns null while KeyScramble.do__3 is false, and the yaw and pitch mapped by do__10
        // otherwise.
        ClientHooks.limitTurn((yaw, pitch) -> KeyScramble.do__3()
                ? KeyScramble.do__10(yaw, pitch) : null);
        ClientHooks.look(PlayerInterpolator::getInterpolatedRotation);
        // active uses the same KeyScramble.do__3 check as limitTurn, so the turn limit and the key
        // and movement remap share one switch.
        ClientHooks.remapInput(new ClientHooks.InputRemap() {
            @Override public boolean active() { return KeyScramble.do__3(); }
            @Override public Input keys(Input input) { return KeyScramble.do__8(input); }
            @Override public Vec2 move(Input input) { return KeyScramble.do__9(input); }
        });

        // Added after every vanilla element, so it draws on top of them; within the callback later
        // calls draw over earlier ones, which leaves the cutscene overlays and HudPieceFlight
        // uppermost.
        HudElementRegistry.addLast(
                Identifier.fromNamespaceAndPath(hudNamespace1(), hudPath1()),
                (graphics, timing) -> {
                    // Partial tick is computed once and shared by every drawer in this pass.
                    float partial = timing.getGameTimeDeltaPartialTick(true);
                    if (CutsceneDirector.hideHud()) {
                        // while a cutscene hides the HUD, only its overlays are drawn
                        CutsceneDirector.renderHud(graphics, partial);
                        HudPieceFlight.do__3(graphics);
                        return;
                    }
                    EffectList.do__14(graphics, partial);
                    BossSyncPackets.renderBossHud(graphics, partial);
                    HudEventBar.do__4(graphics, partial);
                    ScreenFlash.do__6(graphics, partial);
                    I1Il.render(graphics, partial);
                    // Only FrameRateHud is skipped while gui.hud reports hidden; the other layers
                    // still draw.
                    if (!Minecraft.getInstance().gui.hud.isHidden()) FrameRateHud.render(graphics);
                    CutsceneDirector.renderHud(graphics, partial);
                    HudPieceFlight.do__3(graphics);
                });

        // Added after the element above, so WatchedMoment draws over that whole pass.
        HudElementRegistry.addLast(
                Identifier.fromNamespaceAndPath(hudNamespace2(), hudPath2()),
                (graphics, timing) -> WatchedMoment.do__7(graphics, timing.getGameTimeDeltaPartialTick(true)));

        Il11I.do_();

        // vanilla elements hidden while a cutscene hides the HUD
        Identifier[] sceneHudElements = {
                VanillaHudElements.HOTBAR, VanillaHudElements.CROSSHAIR,
                VanillaHudElements.ARMOR_BAR, VanillaHudElements.HEALTH_BAR,
                VanillaHudElements.FOOD_BAR, VanillaHudElements.AIR_BAR,
                VanillaHudElements.MOUNT_HEALTH, VanillaHudElements.INFO_BAR,
                VanillaHudElements.EXPERIENCE_LEVEL, VanillaHudElements.HELD_ITEM_TOOLTIP,
                VanillaHudElements.MOB_EFFECTS, VanillaHudElements.CHAT,
                VanillaHudElements.OVERLAY_MESSAGE, VanillaHudElements.SCOREBOARD,
                VanillaHudElements.BOSS_BAR, VanillaHudElements.TITLE_AND_SUBTITLE,
                VanillaHudElements.SUBTITLES, VanillaHudElements.PLAYER_LIST};
        // Registered after the custom-HUD loop, so for the eleven ids that appear in both lists
        // the element passed in as vanilla is that earlier wrapper. A hiding cutscene suppresses
        // it outright; otherwise the custom-HUD check decides. The other seven ids, such as CHAT
        // and BOSS_BAR, wrap the plain vanilla element.
        for (Identifier id : sceneHudElements) {
            HudElementRegistry.replaceElement(id, vanilla -> (graphics, ticks) -> {
                if (!CutsceneDirector.hideHud()) vanilla.extractRenderState(graphics, ticks);
            });
        }

        // Binds DimensionEffectsImpl to one dimension id, whose two parts come from cells 13 and
        // 14.
        net.fabricmc.fabric.api.client.rendering.v1.DimensionRenderingRegistry.registerDimensionEffects(
                Identifier.fromNamespaceAndPath(dimensionNamespace(), dimensionPath()), new DimensionEffectsImpl());
        // CUTOUT discards transparent texels, so these two blocks render with see-through gaps
        // instead of solid faces.
        net.fabricmc.fabric.api.client.rendering.v1.BlockRenderLayerMap.putBlocks(
                net.minecraft.client.renderer.chunk.ChunkSectionLayer.CUTOUT, cyou.rimuru.mrityu.Il1lI.ModBlocks.NO_LOOT_CRIMSON, cyou.rimuru.mrityu.Il1lI.ModBlocks.GOLD_CHAIN);
        // Logged last, so it appears only if every registration above returned without throwing;
        // the empty array supplies no format arguments.
        MrityuDemo.LOGGER.info(loadedMessageKey(), new Object[0]);
    }

    /**
     * Per-tick work in two stages: the first eight updates run on every end tick, even while the
     * game is paused; after the pause check the rest run only on unpaused ticks. Moving a call
     * across that check changes whether it advances while paused.
     */
    private static void tick(Minecraft mc) {
        CustomHudState.do__12(mc);
        lIll.tick(mc);
        PlayerTimeTurn.do__3(mc);
        WatchedMoment.do__5(mc);
        cyou.rimuru.mrityu.client.boss.BossFx.update(mc);
        LoadingScreenHelper.do__3(mc);
        LoadingFlash.do__2(mc);
        ChargeDisplay.tick(mc);
        if (mc.isPaused()) return;
        SkillTimelines.do__2();
        TimeFreeze.tick(mc);
        EffectList.do__3(mc);
        I1III.tick(mc);
        Il11l.startIfNeeded(mc);
        IllIl.tick(mc);
    }

    // Bootstrap that decodes the constants below, seeded by the caller class and name.
    private static Object sc(java.lang.invoke.MethodHandles.Lookup lookup, String name, Class<?> type, String encoded) {
        // By Java precedence this is (classHash * 31 + nameHash) ^ 0xe0f406c0, so the same encoded
        // text gives different output under another class or constant name.
        int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0xe0f406c0;
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            // Linear congruential step that wraps on int overflow; each char is XORed with the
            // upper 16 bits of the new seed, and the compound assignment keeps only the low 16
            // bits, so every char stays in range.
            seed = seed * 1103515245 + 12345;
            chars[index] ^= seed >>> 16;
        }
        // A long packs the first four chars big-endian: 0x0001, 0x0002, 0x0003, 0x0004 give
        // 0x0001000200030004. Chars are unsigned, so no sign bits spread into the upper parts.
        if (type == long.class) {
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
        }
        if (type == int.class) {
            // An int packs two chars the same way, so 0x0012 and 0x3456 give 0x00123456; a first
            // char of 0x8000 or more gives a negative int.
            return chars[0] << 16 | chars[1];
        }
        // Any other type gets the text itself, interned so equal results share one String
        // instance.
        return new String(chars).intern();
    }

    /**
     * Per-slot memo for the accessors below: each cell holds a resolved value or the LinkageError
     * from resolving it, so a failure is rethrown on every later call instead of being retried.
     */
    private static final class Linkage {
        /**
         * Fifteen cells, indexed 0 to 14; each index belongs to exactly one accessor, with cell 1
         * holding the bootstrap method handle and the others strings.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(15);
        final Object value;
        final LinkageError error;
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        /**
         * compareAndSet fills only an empty cell, so when two threads race the first stored result
         * wins, both return it, and the loser's value is dropped.
         */
        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }
        /**
         * Rethrows the stored error instance, so every caller sees the same cause.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }
        /**
         * Requires the bootstrap to return a CallSite whose target type equals args[2]. Errors
         * pass through unchanged, and any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object created = bootstrap.invokeWithArguments(args);
                if (!(created instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
                if (!((java.lang.invoke.CallSite) created).getTarget().type().equals(args[2])) throw new java.lang.invoke.WrongMethodTypeException();
                return created;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap's result passes through identity of the requested type, which
                // casts it: a result that is not an instance of args[2] raises ClassCastException,
                // which is then wrapped in BootstrapMethodError.
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        /**
         * Maps a reflective failure to a LinkageError. A LinkageError cause is returned as is;
         * otherwise IncompatibleClassChangeError is the default, replaced by the access, method or
         * field variant for those exception types, with the underlying cause attached.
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
    private static String firstTooltipKey() {
        Linkage linked = Linkage.cells.get(0);
        // On an empty cell 0, asks the bootstrap for a String constant with this class's lookup
        // and caches the value or the error. A LinkageError thrown by bootstrapHandle while
        // building the arguments lands in this catch as well and is cached here too.
        if (linked == null) { try { linked = Linkage.keep(0, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),
                "",
            String.class,
        ""),
                null); } catch (LinkageError thrown) { linked = Linkage.keep(0, null, thrown); } }
        return (String) linked.get();
    }
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        // Finds the static method of this class with the type from bootstrapType; a reflective
        // failure is turned into a LinkageError by failure and cached, so every accessor that
        // needs the handle rethrows it.
        if (linked == null) { try { linked = Linkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(MrityuDemoClient.class,
                "",
            bootstrapType()), null); } catch (ReflectiveOperationException thrown) { linked = Linkage.keep(1, null, Linkage.failure(thrown)); } catch (LinkageError thrown) { linked = Linkage.keep(1, null, thrown); } }
        return (java.lang.invoke.MethodHandle) linked.get();
    }
    private static java.lang.invoke.MethodType bootstrapType() {
        // Matches the parameter list of sc, which takes a lookup, a name, a type and the encoded
        // text and returns Object.
        Class<?>[] parameters = new Class<?>[]{java.lang.invoke.MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return java.lang.invoke.MethodType.methodType(Object.class, parameters);
    }
    private static String secondTooltipKey() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) { try { linked = Linkage.keep(2, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),
                "",
            String.class,
        ""),
                null); } catch (LinkageError thrown) { linked = Linkage.keep(2, null, thrown); } }
        return (String) linked.get();
    }
    private static String thirdTooltipKey() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) { try { linked = Linkage.keep(3, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),
                "",
            String.class,
        ""),
                null); } catch (LinkageError thrown) { linked = Linkage.keep(3, null, thrown); } }
        return (String) linked.get();
    }
    private static String fourthTooltipKey() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) { try { linked = Linkage.keep(4, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),
                "",
            String.class,
        ""),
                null); } catch (LinkageError thrown) { linked = Linkage.keep(4, null, thrown); } }
        return (String) linked.get();
    }
    private static String fifthTooltipKey() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) { try { linked = Linkage.keep(5, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),
                "",
            String.class,
        ""),
                null); } catch (LinkageError thrown) { linked = Linkage.keep(5, null, thrown); } }
        return (String) linked.get();
    }
    /**
     * Key for the post-processing registration, resolved during onInitializeClient and cached in
     * cell 6.
     */
    private static String postFxKey() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) { try { linked = Linkage.keep(6, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),
                "",
            String.class,
        ""),
                null); } catch (LinkageError thrown) { linked = Linkage.keep(6, null, thrown); } }
        return (String) linked.get();
    }
    private static String shaderWarmupKey() {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) { try { linked = Linkage.keep(7, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),
                "",
            String.class,
        ""),
                null); } catch (LinkageError thrown) { linked = Linkage.keep(7, null, thrown); } }
        return (String) linked.get();
    }
    /**
     * hudNamespace1 and hudPath1 form the identifier of the main HUD layer; each part resolves
     * separately in its own cell.
     */
    private static String hudNamespace1() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) { try { linked = Linkage.keep(8, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),
                "",
            String.class,
        ""),
                null); } catch (LinkageError thrown) { linked = Linkage.keep(8, null, thrown); } }
        return (String) linked.get();
    }
    private static String hudPath1() {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) { try { linked = Linkage.keep(9, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),
                "",
            String.class,
        ""),
                null); } catch (LinkageError thrown) { linked = Linkage.keep(9, null, thrown); } }
        return (String) linked.get();
    }
    /**
     * Cells 10 and 11 give the identifier of the WatchedMoment layer.
     */
    private static String hudNamespace2() {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) { try { linked = Linkage.keep(10, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),
                "",
            String.class,
        ""),
                null); } catch (LinkageError thrown) { linked = Linkage.keep(10, null, thrown); } }
        return (String) linked.get();
    }
    private static String hudPath2() {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) { try { linked = Linkage.keep(11, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),
                "",
            String.class,
        ""),
                null); } catch (LinkageError thrown) { linked = Linkage.keep(11, null, thrown); } }
        return (String) linked.get();
    }
    private static final class DimensionEffectsImpl extends net.minecraft.client.renderer.DimensionSpecialEffects {
        DimensionEffectsImpl() {
            // Passes NaN as cloud height, no ground, SkyType NONE and false for the two lighting
            // flags.
            super(Float.NaN, false, net.minecraft.client.renderer.DimensionSpecialEffects.SkyType.NONE, false, false);
        }

        @Override
        public net.minecraft.world.phys.Vec3 getBrightnessDependentFogColor(net.minecraft.world.phys.Vec3 color, float brightness) {
            // Ignores the incoming colour and brightness, so the fog colour is black at every
            // brightness.
            return net.minecraft.world.phys.Vec3.ZERO;
        }

        @Override
        public boolean isFoggyAt(int x, int y) {
            // False for every x and y, so no column is treated as foggy.
            return false;
        }
    }
    private static String dimensionNamespace() {
        // Cells 13 and 14 hold the two parts of the dimension id; cell 12 belongs to
        // loadedMessageKey below, so the indices are out of order but each is still used once.
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) { try { linked = Linkage.keep(13, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),
                "",
            String.class,
        ""),
                null); } catch (LinkageError thrown) { linked = Linkage.keep(13, null, thrown); } }
        return (String) linked.get();
    }
    private static String dimensionPath() {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) { try { linked = Linkage.keep(14, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),
                "",
            String.class,
        ""),
                null); } catch (LinkageError thrown) { linked = Linkage.keep(14, null, thrown); } }
        return (String) linked.get();
    }
    private static String loadedMessageKey() {
        Linkage linked = Linkage.cells.get(12);
        // Message for the final log line, resolved only at that point during startup.
        if (linked == null) { try { linked = Linkage.keep(12, Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),
                "",
            String.class,
        ""),
                null); } catch (LinkageError thrown) { linked = Linkage.keep(12, null, thrown); } }
        return (String) linked.get();
    }
}
