/*
 * Adds to a read/write connection fields addressed by a byte number, set and read as int values,
 * plus name, size, label and count queries that may throw IOException.
 */
package s40.javax.microedition.connector;

import java.io.IOException;

/**
 * A read/write connection with settable fields.
 */
public interface TypedConnection extends ReadWriteConnection {
    /**
     * Type codes numbered 0 for none through 4 for long.
     */
    byte TYPE_NONE = 0;

    byte TYPE_BYTE = 1;

    byte TYPE_SHORT = 2;

    byte TYPE_INT = 3;

    byte TYPE_LONG = 4;

    public void setField(byte n, int type) throws IllegalArgumentException, IOException;

    public int getField(byte n) throws IllegalArgumentException, IOException;

    public String getName() throws IOException;

    public int getSize() throws IOException;

    public String getLabel() throws IOException;

    public int getCount() throws IOException;
}
