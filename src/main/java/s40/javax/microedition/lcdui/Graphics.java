/*
 * Wraps a GDIGraphics so that MIDP drawing calls land in a sub-rectangle of its surface. Every
 * drawing call adds the layout origin to its coordinates, while the wrapped graphics holds the
 * translation. setClip converts between the two systems and cuts the clip to the layout size. A
 * new Graphics has the whole surface as its layout and is reset. setLayout can move it later, and
 * refresh pushes only the layout area to the screen.
 */
package s40.javax.microedition.lcdui;

import s40.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;

/**
 * MIDP drawing over a {@link GDIGraphics}. A Graphics draws into an area of
 * its surface, the layout {x, y, width, height}: coordinates are relative to
 * the layout's top-left corner (plus the translation) and the clip is kept
 * inside the layout. Colours are opaque 0xRRGGBB values.
 */
public class Graphics {

	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int TOP = 16;

	/** The image drawn into, null for the screen. */
	Image destination;

	private GDIGraphics impl;
	/**
	 * In surface coordinates. x and y start at 0, and width and height start at the surface size.
	 */
	private int[] layout = new int[4];
	/**
	 * null means the default font. getFont fills it in lazily.
	 */
	private Font font;

	Graphics(GDIGraphics impl) {
		this.impl = impl;
		// The size must be set before reset, because reset clips to layout[2] by layout[3].
		layout[2] = impl.getWidth();
		layout[3] = impl.getHeight();
		reset();
	}

	/** The graphics that does the drawing. */
	public GDIGraphics getImpl() {
		return impl;
	}

	/**
	 * Sets the area of the surface drawn into: {x, y, width, height}. The clip
	 * becomes the whole area.
	 */
	public synchronized void setLayout(int[] bounds) {
		layout[0] = bounds[0];
		layout[1] = bounds[1];
		layout[2] = bounds[2];
		layout[3] = bounds[3];
		// Passing minus the translation puts the clip at the layout corner whatever the
		// translation, since setClip adds the translation back and gets x1 = 0.
		setClip(-getTranslateX(), -getTranslateY(), layout[2], layout[3]);
	}

	public int getX() { return layout[0]; }
	public int getY() { return layout[1]; }
	public int getWidth() { return layout[2]; }
	public int getHeight() { return layout[3]; }

	/**
	 * Back to the starting state: no translation, black, the default font and
	 * the clip on the whole layout.
	 */
	public void reset() {
		reset(0, 0, layout[2], layout[3]);
	}

	/**
	 * Back to the starting state with the clip from (x1, y1) to (x2, y2).
	 */
	public synchronized void reset(int x1, int y1, int x2, int y2) {
		// Translating by minus the current translation brings it back to zero.
		impl.translate(-impl.getTranslateX(), -impl.getTranslateY());
		setColor(0);
		setFont(null);
		// The corners become x, y, width and height. reset() passes 0, 0, w, h, so the clip covers
		// the whole layout.
		setClip(x1, y1, x2 - x1, y2 - y1);
	}

	/** Shows the layout area on the screen. */
	public void refresh() {
		// With no translation, this is exactly the layout rectangle.
		impl.refresh(layout[0] - impl.getTranslateX(), layout[1] - impl.getTranslateY(), layout[2], layout[3]);
	}

	public void translate(int x, int y) {
		impl.translate(x, y);
	}

	public int getTranslateX() { return impl.getTranslateX(); }
	public int getTranslateY() { return impl.getTranslateY(); }

	public void setColor(int red, int green, int blue) {
		// Each channel must be 0 to 255. For example, (255, 128, 0) packs to 0xFF8000.
		if (red < 0 || red > 255 || green < 0 || green > 255 || blue < 0 || blue > 255)
			throw new IllegalArgumentException();
		setColor((red << 16) | (green << 8) | blue);
	}

	public void setColor(int RGB) {
		// The top byte always becomes 0xFF, so a value with its own alpha byte is still drawn
		// opaque.
		impl.setColor(0xFF000000 | RGB);
	}

	public void setGrayScale(int value) {
		// A value outside 0 to 255 throws IllegalArgumentException through setColor.
		setColor(value, value, value);
	}

	public Font getFont() {
		if (font == null)
			font = Font.getDefaultFont();
		return font;
	}

	/** null stands for the default font. */
	public void setFont(Font font) {
		this.font = font;
		// null passes through, so the wrapped graphics uses its own default.
		impl.setFont(font == null ? null : font.getImpl());
	}

	/**
	 * Clip x and y are returned relative to the layout origin. Width and height need no
	 * conversion.
	 */
	public int getClipX() { return impl.getClipX() - layout[0]; }
	public int getClipY() { return impl.getClipY() - layout[1]; }
	public int getClipWidth() { return impl.getClipWidth(); }
	public int getClipHeight() { return impl.getClipHeight(); }

	/** Cuts the clip to its intersection with the given rectangle. */
	public synchronized void clipRect(int x, int y, int width, int height) {
		// Intersects in the caller's coordinates. Clip (0, 0, 100, 100) with (50, 50, 100, 100)
		// gives (50, 50, 50, 50). An empty result has a negative width or height, which setClip
		// turns into 0.
		int x1 = Math.max(x, getClipX());
		int y1 = Math.max(y, getClipY());
		int x2 = Math.min(x + width, getClipX() + getClipWidth());
		int y2 = Math.min(y + height, getClipY() + getClipHeight());
		setClip(x1, y1, x2 - x1, y2 - y1);
	}

	/** Sets the clip to the given rectangle, cut to the layout. */
	public synchronized void setClip(int x, int y, int width, int height) {
		// Example: layout {10, 20, 100, 50}, translation (5, 0) and setClip(-10, 0, 200, 80). x1 =
		// -5 is clamped to 0, x2 = 195 to 100 and y2 = 80 to 50, so impl gets (0 + 10 - 5, 0 + 20
		// - 0, 100, 50) = (5, 20, 100, 50).
		int tx = impl.getTranslateX();
		int ty = impl.getTranslateY();
		int x1 = x + tx;
		int y1 = y + ty;
		int x2 = x1 + width;
		int y2 = y1 + height;
		if (x1 < 0) x1 = 0;
		if (y1 < 0) y1 = 0;
		if (x2 > layout[2]) x2 = layout[2];
		if (y2 > layout[3]) y2 = layout[3];
		impl.setClip(x1 + layout[0] - tx, y1 + layout[1] - ty, Math.max(0, x2 - x1), Math.max(0, y2 - y1));
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		// Only the layout origin is added here. The translation stays in the wrapped graphics,
		// which holds it.
		impl.drawLine(x1 + layout[0], y1 + layout[1], x2 + layout[0], y2 + layout[1]);
	}

	public void fillRect(int x, int y, int width, int height) {
		impl.fillRect(x + layout[0], y + layout[1], width, height);
	}

	public void drawRect(int x, int y, int width, int height) {
		impl.drawRect(x + layout[0], y + layout[1], width, height);
	}

	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		impl.drawRoundRect(x + layout[0], y + layout[1], width, height, arcWidth, arcHeight);
	}

	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		impl.fillRoundRect(x + layout[0], y + layout[1], width, height, arcWidth, arcHeight);
	}

	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		impl.fillArc(x + layout[0], y + layout[1], width, height, startAngle, arcAngle);
	}

	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		impl.drawArc(x + layout[0], y + layout[1], width, height, startAngle, arcAngle);
	}

	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		impl.fillTriangle(x1 + layout[0], y1 + layout[1], x2 + layout[0], y2 + layout[1], x3 + layout[0], y3 + layout[1]);
	}

	public void drawString(String str, int x, int y, int anchor) {
		impl.drawString(str, x + layout[0], y + layout[1], anchor);
	}

	public void drawSubstring(String str, int offset, int len, int x, int y, int anchor) {
		// The whole string is turned into a char array, and offset and len select from that array.
		impl.drawChars(str.toCharArray(), offset, len, x + layout[0], y + layout[1], anchor);
	}

	public void drawChar(char character, int x, int y, int anchor) {
		impl.drawChar(character, x + layout[0], y + layout[1], anchor);
	}

	public void drawChars(char[] data, int offset, int length, int x, int y, int anchor) {
		impl.drawChars(data, offset, length, x + layout[0], y + layout[1], anchor);
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		impl.drawImage(img.getImpl(), x + layout[0], y + layout[1], anchor);
	}

	public void drawRegion(Image src, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor) {
		// The source coordinates are inside the image and are not shifted. Only the destination
		// gets the layout origin.
		impl.drawRegion(src.getImpl(), x_src, y_src, width, height, transform, x_dest + layout[0], y_dest + layout[1], anchor);
	}

	/** Only an image can be copied within: the screen throws IllegalStateException. */
	public void copyArea(int x_src, int y_src, int width, int height, int x_dest, int y_dest, int anchor) {
		if (destination == null)
			throw new IllegalStateException();
		// Source and destination are both shifted by the layout origin, so they stay in the same
		// layout coordinates.
		impl.copyArea(x_src + layout[0], y_src + layout[1], width, height, x_dest + layout[0], y_dest + layout[1], anchor);
	}

	public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha) {
		// Only x and y get the layout origin. offset and scanlength index rgbData.
		impl.drawRGB(rgbData, offset, scanlength, x + layout[0], y + layout[1], width, height, processAlpha);
	}
}
