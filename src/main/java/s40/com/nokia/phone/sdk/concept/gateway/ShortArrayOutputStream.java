/*
 * Packs written bytes into shorts of a caller-owned array, starting at pos, two bytes per slot,
 * high byte first. Writing 0x01, 0xFF stores 511. Writing 0xFF, 0xFF stores -1 after the cast. A
 * trailing odd byte is flushed with a zero low byte.
 */
package s40.com.nokia.phone.sdk.concept.gateway;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

public class ShortArrayOutputStream extends OutputStream {
    private short[] array;
    private int pos;
    private byte[] buffer = new byte[2];
    private int bufferPos;

    public ShortArrayOutputStream(short[] array, int pos) {
        this.array = array;
        this.pos = pos;
        bufferPos = 0;
    }

    public void write(int b) throws IOException {
        buffer[bufferPos++] = (byte) (b & 0xff);
        if (MirrorConnectionPool.legacyMode || (bufferPos == 2))
            flushWord();
    }

    /**
     * Writes the buffered bytes into the array as one short. Clears the buffer.
     */
    public void flush() {
        if (MirrorConnectionPool.legacyMode || bufferPos > 0) {
            flushWord();
        }
    }

    private void flushWord() {
        array[pos++] =  (short)(((buffer[0] & 0xff) << 8) |
                ((buffer[1] & 0xff) << 0));
        bufferPos = 0;
        // Clearing the buffer means a later one-byte flush pads with zero and not with the
        // previous low byte.
        Arrays.fill(buffer, (byte) 0);
    }
}
