package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

/** Stand-in for Minecraft's Resource (host program): a resource pack file that can be opened. */
public class Resource {
    private final String path;

    public Resource(String path) {
        this.path = path;
    }

    public InputStream open() throws IOException {
        InputStream in = Resource.class.getClassLoader().getResourceAsStream(path);
        if (in == null) {
            throw new IOException(path);
        }
        return in;
    }
}
