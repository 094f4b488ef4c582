/*
 * Decodes Windows BMP byte arrays into opaque ARGB pixel arrays. setSourceData parses the headers,
 * palette and pixel bytes into a WBMPData field. decode then stacks RLEInputStream,
 * BMPSampleInputStream and BMPPixelInputStream over those bytes, and the compression code selects
 * the raw or run-length loop. decode, getWidth and getHeight all read that field, so setSourceData
 * must run first.
 */
package s40.com.nokia.phone.sdk.concept.util.image.winbmp;

import java.io.ByteArrayInputStream;

import s40.com.nokia.phone.sdk.concept.util.image.ImageDecoder;
import s40.com.nokia.phone.sdk.concept.util.image.winbmp.data.WBMPData;
import s40.com.nokia.phone.sdk.concept.util.image.winbmp.data.WBMPInfo;

public class WinBMPDecoder extends ImageDecoder {
    private WBMPData data;
    
    @Override
    protected void setSourceData(byte[] input) {
        ByteArrayInputStream in = null;
        MSDataInputStream msIn = null;
        
        // Any exception ends parsing quietly, leaving data with whatever parts were read before
        // it.
        try {
            in = new ByteArrayInputStream(input);            
            data = new WBMPData();
            msIn = new MSDataInputStream(in);
            data.read(msIn);
            
        } catch (Exception e) {
            // In case of broken file etc. We failed to parse.
        } 
    }

    @Override
    public boolean supportsMIME(String mime) {
        return mime != null && mime.equals("image/bmp");
    }

    @Override
    public boolean supportsFormat(byte[] format) {
        if (format != null && format.length >= 2) {
            // A BMP file begins with the ASCII bytes 'B','M'; null input or input under two bytes
            // gives false.
            return format[0] == 'B' && format[1] == 'M';
        }
        return false;
    }
    
    @Override
    protected int[] decode() {
        ByteArrayInputStream in = new ByteArrayInputStream(data.data);
        
        RLEInputStream rle =  new RLEInputStream(in,
                data.info.compression, data.info.width);
        
        BMPSampleInputStream samples = new BMPSampleInputStream(rle,
                data.info.bitCount);
        
        BMPPixelInputStream pixels = new BMPPixelInputStream(samples,
                data.info.bitCount, data.palette);

        int[] rgb = null;
        
        try {
            // BI_RGB rows are read a full width at a time, with row padding skipped after each
            // row. Every other compression value goes through the escape-driven loop.
            if (data.info.compression == WBMPInfo.BI_RGB)
                rgb = decodeRGB(pixels);
            else 
                rgb = decodeRLE(pixels);
            
        } catch (Exception e) {
            // Decoding failed, no pixels are returned.
        }

        // Null when decoding threw, since rgb is assigned only after a loop returns.
        return rgb;
    }

    @Override
    public int getWidth() {
        return data.info.width;
    }

    @Override
    public int getHeight() {
        return data.info.height;
    }
    
    private int[] decodeRLE(BMPPixelInputStream pixels) throws Exception {
        int[] rgb = new int[getWidth() * getHeight()];
        int x = 0;
        // Rows are stored bottom-up, so filling starts at the last row. With a height of 3, the
        // first pixels land at index 2 * width onward.
        int y = getHeight() - 1;
        int b = 0;
        int width = getWidth();
        
        while (true) {
            b = pixels.read();
            
            // End of line moves one row up and back to column 0.
            if (b == RLEInputStream.END_OF_LINE) {
                y--;
                x = 0;

            } else if ((b & ~0xcfffff) == RLEInputStream.DELTA) {
                // handle delta, rows advance towards the top of the image
                int dy = (b >> 8) & 0xff;
                // The mask ~0xcfffff (0xFF300000) keeps the command bits, with dy in bits 8-15 and
                // dx in bits 0-7. For example, 0xFF300203 moves two rows up and three columns
                // right.
                int dx = b & 0xff;
                y -= dy;
                x += dx;

            } else if (b == RLEInputStream.END_OF_BITMAP) {
                // ignore anything after we encounter the EOB
                break;
            } else {
                // Pixel values carry RGB in their low 24 bits; the top byte is set to make the
                // pixel fully opaque.
                int colour = 0xff000000 | b;
                // An index outside rgb throws, and decode catches that and returns null.
                int pos = (y * width) + x;
                rgb[pos] = colour;
                x++;
            }
        }
        
        return rgb;
    }

    private int[] decodeRGB(BMPPixelInputStream pixels) throws Exception {
        int[] rgb = new int[getWidth() * getHeight()];
        int colour = 0;

        int width = getWidth();
        // Bottom row first. crlf after each row skips the bytes up to the next four-byte boundary.
        for (int y = getHeight() - 1; y >= 0; y--) {
            for (int x = 0; x < width; x++) {
                colour = 0xff000000 | pixels.read();
                rgb[(y * width) + x] = colour;
            }
            pixels.crlf();
        }
        
        return rgb;
    }

}
