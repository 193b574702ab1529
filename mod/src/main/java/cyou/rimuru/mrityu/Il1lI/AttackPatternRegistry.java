package cyou.rimuru.mrityu.Il1lI;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of attack visual patterns: each is added under a key (BossSyncPackets.register, lIl1.do__5) and is then
 * known by its index in the order added (AttackPatternLookup). The key also names the pattern's sounds (RunningAttack.do__8).
 */
public final class AttackPatternRegistry {
    private final List<String> keys = new ArrayList<>();
    private final List<AttackPattern> patterns = new ArrayList<>();

    /** Adds a pattern under its key. */
    public void do_(String key, AttackPattern pattern) {
        keys.add(key);
        patterns.add(pattern);
    }

    /** The pattern of the index, or null. */
    AttackPattern get(int index) {
        return index >= 0 && index < patterns.size() ? patterns.get(index) : null;
    }

    /** The key the pattern was added under, or null. */
    String keyOf(AttackPattern pattern) {
        int index = patterns.indexOf(pattern);
        return index < 0 ? null : keys.get(index);
    }
}
