package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for Minecraft's Blocks (host program): air, and the spawn predicate the mod uses. */
public final class Blocks {
    public static final Block AIR = Registry.register(BuiltInRegistries.BLOCK,
            Identifier.fromNamespaceAndPath("minecraft", "air"), new Block(BlockBehaviour.Properties.of()));

    private Blocks() {
    }

    public static Boolean never(BlockState state, BlockGetter level, BlockPos pos, EntityType<?> type) {
        return false;
    }
}
