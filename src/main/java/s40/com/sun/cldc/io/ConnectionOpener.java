package s40.com.sun.cldc.io;

import java.io.IOException;

import s40.javax.microedition.connector.Resource;

public interface ConnectionOpener
{
    /**
     * Opens a connection for the given name, mode and timeout flag.
     */
    Resource open(String name, int mode, boolean timeouts) throws IOException;
}
