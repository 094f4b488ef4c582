/*
 * Holds one character's size, ascent and pixels. The pixel at column c, row r is argb[c + r *
 * width].
 */
package s40.com.nokia.phone.sdk.concept.util.font;

/**
 * The bitmap of one character of a device font: ARGB pixels, row after row,
 * where the pixels with a non-zero alpha are the ink of the character.
 */
public class Glyph {

	final int width;
	final int height;
	final int ascent;
	final int[] argb;

	public Glyph(int width, int height, int ascent, int[] argb) {
		this.width = width;
		this.height = height;
		this.ascent = ascent;
		this.argb = argb;
	}
}
