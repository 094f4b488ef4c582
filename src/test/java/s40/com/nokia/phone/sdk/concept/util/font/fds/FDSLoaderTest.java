/*
 * Builds a two-glyph font in the byte format FDSLoader reads and loads it into a DeviceFont. The
 * test checks height, baseline and string widths, then draws both glyphs in black on a white
 * 7-by-2 image and compares each pixel with the expected bit rows.
 */
package s40.com.nokia.phone.sdk.concept.util.font.fds;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

import s40.com.nokia.phone.sdk.concept.util.font.DeviceFont;

/**
 * Loads a two-glyph FDS font and reads back its widths, metrics and pixels.
 */
public class FDSLoaderTest {

	// one glyph: character, width, height, line height, then the pixels
	// row after row, eight to a byte, most significant bit first
	private static void writeGlyph(DataOutputStream out, int ch, int width,
			int bits) throws Exception {
		out.writeInt(ch);
		out.writeInt(width);
		// Height and line height are both 2, and the test below expects both getHeight and
		// getBaseline to be 2.
		out.writeInt(2);
		out.writeInt(2);
		// One byte is enough here because each glyph has at most 4 by 2, or 8, pixels: 0xA8 is
		// 10101000, which gives A's 3-pixel rows 101 and 010, and the last two bits are unused.
		out.writeByte(bits);
	}

	@Test
	public void loadsWidthsAndPixels() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		writeGlyph(out, 'A', 3, 0xA8); // rows X.X and .X.
		writeGlyph(out, 'B', 4, 0xF0); // rows XXXX and ....

		DeviceFont font = new FDSLoader().loadFont(bytes.toByteArray());

		assertEquals(2, font.getHeight());
		assertEquals(2, font.getBaseline());
		assertEquals(3, font.charsWidth(new char[] { 'A' }, 0, 1));
		// The widths add up: 3 for A plus 4 for B gives 7.
		assertEquals(7, font.charsWidth("AB".toCharArray(), 0, 2));

		BufferedImage image = new BufferedImage(7, 2, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 7, 2);
		g.setColor(Color.black);
		// Drawn at x 0 and y 2, the baseline, so glyph rows land on image rows 0 and 1 and B
		// starts at column 3, right after A.
		font.drawChars(g, "AB".toCharArray(), 0, 2, 0, 2);
		g.dispose();

		String[] expected = { "X.XXXXX", ".X....." };
		for (int y = 0; y < 2; y++) {
			StringBuffer row = new StringBuffer();
			for (int x = 0; x < 7; x++) {
				// Black pixels become X and the white background becomes a dot, so each row reads
				// like the glyph comments above.
				row.append((image.getRGB(x, y) & 0xFFFFFF) == 0 ? 'X' : '.');
			}
			assertEquals(expected[y], row.toString());
		}
	}
}
