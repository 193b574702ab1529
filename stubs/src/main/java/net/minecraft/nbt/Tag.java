package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Stand-in for Minecraft's NBT Tag (host program): a value of the named binary format, written and read
 * with the format's type ids (int 3, string 8, list 9, compound 10, int array 11).
 */
public interface Tag {
    byte getId();

    Tag copy();

    void write(DataOutput output) throws IOException;

    static Tag read(byte id, DataInput input) throws IOException {
        switch (id) {
            case 3:
                return IntTag.valueOf(input.readInt());
            case 8:
                return StringTag.valueOf(input.readUTF());
            case 9:
                return ListTag.read(input);
            case 10:
                return CompoundTag.read(input);
            case 11:
                int[] values = new int[input.readInt()];
                for (int index = 0; index < values.length; index++) {
                    values[index] = input.readInt();
                }
                return new IntArrayTag(values);
            default:
                throw new IOException("Unknown tag type " + id);
        }
    }
}
