/*
 * Decodes a binary font made of back-to-back glyph records into a Font. Each record holds
 * big-endian ints for character code, width, height and line height, followed by its pixels packed
 * one bit each. The String overload fetches the bytes through ResourceLoader and passes them to
 * the byte-array overload, which does all the parsing.
 */
package s40.com.nokia.phone.sdk.concept.util.font.fds;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import s40.com.nokia.phone.sdk.concept.util.ResourceLoader;
import s40.com.nokia.phone.sdk.concept.util.font.DeviceFont;
import s40.com.nokia.phone.sdk.concept.util.font.DeviceFontLoader;
import s40.com.nokia.phone.sdk.concept.util.font.Font;
import s40.com.nokia.phone.sdk.concept.util.font.Glyph;

public class FDSLoader implements DeviceFontLoader {

	public FDSLoader() {
	}

	public DeviceFont loadFont(byte[] data) {
		Font font = null;

		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			// Slot n holds character code n + 32, so the 224 slots cover codes 32 to 255.
			Glyph[] glyphMap = new Glyph[128 + 96];
			int fontHeight = 0;
			int fontWidth = 0;
			int lineHeight = 0;
			while (dis.available() > 0) {
				int character = dis.readInt();
				int width = dis.readInt();
				fontHeight = dis.readInt();
				lineHeight = dis.readInt();
				int[] pixels = new int[width * fontHeight];
				int idx = -1;
				// Each record's bits start in a fresh byte, and a new byte is read every eighth
				// pixel, so a 3x3 glyph reads two bytes.
				byte value = dis.readByte();
				// pixels are packed eight per byte, most significant bit first
				for (int yIdx = 0; yIdx < fontHeight; yIdx++) {
					for (int xIdx = 0; xIdx < width; xIdx++) {
						idx++;
						if (idx == 8) {
							idx = 0;
							value = dis.readByte();
						}
						boolean visible = (value >> (7 - idx) & 0x01) == 1;
						pixels[xIdx + yIdx * width] = (visible ? 0xFF000000
								: 0xFFFFFF);
					}
				}
				Glyph g = new Glyph(width, fontHeight, lineHeight, pixels);
				int tmp = character - 32;
				if (tmp >= 0 && tmp < glyphMap.length) {
					glyphMap[tmp] = g;
				}
			}
			font = new Font("", glyphMap, fontHeight, lineHeight);
		} catch (Exception e) {
			// On any read error null is returned, since font is only assigned after the whole
			// stream has parsed.
			e.printStackTrace();
		}
		return font;
	}

	public DeviceFont loadFont(String fontPath) {
		return loadFont(ResourceLoader.loadResource(fontPath, this));
	}
}
