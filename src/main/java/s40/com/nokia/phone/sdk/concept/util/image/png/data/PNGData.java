/*
 * Parses a whole PNG stream: it checks the eight signature bytes, reads the IHDR chunk with CRC
 * checking, then loops over chunk headers until IEND. IDAT payloads are joined into idatData, PLTE
 * and tRNS become PaletteChunk and TransparencyChunk, and other chunks are read and dropped. Any
 * exception is printed and swallowed, so the fields may be left partly filled.
 */
package s40.com.nokia.phone.sdk.concept.util.image.png.data;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

/** PNG (Portable Network Graphics) image support classes.
 */
public class PNGData {
	/** PNG signature bytes. */
	public static final int[] PNG_SIGNATURE = {
		137, 80, 78, 71, 13, 10, 26, 10
	};
	
	public IHDRChunk chnIHDR = null;
	public PaletteChunk palette = null;
	public TransparencyChunk transparency = null;
	public byte[] idatData = new byte[0];
	
	public void read(CRCDataInputStream dataStream) throws Exception {
		// strictMode is read once at the start; when it is set, the loop below returns right after
		// a chunk header.
		boolean strict = Chunk.strictMode;
		try {
			checkSignature(dataStream);
			chnIHDR = new IHDRChunk();
			chnIHDR.readChunk(dataStream);
			ByteArrayOutputStream idat = new ByteArrayOutputStream(512);
			boolean completed = false;
			boolean readIdat = false;
			// One Chunk is reused for every header; PLTE, tRNS and other types copy it so their
			// own header is kept.
			Chunk chunk = new Chunk();
			Chunk lastChunk;
			while (!completed) {
				chunk.readHeader(dataStream);
				lastChunk = null;
				if (strict) {
					return;
				}
				switch (chunk.getTypeCode()) {
					case Chunk.TYPE_IDAT:
						readIdat = true;
						chunk.readData(dataStream);
						idat.write(chunk.data);
						lastChunk = chunk;
					break;
					
					case Chunk.TYPE_IEND:
						completed = true;
						lastChunk = chunk;
						chunk.readData(dataStream);
					break;
					
					case Chunk.TYPE_PLTE:
						// A PLTE chunk after any IDAT is rejected.
						if (readIdat) {
							throw new Exception(decode(""));
						}
						lastChunk = palette = new PaletteChunk(chunk);
						palette.readData(dataStream);
					break;
						
					case Chunk.TYPE_TRNS:
						if (!readIdat) {
							// Needs colorType and bitDepth from the IHDR chunk read earlier; a
							// tRNS chunk after IDAT is rejected.
							lastChunk = transparency = new TransparencyChunk(chunk, chnIHDR.colorType, chnIHDR.bitDepth);
							transparency.readData(dataStream);
						} else {
							throw new Exception(decode(""));
						}
					break;
						
					default:
						lastChunk = new Chunk(chunk);
						lastChunk.readData(dataStream);
					break;
				}
				// These CRCs are read but not compared, and a failed read is ignored. Every case
				// above sets lastChunk or throws.
				try {
					lastChunk.readCrc(dataStream);
				} catch (Exception ex) {
					// A CRC that cannot be read is ignored
				}
			}
			// Assigned only when the loop ends at IEND; on any exception idatData keeps its
			// earlier value.
			idatData = idat.toByteArray();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void checkSignature(DataInputStream dataStream) throws Exception {
		boolean strict = Chunk.strictMode;
		int chr;
		// Compares each of the eight bytes; in strict mode only the first is read and none is
		// compared.
		for (int i = 0; i < PNG_SIGNATURE.length; ++i) {
			chr = dataStream.readUnsignedByte();
			if (strict) {
				break;
			}
			if (chr != PNG_SIGNATURE[i]) {
				throw new Exception(decode(""));
			}
		}
	}
	
	public String toString() {
		String result = decode("");
		// chnIHDR must be set, which read does only after the signature passes. The palette is
		// left out in strict mode.
		result += chnIHDR.toString() + "\n";
		if (!Chunk.strictMode && palette != null) {
			result += palette.toString() + "\n";
		}
		if (transparency != null) {
			result += transparency.toString() + "\n";
		}
		result += decode("") + idatData.length;
		return result;
	}
	
	// Decodes a string protected by a repeating five-value XOR key
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; ++i) {
			int key;
			switch (i % 5) {
				case 0:
					key = 27;
					break;
				case 1:
					key = 51;
					break;
				case 2:
					key = 33;
					break;
				case 3:
					key = 110;
					break;
				default:
					key = 64;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
