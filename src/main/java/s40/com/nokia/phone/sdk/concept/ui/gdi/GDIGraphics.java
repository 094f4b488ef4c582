/*
 * Every drawing method takes connection 1 from the shared pool, reserves it and writes its command
 * prefix. It then writes the target handle, usually the colour and clip, and its arguments with
 * the translation added, flushes, and releases the connection in finally. Exceptions while writing
 * are printed and swallowed, so a failed request never reaches the caller. setClip, translate and
 * resizeSurface are synchronized; the drawing methods read handle, colour, clip and translation as
 * they are while they write.
 */
package s40.com.nokia.phone.sdk.concept.ui.gdi;

import s40.com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;

/**
 * Phone side of the drawing: keeps the target (an image handle, -1 for the
 * screen), the surface size, the clip, the colour, the font and the
 * translation, and sends each drawing request over the mirror channel to the
 * host, which draws into the image of that handle.
 * <p>
 * Coordinates passed in are translated; the clip is kept in surface
 * coordinates, inside the surface, as {x, y, width, height}.
 */
public class GDIGraphics {

	public static int isRecordEnabled = 0;

	private static final String emptyText = "";
	private static MEMirrorConnectionPool connectionPool = MEMirrorConnectionPool.getInstance();
	/**
	 * Prefixes built once when the class loads; each is written as the first bytes of the matching
	 * method's request.
	 */
	private static final byte[] cmdFillRect = MirrorOutputStream.mirrorTargetToBytes(emptyText, emptyText, true);
	private static final byte[] cmdDrawRect = MirrorOutputStream.mirrorTargetToBytes(emptyText, emptyText, true);
	private static final byte[] cmdDrawLine = MirrorOutputStream.mirrorTargetToBytes(emptyText, emptyText, true);
	private static final byte[] cmdDrawRoundRect = MirrorOutputStream.mirrorTargetToBytes(emptyText, emptyText, true);
	private static final byte[] cmdFillRoundRect = MirrorOutputStream.mirrorTargetToBytes(emptyText, emptyText, true);
	private static final byte[] cmdDrawArc = MirrorOutputStream.mirrorTargetToBytes(emptyText, emptyText, true);
	private static final byte[] cmdFillArc = MirrorOutputStream.mirrorTargetToBytes(emptyText, emptyText, true);
	private static final byte[] cmdFillTriangle = MirrorOutputStream.mirrorTargetToBytes(emptyText, emptyText, true);
	private static final byte[] cmdDrawChars = MirrorOutputStream.mirrorTargetToBytes(emptyText, emptyText, true);
	private static final byte[] cmdDrawImage = MirrorOutputStream.mirrorTargetToBytes(emptyText, emptyText, true);
	private static final byte[] cmdDrawRegion = MirrorOutputStream.mirrorTargetToBytes(emptyText, emptyText, true);
	private static final byte[] cmdDrawRgb = MirrorOutputStream.mirrorTargetToBytes(emptyText, emptyText, true);
	private static final byte[] cmdCopyArea = MirrorOutputStream.mirrorTargetToBytes(emptyText, emptyText, true);
	private static final byte[] cmdRefresh = MirrorOutputStream.mirrorTargetToBytes(emptyText, emptyText, true);

	/**
	 * A handle of -1 marks the screen, and refresh sends only for it. width and height are kept as
	 * shorts, so sizes must fit in 16 bits.
	 */
	private int handle;
	private short width, height;
	/**
	 * setClip fills this array in place and never reallocates it, so writeShortArray always sends
	 * four values.
	 */
	private short[] clip = new short[4];
	private int color;
	private GDIFont font;
	/**
	 * The accumulated offset added to every position sent; setClip and resizeSurface read it but
	 * never reset it.
	 */
	private int translateX, translateY;

	/**
	 * Graphics of the screen, whose surface has the given size.
	 */
	public GDIGraphics(int a_width, int a_height) {
		// -1 selects the screen as the target.
		this(a_width, a_height, -1);
	}

	/**
	 * Graphics of the image with the given handle and size.
	 */
	public GDIGraphics(int a_width, int a_height, int a_handle) {
		handle = a_handle;
		width = (short) a_width;
		height = (short) a_height;
		// Starts opaque black; with no translation yet, the clip covers the whole surface.
		color = 0xFF000000;
		setClip(0, 0, a_width, a_height);
	}

	public int getWidth() { return width; }
	public int getHeight() { return height; }

	/**
	 * Gives the surface a new size; the clip becomes the whole surface.
	 */
	public synchronized void resizeSurface(int a_width, int a_height) {
		width = (short) a_width;
		height = (short) a_height;
		// Passing -translateX and -translateY cancels the translation inside setClip. x1 and y1
		// become 0, and the clip is exactly the new surface, e.g. {0, 0, 176, 208}.
		setClip(-translateX, -translateY, a_width, a_height);
	}

	/** Colour as 0xAARRGGBB. */
	public void setColor(int a_color) { color = a_color; }

	/** The font set, the default font until one is. */
	public GDIFont getFont() {
		// Filled lazily, so a graphics object without setFont keeps returning the same default
		// font object.
		if (font == null)
			font = GDIFont.getDefaultFont();
		return font;
	}

	public void setFont(GDIFont a_font) { font = a_font; }

	/**
	 * Only the offset changes: the clip stays where it is on the surface, and only getClipX and
	 * getClipY report it shifted.
	 */
	public synchronized void translate(int dx, int dy) {
		translateX += dx;
		translateY += dy;
	}

	public int getTranslateX() { return translateX; }
	public int getTranslateY() { return translateY; }

	/**
	 * These convert back to translated coordinates; width and height need no conversion. For
	 * example, clip[0] of 0 with translateX 10 gives -10.
	 */
	public short getClipX() { return (short) (clip[0] - translateX); }
	public short getClipY() { return (short) (clip[1] - translateY); }
	public short getClipWidth() { return clip[2]; }
	public short getClipHeight() { return clip[3]; }

	/**
	 * Sets the clip to the given (translated) rectangle, cut to the surface.
	 */
	public synchronized void setClip(int x, int y, int w, int h) {
		// For example, on a 128 x 160 surface with translation (10, 5), setClip(-20, 0, 50, 40)
		// gives x1 -10 cut to 0, y1 5, x2 30 and y2 45, so the clip is {0, 5, 30, 40}.
		int x1 = x + translateX;
		int y1 = y + translateY;
		int x2 = x1 + w;
		int y2 = y1 + h;
		if (x1 < 0) x1 = 0;
		if (y1 < 0) y1 = 0;
		if (x2 > width) x2 = width;
		if (y2 > height) y2 = height;
		clip[0] = (short) x1;
		clip[1] = (short) y1;
		// A rectangle wholly outside the surface, or one with a negative size, gives a width or
		// height of 0 rather than a negative value.
		clip[2] = (short) (x2 > x1 ? x2 - x1 : 0);
		clip[3] = (short) (y2 > y1 ? y2 - y1 : 0);
	}

	public void fillRect(int x, int y, int w, int h) {
		sendRect(cmdFillRect, x, y, w, h);
	}

	public void drawRect(int x, int y, int w, int h) {
		sendRect(cmdDrawRect, x, y, w, h);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		MirrorConnection connection = connectionPool.getConnection(1);
		try {
			connection.reserve();
			MirrorOutputStream mos = connection.getMirrorOutput();
			mos.write(cmdDrawLine);
			writeState(mos);
			// Both end points are translated; nothing is clipped here, because the clip goes to
			// the host with writeState.
			mos.writeShort(x1 + translateX);
			mos.writeShort(y1 + translateY);
			mos.writeShort(x2 + translateX);
			mos.writeShort(y2 + translateY);
			mos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			connection.release();
		}
	}

	public void drawRoundRect(int x, int y, int w, int h, int arcWidth, int arcHeight) {
		sendShape(cmdDrawRoundRect, x, y, w, h, arcWidth, arcHeight);
	}

	public void fillRoundRect(int x, int y, int w, int h, int arcWidth, int arcHeight) {
		sendShape(cmdFillRoundRect, x, y, w, h, arcWidth, arcHeight);
	}

	public void drawArc(int x, int y, int w, int h, int startAngle, int arcAngle) {
		sendShape(cmdDrawArc, x, y, w, h, startAngle, arcAngle);
	}

	public void fillArc(int x, int y, int w, int h, int startAngle, int arcAngle) {
		sendShape(cmdFillArc, x, y, w, h, startAngle, arcAngle);
	}

	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		MirrorConnection connection = connectionPool.getConnection(1);
		try {
			connection.reserve();
			MirrorOutputStream mos = connection.getMirrorOutput();
			mos.write(cmdFillTriangle);
			writeState(mos);
			// All three vertices are translated and sent in the order given.
			mos.writeShort(x1 + translateX);
			mos.writeShort(y1 + translateY);
			mos.writeShort(x2 + translateX);
			mos.writeShort(y2 + translateY);
			mos.writeShort(x3 + translateX);
			mos.writeShort(y3 + translateY);
			mos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			connection.release();
		}
	}

	public void drawString(String str, int x, int y, int anchor) {
		char[] chars = str.toCharArray();
		drawChars(chars, 0, chars.length, x, y, anchor);
	}

	public void drawChar(char ch, int x, int y, int anchor) {
		drawChars(new char[] { ch }, 0, 1, x, y, anchor);
	}

	/**
	 * Draws length characters from offset in the current font, placed at
	 * (x, y) by the anchor.
	 */
	public void drawChars(char[] chars, int offset, int length, int x, int y, int anchor) {
		// the default font is asked for before the connection is taken
		int fontHandle = getFont().getHandle();
		MirrorConnection connection = connectionPool.getConnection(1);
		try {
			connection.reserve();
			MirrorOutputStream mos = connection.getMirrorOutput();
			mos.write(cmdDrawChars);
			mos.writeInt(handle);
			mos.writeInt(fontHandle);
			// flags: not read by the host
			mos.writeInt(0);
			// Unlike writeState, this header puts the font handle and a flags word between the
			// target and the colour.
			mos.writeInt(color);
			mos.writeShortArray(clip);
			// The whole array is sent, not only the range; offset and length follow for the host
			// to pick the characters, so a large array costs its full size on the channel.
			mos.writeCharArray(chars);
			mos.writeShort(offset);
			mos.writeShort(length);
			mos.writeShort(x + translateX);
			mos.writeShort(y + translateY);
			mos.writeInt(anchor);
			mos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			connection.release();
		}
	}

	/**
	 * Draws the image placed at (x, y) by the anchor.
	 */
	public void drawImage(GDIImage image, int x, int y, int anchor) {
		MirrorConnection connection = connectionPool.getConnection(1);
		try {
			connection.reserve();
			MirrorOutputStream mos = connection.getMirrorOutput();
			mos.write(cmdDrawImage);
			mos.writeInt(handle);
			// Image requests send no colour: the target handle, the clip and the source image's
			// handle, then the translated anchor point.
			mos.writeShortArray(clip);
			mos.writeInt(image.getHandle());
			mos.writeShort(x + translateX);
			mos.writeShort(y + translateY);
			mos.writeInt(anchor);
			mos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			connection.release();
		}
	}

	/**
	 * Draws a region of the image, transformed, placed at (x_dest, y_dest)
	 * by the anchor.
	 */
	public void drawRegion(GDIImage image, int x_src, int y_src, int w, int h, int transform, int x_dest, int y_dest, int anchor) {
		MirrorConnection connection = connectionPool.getConnection(1);
		try {
			connection.reserve();
			MirrorOutputStream mos = connection.getMirrorOutput();
			mos.write(cmdDrawRegion);
			mos.writeInt(handle);
			mos.writeShortArray(clip);
			mos.writeInt(image.getHandle());
			// Source coordinates lie within the source image and go untranslated; only the
			// destination gets the translation.
			mos.writeShort(x_src);
			mos.writeShort(y_src);
			mos.writeShort(w);
			mos.writeShort(h);
			mos.writeInt(transform);
			mos.writeShort(x_dest + translateX);
			mos.writeShort(y_dest + translateY);
			mos.writeInt(anchor);
			mos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			connection.release();
		}
	}

	/**
	 * Draws w x h pixels (0xAARRGGBB) taken row by row from rgbData, each row
	 * scanlength after the previous one.
	 */
	public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int w, int h, boolean processAlpha) {
		// Packs the rows into one dense array of w * h. For example, offset 2, scanlength 10, w 3
		// and h 2 copy rgbData[2..4] to pixels[0..2] and rgbData[12..14] to pixels[3..5]; the
		// entries between rows are not sent.
		int[] pixels = new int[w * h];
		for (int row = 0, src = offset, dst = 0; row < h; row++, src += scanlength, dst += w) {
			System.arraycopy(rgbData, src, pixels, dst, w);
		}

		MirrorConnection connection = connectionPool.getConnection(1);
		try {
			connection.reserve();
			MirrorOutputStream mos = connection.getMirrorOutput();
			mos.write(cmdDrawRgb);
			mos.writeInt(handle);
			mos.writeShortArray(clip);
			mos.writeIntArray(pixels);
			mos.writeShort(x + translateX);
			mos.writeShort(y + translateY);
			mos.writeShort(w);
			mos.writeShort(h);
			mos.writeBoolean(processAlpha);
			mos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			connection.release();
		}
	}

	/**
	 * Copies an area of the surface to (x_dest, y_dest), placed by the anchor.
	 */
	public void copyArea(int x_src, int y_src, int w, int h, int x_dest, int y_dest, int anchor) {
		MirrorConnection connection = connectionPool.getConnection(1);
		try {
			connection.reserve();
			MirrorOutputStream mos = connection.getMirrorOutput();
			mos.write(cmdCopyArea);
			mos.writeInt(handle);
			mos.writeShortArray(clip);
			// Source and destination both get the translation; width and height do not.
			mos.writeShort(x_src + translateX);
			mos.writeShort(y_src + translateY);
			mos.writeShort(w);
			mos.writeShort(h);
			mos.writeShort(x_dest + translateX);
			mos.writeShort(y_dest + translateY);
			mos.writeInt(anchor);
			mos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			connection.release();
		}
	}

	/**
	 * Shows the given (translated) area of the screen; an image target has
	 * nothing to show.
	 */
	public void refresh(int x, int y, int w, int h) {
		// Image targets return before any connection is taken.
		if (handle != -1)
			return;
		MirrorConnection connection = connectionPool.getConnection(1);
		try {
			connection.reserve();
			MirrorOutputStream mos = connection.getMirrorOutput();
			mos.write(cmdRefresh);
			// The area is translated but not cut to the clip.
			mos.writeShort(x + translateX);
			mos.writeShort(y + translateY);
			mos.writeShort(w);
			mos.writeShort(h);
			mos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			connection.release();
		}
	}

	// target, colour and clip, then the translated rectangle
	private void sendRect(byte[] command, int x, int y, int w, int h) {
		MirrorConnection connection = connectionPool.getConnection(1);
		try {
			connection.reserve();
			MirrorOutputStream mos = connection.getMirrorOutput();
			mos.write(command);
			writeState(mos);
			mos.writeShort(x + translateX);
			mos.writeShort(y + translateY);
			// Width and height go as given, so negative sizes reach the host unchanged.
			mos.writeShort(w);
			mos.writeShort(h);
			mos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			connection.release();
		}
	}

	// a rectangle followed by two more values (arc sizes or angles)
	private void sendShape(byte[] command, int x, int y, int w, int h, int a, int b) {
		MirrorConnection connection = connectionPool.getConnection(1);
		try {
			connection.reserve();
			MirrorOutputStream mos = connection.getMirrorOutput();
			mos.write(command);
			writeState(mos);
			mos.writeShort(x + translateX);
			mos.writeShort(y + translateY);
			mos.writeShort(w);
			mos.writeShort(h);
			// a and b go untranslated, because they are arc sizes or angles, not positions.
			mos.writeShort(a);
			mos.writeShort(b);
			mos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			connection.release();
		}
	}

	/**
	 * The common header: target, colour, then the four clip values. drawChars, the image requests,
	 * drawRGB and copyArea write their own header instead.
	 */
	private void writeState(MirrorOutputStream mos) throws java.io.IOException {
		mos.writeInt(handle);
		mos.writeInt(color);
		mos.writeShortArray(clip);
	}
}
