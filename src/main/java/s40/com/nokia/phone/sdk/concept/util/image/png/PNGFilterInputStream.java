package s40.com.nokia.phone.sdk.concept.util.image.png;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import s40.com.nokia.phone.sdk.concept.util.image.png.data.PNGData;

/**
 * An input stream that reverses PNG row filtering and returns the
 * reconstructed bytes of the current row.
 */
public class PNGFilterInputStream extends InputStream {

    public static final int FILTER_NONE = 0;
    public static final int FILTER_SUB = 1;
    public static final int FILTER_UP = 2;
    public static final int FILTER_AVERAGE = 3;
    public static final int FILTER_PAETH = 4;
    private DataInputStream inputStream;
    private int position;
    private int bytesPerPixel;
    private int rowBytes;
    private byte[][] rowBuffers;
    public int filterType;
    private boolean interlaced;
    private int rowCount;

    public PNGFilterInputStream(InputStream is, PNGData data) {
        this.inputStream = new DataInputStream(is);
        this.filterType = data.chnIHDR.filterMethod;
        this.interlaced = data.chnIHDR.interlaceMethod != 0;
        this.bytesPerPixel = data.chnIHDR.bitDepth > 8 ? 2 : 1;
        
        switch (data.chnIHDR.colorType) {
            case 0:
            case 3:
                this.bytesPerPixel = (data.chnIHDR.bitDepth + 7) / 8;
                break;
                
            case 2:
                this.bytesPerPixel = 3 * data.chnIHDR.bitDepth / 8;
                break;
                
            case 4:
                this.bytesPerPixel = data.chnIHDR.bitDepth / 4;
                break;
                
            case 6:
                this.bytesPerPixel = data.chnIHDR.bitDepth / 2;
                break;
        }
        
        this.rowBytes = data.chnIHDR.width * bytesPerPixel;
        this.rowBuffers = new byte[2][rowBytes];
        this.position = -1;
    }

    public void nextRow() throws IOException {
        swapRows();
        filterType = inputStream.readUnsignedByte();
        ++rowCount;
        position = -1;
    }

    public void resetRowCount() {
        rowCount = 1;
    }

    public int read() throws IOException {
        ++position;

        rowBuffers[1][position] = (byte) inputStream.read();

        int result;
        switch (filterType) {
        case FILTER_NONE:
            result = readRaw();
            break;
        case FILTER_SUB:
            result = filterSub();
            break;
        case FILTER_UP:
            result = filterUp();
            break;
        case FILTER_PAETH:
            result = filterPaeth();
            break;
        case FILTER_AVERAGE:
            result = filterAverage();
            break;
        default:
            throw new IOException(xorDecode("") + filterType);
        }

        // Keep the reconstructed byte for the following filter lookups.
        rowBuffers[1][position] = (byte) result;
        return result & 0xFF;
    }

    /**
     * Makes the current row the previous row.
     */
    private void swapRows() {
        byte[] tmp = rowBuffers[0];
        rowBuffers[0] = rowBuffers[1];
        rowBuffers[1] = tmp;
    }

    /**
     * Read the current byte as an unsigned value.
     */
    private int readRaw() throws IOException {
        return (rowBuffers[1][position] & 0x0FF);
    }

    private int filterSub() throws IOException {
        return readRaw() + readLeft(position - bytesPerPixel);
    }

    private int filterUp() throws IOException {
        return readRaw() + readUp(position);
    }

    private int filterPaeth() throws IOException {
        int a = readLeft(position - bytesPerPixel);
        int b = readUp(position);
        int c = readUp(position - bytesPerPixel);
        return readRaw() + paethPredictor(a, b, c);
    }

    private int filterAverage() throws IOException {
        int a = readLeft(position - bytesPerPixel);
        int b = readUp(position);
        int avg = (a + b) / 2;
        return readRaw() + avg;
    }

    /**
     * Read the left pixel.
     */
    private int readLeft(int off) {
        return (off < 0) ? 0 : (rowBuffers[1][off] & 0x0FF);
    }

    /**
     * Read the upper pixel.
     */
    private int readUp(int off) {
        if (rowCount < 2 || off < 0) {
            return 0;
        }
        return (rowBuffers[0][off] & 0x0FF);
    }

    private int paethPredictor(int a, int b, int c) {
        final int p = a + b - c;
        final int pa = Math.abs(p - a), pb = Math.abs(p - b), pc = Math.abs(p - c);
        return pa <= pb & pa <= pc ? a : pb <= pc ? b : c;
    }

    /**
     * Decodes an XOR-obfuscated string.
     */
    private static String xorDecode(String s) {
        char[] chars = s.toCharArray();
        char[] keys = {'g', 'Q', '\u000F', 'C', 'J'};

        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= keys[i % keys.length];
        }

        return new String(chars);
    }

}
