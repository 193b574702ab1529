/*
 * Creates and registers this mod's blocks during static initialization, and for all but one of
 * them a matching block item. Each block field calls registerBlockWithItem or registerBlock, which
 * build a registry key from a resolved path and namespace and hand it to ModRegistration, and the
 * resulting items collect in blockItems. The paths and namespaces come from accessor methods that
 * compute a string once through bootstrap and cache the result, or the failure, in a Linkage slot.
 * Two fixed sets then let isModBlock test membership among all sixteen blocks, and let keep pass a
 * predicate for a six-block subset to CarveApi.
 */
package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.rimulib.api.CarveApi;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Function;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CarpetBlock;
import net.minecraft.world.level.block.ChainBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

public final class ModBlocks {
	/**
	 * Must be declared before the block fields: static initializers run in text order and
	 * registerBlockWithItem adds to this list, so if it were moved below them it would still be
	 * null when they run.
	 */
	private static final List<Item> blockItems = new ArrayList<>();
	public static final Block SNOW_BLOCK = registerBlockWithItem(
		blockName0(),
		Block::new,
		stoneProperties(MapColor.SNOW, SoundType.STONE, 3.0F)
	);
	/**
	 * Relies on SNOW_BLOCK being initialized above it, since the stair takes that block's default
	 * state as its base.
	 */
	public static final Block SNOW_STAIRS = registerBlockWithItem(
		blockName1(),
		properties -> new StairBlock(SNOW_BLOCK.defaultBlockState(), properties),
		stoneProperties(MapColor.SNOW, SoundType.STONE, 3.0F)
	);
	public static final Block IRON_BLOCK = registerBlockWithItem(
		blockName2(),
		Block::new,
		stoneProperties(MapColor.METAL, SoundType.METAL, 4.0F)
	);
	public static final Block GOLD_BLOCK = registerBlockWithItem(
		blockName3(),
		Block::new,
		stoneProperties(MapColor.GOLD, SoundType.METAL, 3.0F)
	);
	/**
	 * Both lamps glow only while LIT is true, and LitBlock places them lit, so a placed
	 * DIM_GOLD_LAMP gives light 14 and GOLD_LAMP gives 15, while their unlit default state gives
	 * 0.
	 */
	public static final Block DIM_GOLD_LAMP = registerBlockWithItem(
		blockName4(),
		LitBlock::new,
		glassProperties(MapColor.GOLD, SoundType.GLASS)
			.lightLevel(state -> state.getValue(LitBlock.LIT) ? 14 : 0)
			.emissiveRendering((state, level, pos) -> state.getValue(LitBlock.LIT))
	);
	public static final Block GOLD_LAMP = registerBlockWithItem(
		blockName5(),
		LitBlock::new,
		glassProperties(MapColor.GOLD, SoundType.GLASS)
			.lightLevel(state -> state.getValue(LitBlock.LIT) ? 15 : 0)
			.emissiveRendering((state, level, pos) -> state.getValue(LitBlock.LIT))
	);
	public static final Block GOLD_GRATE = registerBlockWithItem(
		blockName6(),
		GoldGrateBlock::new,
		glassProperties(MapColor.GOLD, SoundType.METAL).noOcclusion()
	);
	public static final Block DEEPSLATE_BLOCK = registerBlockWithItem(
		blockName7(),
		Block::new,
		stoneProperties(MapColor.DEEPSLATE, SoundType.DEEPSLATE, 3.0F)
	);
	public static final Block DEEPSLATE_BRICKS = registerBlockWithItem(
		blockName8(),
		Block::new,
		stoneProperties(MapColor.DEEPSLATE, SoundType.DEEPSLATE_BRICKS, 3.0F)
	);
	public static final Block POLISHED_DEEPSLATE_BLOCK = registerBlockWithItem(
		blockName9(),
		Block::new,
		stoneProperties(MapColor.COLOR_BLACK, SoundType.POLISHED_DEEPSLATE, 3.0F)
	);
	public static final Block DEEPSLATE_TILES = registerBlockWithItem(
		blockName10(),
		Block::new,
		stoneProperties(MapColor.COLOR_BLACK, SoundType.DEEPSLATE_TILES, 3.0F)
	);
	public static final Block CRIMSON_CARPET = registerBlockWithItem(
		blockName11(),
		CarpetBlock::new,
		woolProperties(MapColor.CRIMSON_NYLIUM, 0.1F)
	);
	public static final Block CRIMSON_CARPET_SECOND = registerBlockWithItem(
		blockName12(),
		CarpetBlock::new,
		woolProperties(MapColor.CRIMSON_NYLIUM, 0.1F)
	);
	/**
	 * Registered without an item, so it is absent from blockItems; it drops nothing, has no
	 * collision and does not occlude.
	 */
	public static final Block NO_LOOT_CRIMSON = registerBlock(
		blockName13(),
		CrimsonCoverBlock::new,
		woolProperties(MapColor.CRIMSON_NYLIUM, 1.0F).noLootTable().noCollision().noOcclusion()
	);
	public static final Block GOLD_CHAIN = registerBlockWithItem(
		blockName14(),
		ChainBlock::new,
		stoneProperties(MapColor.GOLD, SoundType.CHAIN, 5.0F).noOcclusion()
	);
	/**
	 * Unlike the lamps, light 15 and emissive rendering hold for every state of this plain block.
	 */
	public static final Block GOLD_LANTERN = registerBlockWithItem(
		blockName15(),
		Block::new,
		stoneProperties(MapColor.GOLD, SoundType.LANTERN, 0.5F)
			.lightLevel(state -> 15)
			.emissiveRendering((state, level, pos) -> true)
	);
	/**
	 * Set.of rejects nulls and duplicates, so class initialization fails here if any field holds
	 * null or two fields hold the same block; it must stay below every field it lists.
	 */
	private static final Set<Block> ALL_BLOCKS = Set.of(
		SNOW_BLOCK, SNOW_STAIRS, IRON_BLOCK, GOLD_BLOCK, DIM_GOLD_LAMP, GOLD_LAMP, GOLD_GRATE,
		DEEPSLATE_BLOCK, DEEPSLATE_BRICKS, POLISHED_DEEPSLATE_BLOCK, DEEPSLATE_TILES,
		CRIMSON_CARPET, CRIMSON_CARPET_SECOND, NO_LOOT_CRIMSON, GOLD_CHAIN, GOLD_LANTERN
	);
	/**
	 * A subset of ALL_BLOCKS: six of the sixteen blocks, all from the snow, iron and gold groups.
	 */
	private static final Set<Block> KEPT_BLOCKS = Set.of(
		SNOW_BLOCK, SNOW_STAIRS, IRON_BLOCK, GOLD_BLOCK, DIM_GOLD_LAMP, GOLD_GRATE
	);

	private ModBlocks() {
	}

	/**
	 * Hands isKept to CarveApi as a predicate over block states; membership is checked by block,
	 * so every state of a kept block matches.
	 */
	public static void keep() {
		CarveApi.keepBlocks(ModBlocks::isKept);
	}

	/**
	 * Returns an unmodifiable copy in registration order, holding fifteen items, one per block
	 * registered through registerBlockWithItem.
	 */
	public static List<Item> blockItems() {
		return List.copyOf(blockItems);
	}

	/**
	 * Tests only the state's block, not its properties, so a lit and an unlit lamp both count.
	 */
	public static boolean isModBlock(BlockState state) {
		return ALL_BLOCKS.contains(state.getBlock());
	}

	private static boolean isKept(BlockState state) {
		return KEPT_BLOCKS.contains(state.getBlock());
	}

	/**
	 * Builds the block key from namespace() and the given path, then passes it with the factory
	 * and properties to ModRegistration.do__2 and returns that call's result.
	 */
	private static Block registerBlock(String name, Function<BlockBehaviour.Properties, Block> factory, BlockBehaviour.Properties properties) {
		return ModRegistration.do__2(
			ResourceKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath(namespace(), name)),
			factory,
			properties
		);
	}

	/**
	 * Registers the block first so that the item factory can capture it; the item key reuses the
	 * same path under itemNamespace(), and its properties have useBlockDescriptionPrefix set.
	 */
	private static Block registerBlockWithItem(String name, Function<BlockBehaviour.Properties, Block> factory, BlockBehaviour.Properties properties) {
		Block block = registerBlock(name, factory, properties);
		blockItems.add(ModRegistration.do_(
			ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath(itemNamespace(), name)),
			p -> new BlockItem(block, p),
			new Item.Properties().useBlockDescriptionPrefix()
		));
		return block;
	}

	/**
	 * Shared base settings: hardness comes from the argument, explosion resistance is fixed at
	 * 6.0, drops need the correct tool, and Blocks.never forbids mob spawns on the block.
	 */
	private static BlockBehaviour.Properties stoneProperties(MapColor mapColor, SoundType sound, float strength) {
		return BlockBehaviour.Properties.of()
			.strength(strength, 6.0F)
			.mapColor(mapColor)
			.sound(sound)
			.requiresCorrectToolForDrops()
			.isValidSpawn((state, level, pos, entityType) -> Blocks.never(state, level, pos, entityType));
	}

	/**
	 * Like stoneProperties but with wool sound and no correct-tool requirement for drops.
	 */
	private static BlockBehaviour.Properties woolProperties(MapColor mapColor, float strength) {
		return BlockBehaviour.Properties.of()
			.strength(strength, 6.0F)
			.mapColor(mapColor)
			.sound(SoundType.WOOL)
			.isValidSpawn((state, level, pos, entityType) -> Blocks.never(state, level, pos, entityType));
	}

	/**
	 * Fixes hardness at 5.0 and makes the block immovable by pistons; callers chain further
	 * settings onto the returned builder.
	 */
	private static BlockBehaviour.Properties glassProperties(MapColor mapColor, SoundType sound) {
		return stoneProperties(mapColor, sound, 5.0F)
			.pushReaction(PushReaction.IMMOVEABLE);
	}

	// Unscrambles a constant with a keyed linear congruential stream.
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, Class<?> type, String hint) {
		// Seeds the key from the hash of the caller class's name and of the requested name; +
		// binds tighter than ^, so the sum classHash * 31 + nameHash is what gets XORed with the
		// constant, and the same hint yields different output under another class or name.
		int key = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x94824e2f;
		char[] scrambled = hint.toCharArray();
		for (int index = 0; index < scrambled.length; index++) {
			// Advances the 32-bit linear congruential state once per character, wrapping on
			// overflow, so each mask depends on every earlier step and characters must be
			// processed in order; for example, from key 1 the next key is 1103527590, whose top 16
			// bits are 16838 (0x41C6).
			key = key * 1103515245 + 12345;
			// key >>> 16 leaves the upper 16 bits as a value below 65536, which fits a char, and
			// the compound ^= narrows the result back to char.
			scrambled[index] ^= key >>> 16;
		}
		if (type == long.class) {
			// Packs the first four chars big-endian into a long: chars 0x0001, 0, 0, 0x0002 give
			// 0x0001000000000002. The hint needs at least four chars or this throws
			// ArrayIndexOutOfBoundsException, and any extra chars are ignored.
			return (long) scrambled[0] << 48 | (long) scrambled[1] << 32 | (long) scrambled[2] << 16 | scrambled[3];
		}
		if (type == int.class) {
			// Packs the first two chars into an int, so 0x0001 and 0x0002 give 0x00010002 (65538);
			// a hint with fewer than two chars throws.
			return scrambled[0] << 16 | scrambled[1];
		}
		// Any other type gets the whole array as a string, interned so that equal results share
		// one instance.
		return new String(scrambled).intern();
	}

	/**
	 * Resolves this name once: an empty slot 0 triggers a call through bootstrapHandle with this
	 * class's lookup and String.class, and the result or LinkageError is stored. Later calls reuse
	 * the slot, so a stored failure is rethrown every time rather than retried.
	 */
	private static String blockName0() {
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				linked = Linkage.keep(0, Linkage.constant(
					bootstrapHandle(),
					MethodHandles.lookup(),
					"",
					String.class,
					""
				), null);
			} catch (LinkageError error) {
				// constant turns every non-Error throwable into BootstrapMethodError, which is a
				// LinkageError and is cached here; other Errors escape without filling the slot,
				// and the next call tries again.
				linked = Linkage.keep(0, null, error);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Finds, once, a static method of this class whose type is bootstrapType(); every name
	 * accessor shares the result through slot 1.
	 */
	private static MethodHandle bootstrapHandle() {
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1, MethodHandles.lookup().findStatic(
					ModBlocks.class,
					"",
					bootstrapType()
				), null);
			} catch (ReflectiveOperationException error) {
				// failure converts the checked reflective exception into a matching LinkageError,
				// so it can be cached and rethrown from get like any other link failure.
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	/**
	 * The signature findStatic searches for: Lookup, String, Class and String parameters with an
	 * Object return.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
		return MethodType.methodType(Object.class, parameters);
	}

	/**
	 * Same scheme as blockName0 but in slot 2; slot 1 belongs to bootstrapHandle, so each later
	 * name accessor uses its number plus one, up to slot 16.
	 */
	private static String blockName1() {

		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2, Linkage.constant(
					bootstrapHandle(),
					MethodHandles.lookup(),
					"",
					String.class,
					""
				), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String blockName2() {

		Linkage linked = Linkage.cells.get(3);
		if (linked == null) {
			try {
				linked = Linkage.keep(3, Linkage.constant(
					bootstrapHandle(),
					MethodHandles.lookup(),
					"",
					String.class,
					""
				), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(3, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String blockName3() {

		Linkage linked = Linkage.cells.get(4);
		if (linked == null) {
			try {
				linked = Linkage.keep(4, Linkage.constant(
					bootstrapHandle(),
					MethodHandles.lookup(),
					"",
					String.class,
					""
				), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(4, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String blockName4() {

		Linkage linked = Linkage.cells.get(5);
		if (linked == null) {
			try {
				linked = Linkage.keep(5, Linkage.constant(
					bootstrapHandle(),
					MethodHandles.lookup(),
					"",
					String.class,
					""
				), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(5, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String blockName5() {

		Linkage linked = Linkage.cells.get(6);
		if (linked == null) {
			try {
				linked = Linkage.keep(6, Linkage.constant(
					bootstrapHandle(),
					MethodHandles.lookup(),
					"",
					String.class,
					""
				), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(6, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String blockName6() {

		Linkage linked = Linkage.cells.get(7);
		if (linked == null) {
			try {
				linked = Linkage.keep(7, Linkage.constant(
					bootstrapHandle(),
					MethodHandles.lookup(),
					"",
					String.class,
					""
				), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(7, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String blockName7() {

		Linkage linked = Linkage.cells.get(8);
		if (linked == null) {
			try {
				linked = Linkage.keep(8, Linkage.constant(
					bootstrapHandle(),
					MethodHandles.lookup(),
					"",
					String.class,
					""
				), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(8, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String blockName8() {

		Linkage linked = Linkage.cells.get(9);
		if (linked == null) {
			try {
				linked = Linkage.keep(9, Linkage.constant(
					bootstrapHandle(),
					MethodHandles.lookup(),
					"",
					String.class,
					""
				), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(9, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String blockName9() {

		Linkage linked = Linkage.cells.get(10);
		if (linked == null) {
			try {
				linked = Linkage.keep(10, Linkage.constant(
					bootstrapHandle(),
					MethodHandles.lookup(),
					"",
					String.class,
					""
				), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(10, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String blockName10() {

		Linkage linked = Linkage.cells.get(11);
		if (linked == null) {
			try {
				linked = Linkage.keep(11, Linkage.constant(
					bootstrapHandle(),
					MethodHandles.lookup(),
					"",
					String.class,
					""
				), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(11, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String blockName11() {

		Linkage linked = Linkage.cells.get(12);
		if (linked == null) {
			try {
				linked = Linkage.keep(12, Linkage.constant(
					bootstrapHandle(),
					MethodHandles.lookup(),
					"",
					String.class,
					""
				), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(12, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String blockName12() {

		Linkage linked = Linkage.cells.get(13);
		if (linked == null) {
			try {
				linked = Linkage.keep(13, Linkage.constant(
					bootstrapHandle(),
					MethodHandles.lookup(),
					"",
					String.class,
					""
				), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(13, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String blockName13() {

		Linkage linked = Linkage.cells.get(14);
		if (linked == null) {
			try {
				linked = Linkage.keep(14, Linkage.constant(
					bootstrapHandle(),
					MethodHandles.lookup(),
					"",
					String.class,
					""
				), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(14, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String blockName14() {

		Linkage linked = Linkage.cells.get(15);
		if (linked == null) {
			try {
				linked = Linkage.keep(15, Linkage.constant(
					bootstrapHandle(),
					MethodHandles.lookup(),
					"",
					String.class,
					""
				), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(15, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String blockName15() {

		Linkage linked = Linkage.cells.get(16);
		if (linked == null) {
			try {
				linked = Linkage.keep(16, Linkage.constant(
					bootstrapHandle(),
					MethodHandles.lookup(),
					"",
					String.class,
					""
				), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(16, null, error);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Uses slot 17; supplies the namespace of every block key that registerBlock builds.
	 */
	private static String namespace() {

		Linkage linked = Linkage.cells.get(17);
		if (linked == null) {
			try {
				linked = Linkage.keep(17, Linkage.constant(
					bootstrapHandle(),
					MethodHandles.lookup(),
					"",
					String.class,
					""
				), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(17, null, error);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Uses slot 18, the last of the 19 cells; supplies the namespace of every block item key.
	 */
	private static String itemNamespace() {

		Linkage linked = Linkage.cells.get(18);
		if (linked == null) {
			try {
				linked = Linkage.keep(18, Linkage.constant(
					bootstrapHandle(),
					MethodHandles.lookup(),
					"",
					String.class,
					""
				), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(18, null, error);
			}
		}
		return (String) linked.get();
	}

	// Caches each resolved constant, or the error from resolving it, in a fixed slot.
	private static final class Linkage {
		/**
		 * One slot per constant: 0 and 2 to 16 for block names, 1 for the bootstrap handle, and 17
		 * and 18 for the namespaces, so adding an accessor means growing this length.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(19);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet fills only an empty slot, so when threads race, the first stored Linkage
		 * wins and every caller gets that same one back, even a caller whose own value lost.
		 */
		static Linkage keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		/**
		 * The callers shown store either a value or an error, never both, so a non-null error
		 * means the constant failed, and it is thrown again on each call.
		 */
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
		 * Requires a handle whose first parameter is Lookup and that takes at least two
		 * parameters. The arguments are lookup, name, type and hint, so arguments[2] is the
		 * requested type, and identity(type).invoke casts the bootstrap result to it; a non-String
		 * result for String.class raises ClassCastException, which becomes BootstrapMethodError.
		 */
		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (
					bootstrap.type().parameterCount() < 2 ||
					bootstrap.type().parameterType(0) != MethodHandles.Lookup.class
				) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				// Errors pass through unchanged; only exceptions are wrapped.
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Returns an existing LinkageError cause if there is one; otherwise it picks the Error
		 * that matches the exception kind, defaulting to IncompatibleClassChangeError, so
		 * NoSuchMethodException becomes NoSuchMethodError with the same message.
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
			// Attaches the exception's own cause when present, otherwise the exception itself.
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
