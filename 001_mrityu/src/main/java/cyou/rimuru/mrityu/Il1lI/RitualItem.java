package cyou.rimuru.mrityu.Il1lI;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1838;
import net.minecraft.class_1839;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class RitualItem extends class_1792 {
	private static final int MAX_USE_TIME = 72000;
	private static final int TITLE_COLOR = 15779936;
	private static final int DESCRIPTION_COLOR = 13028566;

	public RitualItem(class_1793 settings) {
		super(settings);
	}

	public class_1269 method_7884(class_1838 context) {
		class_1657 player = context.method_8036();
		if (player == null
				|| !context.method_8045().method_8320(context.method_8037()).method_27852(ll1Il.byte_))
			return class_1269.field_5811;
		if (context.method_8045() instanceof class_3218 && player instanceof class_3222 serverPlayer) {
			if (serverPlayer.method_6115())
				return class_1269.field_21466;
			if (!ll1l1.do__3(serverPlayer, context.method_8037()))
				return class_1269.field_5814;
			serverPlayer.method_6019(context.method_20287());
		}
		return class_1269.field_21466;
	}

	public void method_7852(class_1937 world, class_1309 user, class_1799 stack, int remainingUseTicks) {
		if (world instanceof class_3218 && user instanceof class_3222 serverPlayer) {
			ll1l1.do__4(serverPlayer, stack, 72000 - remainingUseTicks);
		}
	}

	public int method_7881(class_1799 stack, class_1309 user) {
		return 72000;
	}

	public class_1839 method_7853(class_1799 stack) {
		return class_1839.field_42717;
	}

	public void method_7851(class_1799 stack, class_9635 context, List<class_2561> list, class_1836 options) {
		Consumer<class_2561> adder = list::add;
		adder.accept(class_2561.method_43471(constant0()).method_54663(15779936));
		adder.accept(class_2561.method_43471(constant1()).method_54663(13028566));
	}

	// Bootstrap that decodes this class's encoded constants.
	private static Object decode(MethodHandles.Lookup lookup, String salt, Class<?> methodType, String payload) {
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
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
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
