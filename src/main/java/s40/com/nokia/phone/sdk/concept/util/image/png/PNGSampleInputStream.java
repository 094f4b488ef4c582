/*
 * Splits the bytes from PNGFilterInputStream into samples of the bit depth, most significant bits
 * first. startNewRow drops leftover bits so each row starts on a byte boundary, then has the
 * filter stream read the next filter byte.
 */
package s40.com.nokia.phone.sdk.concept.util.image.png;

import java.io.IOException;
import java.io.InputStream;

public class PNGSampleInputStream extends InputStream {

    private PNGFilterInputStream filterStream;
    private int bitDepth;
    private int bitPosition;
    private int mask;
    private int sampleSize;
    private int currentByte;
    public static boolean sampleFlag;

    public PNGSampleInputStream(PNGFilterInputStream filterStream, int bitDepth) {
        this.filterStream = filterStream;
        this.bitDepth = bitDepth;
        this.sampleSize = ((bitDepth > 8) ? (2 * 8) : 8);
        this.bitPosition = -1;
        this.mask = (int) (Math.pow(2, bitDepth) - 1);
    }

    int getFilterType() {
        return filterStream.filterType;
    }

    public void startNewRow() throws IOException {
        resetBitPosition();
        filterStream.nextRow(); // Read filter.
    }

    public void resetBitPosition() throws IOException {
        bitPosition = -1;
    }

    public int read() throws IOException {
        // At depth 2, the byte 11011000 is read at bit positions 6, 4, 2 and 0, giving samples 3,
        // 1, 2 and 0. The next read then sees -2 and fetches a new byte.
        if (bitPosition < 0) {
            fillBuffer();
            bitPosition = sampleSize - bitDepth;
        }

        int sample = (currentByte >> bitPosition) & mask;
        bitPosition -= bitDepth;

        return sample;
    }

    private void fillBuffer() throws IOException {
        currentByte = (filterStream.read() & 0xFF);

        if (sampleSize > 8) {
            // Both bytes are read, but the shift keeps only the first, so a 16-bit sample comes
            // out as its high byte in 0..255.
            currentByte = ((currentByte << 8) | filterStream.read());
            currentByte >>= 8;
        }
    }
}
