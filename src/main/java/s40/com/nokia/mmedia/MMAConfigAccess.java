/*
 * Holds one process-wide media configuration object and fills it over a gateway mirror connection.
 * loadConfig reserves connection 1, writes a request header, reads the response header and a byte
 * array, then has the MMAConfig parse that array. A static initialized flag makes later calls
 * return at once; reload clears the flag and fetches again, and getCurrentConfig loads on demand
 * before returning the shared object. All three public methods synchronize on the class, so the
 * flag, the config and the connection are used by one thread at a time.
 */
package s40.com.nokia.mmedia;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import s40.com.nokia.mmedia.config.MMAConfig;
import s40.com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;

public class MMAConfigAccess {
    /**
     * When set, no MMAConfig is created here and a gateway error response does not raise an
     * exception.
     */
    public static boolean offlineMode = false;
    /**
     * Set only after a complete, successful read, so a failed load is retried on the next call.
     */
    private static boolean initialized = false;
    private static MMAConfig config = null;

    private static final String emptyKeyC = "";
    private static final String emptyKeyD = "";
    
    public MMAConfigAccess() {
    }

    /**
     * Any exception is printed and swallowed, so callers cannot tell a failed load from a
     * successful one except by the config's contents.
     */
    public static synchronized void loadConfig() {
        if (initialized) {
            return;
        }
        if (!offlineMode) {
            if (config == null) {
                config = new MMAConfig();
            }
        }

        // The connection is reserved inside the try so that finally always releases it, even when
        // the request or the parse fails.
        MirrorConnection conn = MEMirrorConnectionPool.getInstance().getConnection(1);
        try {
            conn.reserve();
            MirrorInputStream in = conn.getMirrorInput();
            MirrorOutputStream out = conn.getMirrorOutput();

            out.writeRequestHeader(s40.com.nokia.mmedia.MMAConfigAccess.xorDecode(
            		emptyKeyC), s40.com.nokia.mmedia.MMAConfigAccess.xorDecode(emptyKeyD), false);
            
            out.flush();

            in.readResponseHeader();

            // Turning an error response into an exception sends control to the catch below, which
            // leaves initialized false.
            if (!offlineMode && in.isError()) {
                throw new RuntimeException(in.getErrorClassName() + "" + in.getErrorMsg());
            }

            // The whole configuration arrives as a single byte array and is parsed from memory
            // rather than from the connection stream.
            byte[] configData = in.readByteArray();
            config.read(new DataInputStream(new ByteArrayInputStream(configData)));

            initialized = true;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            conn.release();
        }
    }

    /**
     * Holding the class lock across the flag reset and the reload stops another thread from seeing
     * the cleared flag in between.
     */
    public static synchronized void reload() {
        // clear the initialized flag so we will refresh the config
        initialized = false;
        loadConfig();
    }

    /**
     * Loads on the first call, so the returned object is already filled unless the load failed.
     */
    public static synchronized MMAConfig getCurrentConfig() {
        loadConfig();
        return config;
    }
    
    /**
     * XORs each character with one of five fixed values chosen by its position modulo 5, so index
     * 5 uses the same value as index 0; an empty input returns an empty string.
     */
    private static String xorDecode(String input) {
        char chars[] = input.toCharArray();
        int len = chars.length;
        int i = 0;
        while (i < len) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 35);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 38);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 61);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 16);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 118);
                    break;
            }
            i++;
        }
        return new String(chars);
    }

}
