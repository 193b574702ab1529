/*
 * Snaps XZ points to square cells whose corners sit on multiples of the cell size. cellAt floors
 * each coordinate and rounds it down to a cell corner, and cellsAround lays out a block of such
 * cells around that one. Cell gives centers, half-open containment, a signed Chebyshev distance
 * and a 64-bit key. The key's mask is fetched through a bootstrap handle that is cached, with any
 * LinkageError, in the outer Linkage cells: cell 0 for the mask and cell 1 for the handle.
 */
package cyou.rimuru.mrityu.Il1lI;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.world.phys.Vec3;

/**
 * Square grid helpers on the XZ plane. Cells are aligned to world coordinates.
 */
public final class CellGrid {

    private CellGrid() {
    }

    /** The cell of {@code size} that contains the point. */
    public static Cell cellAt(double x, double z, int size) {
        // floorDiv keeps negative coordinates correct. With size 4, x = -0.5 floors to -1, and
        // floorDiv(-1, 4) * 4 = -4, so the cell spans [-4, 0). A size of 0 throws
        // ArithmeticException.
        int cellX = Math.floorDiv((int) Math.floor(x), size) * size;
        int cellZ = Math.floorDiv((int) Math.floor(z), size) * size;

        return new Cell(cellX, cellZ, size);
    }

    /** The {@code side} x {@code side} block of cells centered on the cell that contains the point. */
    public static List<Cell> cellsAround(double x, double z, int size, int side) {
        Cell center = cellAt(x, z, size);
        // With side 3, half is 1 and the block runs one cell each way. With side 4, half is also
        // 1, so the block reaches one cell toward negative and two toward positive. A side of 0 or
        // less gives an empty list.
        int half = (side - 1) / 2;
        int originX = center.x - half * size;
        int originZ = center.z - half * size;

        List<Cell> cells = new ArrayList<>(side * side);
        // The list is ordered row by row, Z outer and X inner, so a cell's index is dz * side +
        // dx.
        for (int dz = 0; dz < side; dz++) {
            for (int dx = 0; dx < side; dx++) {
                cells.add(new Cell(originX + dx * size, originZ + dz * size, size));
            }
        }

        return cells;
    }

    public record Cell(int x, int z, int size) {

        public double centerX() {
            return x + size * 0.5;
        }

        public double centerZ() {
            return z + size * 0.5;
        }

        public Vec3 toVec3(double y) {
            return new Vec3(centerX(), y, centerZ());
        }

        public boolean contains(double px, double pz) {
            // Containment is half-open, so a point on a max edge belongs to the next cell, which
            // matches cellAt.
            return px >= x && px < x + size && pz >= z && pz < z + size;
        }

        /**
         * Signed Chebyshev distance from a point to this cell: how many blocks the point is outside the
         * square, negative when it is inside.
         */
        public double distance(double px, double pz) {
            // For the cell at (0, 0) with size 4, the point (6, 1) gives max(2, -1) = 2, and the
            // point (2, 2) gives -2.
            return Math.max(Math.max(x - px, px - (x + size)), Math.max(z - pz, pz - (z + size)));
        }

        private static long mask() {
            // The mask is resolved once per class load. A failure is cached and rethrown on each
            // call.
            Linkage cell = Linkage.cells.get(0);
            if (cell == null) {
                try {
                    cell = Linkage.keep(0, Linkage.constant(bootstrap(), MethodHandles.lookup(), "", long.class, ""), null);
                } catch (LinkageError e) {
                    cell = Linkage.keep(0, null, e);
                }
            }
            return (long) cell.get();
        }

        /** Per-cell key built from the cell's grid indices. */
        public long key() {
            // The X index fills the high 32 bits. The int Z index is sign-extended to long before
            // the AND, so the mask decides how much of a negative index reaches the high half.
            return ((long) Math.floorDiv(x, size) << 32) ^ (Math.floorDiv(z, size) & mask());
        }

        private static Object decode(MethodHandles.Lookup caller, String salt, Class<?> type, String text) {
            // This uses the same per-character XOR scheme as the other decode in this document,
            // with its own constant and multiplier.
            int key = caller.lookupClass().getName().hashCode() * 31 + salt.hashCode() ^ 0x73336b5e;
            char[] value = text.toCharArray();
            for (int i = 0; i < value.length; i++) {
                key = key * 1103515245 + 12345;
                value[i] ^= key >>> 16;
            }
            if (type == long.class) {
                return ((long) value[0] << 48) | ((long) value[1] << 32) | ((long) value[2] << 16) | value[3];
            }
            if (type == int.class) {
                return (value[0] << 16) | value[1];
            }
            return new String(value).intern();
        }

        private static MethodHandle bootstrap() {
            Linkage cell = Linkage.cells.get(1);
            if (cell == null) {
                try {
                    // The lookup asks for a static method on Cell with the (Lookup, String, Class,
                    // String) to Object signature that decode has.
                    cell = Linkage.keep(1, MethodHandles.lookup().findStatic(Cell.class, "", bootstrapType()), null);
                } catch (ReflectiveOperationException e) {
                    cell = Linkage.keep(1, null, Linkage.failure(e));
                } catch (LinkageError e) {
                    cell = Linkage.keep(1, null, e);
                }
            }
            return (MethodHandle) cell.get();
        }

        private static MethodType bootstrapType() {
            Class<?>[] args = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
            return MethodType.methodType(Object.class, args);
        }

    }

    private static final class Linkage {
        /**
         * There are two cells, shared by Cell.mask() at index 0 and Cell.bootstrap() at index 1.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // The first stored value or error is kept for good. Later or racing stores are
            // ignored.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The bootstrap must return a CallSite whose target type equals the third
                // argument. Other non-Error throwables are wrapped in BootstrapMethodError.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap handle must take at least two parameters, with a Lookup first.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> type = (Class<?>) args[2];
                return MethodHandles.identity(type).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // A wrapped LinkageError passes through as it is. Other reflective failures become the
            // closest LinkageError subtype, keeping the cause.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                result = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(cause.getMessage());
            }
            result.initCause(cause.getCause() == null ? cause : cause.getCause());
            return result;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
