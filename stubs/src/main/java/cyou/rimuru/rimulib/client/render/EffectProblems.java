package cyou.rimuru.rimulib.client.render;

import java.util.ArrayList;
import java.util.List;

/** Replacement for rimulib's effect problem log: keeps each problem an effect reports (what, where, why). */
public final class EffectProblems {
    private static final List<String[]> REPORTS = new ArrayList<>();

    private EffectProblems() {
    }

    public static void report(String effect, String stage, String detail) {
        REPORTS.add(new String[] {effect, stage, detail});
    }
}
