package cyou.rimuru.mrityu.Il1lI;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the icon of an attack pattern (AttackPattern.do__3) in icon units (-1..1): a colour, then lines, rings, dots and
 * arcs. It keeps the shapes in order, each with the colour set before it; drawing them is the renderer's part.
 */
public final class AttackIconBuilder {
    private final List<float[]> shapes = new ArrayList<>();
    private int colour = -1;

    /** Colour of the shapes that follow. */
    public void do_(int colour) {
        this.colour = colour;
    }

    /** A line from (x1, y1) to (x2, y2) of the width. */
    public void do__2(float x1, float y1, float x2, float y2, float width) {
        add(1, x1, y1, x2, y2, width);
    }

    /** A ring around (x, y) of the radius and width. */
    public void do__3(float x, float y, float radius, float width) {
        add(2, x, y, radius, width);
    }

    /** An arc around (x, y) of the radius and width, between two fractions of a turn. */
    public void do__4(float x, float y, float radius, float width, float from, float to) {
        add(3, x, y, radius, width, from, to);
    }

    /** A dot at (x, y) of the radius. */
    public void do__5(float x, float y, float radius) {
        add(4, x, y, radius);
    }

    private void add(int kind, float... values) {
        float[] shape = new float[values.length + 2];
        shape[0] = kind;
        shape[1] = Float.intBitsToFloat(colour);
        System.arraycopy(values, 0, shape, 2, values.length);
        shapes.add(shape);
    }
}
