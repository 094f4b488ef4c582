package s40.javax.microedition.connector;

import java.io.IOException;

/**
 * An attempt to establish a connection to the given name failed.
 */
public class ConnectionException extends IOException {
    public static boolean bypassChecks;

    public ConnectionException() {
    }

    public ConnectionException(String s) {
        super(s);
    }
}
