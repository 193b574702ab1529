package cyou.rimuru.mrityu.boss;

/**
 * Timing tables of the boss's timed skills, indexed by skill number (the number a skill's client effect and its
 * timeline carry; BossEffect makes kind 3, 4 or 5 from it): which action kind is which skill, whether its cast shows
 * a bar, the cast's length (when the working phase starts) and the time added after it, the working phase's length
 * (as a tick count and as a time), and the speed its front moves at. Neither part shows a value of these tables, so
 * no skill is known: none has a bar or a length, and no action kind maps to a skill.
 */
public final class SkillTimings {
    private SkillTimings() {
    }

    /** The working phase's length in ticks. */
    public static int case_(int skill) {
        return 0;
    }

    /** The working phase's length as a time in ticks. */
    public static float char_(int skill) {
        return 0F;
    }

    /** The skill number of an action kind, -1 when the kind is no timed skill. */
    public static int do__2(BossActionKind kind) {
        return -1;
    }

    /** Speed of the skill's front, in blocks per second. */
    public static float do__3(int skill) {
        return 0F;
    }

    /** Whether the skill's cast shows a bar. */
    public static boolean do__8(int skill) {
        return false;
    }

    /** Ticks added after the cast. */
    public static int for_(int skill) {
        return 0;
    }

    /** The cast's length in ticks: when the working phase starts. */
    public static int if_(int skill) {
        return 0;
    }
}
