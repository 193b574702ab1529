/*
 * Sets up the client side of the mod when Fabric calls onInitializeClient, registering keys,
 * cutscenes, UI, a dimension effect, item tooltips, network receivers, tick and disconnect
 * handlers, render and input hooks, a block render layer and an item model predicate. Every
 * literal string it passes to those APIs comes from a stringConstantN method, which runs its key
 * through bootstrap via the handle from handle0. The outcome, a value or a LinkageError, is then
 * cached in one slot of the shared Linkage.cells array. Most network handlers are queued onto the
 * client thread with execute before they touch game state, and the final log line is only reached
 * if every earlier registration returned normally.
 */
package cyou.rimuru.mrityu.client;

import cyou.rimuru.mrityu.Il1lI.I11II;
import cyou.rimuru.mrityu.Il1lI.I11Il;
import cyou.rimuru.mrityu.Il1lI.I11lI;
import cyou.rimuru.mrityu.Il1lI.I1I11;
import cyou.rimuru.mrityu.Il1lI.I1I1I;
import cyou.rimuru.mrityu.Il1lI.I1III;
import cyou.rimuru.mrityu.Il1lI.I1Il1;
import cyou.rimuru.mrityu.Il1lI.I1IlI;
import cyou.rimuru.mrityu.Il1lI.I1Ill;
import cyou.rimuru.mrityu.Il1lI.I1l11;
import cyou.rimuru.mrityu.Il1lI.I1l1I;
import cyou.rimuru.mrityu.Il1lI.I1l1l;
import cyou.rimuru.mrityu.Il1lI.I1lII;
import cyou.rimuru.mrityu.Il1lI.I1lIl;
import cyou.rimuru.mrityu.Il1lI.I1ll;
import cyou.rimuru.mrityu.Il1lI.II111;
import cyou.rimuru.mrityu.Il1lI.II1l1;
import cyou.rimuru.mrityu.Il1lI.II1ll;
import cyou.rimuru.mrityu.Il1lI.IIIlI;
import cyou.rimuru.mrityu.Il1lI.Il11I;
import cyou.rimuru.mrityu.Il1lI.Il1II;
import cyou.rimuru.mrityu.Il1lI.Il1lI;
import cyou.rimuru.mrityu.Il1lI.Il1ll;
import cyou.rimuru.mrityu.Il1lI.IlI1l;
import cyou.rimuru.mrityu.Il1lI.l1ll;
import cyou.rimuru.mrityu.Il1lI.lII1l;
import cyou.rimuru.mrityu.Il1lI.lIIl;
import cyou.rimuru.mrityu.Il1lI.ll1Il;
import cyou.rimuru.mrityu.Il1lI.lllIl;
import cyou.rimuru.mrityu.MrityuDemo;
import cyou.rimuru.mrityu.client.boss.I11I;
import cyou.rimuru.mrityu.client.boss.I11l;
import cyou.rimuru.mrityu.client.boss.I1Il;
import cyou.rimuru.mrityu.client.boss.I1l1;
import cyou.rimuru.mrityu.client.boss.II11;
import cyou.rimuru.mrityu.client.boss.II1I;
import cyou.rimuru.mrityu.client.boss.IIIl;
import cyou.rimuru.mrityu.client.boss.Il11;
import cyou.rimuru.mrityu.client.boss.Il1l;
import cyou.rimuru.mrityu.client.boss.IlI1;
import cyou.rimuru.mrityu.client.boss.IlII;
import cyou.rimuru.mrityu.client.boss.IlIl;
import cyou.rimuru.mrityu.client.boss.Ill1;
import cyou.rimuru.mrityu.client.boss.Illl;
import cyou.rimuru.mrityu.client.boss.lI11;
import cyou.rimuru.mrityu.client.boss.lI1I;
import cyou.rimuru.mrityu.client.boss.lIII;
import cyou.rimuru.mrityu.client.boss.lIl1;
import cyou.rimuru.mrityu.client.boss.lIll;
import cyou.rimuru.mrityu.client.boss.llI1;
import cyou.rimuru.mrityu.client.boss.llIl;
import cyou.rimuru.rimulib.client.CutsceneKeys;
import cyou.rimuru.rimulib.client.cinematic.CutsceneDirector;
import cyou.rimuru.rimulib.client.net.RimuNetClient;
import cyou.rimuru.rimulib.client.ui.SaoUi;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.DimensionRenderingRegistry;

public final class MrityuDemoClient implements ClientModInitializer {

	/**
	 * Holds the result of one lazy lookup, either a value or the LinkageError that resolving it
	 * raised, so a failure is remembered and rethrown on every later use instead of being retried.
	 */
	private static final class Linkage {

		/**
		 * Twelve slots shared by the lookups below: slot 1 holds the bootstrap handle, slot 0
		 * stringConstant0, and slots 2 to 11 stringConstant1 to stringConstant10; a slot stays
		 * null until its first resolution.
		 */
		static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells =
				new java.util.concurrent.atomic.AtomicReferenceArray<>(12);

		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * The first thread to store wins: compareAndSet only fills an empty slot, and the method
		 * returns whatever the slot holds afterwards. Threads that race therefore all use the same
		 * stored result even if each computed its own.
		 */
		static Linkage keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		/**
		 * A cached failure is thrown again on every call, so a lookup that failed once keeps
		 * failing the same way without rerunning the bootstrap.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		static Object site(
				java.lang.invoke.MethodHandle bootstrap, Object... args) {
			try {
				Object out = bootstrap.invokeWithArguments(args);
				if (!(out instanceof java.lang.invoke.CallSite)) {
					throw new ClassCastException();
				}
				if (!((java.lang.invoke.CallSite) out).getTarget()
						.type().equals(args[2])) {
					throw new java.lang.invoke.WrongMethodTypeException();
				}
				return out;
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		/**
		 * Checks that the handle takes at least two parameters and that the first is a Lookup,
		 * then invokes it and passes the result through an identity handle of the class in
		 * args[2]. That step converts the result to that type, and a mismatched result fails
		 * inside the try and comes out as a BootstrapMethodError. Errors are rethrown unchanged
		 * and any other throwable is wrapped.
		 */
		static Object constant(
				java.lang.invoke.MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0)
						!= java.lang.invoke.MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return java.lang.invoke.MethodHandles.identity((Class<?>) args[2])
						.invoke(bootstrap.invokeWithArguments(args));
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		/**
		 * Turns a reflective exception into the matching LinkageError. A cause that is already a
		 * LinkageError is returned as is; otherwise the exception type picks IllegalAccessError,
		 * NoSuchMethodError or NoSuchFieldError, and IncompatibleClassChangeError is used when
		 * none match.
		 */
		static LinkageError failure(ReflectiveOperationException problem) {
			if (problem.getCause() instanceof LinkageError) {
				return (LinkageError) problem.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(
					problem.getMessage());
			if (problem instanceof IllegalAccessException) {
				error = new IllegalAccessError(problem.getMessage());
			}
			if (problem instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(problem.getMessage());
			}
			if (problem instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(problem.getMessage());
			}
			// The new error's cause is the original cause when there is one, else the reflective
			// exception itself, so the stack trace still leads back to the lookup that failed.
			error.initCause(problem.getCause() == null
					? problem : problem.getCause());
			return error;
		}

		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable problem)
				throws T {
			throw (T) problem;
		}
	}

	// Decodes an encoded constant; reached reflectively through handle0().
	private static Object bootstrap(
			java.lang.invoke.MethodHandles.Lookup lookup, String name,
			Class type, String key) {
		// The seed mixes the caller's class name and the requested name, so the same key yields
		// different output for a different caller or name.
		int state = (lookup.lookupClass().getName().hashCode() * 31
				+ name.hashCode()) ^ 0x852996a0;
		char[] data = key.toCharArray();
		// A linear congruential step advances the state once per character, and the upper 16 bits
		// of the new state are XORed into that character, so each position gets its own mask.
		for (int index = 0; index < data.length; index++) {
			state = state * 1103515245 + 12345;
			data[index] ^= state >>> 16;
		}
		// For long, the first four chars are packed high to low; for example chars 1, 0, 0, 2 give
		// (1 << 48) | 2 = 281474976710658.
		if (type == long.class) {
			return ((long) data[0] << 48) | ((long) data[1] << 32)
					| ((long) data[2] << 16) | data[3];
		}
		// For int only the first two chars are used; chars 1 and 2 give (1 << 16) | 2 = 65538.
		if (type == int.class) {
			return (data[0] << 16) | data[1];
		}
		// Any other type gets the whole char array as an interned String.
		return new String(data).intern();
	}

	/**
	 * Resolves the static target in this class with the four-argument signature from type0 once,
	 * caching the handle or the lookup failure in slot 1. Every stringConstant method depends on
	 * it, so a failure here makes all of them throw.
	 */
	private static java.lang.invoke.MethodHandle handle0() {
		Linkage linkage = Linkage.cells.get(1);
		if (linkage == null) {
			try {
				java.lang.invoke.MethodHandles.Lookup lookup =
						java.lang.invoke.MethodHandles.lookup();
				java.lang.invoke.MethodHandle target =
						lookup.findStatic(MrityuDemoClient.class,
								"", type0());
				linkage = Linkage.keep(1, target, null);
			} catch (ReflectiveOperationException problem) {
				linkage = Linkage.keep(1, null, Linkage.failure(problem));
			} catch (LinkageError problem) {
				linkage = Linkage.keep(1, null, problem);
			}
		}
		return (java.lang.invoke.MethodHandle) linkage.get();
	}

	private static java.lang.invoke.MethodType type0() {
		Class<?>[] args = {java.lang.invoke.MethodHandles.Lookup.class,
				String.class, Class.class, String.class};
		return java.lang.invoke.MethodType.methodType(Object.class, args);
	}

	/**
	 * Each stringConstant method follows the same pattern: on first call it asks Linkage.constant
	 * to run the handle0 target with this class's lookup, a name, String.class and a key, then
	 * stores the string or the LinkageError in its own slot.
	 */
	private static String stringConstant0() {
		Linkage linkage = Linkage.cells.get(0);
		if (linkage == null) {
			try {
				Object constant = Linkage.constant(handle0(),
						java.lang.invoke.MethodHandles.lookup(),
						"", String.class,
						"");
				// Only LinkageError is caught; constant reports every failure as an Error, and
				// rethrowing the cached one later keeps the same failure visible to all callers.
				linkage = Linkage.keep(0, constant, null);
			} catch (LinkageError problem) {
				linkage = Linkage.keep(0, null, problem);
			}
		}
		return (String) linkage.get();
	}

	private static String stringConstant1() {
		Linkage linkage = Linkage.cells.get(2);
		if (linkage == null) {
			try {
				Object constant = Linkage.constant(handle0(),
						java.lang.invoke.MethodHandles.lookup(),
						"", String.class,
						"");
				linkage = Linkage.keep(2, constant, null);
			} catch (LinkageError problem) {
				linkage = Linkage.keep(2, null, problem);
			}
		}
		return (String) linkage.get();
	}

	private static String stringConstant2() {
		Linkage linkage = Linkage.cells.get(3);
		if (linkage == null) {
			try {
				Object constant = Linkage.constant(handle0(),
						java.lang.invoke.MethodHandles.lookup(),
						"", String.class,
						"");
				linkage = Linkage.keep(3, constant, null);
			} catch (LinkageError problem) {
				linkage = Linkage.keep(3, null, problem);
			}
		}
		return (String) linkage.get();
	}

	private static String stringConstant3() {
		Linkage linkage = Linkage.cells.get(4);
		if (linkage == null) {
			try {
				Object constant = Linkage.constant(handle0(),
						java.lang.invoke.MethodHandles.lookup(),
						"", String.class,
						"");
				linkage = Linkage.keep(4, constant, null);
			} catch (LinkageError problem) {
				linkage = Linkage.keep(4, null, problem);
			}
		}
		return (String) linkage.get();
	}

	private static String stringConstant4() {
		Linkage linkage = Linkage.cells.get(5);
		if (linkage == null) {
			try {
				Object constant = Linkage.constant(handle0(),
						java.lang.invoke.MethodHandles.lookup(),
						"", String.class,
						"");
				linkage = Linkage.keep(5, constant, null);
			} catch (LinkageError problem) {
				linkage = Linkage.keep(5, null, problem);
			}
		}
		return (String) linkage.get();
	}

	private static String stringConstant5() {
		Linkage linkage = Linkage.cells.get(6);
		if (linkage == null) {
			try {
				Object constant = Linkage.constant(handle0(),
						java.lang.invoke.MethodHandles.lookup(),
						"", String.class,
						"");
				linkage = Linkage.keep(6, constant, null);
			} catch (LinkageError problem) {
				linkage = Linkage.keep(6, null, problem);
			}
		}
		return (String) linkage.get();
	}

	private static String stringConstant6() {
		Linkage linkage = Linkage.cells.get(7);
		if (linkage == null) {
			try {
				Object constant = Linkage.constant(handle0(),
						java.lang.invoke.MethodHandles.lookup(),
						"", String.class,
						"");
				linkage = Linkage.keep(7, constant, null);
			} catch (LinkageError problem) {
				linkage = Linkage.keep(7, null, problem);
			}
		}
		return (String) linkage.get();
	}

	private static String stringConstant7() {
		Linkage linkage = Linkage.cells.get(8);
		if (linkage == null) {
			try {
				Object constant = Linkage.constant(handle0(),
						java.lang.invoke.MethodHandles.lookup(),
						"", String.class,
						"");
				linkage = Linkage.keep(8, constant, null);
			} catch (LinkageError problem) {
				linkage = Linkage.keep(8, null, problem);
			}
		}
		return (String) linkage.get();
	}

	private static String stringConstant8() {
		Linkage linkage = Linkage.cells.get(9);
		if (linkage == null) {
			try {
				Object constant = Linkage.constant(handle0(),
						java.lang.invoke.MethodHandles.lookup(),
						"", String.class,
						"");
				linkage = Linkage.keep(9, constant, null);
			} catch (LinkageError problem) {
				linkage = Linkage.keep(9, null, problem);
			}
		}
		return (String) linkage.get();
	}

	private static String stringConstant9() {
		Linkage linkage = Linkage.cells.get(10);
		if (linkage == null) {
			try {
				Object constant = Linkage.constant(handle0(),
						java.lang.invoke.MethodHandles.lookup(),
						"", String.class,
						"");
				linkage = Linkage.keep(10, constant, null);
			} catch (LinkageError problem) {
				linkage = Linkage.keep(10, null, problem);
			}
		}
		return (String) linkage.get();
	}

	private static String stringConstant10() {
		Linkage linkage = Linkage.cells.get(11);
		if (linkage == null) {
			try {
				Object constant = Linkage.constant(handle0(),
						java.lang.invoke.MethodHandles.lookup(),
						"", String.class,
						"");
				linkage = Linkage.keep(11, constant, null);
			} catch (LinkageError problem) {
				linkage = Linkage.keep(11, null, problem);
			}
		}
		return (String) linkage.get();
	}

	@Override
	public void onInitializeClient() {
		// The order of these first calls is kept as is: cutscene keys and the director come before
		// SaoUi.init and the later registrations.
		CutsceneKeys.register();
		CutsceneDirector.load();
		II1I.do_();
		Illl.do__2();
		SaoUi.init();
		IlII.do__2();
		Il1l.if_();

		// Binds a DimensionEffectsImpl to an identifier built from two decoded strings, so
		// dimensions using that identifier get the fixed effects defined at the end of this class.
		DimensionRenderingRegistry.registerDimensionEffects(
				net.minecraft.class_2960.method_60655(stringConstant0(), stringConstant1()),
				new DimensionEffectsImpl());

		// Both styles are built once and shared by every tooltip callback; the colours are the RGB
		// values 0xF0C860 and 0xC6CCD6.
		final net.minecraft.class_2583 sub = net.minecraft.class_2583.field_24360
				.method_27703(net.minecraft.class_5251.method_27717(0xF0C860));
		final net.minecraft.class_2583 lore = net.minecraft.class_2583.field_24360
				.method_27703(net.minecraft.class_5251.method_27717(0xC6CCD6));
		// Runs for every tooltip shown and appends lines after those already present. A stack of
		// lllIl.do__2 gets two lines, the first in the 0xF0C860 style and the second in the
		// 0xC6CCD6 style, while a stack matching none of the three checks is left unchanged.
		ItemTooltipCallback.EVENT.register((stack, context, type, lines) -> {
			if (stack.method_31574(lllIl.do__2)) {
				lines.add(net.minecraft.class_2561.method_43471(stringConstant2())
						.method_27696(sub));
				lines.add(net.minecraft.class_2561.method_43471(stringConstant3())
						.method_27696(lore));
			}
			if (stack.method_31574(lllIl.if__2)) {
				lines.add(net.minecraft.class_2561.method_43471(stringConstant4())
						.method_27696(lore));
			}
			if (stack.method_31574(lllIl.for__2)) {
				lines.add(net.minecraft.class_2561.method_43471(stringConstant5())
						.method_27696(sub));
				lines.add(net.minecraft.class_2561.method_43471(stringConstant6())
						.method_27696(lore));
			}
		});

		// The receiver callback may run off the client thread, so the message is queued with
		// execute and handled later on the client thread.
		RimuNetClient.receive(I1IlI.do__6, (message, context) -> context.client()
				.execute(() -> lIII.do_(message)));
		// END_CLIENT_TICK listeners run in the order they are registered, so this one runs before
		// tick and I11I::do_, which are registered further down.
		ClientTickEvents.END_CLIENT_TICK.register(lIII::do__3);
		I11l.do_();
		lIIl.do_();
		cyou.rimuru.mrityu.client.boss.lIIl.do_();
		RimuNetClient.receive(I11II.do__6, (message, context) -> context.client()
				.execute(() -> IIIlI.do_(message)));
		RimuNetClient.receive(I1I1I.do__2, (message, context) -> context.client()
				.execute(() -> IlII.do_(message)));
		RimuNetClient.receive(I1l11.do__3, (message, context) -> context.client()
				.execute(() -> II111.do__2(message)));
		II111.do_();
		RimuNetClient.receive(I1Ill.do__3, (message, context) -> context.client()
				.execute(() -> I1Il.do__3(message)));
		RimuNetClient.receive(I1I11.do__3, (message, context) -> context.client()
				.execute(() -> I1l1.do_(message)));
		// Unlike the other receivers, this handler runs at once when method_18854 returns true and
		// is queued with execute only otherwise, so it never waits a tick when it is already on
		// the right thread.
		RimuNetClient.receive(I1l1I.do__4, (message, context) -> {
			if (context.client().method_18854()) {
				II1ll.do_(message);
			} else {
				context.client().execute(() -> II1ll.do_(message));
			}
		});
		RimuNetClient.receive(I1III.do__4, (message, context) -> context.client()
				.execute(() -> I1ll.do__8(message)));
		cyou.rimuru.mrityu.client.IIII.do_();
		RimuNetClient.receive(I1lIl.do__3, (message, context) -> context.client()
				.execute(() -> lIl1.do__4(message)));
		lIll.do_();
		RimuNetClient.receive(I1Il1.do__6, (message, context) -> context.client()
				.execute(() -> Il11.do_(message)));
		RimuNetClient.receive(I1lII.do__5, (message, context) -> context.client()
				.execute(() -> I1Il.do__4(message)));
		RimuNetClient.receive(I11Il.do__2, (message, context) -> context.client()
				.execute(() -> Il1II.do_(message)));
		RimuNetClient.receive(I11lI.do__4, (message, context) -> context.client()
				.execute(() -> llIl.do__2(message)));
		RimuNetClient.receive(I1l1l.do__3, (message, context) -> context.client()
				.execute(() -> lI11.do_(message)));
		// These calls run in this order every time the client disconnects, before any new
		// connection's messages arrive.
		ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
			lIII.do__5();
			IIIlI.do__5();
			Ill1.do__3();
			II1I.if_();
			I1l1.if_();
			I1Il.do_();
			IlI1.if__2();
			II11.do__2();
			IlII.if_();
			lIl1.do__5();
			Il11.do__2();
			IlIl.do__2();
			lI1I.if_();
			I1ll.do__3();
			Il1II.do__3();
			llIl.do__7();
			cyou.rimuru.mrityu.client.boss.IIII.do__2();
		});
		ClientTickEvents.END_CLIENT_TICK.register(MrityuDemoClient::tick);
		ClientTickEvents.END_CLIENT_TICK.register(I11I::do_);

		// Registers a post effect under a decoded name with three callbacks from IIIlI, and
		// IIIlI::do__16 is registered below for shader warmup under another decoded name.
		cyou.rimuru.rimulib.client.render.PostFx.register(stringConstant7(),
				IIIlI::do__10, IIIlI::do__12, IIIlI::if_);
		IIIl.do_();
		cyou.rimuru.rimulib.client.render.ShaderWarmup.register(
				stringConstant8(), IIIlI::do__16);
		cyou.rimuru.rimulib.client.ClientHooks.shake(IIIlI::do__13);
		// holdInput and freezeTurn share the IlII::if__2 predicate, so both switch on and off
		// together.
		cyou.rimuru.rimulib.client.ClientHooks.holdInput(IlII::if__2);
		cyou.rimuru.rimulib.client.ClientHooks.freezeTurn(IlII::if__2);
		cyou.rimuru.rimulib.client.ClientHooks.hideHand(() -> llIl.if__3()
				|| l1ll.if__4());
		// limitTurn yields null whenever IlIl.do__3 is false. The same predicate drives
		// InputRemap.active, so turn limiting and input remapping are active at the same times.
		cyou.rimuru.rimulib.client.ClientHooks.limitTurn((first, second) ->
				IlIl.do__3()
						? IlIl.do__10(first, second) : null);
		cyou.rimuru.rimulib.client.ClientHooks.look(llI1::do__3);
		cyou.rimuru.rimulib.client.ClientHooks.remapInput(new cyou.rimuru.rimulib.client.ClientHooks.InputRemap() {
			@Override
			public boolean active() {
				return IlIl.do__3();
			}

			@Override
			public void apply(net.minecraft.class_744 playerInput) {
				// The player's current input is turned into an lII1l value and passed through
				// IlIl.do__8, and the four returned booleans overwrite the four key fields of the
				// input.
				lII1l intent = IlIl.do__8(lII1l.do_(playerInput));
				playerInput.field_3910 = intent.do__2();
				playerInput.field_3909 = intent.if_();
				playerInput.field_3908 = intent.for_();
				playerInput.field_3906 = intent.int_();
				net.minecraft.class_241 local = IlIl.do__9(intent);
				// The movement vector from IlIl.do__9 is scaled by 0.3 while field_3903 is set and
				// by 1.0 otherwise; for example, a vector of (1.0, 0.5) with field_3903 set gives
				// field_3907 = 0.3 and field_3905 = 0.15.
				float ability = playerInput.field_3903 ? 0.3F : 1.0F;
				playerInput.field_3907 = local.field_1343 * ability;
				playerInput.field_3905 = local.field_1342 * ability;
			}
		});

		Il1lI.do_();
		// Both blocks are put on the same render layer in one call.
		net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap.INSTANCE.putBlocks(
				net.minecraft.class_1921.method_23581(),
				ll1Il.null_, ll1Il.true_);
		// The predicate reads a data component from the stack and reports the value inside its
		// Optional. It yields null both when the component is missing and when the Optional is
		// empty.
		net.minecraft.class_5272.method_27879(lllIl.int__2,
				net.minecraft.class_2960.method_60656(stringConstant9()),
				new net.minecraft.class_7391((world, stack, holder) -> {
					net.minecraft.class_9291 container = stack.method_57824(net.minecraft.class_9334.field_49614);
					return container != null
							? container.comp_2402().orElse(null) : null;
				}));

		// Logged only after every registration above has completed without throwing.
		MrityuDemo.LOGGER.info(stringConstant10());
	}

	/**
	 * The first eight calls run on every client tick; the last six run only on ticks where
	 * method_1493 returns false.
	 */
	private static void tick(net.minecraft.class_310 client) {
		IlII.do__12(client);
		lIll.do__5(client);
		II11.do__3(client);
		IlI1.do__5(client);
		cyou.rimuru.mrityu.client.boss.IIII.do_(client);
		II1l1.do__3(client);
		II1ll.do__2(client);
		Il1II.do__2(client);
		if (!client.method_1493()) {
			I1l1.do__2();
			llIl.do__3(client);
			IIIlI.do__3(client);
			Il11I.do_(client);
			Il1ll.do_(client);
			IlI1l.do_(client);
		}
	}

	/**
	 * Fixed dimension effects built with NaN as the first argument, a sky type constant and false
	 * for all three flags.
	 */
	private static final class DimensionEffectsImpl extends net.minecraft.class_5294 {
		DimensionEffectsImpl() {
			super(Float.NaN, false, net.minecraft.class_5294.class_5401.field_25639, false, false);
		}

		@Override
		public net.minecraft.class_243 method_28112(net.minecraft.class_243 color, float brightness) {
			return net.minecraft.class_243.field_1353;
		}

		@Override
		public boolean method_28110(int x, int y) {
			return false;
		}
	}
}
