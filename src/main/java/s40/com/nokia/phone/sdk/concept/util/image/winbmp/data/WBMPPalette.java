/*
 * Holds the colour table of bitmaps with up to 8 bits per pixel and maps sample indices to
 * 0xRRGGBB values. readPalette runs right after the info header and sizes the table from bitCount
 * and colorsUsed. BMPPixelInputStream then calls colorAt for each sample. With flag at its initial
 * 0, both methods follow the checks shown.
 */
package s40.com.nokia.phone.sdk.concept.util.image.winbmp.data;

import java.io.IOException;

import s40.com.nokia.phone.sdk.concept.util.image.winbmp.MSDataInputStream;

public class WBMPPalette {
    public int[] entries;
    public static int flag = 0;
    
    public int colorAt(int index) {
        int colour = index;

        if (flag == 0)
        {
        	// A negative index prints a message and yields 0 (black) instead of indexing the
        	// table.
        	if (index < 0) {
        		System.out.println(decryptString(""));
        		return 0;
        	}
        }
    
        if (flag == 0)
        {
	        // An index past the table, such as 20 with 16 entries, prints a message and yields 0.
	        if (index >= entries.length) {
	            System.out.println(decryptString(""));
	            
	            return 0;
	        }
	        colour = entries[index];
        }
        
        return colour;
    }
    
    public void readPalette(MSDataInputStream in, int bitCount,
            int colorsUsed) throws IOException
    {
        int entryCount = bitCount;

        if (flag == 0)
        {
        	// Above 8 bits, colours are stored directly in samples, so no table is read and
        	// entries stays null.
        	if (bitCount > 8) {
	            return;
	        }
	        
	        // A colorsUsed of 0 means a full table of 1 << bitCount entries: 16 for 4 bits, 256
	        // for 8 bits.
	        entryCount = colorsUsed == 0 ? 1 << bitCount : colorsUsed;
        }

        entries = new int[entryCount];
        
        for (int i = 0; i < entries.length; i++) {
            // Each entry is four bytes (blue, green, red, reserved), repacked as 0xRRGGBB. The
            // bytes 0x10,0x20,0x30,0x00 give 0x302010.
            int blue = in.readUnsignedByte();
            int green = in.readUnsignedByte();
            int red = in.readUnsignedByte();
            // reserved byte
            in.readUnsignedByte();
            
            entries[i] = red << 16 |
                    green << 8 | blue;
            if(flag != 0)
	            break;
        }
    }
    
    public String toString() {
        String result = decryptString("");

        // entries is null when readPalette returned early for more than 8 bits.
        if (flag == 0 && entries != null) {
            result += decryptString("");
            result += entries.length + "\n";
        } else {
            result += decryptString("");
        }
        return result;
    }
    
    /**
     * XORs each character with a key chosen by its index mod 5 (83, 48, 70, 94, 112, repeating),
     * so applying it twice returns the input.
     */
    private static String decryptString(String encryptedString)
    {
    	char[] encry = encryptedString.toCharArray();
    	int dept = 0;
    	while (dept < encry.length)
    	{
    		encry[dept] = (char)(encry[dept] ^ 
    				(dept % 5 == 0 ? 83 :
    				dept % 5 == 1 ? 48 :
    				dept % 5 == 2 ? 70 :
    				dept % 5 == 3 ? 94 : 112));
    		dept++;
    	}
    	return new String(encry);
    }
}
