package net.minecraft.world.effect;

/** Stand-in for Minecraft's MobEffect (host program): a status effect. */
public class MobEffect {
    public boolean isBeneficial() {
        return false;
    }
}
