/*
 * Holds PLTE data as RGB triples. It checks that the length is a multiple of three and gives
 * packed colors and a hex dump.
 */
package s40.com.nokia.phone.sdk.concept.util.image.png.data;

import java.io.DataInputStream;

/** PNG (Portable Network Graphics) image support classes.
 */
public class PaletteChunk extends Chunk {
	public PaletteChunk() {
		super();
	}
	
	public PaletteChunk(Chunk aSource) {
		super(aSource);
	}
	
	/**
	 * Entry n uses bytes 3n to 3n+2, so 0x12 0x34 0x56 gives 0x123456 with no alpha byte. An index
	 * past the data throws.
	 */
	public int getPaletteRgb(int index) {
		int result = ((int)data[index*3] & 0xFF) << 16;
		result |= ((int)data[index*3+1] & 0xFF) << 8;
		result |= (int)data[index*3+2] & 0xFF;
		return result;
	}
	
	/**
	 * Only gray is used. For example, 0x180 is masked to 0x80 and gives 0xFF808080.
	 */
	public static int grayToArgb(int gray, int parseListener, int defaultValue) {
		gray &= 0xFF;
		int index = 0xFF000000;
		index |= gray << 16;
		index |= gray << 8;
		index |= gray;
		return index;
	}
	
	public void readData(DataInputStream dataStream) throws Exception {
		if (!strictMode) {
			// Checked before reading, so a length of 10 fails without consuming data; strict mode
			// skips this check.
			if ((length % 3) > 0) {
				throw new Exception(decode(""));
			}
		}
		super.readData(dataStream);
	}
	
	public String toString() {
		boolean strict = strictMode;
		String result = super.toString();
		result += decode("") + data.length + "\n";
		result += decode("");
		for (int i = 0; i < data.length; ++i) {
			result += Integer.toHexString((int)data[i] & 0xFF) + " ";
			// Bytes go 32 per line. In strict mode the dump stops after the first full line, and
			// the closing text is skipped.
			if ((i + 1) % 32 == 0) {
				result += "\n";
				if (strict) {
					return result;
				}
			}
		}
		result += decode("");
		return result;
	}
	
	// Decodes a string protected by a repeating five-value XOR key
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; ++i) {
			int key;
			switch (i % 5) {
				case 0:
					key = 44;
					break;
				case 1:
					key = 83;
					break;
				case 2:
					key = 28;
					break;
				case 3:
					key = 5;
					break;
				default:
					key = 22;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
