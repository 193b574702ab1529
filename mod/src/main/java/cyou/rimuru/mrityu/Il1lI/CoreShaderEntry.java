package cyou.rimuru.mrityu.Il1lI;

import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.Identifier;

/**
 * A core shader the mod adds (CoreShaders): its id and vertex format, and the shader once the game has loaded it.
 * The second argument (always null), the two flags and the supplier are not kept: neither part reads them.
 */
public final class CoreShaderEntry {
    final Identifier if_;
    final VertexFormat do__2;
    /** The loaded shader, null until the game loads it. */
    volatile ShaderInstance do__5;

    CoreShaderEntry(Identifier id, Object parent, VertexFormat format, boolean first, boolean second, Supplier<ShaderInstance> fallback) {
        this.if_ = id;
        this.do__2 = format;
    }

    /** A named slot of a core shader (neither part reads its name, so it is not kept). */
    public static final class IIIl {
        IIIl(String name) {
        }
    }
}
