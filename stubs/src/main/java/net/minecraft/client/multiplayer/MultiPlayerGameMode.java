package net.minecraft.client.multiplayer;

/** Stand-in for Minecraft's MultiPlayerGameMode (host program): the client's side of the player's actions. */
public class MultiPlayerGameMode {
    /** Tells the server which hotbar slot is held; the stand-in has no server to tell. */
    public void ensureHasSentCarriedItem() {
    }
}
