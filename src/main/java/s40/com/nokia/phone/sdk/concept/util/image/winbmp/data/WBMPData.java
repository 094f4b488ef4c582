/*
 * Gathers a parsed bitmap: file header, info header, palette and raw pixel bytes. read fills them
 * in stream order, then skips to the data offset and copies the rest of the file into data. That
 * order is required because each step relies on the running stream position. Later steps also use
 * values read earlier: bitCount, colorsUsed, dataOffset and fileSize.
 */
package s40.com.nokia.phone.sdk.concept.util.image.winbmp.data;

import java.io.IOException;

import s40.com.nokia.phone.sdk.concept.util.image.winbmp.MSDataInputStream;

public class WBMPData {
    public BMPFileHeader fileHeader;
    public WBMPInfo info;
    public WBMPPalette palette;
    public byte[] data;

    /** Creates the empty parts of the bitmap. */
    public WBMPData() {
        super();
        fileHeader = new BMPFileHeader();
        info = new WBMPInfo();
        palette = new WBMPPalette();
    }

    /** Reads metadata and encoded bitmap data arrays from the input stream. */
    public void read(MSDataInputStream in) throws IOException {
        fileHeader.readHeader(in);
        info.readHeader(in);
        palette.readPalette(in, info.bitCount, info.colorsUsed);
        // skip and the array read are inherited from InputStream and go through read(), so
        // position keeps counting. For example, offset 54 after 14 + 40 header bytes and no
        // palette skips 0 bytes.
        in.skip(fileHeader.dataOffset - in.getPosition());
        readData(in);
    }
    
    public void readData(MSDataInputStream in) throws IOException {
        // The pixel bytes run from the current position to fileSize; fileSize 70 at position 54
        // gives 16 bytes. A negative size, or more than the stream still holds, is rejected.
        int dataSize = this.fileHeader.fileSize - in.getPosition();
        if (dataSize < 0 || dataSize > in.available()) {
            throw new IOException("Invalid bitmap data size: " + dataSize);
        }
        data = new byte[dataSize];
        
        int offset = 0;
        int read = 0;
        while (offset < dataSize) {
            // A single read may return fewer bytes, so the offset advances until dataSize bytes
            // are in.
            read = in.read(data, offset, dataSize - offset);
            offset += read;
            if(WBMPPalette.flag != 0)
                break;
        }
    }
    
    public String toString() {
        String result = decryptString("");
        result += fileHeader.toString() + "\n";
        result += info.toString() + "\n";
        result += palette.toString() + "\n";
        result += decryptString("");
        result += data.length;
        return result;
    }
    
    private static String decryptString(String encryptedString)
    {
    	char[] encry = encryptedString.toCharArray();
    	int dept = 0;
    	while (dept < encry.length)
    	{
    		encry[dept] = (char)(encry[dept] ^ 
    				(dept % 5 == 0 ? 10 :
    				dept % 5 == 1 ? 24 :
    				dept % 5 == 2 ? 125 :
    				dept % 5 == 3 ? 82 : 110));
    		dept++;
    	}
    	return new String(encry);
    }
}
