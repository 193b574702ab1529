package cyou.rimuru.mrityu.Il1lI;

import java.util.List;

import net.minecraft.client.Minecraft;

/**
 * The client's bosses (boss.II1l, which are no entities of the game): those of the client's current level that
 * are not removed. Neither part shows what adds a boss to it (no packet carries the boss state to clients; see
 * the notes of issue 7), so it is empty.
 */
public final class II1ll {
    private II1ll() {
    }

    /** The bosses of the client's level. */
    public static Iterable<cyou.rimuru.mrityu.boss.II1l> do_(Minecraft minecraft) {
        return getBosses(minecraft);
    }

    /** The bosses of the client's level. */
    public static Iterable<cyou.rimuru.mrityu.boss.II1l> getBosses(Minecraft minecraft) {
        return List.of();
    }

    /** What the id names: the boss of the id, else the entity of the id in the client's level, else null. */
    public static Object do__2(Minecraft minecraft, int id) {
        cyou.rimuru.mrityu.boss.II1l boss = do__3(minecraft, id);
        if (boss != null) {
            return boss;
        }
        return minecraft.level == null ? null : minecraft.level.getEntity(id);
    }

    /** The boss of the id, or null. */
    public static cyou.rimuru.mrityu.boss.II1l do__3(Minecraft minecraft, int id) {
        for (cyou.rimuru.mrityu.boss.II1l boss : getBosses(minecraft)) {
            if (boss.else_() == id) {
                return boss;
            }
        }
        return null;
    }

    /** The bosses of the client's level, as bosses of any kind. */
    public static Iterable<cyou.rimuru.mrityu.boss.Illl> do__4() {
        return List.of();
    }
}
