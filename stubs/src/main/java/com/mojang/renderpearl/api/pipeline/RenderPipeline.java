package com.mojang.renderpearl.api.pipeline;

import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's RenderPipeline (host program): a named draw setup (shaders, culling); it draws nothing. */
public final class RenderPipeline {
    private RenderPipeline() {
    }

    public static Builder builder(Snippet... snippets) {
        return new Builder();
    }

    /** A shared part of several pipelines. */
    public static final class Snippet {
    }

    public static final class Builder {
        public Builder withLocation(Identifier location) {
            return this;
        }

        public Builder withVertexShader(Identifier shader) {
            return this;
        }

        public Builder withFragmentShader(Identifier shader) {
            return this;
        }

        public Builder withCull(boolean cull) {
            return this;
        }

        public RenderPipeline build() {
            return new RenderPipeline();
        }
    }
}
