package s40.javax.microedition.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;

import s40.com.nokia.mmedia.PlayerTable;
import s40.com.nokia.mmedia.SimulatorPlayer;
import s40.com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;

/**
 * A player made by Manager goes through its states as far as the host's answers let it.
 * Its requests name a hidden class and method: MirrorOutputStream.writeRequestHeader stops
 * on the hidden text after the first two bytes of the header, so no request reaches the
 * host, SimulatorPlayer catches the failure and the player reads as CLOSED.
 * (Manager.createPlayer of a locator stops earlier: CommonDataSource takes every locator for
 * an http one and Connector's static set-up reads System.getProperty("").)
 */
public class ManagerTest {

    /** Starts the host once per JVM, sharing GatewayServiceTest's start and its flag. */
    @BeforeClass
    public static void startHost() throws Exception {
        Method start = Class.forName("s40.com.nokia.phone.sdk.concept.gateway.GatewayServiceTest")
                .getDeclaredMethod("startGateway");
        start.setAccessible(true);
        start.invoke(null);
    }

    @Test(timeout = 20000)
    public void playerFromManagerIsRegisteredAndStaysClosedWhenItsRequestsCannotBeSent() throws Exception {
        // what the phone side writes on the mirror channel goes to a buffer of its own while
        // the players run, so that the cut-off headers do not reach the shared pipe
        MirrorConnection connection = MEMirrorConnectionPool.getInstance().getConnection(1);
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        connection.getMirrorOutput().setOutputStream(wire);
        try {
            Player player = Manager.createPlayer(new ByteArrayInputStream(new byte[] { 'R', 'I', 'F', 'F' }), "audio/x-wav");
            Player other = Manager.createPlayer(new ByteArrayInputStream(new byte[0]), "audio/x-wav");

            // each player is a SimulatorPlayer with an id of its own, kept in the player table
            int id = ((SimulatorPlayer) player).getPlayerId();
            int otherId = ((SimulatorPlayer) other).getPlayerId();
            assertTrue(id != otherId);
            assertSame(player, PlayerTable.getInstance().getPlayer(id));
            assertSame(other, PlayerTable.getInstance().getPlayer(otherId));
            assertNotSame(player, other);

            // the state request cannot be sent: the player reads as closed
            assertEquals(Player.CLOSED, player.getState());

            // a closed player goes no further
            try {
                player.realize();
                fail("realize of a closed player");
            } catch (IllegalStateException expected) {
            }
            try {
                player.start();
                fail("start of a closed player");
            } catch (IllegalStateException expected) {
            }
            try {
                player.setMediaTime(0L);
                fail("setMediaTime of a closed player");
            } catch (IllegalStateException expected) {
            }
            try {
                player.getControl("VolumeControl");
                fail("getControl of a closed player");
            } catch (IllegalStateException expected) {
            }

            // closing a closed player does nothing and it stays closed
            player.close();
            assertEquals(Player.CLOSED, player.getState());

            // every request stopped after "byte 0, one-way flag": nothing with a class name was written
            byte[] written = wire.toByteArray();
            assertTrue(written.length > 0);
            assertEquals(0, written.length % 2);
            for (int i = 0; i < written.length; i++) {
                assertEquals(0, written[i]);
            }
        } finally {
            connection.getMirrorOutput().setOutputStream(connection.getOutputStream());
        }
    }
}
