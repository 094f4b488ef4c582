/*
 * Holds the file header that opens a bitmap: signature, file size, two reserved words and the
 * offset of the pixel data. readHeader reads these in that order. toString lists each value on its
 * own line after a label from decryptString.
 */
package s40.com.nokia.phone.sdk.concept.util.image.winbmp.data;

import java.io.IOException;

import s40.com.nokia.phone.sdk.concept.SimulatorBase;
import s40.com.nokia.phone.sdk.concept.util.image.winbmp.MSDataInputStream;

public class BMPFileHeader {
    public int signature;
    public int fileSize;
    public int reserved1;
    public int reserved2;
    public int dataOffset;
    
    public void readHeader(MSDataInputStream in) throws IOException {
        // The high byte is read first, so 'B','M' gives 0x424D.
        signature = in.readUnsignedByte() << 8 | in.readUnsignedByte();
        fileSize = in.readLittleInt();
        // The reserved words are read big-endian; only their two bytes each matter for the
        // position count.
        reserved1 = in.readBigEndianShort();
        reserved2 = in.readBigEndianShort();
        // This is the absolute offset of the pixel bytes that WBMPData.read skips to.
        dataOffset = in.readLittleInt();
    }
    
    public String toString() {
    	int j = WBMPPalette.flag;
        String result = decryptString("");
        result += decryptString("");
        result += Integer.toHexString(signature) + "\n";
        result += decryptString("");
        result += fileSize + "\n";
        result += decryptString("");
        result += reserved1 + "\n";
        result += decryptString("");
        result += reserved2 + "\n";
        result += decryptString("");
        result += dataOffset + "\n";
        if(SimulatorBase.menuToggled) {
            j++;
            WBMPPalette.flag = j;
        }

        return result;
    }
    
    /**
     * XORs each character with a key chosen by its index mod 5 (108, 54, 39, 12, 95, repeating),
     * so applying it twice returns the input.
     */
    private static String decryptString(String encryptedString)
    {
    	char[] encry = encryptedString.toCharArray();
    	int dept = 0;
    	while (dept < encry.length)
    	{
    		encry[dept] = (char)(encry[dept] ^ 
    				(dept % 5 == 0 ? 108 :
    				dept % 5 == 1 ? 54 :
    				dept % 5 == 2 ? 39 :
    				dept % 5 == 3 ? 12 : 95));
    		dept++;
    	}
    	return new String(encry);
    }
}
