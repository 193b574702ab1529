package cyou.rimuru.rimulib.client.render;

/** Replacement for rimulib's uniform writer: a pass's setup callback sets the values of its program through it. */
public interface Uniforms {
    void f1(String name, float x);

    void f2(String name, float x, float y);

    void f3(String name, float x, float y, float z);

    void f4(String name, float x, float y, float z, float w);

    /** An array of vec4 uniforms, four floats per entry. */
    void vec4s(String name, float[] values);

    /** A sampler bound to a GL texture id. */
    void glTexture(String name, int texture);

    /** A sampler bound to a texture named by its resource id. */
    void texture(String name, String texture);
}
