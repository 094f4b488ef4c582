package s40.javax.microedition.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

import s40.com.nokia.mmedia.PlayerTable;
import s40.com.nokia.mmedia.SimulatorPlayer;
import s40.com.nokia.mmedia.config.MMAConfig;
import s40.com.nokia.phone.sdk.concept.gateway.GatewayServiceTest;

/**
 * A player made through Manager is registered under an id of its own and goes through its
 * states as far as the host's answers let it: its requests name a hidden class and method,
 * MirrorOutputStream stops on the hidden package prefix before the header is written, so the
 * player reads as CLOSED and goes no further. (Manager.createPlayer of a locator stops earlier,
 * in Connector's static set-up: System.getProperty of a hidden name.)
 */
public class ManagerTest {

    @Test(timeout = 20000)
    public void playersAreRegisteredAndStayClosedWhenTheirRequestsCannotBeSent() throws Exception {
        GatewayServiceTest.startGateway();
        Player player = Manager.createPlayer(new ByteArrayInputStream(new byte[] { 'R', 'I', 'F', 'F' }), "audio/x-wav");
        Player other = Manager.createPlayer(new ByteArrayInputStream(new byte[0]), "audio/x-wav");

        int id = ((SimulatorPlayer) player).getPlayerId();
        assertTrue(id != ((SimulatorPlayer) other).getPlayerId());
        assertSame(player, PlayerTable.getInstance().getPlayer(id));

        assertEquals(Player.CLOSED, player.getState());
        try {
            player.realize();
            fail("realize of a closed player");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void configWithoutSnapshotEncodingIsWrittenAndReadBack() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new MMAConfig().writeObj(new DataOutputStream(bytes));
        MMAConfig read = new MMAConfig();
        read.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals("", read.getDefaultSnapshotEncoding());
    }
}
