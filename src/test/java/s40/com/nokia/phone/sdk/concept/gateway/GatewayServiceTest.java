/*
 * Starts GatewayService through a ServiceManager under a configuration made for the purpose, then
 * makes static calls over the phone side's mirror connections. A request is a header of a zero
 * byte, a false one-way flag, a class name and a method name, followed by the arguments; the reply
 * starts with a header that says whether the call threw. startGateway is public and runs only once
 * per JVM, so other gateway tests reuse the same running service.
 */
package s40.com.nokia.phone.sdk.concept.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Test;

import s40.com.nokia.phone.sdk.concept.SimulatorBase;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;
import s40.com.nokia.phone.sdk.concept.util.ServiceManager;
import s40.com.nokia.phone.sdk.concept.util.config.Configuration;
import s40.com.nokia.phone.sdk.concept.util.config.ConfigurationBase;
import s40.com.nokia.phone.sdk.concept.util.image.png.data.PaletteChunk;

/**
 * The gateway service started from a configuration answers static calls on the command
 * and mirror channels the way a phone-side caller makes them.
 */
public class GatewayServiceTest {

    /**
     * Read and set only inside the synchronized startGateway.
     */
    private static boolean started;

    /**
     * Registers and starts GatewayService once in this JVM, as SimulatorBase.startServices
     * would (its service list is read under a hidden element name); the pipes and the phone
     * side's connection pool are singletons, so the gateway stays up for the other tests.
     */
    public static synchronized void startGateway() {
        if (started) {
            return;
        }
        // The shared configuration is swapped only while the service starts and restored in
        // finally, so later tests see the one they had before.
        ConfigurationBase previous = SimulatorBase.getConfigurationBase();
        Configuration config = new Configuration("<concept_config/>".getBytes());
        config.setCommandPort(3400);
        config.setMirrorPort(3401);
        SimulatorBase.setConfiguration(config);
        try {
            ServiceManager services = new ServiceManager();
            // registerService must return true, or the assertion fails before any service is
            // started.
            assertTrue(services.registerService("gateway", GatewayService.class.getName()));
            services.startService();
        } finally {
            SimulatorBase.setConfiguration(previous);
        }
        // Set only after a start that did not throw, so a failed start is tried again on the next
        // call.
        started = true;
    }

    /** Writes a request as the wire format has it: byte 0, one-way flag, class, method. */
    private static MirrorOutputStream request(MirrorConnection connection, String className, String method)
            throws IOException {
        MirrorOutputStream out = connection.getMirrorOutput();
        // The false flag means the caller expects an answer.
        out.writeByte(0);
        out.writeBoolean(false);
        out.writeUTF(className);
        out.writeUTF(method);
        return out;
    }

    private static MirrorInputStream grayToArgb(MirrorConnection connection, int gray) throws IOException {
        MirrorOutputStream out = request(connection, PaletteChunk.class.getName(), "grayToArgb");
        // The grey value comes first, then two zero ints.
        out.writeInt(gray);
        out.writeInt(0);
        out.writeInt(0);
        out.flush();
        MirrorInputStream in = connection.getMirrorInput();
        // The header is read here, so the caller can check isError before reading the result.
        in.readResponseHeader();
        return in;
    }

    @Test(timeout = 20000)
    public void channelsAnswerResultsAndErrorsOfStaticCalls() throws Exception {
        startGateway();
        // Each of the two connections asks with a different grey: id 0 sends 0x12 and expects
        // 0xFF121212, id 1 sends 0x13 and expects 0xFF131313, which is 0xFF121212 plus 0x010101.
        for (int id = 0; id < 2; id++) {
            MirrorConnection connection = MEMirrorConnectionPool.getInstance().getConnection(id);
            // The connection is reserved around the calls and released in finally, even when an
            // assertion fails.
            connection.reserve();
            try {
                MirrorInputStream in = grayToArgb(connection, 0x12 + id);
                assertFalse(in.isError());
                assertEquals(0xFF121212 + id * 0x010101, in.readInt());

                // no font has the handle -1: the call throws and the error comes back
                MirrorOutputStream out = request(connection,
                        "s40.com.nokia.phone.sdk.concept.mirrors.lcdui.Font", "charWidth");
                // The handle comes first, then the character whose width is asked for.
                out.writeInt(-1);
                out.writeChar('x');
                out.flush();
                in.readResponseHeader();
                assertTrue(in.isError());
                // The reply gives the class name of the exception the call threw on the gateway
                // side.
                assertEquals(NullPointerException.class.getName(), in.getErrorClassName());

                // the channel is still in step after the error
                in = grayToArgb(connection, 0x40);
                assertFalse(in.isError());
                assertEquals(0xFF404040, in.readInt());
            } finally {
                connection.release();
            }
        }
    }
}
