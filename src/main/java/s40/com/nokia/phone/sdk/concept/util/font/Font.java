/*
 * Implements DeviceFont over an array of glyph bitmaps that starts at character 32. Measuring and
 * drawing both use getGlyph, skip characters without a glyph and advance by each glyph's width, so
 * charsWidth matches the width drawChars covers. Each inked pixel is drawn as a 1x1 fillRect in
 * the graphics' current colour.
 */
package s40.com.nokia.phone.sdk.concept.util.font;

import java.awt.Graphics2D;

/**
 * A bitmap device font: one {@link Glyph} per character, the glyph of
 * character c kept at index c - 32.
 */
public class Font implements DeviceFont {

	private String name;
	protected Glyph[] glyphs;
	private int height;
	private int ascent;

	protected Font() {
	}

	/**
	 * @param height the height of the font
	 * @param lineHeight the distance of the baseline from the top, the
	 *        ascent the glyphs get too
	 */
	public Font(String name, Glyph[] glyphs, int height, int lineHeight) {
		this.name = name;
		this.glyphs = glyphs;
		this.height = height;
		this.ascent = lineHeight;
	}

	// the glyph of the character, null if the font has none
	protected Glyph getGlyph(int ch) {
		// Example: 'A' (65) maps to index 33. Characters below 32, and those past the end of the
		// array, give null.
		int index = ch - 32;
		if (index < 0 || index >= glyphs.length) {
			return null;
		}
		return glyphs[index];
	}

	public int getHeight() {
		return height;
	}

	public int getBaseline() {
		return ascent;
	}

	public int getAscent() {
		return ascent;
	}

	public int getDescent() {
		return height - ascent;
	}

	public int charsWidth(char[] chars, int off, int len) {
		int width = 0;
		for (int i = off; i < off + len; i++) {
			Glyph g = getGlyph(chars[i]);
			if (g != null) {
				width += g.width;
			}
		}
		return width;
	}

	public void drawChars(Graphics2D g, char[] chars, int off, int len, int x, int y) {
		for (int i = off; i < off + len; i++) {
			Glyph glyph = getGlyph(chars[i]);
			if (glyph == null) {
				continue;
			}
			// y is the baseline, so a glyph starts ascent rows above it; ascent 7 at y 10 starts
			// at row 3.
			int top = y - glyph.ascent;
			for (int row = 0; row < glyph.height; row++) {
				for (int col = 0; col < glyph.width; col++) {
					// Only the alpha byte decides ink; the colour bits are ignored.
					if ((glyph.argb[col + row * glyph.width] >>> 24) != 0) {
						g.fillRect(x + col, top + row, 1, 1);
					}
				}
			}
			x += glyph.width;
		}
	}
}
