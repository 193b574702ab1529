package cyou.rimuru.mrityu.Il1lI;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.level.block.state.BlockBehaviour;
import org.junit.jupiter.api.Test;

class LitBlockTest {
    @Test
    void defaultStateIsUnlitAndAPlacedBlockIsLit() {
        LitBlock block = new LitBlock(BlockBehaviour.Properties.of());

        assertFalse(block.defaultBlockState().getValue(LitBlock.LIT));
        assertTrue(block.getStateForPlacement(null).getValue(LitBlock.LIT));
    }
}
