package cyou.rimuru.mrityu.Il1lI;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * The gold grate, the shrine block the ritual item is used on. Each charge and each decay of the ritual
 * flips its {@code do_} property (ll1l1.resetBlock), so the block is updated for every watching client.
 */
public final class GoldGrateBlock extends Block {
	public static final BooleanProperty do_ = BooleanProperty.create("pulse");

	public GoldGrateBlock(BlockBehaviour.Properties properties) {
		super(properties);
		registerDefaultState(stateDefinition.any().setValue(do_, false));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(do_);
	}
}
