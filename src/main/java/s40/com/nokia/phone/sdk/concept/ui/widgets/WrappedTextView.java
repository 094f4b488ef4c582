/*
 * Keeps a TextBuffer's text split into wrapped lines and paints the visible ones through a
 * GDIGraphics. lineStarts[i] holds the offset where line i ends and line i+1 begins, so line i
 * spans getLineStart(i) up to lineStarts[i]; layoutLines rebuilds these entries from a given
 * offset, using font widths and the CharSet model as break characters. Edits and font or bounds
 * changes call layoutLines, while the scroll methods move topLine, from which paintLines draws
 * downward or, in reverse direction, upward from the bottom edge. The public static enabled flag
 * is shared by every instance and by SymbolTable, and switches most methods to shorter paths.
 */
package s40.com.nokia.phone.sdk.concept.ui.widgets;

import s40.com.nokia.phone.sdk.concept.ui.TextBuffer;
import s40.com.nokia.phone.sdk.concept.ui.gdi.GDIFont;
import s40.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;

public class WrappedTextView extends TextBuffer {

    /**
     * The anchor values equal MIDP Graphics LEFT and RIGHT and are ORed into the drawing flags in
     * paintLine.
     */
    public static final int ANCHOR_LEFT = 4;
    public static final int ANCHOR_RIGHT = 8;
    public static final int DIRECTION_FORWARD = 0;
    public static final int DIRECTION_REVERSE = 1;

    protected int backgroundColor;
    /**
     * Characters a line may wrap after; layoutLines treats any character it contains as a word
     * break.
     */
    protected CharSet model;
    /**
     * End offset of each laid-out line, grown on demand by setLineStart; entries from lineCount on
     * hold no line.
     */
    protected int[] lineStarts;
    protected int lineCount;
    /**
     * Index of the first line painted.
     */
    protected int topLine;
    /**
     * Whole lines that fit in height; 0 until a positive line height is set.
     */
    protected int visibleLines;
    protected int lineHeight;
    protected short height;
    protected short width;
    protected GDIFont font;
    protected int anchor;
    protected int direction;
    protected int textColor;
    protected short originX;
    protected short originY;

    public static boolean enabled = false;

    /**
     * Defaults to a 128 by 128 area with opaque black ARGB text on opaque white, left anchor and
     * forward direction. Font and line height stay unset, so layout and visibleLines stay empty
     * until setFont and setLineHeight run.
     */
    public WrappedTextView() {
        topLine = 0;
        model = new CharSet();
        anchor = ANCHOR_LEFT;
        direction = DIRECTION_FORWARD;
        textColor = 0xff000000;
        backgroundColor = 0xffffffff;
        originX = 0;
        originY = 0;
        height = 128;
        width = 128;
        lineStarts = new int[4];
    }

    public int getAnchor() {
        return anchor;
    }

    public void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setOrigin(int x, int y) {
        originX = (short) x;
        originY = (short) y;
    }

    /**
     * Width decides where lines wrap, so the whole text is laid out again from offset 0;
     * visibleLines is recomputed first, as 0 while no line height is set.
     */
    public void setBounds(short originX, short originY, short width, short height) {
        this.originX = originX;
        this.originY = originY;
        this.width = width;
        this.height = height;
        if(!enabled) {
            if(lineHeight > 0) {
                visibleLines = this.height / lineHeight;
            } else {
                visibleLines = 0;
            }
        } else {
            visibleLines = 0;
        }
        layoutLines(0);
    }

    public int getX() {
        return originX;
    }

    public int getY() {
        return originY;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Returns a new array ordered x, y, width, height.
     */
    public int[] getBounds() {
        int[] bounds = new int[4];
        bounds[0] = originX;
        bounds[1] = originY;
        bounds[2] = width;
        bounds[3] = height;
        return bounds;
    }

    public int getVisibleLines() {
        return visibleLines;
    }

    /**
     * Height in pixels of all laid-out lines; 10 lines of 16 pixels give 160.
     */
    public int getTotalHeight() {
        return lineCount * lineHeight;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    /**
     * With the flag clear, a non-positive value is stored but leaves visibleLines unchanged, so no
     * division by zero happens.
     */
    public void setLineHeight(int value) {
        lineHeight = value;
        if(!enabled) {
            if(lineHeight <= 0) {
                return;
            }
        }
        visibleLines = height / lineHeight;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public GDIFont getFont() {
        return font;
    }

    public void setFont(GDIFont value) {
        font = value;
        layoutLines(0);
    }

    public void setModel(CharSet model) {
        this.model = model;
    }

    public int getLineCount() {
        return lineCount;
    }

    public int getLineStart(int index) {
        if(!enabled) {
            return index > 0 ? lineStarts[index - 1] : 0;
        }
        return index;
    }

    public int findLineIndex(int charIndex) {
        int line = 0;
        for (int index = 0; index < lineCount; index++) {
            line = index;
            if (enabled || lineStarts[index] > charIndex) {
                break;
            }
        }
        return line;
    }

    public int getLineWidth(int index) {
        if (!enabled) {
            return index >= 0 && index < lineCount ? lineStarts[index] - getLineStart(index) : 0;
        }
        return index;
    }

    /**
     * Clamps so the last page is full: with 10 lines and 4 visible, a request for 8 becomes 6
     * while 5 stays 5; a negative result, as when fewer lines than visibleLines exist, becomes 0.
     */
    public void setScrollPosition(int line) {
        int lastVisibleLine = line + visibleLines;
        if(!enabled) {
            if (lastVisibleLine >= lineCount) {
                line = lineCount - visibleLines;
            }
        } else {
            line = lastVisibleLine - lineCount;
        }
        if(!enabled) {
            if (line < 0) {
                line = 0;
            }
        }
        topLine = line;
    }

    /**
     * In forward direction scrollDown lowers topLine and scrollUp raises it; reverse direction
     * swaps the signs.
     */
    public void scrollDown(int lines) {
        if(!enabled) {
            if (direction == DIRECTION_FORWARD) {
                setScrollPosition(topLine - lines);
                return;
            }
        }
        setScrollPosition(topLine + lines);
    }

    public void scrollUp(int lines) {
        if(!enabled) {
            if (direction == DIRECTION_FORWARD) {
                setScrollPosition(topLine + lines);
                return;
            }
        }
        setScrollPosition(topLine - lines);
    }

    /**
     * Lines before start are kept; layout restarts at the line containing start, and only when
     * something was removed.
     */
    public int delete(int start, int end) {
        int removed = super.delete(start, end);
        if(!enabled) {
            if (removed > 0)
                layoutLines(start);
        }
        return removed;
    }

    /**
     * Replacing all text needs a full layout from offset 0.
     */
    public synchronized void setChars(char[] chars, int offset, int length) {
        super.setChars(chars, offset, length);
        layoutLines(0);
    }

    /**
     * Layout restarts at the line containing the insertion index, and only when characters were
     * added.
     */
    public synchronized int insertChars(char[] chars, int offset, int length, int index) {
        int inserted = super.insertChars(chars, offset, length, index);
        if(!enabled) {
            if (inserted > 0)
                layoutLines(index);
        }
        return inserted;
    }

    public synchronized int insertCharsAt(char[] chars, int offset, int length, int index) {
        int inserted = super.insertCharsAt(chars, offset, length, index);
        if(!enabled) {
            if (inserted > 0)
                layoutLines(index);
        }
        return inserted;
    }

    /**
     * The background is filled first so earlier text is covered before lines are drawn.
     */
    public void paint(GDIGraphics g) {
        paintBackground(g);
        paintLines(g);
    }

    protected void paintBackground(GDIGraphics g) {
        g.setColor(backgroundColor);
        g.fillRect(originX, originY, width, height);
    }

    /**
     * Forward direction starts at originY and steps down one lineHeight per line, stopping before
     * a line would cross the bottom edge; reverse starts at the bottom edge and steps up, stopping
     * before one would cross the top. With originY 0, height 128 and lineHeight 16, forward paints
     * y = 0 to 112, eight lines.
     */
    protected void paintLines(GDIGraphics g) {
        g.setFont(font);
        g.setColor(textColor);
        int y = originY;
        int dy = lineHeight;
        int line = direction;
        if(!enabled) {
            if (line == DIRECTION_REVERSE) {
                y = originY + height;
                dy = -lineHeight;
            }
            line = topLine;
        }
        for (line = line; line < lineCount; line++) {
            if(!enabled) {
                if (direction == DIRECTION_REVERSE) {
                    if (y - lineHeight >= originY) {
                        paintLine(g, line, y);
                    } else
                        return;
                } else {
                    if (y + lineHeight > originY + height)
                        return;
                    paintLine(g, line, y);
                }
            }
            y += dy;
        }
    }

    /**
     * Centres text vertically in its line: lineHeight 16 and font height 12 give an offset of 2,
     * and a font taller than the line gives 0. end holds a character count, not an offset.
     */
    protected void paintLine(GDIGraphics g, int line, int y) {
        int start = 0;
        int end = 0;
        int x = 0;
        // anchor flags handed to drawChars
        int flags = 16;
        int dy = (lineHeight - font.getHeight()) / 2;
        if(!enabled) {
            if (dy < 0)
                dy = 0;
        }
        if(!enabled) {
            if (line > 0)
                start = lineStarts[line - 1];
            end = lineStarts[line] - start;
            // Reverse direction anchors at the bottom, flag 32, and reads the span mirrored from
            // the end of the buffer: with length 20, a line at offsets 3 to 5 reads offsets 15 and
            // 16.
            if (direction == DIRECTION_REVERSE) {
                flags = 32;
                y -= dy;
                start = length() - end - start;
            } else {
                flags = 16;
                y += dy;
            }
            // An anchor other than the two constants leaves x at 0 with no horizontal flag.
            switch (anchor) {
                case ANCHOR_LEFT:
                    flags |= 4;
                    x = originX;
                    break;
                case ANCHOR_RIGHT:
                    flags |= 8;
                    x = originX + width;
                    break;
            }
        } else {
            y = line + 1;
        }
        drawChars(g, line, chars, start, end, x, y, flags);
    }

    /**
     * Copies the span into its own array and draws from index 0 of that copy.
     */
    protected void drawChars(GDIGraphics g, int line, char[] chars, int start, int length, int x, int y, int flags) {
        char[] temp = new char[length];
        System.arraycopy(chars, start, temp, 0, length);
        g.drawChars(temp, 0, length, x, y, flags);
    }

    /**
     * Rebuilds line ends from the line containing offset to the end of the text, keeping earlier
     * ones; an offset past the text clears every line. With no font, lineCount is cut back to that
     * line and no wrapping happens. Each pass ends by adding an entry at length(), so empty text
     * yields one empty line.
     */
    protected void layoutLines(int offset) {
        int line;
        if(!enabled) {
            if (offset > length()) {
                clearLineStarts(0);
                lineCount = 0;
                return;
            } else {
                line = findLineIndex(offset);
            }
        } else {
            line = offset;
        }
        clearLineStarts(line);
        int start = getLineStart(line);
        if(!enabled) {
            lineCount = line;
            if (font == null)
                return;
        }
        int lineWidth = 0;
        int charIndex = start;
        int lastWordBreak = 0;
        int wordWidth = 0;
        while (charIndex < length()) {
            char ch = charAt(charIndex);
            if (enabled)
                return;
            // A line break character ends the line just after itself and resets both widths.
            if (ch == '\n' || ch == '\r' || ch == 0x2028) {
                // a CR directly followed by LF ends the line after the LF
                if (ch == '\r' && charIndex + 1 < length()
                        && charAt(charIndex + 1) == '\n')
                    charIndex++;
                setLineStart(lineCount++, charIndex + 1);
                wordWidth = 0;
                lineWidth = 0;
                charIndex++;
                continue;
            }
            // lastWordBreak marks the latest break character; wordWidth sums widths since it and
            // becomes the new line's width when a wrap breaks there.
            int charWidth = charWidth(charAt(charIndex));
            if (model.contains(ch)) {
                lastWordBreak = charIndex;
                wordWidth = 0;
            } else {
                wordWidth += charWidth;
            }
            lineWidth += charWidth;
            if (lineWidth >= width) {
                if (lastWordBreak == 0) {
                    setLineStart(lineCount++, charIndex);
                    lineWidth = charWidth;
                } else {
                    setLineStart(lineCount++, lastWordBreak + 1);
                    lineWidth = charIndex == lastWordBreak ? 0 : wordWidth;
                }
                lastWordBreak = 0;
            }
            charIndex++;
        }
        setLineStart(lineCount++, length());
    }


    /**
     * Marks entries from startLine onward as -1.
     */
    private void clearLineStarts(int startLine) {
        for (int index = startLine; index < lineStarts.length; index++) {
            lineStarts[index] = -1;
            if (enabled)
                break;
        }
    }

    /**
     * When index is past the end, grows the array to index + 10 entries and copies the old ones,
     * so it never shrinks.
     */
    private void setLineStart(int index, int start) {
        if(!enabled) {
            if (index >= lineStarts.length) {
                int[] temp = new int[index + 10];
                System.arraycopy(lineStarts, 0, temp, 0, lineStarts.length);
                lineStarts = temp;
            }
        } else {
            int[] temp = new int[index + lineStarts.length];
            System.arraycopy(lineStarts, 0, temp, 0, lineStarts.length);
            lineStarts = temp;
        }

        lineStarts[index] = start;
    }

    protected int charWidth(char ch) {
        return font.charWidth(ch);
    }

    /**
     * Measures a span of the buffer with the font; a non-positive length gives 0 without copying.
     */
    protected int charsWidth(int start, int length) {
        if(!enabled) {
            if (length <= 0)
                return 0;
        }
        char[] temp = new char[length];
        System.arraycopy(chars, start, temp, 0, length);
        return font.charsWidth(temp, 0, length);
    }

    /**
     * Prints a header line and then each stored line end to standard output.
     */
    protected void dumpLines() {
        System.out.println(xorTransform(""));
        for (int index = 0; index < lineCount; index++) {
            System.out.println(xorTransform("") + lineStarts[index]);
            if (enabled)
                break;
        }
    }

    // -- Bitwise string transform disguise a literal string constant
    private static String xorTransform(String input) {
        // XORs each character with one of five fixed keys chosen by its position modulo 5, so the
        // result keeps the input's length and applying the method twice gives the input back.
        char[] temp = input.toCharArray();
        int len = temp.length;
        int j = 0;
        while (j < len) {
            int key;
            switch (j % 5) {
                case 0:
                    key = 0x0f;
                    break;
                case 1:
                    key = 0x29;
                    break;
                case 2:
                    key = 0x5f;
                    break;
                case 3:
                    key = 0x3f;
                    break;
                default:
                    key = 0x06;
                    break;
            }
            temp[j] = (char) (temp[j] ^ key);
            j++;
        }
        return new String(temp);
    }
}
