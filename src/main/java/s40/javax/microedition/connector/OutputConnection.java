package s40.javax.microedition.connector;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A connection that can be written to.
 */
public interface OutputConnection extends Resource {
    /**
     * Return an output stream.
     */
    public OutputStream getOutputStream() throws IOException;

    /**
     * Return a data output stream.
     */
    public DataOutputStream getDataOutput() throws IOException;
}
