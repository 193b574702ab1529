package net.minecraft.world.level.block.state.properties;

/** Stand-in for Minecraft's BlockStateProperties (host program). */
public final class BlockStateProperties {
    public static final BooleanProperty LIT = BooleanProperty.create("lit");

    private BlockStateProperties() {
    }
}
