package cyou.rimuru.mrityu.Il1lI;

import net.minecraft.client.multiplayer.ClientLevel;

/**
 * One session of the terrain-mesh reveal (IlllI): the level and arena it is for, and the mesh it brings — its
 * origin, strength, height range, layers (4 triangles each; {@code new__4} their vertex indices), row and column
 * data ({@code do__12}, {@code if__6}) — once loaded ({@link #do__3}) or prepared ({@link #do__2}). Neither part
 * shows where the mesh comes from or how it is prepared from the level, so a session never
 * gets a mesh: it is not ready, has not failed and has 0 layers.
 */
public final class TerrainRevealSession {
    /** The level. */
    public final ClientLevel do__3;
    /** Block origin of the mesh. */
    public final IIII do__5 = new IIII();
    /** Row data (16 floats a row) and column data (4 floats a column). */
    public float[] do__12 = new float[0];
    public float[] if__6 = new float[0];
    /** Vertex indices, 12 a layer. */
    public int[] new__4 = new int[0];
    /** Strength of the reveal. */
    public double do__13;
    /** Lowest and highest y. */
    public int else_;
    public int enum_;
    /** Layers, rows and columns. */
    public int goto__2;
    public int long_;
    public int null_;

    private boolean released;

    /** A session for the level and the arena id (nothing reads the id: no mesh is got for it). */
    public TerrainRevealSession(ClientLevel level, int id) {
        this.do__3 = level;
    }

    /** Whether the mesh is there. */
    public boolean do_() {
        return !released && goto__2 > 0;
    }

    /** Whether getting the mesh failed. */
    public boolean if_() {
        return false;
    }

    /** One step of preparing the mesh from the level (not shown in either part: nothing is prepared). */
    public void do__2() {
    }

    /**
     * Queues the loading of the mesh, with the value IlllI passes (its meaning is a hidden constant). Neither part
     * shows where the mesh is loaded from, so nothing is queued.
     */
    public void do__3(long value) {
    }

    /** Before the preparing time: nothing is prepared yet. */
    public void if__2() {
    }

    /** How much of the level around the mesh is drawn (0..1); without a mesh, none. */
    public float do__4(ClientLevel level) {
        return 0F;
    }

    /** The mesh was uploaded: its CPU copy is let go. */
    public void int__2() {
        do__12 = new float[0];
        if__6 = new float[0];
        new__4 = new int[0];
    }

    /** The session ends. */
    public void for_() {
        released = true;
        int__2();
    }

    /** A block position. */
    public static final class IIII {
        public int if_;
        public int for_;
        public int int_;
    }
}
