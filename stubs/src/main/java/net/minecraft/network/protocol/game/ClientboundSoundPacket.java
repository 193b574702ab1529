package net.minecraft.network.protocol.game;

import net.minecraft.core.Holder;
import net.minecraft.network.protocol.Packet;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/** Stand-in for Minecraft's ClientboundSoundPacket (host program): a sound played at a point for one client. */
public class ClientboundSoundPacket implements Packet<Object> {
    public ClientboundSoundPacket(Holder<SoundEvent> sound, SoundSource source, double x, double y, double z, float volume,
            float pitch, long seed) {
    }
}
