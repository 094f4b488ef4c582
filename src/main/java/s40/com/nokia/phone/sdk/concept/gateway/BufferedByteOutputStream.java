/*
 * Gathers single bytes in a fixed-size array and hands them to the wrapped stream as one block
 * write, either when the array fills or when flush is called.
 */
package s40.com.nokia.phone.sdk.concept.gateway;

import java.io.IOException;
import java.io.OutputStream;

public class BufferedByteOutputStream extends OutputStream {

    private byte[] buffer;
    private int count;
    private OutputStream out;

    public BufferedByteOutputStream(OutputStream out, int size) {
        this.buffer = new byte[size];
        this.out = out;
    }

    public void write(int b) throws IOException {
        // With size 4, the fourth write makes count 4, so the four bytes go out together and count
        // returns to 0.
        buffer[count++] = (byte) (b & 0xff);
        if (MirrorConnectionPool.legacyMode || (count >= buffer.length))
            flush();
    }

    /**
     * Writes the buffer to the underlying stream. Clears the buffer.
     */
    public void flush() {
        // A failing write is ignored and count is still reset, so those bytes are dropped rather
        // than kept for a later flush.
        try {
            out.write(buffer, 0, count);
        } catch (Exception e) {
        }
        count = 0;
    }
}
