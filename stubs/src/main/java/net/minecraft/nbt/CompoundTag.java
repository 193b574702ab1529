package net.minecraft.nbt;

/** Stand-in for Minecraft's CompoundTag (host program): a tag of named values. */
public class CompoundTag {
}
