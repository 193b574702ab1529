/*
 * Renders batches of instanced particles with a shader program that is built on first use. Each
 * batch's per-instance floats are packed into a float texture and drawn as six-vertex instances.
 * init compiles and links two shaders read through the game's resource manager, caches the uniform
 * locations in static fields, and records a failure so the build is not retried. drawInstances
 * sets the shared uniforms and binds the point texture to unit 1. For each batch it re-uploads the
 * data texture only when needed, sets per-batch uniforms and issues one instanced draw. All state
 * is static and every path makes GL calls, so callers must be on a thread where the GL context is
 * current.
 */
package cyou.rimuru.mrityu.Il1lI;

import com.mojang.blaze3d.systems.RenderSystem;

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

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL31;
import org.lwjgl.opengl.GL33;

/**
 * Static-only holder for the program, its uniform locations and one scratch upload buffer shared
 * by every batch. The private constructor keeps it from being instantiated.
 */
final class IIl1l {
    /**
     * Resolved once during class initialization through string0. If that resolution throws a
     * LinkageError, class initialization fails, and the JVM then reports later uses of the class
     * as NoClassDefFoundError.
     */
    static final String TEXT = string0();
    /**
     * Texture width in RGBA texels. Instance data wraps onto a new row every CHUNK_SIZE texels,
     * which is also how the row count is derived.
     */
    private static final int CHUNK_SIZE = 1024;
    /**
     * Vertex count per instance passed to glDrawArraysInstanced. With GL_TRIANGLES this gives two
     * triangles per instance.
     */
    private static final int SIX = 6;
    private static final int ZERO = 0;
    private static final int ONE = 1;
    /**
     * Reused for every matrix upload. Sixteen floats fit exactly one 4x4 matrix.
     */
    private static final FloatBuffer MATRIX_BUFFER = BufferUtils.createFloatBuffer(16);
    /**
     * Scratch buffer for data-texture uploads, shared by all batches. It starts at one full row
     * (1024 texels times 4 floats) and is replaced by a larger one whenever a batch needs more
     * rows; it never shrinks.
     */
    private static FloatBuffer textureBuffer = BufferUtils.createFloatBuffer(CHUNK_SIZE * 4);
    /**
     * Zero means the program has not been built yet. It is set only after every uniform location
     * has been read, so a nonzero value means init finished successfully.
     */
    private static int programId;
    /**
     * Set once the first build throws. After that, init returns false at once instead of
     * recompiling every frame.
     */
    private static boolean initFailed;
    /**
     * Each location field holds the value glGetUniformLocation returned. That is -1 when the
     * linked program has no such active uniform, and GL then ignores uniform calls at that
     * location.
     */
    private static int sampler0Location;
    private static int sampler1Location;
    private static int modelViewLocation;
    private static int projectionLocation;
    private static int zZeroToOneLocation;
    private static int pointScaleLocation;
    private static int screenSizeLocation;
    private static int thicknessLocation;
    private static int modeLocation;
    private static int alphaLocation;
    private static int cameraOffsetLocation;
    private static int sizeLocation;
    private static int colorLocation;
    private static int uvScaleLocation;
    private static int extraLocation;
    private static int offsetLocation;
    private static int flagLocation;

    private IIl1l() {
    }

    /**
     * Both readiness checks build the program on first call and report whether it is usable, so
     * the first call must happen with a GL context current.
     */
    static boolean isReady() { return init(); }
    static boolean isReadyAlt() { return init(); }

    /**
     * Draws every pending batch with mode uniform 0. It differs from drawBatchAlt only in that
     * value, which is handed to the shader as is.
     */
    static void drawBatch(int pointTextureId, int samplerId, Matrix4f modelViewMatrix, Matrix4f projectionMatrix, float pointSize, Vec3 cameraPos, int framebufferWidth, int framebufferHeight, float thickness) {
        drawInstances(ZERO, pointTextureId, samplerId, modelViewMatrix, projectionMatrix, pointSize, cameraPos, framebufferWidth, framebufferHeight, thickness);
    }

    /**
     * Same draw path as drawBatch but with mode uniform 1.
     */
    static void drawBatchAlt(int pointTextureId, int samplerId, Matrix4f modelViewMatrix, Matrix4f projectionMatrix, float pointSize, Vec3 cameraPos, int framebufferWidth, int framebufferHeight, float thickness) {
        drawInstances(ONE, pointTextureId, samplerId, modelViewMatrix, projectionMatrix, pointSize, cameraPos, framebufferWidth, framebufferHeight, thickness);
    }

    /**
     * Returns before touching GL state when there is nothing to draw or the program cannot be
     * built. In that case the program is not even created while the batch list is empty. Texture
     * unit 1 holds the point texture with the caller's sampler for the whole call; unit 0 is
     * rebound per batch to that batch's data texture.
     */
    private static void drawInstances(int mode, int pointTextureId, int samplerId, Matrix4f modelViewMatrix, Matrix4f projectionMatrix, float pointSize, Vec3 cameraPos, int framebufferWidth, int framebufferHeight, float thickness) {
        // Batches come from ParticleBatch.do__13. Each one carries its instance count (new_),
        // alpha (long_), data texture id (try__2) and dirty flag (if__3), read and written below.
        List<ParticleBatch> uploads = ParticleBatch.do__13();
        if (uploads.isEmpty() || !init()) {
            return;
        }

        // The program must be bound first, because glUniform calls apply to the current program.
        GL20.glUseProgram(programId);
        uploadMatrix(modelViewLocation, modelViewMatrix);
        uploadMatrix(projectionLocation, projectionMatrix);
        // Sends 1.0 when the render device reports a zero-to-one clip depth range and 0 otherwise,
        // letting the shader adapt depth output to the backend's convention.
        GL20.glUniform1f(zZeroToOneLocation, RenderSystem.getDevice().getDeviceInfo().isZZeroToOne() ? 1.0F : ZERO);
        // Converts the size factor to pixels using half the framebuffer height. For example, a
        // height of 1080 and a pointSize of 0.1 give 1080 * 0.1 * 0.5 = 54.
        GL20.glUniform1f(pointScaleLocation, framebufferHeight * pointSize * 0.5F);
        GL20.glUniform2f(screenSizeLocation, framebufferWidth, framebufferHeight);
        GL20.glUniform1f(thicknessLocation, thickness);
        GL20.glUniform1i(modeLocation, mode);
        // Sampler uniform 0 reads texture unit 0, where each batch's data texture goes. Sampler
        // uniform 1 reads unit 1, which holds the point texture.
        GL20.glUniform1i(sampler0Location, ZERO);
        GL20.glUniform1i(sampler1Location, ONE);
        // Unit 1 is bound once per call because the point texture and its sampler object do not
        // change between batches.
        GL13.glActiveTexture(GL13.GL_TEXTURE1);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, pointTextureId);
        // Binds a separate sampler object to unit 1, so its filtering and wrap settings override
        // those stored in the point texture.
        GL33.glBindSampler(1, samplerId);

        for (ParticleBatch upload : uploads) {
            // Batches with no instances or no visible alpha are skipped before any upload, so
            // their data textures stay dirty until they are actually drawn.
            if (upload.new_ <= ZERO || upload.long_ <= 0.0F) {
                continue;
            }

            // May leave unit 0 active with another texture bound, so the next line rebinds unit 0
            // explicitly before drawing.
            uploadTexture(upload);
            GL13.glActiveTexture(GL13.GL_TEXTURE0);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, upload.try__2);
            // Unbinds any sampler object from unit 0, so the data texture's own NEAREST and
            // CLAMP_TO_EDGE parameters apply and texels are fetched without filtering.
            GL33.glBindSampler(0, ZERO);
            // The batch origin minus the camera position is computed in double and only then
            // narrowed to float. The shader therefore receives a small relative offset rather than
            // large world coordinates that float would round.
            GL20.glUniform3f(cameraOffsetLocation, (float)(upload.do__7 - cameraPos.x), (float)(upload.if__4 - cameraPos.y), (float)(upload.for__3 - cameraPos.z));
            GL20.glUniform1f(sizeLocation, upload.goto_);
            GL20.glUniform1f(alphaLocation, upload.long_);
            GL20.glUniform2f(uvScaleLocation, upload.try_, upload.byte_);
            GL20.glUniform3f(colorLocation, upload.char_, upload.else_, upload.enum_);
            GL20.glUniform1f(extraLocation, upload.new__2);
            GL20.glUniform3f(offsetLocation, upload.if__2, upload.for__2, upload.int__2);
            GL20.glUniform1f(flagLocation, upload.do__6 ? 1.0F : ZERO);
            // Draws new_ instances of six vertices each, starting at vertex 0. No vertex buffer is
            // set up here, so the shader has to derive each corner and instance from its built-in
            // vertex and instance IDs plus the data texture.
            GL31.glDrawArraysInstanced(GL11.GL_TRIANGLES, ZERO, SIX, upload.new_);
        }

        // Leaves texture unit 0 active for whatever code renders next.
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
    }

    // Instance data is stored as 3 RGBA32F texels (12 floats) per instance, CHUNK_SIZE texels per row.
    private static void uploadTexture(ParticleBatch upload) {
        // Re-uploads only when the batch is flagged dirty or has no texture yet. A clean batch
        // with an existing texture reuses what is already on the GPU.
        if (!upload.if__3 && upload.try__2 != ZERO) {
            return;
        }

        // Each instance takes 3 texels, rounded up to whole 1024-texel rows with a minimum of one
        // row. For 500 instances that is 1500 texels, and (1500 + 1023) / 1024 = 2 rows.
        int rows = Math.max(ONE, (upload.new_ * 3 + CHUNK_SIZE - ONE) / CHUNK_SIZE);
        // Continuing the example, 1024 * 2 * 4 = 8192 floats are needed, covering both full rows.
        int requiredFloats = CHUNK_SIZE * rows * 4;
        // Grows the shared buffer only when it is too small; otherwise it is reused.
        if (textureBuffer.capacity() < requiredFloats) {
            textureBuffer = BufferUtils.createFloatBuffer(requiredFloats);
        }

        // clear resets position to 0 and limit to capacity before writing. It does not erase old
        // contents, which is why the padding loop follows.
        textureBuffer.clear();
        textureBuffer.put(upload.do__5, ZERO, upload.new_ * 12);
        // Pads the tail of the last row with zeros, so GL reads whole rows of defined data rather
        // than leftovers from an earlier batch. This requires do__5 to hold at least new_ * 12
        // floats, or the put above throws.
        while (textureBuffer.position() < requiredFloats) {
            textureBuffer.put(0.0F);
        }
        // flip sets the limit to the written length and the position to 0, so GL reads exactly
        // requiredFloats values from the start.
        textureBuffer.flip();

        // The current unpack settings are saved here and restored in the finally block, so other
        // rendering code keeps its pixel-store state even if the upload throws.
        int unpackAlignment = GL11.glGetInteger(GL11.GL_UNPACK_ALIGNMENT);
        int unpackRowLength = GL11.glGetInteger(GL11.GL_UNPACK_ROW_LENGTH);
        int unpackSkipRows = GL11.glGetInteger(GL11.GL_UNPACK_SKIP_ROWS);
        int unpackSkipPixels = GL11.glGetInteger(GL11.GL_UNPACK_SKIP_PIXELS);
        try {
            // Tightly packed rows with no skipped rows or pixels ensure that the buffer's layout
            // matches the texture's CHUNK_SIZE-wide rows.
            GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 4);
            GL11.glPixelStorei(GL11.GL_UNPACK_ROW_LENGTH, 0);
            GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_ROWS, 0);
            GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_PIXELS, 0);
            GL13.glActiveTexture(GL13.GL_TEXTURE0);

            // A full glTexImage2D allocation happens when the texture is new or needs more rows
            // than were last allocated. Otherwise the existing storage is updated in place.
            if (upload.try__2 == ZERO || rows > upload.byte__2) {
                if (upload.try__2 == ZERO) {
                    upload.try__2 = GL11.glGenTextures();
                }

                GL11.glBindTexture(GL11.GL_TEXTURE_2D, upload.try__2);
                GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
                GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
                GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
                GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
                // Allocates a CHUNK_SIZE by rows RGBA32F texture and fills it from the buffer in
                // the same call.
                GL11.glTexImage2D(GL11.GL_TEXTURE_2D, ZERO, GL30.GL_RGBA32F, CHUNK_SIZE, rows, ZERO, GL11.GL_RGBA, GL11.GL_FLOAT, textureBuffer);
                // byte__2 records the allocated height, used to decide whether a later upload
                // fits.
                upload.byte__2 = rows;
            } else {
                GL11.glBindTexture(GL11.GL_TEXTURE_2D, upload.try__2);
                // Overwrites only the first rows rows. When the count has shrunk, rows beyond them
                // keep their earlier contents but are not part of this upload.
                GL11.glTexSubImage2D(GL11.GL_TEXTURE_2D, ZERO, ZERO, ZERO, CHUNK_SIZE, rows, GL11.GL_RGBA, GL11.GL_FLOAT, textureBuffer);
            }
            // The dirty flag is cleared only after the GL upload calls return without throwing, so
            // a throwing upload leaves the batch flagged for another attempt.
            upload.if__3 = false;
        } finally {
            GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, unpackAlignment);
            GL11.glPixelStorei(GL11.GL_UNPACK_ROW_LENGTH, unpackRowLength);
            GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_ROWS, unpackSkipRows);
            GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_PIXELS, unpackSkipPixels);
        }
    }

    /**
     * Frees the batch's data texture and resets its id and row count. Marking it dirty forces the
     * next draw to allocate and upload again. It does nothing when no texture exists.
     */
    static void deleteTexture(ParticleBatch upload) {
        if (upload.try__2 != ZERO) {
            GL11.glDeleteTextures(upload.try__2);
            upload.try__2 = ZERO;
            upload.byte__2 = ZERO;
            upload.if__3 = true;
        }
    }

    /**
     * Skips the upload when the uniform is absent (a negative location). transpose is false
     * because JOML writes the matrix in column-major order, the layout GL expects.
     */
    private static void uploadMatrix(int location, Matrix4f matrix) {
        if (location >= ZERO) {
            // JOML's get writes from the buffer's current position without advancing it, so
            // clearing first keeps every upload starting at index 0.
            MATRIX_BUFFER.clear();
            matrix.get(MATRIX_BUFFER);
            GL20.glUniformMatrix4fv(location, false, MATRIX_BUFFER);
        }
    }

    /**
     * Lazy build with cached results. A ready program returns true, an earlier failure returns
     * false, and otherwise one build attempt is made and its outcome recorded.
     */
    private static boolean init() {
        if (programId != ZERO) {
            return true;
        }

        // Returning here keeps a shader that will not compile or link from being rebuilt and
        // logged again on every draw.
        if (initFailed) {
            return false;
        }

        // The start time is taken here so that the success log can report how long the compile and
        // link took, scaled by number20.
        long startedAt = System.nanoTime();
        try {
            int program = createProgram();
            sampler0Location = GL20.glGetUniformLocation(program, string1());
            sampler1Location = GL20.glGetUniformLocation(program, string2());
            modelViewLocation = GL20.glGetUniformLocation(program, string3());
            projectionLocation = GL20.glGetUniformLocation(program, string4());
            zZeroToOneLocation = GL20.glGetUniformLocation(program, string5());
            cameraOffsetLocation = GL20.glGetUniformLocation(program, string6());
            sizeLocation = GL20.glGetUniformLocation(program, string7());
            pointScaleLocation = GL20.glGetUniformLocation(program, string8());
            screenSizeLocation = GL20.glGetUniformLocation(program, string9());
            alphaLocation = GL20.glGetUniformLocation(program, string10());
            thicknessLocation = GL20.glGetUniformLocation(program, string11());
            modeLocation = GL20.glGetUniformLocation(program, string12());
            uvScaleLocation = GL20.glGetUniformLocation(program, string13());
            colorLocation = GL20.glGetUniformLocation(program, string14());
            extraLocation = GL20.glGetUniformLocation(program, string15());
            offsetLocation = GL20.glGetUniformLocation(program, string16());
            flagLocation = GL20.glGetUniformLocation(program, string17());
            // programId is published only after all locations are filled. Code that sees a nonzero
            // programId therefore finds every location already set.
            programId = program;
            MrityuDemo.LOGGER.info(string18(), string19(), (System.nanoTime() - startedAt) / number20());
            return true;
        } catch (Exception exception) {
            initFailed = true;
            MrityuDemo.LOGGER.error(string21(), string22(), exception.getMessage());
            return false;
        }
    }

    /**
     * Returns a linked program or throws. The finally block deletes each shader object and, on
     * failure, the partly built program, so no GL objects are left behind on either path.
     */
    private static int createProgram() throws IOException {
        int vertexShader = ZERO;
        int fragmentShader = ZERO;
        int program = ZERO;

        try {
            vertexShader = compileShader(GL20.GL_VERTEX_SHADER, readResource(string23()), string24());
            fragmentShader = compileShader(GL20.GL_FRAGMENT_SHADER, readResource(string25()), string26());

            program = GL20.glCreateProgram();
            GL20.glAttachShader(program, vertexShader);
            GL20.glAttachShader(program, fragmentShader);
            // Output 0 must be bound to its name before glLinkProgram, because the binding only
            // takes effect at link time.
            GL30.glBindFragDataLocation(program, ZERO, string27());
            GL20.glLinkProgram(program);

            // The status and the log, read up to 32768 characters, are taken before the shaders
            // are detached, so a link failure can report the driver's message.
            boolean linked = GL20.glGetProgrami(program, GL20.GL_LINK_STATUS) != ZERO;
            String infoLog = GL20.glGetProgramInfoLog(program, 32768);
            // Detaching is possible because a linked program keeps its own executable code. The
            // shaders can then be deleted in finally without affecting the program.
            GL20.glDetachShader(program, vertexShader);
            GL20.glDetachShader(program, fragmentShader);
            if (!linked) {
                throw new IllegalStateException(string28() + infoLog);
            }
            // Moving the id into a local and zeroing program stops the finally block from deleting
            // the program being returned.
            int ready = program;
            program = ZERO;
            return ready;
        } finally {
            if (vertexShader != ZERO) {
                GL20.glDeleteShader(vertexShader);
            }
            if (fragmentShader != ZERO) {
                GL20.glDeleteShader(fragmentShader);
            }
            if (program != ZERO) {
                GL20.glDeleteProgram(program);
            }
        }
    }

    /**
     * Builds an Identifier from a fixed namespace and path prefix plus the given path. It reads
     * the whole resource as UTF-8 text, and a missing resource throws IOException with its
     * identifier.
     */
    private static String readResource(String path) throws IOException {
        Identifier resource = Identifier.fromNamespaceAndPath(string29(), string30() + path);
        // try-with-resources closes the stream whether the read succeeds or throws.
        try (InputStream input = Minecraft.getInstance().getResourceManager()
                .getResource(resource)
                .orElseThrow(() -> new IOException(string31() + resource))
                .open()) {
            return new String(input.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Compiles one shader stage and returns its id. On a compile error the shader is deleted
     * before throwing, so only successful shaders reach createProgram, where they are freed.
     */
    private static int compileShader(int type, String source, String label) {
        int shader = GL20.glCreateShader(type);
        GL20.glShaderSource(shader, source);
        GL20.glCompileShader(shader);
        if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == ZERO) {
            String infoLog = GL20.glGetShaderInfoLog(shader, 32768);
            // Deleted here because createProgram never receives this id and so could not free it.
            GL20.glDeleteShader(shader);
            throw new IllegalStateException(label + string32() + infoLog);
        }
        return shader;
    }

    // Bootstrap that decodes the encoded constants of this class.
    private static Object V(MethodHandles.Lookup lookup, String name, Class<?> type, String text) {
        // The seed mixes the lookup class name's hash with the constant's name hash. The same
        // encoded text therefore yields different output for a different class or name.
        int seed = (lookup.lookupClass().getName().hashCode() * 31 + name.hashCode()) ^ 0x629e59f5;
        char[] decoded = text.toCharArray();
        for (int index = 0; index < decoded.length; index++) {
            // One linear congruential step per character. Bits 16 to 31 of the new seed, cast to
            // char, are XORed into that character.
            seed = seed * 1103515245 + 12345;
            decoded[index] ^= (char) (seed >>> 16);
        }
        // For a long the first four decoded chars are packed high to low. For example, chars
        // 0x0001, 0x0002, 0x0003 and 0x0004 give 0x0001000200030004.
        if (type == long.class) {
            return (long) decoded[0] << 48 | (long) decoded[1] << 32 | (long) decoded[2] << 16 | decoded[3];
        }
        // For an int the first two chars are packed, the first in the upper 16 bits and the second
        // in the lower 16.
        if (type == int.class) {
            return (decoded[0] << 16) | decoded[1];
        }
        // Any other requested type yields the decoded chars as an interned String.
        return new String(decoded).intern();
    }

    /**
     * Each constant accessor follows the same pattern: read its cell, compute and store a result
     * only when the cell is empty, then return the stored value or rethrow the stored
     * LinkageError. Later calls do no decoding.
     */
    private static String string0() {
        IIl1l.Linkage linked = IIl1l.Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = IIl1l.Linkage.keep(0, IIl1l.Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                linked = IIl1l.Linkage.keep(0, null, failure);
            }
        }
        // A failed resolution is stored too, so every later call rethrows the same LinkageError
        // rather than retrying.
        return (String)linked.get();
    }

    /**
     * Looks up the static decoding method with the four-argument shape from stringType. It caches
     * the handle in cell 1, shared by every constant accessor.
     */
    private static MethodHandle stringHandle() {
        IIl1l.Linkage linked = IIl1l.Linkage.cells.get(1);
        if (linked == null) {
            try {
                // Reflective lookup failures are converted to the matching LinkageError before
                // being stored, so callers only ever see LinkageError from get.
                linked = IIl1l.Linkage.keep(1, MethodHandles.lookup().findStatic(IIl1l.class, "", stringType()), null);
            } catch (ReflectiveOperationException failure) {
                linked = IIl1l.Linkage.keep(1, null, IIl1l.Linkage.failure(failure));
            } catch (LinkageError failure) {
                linked = IIl1l.Linkage.keep(1, null, failure);
            }
        }
        return (MethodHandle)linked.get();
    }

    /**
     * The bootstrap shape is (Lookup, String, Class, String) returning Object, matching V's
     * parameters.
     */
    private static MethodType stringType() {
        Class<?>[] shape = new Class<?>[]{MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, shape);
    }

    /**
     * Cells 2 to 33 serve string1 to string32 and number20, one cell each, in declaration order.
     */
    private static String string1() {
        IIl1l.Linkage linked = IIl1l.Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = IIl1l.Linkage.keep(2, IIl1l.Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                linked = IIl1l.Linkage.keep(2, null, failure);
            }
        }
        return (String)linked.get();
    }

    private static String string2() {
        IIl1l.Linkage linked = IIl1l.Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = IIl1l.Linkage.keep(3, IIl1l.Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                linked = IIl1l.Linkage.keep(3, null, failure);
            }
        }
        return (String)linked.get();
    }

    private static String string3() {
        IIl1l.Linkage linked = IIl1l.Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = IIl1l.Linkage.keep(4, IIl1l.Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                linked = IIl1l.Linkage.keep(4, null, failure);
            }
        }
        return (String)linked.get();
    }

    private static String string4() {
        IIl1l.Linkage linked = IIl1l.Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = IIl1l.Linkage.keep(5, IIl1l.Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                linked = IIl1l.Linkage.keep(5, null, failure);
            }
        }
        return (String)linked.get();
    }

    private static String string5() {
        IIl1l.Linkage linked = IIl1l.Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = IIl1l.Linkage.keep(6, IIl1l.Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                linked = IIl1l.Linkage.keep(6, null, failure);
            }
        }
        return (String)linked.get();
    }

    private static String string6() {
        IIl1l.Linkage linked = IIl1l.Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = IIl1l.Linkage.keep(7, IIl1l.Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                linked = IIl1l.Linkage.keep(7, null, failure);
            }
        }
        return (String)linked.get();
    }

    private static String string7() {
        IIl1l.Linkage linked = IIl1l.Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = IIl1l.Linkage.keep(8, IIl1l.Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                linked = IIl1l.Linkage.keep(8, null, failure);
            }
        }
        return (String)linked.get();
    }

    private static String string8() {
        IIl1l.Linkage linked = IIl1l.Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = IIl1l.Linkage.keep(9, IIl1l.Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                linked = IIl1l.Linkage.keep(9, null, failure);
            }
        }
        return (String)linked.get();
    }

    private static String string9() {
        IIl1l.Linkage linked = IIl1l.Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = IIl1l.Linkage.keep(10, IIl1l.Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                linked = IIl1l.Linkage.keep(10, null, failure);
            }
        }
        return (String)linked.get();
    }

    private static String string10() {
        IIl1l.Linkage linked = IIl1l.Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = IIl1l.Linkage.keep(11, IIl1l.Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                linked = IIl1l.Linkage.keep(11, null, failure);
            }
        }
        return (String)linked.get();
    }

    private static String string11() {
        IIl1l.Linkage linked = IIl1l.Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = IIl1l.Linkage.keep(12, IIl1l.Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                linked = IIl1l.Linkage.keep(12, null, failure);
            }
        }
        return (String)linked.get();
    }

    private static String string12() {
        IIl1l.Linkage linked = IIl1l.Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = IIl1l.Linkage.keep(13, IIl1l.Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                linked = IIl1l.Linkage.keep(13, null, failure);
            }
        }
        return (String)linked.get();
    }

    private static String string13() {
        IIl1l.Linkage linked = IIl1l.Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = IIl1l.Linkage.keep(14, IIl1l.Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                linked = IIl1l.Linkage.keep(14, null, failure);
            }
        }
        return (String)linked.get();
    }

    private static String string14() {
        IIl1l.Linkage linked = IIl1l.Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = IIl1l.Linkage.keep(15, IIl1l.Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                linked = IIl1l.Linkage.keep(15, null, failure);
            }
        }
        return (String)linked.get();
    }

    private static String string15() {
        IIl1l.Linkage linked = IIl1l.Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = IIl1l.Linkage.keep(16, IIl1l.Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                linked = IIl1l.Linkage.keep(16, null, failure);
            }
        }
        return (String)linked.get();
    }

    private static String string16() {
        IIl1l.Linkage linked = IIl1l.Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = IIl1l.Linkage.keep(17, IIl1l.Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                linked = IIl1l.Linkage.keep(17, null, failure);
            }
        }
        return (String)linked.get();
    }

    private static String string17() {
        IIl1l.Linkage linked = IIl1l.Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = IIl1l.Linkage.keep(18, IIl1l.Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                linked = IIl1l.Linkage.keep(18, null, failure);
            }
        }
        return (String)linked.get();
    }

    private static String string18() {
        IIl1l.Linkage linked = IIl1l.Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = IIl1l.Linkage.keep(19, IIl1l.Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                linked = IIl1l.Linkage.keep(19, null, failure);
            }
        }
        return (String)linked.get();
    }

    private static String string19() {
        IIl1l.Linkage linked = IIl1l.Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = IIl1l.Linkage.keep(20, IIl1l.Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                linked = IIl1l.Linkage.keep(20, null, failure);
            }
        }
        return (String)linked.get();
    }

    /**
     * Same pattern as the string accessors, but it requests long.class, so the decoder returns
     * four packed chars. The result serves as the divisor for the elapsed nanoseconds in init's
     * log.
     */
    private static long number20() {
        IIl1l.Linkage linked = IIl1l.Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = IIl1l.Linkage.keep(21, IIl1l.Linkage.constant(stringHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError failure) {
                linked = IIl1l.Linkage.keep(21, null, failure);
            }
        }
        return (long)linked.get();
    }

    private static String string21() {
        IIl1l.Linkage linked = IIl1l.Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = IIl1l.Linkage.keep(22, IIl1l.Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                linked = IIl1l.Linkage.keep(22, null, failure);
            }
        }
        return (String)linked.get();
    }

    private static String string22() {
        IIl1l.Linkage linked = IIl1l.Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = IIl1l.Linkage.keep(23, IIl1l.Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                linked = IIl1l.Linkage.keep(23, null, failure);
            }
        }
        return (String)linked.get();
    }

    private static String string23() {
        IIl1l.Linkage linked = IIl1l.Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = IIl1l.Linkage.keep(24, IIl1l.Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                linked = IIl1l.Linkage.keep(24, null, failure);
            }
        }
        return (String)linked.get();
    }

    private static String string24() {
        IIl1l.Linkage linked = IIl1l.Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = IIl1l.Linkage.keep(25, IIl1l.Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                linked = IIl1l.Linkage.keep(25, null, failure);
            }
        }
        return (String)linked.get();
    }

    private static String string25() {
        IIl1l.Linkage linked = IIl1l.Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = IIl1l.Linkage.keep(26, IIl1l.Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                linked = IIl1l.Linkage.keep(26, null, failure);
            }
        }
        return (String)linked.get();
    }

    private static String string26() {
        IIl1l.Linkage linked = IIl1l.Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = IIl1l.Linkage.keep(27, IIl1l.Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                linked = IIl1l.Linkage.keep(27, null, failure);
            }
        }
        return (String)linked.get();
    }

    private static String string27() {
        IIl1l.Linkage linked = IIl1l.Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = IIl1l.Linkage.keep(28, IIl1l.Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                linked = IIl1l.Linkage.keep(28, null, failure);
            }
        }
        return (String)linked.get();
    }

    private static String string28() {
        IIl1l.Linkage linked = IIl1l.Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = IIl1l.Linkage.keep(29, IIl1l.Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                linked = IIl1l.Linkage.keep(29, null, failure);
            }
        }
        return (String)linked.get();
    }

    private static String string29() {
        IIl1l.Linkage linked = IIl1l.Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = IIl1l.Linkage.keep(30, IIl1l.Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                linked = IIl1l.Linkage.keep(30, null, failure);
            }
        }
        return (String)linked.get();
    }

    private static String string30() {
        IIl1l.Linkage linked = IIl1l.Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = IIl1l.Linkage.keep(31, IIl1l.Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                linked = IIl1l.Linkage.keep(31, null, failure);
            }
        }
        return (String)linked.get();
    }

    private static String string31() {
        IIl1l.Linkage linked = IIl1l.Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = IIl1l.Linkage.keep(32, IIl1l.Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                linked = IIl1l.Linkage.keep(32, null, failure);
            }
        }
        return (String)linked.get();
    }

    private static String string32() {
        IIl1l.Linkage linked = IIl1l.Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = IIl1l.Linkage.keep(33, IIl1l.Linkage.constant(stringHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                linked = IIl1l.Linkage.keep(33, null, failure);
            }
        }
        return (String)linked.get();
    }

    /**
     * Write-once cache of resolved constants and their failures. Each cell is filled at most once,
     * and whichever thread stores first decides the value everyone sees.
     */
    private static final class Linkage {
        /**
         * Thirty-four cells cover cell 0 for TEXT, cell 1 for the bootstrap handle, and cells 2 to
         * 33 for the remaining accessors.
         */
        static final AtomicReferenceArray<IIl1l.Linkage> cells = new AtomicReferenceArray<>(34);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Builds a candidate and installs it only if the cell is still empty. It then returns
         * whatever the cell holds, so a thread that loses the race uses the winner's result
         * instead of its own.
         */
        static IIl1l.Linkage keep(int index, Object value, LinkageError error) {
            IIl1l.Linkage candidate = new IIl1l.Linkage(value, error);
            cells.compareAndSet(index, null, candidate);
            return cells.get(index);
        }

        /**
         * Rethrows the stored error on every call when resolution failed; otherwise returns the
         * stored value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes a call-site bootstrap and accepts the result only if it is a CallSite whose
         * target type equals args[2]. Errors propagate unchanged, and any other Throwable is
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object linked = bootstrap.invokeWithArguments(args);
                if (!(linked instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested type, so a call site with any other target type is
                // refused with WrongMethodTypeException.
                if (!((CallSite)linked).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return linked;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Resolves a constant through the bootstrap handle after checking that the handle takes a
         * Lookup first and has at least two parameters. Errors pass through; other Throwables
         * become BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passes the bootstrap's result through an identity handle of the requested class.
                // A result not convertible to that type then fails with ClassCastException, which
                // is wrapped as BootstrapMethodError.
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError the JVM would raise for the same
         * resolution failure, returning the cause directly when it already is a LinkageError.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError cause) {
                return cause;
            }
            // The default is IncompatibleClassChangeError. The checks below override it for
            // access, missing-method and missing-field failures.
            LinkageError translated = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                translated = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                translated = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                translated = new NoSuchFieldError(failure.getMessage());
            }
            // The translated error's cause is the original exception's cause when one exists, and
            // otherwise the exception itself.
            translated.initCause(failure.getCause() == null ? failure : failure.getCause());
            return translated;
        }

        /**
         * Rethrows any Throwable without declaring it. The unchecked cast to T is erased at
         * runtime, so the throwable escapes unchanged, and the RuntimeException return type lets
         * callers write throw pass(x).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
