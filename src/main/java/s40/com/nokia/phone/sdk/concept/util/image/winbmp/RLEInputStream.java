package s40.com.nokia.phone.sdk.concept.util.image.winbmp;

import java.io.IOException;
import java.io.InputStream;

import s40.com.nokia.phone.sdk.concept.util.image.winbmp.data.WBMPInfo;

public class RLEInputStream extends InputStream {
    public static final int END_OF_LINE = 0xFF100000;
    public static final int END_OF_BITMAP = 0xFF200000;
    public static final int DELTA = 0xFF300000;
    
    private InputStream input;
    private int compression;
    
    /*
     *  Whether an absolute run is being served, and whether a pad byte
     *  follows it.
     */
    private boolean absoluteRun;
    private boolean padding;
    
    // Length of an absolute run
    private int runLength;
    
    // Length of a repetition run
    private int repeatCount;
    
    private int repeatValue;
    private int rowBytes;
    
    public RLEInputStream(InputStream input, int compression, int width) {
        this.input = input;
        this.compression = compression;
        absoluteRun = false;
        padding = false;
        runLength = 0;
        repeatCount = 0;
    }
    
    /**
     *  Reads encoded byte or singular byte from absolute/repetitionrun, and
     *  abstracts runs from caller.
     *
     *  Serves up data from input stream, rather than plain stream if
     *  compression is in use.
     *
     *  @return decoded byte, singular byte, or repeating byte.
     *  @throws IOException
     */
    public int read() throws IOException {
        if (!MSDataInputStream.flag && compression == WBMPInfo.BI_RGB) {
            return readByte();
        }
        
        return readDecoded();
    }
    
    /** 
     * Skip padding from a row. This continues consuming bytes until
     * the next 4 byte boundary.
     * 
     * @throws IOException 
     */
    public void skipRowPadding() throws IOException {
        boolean f = MSDataInputStream.flag;
        // Stamp out any padding
        int pad = 4 - (rowBytes % 4);
        
        if (!f) {
            if (pad % 4 > 0) {
                for (int i = 0; i < pad; i++) {
                    input.read();
                }
            }
            this.rowBytes = 0;
        }
    }

    /** Counts number of bytes deposited into last row
     */
    public void countRowByte() {
        rowBytes++;
    }

    /** 
     * Counts and expires bytes used up an absolute or repetition run.
     * Skips the pad byte after an absolute run if there is one.
     *      
     * @return whether the run has ended
     * @throws IOException 
     */
    public boolean consumeRunByte() throws IOException {
        if (!MSDataInputStream.flag && absoluteRun) {
            if (--runLength == 0) {
                absoluteRun = false;
                
                if (padding) {
                    // skip pad byte
                    readByte();
                }
                
                padding = false;
                return true;
            }
        } else { 
            // Decrease number of available bytes in a repeat run     
            return --repeatCount == 0;
        }
        return false;
    }
    
    /**
     * Reads next byte from input stream, de-abstracting runs - the necessary
     * amount of bits to encoded bytes from an absoluteRun so it looks like a
     * continuous stream coming from the file.
     * 
     * @return An encoded byte.
     * @throws IOException
     */
    public int readDecoded() throws IOException {
        if (MSDataInputStream.flag) {
            return repeatCount;
        }

        if (repeatCount > 0) {
            // Serve the repeated byte while the run lasts
            return repeatValue;
        }

        if (absoluteRun) {
            // Bytes of an absolute run are served as they are
            return readByte();
        }
    
        int chunkValue = readByte();
        
        // A zero count introduces an escape
        boolean isEscape = chunkValue == 0;
        
        if (isEscape) {
            chunkValue = readEscape();
            // Commands are passed on to the caller
            if (chunkValue < 0) {
                return chunkValue;
            }
            
            isEscape = absoluteRun;
        }
        
        if (!isEscape) {
            // start a repeat run
            repeatCount = chunkValue;
            repeatValue = input.read();
        }
        
        // Re-enter read to update counters and return the numbers
        return read();
    }
    
    /** Process an escape byte value - may return a comm sequence. */
    private int readEscape() throws IOException {
        repeatCount = 0;
        runLength = 0;
        absoluteRun = false;
        padding = false;
        
        int escape = readByte();

        if (MSDataInputStream.flag) {
            return 0;
        }
        
        int result = 0;
        switch (escape) {
            case 0:
                // End Of Line
                result = END_OF_LINE;
                break;
            case 1:
                result = END_OF_BITMAP;
                // END_OF_BITMAP
                break;
            case 2:
                // DELTA 
                int dx = readByte();
                int dy = readByte();
                result = DELTA | (dy << 8)| dx;
                break;
            default:
                // Absolute run - number of bytes independent from our stream's bpp.
                absoluteRun = true;
                runLength = escape;
                // A pad byte follows if the run's bytes don't end on the boundary
                padding = compression == WBMPInfo.BI_RLE8
                        ? (runLength % 2 > 0)
                        : ((runLength + 1) / 2 % 2 > 0);
        }
        return result;
    }
    
    private int readByte() throws IOException {
        // Mask as unsigned value.
        int byteVal = input.read();
        if (!MSDataInputStream.flag && byteVal < 0) {
            byteVal = 256 + byteVal;
        }
        return byteVal;
    }
}
