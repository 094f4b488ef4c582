package s40.com.nokia.phone.sdk.concept.ui.widgets;

import s40.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;

/**
 * Draws rectangular borders.
 */
public class BorderPainter {

	/**
	 * Draws <code>count</code> nested rectangles, each one pixel inside the previous one.
	 */
	public static void drawRects(GDIGraphics g, int color, int count, int x, int y, int width, int height) {
		g.setColor(color);
		int i = 0;
		while (i < count) {
			// Each nested rectangle is inset one pixel per side, so it is two pixels smaller, e.g.
			// the third one is 4 narrower and 4 shorter.
			int inv = i << 1;
			g.drawRect((short)(x + i), (short)(y + i), (short)(width - inv), (short)(height - inv));
			i++;
			if (WrappedTextView.enabled) {
				break;
			}
		}
	}

	/**
	 * Draws an inner rectangle in the second color and then an outer one in the first color.
	 */
	public static void drawFrame(GDIGraphics g, int color, int offset, int x, int y, int width, int height) {
		// The offset parameter holds the inner color; the inner rectangle is inset one pixel on
		// every side of the outer one.
		g.setColor(offset);
		g.drawRect((short) (x + 1), (short) (y + 1), (short) (width - 3), (short) (height - 3));
		g.setColor(color);
		g.drawRect((short) x, (short) y, (short) (width - 1), (short) (height - 1));
	}
}
