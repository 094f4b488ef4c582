package s40.javax.microedition.connector;

import java.io.IOException;

/**
 * A web connection that also provides a Descriptor.
 */
public interface HttpSession extends HttpConnection {
    public Descriptor openDescriptor() throws IOException;

    public int getResponseCode();
}
