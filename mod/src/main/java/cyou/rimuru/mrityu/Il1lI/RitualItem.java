/*
 * Item that starts a long, continuous use only when clicked on a gold grate, and forwards each use
 * tick to `ll1l1` on the server. `useOn` runs the `ll1l1.do__3` check and starts using the item.
 * While the item stays in use, `onUseTick` passes the elapsed tick count to `ll1l1.do__4`. The
 * tooltip keys are resolved lazily through the nested `Linkage` cell table.
 */
package cyou.rimuru.mrityu.Il1lI;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public final class RitualItem extends Item {
	private static final int MAX_USE_TIME = 72000;
	private static final int TITLE_COLOR = 15779936;
	private static final int DESCRIPTION_COLOR = 13028566;

	public RitualItem(Item.Properties settings) {
		super(settings);
	}

	/**
	 * Blocks other than the gold grate, or a missing player, give PASS so other handlers can act.
	 * On the client a grate click returns CONSUME without starting use, because only the server
	 * side calls `startUsingItem`.
	 */
	public InteractionResult useOn(UseOnContext context) {
		Player player = context.getPlayer();
		if (player == null
				|| !context.getLevel().getBlockState(context.getClickedPos()).is(ModBlocks.GOLD_GRATE))
			return InteractionResult.PASS;
		if (context.getLevel() instanceof ServerLevel && player instanceof ServerPlayer serverPlayer) {
			// A click while already using keeps the current use going instead of restarting it.
			if (serverPlayer.isUsingItem())
				return InteractionResult.CONSUME;
			// A rejected check gives FAIL and the item is never put into use.
			if (!ll1l1.do__3(serverPlayer, context.getClickedPos()))
				return InteractionResult.FAIL;
			serverPlayer.startUsingItem(context.getHand());
		}
		return InteractionResult.CONSUME;
	}

	public void onUseTick(Level world, LivingEntity user, ItemStack stack, int remainingUseTicks) {
		if (world instanceof ServerLevel && user instanceof ServerPlayer serverPlayer) {
			// Converts remaining ticks into elapsed ticks; with 71980 remaining, 20 ticks have
			// passed.
			ll1l1.do__4(serverPlayer, stack, 72000 - remainingUseTicks);
		}
	}

	public int getUseDuration(ItemStack stack, LivingEntity user) {
		// 72000 ticks is one hour at 20 ticks per second, long enough that use in practice lasts
		// until the player releases the button.
		return 72000;
	}

	public ItemUseAnimation getUseAnimation(ItemStack stack) {
		return ItemUseAnimation.BRUSH;
	}

	public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> list, TooltipFlag options) {
		Consumer<Component> adder = list::add;
		// Title line in RGB 240,200,96 followed by a description line in RGB 198,204,214, both
		// from translation keys.
		adder.accept(Component.translatable(constant0()).withColor(15779936));
		adder.accept(Component.translatable(constant1()).withColor(13028566));
	}

	// Bootstrap that decodes this class's encoded constants.
	private static Object decode(MethodHandles.Lookup lookup, String salt, Class<?> methodType, String payload) {
		// Same scheme as the other classes' decoders, but with this class's own mask, so equal
		// payloads decode differently here.
		int key = (lookup.lookupClass().getName().hashCode() * 31 + salt.hashCode()) ^ 0xEEE8C214;
		char[] chars = payload.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			key = key * 1103515245 + 12345;
			chars[i] ^= (key >>> 16);
		}
		if (methodType == long.class) {
			return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
		}
		if (methodType == int.class) {
			return (chars[0] << 16) | chars[1];
		}
		return new String(chars).intern();
	}

	/**
	 * Cell 0 holds the title key, or the error from resolving it, which `get` rethrows on every
	 * later call.
	 */
	private static String constant0() {
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				linked = Linkage.keep(0,
						Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(0, null, error);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Cell 1 caches the shared bootstrap handle for both tooltip keys; reflective failures are
	 * mapped by `failure` before they are stored.
	 */
	private static MethodHandle bootstrapHandle() {
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1, MethodHandles.lookup().findStatic(RitualItem.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
		return MethodType.methodType(Object.class, parameters);
	}

	/**
	 * The description key, in cell 2, is resolved and cached the same way as the title key.
	 */
	private static String constant1() {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2,
						Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		return (String) linked.get();
	}

	private static final class Linkage {
		/**
		 * Three cells: the two tooltip keys and the bootstrap handle.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
		final Object value;
		final LinkageError error;
		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}
		static Linkage keep(int cell, Object value, LinkageError error) {
			// Compare-and-set from null keeps the first stored result, so concurrent first calls
			// all see the same value or error.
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
		/**
		 * Checks that the bootstrap takes a `Lookup` first, invokes it, and converts the result to
		 * the type in the third argument.
		 */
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
		/**
		 * Unwraps an existing `LinkageError` cause, otherwise picks the error subclass that
		 * matches the reflective exception's type.
		 */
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
