package s40.javax.microedition.connector;

import java.io.IOException;

/**
 * A message channel with a location and a code.
 */
public interface TypedMessageChannel extends MessageChannel {
    public String getLocation() throws IOException;

    public int getCode() throws IOException;
}
