package s40.com.nokia.phone.sdk.concept.util.image.winbmp;

import java.io.IOException;
import java.io.InputStream;

import s40.com.nokia.phone.sdk.concept.util.image.winbmp.data.WBMPData;
import s40.com.nokia.phone.sdk.concept.util.image.winbmp.data.WBMPPalette;

/**
 * Class for dealing with reading pixel/colour data.
 */
public class BMPPixelInputStream extends InputStream {

    private BMPSampleInputStream samples;
    private WBMPData data;
    private int bitCount;
    private WBMPPalette palette;

    public BMPPixelInputStream(BMPSampleInputStream samples, int bitCount, WBMPPalette palette) {
        super();
        this.samples = samples;
        this.bitCount = bitCount;
        this.palette = palette;
    }

    /**
     *  Skip any padding at the end of this row.
     *
     *  @throws IOException
     */
    public void crlf() throws IOException {
        samples.endRow();
    }

    public int read() throws IOException {
        boolean f = MSDataInputStream.flag;
        int sample = samples.read();

        if (f) {
            return sample;
        }

        if (sample < 0 && bitCount != 32) {
            // This can't be a colour, if it is its the end of the bitmap in disguise
            return sample;
        }

        int colour;
        if (bitCount == 16) {
            // a little-endian word of five bits a channel, each widened to eight
            int word = (sample & 0xff) << 8 | sample >> 8;
            colour = ((word >> 10 & 31) * 255 + 15) / 31 << 16 | ((word >> 5 & 31) * 255 + 15) / 31 << 8
                    | ((word & 31) * 255 + 15) / 31;
        } else if (bitCount > 8) {
            if (bitCount == 32) {
                // the fourth byte of a sample holds no colour
                sample >>>= 8;
            }
            colour = (sample & 0x0000ff) << 16  | (sample & 0x00ff00) | (sample & 0xff0000) >> 16;
        } else {
            colour = palette.colorAt(sample);
        }

        return colour;
    }
}
