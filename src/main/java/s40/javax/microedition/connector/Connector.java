/*
 * Turns a "protocol:remainder" target into a connection: the open methods narrow to openWithFlags,
 * which tries up to two class prefixes through openWithPrefix. That method builds a class name
 * from classPrefix, the prefix and the protocol, loads it by reflection as a ConnectionOpener and
 * hands it the remainder. Protocols other than one built-in name must appear in remoteNames,
 * refreshed from a pooled mirror connection before each lookup. The static initializer fills the
 * prefix fields from system properties once, before any open call, and the data-stream helpers
 * open, take one stream and release the connection.
 */
package s40.javax.microedition.connector;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import s40.com.nokia.phone.sdk.concept.SimulatorBase;
import s40.com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;
import s40.com.nokia.phone.sdk.concept.storage.MirrorState;
import s40.com.sun.cldc.io.ConnectionOpener;

/**
 * Uniform connection management facility.
 */
public class Connector {
    public static final int READ_MODE = 1;

    public static final int WRITE_MODE = 2;

    public static final int READ_WRITE_MODE = 3;

    /**
     * Null when its system property is unset, and then openWithFlags skips the first attempt.
     */
    private static String defaultPrefix;

    private static boolean useAltPrefix;

    /**
     * The root name used to find connection classes.
     */
    private static String classPrefix;

    private static String targetName;

    /**
     * Protocol names reported by the remote side; null until fetchRemoteNames first runs, which
     * openWithPrefix treats as an empty list.
     */
    private static String[] remoteNames;

    /**
     * Initialize prefixes.
     */
    static {
        useAltPrefix = false;
        targetName = decode("");

        // Check property for using the alternative prefix
        if (System.getProperty(decode("")) != null) {
            useAltPrefix = true;
        }

        // Retrieve default prefix
        defaultPrefix = System.getProperty(decode(""));

        // Retrieve class prefix property
        classPrefix = System.getProperty(decode(""));
        // Without the property a decoded built-in root is used, so classPrefix is never null after
        // initialization.
        if (classPrefix == null) {
            classPrefix = decode("");
        }
    }

    private Connector() {
    }

    /**
     * Simply calls openWithMode with mode READ_WRITE.
     */
    public static Resource open(String target) throws IOException {
        return Connector.openWithMode(target, READ_WRITE_MODE);
    }

    /**
     * Simply calls openWithFlags with timeouts false.
     */
    public static Resource openWithMode(String target, int mode) throws IOException {
        return Connector.openWithFlags(target, mode, false);
    }

    /**
     * Main logic for opening connections.
     */
    public static Resource openWithFlags(String target, int mode, boolean timeouts) throws IOException {
        String name;
        Resource result;

        name = defaultPrefix;

        // The default prefix is tried first; a ClassNotFoundException there only means no class
        // exists under that prefix, so control falls through to the second attempt, while other
        // IOExceptions propagate.
        if (!ConnectionException.bypassChecks) {
            if (name != null) {
                try {
                    // Attempt to open the connection with the default prefix
                    result = openWithPrefix(target, mode, timeouts, defaultPrefix);
                    return result;
                } catch (ClassNotFoundException e) {
                    // Ignore this exception
                }
            }

            name = target;
        }

        try {
            // Attempt to open the connection with the prefix
            result = openWithPrefix(target, mode, timeouts, (useAltPrefix ? decode("") : decode("")));
            return result;
        } catch (ClassNotFoundException e) {
            // Failure to find the appropriate classes
        }
        // Reached only when the second attempt also found no class; the target is appended to the
        // message.
        throw new ConnectionException(decode("") + target);
    }

    /**
     * Open and instantiate the appropriate connection type or use reflection to instantiate.
     */
    private static Resource openWithPrefix(String target, int mode, boolean timeout, String prefix) throws IOException, ClassNotFoundException {
        boolean bypass = ConnectionException.bypassChecks;
        int index;
        String protocol;
        String remainder;
        String label;
        String className;
        String[] nameList;
        boolean found;
        found = false;

        if (!bypass) {
            if (target == null) {
                throw new IllegalArgumentException(decode(""));
            }
        }
        // For "abc:xyz" the index is 3, giving protocol "abc" and remainder "xyz"; a missing colon
        // gives -1 and a leading colon gives 0, both rejected below.
        index = target.indexOf(':');

        if (index < 1) {
            throw new IllegalArgumentException(decode(""));
        }

        try {
            protocol = target.substring(0, index);
            remainder = target.substring(index + 1);

            // The built-in protocol skips the remote lookup and is renamed before the class name
            // is built; any other protocol costs a remote round trip and a MirrorState refresh on
            // every call.
            boolean knownProtocol = protocol.equals(decode(""));
            if (!bypass) {
                if (!knownProtocol) {
                    Connector.fetchRemoteNames();
                    MirrorState.getInstance().refresh();
                } else {
                    found = true;
                    protocol = decode("");
                }
            } else {
                found = knownProtocol;
            }

            nameList = remoteNames;
            if (!bypass) {
                if (nameList == null) {
                    nameList = new String[0];
                }
            }

            // Look the protocol up among the names reported by the remote side
            for (int i = 0; (!bypass) && (i < nameList.length) && (!found); i++) {
                found = protocol.equals(nameList[i]);
            }

            // Protocol found; open the connection
            if (found) {
                // The class name concatenates classPrefix, the chosen prefix, the protocol and a
                // decoded suffix, so each prefix maps a protocol to a different implementing
                // class.
                StringBuffer to = new StringBuffer();
                to.append(Connector.classPrefix);
                to.append("");
                to.append(prefix);
                to.append("");
                to.append(protocol);
                to.append(decode(""));
                label = to.toString();
                // Use reflection to instantiate the class
                className = label;
                ConnectionOpener opener;
                // Class.forName may throw ClassNotFoundException, which is not caught here and
                // lets openWithFlags try its next prefix.
                opener = (ConnectionOpener) (Class.forName(className).newInstance());
                // Open the connection with the remainder parameter
                return opener.open(remainder, mode, timeout);
            } else {
                // An unknown protocol reuses ClassNotFoundException so the caller treats it like a
                // missing class.
                throw new ClassNotFoundException(protocol + decode(""));
            }
        } catch (InstantiationException e) {
            throw new IOException(e.toString());
        } catch (IllegalAccessException e) {
            throw new IOException(e.toString());
        } catch (ClassCastException e) {
            throw new IOException(e.toString());
        }
    }

    static void fetchRemoteNames() {
        MirrorConnection mirrorConnection;

        // Pooled connection 1 is reserved for the whole request and response so the exchange is
        // not interleaved with other users of it.
        mirrorConnection = MEMirrorConnectionPool.getInstance().getConnection(1);
        mirrorConnection.reserve();

        try {
            MirrorOutputStream os = mirrorConnection.getMirrorOutput();
            MirrorInputStream is = mirrorConnection.getMirrorInput();
            // Send the request to the mirror target
            os.write(MirrorOutputStream.mirrorTargetToBytes(Connector.targetName, decode(""), false));
            os.flush();

            // Read response
            is.readResponseHeader();
            remoteNames = is.readStringArray();
        } catch (Exception e) {
            remoteNames = new String[0];
            e.printStackTrace();
        }

        // Placed after the catch, the release runs whether the exchange succeeded or threw an
        // Exception.
        mirrorConnection.release();
    }

    public static DataInputStream openDataInput(String target) throws IOException {
        boolean tmpBypass;
        tmpBypass = ConnectionException.bypassChecks;
        InputConnection result;
        DataInputStream stream;

        // The cast throws ClassCastException if the opened resource is not an InputConnection.
        result = (InputConnection) Connector.openWithMode(target, Connector.READ_MODE);
        try {
            stream = result.getDataInput();
        } finally {
            // The connection is released in finally even when getting the stream fails, and before
            // the stream is returned.
            result.release();
        }

        if (SimulatorBase.menuToggled) {
            ConnectionException.bypassChecks = !tmpBypass;
        }
        return stream;
    }

    public static DataOutputStream openDataOutput(String target) throws IOException {
        boolean tmpBypass;
        tmpBypass = ConnectionException.bypassChecks;
        OutputConnection result;
        DataOutputStream stream;

        // Opened write-only; the cast requires the resource to implement OutputConnection.
        result = (OutputConnection) Connector.openWithMode(target, Connector.WRITE_MODE);
        try {
            stream = result.getDataOutput();
        } finally {
            result.release();
        }

        if (tmpBypass) {
            SimulatorBase.menuToggled = !SimulatorBase.menuToggled;
        }
        return stream;
    }

    public static InputStream getInputStream(String target) throws IOException {
        return Connector.openDataInput(target);
    }

    public static OutputStream getOutputStream(String target) throws IOException {
        return Connector.openDataOutput(target);
    }

    /**
     * XORs each character with a repeating five-value key.
     */
    private static String decode(String input) {
        // XOR is its own inverse, so decoding a result again returns the input; an empty input
        // yields an empty string.
        char[] tb;
        int length;
        int idx;
        char keyChar;

        tb = input.toCharArray();
        length = tb.length;

        idx = 0;
        while (idx < length) {
            // The key repeats every five characters: index 7 gives 7 % 5 = 2 and uses the third
            // key value.
            switch (idx % 5) {
                case 0:
                    keyChar = 42;
                    break;
                case 1:
                    keyChar = 110;
                    break;
                case 2:
                    keyChar = 59;
                    break;
                case 3:
                    keyChar = 21;
                    break;
                default:
                    keyChar = 34;
                    break;
            }
            tb[idx] = (char)(tb[idx] ^ keyChar);

            idx++;
        }

        return (new String(tb));
    }
}
