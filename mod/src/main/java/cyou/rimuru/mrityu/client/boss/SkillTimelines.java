package cyou.rimuru.mrityu.client.boss;

import cyou.rimuru.mrityu.Il1lI.I1lI1;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;

/**
 * The skill timelines of the bosses, as the server sends them (I1lI1): one per cast, keyed by the boss's entity id
 * and the cast's start tick. The client effects of a skill (BossEffect and its kinds) and the boss bar read their
 * progress here. A cast runs on the level clock from its start tick; its working phase, once begun, from the tick
 * the server names. A finished cast is dropped one tick after it is seen finished.
 *
 * <p>Packet fields: {@code id} boss entity id, {@code kind} skill, {@code value} start tick (game time), {@code index}
 * cast length in ticks, {@code slot} tick of the cast at which the working phase began (-1 before), {@code flag}
 * bits (1 flying, 2 cancelled, 4 finished), {@code keys} targeted entity ids, {@code values} skill data.
 */
public final class SkillTimelines {
    private static final Map<Integer, Map<Integer, IIII>> TIMELINES = new HashMap<>();

    private SkillTimelines() {
    }

    /** Adds the cast the packet names, or updates it when it is known. */
    public static void do_(I1lI1 packet) {
        Map<Integer, IIII> casts = TIMELINES.computeIfAbsent(packet.id(), id -> new LinkedHashMap<>());
        IIII timeline = casts.remove(packet.value());
        if (timeline == null) {
            timeline = new IIII(packet.value());
        }
        timeline.if_ = packet.kind();
        timeline.length = packet.index();
        timeline.int_ = packet.slot();
        timeline.flags = packet.flag();
        timeline.do__2 = packet.keys();
        timeline.if__2 = packet.values();
        timeline.do__4 = (packet.flag() & 4) != 0;
        casts.put(packet.value(), timeline); // most recent last
    }

    /** Forgets every timeline (leaving a world). */
    public static void if_() {
        TIMELINES.clear();
    }

    /** One client tick: drops the casts that were already finished on the tick before. */
    public static void do__2() {
        for (Iterator<Map<Integer, IIII>> bosses = TIMELINES.values().iterator(); bosses.hasNext(); ) {
            Map<Integer, IIII> casts = bosses.next();
            casts.values().removeIf(timeline -> {
                boolean drop = timeline.seenFinished;
                timeline.seenFinished = timeline.do__4;
                return drop;
            });
            if (casts.isEmpty()) {
                bosses.remove();
            }
        }
    }

    /** The boss's most recent cast, or null. */
    public static IIII do__3(int bossId) {
        Map<Integer, IIII> casts = TIMELINES.get(bossId);
        IIII last = null;
        if (casts != null) {
            for (IIII timeline : casts.values()) {
                last = timeline;
            }
        }
        return last;
    }

    /** The boss's cast that started at {@code startTick}, or null. */
    public static IIII do__4(int bossId, int startTick) {
        Map<Integer, IIII> casts = TIMELINES.get(bossId);
        return casts == null ? null : casts.get(startTick);
    }

    /** One cast of a skill. */
    public static final class IIII {
        private final int start;
        private int length;
        private int flags;
        private boolean seenFinished;
        /** The skill. */
        public int if_;
        /** Tick of the cast at which the working phase began, -1 before. */
        public int int_ = -1;
        /** Skill data. */
        public int[] if__2 = new int[0];
        /** Targeted entity ids. */
        public int[] do__2 = new int[0];
        /** Whether the cast is over. */
        public boolean do__4;

        IIII(int start) {
            this.start = start;
        }

        /** Ticks since the cast started, on the level clock. */
        public float do_(float partialTick) {
            Minecraft minecraft = Minecraft.getInstance();
            long now = minecraft.level == null ? start : minecraft.level.getGameTime();
            return now - start + partialTick;
        }

        /** Ticks since the working phase began, or NaN before it. */
        public float if_(float partialTick) {
            return int_ < 0 ? Float.NaN : do_(partialTick) - int_;
        }

        /** The cast's length in ticks. */
        public int if__2() {
            return length;
        }

        /** Whether the boss casts while flying. */
        public boolean for_() {
            return (flags & 1) != 0;
        }

        /** Whether the cast was cancelled. */
        public boolean if__3() {
            return (flags & 2) != 0;
        }

        /** Whether the entity is among the cast's targets. */
        public boolean do__4(int entityId) {
            for (int id : do__2) {
                if (id == entityId) {
                    return true;
                }
            }
            return false;
        }
    }
}
