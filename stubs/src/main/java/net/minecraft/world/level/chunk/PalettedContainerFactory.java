package net.minecraft.world.level.chunk;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Stand-in for Minecraft's PalettedContainerFactory (host program): the codec of a section's block states. It runs
 * for NBT (NbtOps): a palette of block ids with their property values, and the 4096 palette indices of the section.
 */
public final class PalettedContainerFactory {
    private static final Codec<PalettedContainer<BlockState>> BLOCK_STATES = new Codec<>() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, PalettedContainer<BlockState> states) {
            if (ops != NbtOps.INSTANCE) return DataResult.error();
            List<BlockState> palette = new ArrayList<>();
            ListTag paletteTag = new ListTag();
            int[] data = new int[4096];
            for (int index = 0; index < data.length; index++) {
                BlockState state = states.get(index);
                int entry = palette.indexOf(state);
                if (entry < 0) {
                    Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
                    if (id == null) return DataResult.error();
                    entry = palette.size();
                    palette.add(state);
                    CompoundTag stateTag = new CompoundTag();
                    stateTag.putString("Name", id.toString());
                    CompoundTag properties = new CompoundTag();
                    for (Map.Entry<Property<?>, Comparable<?>> value : state.getValues().entrySet()) {
                        properties.putString(value.getKey().getName(), String.valueOf(value.getValue()));
                    }
                    stateTag.put("Properties", properties);
                    paletteTag.add(stateTag);
                }
                data[index] = entry;
            }
            CompoundTag tag = new CompoundTag();
            tag.put("palette", paletteTag);
            tag.put("data", new IntArrayTag(data));
            return DataResult.success((T) tag);
        }

        @Override
        public <T> DataResult<PalettedContainer<BlockState>> parse(DynamicOps<T> ops, T input) {
            if (ops != NbtOps.INSTANCE || !(input instanceof CompoundTag tag)
                    || !(tag.get("data") instanceof IntArrayTag dataTag) || dataTag.getAsIntArray().length != 4096) {
                return DataResult.error();
            }
            List<BlockState> palette = new ArrayList<>();
            ListTag paletteTag = tag.getListOrEmpty("palette");
            for (int index = 0; index < paletteTag.size(); index++) {
                BlockState state = read(paletteTag.getCompoundOrEmpty(index));
                if (state == null) return DataResult.error();
                palette.add(state);
            }
            int[] data = dataTag.getAsIntArray();
            PalettedContainer<BlockState> states = null;
            for (int index = 0; index < data.length; index++) {
                if (data[index] < 0 || data[index] >= palette.size()) return DataResult.error();
                if (states == null) states = new PalettedContainer<>(palette.get(data[index]));
                states.set(index, palette.get(data[index]));
            }
            return DataResult.success(states);
        }
    };

    private PalettedContainerFactory() {
    }

    public static PalettedContainerFactory create(RegistryAccess registries) {
        return new PalettedContainerFactory();
    }

    public Codec<PalettedContainer<BlockState>> blockStatesContainerCodec() {
        return BLOCK_STATES;
    }

    private static BlockState read(CompoundTag stateTag) {
        Block block = BuiltInRegistries.BLOCK.getValue(Identifier.parse(stateTag.getStringOr("Name", "")));
        if (block == null) return null;
        BlockState state = block.defaultBlockState();
        CompoundTag properties = stateTag.getCompoundOrEmpty("Properties");
        for (Property<?> property : state.getValues().keySet()) {
            if (properties.get(property.getName()) instanceof StringTag value) {
                state = withValue(state, property, value.value());
            }
        }
        return state;
    }

    private static <V extends Comparable<V>> BlockState withValue(BlockState state, Property<V> property, String name) {
        for (V value : property.getPossibleValues()) {
            if (String.valueOf(value).equals(name)) return state.setValue(property, value);
        }
        return state;
    }
}
