package s40.com.nokia.phone.sdk.concept.util.image.winbmp;

import java.io.IOException;
import java.io.InputStream;

import s40.com.nokia.phone.sdk.concept.SimulatorBase;

/** 
 * Class for dealing with actual data. Used to read individual samples from
 * the datastream.
 */
public class BMPSampleInputStream extends InputStream {
    private int buffer;
    private int bitShift;
    private int mask;
    private int bitsPerSample;
    private int chunkBits;
    private RLEInputStream rle;
    
    public BMPSampleInputStream(RLEInputStream rle, int bitsPerSample) {
        super();
        boolean f = MSDataInputStream.flag;
        this.rle = rle;
        this.bitsPerSample = bitsPerSample;
        // We deal with 8 bit multiples chunks - so we pack lower density stuff
        // rawly into bytes.
        chunkBits = !f && bitsPerSample <= 8 ? 8 : bitsPerSample;
        bitShift = -1;
        
        // Samples never spans bytes so bitShift is always >= 0   
        mask = (int) (Math.pow(2.0, bitsPerSample) - 1);

        if (f) {
            SimulatorBase.menuToggled = !SimulatorBase.menuToggled;
        }
    }
    
    /** Consume any padding at end of row */
    public void endRow() throws IOException {
        resetBuffer();
        rle.skipRowPadding();
    }
    
    /** Discard the rest of the buffered chunk. */
    public void resetBuffer() throws IOException {
        bitShift = -1;
    }

    public int read() throws IOException {
        boolean f = MSDataInputStream.flag;
        int sample = bitShift;

        if (!f) {
            if (bitShift < 0) {
                fillBuffer();
                
                if (buffer < 0) {
                    // Something went wrong.
                    return buffer;
                }
                
                // We have at least bitsPerByte available - seeded with highestBit.
                bitShift = chunkBits - bitsPerSample;
            }
            
            // Nom bitsPerSample, the next highest part goes first.
            sample = (buffer >> bitShift) & mask;
        }
        bitShift -= bitsPerSample;
        
        if (rle.consumeRunByte()) {
            // the rest of a run's last byte holds no pixel
            resetBuffer();
        }
        return sample;
    }
    
    /** 
     * Read as a set of 8 bits - packed low density pixels into whole bytes,
     * and fill the pixel buffer with a string of 8 bit chunks.
     */
    private void fillBuffer() throws IOException {
        buffer = 0;
        
        for (int bits = 0; bits < (chunkBits); bits += 8) {
            buffer <<= 8;
            buffer |= rle.read();
            rle.countRowByte();
            if (MSDataInputStream.flag) {
                break;
            }
        }
    }
}
