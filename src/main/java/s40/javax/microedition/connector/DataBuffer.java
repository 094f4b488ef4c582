/*
 * Extends DataInput and DataOutput with buffer handling: size, position, setSize and reset,
 * conversion to text or bytes, and appending another buffer.
 */
package s40.javax.microedition.connector;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Byte data sent or received through a MessageChannel.
 */
public interface DataBuffer extends DataInput, DataOutput {
    String toText();

    byte[] toBytes();

    int size();

    int position();

    void writeText(String s) throws IOException;

    void append(DataBuffer msg);

    void setSize(int len);

    void writeBytes(byte[] bb, int ofs, int len);

    void reset();
}
