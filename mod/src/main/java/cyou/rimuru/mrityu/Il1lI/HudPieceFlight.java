package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.mrityu.client.boss.Illl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Util;

/**
 * HUD pieces flying away: the custom HUD hands over the rectangles of slots it drops, they shrink into a point and
 * fade over {@link #FLIGHT_MILLIS}, and when the last has arrived the HUD's callback runs. Drawn over everything,
 * cutscenes included.
 */
public final class HudPieceFlight {
    private static final long FLIGHT_MILLIS = 450L;
    private static final List<Flight> flights = new ArrayList<>();

    private HudPieceFlight() {
    }

    /** A rectangle to fly, drawn as a soft rectangle of the HUD texture's variant and flags. */
    public record IIlI(float x, float y, float width, float height, int variant, int flags) {
    }

    private record Flight(List<IIlI> pieces, float toX, float toY, float spread, long start, Runnable done) {
    }

    /** Flies the pieces to (toX, toY); {@code done} runs once they have arrived. */
    public static void do_(List<IIlI> pieces, float toX, float toY, int spread, Runnable done) {
        flights.add(new Flight(List.copyOf(pieces), toX, toY, spread, Util.getMillis(), done));
    }

    /** Draws the pieces in flight and finishes the flights that have arrived. */
    public static void do__3(GuiGraphicsExtractor graphics) {
        long now = Util.getMillis();
        List<Runnable> arrived = new ArrayList<>();
        for (Iterator<Flight> it = flights.iterator(); it.hasNext(); ) {
            Flight flight = it.next();
            float t = Math.min(1.0F, (now - flight.start()) / (float) FLIGHT_MILLIS);
            if (t >= 1.0F) {
                it.remove();
                arrived.add(flight.done());
                continue;
            }
            float eased = t * t;
            for (IIlI piece : flight.pieces()) {
                float width = piece.width() * (1.0F - eased);
                float height = piece.height() * (1.0F - eased);
                float centerX = piece.x() + piece.width() / 2.0F;
                float centerY = piece.y() + piece.height() / 2.0F;
                float x = centerX + (flight.toX() - centerX) * eased - width / 2.0F;
                float y = centerY + (flight.toY() - centerY) * eased - height / 2.0F;
                Illl.drawSoftRect(graphics, x, y, width, height, piece.variant(), piece.flags(), flight.spread(),
                        1.0F, 1.0F - t);
            }
        }
        arrived.forEach(Runnable::run);
    }
}
