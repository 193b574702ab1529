package cyou.rimuru.mrityu.Il1lI;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;

/**
 * The client's bosses (boss.II1l, which are no entities of the game): the copies made from the states the server
 * sends (BossStatePacket), those of the client's current level that are not removed (a removal, BossRemovedPacket, removes
 * the copy: boss.IIIll.do__11). Each client tick ticks them and drops the others.
 */
public final class ClientBossList {
    private static final Map<UUID, cyou.rimuru.mrityu.boss.II1l> BOSSES = new LinkedHashMap<>();

    private ClientBossList() {
    }

    /** A boss's state from the server: makes the client's copy of the boss, or updates it, through II1l.if__4. */
    public static void update(BossStatePacket state) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) return;
        Vec3 pos = new Vec3(state.x(), state.y(), state.z());
        cyou.rimuru.mrityu.boss.II1l boss = BOSSES.get(state.uuid());
        if (boss == null || boss.do__8() != minecraft.level) {
            boss = new cyou.rimuru.mrityu.boss.II1l(minecraft.level, state.uuid(), state.id());
            boss.new_(pos);
            BOSSES.put(state.uuid(), boss);
        }
        boss.int_(pos);
        boss.if__3(state.yaw());
        boss.class_ = state.hurt();
        FriendlyByteBuf buf = PacketByteBufs.create();
        buf.writeBytes(state.state());
        boss.if__4(buf);
    }

    /** Client tick: drops the copies of another level and the removed ones, and ticks the others. */
    public static void tick(Minecraft minecraft) {
        BOSSES.values().removeIf(boss -> boss.do__8() != minecraft.level || boss.try_());
        BOSSES.values().forEach(cyou.rimuru.mrityu.boss.II1l::char__2);
    }

    /** The bosses of the client's level. */
    public static Iterable<cyou.rimuru.mrityu.boss.II1l> do_(Minecraft minecraft) {
        return getBosses(minecraft);
    }

    /** The bosses of the client's level. */
    public static List<cyou.rimuru.mrityu.boss.II1l> getBosses(Minecraft minecraft) {
        return BOSSES.values().stream().filter(boss -> boss.do__8() == minecraft.level && !boss.try_()).toList();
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
    public static Iterable<cyou.rimuru.mrityu.boss.BossBase> do__4() {
        return List.copyOf(getBosses(Minecraft.getInstance()));
    }
}
