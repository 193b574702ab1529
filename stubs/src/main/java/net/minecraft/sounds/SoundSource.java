package net.minecraft.sounds;

/** Stand-in for Minecraft's SoundSource (host program): the sound categories the mod uses. */
public enum SoundSource {
    MASTER,
    PLAYERS,
    BLOCKS,
    HOSTILE,
    AMBIENT
}
