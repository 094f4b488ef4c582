package s40.com.nokia.phone.sdk.concept.ui.widgets;

import s40.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;

/**
 * Draws the cursor of a {@link ListBox}.
 */
public class CellRenderer {

	/**
	 * Cursor is drawn in the background color.
	 */
	static public final int STYLE_PLAIN = 0;

	/**
	 * Cursor is drawn in the text color.
	 */
	static public final int STYLE_SELECTED = 1;

	/**
	 * Cursor is drawn in the text color on every other call only.
	 */
	static public final int STYLE_INVERTED = 2;

	/**
	 * Text color used when the colors are not taken from the list.
	 */
	protected int width;

	/**
	 * Background color used when the colors are not taken from the list.
	 */
	protected int height;
	/**
	 * Toggled by every inverted-style call; the cursor is drawn only on calls that find it set.
	 */
	protected boolean inverted;
	/**
	 * When set, colors come from the list; the two-argument constructor clears it and uses width
	 * and height as colors.
	 */
	protected boolean autoSize;

	public CellRenderer() {
		autoSize = true;
	}

	public CellRenderer(int width, int height) {
		this.width = width;
		this.height = height;
		this.autoSize = false;
	}

	/**
	 * Draws the cursor as a vertical line at x inside a cell from y to y + height.
	 */
	public synchronized void drawItem(GDIGraphics g, int style,
			int position, short x, short y, short height, ListBox list) {

		int textColor = 0, cellColor = 0;
		if (!WrappedTextView.enabled) {
			textColor = autoSize ? list.getTextColor() : this.width;
			cellColor = autoSize ? list.getBackgroundColor() : this.height;
		}

		int offset = style;
		if (!WrappedTextView.enabled) {
			switch(style) {
			case STYLE_PLAIN: {
				g.setColor(cellColor);
				break;
			}
			case STYLE_SELECTED: {
				g.setColor(textColor);
				break;
			}
			case STYLE_INVERTED: {
				// Flipping on every call draws the cursor on every second paint, which makes it
				// blink.
				if (inverted) {
					g.setColor(textColor);
					inverted = !inverted;
					break;
				}
				inverted = !inverted;
				return;
			}
			default:
				break;
			}

			// Centres the cursor vertically on the font height.
			offset = (height - list.getFont().getHeight()) / 2;

			// A font taller than the cell would give a negative offset; 0 lets the line span the
			// cell. Example: cell 16, font 12 gives 2, so the line runs from y+2 to y+14.
			if (offset < 0) {
				offset = 0;
			}
		}

		g.drawLine(x, y + offset, x, (short)(y + height - offset));
	}
}
