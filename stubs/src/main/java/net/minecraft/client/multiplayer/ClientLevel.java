package net.minecraft.client.multiplayer;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.TickRateManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's ClientLevel (host program): the client's world, its clock and tick rate (it holds no entities). */
public class ClientLevel extends Level {
    public static final Component DEFAULT_QUIT_MESSAGE = Component.translatable("multiplayer.status.quitting");

    private final ClientLevelData clientLevelData = new ClientLevelData();
    private final TickRateManager tickRateManager = new TickRateManager();

    public long getDayTime() {
        return getGameTime();
    }

    @Override
    public long getGameTime() {
        return clientLevelData.getGameTime();
    }

    public void disconnect(Component reason) {
    }

    public ClientLevelData getLevelData() {
        return clientLevelData;
    }

    public TickRateManager tickRateManager() {
        return tickRateManager;
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
            float pitch, boolean distanceDelay) {
    }

    /** The entity with the id; the stand-in's client level holds none. */
    public Entity getEntity(int id) {
        return null;
    }

    /** The client's copy of the level's data. */
    public static class ClientLevelData {
        private long gameTime;
        private boolean hardcore;

        public boolean isHardcore() {
            return hardcore;
        }

        public long getGameTime() {
            return gameTime;
        }

        public void setGameTime(long gameTime) {
            this.gameTime = gameTime;
        }
    }
}
