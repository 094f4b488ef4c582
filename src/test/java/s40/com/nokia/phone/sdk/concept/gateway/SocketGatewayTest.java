package s40.com.nokia.phone.sdk.concept.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

import s40.com.nokia.phone.sdk.concept.util.image.png.data.PaletteChunk;

/**
 * A length-prefixed frame naming a static method, sent to the socket gateway, comes back
 * as a frame with the codec-encoded result.
 */
public class SocketGatewayTest {

    private static Socket connect(int port) throws Exception {
        for (int i = 0; ; i++) {
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 1000);
                return socket;
            } catch (IOException e) {
                socket.close();
                if (i == 50) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    @Test(timeout = 30000)
    public void frameIsAnsweredWithTheEncodedResult() throws Exception {
        // the gateway accepts only after the start is signalled: the gateway's two pipes open
        GatewayServiceTest.startGateway();
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();

        SocketGateway gateway = new SocketGateway();
        gateway.setPort(port);
        gateway.start();
        // a frame longer than memory allows drops that connection, not the gateway
        Socket first = connect(port);
        new DataOutputStream(first.getOutputStream()).writeInt(Integer.MAX_VALUE);
        first.setSoTimeout(10000);
        assertEquals(-1, first.getInputStream().read());
        first.close();
        Socket socket = connect(port);
        try {
            socket.setSoTimeout(10000);
            PacketWriter request = new PacketWriter();
            request.set(PaletteChunk.class.getName(), "grayToArgb");
            request.add(new Integer(0x34));
            request.add(new Integer(0));
            request.add(new Integer(0));
            assertTrue(request.writeTo(new DataOutputStream(socket.getOutputStream())));

            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] reply = new byte[in.readInt()];
            in.readFully(reply);
            MessageCodec codec = new MessageCodec();
            codec.setInput(reply);
            assertEquals(4, reply.length);
            assertEquals(0xFF343434, codec.readInt());
        } finally {
            // the client is still connected and sends nothing: stop must not wait for it
            gateway.stop();
            socket.close();
            // should the gateway have opened its port again after stop, this lets it see the stop
            try {
                connect(port).close();
            } catch (IOException e) {
            }
        }
    }
}
