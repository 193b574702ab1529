package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;

/** Stand-in for Minecraft's client (host program): the one client, its player and its HUD. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public ClientLevel level;
    public final net.minecraft.client.renderer.GameRenderer gameRenderer = new net.minecraft.client.renderer.GameRenderer();
    public final net.minecraft.client.renderer.LevelRenderer levelRenderer = new net.minecraft.client.renderer.LevelRenderer();
    public Screen screen;
    private boolean paused;
    public final Gui gui = new Gui();
    public final Options options = new Options();
    private final SoundManager soundManager = new SoundManager();
    private final Window window = new Window();
    public final MouseHandler mouseHandler = new MouseHandler();
    public net.minecraft.world.phys.HitResult hitResult;
    public net.minecraft.client.multiplayer.MultiPlayerGameMode gameMode;
    public final net.minecraft.client.gui.Font font = new net.minecraft.client.gui.Font();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    public Window getWindow() {
        return window;
    }

    public RenderTarget getMainRenderTarget() {
        return gameRenderer.mainRenderTarget();
    }

    public boolean isWindowActive() {
        return true;
    }

    /** Runs the task on the client thread: the stand-in has one thread, so it runs now. */
    public void execute(Runnable task) {
        task.run();
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
    }

    /** Leaves the world: the level and the player go. */
    public void disconnectWithSavingScreen() {
        level = null;
        player = null;
    }

    /** Whether this client runs its own server: the stand-in's launcher runs both in one process (single player). */
    public boolean isLocalServer() {
        return true;
    }

    public boolean isPaused() {
        return paused;
    }

    /** The frame's timing: the stand-in draws each frame at the tick's start. */
    public DeltaTracker getDeltaTracker() {
        return runsNormally -> 0F;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    private final Thread clientThread = Thread.currentThread();

    /** Whether the caller runs on the client's thread (the thread that made the client). */
    public boolean isSameThread() {
        return Thread.currentThread() == clientThread;
    }

    private final net.minecraft.server.packs.resources.ResourceManager resourceManager = new net.minecraft.server.packs.resources.ResourceManager();

    public net.minecraft.server.packs.resources.ResourceManager getResourceManager() {
        return resourceManager;
    }

    private final net.minecraft.client.renderer.texture.TextureManager textureManager = new net.minecraft.client.renderer.texture.TextureManager();

    public net.minecraft.client.renderer.texture.TextureManager getTextureManager() {
        return textureManager;
    }
}
