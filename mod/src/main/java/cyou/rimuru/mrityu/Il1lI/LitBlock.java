/*
 * Defines a block with a boolean lit state that is off in its default state but on whenever it is
 * placed, so other code can tie light or rendering to that flag.
 */
package cyou.rimuru.mrityu.Il1lI;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public final class LitBlock extends Block {
	public static final BooleanProperty LIT = BlockStateProperties.LIT;

	public LitBlock(BlockBehaviour.Properties properties) {
		super(properties);
		// Any state not chosen by placement, such as defaultBlockState used elsewhere, starts
		// unlit.
		registerDefaultState(stateDefinition.any().setValue(LIT, false));
	}

	@Override
	public BlockState getStateForPlacement(BlockPlaceContext context) {
		// The placement context is ignored, so every placed block starts lit.
		return defaultBlockState().setValue(LIT, true);
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(LIT);
	}
}
