package s40.javax.microedition.connector;

import java.io.IOException;

/**
 * A channel that sends and receives DataBuffer messages.
 */
public interface MessageChannel extends Resource {
    public int getStatus() throws IOException;

    public int getFlags() throws IOException;

    /**
     * Transmit a message.
     */
    public void send(DataBuffer msg) throws IOException;

    /**
     * Receive a message into the given buffer.
     */
    public void receive(DataBuffer msg) throws IOException;

    public DataBuffer createMessage(int size) throws IOException;

    public DataBuffer createTaggedMessage(int size, String tag) throws IOException;

    public DataBuffer createFromBytes(byte[] bb, int ofs) throws IOException;

    public DataBuffer createFromBytesTagged(byte[] bb, int ofs, String tag) throws IOException;
}
