package net.minecraft.nbt;

/** Stand-in for Minecraft's NbtAccounter (host program): the size quota of a read; the stand-in sets none. */
public final class NbtAccounter {
    private NbtAccounter() {
    }

    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter();
    }
}
