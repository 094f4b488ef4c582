/*
 * Draws a border around a panel from theme images: four corner images, plus edge images tiled
 * between them, with each image id picked from dragging, highlight, selection, the style and the
 * state2 bits. setStyle and the constructor read the margins from the Renderer, and inflate pulls
 * a rect inward by those margins. getSize takes the larger of the corner images' combined size and
 * Panel's own size, then grows further to fit the first child, which is cast to TextArea. Painting
 * runs paintBackground, then paintContent2, then paintBorderImages, which saves the graphics clip,
 * changes it for each edge tile and restores it at the end.
 */
package s40.com.nokia.phone.sdk.prototype.border;

import s40.com.nokia.phone.sdk.concept.ui.gdi.GDIFont;
import s40.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;
import s40.com.nokia.phone.sdk.concept.ui.gdi.GDIImage;
import s40.com.nokia.phone.sdk.prototype.geometry.Dimension2;
import s40.com.nokia.phone.sdk.prototype.geometry.Point2;
import s40.com.nokia.phone.sdk.prototype.geometry.Rect;
import s40.com.nokia.phone.sdk.prototype.imageitem.TextArea;

public class BorderPainter extends Panel {

	public static final int STYLE_PLAIN = 0;
	public static final int STYLE_FRAMED = 1;
	public static final int STYLE_ROUNDED = 2;
	/**
	 * The state values are tested as bits against state2, so only the STATE_FOCUSED bit (value 1)
	 * changes image ids: state2 of 1 or 3 passes (state2 & STATE_FOCUSED) > 0, while 0 and 2 do
	 * not.
	 */
	public static final int STATE_IDLE = 0;
	public static final int STATE_FOCUSED = 1;
	public static final int STATE_PRESSED = 2;
	public static final int STATE_DISABLED = 3;
	/**
	 * Holds the last value given to setStyle; it chooses the left and right margins and the corner
	 * id groups.
	 */
	protected int style;
	protected int state2 = 0;
	/**
	 * Source of both the margin values (getFlags) and the border images (getIcon) used in this
	 * class.
	 */
	protected Renderer imageSet = ThemeLoader.getInstance();
	private boolean hidden;

	/**
	 * Style 3 sets the left and right margins from flags 138 and 139, and the top and bottom
	 * margins are read afterwards. refreshLayout runs last so the text child is resized once the
	 * margins are set.
	 */
	public BorderPainter() {
		setStyle(4 - 1);
		margins.top = imageSet.getFlags(140);
		margins.bottom = imageSet.getFlags(141);
		setDirty(true);
		refreshLayout();
	}

	private void refreshLayout() {
		// Resets state2 to STATE_IDLE, so no focused ids are chosen until setState2 is called
		// again.
		setState2(STATE_IDLE);

		// resize the text inside
		if (children[0] != null) {
			// The text child is resized only when its text is non-null and non-empty; an absent
			// child or empty text is left as it is.
			if (((TextArea)children[0]).getText() != null) {
				if (((TextArea)children[0]).getText().length() > 0) {
					((TextArea)children[0]).setSize(((TextArea)children[0]).getSize());
				}
			}
		}
	}

	/**
	 * Each of the four accepted styles reads its own pair of margin flags and returns early, so
	 * reaching the throw means the value was outside 0 to 3.
	 */
	public void setStyle(int i) {
		style = i;
		switch (style) {
			case STYLE_PLAIN:
				margins.left = imageSet.getFlags(132);
				margins.right = imageSet.getFlags(133);
				return;
			case STYLE_FRAMED:
				margins.left = imageSet.getFlags(134);
				margins.right = imageSet.getFlags(135);
				return;
			case STYLE_ROUNDED:
				margins.left = imageSet.getFlags(136);
				margins.right = imageSet.getFlags(137);
				return;
			case 3:
				margins.left = imageSet.getFlags(138);
				margins.right = imageSet.getFlags(139);
				return;
		}
		// style has already been set to the rejected value before this throws, and the exception
		// message ends with that value.
		throw new RuntimeException(decodeString("") + style);
	}

	public void setState2(int i) {
		state2 = i;
	}

	/**
	 * Example: a top-left corner of 8x8 and a bottom-right corner of 6x6 give borders of 14x14;
	 * with a Panel size of 20x10 this becomes 20x14, and a text size of 30x12 yields a final size
	 * of 30x14.
	 */
	public Dimension2 getSize() {
		int imgid = getTopLeftImageId();
		GDIImage img = imageSet.getIcon(imgid);
		Dimension2 topLeftSize = new Dimension2(img.getWidth(), img.getHeight());

		imgid = getBottomRightImageId();
		img = imageSet.getIcon(imgid);
		Dimension2 bottomRightSize = new Dimension2(img.getWidth(), img.getHeight());
		Dimension2 borders = new Dimension2(topLeftSize);
		borders.width += bottomRightSize.width;
		borders.height += bottomRightSize.height;

		Dimension2 ret = super.getSize();
		borders.height = Math.max(borders.height, ret.height);
		borders.width = Math.max(borders.width, ret.width);

		Dimension2 textSize = new Dimension2();
		if (children[0] != null) {
			TextArea t = (TextArea)children[0];
			int[] ints = new int[2];
			t.getMargins(ints);
			GDIFont f = t.getFont();
			// The child's margins are set to the font height and baseline position before it is
			// measured, so textSize reflects that font.
			ints[0] = f.getHeight();
			ints[1] = f.getBaselinePosition();
			t.setMargins(ints[0], ints[1]);

			textSize = t.getSize();
		}
		ret = new Dimension2();
		ret.width = Math.max(borders.width, textSize.width);
		ret.height = Math.max(borders.height, textSize.height);
		return ret;
	}

	protected void paintBackground(s40.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics g, Rect invalidaterect) {
		// Paints the whole area from getArea(); the passed rect plays no part in what is drawn.
		paintContent2(g, getArea());
	}

	/**
	 * Checks run in the order dragging, then not highlighted, then highlighted. Within each case,
	 * styles 1 and 3 use one group of ids and the others use another; for example, style 1, not
	 * highlighted, selected, with state2 of 1, returns 7.
	 */
	protected int getTopLeftImageId() {
		if (isDragging()) {
			if (style == STYLE_FRAMED || style == 3) {
				return 5;
			}
			return 0;
		}
		if (!isHighlighted()) {
			if (style == STYLE_FRAMED || style == 3) {
				if (isSelected() && (state2 & STATE_FOCUSED) > 0) {
					return 7;
				}
				return 6;
			}
			if (isSelected() && (state2 & STATE_FOCUSED) > 0) {
				return 2;
			}
			return 1;
		}
		if (style == STYLE_FRAMED || style == 3) {
			if (isSelected() && (state2 & STATE_FOCUSED) > 0) {
				return 9;
			}
			return 8;
		}
		if (isSelected() && (state2 & STATE_FOCUSED) > 0) {
			return 4;
		}
		return 3;
	}

	/**
	 * Same decision order as the top-left corner, but here styles 2 and 3 select the second id
	 * group, as in getTopRightImageId. The left-hand corners group styles 1 and 3 instead.
	 */
	protected int getBottomRightImageId() {
		if (isDragging()) {
			if (style == STYLE_ROUNDED || style == 3) {
				return 50;
			}
			return 40;
		}
		if (!isHighlighted()) {
			if (style == STYLE_ROUNDED || style == 3) {
				if (isSelected() && (state2 & STATE_FOCUSED) > 0) {
					return 52;
				}
				return 51;
			}
			if (isSelected() && (state2 & STATE_FOCUSED) > 0) {
				return 42;
			}
			return 41;
		}
		if (style == STYLE_ROUNDED || style == 3) {
			if (isSelected() && (state2 & STATE_FOCUSED) > 0) {
				return 54;
			}
			return 53;
		}
		if (isSelected() && (state2 & STATE_FOCUSED) > 0) {
			return 44;
		}
		return 43;
	}

	protected int getTopRightImageId() {
		if (isDragging()) {
			if (style == STYLE_ROUNDED || style == 3) {
				return 30;
			}
			return 20;
		}
		if (!isHighlighted()) {
			if (style == STYLE_ROUNDED || style == 3) {
				if (isSelected() && (state2 & STATE_FOCUSED) > 0) {
					return 32;
				}
				return 31;
			}
			if (isSelected() && (state2 & STATE_FOCUSED) > 0) {
				return 22;
			}
			return 21;
		}
		if (style == STYLE_ROUNDED || style == 3) {
			if (isSelected() && (state2 & STATE_FOCUSED) > 0) {
				return 34;
			}
			return 33;
		}
		if (isSelected() && (state2 & STATE_FOCUSED) > 0) {
			return 24;
		}
		return 23;
	}

	protected int getBottomLeftImageId() {
		if (isDragging()) {
			if (style == STYLE_FRAMED || style == 3) {
				return 65;
			}
			return 60;
		}
		if (!isHighlighted()) {
			if (style == STYLE_FRAMED || style == 3) {
				if (isSelected() && (state2 & STATE_FOCUSED) > 0) {
					return 67;
				}
				return 66;
			}
			if (isSelected() && (state2 & STATE_FOCUSED) > 0) {
				return 62;
			}
			return 61;
		}
		if (style == STYLE_FRAMED || style == 3) {
			if (isSelected() && (state2 & STATE_FOCUSED) > 0) {
				return 69;
			}
			return 68;
		}
		if (isSelected() && (state2 & STATE_FOCUSED) > 0) {
			return 64;
		}
		return 63;
	}

	/**
	 * None of the edge-id methods check the style; only dragging, highlight, selection and the
	 * focused bit matter.
	 */
	protected int getTopEdgeImageId() {
		if (isDragging()) {
			return 80;
		}
		if (!isHighlighted()) {
			if (isSelected() && (state2 & STATE_FOCUSED) > 0) {
				return 82;
			}
			return 81;
		}
		if (isSelected() && (state2 & STATE_FOCUSED) > 0) {
			return 84;
		}
		return 83;
	}

	/**
	 * paintBorderImages uses this id for the tiles along the bottom edge.
	 */
	protected int getTopEdgeEndImageId() {
		if (isDragging()) {
			return 100;
		}
		if (!isHighlighted()) {
			if (isSelected() && (state2 & STATE_FOCUSED) > 0) {
				return 102;
			}
			return 101;
		}
		if (isSelected() && (state2 & STATE_FOCUSED) > 0) {
			return 104;
		}
		return 103;
	}

	/**
	 * paintBorderImages uses this id for the tiles along the left edge.
	 */
	protected int getBottomEdgeImageId() {
		if (isDragging()) {
			return 119;
		}
		if (!isHighlighted()) {
			if (isSelected() && (state2 & STATE_FOCUSED) > 0) {
				return 121;
			}
			return 120;
		}
		if (isSelected() && (state2 & STATE_FOCUSED) > 0) {
			return 123;
		}
		return 122;
	}

	/**
	 * paintBorderImages uses this id for the tiles along the right edge.
	 */
	protected int getLeftEdgeImageId() {
		if (isDragging()) {
			return 129;
		}
		if (!isHighlighted()) {
			if (isSelected() && (state2 & STATE_FOCUSED) > 0) {
				return 141;
			}
			return 140;
		}
		if (isSelected() && (state2 & STATE_FOCUSED) > 0) {
			return 143;
		}
		return 142;
	}

	/**
	 * Every path returns -1.
	 */
	protected int getNoImageId() {
		if (isDragging() || !isHighlighted()) {
		}
		return -1;
	}

	/**
	 * Moves the top-left corner right and down and the bottom-right corner left and up by the
	 * margins, giving the inner rect; area itself is not modified.
	 */
	protected Rect inflate(Rect area) {
		Rect inflArea = new Rect(area);
		inflArea.topLeft.x += margins.left;
		inflArea.topLeft.y += margins.top;
		inflArea.bottomRight.x -= margins.right;
		inflArea.bottomRight.y -= margins.bottom;
		return inflArea;
	}

	protected void paintContent2(GDIGraphics g, Rect prect) {
		if (isDragging()) {
		}
		if (isSelected() && (state2 & STATE_PRESSED) > 0) {
		}
		if (((TextArea)children[0]) != null) {
		}
		boolean selected = isSelected();
		if (selected && (state2 & STATE_PRESSED) > 0) {
		}
		// The only drawing done here is the border itself, drawn over the rect passed in.
		paintBorderImages(g, prect);
		if (((TextArea)children[0]) != null) {
		}
	}

	protected void paintBorderImages(GDIGraphics g, Rect area) {
		short oldclx = g.getClipX();
		short oldcly = g.getClipY();
		short oldclw = g.getClipWidth();
		short oldclh = g.getClipHeight();
		// Top-left corner.
		int imgid = getTopLeftImageId();
		GDIImage img = imageSet.getIcon(imgid);
		Dimension2 topLeftSize = new Dimension2(img.getWidth(), img.getHeight());
		// The corners are drawn before any setClip call, so they are limited only by the clip the
		// caller set.
		g.drawImage(img, area.topLeft.x, area.topLeft.y, 0);
		// Bottom-right corner.
		imgid = getBottomRightImageId();
		img = imageSet.getIcon(imgid);
		Dimension2 bottomRightSize = new Dimension2(img.getWidth(), img.getHeight());
		Point2 bottomRightPos = new Point2(area.bottomRight.x - bottomRightSize.width, area.bottomRight.y - bottomRightSize.height);
		g.drawImage(img, bottomRightPos.x, bottomRightPos.y, 0);
		// Top-right corner.
		imgid = getTopRightImageId();
		img = imageSet.getIcon(imgid);
		Dimension2 topRightSize = new Dimension2(img.getWidth(), img.getHeight());
		Point2 topRightPos = new Point2(area.bottomRight.x - topRightSize.width, area.topLeft.y);
		g.drawImage(img, topRightPos.x, topRightPos.y, 0);
		// Bottom-left corner.
		imgid = getBottomLeftImageId();
		img = imageSet.getIcon(imgid);
		Dimension2 bottomLeftSize = new Dimension2(img.getWidth(), img.getHeight());
		Point2 bottomLeftPos = new Point2(area.topLeft.x, area.bottomRight.y - bottomLeftSize.height);
		g.drawImage(img, bottomLeftPos.x, bottomLeftPos.y, 0);
		// Top edge.
		imgid = getTopEdgeImageId();
		img = imageSet.getIcon(imgid);
		Dimension2 topEdgeSize = new Dimension2(img.getWidth(), img.getHeight());
		Point2 topEdgePos = new Point2(area.topLeft.x + topLeftSize.width, area.topLeft.y);
		// Tiles run from the right end of the top-left corner up to topRightPos.x, and the last
		// tile is clipped to the space left. Example: area x from 0 to 50 with 8-wide corners puts
		// topRightPos.x at 42; 10-wide tiles start at 8, 18, 28 and 38, and the last is clipped to
		// 4 pixels.
		while (topEdgePos.x < topRightPos.x) {
			Dimension2 partialTopEdgeSize = new Dimension2(topEdgeSize);
			if (topEdgePos.x + topEdgeSize.width > topRightPos.x) {
				partialTopEdgeSize.width = topRightPos.x - topEdgePos.x;
			}
			g.setClip(topEdgePos.x, topEdgePos.y, partialTopEdgeSize.width, partialTopEdgeSize.height);
			g.drawImage(img, topEdgePos.x, topEdgePos.y, 0);
			topEdgePos.x += topEdgeSize.width;
		}
		// Bottom edge.
		imgid = getTopEdgeEndImageId();
		img = imageSet.getIcon(imgid);
		Dimension2 bottomEdgeSize = new Dimension2(img.getWidth(), img.getHeight());
		// The bottom edge sits at the bottom-left corner's top y and stops at the bottom-right
		// corner's x.
		Point2 bottomEdgePos = new Point2(area.topLeft.x + topLeftSize.width, area.bottomRight.y - bottomLeftSize.height);
		while (bottomEdgePos.x < bottomRightPos.x) {
			Dimension2 partialBottomEdgeSize = new Dimension2(bottomEdgeSize);
			if (bottomEdgePos.x + bottomEdgeSize.width > bottomRightPos.x) {
				partialBottomEdgeSize.width = bottomRightPos.x - bottomEdgePos.x;
			}
			g.setClip(bottomEdgePos.x, bottomEdgePos.y, partialBottomEdgeSize.width, partialBottomEdgeSize.height);
			g.drawImage(img, bottomEdgePos.x, bottomEdgePos.y, 0);
			bottomEdgePos.x += bottomEdgeSize.width;
		}
		// Left edge.
		imgid = getBottomEdgeImageId();
		img = imageSet.getIcon(imgid);
		Dimension2 leftEdgeSize = new Dimension2(img.getWidth(), img.getHeight());
		Point2 leftEdgePos = new Point2(area.topLeft.x, area.topLeft.y + topLeftSize.height);
		// Vertical tiling works like the top edge, but on y: the last tile's height is clipped so
		// it stops at the bottom-left corner.
		while (leftEdgePos.y < bottomLeftPos.y) {
			Dimension2 partialLeftEdgeSize = new Dimension2(leftEdgeSize);
			if (leftEdgePos.y + leftEdgeSize.height > bottomLeftPos.y) {
				partialLeftEdgeSize.height = bottomLeftPos.y - leftEdgePos.y;
			}
			g.setClip(leftEdgePos.x, leftEdgePos.y, partialLeftEdgeSize.width, partialLeftEdgeSize.height);
			g.drawImage(img, leftEdgePos.x, leftEdgePos.y, 0);
			leftEdgePos.y += leftEdgeSize.height;
		}
		// Right edge.
		imgid = getLeftEdgeImageId();
		img = imageSet.getIcon(imgid);
		Dimension2 rightEdgeSize = new Dimension2(img.getWidth(), img.getHeight());
		// The right edge is placed using the top-right corner's width and height, then tiled down
		// to the bottom-right corner's y.
		Point2 rightEdgePos = new Point2(area.bottomRight.x - topRightSize.width, area.topLeft.y + topRightSize.height);
		while (rightEdgePos.y < bottomRightPos.y) {
			Dimension2 partialRightEdgeSize = new Dimension2(rightEdgeSize);
			if (rightEdgePos.y + rightEdgeSize.height > bottomRightPos.y) {
				partialRightEdgeSize.height = bottomRightPos.y - rightEdgePos.y;
			}
			g.setClip(rightEdgePos.x, rightEdgePos.y, partialRightEdgeSize.width, partialRightEdgeSize.height);
			g.drawImage(img, rightEdgePos.x, rightEdgePos.y, 0);
			rightEdgePos.y += rightEdgeSize.height;
		}
		// Restores the caller's clip, which the edge loops replaced for each tile.
		g.setClip(oldclx, oldcly, oldclw, oldclh);
	}

	protected void onEnabledChanged(boolean b) {
	}

	/**
	 * Decodes an obfuscated string literal by XOR-ing each char with a
	 * repeating five-value key.
	 */
	private static String decodeString(String str) {
		// Each char is XORed with a key chosen by its index mod 5; for example, index 7 gives 7 %
		// 5 = 2, so the key is 3. Applying the same XOR twice gives back the input.
		char[] chars = str.toCharArray();
		int len = chars.length;
		int i = 0;
		while (i < len) {
			int key;
			switch (i % 5) {
				case 0:
					key = 103;
					break;
				case 1:
					key = 119;
					break;
				case 2:
					key = 3;
					break;
				case 3:
					key = 10;
					break;
				default:
					key = 68;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars);
	}
}
