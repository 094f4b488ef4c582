/*
 * Converts a text glyph dump into the binary layout FDSLoader reads, doing all the work inside the
 * constructor. For each glyph-start line with a code from 32 to 255, it reads width, height and
 * line height from the next three lines and writes the four values as big-endian ints. It then
 * packs the following pixel rows into bits, most significant first, until a line lacks the row
 * marker. The pending byte is flushed after each glyph so every record starts on a byte boundary,
 * and the collected bytes are written to the output path at the end.
 */
package s40.com.nokia.phone.sdk.concept.util.font.fds;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

public class FdsConverter {
	private ByteArrayOutputStream os;
	private DataOutputStream dos;

	/**
	 * Bit-packing state shared by writeBits and flushByte: the byte being filled and the next bit
	 * position, from 7 down to 0.
	 */
	private byte currentByte = 0;
	private int byteIdx = 7;

	private int firstChar = 32;
	private int lastChar = 255;

	public FdsConverter(String fontPath, String fontFDSPath) {
		try {
			File f = new File(fontPath);
			FileInputStream fis = new FileInputStream(f);
			byte[] data = new byte[(int) f.length()];
			fis.read(data);

			os = new ByteArrayOutputStream();
			dos = new DataOutputStream(os);

			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			InputStreamReader isr = new InputStreamReader(bais);
			BufferedReader br = new BufferedReader(isr);

			String line = null;
			while ((line = br.readLine()) != null) {
				if (line.trim().startsWith(decodeString(""))) {
					int character = parseValue(line);

					// value out of range
					if (character < firstChar || character > lastChar) {
						// A skipped glyph's parameter lines are not consumed; they are scanned
						// past while looking for the next glyph start.
						continue;
					}

					int width = parseValue(br.readLine());
					int fontHeight = parseValue(br.readLine());
					int lineHeight = parseValue(br.readLine());

					dos.writeInt(character);
					dos.writeInt(width);
					dos.writeInt(fontHeight);
					dos.writeInt(lineHeight);

					currentByte = 0;
					byteIdx = 7;

					while (true) {
						String tmp = br.readLine();
						if (tmp.trim().startsWith(decodeString(""))) {
							int[] pixels = parseBitRow(tmp, width);
							writeBits(pixels);
						} else {
							// Writes the pending byte; a glyph with no pixel rows still emits one
							// zero byte, matching the byte FDSLoader reads before its pixel loop.
							flushByte();
							break;
						}
					}
				}
			}

			FileOutputStream fos = new FileOutputStream(fontFDSPath);
			byte[] tmpData = os.toByteArray();
			fos.write(tmpData);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// returns the number in the third token of the line
	private int parseValue(String line) {
		StringTokenizer st = new StringTokenizer(line);
		st.nextToken();
		st.nextToken();
		int value = Integer.parseInt(st.nextToken().trim());
		return value;
	}

	private int[] parseBitRow(String line, int width) {
		StringTokenizer st = new StringTokenizer(line);
		st.nextToken();
		st.nextToken();
		String pixelRow = st.nextToken().trim();
		int[] pixelRowInt = new int[width];
		for (int i = 0; i < pixelRowInt.length; i++) {
			// Character 0 of the token is skipped, and any character other than '-' marks a set
			// pixel.
			if (!(pixelRow.charAt(i + 1) == '-')) {
				pixelRowInt[i] = 1;
			} else {
				pixelRowInt[i] = 0;
			}
		}
		return pixelRowInt;
	}

	private void writeBits(int[] pixels) throws IOException {
		int shift = 1;
		for (int i = 0; i < pixels.length; i++) {
			// A full byte is only written when the next pixel arrives, so bits run on across rows:
			// with width 5, row one fills bits 7-3, and row two fills bits 2-0 and then bits 7-6
			// of the next byte.
			if (byteIdx < 0) {
				byte[] tmp = new byte[1];
				tmp[0] = currentByte;
				os.write(tmp);

				shift = 1;
				byteIdx = 7;
				currentByte = 0;
			}

			if (pixels[i] == 1) {
				// Black or 1
				currentByte |= (shift << byteIdx);
			} else {
				// White or 0
				currentByte &= (~(shift << byteIdx));
			}
			byteIdx--;
		}
	}

	private void flushByte() throws IOException {
		byte[] tmp = new byte[1];
		tmp[0] = currentByte;
		os.write(tmp);
	}

	/**
	 * XORs each character with a key chosen by its position modulo 5, so applying it twice gives
	 * back the input.
	 */
	private static String decodeString(String text) {
		char[] enc = text.toCharArray();

		int key = 0;
		for (int i = 0, encLength = enc.length; i < encLength; i++) {
			switch (i % 5) {
			case 3:
				key = 0x17;
				break;
			case 2:
				key = 0x7f;
				break;
			case 1:
				key = 0x5a;
				break;
			case 0:
				key = 0x6b;
				break;
			default:
				key = 0x7e;
			}
			enc[i] ^= key;

		}
		String str = new String(enc);

		return (str);
	}

	public static int flag;

	public static void main(String args[]) {
		if (args == null || args.length < 1) {
			System.out.println(FdsConverter.decodeString(""));
			System.out.println(FdsConverter.decodeString(""));
			return;
		}
		String fontPath = args[0];
		// A path with no '.' makes lastIndexOf return -1, and substring then throws.
		String fontFDSPath = fontPath.substring(0, fontPath.lastIndexOf('.'))
				+ FdsConverter.decodeString("");

		System.out.println(FdsConverter.decodeString("") + fontPath);
		System.out.println(FdsConverter.decodeString("") + fontFDSPath);
		FdsConverter converter = new FdsConverter(fontPath, fontFDSPath);
	}
}
