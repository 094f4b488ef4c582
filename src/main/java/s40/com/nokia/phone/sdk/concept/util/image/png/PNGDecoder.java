/*
 * Recognizes PNG data by MIME type or by its 8-byte signature, parses the chunks into a PNGData,
 * and decodes the image into one ARGB int per pixel in row-major order. Decoding inflates
 * data.idatData and pulls it through a chain of streams: filter reversal, then sample unpacking,
 * then pixel conversion. setSourceData must run before decode and the size getters, because they
 * all read the parsed header.
 */
package s40.com.nokia.phone.sdk.concept.util.image.png;

import java.io.ByteArrayInputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import s40.com.nokia.phone.sdk.concept.util.image.ImageDecoder;
import s40.com.nokia.phone.sdk.concept.util.image.png.data.CRCDataInputStream;
import s40.com.nokia.phone.sdk.concept.util.image.png.data.PNGData;

/**
 * Decoder PNG files.
 */
public class PNGDecoder extends ImageDecoder {
    
    private static final byte[] PNG_SIGNATURE = {(byte) 137, 80, 78, 71, 13, 10, 26, 10};

    private PNGData data;
    int count = 1;

    public boolean supportsMIME(String mime) {
        return mime != null && mime.equals("image/png");
    }

    /**
     * Only the first eight bytes are compared, so any array that starts with the signature is
     * accepted, and null or shorter arrays are rejected.
     */
    public boolean supportsFormat(byte[] data) {
        if (data == null || data.length < PNG_SIGNATURE.length) {
            return false;
        }

        for (int i = 0; i < PNG_SIGNATURE.length; i++) {
            if (data[i] != PNG_SIGNATURE[i]) {
                return false;
            }
        }

        return true;
    }

    protected void setSourceData(byte[] data) {
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            this.data = new PNGData();
            // Exceptions from parsing are caught and not rethrown, so decode relies on chnIHDR
            // having been filled in.
            this.data.read(new CRCDataInputStream(bais));
        } catch (Exception e) {
        }
    }

    protected int[] decode() throws Exception {
        // The dimensions are validated before any buffer is sized.
        checkDimensions(data.chnIHDR.width, data.chnIHDR.height);
        ByteArrayInputStream bais = new ByteArrayInputStream(data.idatData);
        InflaterInputStream inflater = new InflaterInputStream(bais, new Inflater(), 255);
        PNGFilterInputStream filter = new PNGFilterInputStream(inflater, data);
        PNGSampleInputStream samples = new PNGSampleInputStream(filter, data.chnIHDR.bitDepth);
        PNGPixelStream pixels = new PNGPixelStream(samples, data);
        int[] pixelData = null;
        
        if (data.chnIHDR.interlaceMethod == 0) {
            pixelData = decodeNonInterlaced(pixels);
        } else {
            pixelData = decodeADAM7(pixels);
        }

        return pixelData;
    }

    /**
     * Ensures the header dimensions are positive and that the pixel buffer
     * and the filter row buffers (at most 8 bytes per pixel) fit in an int size.
     */
    private static void checkDimensions(int width, int height) throws Exception {
        // For example, 70000x70000 fails because Integer.MAX_VALUE / 70000 is 30678, while
        // 1000x1000 passes all three tests.
        if (width <= 0 || height <= 0
                || width > Integer.MAX_VALUE / height
                || width > Integer.MAX_VALUE / 8) {
            throw new Exception("Invalid image dimensions: " + width + "x" + height);
        }
    }

    private int[] decodeNonInterlaced(PNGPixelStream pixels) throws Exception {
        int[] pixelData = new int[getWidth() * getHeight()];
        int idx = 0;
        int pointer = 0;
        int width = 0;

        width = data.chnIHDR.width;
        // This first crlf reads row one's filter byte. After that, a new row starts whenever
        // pointer, the column within the row, reaches the width, so a 3x2 image reads a filter
        // byte, 3 pixels, a filter byte and 3 pixels.
        pixels.crlf();

        while (idx < pixelData.length) {
            if (pointer == width) {
                pixels.crlf();
                pointer = 0;
            }

            pixelData[idx++] = pixels.read();
            ++pointer;
        }

        return pixelData;
    }

    private int[] decodeADAM7(PNGPixelStream pixels) throws Exception {
        int[] pixelData = new int[getWidth() * getHeight()];

        final int[] rowStart = {0, 0, 4, 0, 2, 0, 1};
        final int[] columnStart = {0, 4, 0, 2, 0, 1, 0};
        final int[] rowStride = {8, 8, 8, 4, 4, 2, 2};
        final int[] columnStride = {8, 8, 4, 4, 2, 2, 1};
        int pass = 0;
        int width = data.chnIHDR.width;
        int height = data.chnIHDR.height;
        // Each pass visits every rowStride-th row from rowStart and every columnStride-th column
        // from columnStart, writing pixels straight to their final index. Pass 3, for instance,
        // covers columns 2, 6, 10 of rows 0, 4, 8.
        for (pass = 0; pass < 7; pass++) {
            int x = columnStart[pass];
            int y = rowStart[pass];
            int dx = columnStride[pass];
            int dy = rowStride[pass];
            // Skipping avoids reading a filter byte for a pass with no pixels. In a 1x1 image only
            // pass 0 remains.
            if (x >= width || y >= height) {
                continue; // Empty pass.
            }
            for (; y < height; y += dy) {
                pixels.crlf();
                for (int tx = x; tx < width; tx += dx) {
                    try {
                        pixelData[y * width + tx] = pixels.read();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        return pixelData;
    }

    public int getWidth() {
        return data.chnIHDR.width;
    }

    public int getHeight() {
        return data.chnIHDR.height;
    }

    public PNGData getData() {
        return data;
    }
}
