package s40.javax.microedition.lcdui;

import s40.com.nokia.phone.sdk.concept.ui.Device;
import s40.com.nokia.phone.sdk.concept.ui.UIConstants;

/**
 * Helper class to draw border graphics.
 */
class Border {

	public Border() {
	}

	/**
	 * The border constant representing no border.
	 */
	static final int TYPE_NONE = -1;

	/**
	 * The border constant representing the first border.
	 */
	static final int TYPE_1 = 0;

	/**
	 * The border constant representing the second border.
	 */
	static final int TYPE_2 = 1;

	/**
	 * The border constant representing the third border.
	 */
	static final int TYPE_3 = 2;

	/**
	 * The border constant representing the fourth border.
	 */
	static final int TYPE_4 = 3;

	/**
	 * The border constant representing a plain border.
	 */
	static final int TYPE_PLAIN = 4;

	/**
	 * Draws the border of a given type on the specified graphics.
	 * 
	 * @param g
	 *            The graphics onto which the border is drawn.
	 * @param bounds
	 *            A four-element array indicating the area where the border is
	 *            drawn.
	 * @param type
	 *            The type of border to draw.
	 * @return The margins surrounding the border, as returned by the drawing
	 *         method of the given type; four zeros for an unknown type.
	 */
	static int[] drawBorder(Graphics g, int[] bounds, int type) {
		return drawBorder(g, bounds[0], bounds[1], bounds[2], bounds[3], type);
	}

	/**
	 * Draws the border of a given type on the specified graphics.
	 * 
	 * @param g
	 *            The graphics onto which the border is drawn.
	 * @param locX
	 *            The x position on the current offset.
	 * @param locY
	 *            The y position on the current offset.
	 * @param width
	 *            The width of the area where the border is drawn.
	 * @param height
	 *            The height of the area where the border is drawn.
	 * @param type
	 *            The type of border to draw.
	 * @return The margins surrounding the border, as returned by the drawing
	 *         method of the given type; four zeros for an unknown type.
	 */
	static int[] drawBorder(Graphics g, int locX, int locY, int width,
			int height, int type) {
		g.setColor(Device.BG_COLOR);
		int[] m = { 0, 0, 0, 0 };

		switch (type) {
		case TYPE_NONE:
			break;
		case TYPE_1:
			m = drawBorderType1(g, locX, locY, width, height);
			break;
		case TYPE_2:
			m = drawBorderType2(g, locX, locY, width, height);
			break;
		case TYPE_3:
			m = drawBorderType3(g, locX, locY, width, height);
			break;
		case TYPE_4:
			m = drawBorderType4(g, locX, locY, width, height);
			break;
		case TYPE_PLAIN:
			m = drawPlain(g, locX, locY, width, height);
			break;
		default:
		}

		return m;
	}

	/**
	 * Draws the border of the first border type on the specified graphics.
	 * 
	 * @param g -
	 *            The graphics onto which the border is drawn.
	 * @param locX -
	 *            The x position on the current offset.
	 * @param locY -
	 *            The y position on the current offset.
	 * @param width -
	 *            The width of the area where the border is drawn.
	 * @param height -
	 *            The height of the area where the border is drawn.
	 * @return An empty array.
	 */
	private static int[] drawBorderType1(Graphics g, int locX, int locY,
			int width, int height) {
		g.setColor(UIConstants.DISABLED_COLOR);
		g.drawRect(locX + 4, locY + 4, width - 4, height - 4);

		g.setColor(UIConstants.BORDER_COLOR);
		g.drawRect(locX + 2, locY + 2, width - 3, height - 3);

		g.setColor(UIConstants.FOCUS_COLOR);
		g.drawRect(locX, locY, width - 2, height - 2);

		g.setColor(UIConstants.LIGHT_TEXT_COLOR);
		g.drawRect(locX + 1, locY + 1, width - 4, height - 4);

		g.setColor(UIConstants.SHADOW_COLOR);
		g.drawRect(locX + 2, locY + 2, width - 6, height - 6);

		g.setColor(UIConstants.DIVIDER_COLOR);
		g.drawRect(locX + 3, locY + 3, width - 8, height - 8);

		g.setColor(UIConstants.ERROR_COLOR);
		g.fillRect(locX + 4, locY + 4, width - 10, height - 10);

		return new int[] {};
	}

	/**
	 * Draws the border of the second border type to the specified graphics.
	 * 
	 * @param g -
	 *            The graphics onto which the border is drawn.
	 * @param locX -
	 *            The x position on the current offset.
	 * @param locY -
	 *            The y position on the current offset.
	 * @param width -
	 *            The width of the area where the border is drawn.
	 * @param height -
	 *            The height of the area where the border is drawn.
	 * @return An empty array.
	 */
	private static int[] drawBorderType2(Graphics g, int locX, int locY,
			int width, int height) {
		g.setColor(UIConstants.OVERLAY_COLOR);
		g.drawRect(locX + 1, locY + 1, width - 1, height - 1);

		g.setColor(UIConstants.MUTED_COLOR);
		g.drawRect(locX, locY, width - 1, height - 1);

		g.setColor(UIConstants.HIGHLIGHT_TEXT_COLOR);
		g.fillRect(locX + 2, locY + 2, width - 4, height - 4);

		return new int[] {};
	}

	/**
	 * Draws the border of the third border type on the specified graphics.
	 * 
	 * @param g -
	 *            The graphics onto which the border is drawn.
	 * @param locX -
	 *            The x position on the current offset.
	 * @param locY -
	 *            The y position on the current offset.
	 * @param width -
	 *            The width of the area where the border is drawn.
	 * @param height -
	 *            The height of the area where the border is drawn.
	 * @return An empty array.
	 */
	private static int[] drawBorderType3(Graphics g, int locX, int locY,
			int width, int height) {
		g.setColor(UIConstants.ALT_BACKGROUND_COLOR);
		g.drawRect(locX + 1, locY + 1, width - 2, height - 2);
		g.setColor(UIConstants.ACCENT_COLOR);
		g.drawRect(locX, locY, width, height);

		g.setColor(UIConstants.ICON_COLOR);
		g.fillRect(locX + 2, locY + 2, width - 4, height - 4);

		return new int[] {};
	}

	/**
	 * Draws the border of the fourth border type on the specified graphics.
	 * 
	 * @return A four-element array with a margin of 4 pixels on each side.
	 */
	private static int[] drawBorderType4(Graphics g, int locX, int locY,
			int width, int height) {
		g.setColor(UIConstants.BORDER_COLOR);
		g.drawRect(locX + 2, locY + 2, width - 3, height - 3);

		g.setColor(UIConstants.FOCUS_COLOR);
		g.drawRect(locX, locY, width - 2, height - 2);

		g.setColor(UIConstants.LIGHT_TEXT_COLOR);
		g.drawRect(locX + 1, locY + 1, width - 4, height - 4);

		g.setColor(UIConstants.SHADOW_COLOR);
		g.drawRect(locX + 2, locY + 2, width - 6, height - 6);

		g.setColor(UIConstants.DIVIDER_COLOR);
		g.drawRect(locX + 3, locY + 3, width - 8, height - 8);

		g.setColor(UIConstants.ERROR_COLOR);
		g.fillRect(locX + 4, locY + 4, width - 9, height - 9);

		return new int[] { 4, 4, 4, 4 };
	}

	/**
	 * Draws a plain border on the specified graphics.
	 * 
	 * @param g -
	 *            The graphics onto which the border is drawn.
	 * @param locX -
	 *            The x position on the current offset.
	 * @param locY -
	 *            The y position on the current offset.
	 * @param width -
	 *            The width of the area where the border is drawn.
	 * @param height -
	 *            The height of the area where the border is drawn.
	 * @return A four-element array with a margin of 1 pixel on each side.
	 */
	private static int[] drawPlain(Graphics g, int locX, int locY, int width,
			int height) {
		g.setColor(Device.FG_COLOR);
		g.drawRect(locX, locY, width, height);

		return new int[] { 1, 1, 1, 1 };
	}
}
