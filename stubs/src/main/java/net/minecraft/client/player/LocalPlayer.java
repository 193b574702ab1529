package net.minecraft.client.player;

import net.minecraft.world.entity.Entity;

/** Stand-in for Minecraft's LocalPlayer (host program): the client's own player. */
public class LocalPlayer extends Entity {
}
