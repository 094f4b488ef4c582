/*
 * Holds the header values of a Windows FNT bitmap font and turns its raw bytes into a 256-entry
 * glyph table. initialize walks num_glyphs entries of the character table inside frame, decodes
 * each with decodeGlyph into slot first_char + i, and then installs three built-in 16-row glyphs
 * at codes 127 to 129. getGlyph serves lookups from that table. frame, version, pixelHeight,
 * ascent, first_char and num_glyphs must therefore be set before initialize runs, and initialize
 * must run before getGlyph.
 */
package s40.com.nokia.phone.sdk.concept.util.font.fnt;

import s40.com.nokia.phone.sdk.concept.util.font.Font;
import s40.com.nokia.phone.sdk.concept.util.font.Glyph;

public class FNTFont extends Font {

	public FNTFont() {
	}

	int version;
	int file_size;
	byte copyright[];
	int file_type;
	int nominal_point_size;
	int vertical_resolution;
	int horizontal_resolution;
	int ascent;
	int internal_leading;
	int external_leading;
	int italic;
	int underline;
	int strike_out;
	int weight;
	int charset;
	int pixelWidth;
	int pixelHeight;
	int pitch_and_family;
	int avg_width;
	int max_width;
	/**
	 * first_char is the code of character table entry 0 and the lowest code getGlyph accepts.
	 */
	int first_char;
	int last_char;
	int default_char;
	int break_char;
	int bytes_per_row;
	int device_offset;
	int face_name_offset;
	int bits_pointer;
	int bits_offset;
	int reserved;
	int flags;
	int A_space;
	int B_space;
	int C_space;
	int color_table_offset;
	byte reserved2[];

	/**
	 * Font bytes, one per element, indexed from the start of the font data, because decodeGlyph
	 * uses table positions and bitmap offsets directly as indexes; the values must be 0 to 255 for
	 * readShort and readInt to combine them correctly.
	 */
	int frame[];
	/**
	 * Number of character table entries that initialize decodes.
	 */
	int num_glyphs;

	// pixel data of the glyphs placed at 127, 128 and 129
	int[] glyphData128 = { 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
			0xff000000, 0xffffff, 0xffffff, 0xffffff, 0xff000000,
			0xffffff, 0xffffff, 0xff000000, 0xffffff, 0xffffff,
			0xff000000, 0xff000000, 0xffffff, 0xffffff, 0xff000000,
			0xffffff, 0xff000000, 0xff000000, 0xff000000, 0xff000000,
			0xff000000, 0xff000000, 0xffffff, 0xffffff, 0xff000000,
			0xff000000, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, 0xff000000, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, };
	int[] glyphData127 = { 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xff000000,
			0xff000000, 0xff000000, 0xff000000, 0xffffff, 0xffffff,
			0xffffff, 0xff000000, 0xff000000, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, 0xffffff, 0xff000000, 0xff000000,
			0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
			0xffffff, 0xff000000, 0xff000000, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, 0xffffff, 0xff000000, 0xff000000,
			0xff000000, 0xff000000, 0xff000000, 0xff000000, 0xff000000,
			0xffffff, 0xffffff, 0xff000000, 0xff000000, 0xffffff,
			0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xff000000,
			0xff000000, 0xff000000, 0xff000000, 0xff000000, 0xff000000,
			0xffffff, 0xffffff, 0xffffff, 0xff000000, 0xff000000,
			0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
			0xffffff, 0xff000000, 0xff000000, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
			0xff000000, 0xff000000, 0xffffff, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xff000000,
			0xff000000, 0xff000000, 0xff000000, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, 0xffffff, };
	int[] glyphData129 = { 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, 0xff000000, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, 0xff000000, 0xffffff, 0xff000000,
			0xff000000, 0xff000000, 0xff000000, 0xff000000, 0xff000000,
			0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, };

	void initialize() {
		int index = first_char;
		// Indexed directly by character code; a font whose first_char + num_glyphs exceeds 256
		// throws ArrayIndexOutOfBoundsException in the loop below.
		glyphs = new Glyph[256];
		for (int i = 0; i < num_glyphs; i++) {
			glyphs[index++] = decodeGlyph(i);
		}

		// These overwrite any decoded glyphs at codes 127 to 129; 127 is also where getGlyph sends
		// U+20AC.
		glyphs[127] = new Glyph(8, 16, 12, glyphData127);
		glyphs[128] = new Glyph(7, 16, 12, glyphData128);
		glyphs[129] = new Glyph(7, 16, 12, glyphData129);
	}
	
	protected Glyph getGlyph(int ch) {
    	// the euro sign is stored at 127
    	if(ch == 0x20AC) {
    		ch = 127;
    	}
    	
        // Codes outside first_char..255 give null. An empty slot falls back to the glyph at
        // default_char, which is used directly as an index and may itself be null.
        if(ch < first_char || ch >= 256)
            return null;
        else {
        	Glyph g = glyphs[ch];
        	if(g == null){
        		g = glyphs[default_char];
        	}
            return g;
        }
    }

	// returns a printable string
	public String toString() {
		return new String(decodeString("")
				+ version + decodeString("") + file_size
				+ "\n" + (new String(copyright)).trim() + decodeString("")
				+ file_type
				+ decodeString("")
				+ nominal_point_size
				+ decodeString("")
				+ vertical_resolution
				+ decodeString("")
				+ horizontal_resolution
				+ decodeString("") + ascent
				+ decodeString("")
				+ internal_leading
				+ decodeString("")
				+ external_leading
				+ decodeString("") + italic
				+ decodeString("")
				+ underline
				+ decodeString("")
				+ strike_out + decodeString("")
				+ weight + decodeString("") + charset
				+ decodeString("") + pixelWidth
				+ decodeString("")
				+ pixelHeight + decodeString("")
				+ pitch_and_family
				+ decodeString("") + avg_width
				+ decodeString("") + max_width
				+ decodeString("") + first_char
				+ decodeString("") + last_char
				+ decodeString("")
				+ default_char
				+ decodeString("")
				+ break_char
				+ decodeString("")
				+ bytes_per_row
				+ decodeString("")
				+ device_offset
				+ decodeString("")
				+ face_name_offset
				+ decodeString("")
				+ bits_pointer
				+ decodeString("")
				+ bits_offset
				+ decodeString("")
				+ ""
				+ decodeString("") + flags
				+ decodeString("") + A_space
				+ decodeString("") + B_space
				+ decodeString("") + C_space
				+ decodeString("")
				+ color_table_offset
				+ decodeString("")
				+ (new String(reserved2)));
	}

	private Glyph decodeGlyph(int index) {
		// Only version 0x300 selects the 3.0 layout; any other version uses the smaller table
		// entries.
		boolean v3_0 = (version == 0x300 ? true : false);

		// each entry holds a 2 byte width and the bitmap offset,
		// which is 4 bytes long in 3.0 and 2 bytes long otherwise
		int header_size = (v3_0 ? 6 : 4);
		int FIRST_CHAR_OFFSET = 0x76;
		if (v3_0) {
			FIRST_CHAR_OFFSET = 0x94;
		}

		// Table entry position: index 2 of a non-3.0 font is 0x76 + 4 * 2 = 0x7E, with its width
		// at 0x7E and its bitmap offset at 0x80.
		int char_pos = FIRST_CHAR_OFFSET + (header_size * index);
		int pixel_height = pixelHeight;
		int pixel_width = readShort(frame, char_pos);
		char_pos += 2;
		int buffer_start;
		if (v3_0) {
			buffer_start = readInt(frame, char_pos);
		} else {
			buffer_start = readShort(frame, char_pos);
		}

		// the bitmap is stored one byte column after the other
		int pitch = (pixel_width + 7) >> 3;
		int bits[][] = new int[pixel_height][pitch];
		// Filled column-major: width 10 gives pitch 2, so the first pixel_height bytes become byte
		// 0 of every row (pixels 0-7), and the next pixel_height bytes become byte 1 (pixels 8-9).
		for (int i = 0; i < pitch; i++) {
			for (int j = 0; j < pixel_height; j++) {
				bits[j][i] = frame[buffer_start++];
			}
		}
		int pixels[] = new int[pixel_width * pixel_height];
		int offset = 0;
		int rem_pixel = pixel_width;
		for (int j = 0; j < pixel_height; j++) {
			rem_pixel = pixel_width;
			for (int i = 0; i < pitch;) {
				// Only the pixels still left in the row are taken from the last byte; for width
				// 10, the second byte yields 2 pixels from its top two bits.
				int px = (rem_pixel >= 8 ? 8 : rem_pixel);
				for (int x = 0, mask = 128; x < px; x++, mask >>= 1) {
					boolean set = (bits[j][i] & mask) > 0;
					int alpha = set ? 0 : 255;
					// A set bit gives 0xFF000000, opaque black; a clear bit gives 0x00FFFFFF, with
					// alpha 0 and level 255 in each colour channel.
					pixels[offset++] = (set ? 0xff000000 : 0) | alpha << 16 | alpha << 8 | alpha;
				}
				i++;
				rem_pixel -= 8;
			}
		}
		// The font's ascent is passed as the glyph's third constructor value.
		return new Glyph(pixel_width, pixel_height, ascent, pixels);
	}

	// little-endian 16 bit value at the given offset
	private int readShort(int frame[], int register) {
		int b1 = frame[register];
		int b2 = frame[register + 1];
		// Byte values 0x34 then 0x12 give 0x1234.
		return b2 << 8 | b1;
	}

	// little-endian 32 bit value at the given offset
	private int readInt(int frame[], int register) {
		int b1 = frame[register];
		int b2 = frame[register + 1];
		int b3 = frame[register + 2];
		int b4 = frame[register + 3];
		// Byte values 0x78, 0x56, 0x34, 0x12 give 0x12345678; a top byte of 0x80 or more yields a
		// negative int.
		return b4 << 24 | b3 << 16 | b2 << 8 | b1;
	}

	// encoded strings
	private static String decodeString(String text) {
		// Each character is XORed with one of five keys chosen by its position modulo 5, so
		// applying it twice restores the input.
		char[] enc = text.toCharArray();

		int key = 0;
		for (int i = 0, encLength = enc.length; i < encLength; i++) {
			switch (i % 5) {
			case 3:
				key = 0x57;
				break;
			case 2:
				key = 0x24;
				break;
			case 1:
				key = 0x1d;
				break;
			case 0:
				key = 0x03;
				break;
			default:
				key = 0x38;
			}
			enc[i] ^= key;
		}
		String str = new String(enc);

		return (str);
	}

	public static boolean flag;
}
