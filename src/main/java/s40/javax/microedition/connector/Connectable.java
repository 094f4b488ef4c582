package s40.javax.microedition.connector;

import java.io.IOException;

/**
 * An object from which a read/write connection can be opened.
 */
public interface Connectable extends Resource {
    public ReadWriteConnection openConnection() throws IOException;
}
