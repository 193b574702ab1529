package cyou.rimuru.mrityu.client.boss;

import cyou.rimuru.mrityu.Il1lI.BossRemovedPacket;
import cyou.rimuru.mrityu.boss.IIIll;
import cyou.rimuru.rimulib.erase.Erasure;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

/**
 * Client-side handling of a boss entity removal message: updates the boss state and
 * erases the entity if it is loaded on this client.
 */
public final class BossEntityRemover {

    private BossEntityRemover() {
    }

    public static void remove(BossRemovedPacket msg) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) return;
        Entity entity = minecraft.level.getEntity(msg.do__3());
        // called even when the entity is not loaded on this client
        IIIll.do__11(entity, msg.do__4(), minecraft.isLocalServer());
        if (entity == null) return;
        try {
            Erasure.letGo(entity);
        } catch (RuntimeException ignored) {
            // erasing on the client is best-effort
        }
    }
}
