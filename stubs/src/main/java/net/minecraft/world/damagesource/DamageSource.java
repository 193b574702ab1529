package net.minecraft.world.damagesource;

/** Stand-in for Minecraft's DamageSource (host program). */
public class DamageSource {
}
