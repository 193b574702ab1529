package cyou.rimuru.mrityu.boss;

import net.minecraft.server.MinecraftServer;

/**
 * A step of the players' guard (BossLifeGuard): started when the guard takes a server and run on its every
 * tick. Neither part shows what it does, so it does nothing.
 */
final class IIl11 {
    private IIl11() {
    }

    static void do_(MinecraftServer server) {
    }

    static void if_(MinecraftServer server) {
    }
}
