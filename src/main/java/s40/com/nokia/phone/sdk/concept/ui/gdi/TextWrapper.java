/*
 * Wraps text into lines that fit a pixel width, measuring each character with a GDIFont. Wrapper
 * instances come from a shared pool through acquire and go back to it through reset. A caller
 * loads text with setText and then calls nextLine repeatedly, each call continuing from lineStart.
 * scanLine measures the next line ahead of time and caches it, so a following nextLine at the same
 * width can reuse it. wrapText runs this loop over a whole string and collects the lines into a
 * Vector.
 */
package s40.com.nokia.phone.sdk.concept.ui.gdi;

import java.util.Vector;

public class TextWrapper {
	/**
	 * Starts with five wrappers and grows by one whenever acquire finds every wrapper in use; it
	 * never shrinks.
	 */
	private static TextWrapper[] pool;
	private char[] chars;
	private int pos;
	private boolean inUse;
	private boolean paragraphEnd;
	/**
	 * cachedWidth is the width of the last scanLine and cachedEnd is the index just past its line;
	 * -1 in both means nothing is cached.
	 */
	int markOffset, cachedWidth, cachedEnd;
	int lineStart;
	String line;
	private GDIFont font;
	private boolean wordWrap, breakAnywhere;
	
	static {
		pool = new TextWrapper[] {
				new TextWrapper(), new TextWrapper(), new TextWrapper(),
				new TextWrapper(), new TextWrapper() 
			};
	}
	
	/**
	 * Returns the whole string if its total width fits w. Otherwise it cuts at the first character
	 * whose width, added to the widths before it plus the tail's width, exceeds w, and appends the
	 * tail. Example: with each character 5 wide, w=12 and a tail 4 wide, at i=1 the sum is
	 * 5+5+4=14>12, so one character plus the tail is returned.
	 */
	public static String truncate(char[] str, GDIFont f, int w) {
		String s = new String(str);
	    String tail = unscramble("");
	    int totalLen = f.charsWidth(str, 0, str.length);
	    if (totalLen <= w) return s;
	    int xtail = f.stringWidth(tail);
	    int i, ln = 0;
	    for (i=0 ; i < str.length ; i++) {
	        int cw = f.charWidth(str[i]);
	        if (ln + cw + xtail >w) {
	            s = new String(str, 0, i) + tail;
	            break;
	        }
	        ln += cw;
	    }
	    return s;
	}

	/**
	 * Synchronized so two callers cannot claim the same free slot; when no slot is free, the array
	 * is copied one longer and the new last entry is claimed.
	 */
	public static synchronized TextWrapper acquire() {
		int i = 0;
		while (i < pool.length) {
			if (!pool[i].inUse) {
				pool[i].inUse = true;
				return pool[i];
			} else {
				i++;
			}
		}
		TextWrapper[] arr = new TextWrapper[pool.length + 1];
		System.arraycopy(pool, 0, arr, 0, pool.length);
		arr[arr.length - 1] = new TextWrapper();
		pool = arr;
		pool[pool.length - 1].inUse = true;
		return pool[pool.length - 1];
	}
	
	private TextWrapper() {
		font = GDIFont.getDefaultFont();
		cachedWidth = cachedEnd = -1;
		wordWrap = true;
		breakAnywhere = false;
		paragraphEnd = false;
	}
	
	/**
	 * Frees the wrapper for acquire and restores the default flags; the text and positions stay
	 * until the next setText.
	 */
	public void reset() {
		cachedWidth = cachedEnd = -1;
		line = null;
		wordWrap = true;
		breakAnywhere = false;
		inUse = false;
		paragraphEnd = false;
	}
	
	public void setWordWrap(boolean on) { wordWrap = on; }

	public void setBreakAnywhere(boolean on) { breakAnywhere = on; }
	
	public void setText(String text) {
		pos = lineStart = markOffset = 0;
		// Null text becomes an empty array, so later calls return null or false instead of
		// failing.
		if (text == null) {
			chars = new char[0];
			return;
		}
		chars = text.toCharArray();
	}
	
	public String remainder() {
		if (pos == chars.length) return null;
		return new String(chars, pos, chars.length-pos);
	}
	
	public void setFont(GDIFont fnt) { font = fnt; }
	public boolean isParagraphEnd() { return paragraphEnd; }

	
	/**
	 * Finds the line at lineStart without advancing lineStart. A line ends after \r, \n, \r\n or
	 * char 8232, which stay inside the line. When the width overflows, it ends just after the last
	 * space or underscore, or is empty if there is none.
	 */
	public boolean scanLine(int w) {
		cachedWidth = w;
		int charWidth = 0, lastNS = -1, p = cachedEnd = lineStart;
		if (p >= chars.length) return false;
		while (p < chars.length) {
			boolean brk = false;
			int length = chars[p];
			if (length == '\r' || length == '\n' || length == 8232) {
				brk = (chars[p] == '\r');
				p++;
				if (brk) {
					if (p < chars.length) {
						if (chars[p] == '\n') p++;
					}
				}
				break;
			}
			if ((length = chars[p]) == ' ' || length == '_') lastNS = p;
			charWidth += font.charWidth(chars[p]);
			// Example: w=10 and "ab cd" with each character 3 wide: the running widths are 3, 6, 9
			// (the space sets lastNS=2), then 12>10, so the line is "ab ".
			if (charWidth > w) {
				length = lastNS;
				if (length != -1){
					p = lastNS + 1;						
				} else {
					p = cachedEnd;
				}
				break;
			}
			p++;
		}
		if (p - cachedEnd > 0) {
			line = new String(chars, cachedEnd, p - cachedEnd);
			cachedEnd = p;
		} else {
			line = null;
			cachedEnd = p;
		}
		if (line != null) 
			return true;
		return false;
	}
	
	public String nextLine(int w) {
		// A cached line is reused only when it was scanned at this same width; a cached line for
		// any other width is discarded and measured again.
		if (cachedWidth == w && line != null) {
			String s = line;
			lineStart = cachedEnd;
			pos = lineStart;
			cachedWidth = cachedEnd = -1;
			line = null;
			return s;
		} else if (line != null) {
			cachedWidth = cachedEnd = -1;
			line = null;
		}
		paragraphEnd = false;
		pos = lineStart;
		if (pos >= chars.length) return null;
		
		int charWidth = 0, lastNS = -1, p = pos;
		// Returns all the remaining text, truncated to w, as one final line and marks every
		// character as consumed.
		if (breakAnywhere) {
			String s = truncate((new String(chars, p, chars.length - p)).toCharArray(), font, w);
			pos = lineStart = chars.length;
			return s;
		}
		while ((p = pos) < chars.length) {
			boolean brk = false;
			int length = chars[pos];
			if (length == '\r' || length == '\n' || length == 8232) {
				brk = (chars[pos] == '\r');
				paragraphEnd = true;
				p = ++pos;
				if (brk) {
					if (p < chars.length) {
						if (chars[pos] == '\n') pos++;
					}
				}
				break;
			}
			if ((length = chars[pos]) == ' ' || length == '_') lastNS = p = pos;
			charWidth += font.charWidth(chars[pos]);
			// Without word wrap, the line ends just before the character that overflowed. If the
			// first character alone is wider than w, the result is null.
			if (charWidth > w) {
				length = lastNS;
				if (length != -1 && wordWrap){
					pos = lastNS + 1;						
				} else {
					// word wrapping without a break point yields no line
					if (wordWrap) pos = lineStart;
				}
				break;
			}
			pos++;
		}
		String out = null;
		if (pos - lineStart > 0) {
			out = new String(chars, lineStart, pos - lineStart);
			lineStart = pos;
		} else {
			lineStart = pos;
		}
		return out;
	}
	
	/**
	 * Compute the area that would be taken up by a text wrapped in an area of given width.
	 * @param s the text
	 * @param f font to use
	 * @param width width of the area
	 * @param lines Vector of lines, one entry per line
	 * @return the area taken up by the text [Width, Height] and the formatted text in 'lines'
	 */
	public static int[] wrapText(String s, GDIFont f, int width, Vector lines) {
		// Uses the font's own height as the line height and sets no height limit.
		return wrapText(s, f, f.getHeight(), width, Integer.MAX_VALUE, lines);
	}
	
	public static int[] wrapText(String s, GDIFont f, int lineHeight, int width, Vector lines) {
		return wrapText(s, f, lineHeight, width, Integer.MAX_VALUE, lines);
	}
	
	/**
	 * Returns {widest line width, total height}; null or blank text gives {0,0}.
	 */
	public static int[] wrapText(String s, GDIFont f, int fontHeight, int width, int maxHeight, Vector lines) {
		int len;
		int w = 0, h = 0;
		if (s != null && s.trim().length() > 0) {
			boolean wrapCut = true;
			TextWrapper wr = acquire();
			wr.setFont(f);
			wr.setText(s);
			wr.setWordWrap(true);
			String line;
			while (wrapCut) {
				// If no word-wrapped line fits, as with one word wider than width, word wrap is
				// turned off so nextLine cuts the word instead of stopping.
				if (wr.scanLine(width))	{
					wr.setWordWrap(true);
				} else {
					wr.setWordWrap(false);
				}
				// Stops at the end of the text, when nothing fits, or when one more line would
				// exceed maxHeight.
				if ((line = wr.nextLine(width)) != null && h + fontHeight <= maxHeight) {
					len = f.stringWidth(line);
					h += fontHeight;
					if (w < len) w = len;
					lines.addElement(line);
				} else {
					wrapCut = false;
				}
			}
			wr.reset();
		}
		return new int[] {w, h};
	}
	
	// Decodes an encoded string constant
	private static String unscramble(String p1) {
	    // XORs each character with one of five keys picked by its index mod 5, so applying it
	    // twice returns the input.
	    char [] stuff = p1.toCharArray();
	 
	    for (int i = 0, len = stuff.length; i < len; i++) {
	        stuff[i] = (char)((int)stuff[i] ^ 
	            (i%5==0?108:(i%5==1?75:(i%5==2?84:(i%5==3?12:31)))));
	    }
	    return new String(stuff);
	}
}
