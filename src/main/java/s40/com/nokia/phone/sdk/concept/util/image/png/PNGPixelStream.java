/*
 * Converts unpacked samples into one ARGB int per pixel, with alpha in the top byte, according to
 * the header's color type. Gray, truecolor and palette pixels take alpha from the transparency
 * chunk when present and use 255 otherwise, while gray+alpha and RGBA read alpha as their last
 * sample. crlf starts a new row, which also reads that row's filter byte.
 */
package s40.com.nokia.phone.sdk.concept.util.image.png;

import java.io.IOException;
import java.io.InputStream;

import s40.com.nokia.phone.sdk.concept.util.image.png.data.PNGData;
import s40.com.nokia.phone.sdk.concept.util.image.png.data.PaletteChunk;
import s40.com.nokia.phone.sdk.concept.util.image.png.data.TransparencyChunk;

public class PNGPixelStream extends InputStream {

    private PNGSampleInputStream sampleStream;
    public int colorType;
    private int width;
    private PaletteChunk palette;
    private TransparencyChunk alphaTable;
    private int column;
    private int sampleRange;
    private int bitDepth;

    public PNGPixelStream(PNGSampleInputStream sampleStream, PNGData data) {
        this.sampleStream = sampleStream;
        this.width = data.chnIHDR.width;
        this.column = 0;
        this.colorType = data.chnIHDR.colorType;
        this.palette = data.palette;
        this.alphaTable = data.transparency;
        this.sampleRange = (int) Math.pow(2, data.chnIHDR.bitDepth);
        this.bitDepth = data.chnIHDR.bitDepth;
    }

    public void crlf() throws IOException {
        sampleStream.startNewRow();
    }

    int getFilterType() {
        return sampleStream.getFilterType();
    }

    public int read() throws IOException {
        switch (colorType) {
        case 0: {
            final int gray = sampleStream.read();
            return packGray(gray, alphaTable != null ? alphaTable.mapTransparency(gray) : 0xff);
        }
        case 2: {
            final int rgb = (sampleStream.read() << 16) | (sampleStream.read() << 8) | (sampleStream.read());
            return rgb | ((alphaTable != null ? alphaTable.mapTransparency(rgb) : 0xff) << 24);
        }
        // The sample is a palette index. The palette supplies the RGB bits, and only the alpha is
        // added here.
        case 3: {
            final int idx = sampleStream.read();
            return 
                ((alphaTable != null ? alphaTable.mapTransparency(idx) : 0xff) << 24) | palette.getPaletteRgb(idx);
        }
        case 4:
            return packGray(sampleStream.read(), sampleStream.read());
        case 6: {
            final int red = sampleStream.read();
            final int green = sampleStream.read();
            final int blue = sampleStream.read();
            // Alpha is the fourth sample but goes into the top byte. At bit depth 16, each sample
            // is the high byte supplied by PNGSampleInputStream.
            return ((sampleStream.read() << 24) | (red << 16) | (green << 8) | blue);
        }
        // Unknown color types yield 0, a transparent black pixel, without consuming samples.
        default:
            return 0;
        }
    }

    /**
     * Replicates a gray sample up to 8 bits and packs it with the alpha as ARGB.
     */
    private int packGray(int sample, final int alpha) {
        int temp = 0;
        // Copies of the sample are shifted in until 8 bits are filled. At depth 2, sample 3
        // becomes 11111111 = 255 and sample 1 becomes 01010101 = 85. At depth 8 or 16 a single
        // step leaves the sample unchanged.
        for (int offset = 0; offset < 8; offset += bitDepth) {
            temp = (temp << bitDepth) | sample;
        }

        return ((alpha << 24) | (temp << 16) | (temp << 8) | temp);
    }
}
