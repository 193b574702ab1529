package net.fabricmc.loader.impl;

import com.google.gson.JsonObject;
import com.mojang.blaze3d.vertex.PoseStack;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.culling.Frustum;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.server.MinecraftServer;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;

/**
 * Stand-in for the part of Fabric Loader that starts a mod (host program): reads fabric.mod.json,
 * loads the config plugin of each mixin config it names (mixins themselves are not applied),
 * creates the main entrypoint and calls onInitialize, then the client entrypoint and onInitializeClient;
 * then, as in single player, starts the stand-in server and runs the given number of ticks, each a server
 * tick followed by a client tick, a world pass (the level-render event that collects submits; what is submitted is
 * written to a vertex sink that keeps nothing) and a HUD pass. What the mod logs goes to standard output; an error the
 * mod throws is printed with the entrypoint's class named, and the launcher goes on, except that an Error from a
 * config plugin ends the start there, as it does in the game.
 * Usage: StandInLauncher [ticks]
 */
public final class StandInLauncher {
    private StandInLauncher() {
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        int ticks = args.length > 0 ? Integer.parseInt(args[0]) : 20;
        JsonObject mod = read("fabric.mod.json");
        net.fabricmc.loader.api.FabricLoader.getInstance().addMod(mod.get("id").getAsString(), mod.get("version").getAsString());
        for (var config : mod.getAsJsonArray("mixins")) {
            JsonObject mixins = read(config.getAsString());
            if (mixins.has("plugin")) {
                String plugin = mixins.get("plugin").getAsString();
                if (run("mixin config plugin " + plugin + ": onLoad", () -> ((IMixinConfigPlugin) Class.forName(plugin)
                        .getDeclaredConstructor().newInstance()).onLoad(mixins.get("package").getAsString())) instanceof Error) {
                    System.out.println("[launcher] an Error from a mixin config plugin ends the start");
                    return;
                }
            }
        }
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        for (var entry : entrypoints.getAsJsonArray("main")) {
            String name = entry.getAsString();
            run("main entrypoint " + name + ": onInitialize", () ->
                    ((ModInitializer) Class.forName(name).getDeclaredConstructor().newInstance()).onInitialize());
        }
        for (var entry : entrypoints.getAsJsonArray("client")) {
            String name = entry.getAsString();
            run("client entrypoint " + name + ": onInitializeClient", () ->
                    ((ClientModInitializer) Class.forName(name).getDeclaredConstructor().newInstance()).onInitializeClient());
        }
        MinecraftServer server = new MinecraftServer(java.nio.file.Path.of("target", "world"));
        run("server started", () -> ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server));
        Minecraft client = Minecraft.getInstance();
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(854, 480);
        SubmitNodeCollector collector = (stack, type, geometry) -> geometry.render(stack.last(),
                (x, y, z, color, u, v, overlay, light, normalX, normalY, normalZ) -> { });
        LevelRenderContext world = new LevelRenderContext(new PoseStack(), collector, new Frustum());
        System.out.println("[launcher] " + ticks + " ticks: server tick, then client tick, world pass and HUD pass");
        for (int tick = 1; tick <= ticks; tick++) {
            int current = tick;
            run(null, "server tick " + current, () -> server.tickServer(() -> true));
            run(null, "client tick " + current, () -> ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client));
            run(null, "world pass " + current, () -> LevelRenderEvents.COLLECT_SUBMITS.invoker().collectSubmits(world));
            run(null, "HUD pass " + current, () -> HudElementRegistry.extractAll(graphics, runsNormally -> 0f));
        }
    }

    private static JsonObject read(String resource) throws Exception {
        try (InputStream in = StandInLauncher.class.getResourceAsStream("/" + resource)) {
            if (in == null) {
                throw new IllegalStateException(resource + " is not on the class path");
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private interface Step {
        void run() throws Exception;
    }

    private static Throwable run(String what, Step step) {
        return run("[launcher] " + what, what, step);
    }

    /** Runs a step; what it threw, or null. */
    private static Throwable run(String heading, String what, Step step) {
        if (heading != null) {
            System.out.println(heading);
        }
        try {
            step.run();
            return null;
        } catch (Throwable error) {
            System.out.println("[launcher] " + what + " threw:");
            error.printStackTrace(System.out);
            return error;
        }
    }
}
