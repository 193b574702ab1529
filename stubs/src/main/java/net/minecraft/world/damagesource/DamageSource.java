package net.minecraft.world.damagesource;

/** Stand-in for Minecraft's DamageSource (host program): the cause of a hit. */
public class DamageSource {
}
