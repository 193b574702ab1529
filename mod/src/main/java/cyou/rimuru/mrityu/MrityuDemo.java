package cyou.rimuru.mrityu;

import cyou.rimuru.mrityu.Il1lI.I11I1Packet;
import cyou.rimuru.mrityu.Il1lI.BossActionPacket;
import cyou.rimuru.mrityu.Il1lI.ChargeStatePacket;
import cyou.rimuru.mrityu.Il1lI.TimeStopPacket;
import cyou.rimuru.mrityu.Il1lI.I1lI1;
import cyou.rimuru.mrityu.Il1lI.I1lII;
import cyou.rimuru.mrityu.Il1lI.I1lIl;
import cyou.rimuru.mrityu.Il1lI.AttackEffectPacket;
import cyou.rimuru.mrityu.Il1lI.HudOverlayPacket;
import cyou.rimuru.mrityu.Il1lI.TimeHoldPacket;
import cyou.rimuru.mrityu.Il1lI.I1I1l;
import cyou.rimuru.mrityu.Il1lI.HudEventPacket;
import cyou.rimuru.mrityu.Il1lI.LoadingEventPacket;
import cyou.rimuru.mrityu.Il1lI.BossRemovedPacket;
import cyou.rimuru.mrityu.Il1lI.RespawnRequestPacket;
import cyou.rimuru.mrityu.Il1lI.EntityHitsPacket;
import cyou.rimuru.mrityu.Il1lI.GuardHealthPacket;
import cyou.rimuru.mrityu.Il1lI.ArenaNodeGround;
import cyou.rimuru.mrityu.Il1lI.Il111Packet;
import cyou.rimuru.mrityu.Il1lI.ll1l1;
import cyou.rimuru.mrityu.Il1lI.llI11;
import cyou.rimuru.mrityu.Il1lI.BlockSetup;
import cyou.rimuru.mrityu.Il1lI.lll1I;
import cyou.rimuru.mrityu.Il1lI.lllI1;
import cyou.rimuru.mrityu.Il1lI.ModItems;
import cyou.rimuru.mrityu.Il1lI.StandInSetup;
import cyou.rimuru.mrityu.Il1lI.lIlII;
import cyou.rimuru.mrityu.boss.BossForce;
import cyou.rimuru.mrityu.boss.I11I;
import cyou.rimuru.mrityu.boss.II1l;
import cyou.rimuru.mrityu.boss.SpecialDimension;
import cyou.rimuru.mrityu.boss.WorldJournal;
import cyou.rimuru.mrityu.boss.BossEncounter;
import cyou.rimuru.mrityu.boss.BossRegistry;
import cyou.rimuru.mrityu.boss.TamperWatch;
import cyou.rimuru.mrityu.boss.l11I;
import cyou.rimuru.mrityu.boss.GoneBossCleanup;
import cyou.rimuru.mrityu.boss.BossLifeGuard;
import cyou.rimuru.mrityu.boss.BossDropRelease;
import cyou.rimuru.mrityu.boss.TamperState;
import cyou.rimuru.mrityu.boss.SkillTargetQuery;
import cyou.rimuru.mrityu.boss.GuardHitFollowUp;
import cyou.rimuru.mrityu.boss.AttackHandler;
import cyou.rimuru.mrityu.boss.BossAction;
import cyou.rimuru.mrityu.boss.llll;
import cyou.rimuru.mrityu.tamper.SharedVault;
import cyou.rimuru.mrityu.tamper.TamperStart;
import cyou.rimuru.mrityu.tamper.HookCount;
import cyou.rimuru.mrityu.tamper.SharedGuard;
import cyou.rimuru.rimulib.ModLog;
import cyou.rimuru.rimulib.RimuMod;
import cyou.rimuru.rimulib.Rimulib;
import cyou.rimuru.rimulib.api.CarveApi;
import cyou.rimuru.rimulib.net.RimuNet;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;

public final class MrityuDemo implements ModInitializer {

	public static final String MOD_ID = constantModId();

	public static final RimuMod MOD = Rimulib.register(constantRegisterName(), MrityuDemo.class);
	public static final ModLog LOGGER = MOD.log(constantLogName());

	@Override
	public void onInitialize() {
		String tamperResult = cyou.rimuru.mrityu.tamper.ClassIntegrity.do__5(
				MrityuDemo.class,
				II1l.class,
				BossRegistry.class,
				SharedVault.class,
				llll.class,
				TamperState.class,
				AttackHandler.class,
				I11I.class,
				l11I.class,
				BossForce.class,
				BossLifeGuard.class,
				HookCount.class,
				SharedGuard.class);
		if (tamperResult != null) {
			throw new IllegalStateException(constantErrorPrefix() + tamperResult + constantErrorSuffix());
		}
		TamperStart.if_();
		SharedVault.do__8.if__9();
		SharedVault.do__8.do__2();
		lIlII.init();
		BlockSetup.do__2();
		CarveApi.watch(new CarveApi.Watcher() {
			@Override
			public boolean listening(net.minecraft.server.level.ServerLevel world) {
				return WorldJournal.do__5(world);
			}

			@Override
			public boolean keepSection(net.minecraft.server.level.ServerLevel world, net.minecraft.world.level.chunk.LevelChunk chunk, int section) {
				WorldJournal.do__8(chunk, section);
				return true;
			}

			@Override
			public void changed(net.minecraft.server.level.ServerLevel world, int x, int y, int z, net.minecraft.world.level.block.state.BlockState state) {
				WorldJournal.do__10(world, x, y, z, state);
			}
		});
		StandInSetup.do_();
		llI11.do__4();
		ModItems.do_();
		BossEncounter.do__10();
		BossDropRelease.do_();
		cyou.rimuru.mrityu.boss.II11.do_();
		ll1l1.do_();
		lllI1.do_();
		RimuNet.s2c(BossActionPacket.do__6);
		RimuNet.s2c(I1I1l.TYPE);
		RimuNet.s2c(I1lII.CODEC);
		RimuNet.s2c(HudEventPacket.do__3);
		RimuNet.s2c(I1lI1.CODEC);
		RimuNet.s2c(TimeHoldPacket.do__6);
		RimuNet.s2c(AttackEffectPacket.do__4);
		RimuNet.s2c(LoadingEventPacket.do__4);
		RimuNet.s2c(GuardHealthPacket.do__3);
		RimuNet.s2c(HudOverlayPacket.do__6);
		RimuNet.s2c(EntityHitsPacket.do__5);
		RimuNet.s2c(ChargeStatePacket.do__2);
		RimuNet.s2c(TimeStopPacket.do__4);
		RimuNet.s2c(BossRemovedPacket.do__3);
		RimuNet.c2s(I1lIl.CODEC);
		RimuNet.c2s(I11I1Packet.do__2);
		RimuNet.c2s(Il111Packet.do__3);
		RimuNet.c2s(RespawnRequestPacket.do_);
		RimuNet.s2c(cyou.rimuru.mrityu.Il1lI.BossPanelPacket.do__4);
		RimuNet.s2c(cyou.rimuru.mrityu.Il1lI.I1l11.PACKET);
		RimuNet.s2c(cyou.rimuru.mrityu.Il1lI.I1l1l.PACKET);
		RimuNet.s2c(cyou.rimuru.mrityu.Il1lI.AbilityCooldownPacket.do__2);
		RimuNet.c2s(cyou.rimuru.mrityu.Il1lI.I1II1.TYPE);
		RimuNet.c2s(cyou.rimuru.mrityu.Il1lI.I1l1I.PACKET);
		RimuNet.c2s(cyou.rimuru.mrityu.Il1lI.TrespassReportPacket.do__2);
		RimuNet.s2c(cyou.rimuru.mrityu.Il1lI.BossStatePacket.TYPE);

		ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> !BossLifeGuard.isExempt(entity, source));

		BossLifeGuard.register();
		SkillTargetQuery.do_();
		GoneBossCleanup.do_();
		GuardHitFollowUp.do_();
		SpecialDimension.do_();
		IIII.do_();
		ArenaNodeGround.do_();
		BossRegistry.do_();
		AttackHandler.register();
		TamperWatch.register();
		cyou.rimuru.mrityu.boss.III1l.register();
		ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
			if (!server.isDedicatedServer()) {
				return;
			}
			if (!cyou.rimuru.mrityu.tamper.ClassIntegrity.do_()) {
				return;
			}
			lll1I.do__3();
			BossAction.try_();
		});

		LOGGER.info(
				constantInfoMessage(),
				FabricLoader.getInstance()
						.getModContainer(constantModContainerId())
						.map(container -> container.getMetadata().getVersion().getFriendlyString())
						.orElse(constantUnknownVersion()));
	}

	// Decodes a constant by XOR-ing its chars with an LCG seeded from the caller class and name.
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, Class type, String arg) {
		int key = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x7D937FD4;
		char[] chars = arg.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			key = key * 1103515245 + 12345;
			chars[index] ^= key >>> 16;
		}
		if (type == long.class) {
			return ((long) chars[0] << 48) | ((long) chars[1] << 32) | ((long) chars[2] << 16) | chars[3];
		}
		if (type == int.class) {
			return chars[0] << 16 | chars[1];
		}
		return new String(chars).intern();
	}

	private static String constantModId() {
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				linked = Linkage.keep(0, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(0, null, error);
			}
		}
		return (String) linked.get();
	}

	private static MethodHandle bootstrapHandle() {
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1, MethodHandles.lookup().findStatic(MrityuDemo.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, Class.class, String.class};
		return MethodType.methodType(Object.class, parameters);
	}

	private static String constantRegisterName() {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String constantLogName() {
		Linkage linked = Linkage.cells.get(3);
		if (linked == null) {
			try {
				linked = Linkage.keep(3, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(3, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String constantErrorSuffix() {
		Linkage linked = Linkage.cells.get(4);
		if (linked == null) {
			try {
				linked = Linkage.keep(4, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(4, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String constantErrorPrefix() {
		Linkage linked = Linkage.cells.get(5);
		if (linked == null) {
			try {
				linked = Linkage.keep(5, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(5, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String constantInfoMessage() {
		Linkage linked = Linkage.cells.get(6);
		if (linked == null) {
			try {
				linked = Linkage.keep(6, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(6, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String constantUnknownVersion() {
		Linkage linked = Linkage.cells.get(7);
		if (linked == null) {
			try {
				linked = Linkage.keep(7, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(7, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String constantModContainerId() {
		Linkage linked = Linkage.cells.get(8);
		if (linked == null) {
			try {
				linked = Linkage.keep(8, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(8, null, error);
			}
		}
		return (String) linked.get();
	}

	private static final class Linkage {
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(9);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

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

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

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

		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
