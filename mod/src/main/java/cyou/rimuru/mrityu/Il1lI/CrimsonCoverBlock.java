package cyou.rimuru.mrityu.Il1lI;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * The crimson cover of ModBlocks.NO_LOOT_CRIMSON: a plain block of its own class, which ModBlocks
 * registers without a block item and with no loot table, collision or occlusion.
 */
public final class CrimsonCoverBlock extends Block {
	public CrimsonCoverBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}
}
