/*
 * Wraps a byte stream to read the little- and big-endian integers of the bitmap headers while
 * counting the bytes taken. Every multi-byte reader goes through read(), so position always equals
 * the number of read() calls on the underlying stream. WBMPData uses that count to work out how
 * far to skip and how many pixel bytes remain.
 */
package s40.com.nokia.phone.sdk.concept.util.image.winbmp;

import java.io.IOException;
import java.io.InputStream;

import s40.com.nokia.phone.sdk.concept.SimulatorBase;

public class MSDataInputStream extends InputStream {
    private int position;
    private InputStream input;
    public static boolean flag;
    
    public MSDataInputStream(InputStream input) {
        this.input = input;
    }
    
    public int getPosition() {
        return position;
    }
    
    public int available() throws IOException {
        return input.available();
    }
    
    public int readBigEndianShort() throws IOException {
        int highByte = read();
        int lowByte = read();
        // The first byte is the high one, so the bytes 0x01,0x02 give 0x0102.
        int word = (highByte << 8) | lowByte;
        return word;
    }
    
    public int read() throws IOException {
        int result = input.read();
        // Counted even when input.read() returns -1 at the end of the stream.
        position++;
        return result;
    }
    
    public int readLittleInt() throws IOException {
        boolean f = flag;
        
        int lowByte = read();
        int midLowByte = read();
        int midHighByte = read();
        int highByte = read();
        // Bytes arrive lowest first, so the bytes 0x28,0x00,0x00,0x00 give 40.
        int long0 = ((highByte << 24) | (midHighByte << 16) | (midLowByte << 8) | lowByte);
        
        if(SimulatorBase.menuToggled)
            flag = !f;

        return long0;
    }
    
    public int readLittleShort() throws IOException {
        int lowByte = read();
        int highByte = read();
        int word = (highByte << 8) | lowByte;
        return word;
    }

    public int readUnsignedByte() throws IOException {
        int result = read();
        return result;
    }
}
