package cyou.rimuru.mrityu.boss;

import java.util.UUID;

import cyou.rimuru.mrityu.Il1lI.ClientBossList;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

/** Class relations (TamperWatch) and the client's side of a boss entity's removal (BossEntityRemover). */
public final class IIIll {
    private IIIll() {
    }

    /** Whether the class is the holder, belongs to its nest, or extends such a class. */
    public static boolean do__9(Class<?> holder, Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            if (c == holder || c.getNestHost() == holder) return true;
        }
        return false;
    }

    /**
     * The boss of the removed entity is gone: the client's copy of it is removed, whether or not the entity
     * is loaded here. On a local server the server's own boss is left to the server.
     */
    public static void do__11(Entity entity, UUID bossId, boolean localServer) {
        for (II1l boss : ClientBossList.do_(Minecraft.getInstance())) {
            if (boss.do__2().equals(bossId) && boss.class_()) boss.if__9();
        }
    }
}
