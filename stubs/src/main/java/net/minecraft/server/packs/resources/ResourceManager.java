package net.minecraft.server.packs.resources;

import java.util.Optional;

import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's ResourceManager (host program): resources of the packs, read from the class path. */
public class ResourceManager {
    public Optional<Resource> getResource(Identifier id) {
        String path = "assets/" + id.getNamespace() + "/" + id.getPath();
        return ResourceManager.class.getClassLoader().getResource(path) == null ? Optional.empty()
                : Optional.of(new Resource(path));
    }
}
