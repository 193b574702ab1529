package cyou.rimuru.mrityu.tamper;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;

/** Start of the tamper layer, after the start-up gate passed. */
public final class TamperStart {
    private TamperStart() {
    }

    /** The vault lets its server go when that server stops, so the next one can be bound. */
    public static void if_() {
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            if (SharedVault.do__8.do__29() == server) {
                SharedVault.do__8.if_();
            }
        });
    }
}
