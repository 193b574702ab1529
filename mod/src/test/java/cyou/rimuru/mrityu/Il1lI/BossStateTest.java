package cyou.rimuru.mrityu.Il1lI;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import cyou.rimuru.rimulib.client.net.RimuNetClient;
import cyou.rimuru.rimulib.net.RimuNet;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import org.junit.jupiter.api.Test;

/**
 * A boss's state as the registry sends it to a player of the boss's level and that player's client takes it. The
 * client's copy (II1ll.update) is a boss.II1l, whose class init reads hidden constants, so the path is followed up
 * to the payload the client's handler is given.
 */
class BossStateTest {
    @Test
    void theStateAPlayerIsSentReachesItsClientWhole() {
        ServerPlayer player = new ServerPlayer();
        Connection link = new Connection();
        new ServerGamePacketListenerImpl(link, player);
        Minecraft.getInstance().player = new LocalPlayer(new ClientPacketListener(link));
        List<BossStatePacket> received = new ArrayList<>();
        RimuNet.s2c(BossStatePacket.TYPE);
        RimuNetClient.receive(BossStatePacket.TYPE, (payload, context) -> received.add(payload));
        byte[] state = {0, -1, 127, -128, 42};

        RimuNet.send(player, new BossStatePacket(7, new UUID(-3L, 9L), 1.5, -64.25, 3.0E7, -179.5F, 10, state));

        BossStatePacket got = received.get(0);
        assertEquals(List.of(7, new UUID(-3L, 9L), 1.5, -64.25, 3.0E7, -179.5F, 10),
                List.of(got.id(), got.uuid(), got.x(), got.y(), got.z(), got.yaw(), got.hurt()));
        assertArrayEquals(state, got.state());
    }
}
