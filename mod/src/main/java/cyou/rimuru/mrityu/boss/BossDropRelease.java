package cyou.rimuru.mrityu.boss;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;

/**
 * The boss's drops after they fall: II1l spawns them with pick-up barred so none is taken in the air; once a
 * drop lies on the ground it may be picked up.
 */
public final class BossDropRelease {
    private static final List<ItemEntity> FALLING = new ArrayList<>();

    private BossDropRelease() {
    }

    /** Start-up step (MrityuDemo): the server tick that releases the drops. */
    public static void do_() {
        ServerTickEvents.END_SERVER_TICK.register(BossDropRelease::tick);
    }

    /** Takes in the drops the boss just spawned. */
    static void do__2(ServerLevel level, II1l boss, List<ItemEntity> drops) {
        FALLING.addAll(drops);
    }

    private static void tick(MinecraftServer server) {
        FALLING.removeIf(drop -> {
            if (drop.isRemoved()) return true;
            if (!drop.onGround()) return false;
            drop.setPickUpDelay(0);
            return true;
        });
    }
}
