/*
 * Draws instanced particle quads with an OpenGL program that is built once, on first use, from two
 * shader resources. Each render call sets the shared uniforms and then, for each particle from
 * IIl1l.do__13(), packs that particle's per-instance floats into a float texture and issues one
 * instanced draw. The program handle, uniform locations and scratch buffers are static, so every
 * call must come from the thread that owns the GL context. String and numeric constants are
 * produced by the same lazy routine: the first call runs the decode method through a method
 * handle, and the result or failure is stored in a cell of Linkage for later calls.
 */
package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.mrityu.MrityuDemo;

import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.FloatBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;

import org.joml.Matrix4f;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL31;
import org.lwjgl.opengl.GL33;

/**
 * All state is static and the constructor is private. GL calls here need a current context on the
 * calling thread.
 */
final class ParticleRenderer {
/**
 * Decoded during class initialization, so a decoding failure surfaces when this class is first
 * loaded rather than at first use.
 */
static final String LABEL = text0();
    private static final int TEXTURE_WIDTH = 1024;
    private static final int QUAD_VERTEX_COUNT = 6;
    private static final int INDEX_ZERO = 0;
    private static final int INDEX_ONE = 1;
    /**
     * Sixteen floats hold one 4x4 matrix. The buffer is reused for every matrix upload.
     */
    private static final FloatBuffer matrixBuffer = BufferUtils.createFloatBuffer(16);
    /**
     * Starts at 4096 floats, which is exactly one row of 1024 RGBA texels. uploadParticleData
     * replaces it with a larger buffer when needed and never shrinks it.
     */
    private static FloatBuffer particleBuffer = BufferUtils.createFloatBuffer(4096);
    /**
     * A value of 0 means the program is not built yet. init only sets this after every uniform
     * lookup has finished.
     */
    private static int programId;
    /**
     * Stays true once set, so a failed build is never retried and later init calls return false at
     * once.
     */
    private static boolean initFailed;
    /**
     * GL reports -1 for a uniform the linked program lacks. GL ignores glUniform calls with -1,
     * and uploadMatrix checks for it explicitly.
     */
    private static int sampler0Uniform;
    private static int sampler1Uniform;
    private static int projectionUniform;
    private static int modelViewUniform;
    private static int scaleUniform;
    private static int screenSizeUniform;
    private static int alphaUniform;
    private static int modeUniform;
    private static int sizeUniform;
    private static int opacityUniform;
    private static int cameraOffsetUniform;
    private static int uvOffsetUniform;
    private static int colorUniform;
    private static int brightnessUniform;
    private static int tintUniform;
    private static int flagUniform;

    private ParticleRenderer() {
    }

    /**
     * Building the program is the readiness test, so calling this may compile shaders on first
     * use.
     */
    static boolean isReady() {
        return init();
    }

    /**
     * Same check as isReady: true only when the program exists or was built by this call.
     */
    static boolean isEnabled() {
        return init();
    }

    /**
     * Forwards with pass 0. Its mode argument fills render's texture parameter, and its texture
     * argument fills the sampler parameter.
     */
    static void renderPrimary(int mode, int texture, Matrix4f projection, Matrix4f modelView, float scale, class_243 camera, int width, int height, float alpha) {
        render(INDEX_ZERO, mode, texture, projection, modelView, scale, camera, width, height, alpha);
    }

    /**
     * Same as renderPrimary, but the mode uniform receives 1.
     */
    static void renderSecondary(int mode, int texture, Matrix4f projection, Matrix4f modelView, float scale, class_243 camera, int width, int height, float alpha) {
        render(INDEX_ONE, mode, texture, projection, modelView, scale, camera, width, height, alpha);
    }

    /**
     * Parameters bind by position: the second is the 2D texture on unit 1, the third is the
     * sampler object for unit 1, and pass goes to the mode uniform.
     */
    private static void render(int pass, int texture, int sampler, Matrix4f projection, Matrix4f modelView, float scale, class_243 camera, int width, int height, float alpha) {
        List particles = IIl1l.do__13();
        // The list is read before init, so an empty list skips the program build entirely.
        if (particles.isEmpty() || !init()) {
            return;
        }
        GL20.glUseProgram(programId);
        uploadMatrix(projectionUniform, projection);
        uploadMatrix(modelViewUniform, modelView);
        // Example: height 1080 and scale 1.0 give 540, which is half the viewport height times
        // scale.
        GL20.glUniform1f(scaleUniform, (float) height * scale * 0.5f);
        GL20.glUniform2f(screenSizeUniform, (float) width, (float) height);
        GL20.glUniform1f(alphaUniform, alpha);
        GL20.glUniform1i(modeUniform, pass);
        // Unit 0 holds each particle's data texture and unit 1 holds the shared texture. The
        // sampler uniforms point at those unit numbers.
        GL20.glUniform1i(sampler0Uniform, INDEX_ZERO);
        GL20.glUniform1i(sampler1Uniform, INDEX_ONE);
        // 33985 is GL_TEXTURE1 and 3553 is GL_TEXTURE_2D. The shared texture and sampler are bound
        // once, before the loop.
        GL13.glActiveTexture(33985);
        GL11.glBindTexture(3553, texture);
        GL33.glBindSampler(INDEX_ONE, sampler);
        // The raw list is cast to List<IIl1l>, so an element of any other type throws
        // ClassCastException here.
        for (IIl1l particle : (List<IIl1l>) particles) {
            // A non-positive instance count (new_) or opacity (long_) would draw nothing, so such
            // particles skip both the upload and the draw.
            if (particle.new_ <= 0 || particle.long_ <= 0.0f) continue;
            // May rebind unit 0 while uploading, which is why the data texture is bound again
            // right after.
            ParticleRenderer.uploadParticleData(particle);
            GL13.glActiveTexture(33984);
            GL11.glBindTexture(3553, particle.try__2);
            // Sampler 0 on unit 0 makes the data texture use its own nearest and clamp parameters.
            GL33.glBindSampler(INDEX_ZERO, 0);
            // The subtraction happens in double before the cast to float, so large world
            // coordinates keep their precision near the camera.
            GL20.glUniform3f(cameraOffsetUniform, (float) (particle.do__7 - camera.field_1352), (float) (particle.if__4 - camera.field_1351), (float) (particle.for__3 - camera.field_1350));
            GL20.glUniform1f(sizeUniform, particle.goto_);
            GL20.glUniform1f(opacityUniform, particle.long_);
            GL20.glUniform2f(uvOffsetUniform, particle.try_, particle.byte_);
            GL20.glUniform3f(colorUniform, particle.char_, particle.else_, particle.enum_);
            GL20.glUniform1f(brightnessUniform, particle.new__2);
            GL20.glUniform3f(tintUniform, particle.if__2, particle.for__2, particle.int__2);
            // The boolean do__6 is sent as a float, either 1.0 or 0.0.
            GL20.glUniform1f(flagUniform, particle.do__6 ? 1.0f : 0.0f);
            // Mode 4 is GL_TRIANGLES, so 6 vertices form two triangles per quad, drawn once per
            // instance (new_ times).
            GL31.glDrawArraysInstanced(4, INDEX_ZERO, QUAD_VERTEX_COUNT, particle.new_);
        }
        // Leaves unit 0 active when done, because the loop last made unit 0 active only when a
        // particle was drawn.
        GL13.glActiveTexture(33984);
    }

    // Packs the instance data into an RGBA32F texture, 1024 texels per row and three texels per particle.
    private static void uploadParticleData(IIl1l particle) {
        // Uploads only when if__3 is set or no texture exists yet. Otherwise the texture from an
        // earlier frame is reused unchanged.
        if (!particle.if__3 && particle.try__2 != 0) {
            return;
        }
        int maxFloats = 1024;
        // Rounds up the texel count to whole rows, with at least 1 row. Example: new_ = 500 needs
        // 1500 texels, and (1500 + 1023) / 1024 = 2 rows.
        int rows = Math.max(INDEX_ONE, (particle.new_ * 3 + maxFloats - INDEX_ONE) / maxFloats);
        // Four floats per texel. For 2 rows this is 1024 * 2 * 4 = 8192 floats.
        int totalFloats = maxFloats * rows * 4;
        if (particleBuffer.capacity() < totalFloats) {
            particleBuffer = BufferUtils.createFloatBuffer(totalFloats);
        }
    	particleBuffer.clear();
        // Copies 12 floats per instance (3 texels times 4 channels) from do__5. The array must
        // hold at least new_ * 12 floats, or put throws.
        particleBuffer.put(particle.do__5, INDEX_ZERO, particle.new_ * 12);
    	// Zero-fills the rest of the last row, because the upload always sends whole rows.
    	while (particleBuffer.position() < totalFloats) {
            particleBuffer.put(0.0f);
        }
    	particleBuffer.flip();
        // The current unpack state (3317 alignment, 3314 row length, 3315 skip rows, 3316 skip
        // pixels) is saved here. The finally block restores it, even when an upload throws, so
        // other GL code keeps its settings.
        int previousUnpackAlignment = GL11.glGetInteger(3317);
        int previousRowLength = GL11.glGetInteger(3314);
        int previousSkipRows = GL11.glGetInteger(3315);
        int previousSkipPixels = GL11.glGetInteger(3316);
        try {
            // Alignment 4 and zero row length and skips make GL read the buffer as tightly packed
            // rows of exactly 1024 texels.
            GL11.glPixelStorei(3317, 4);
            GL11.glPixelStorei(3314, INDEX_ZERO);
            GL11.glPixelStorei(3315, INDEX_ZERO);
            GL11.glPixelStorei(3316, INDEX_ZERO);
            GL13.glActiveTexture(33984);
            // Writes in place when the existing texture already has enough rows (byte__2). If it
            // has more rows than needed, only the top rows change.
            if (particle.try__2 != 0 && rows <= particle.byte__2) {
                GL11.glBindTexture(3553, particle.try__2);
                GL11.glTexSubImage2D(3553, 0, 0, 0, maxFloats, rows, 6408, 5126, particleBuffer);
            } else {
                // Creates the handle only once. A growing texture keeps its handle and is
                // reallocated below.
                if (particle.try__2 == 0) {
                    particle.try__2 = GL11.glGenTextures();
                }
                GL11.glBindTexture(3553, particle.try__2);
                // 9728 is GL_NEAREST for both filters and 33071 is GL_CLAMP_TO_EDGE for both axes,
                // so each texel is read exactly, without blending.
                GL11.glTexParameteri(3553, 10241, 9728);
                GL11.glTexParameteri(3553, 10240, 9728);
                GL11.glTexParameteri(3553, 10242, 33071);
                GL11.glTexParameteri(3553, 10243, 33071);
                // 34836 is GL_RGBA32F, filled from GL_RGBA (6408) floats (5126). byte__2 then
                // records the allocated height, so later uploads can pick the cheaper in-place
                // path.
                GL11.glTexImage2D(3553, 0, 34836, maxFloats, rows, INDEX_ZERO, 6408, 5126, particleBuffer);
                particle.byte__2 = rows;
            }
            // Clearing the flag makes the next frame skip the upload until something sets if__3
            // again.
            particle.if__3 = false;
        } finally {
            GL11.glPixelStorei(3317, previousUnpackAlignment);
            GL11.glPixelStorei(3314, previousRowLength);
            GL11.glPixelStorei(3315, previousSkipRows);
            GL11.glPixelStorei(3316, previousSkipPixels);
        }
    }

    /**
     * Deletes the texture and resets the handle, the row count and the upload flag. The next
     * render then recreates and refills it. It does nothing when no texture exists.
     */
    static void releaseTexture(IIl1l particle) {
        if (particle.try__2 != 0) {
            GL11.glDeleteTextures(particle.try__2);
            particle.try__2 = 0;
            particle.byte__2 = 0;
            particle.if__3 = true;
        }
    }

    private static void uploadMatrix(int location, Matrix4f matrix) {
        // Skips uniforms the program lacks, since their location is negative.
        if (location >= 0) {
        	matrixBuffer.clear();
            // Writes column-major floats into the buffer. The false argument to glUniformMatrix4fv
            // means no transpose.
            matrix.get(matrixBuffer);
            GL20.glUniformMatrix4fv(location, false, matrixBuffer);
        }
    }

    /**
     * Lazily builds the program and caches uniform locations. It returns true if the program
     * exists, false if an earlier build failed.
     */
    private static boolean init() {
        if (programId != 0) {
            return true;
        }
        if (initFailed) {
            return false;
        }
        // Measures only the build time. The elapsed nanoseconds are divided by number19() for the
        // log entry.
        long startTime = System.nanoTime();
        try {
            int program = ParticleRenderer.createProgram();
            sampler0Uniform = GL20.glGetUniformLocation(program, text1());
            sampler1Uniform = GL20.glGetUniformLocation(program, text2());
            projectionUniform = GL20.glGetUniformLocation(program, text3());
            modelViewUniform = GL20.glGetUniformLocation(program, text4());
            cameraOffsetUniform = GL20.glGetUniformLocation(program, text5());
            sizeUniform = GL20.glGetUniformLocation(program, text6());
            scaleUniform = GL20.glGetUniformLocation(program, text7());
            screenSizeUniform = GL20.glGetUniformLocation(program, text8());
            opacityUniform = GL20.glGetUniformLocation(program, text9());
            alphaUniform = GL20.glGetUniformLocation(program, text10());
            modeUniform = GL20.glGetUniformLocation(program, text11());
            uvOffsetUniform = GL20.glGetUniformLocation(program, text12());
            colorUniform = GL20.glGetUniformLocation(program, text13());
            brightnessUniform = GL20.glGetUniformLocation(program, text14());
            tintUniform = GL20.glGetUniformLocation(program, text15());
            flagUniform = GL20.glGetUniformLocation(program, text16());
            // Storing the handle last means a lookup failure leaves programId at 0.
            programId = program;
            MrityuDemo.LOGGER.info(text17(), new Object[]{text18(), (System.nanoTime() - startTime) / number19()});
            return true;
        } catch (Exception e) {
            initFailed = true;
            MrityuDemo.LOGGER.error(text20(), new Object[]{text21(), e.getMessage()});
            return false;
        }
    }

    /**
     * Returns a linked program, or throws without leaking GL objects. The finally block deletes
     * both shaders in every case, and deletes the program unless it is returned.
     */
    private static int createProgram() throws IOException {
        int vertexShader = 0;
        int fragmentShader = 0;
        int program = 0;
        try {
            // 35633 is GL_VERTEX_SHADER. If the fragment shader fails next, the finally block
            // still deletes this one.
            vertexShader = ParticleRenderer.compileShader(35633, ParticleRenderer.readShaderSource(text22()), text23());
            fragmentShader = ParticleRenderer.compileShader(35632, ParticleRenderer.readShaderSource(text24()), text25());
            program = GL20.glCreateProgram();
            GL20.glAttachShader(program, vertexShader);
            GL20.glAttachShader(program, fragmentShader);
            // Binds the named fragment output to color attachment 0. This must happen before
            // linking to take effect.
            GL30.glBindFragDataLocation(program, INDEX_ZERO, text26());
            GL20.glLinkProgram(program);
            // 35714 is GL_LINK_STATUS. The log, capped at 32768 characters, is read before
            // detaching so it can go into the exception message.
            boolean linked = GL20.glGetProgrami(program, 35714) != 0;
            String log = GL20.glGetProgramInfoLog(program, 32768);
            // Detaching lets the deletion in the finally block free the shaders once the program
            // no longer needs them.
            GL20.glDetachShader(program, vertexShader);
            GL20.glDetachShader(program, fragmentShader);
            if (!linked) {
                throw new IllegalStateException(text27() + log);
            }
            // Clearing the handle keeps the finally block from deleting the linked program.
            int linkedProgram = program;
            program = 0;
            return linkedProgram;
        } finally {
            if (vertexShader != 0) {
                GL20.glDeleteShader(vertexShader);
            }
            if (fragmentShader != 0) {
                GL20.glDeleteShader(fragmentShader);
            }
            if (program != 0) {
                GL20.glDeleteProgram(program);
            }
        }
    }

    private static String readShaderSource(String name) throws IOException {
        // Builds a class_2960 from a decoded namespace and a decoded prefix followed by the shader
        // name.
        class_2960 id = class_2960.method_60655(text28(), text29() + name);
        // An empty Optional from method_14486 becomes an IOException naming the id. The
        // try-with-resources closes the stream after reading.
        try (InputStream input = ((class_3298) class_310.method_1551().method_1478().method_14486(id).orElseThrow(() -> new IOException(text30() + id))).method_14482()) {
            String string = new String(input.readAllBytes(), StandardCharsets.UTF_8);
            return string;
        }
    }

    /**
     * 35633 or 35632 selects the stage. On a failed compile (35713 status 0), the shader is
     * deleted before the exception so no handle is left behind.
     */
    private static int compileShader(int type, String source, String name) {
        int shader = GL20.glCreateShader(type);
        GL20.glShaderSource(shader, source);
        GL20.glCompileShader(shader);
        if (GL20.glGetShaderi(shader, 35713) == 0) {
            String log = GL20.glGetShaderInfoLog(shader, 32768);
            GL20.glDeleteShader(shader);
            throw new IllegalStateException(name + text31() + log);
        }
        return shader;
    }

    // Decodes an encrypted constant with a key stream seeded from the caller class and the constant name.
    private static Object bootstrap(MethodHandles.Lookup caller, String name, Class<?> type, String cipherText) {
        // Precedence makes this (hash(class) * 31 + hash(name)) XOR the mask, with int overflow
        // wrapping silently.
        int seed = caller.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0xB71EC737;
        char[] chars = cipherText.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            // A linear congruential step per character. Its bits 16 to 31, truncated by the char
            // cast, are XORed into that character.
            seed = seed * 1103515245 + 12345;
            chars[i] = (char)(chars[i] ^ seed >>> 16);
        }
        if (type == long.class) {
            // Packs the first four chars big-endian into a long, and the first two into an int
            // below. Example: chars 0x0001 and 0x0002 give the int 0x00010002, which is 65538.
            // Shorter input throws ArrayIndexOutOfBoundsException.
            return (long)chars[0] << 48 | (long)chars[1] << 32 | (long)chars[2] << 16 | (long)chars[3];
        }
        if (type == int.class) {
            return chars[0] << 16 | chars[1];
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    /**
     * Resolves cell 0 once. A LinkageError is stored instead of a value, so every later call
     * throws that same error.
     */
    private static String text0() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 1 caches the handle to the static decode method with the bootstrapType signature.
     * Reflective failures are converted to linkage errors by failure() before they are stored.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(ParticleRenderer.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the decode method's parameters: lookup, constant name, requested type and cipher
     * text.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, Class.class, String.class);
    }

    // Holds each resolved constant, or the linkage error it failed with, once per cell.
    private static final class Linkage {
        /**
         * 33 cells: 0 for text0, 1 for the decode handle, and 2 to 32 for text1 through text31 and
         * number19.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(33);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first writer for a cell wins. A racing thread gets back the stored entry,
            // not its own.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on each call, so a failed cell never succeeds later.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
    }

    /**
     * Same pattern as text0, for cell 2. Each textN and number19 uses cell N + 1.
     */
    private static String text1() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text2() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text3() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text4() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text5() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text6() {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text7() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text8() {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text9() {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text10() {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text11() {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text12() {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text13() {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text14() {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text15() {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text16() {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text17() {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text18() {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Requests long.class, so the decode method packs four chars, and the result is unboxed from
     * Long.
     */
    private static long number19() {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        return (Long) linked.get();
    }

    private static String text20() {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text21() {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text22() {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text23() {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text24() {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text25() {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text26() {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text27() {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text28() {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text29() {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text30() {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String text31() {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        return (String) linked.get();
    }

    private static Object constant(MethodHandle bootstrap, Object... args) {
        try {
            // Rejects a handle whose first parameter is not a Lookup, or that takes fewer than two
            // parameters, before invoking it.
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                throw new BootstrapMethodError();
            }
            // Passing the result through identity on args[2] forces it to the requested type. A
            // mismatch throws there and becomes a BootstrapMethodError below.
            return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
        } catch (Error e) {
            throw e;
        } catch (Throwable t) {
            throw new BootstrapMethodError(t);
        }
    }

    private static Object site(MethodHandle bootstrap, Object... args) {
        try {
            Object site = bootstrap.invokeWithArguments(args);
            if (!(site instanceof CallSite)) {
                throw new ClassCastException();
            }
            if (!((CallSite)site).getTarget().type().equals(args[2])) {
                throw new WrongMethodTypeException();
            }
            return site;
        } catch (Error e) {
            throw e;
        } catch (Throwable t) {
            throw new BootstrapMethodError(t);
        }
    }

    private static LinkageError failure(ReflectiveOperationException e) {
        // A cause that is already a LinkageError is returned as it is.
        if (e.getCause() instanceof LinkageError) {
            return (LinkageError)e.getCause();
        }
        // Defaults to IncompatibleClassChangeError. The checks below replace it with the error
        // matching an access, method or field failure.
        LinkageError error = new IncompatibleClassChangeError(e.getMessage());
        if (e instanceof IllegalAccessException) {
            error = new IllegalAccessError(e.getMessage());
        }
        if (e instanceof NoSuchMethodException) {
            error = new NoSuchMethodError(e.getMessage());
        }
        if (e instanceof NoSuchFieldException) {
            error = new NoSuchFieldError(e.getMessage());
        }
        // Uses the underlying cause when there is one, so the stack trace points at the real
        // failure.
        error.initCause(e.getCause() == null ? e : e.getCause());
        return error;
    }

    @SuppressWarnings("all")
    private static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
        throw (T)t;
    }
}
