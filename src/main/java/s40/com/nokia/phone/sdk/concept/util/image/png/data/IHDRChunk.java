package s40.com.nokia.phone.sdk.concept.util.image.png.data;

import java.io.DataInputStream;

import s40.com.nokia.phone.sdk.concept.SimulatorBase;

/** PNG (Portable Network Graphics) image support classes.
 */
public class IHDRChunk extends Chunk {
	/** Color type code for grayscale images. */
	public static final int COLOR_GRAYSCALE = 0;
	/** Color type code for true color images. */
	public static final int COLOR_RGB = 2;
	/** Color type code for paletted color images. */
	public static final int COLOR_PALETTE = 3;
	/** Color type code for grayscale with alpha channel images. */
	public static final int COLOR_GRAY_ALPHA = 4;
	/** Color type code for true color with alpha channel images. */
	public static final int COLOR_RGBA = 6;
	
	public int width;
	public int height;
	public int bitDepth;
	public int colorType;
	public int compressionMethod;
	public int filterMethod;
	public int interlaceMethod;
	
	public IHDRChunk() {
	}
	
	public IHDRChunk(Chunk aSource) {
		super(aSource);
	}
	
	public void readData(DataInputStream dataStream) throws Exception {
		width = dataStream.readInt();
		height = dataStream.readInt();
		bitDepth = dataStream.readUnsignedByte();
		colorType = dataStream.readUnsignedByte();
		compressionMethod = dataStream.readUnsignedByte();
		filterMethod = dataStream.readUnsignedByte();
		interlaceMethod = dataStream.readUnsignedByte();
	}
	
	public String toString() {
		boolean strict = strictMode;
		String result = super.toString() +
				decode("") + colorType + "\n" +
				decode("") + interlaceMethod + "\n" +
				decode("") + filterMethod + "\n" +
				decode("") + compressionMethod + "\n" +
				decode("") + bitDepth + "\n" +
				decode("") + width + "\n" +
				decode("") + height + "\n";
		if (strict) {
			SimulatorBase.menuToggled = !SimulatorBase.menuToggled;
		}
		return result;
	}
	
	// Decodes a string protected by a repeating five-value XOR key
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; ++i) {
			int key;
			switch (i % 5) {
				case 0:
					key = 84;
					break;
				case 1:
					key = 7;
					break;
				case 2:
					key = 40;
					break;
				case 3:
					key = 66;
					break;
				default:
					key = 114;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
