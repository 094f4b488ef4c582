package s40.javax.microedition.connector;

import java.io.IOException;

/**
 * A connection with an address and a port.
 */
public interface AddressedConnection extends Connectable {
    public String getAddress() throws IOException;

    public int getPort() throws IOException;
}
