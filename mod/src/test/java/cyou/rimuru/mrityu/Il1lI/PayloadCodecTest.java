package cyou.rimuru.mrityu.Il1lI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cyou.rimuru.rimulib.client.net.RimuNetClient;
import cyou.rimuru.rimulib.net.RimuNet;
import cyou.rimuru.rimulib.net.RimuPacket;
import java.lang.reflect.RecordComponent;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The payload records written since the first commit, sent between a server player and its client. */
class PayloadCodecTest {
    private static final ServerPlayer PLAYER = new ServerPlayer();
    private static final List<Object> RECEIVED = new ArrayList<>();

    private static <T> void toClient(RimuPacket<T> packet) {
        RimuNet.s2c(packet);
        RimuNetClient.receive(packet, (payload, context) -> RECEIVED.add(payload));
    }

    private static <T> void toServer(RimuPacket<T> packet) {
        RimuNet.c2s(packet);
        RimuNet.receive(packet, (payload, context) -> RECEIVED.add(payload));
    }

    @BeforeAll
    static void join() {
        Connection link = new Connection();
        new ServerGamePacketListenerImpl(link, PLAYER);
        Minecraft.getInstance().player = new LocalPlayer(new ClientPacketListener(link));
        toClient(FieldStatePacket.do__4);
        toClient(TimeStopPacket.do__4);
        toClient(HudEventPacket.do__3);
        toClient(LoadingEventPacket.do__4);
        toClient(BossRemovedPacket.do__3);
        toClient(BossActionPacket.do__6);
        toClient(ChargeStatePacket.do__2);
        toClient(AbilityCooldownPacket.do__2);
        toClient(EntityHitsPacket.do__5);
        toClient(GuardHealthPacket.do__3);
        toClient(BossStatePacket.TYPE);
        toServer(TrespassReportPacket.do__2);
        toServer(RespawnRequestPacket.do_);
    }

    /** Component by component, arrays by content. */
    private static void assertSameRecord(Record expected, Object actual) {
        assertSame(expected.getClass(), actual.getClass());
        for (RecordComponent component : expected.getClass().getRecordComponents()) {
            try {
                Object want = component.getAccessor().invoke(expected);
                Object got = component.getAccessor().invoke(actual);
                assertTrue(Objects.deepEquals(want, got), expected.getClass().getSimpleName() + "." + component.getName());
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    void whatTheServerSendsTheClientReadsBackEqual() {
        List<Record> sent = List.of(
                new FieldStatePacket(41, 0.75F, 12, true, -3.5F, 70.0F, 1e6F),
                new TimeStopPacket(-1, -1, 1.0E-9, -64.25, 3.0E7, true),
                new HudEventPacket(1, -20, 300000),
                new LoadingEventPacket(6),
                new BossRemovedPacket(7, new UUID(-1L, 42L)),
                new BossActionPacket(9, -1, 1.5, 2.5, -3.5, 1e9, -1e9, 0.0, -179.5F, Long.MIN_VALUE + 3,
                        new int[] {0, -1, Float.floatToIntBits(0.5F), Integer.MIN_VALUE}, 0, 1.0F, 1.0F),
                new ChargeStatePacket(3, 0x80FF00FF, 64, 1),
                new AbilityCooldownPacket(1, 15),
                new EntityHitsPacket(new UUID[] {new UUID(1L, 2L), new UUID(3L, 4L)}, new int[] {5, 6},
                        new int[] {-8, 512, 16, 0, -1, 2}, new int[] {1000, 0}, new byte[] {3, 1}),
                new GuardHealthPacket(0, 40, 12, 5, 1.5F, -2.0F, 3.25F),
                new BossStatePacket(7, new UUID(-3L, 9L), 1.5, -64.25, 3.0E7, -179.5F, 10, new byte[] {0, -1, 127, -128}));
        RECEIVED.clear();
        for (Record payload : sent) {
            RimuNet.send(PLAYER, payload);
        }

        assertEquals(sent.size(), RECEIVED.size());
        for (int i = 0; i < sent.size(); i++) {
            assertSameRecord(sent.get(i), RECEIVED.get(i));
        }
    }

    @Test
    void whatTheClientSendsTheServerReadsBackEqual() {
        RECEIVED.clear();
        RimuNetClient.sendToServer(new TrespassReportPacket("Klasse\u00e9/\u65e5"));
        RimuNetClient.sendToServer(new RespawnRequestPacket());

        assertEquals(List.of(new TrespassReportPacket("Klasse\u00e9/\u65e5"), new RespawnRequestPacket()), RECEIVED);
    }
}
