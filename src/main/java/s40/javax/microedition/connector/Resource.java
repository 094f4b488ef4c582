package s40.javax.microedition.connector;

import java.io.IOException;

/**
 * Base interface for all connections.
 */
public interface Resource {
    /**
     * Neatly close the resource.
     */
    public void release() throws IOException;
}
