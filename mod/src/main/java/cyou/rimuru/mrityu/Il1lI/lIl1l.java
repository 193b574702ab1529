package cyou.rimuru.mrityu.Il1lI;

import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.Identifier;

/**
 * A core shader the mod adds (CoreShaders): its id and vertex format, and the shader once the game has loaded it.
 * The second argument (always null) and the two flags are kept as given: neither part reads them.
 */
public final class lIl1l {
    final Identifier if_;
    final Object parent;
    final VertexFormat do__2;
    final boolean first;
    final boolean second;
    final Supplier<ShaderInstance> fallback;
    /** The loaded shader, null until the game loads it. */
    volatile ShaderInstance do__5;

    lIl1l(Identifier id, Object parent, VertexFormat format, boolean first, boolean second, Supplier<ShaderInstance> fallback) {
        this.if_ = id;
        this.parent = parent;
        this.do__2 = format;
        this.first = first;
        this.second = second;
        this.fallback = fallback;
    }

    /** A named slot of a core shader. */
    public static final class IIIl {
        final String name;

        IIIl(String name) {
            this.name = name;
        }
    }
}
