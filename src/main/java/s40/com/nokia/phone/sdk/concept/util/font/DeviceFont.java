package s40.com.nokia.phone.sdk.concept.util.font;

import java.awt.Graphics2D;

/**
 * A font of the simulated device: its metrics and the drawing of its
 * characters onto the host's graphics.
 */
public interface DeviceFont {

	/** The height of the font in pixels. */
	public int getHeight();

	/** The distance of the baseline from the top of the font. */
	public int getBaseline();

	/** The height of the font above the baseline. */
	public int getAscent();

	/** The height of the font below the baseline. */
	public int getDescent();

	/** The width of len characters of chars starting at off. */
	public int charsWidth(char[] chars, int off, int len);

	/**
	 * Draws len characters of chars starting at off in the current colour of
	 * g; x is the left edge and y the baseline of the text.
	 */
	public void drawChars(Graphics2D g, char[] chars, int off, int len, int x, int y);
}
