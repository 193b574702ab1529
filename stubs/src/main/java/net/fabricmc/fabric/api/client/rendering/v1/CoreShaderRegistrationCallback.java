package net.fabricmc.fabric.api.client.rendering.v1;

import com.mojang.blaze3d.vertex.VertexFormat;
import java.io.IOException;
import java.util.function.Consumer;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.Identifier;

/** Stand-in for Fabric API's CoreShaderRegistrationCallback (host program): mods add their core shaders. */
@FunctionalInterface
public interface CoreShaderRegistrationCallback {
    Event<CoreShaderRegistrationCallback> EVENT = new Event<>(all -> context -> {
        for (CoreShaderRegistrationCallback callback : all) {
            callback.registerShaders(context);
        }
    });

    void registerShaders(RegistrationContext context) throws IOException;

    interface RegistrationContext {
        void register(Identifier id, VertexFormat format, Consumer<ShaderInstance> loadCallback) throws IOException;
    }
}
