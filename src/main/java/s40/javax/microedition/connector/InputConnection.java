package s40.javax.microedition.connector;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A connection that can be read from.
 */
public interface InputConnection extends Resource {
    /**
     * Return an input stream.
     */
    public InputStream getInputStream() throws IOException;

    /**
     * Return a data input stream.
     */
    public DataInputStream getDataInput() throws IOException;
}
