/*
 * Holds the info header that follows the file header: dimensions, planes, bits per pixel,
 * compression, image size, pixel density and palette counts. readHeader reads these as
 * little-endian fields in file order. The three constants are the codes compared with compression
 * by the decoder and the RLE stream. toString lists each field after a label from decryptString.
 */
package s40.com.nokia.phone.sdk.concept.util.image.winbmp.data;

import java.io.IOException;

import s40.com.nokia.phone.sdk.concept.SimulatorBase;
import s40.com.nokia.phone.sdk.concept.util.image.winbmp.MSDataInputStream;

public class WBMPInfo {
    public static final int BI_RGB = 0;
    public static final int BI_RLE8 = 1;
    public static final int BI_RLE4 = 2;
    
    public int headerSize;
    public int width;
    public int height;
    public int planes;
    public int bitCount;
    public int compression;
    public int imageSize;
    public int xPixelsPerMeter;
    public int yPixelsPerMeter;
    public int colorsUsed;
    public int colorsImportant;
    
    /**
     * Consumes 40 bytes in file order: nine four-byte ints and two two-byte shorts.
     */
    public void readHeader(MSDataInputStream in) throws IOException {
        headerSize = in.readLittleInt();
        width = in.readLittleInt();
        // The height is used as read; the decoder fills rows from the bottom up.
        height = in.readLittleInt();
        planes = in.readLittleShort();
        // bitCount sets the palette size and how BMPSampleInputStream splits bytes into samples.
        bitCount = in.readLittleShort();
        compression = in.readLittleInt();
        imageSize = in.readLittleInt();
        xPixelsPerMeter = in.readLittleInt();
        yPixelsPerMeter = in.readLittleInt();
        colorsUsed = in.readLittleInt();
        colorsImportant = in.readLittleInt();
    }
    
    public String toString() {
        int j = WBMPPalette.flag;
        String result = decryptString("");
        result += decryptString("");
        result += headerSize + "\n";
        result += decryptString("");
        result += width + "\n";
        result += decryptString("");
        result += height + "\n";
        result += decryptString("");
        result += planes + "\n";
        result += decryptString("");
        result += bitCount + "\n";
        result += decryptString("");
        result += compression + "\n";
        result += decryptString("");
        result += imageSize + "\n";
        result += decryptString("");
        result += xPixelsPerMeter + "\n";
        result += decryptString("");
        result += yPixelsPerMeter  + "\n";
        result += decryptString("");
        result += colorsUsed + "\n";
        result += decryptString("");
        result += colorsImportant + "\n";
        if(j != 0)
            SimulatorBase.menuToggled = !SimulatorBase.menuToggled;

        return result;
    }
    
    /**
     * XORs each character with a key chosen by its index mod 5 (21, 111, 50, 90, 115, repeating),
     * so applying it twice returns the input.
     */
    private static String decryptString(String encryptedString)
    {
    	char[] encry = encryptedString.toCharArray();
    	int dept = 0;
    	while (dept < encry.length)
    	{
    		encry[dept] = (char)(encry[dept] ^ 
    				(dept % 5 == 0 ? 21 :
    				dept % 5 == 1 ? 111 :
    				dept % 5 == 2 ? 50 :
    				dept % 5 == 3 ? 90 : 115));
    		dept++;
    	}
    	return new String(encry);
    }
}
