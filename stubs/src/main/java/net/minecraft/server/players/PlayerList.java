package net.minecraft.server.players;

import net.minecraft.nbt.CompoundTag;

/** Stand-in for Minecraft's PlayerList (host program): the players of a server. */
public class PlayerList {
    /** The data of the host player of a single-player world; none in the stand-in. */
    public CompoundTag getSingleplayerData() {
        return null;
    }
}
