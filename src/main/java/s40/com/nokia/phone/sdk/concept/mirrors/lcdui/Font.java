/*
 * Two static tables of fonts. GDIFonts made by createFont2 are stored under increasing integer
 * handles, and the width methods look up a font by its handle. Device fonts loaded through
 * FDSLoader are cached by file name. Table access is synchronized on the class, and cleanAll
 * empties both tables.
 */
package s40.com.nokia.phone.sdk.concept.mirrors.lcdui;

import java.util.Hashtable;

import s40.com.nokia.phone.sdk.concept.deviceview.gdi.GDIFont;
import s40.com.nokia.phone.sdk.concept.util.font.DeviceFont;
import s40.com.nokia.phone.sdk.concept.util.font.fds.FDSLoader;

/**
 * The host side of the phone's fonts: keeps the fonts made for the phone by
 * integer handle (each a GDIFont the host draws with) and the device fonts
 * loaded by name.
 */
public class Font extends GDIFont {

	private static Hashtable fonts = new Hashtable();
	private static Hashtable deviceFonts = new Hashtable();
	/**
	 * The counter is not reset by cleanAll, so a handle is never given out twice.
	 */
	private static int nextHandle = 0;

	private Font(String name) {
		super(name);
	}

	/** Forgets all fonts. */
	public static synchronized void cleanAll() {
		// Handles given out before this call stop resolving: getFont returns null for them.
		fonts.clear();
		deviceFonts.clear();
	}

	/**
	 * Makes a font from the named font file.
	 *
	 * @return {handle, baseline, height}
	 */
	public static synchronized int[] createFont2(String name) {
		Font font = new Font(name);
		// The handle is read before the increment, so the first font gets 0, the next 1, and so
		// on.
		int[] result = { nextHandle, font.getBaseline(), font.getHeight() };
		fonts.put(new Integer(nextHandle++), font);
		return result;
	}

	public static synchronized Font getFont(int handle) {
		// This returns null for a handle never created or already cleared. The width methods below
		// need a handle that this lookup finds.
		return (Font) fonts.get(new Integer(handle));
	}

	public static int stringWidth(int handle, String str) {
		// Not synchronized itself; only the lookup through getFont is.
		return getFont(handle).stringWidth(str);
	}

	public static int charsWidth(int handle, char[] chars, int off, int len) {
		return getFont(handle).measureChars(chars, off, len);
	}

	public static int charWidth(int handle, char ch) {
		return getFont(handle).charWidth(ch);
	}

	/**
	 * The device font of a face, style and size. The table that would give
	 * a font file for them is not in the configuration, so there is none.
	 */
	public static DeviceFont getStyledDeviceFont(int face, int style, int size) {
		return null;
	}

	/** The device font in the named font file, loaded once. */
	public static synchronized DeviceFont getNamedDeviceFont(String name) {
		DeviceFont font = (DeviceFont) deviceFonts.get(name);
		// A missing entry triggers a load from the font file.
		if (font == null) {
			font = new FDSLoader().loadFont(name);
			// A failed load is not cached, so the next call for the same name tries again.
			if (font != null) {
				deviceFonts.put(name, font);
			}
		}
		return font;
	}
}
