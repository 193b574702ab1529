package cyou.rimuru.mrityu.boss;

/**
 * Timing tables of the boss's timed skills, indexed by skill number (the number a skill's client effect and its
 * timeline carry; BossEffect makes kind 3, 4 or 5 from it): which action kind is which skill, whether its cast shows
 * a bar, the cast's length (when the working phase starts) and the time added after it, the working phase's length
 * (as a tick count and as a time), and the speed its front moves at. Neither part shows a value of these tables, so
 * none is set here: an unknown skill has no bar, no lengths, and no action kind maps to a skill.
 */
public final class ll1I {
    /** Action kind of each skill number. */
    private static final lI1I[] KINDS = {};
    private static final boolean[] BAR = {};
    private static final int[] CAST_TICKS = {};
    private static final int[] AFTER_TICKS = {};
    private static final int[] WORK_TICKS = {};
    private static final float[] WORK_TIME = {};
    private static final float[] SPEED = {};

    private ll1I() {
    }

    /** The working phase's length in ticks. */
    public static int case_(int skill) {
        return skill >= 0 && skill < WORK_TICKS.length ? WORK_TICKS[skill] : 0;
    }

    /** The working phase's length as a time in ticks. */
    public static float char_(int skill) {
        return skill >= 0 && skill < WORK_TIME.length ? WORK_TIME[skill] : 0F;
    }

    /** The skill number of an action kind, -1 when the kind is no timed skill. */
    public static int do__2(lI1I kind) {
        for (int skill = 0; skill < KINDS.length; skill++) {
            if (KINDS[skill] == kind) {
                return skill;
            }
        }
        return -1;
    }

    /** Speed of the skill's front, in blocks per second. */
    public static float do__3(int skill) {
        return skill >= 0 && skill < SPEED.length ? SPEED[skill] : 0F;
    }

    /** Whether the skill's cast shows a bar. */
    public static boolean do__8(int skill) {
        return skill >= 0 && skill < BAR.length && BAR[skill];
    }

    /** Ticks added after the cast. */
    public static int for_(int skill) {
        return skill >= 0 && skill < AFTER_TICKS.length ? AFTER_TICKS[skill] : 0;
    }

    /** The cast's length in ticks: when the working phase starts. */
    public static int if_(int skill) {
        return skill >= 0 && skill < CAST_TICKS.length ? CAST_TICKS[skill] : 0;
    }
}
