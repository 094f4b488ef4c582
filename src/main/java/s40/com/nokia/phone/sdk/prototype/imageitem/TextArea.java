/*
 * Holds a text string and a font, derives a line count from the text's '\n' and '\r' characters,
 * reports a size and paints the text one line at a time. A shared GridState carries the extra
 * layout settings: size is the line cap, last is the wrap width, anchor is the row limit, position
 * and capacity are the per-line height and text offset, selected is the dirty bit, and items holds
 * break slots. setText, setWidth, setMaxLines, setMaxRows and setMargins write into that layout.
 * applyDeletions later applies the recorded break slots to the text. paintBackground has
 * collectLines measure each line first and then walks those measurements, moving a line rectangle
 * downwards.
 */
package s40.com.nokia.phone.sdk.prototype.imageitem;

import s40.com.nokia.phone.sdk.concept.ui.gdi.GDIFont;
import s40.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;
import s40.com.nokia.phone.sdk.concept.ui.gdi.TextWrapper;
import s40.com.nokia.phone.sdk.prototype.geometry.Dimension2;
import s40.com.nokia.phone.sdk.prototype.geometry.Rect;

public class TextArea extends ItemBase
{
    private static final int NONE = 0;
    /**
     * Acts as the default line cap, the cap in getContentHeight and the last line index at which
     * paintBackground stops.
     */
    private static final int UNLIMITED = 50;

    protected static final int FLAG_UNDERLINE = 1<<1;
    protected static final int FLAG_BORDERED = 1<<2;
    protected static final int FLAG_HAS_MARGINS = 1<<3;
    protected static final int FLAG_FIXED_WIDTH = 1<<6;
    /**
     * Has the same value as FLAG_HAS_MARGINS, and FLAG_ENABLED shares bit 1 with FLAG_UNDERLINE,
     * so each pair reads and writes the same bit of flags3.
     */
    protected static final int FLAG_PADDED = 1<<3; // overlapping also used for margins
    protected static final int FLAG_DIRTY = 1<<0;
    protected static final int FLAG_ENABLED = 1<<1;

    protected String text;
    protected GDIFont font;
    protected int lineCount;
    protected int lineSpacing = 0;
    protected int flags3;
    private GridState layout;
    private int spare;

    public TextArea()
    {
        font = GDIFont.getDefaultFont();
        layout = new GridState();
    }

    /**
     * Keeps an existing layout as it is, with its settings and items untouched; a new one, with
     * line cap size set to UNLIMITED, is created only when none exists.
     */
    private void resetLayout()
    {
        if (layout != null)
        {
            return;
        }
        layout = new GridState();
        layout.size = UNLIMITED;
    }
 
    /**
     * The height is both margins, plus lineSpacing between lines, plus the per-line height times
     * the line count. The per-line height is layout.position when margins were set and the font
     * height otherwise. Example: margins 2 and 2, spacing 1, font height 10, 3 lines gives 4 + 2 +
     * 30 = 36.
     */
    private int getContentHeight()
    {
        int lineCount = this.lineCount;
        if (lineCount > UNLIMITED)
        {
            lineCount = UNLIMITED;
        }

        if ((flags3 & FLAG_HAS_MARGINS) > NONE)
        {
            return (margins.top + margins.bottom) + (lineSpacing * (lineCount - 1)) + (layout.position * lineCount);
        }

        return margins.top + margins.bottom + lineSpacing * (lineCount - 1) + (font.getHeight() + NONE) * lineCount;
    }

    /**
     * Each pass cuts the text at its first break, measures the piece and keeps the largest width.
     * "a\nbcd" yields max(width("a"), width("bcd")). A trailing break adds an empty piece of width
     * 0, and "\r\n" counts as two breaks.
     */
    private int getMaxLineWidth(String aText)
    {
        int max = NONE;

        while (true)
        {
            int breakIndex = indexOfLineBreak(aText);
            String currentLine = aText;
            if (breakIndex >= NONE)
            {
                currentLine = aText.substring(NONE, breakIndex);
            }

            int lineWidth = font.stringWidth(currentLine);
            if (lineWidth > max)
            {
                max = lineWidth;
            }

            if (breakIndex < NONE)
            {
                return max;
            }
            aText = aText.substring(breakIndex + 1);
        }
    }

    /**
     * Returns the index of the first '\n' or '\r', or -1 when there is none; the two kinds of
     * break are not told apart.
     */
    static int indexOfLineBreak(String aText)
    {
        char[] chars = aText.toCharArray();

        for (int i = NONE; i < chars.length; i++)
        {
            final boolean lineFeed = chars[i] == '\n';
            final boolean carReturn = chars[i] == '\r';

            if (lineFeed | carReturn)
            {
                return i;
            }
        }

        return -1;
    }

    /**
     * The result is passed back through counter[0] and the return value is always -1. The count
     * starts at 1 and each '\n' or '\r' adds one, so null text counts as 1 line and "a\r\nb" as 3.
     */
    static int countWrappedLines(String aText, int[] counter, GridState aLayout)
    {
        counter[NONE] = 1;

        if (aText != null)
        {
            char[] charArray = aText.toCharArray();

            for (int i = NONE; i < charArray.length; i++)
            {
                final boolean lineFeed = charArray[i] == '\n';
                final boolean carReturn = charArray[i] == '\r';

                if (lineFeed)
                {
                    counter[NONE] = counter[NONE] + 1;
                }
                else if (carReturn)
                {
                    counter[NONE] = counter[NONE] + 1;
                }
            }
        }

        int maxLines;
        // A null layout gives the default cap of 50. A cap of zero or less leaves the count
        // uncapped, and a positive cap such as 2 cuts 3 down to 2.
        if (aLayout == null)
        {
            maxLines = UNLIMITED;
        }
        else
        {
            maxLines = aLayout.size;
        }

        if (maxLines > NONE)
        {
            if (maxLines < counter[NONE])
            {
                counter[NONE] = maxLines;
            }
        }
       
        return -1;
    }

    public void setText(String aText)
    {
        if (aText != null)
        {
            String[] suffixes = new String[] {
                "\n",
                "\r"
            };

            // Only the last character is checked, and it can match just one suffix, so at most one
            // character is removed: "ab\r\n" becomes "ab\r".
            if (aText.length() > NONE)
            {
                char eolCandidate = aText.charAt(aText.length() - 1);
                for (int i = NONE; i < suffixes.length; i++)
                {
                    if (eolCandidate == suffixes[i].charAt(NONE))
                    {
                        aText = aText.substring(NONE, aText.length() - 1);
                    }
                }
            }
        }
        this.text = aText;
        resetLayout();
        // Break slots recorded for the old text would point at the wrong characters, so they are
        // cleared before the lines are counted again.
        layout.items.removeAllElements();
       
        int[] counters = new int[1];
        counters[NONE] = lineCount;
        countWrappedLines(text, counters, this.layout);
        lineCount = counters[NONE];
    }

    public String getText()
    {
        return text;
    }

    public void setFont(GDIFont font)
    {
        this.font = font;
    }

    public GDIFont getFont()
    {
        return font;
    }

    public int getLineCount()
    {
        return lineCount;
    }

    public void setUnderlined(boolean yes)
    {
        if (yes)
        {
            flags3 |= FLAG_UNDERLINE;
        }
        else
        {
            flags3 &= ~FLAG_UNDERLINE;
        }
    }

    public boolean isUnderlined()
    {
        return ((flags3 & FLAG_UNDERLINE) > NONE);
    }

    public void setBordered(boolean yes)
    {
        if (yes)
        {
            flags3 |= FLAG_BORDERED;
        }
        else
        {
            flags3 &= ~FLAG_BORDERED;
        }
    }

    public boolean isBordered()
    {
        return (flags3 & FLAG_BORDERED) > NONE;
    }

    public void setFixedWidth(boolean yes)
    {
        if (yes)
        {
            flags3 |= FLAG_FIXED_WIDTH;
        }
        else
        {
            flags3 &= ~FLAG_FIXED_WIDTH;
        }
    }

    public boolean isFixedWidth()
    {
        return (flags3 & FLAG_FIXED_WIDTH) > NONE;
    }

    /**
     * Setting the dirty state clears the fixed-width flag, so the two width modes in computeSize
     * do not hold at the same time. Clearing it resets every bit of layout.selected and, when text
     * exists, applies the recorded break slots to the text.
     */
    public void setDirty2(boolean yes)
    {
        if (yes)
        {
            flags3 &= ~FLAG_FIXED_WIDTH;
            layout.selected |= FLAG_DIRTY;
        }
        else
        {
            layout.selected = 0;

            if (text == null)
            {
                return;
            }
            if (layout == null)
            {
                return;
            }
            applyDeletions();
        }
    }

    public boolean isDirty2()
    {
        return (layout.selected & FLAG_DIRTY) > 0;
    }

    /**
     * With fixed width the text is wrapped again at once. Otherwise the width is only used as a
     * cap in computeSize while the dirty bit is set.
     */
    public void setWidth(int width)
    {
        resetLayout();
        layout.last = width;

        if (this.isFixedWidth())
        {
            relayout();
            return;
        }

        this.isDirty2();
    }

    /**
     * A value of zero or less turns the cap off, matching countWrappedLines. A positive value also
     * trims the current line count at once instead of waiting for the next recount.
     */
    public void setMaxLines(int lines)
    {
        resetLayout();
        layout.size = lines;

        if (lines <= NONE)
        {
            return;
        }

        if (lineCount > lines)
        {
            lineCount = lines;
        }
    }

    public int getDefaultMaxLines()
    {
        return UNLIMITED;
    }

    /**
     * A positive value makes wrapToWidth stop as soon as lineCount reaches it.
     */
    public void setMaxRows(int rows)
    {
        resetLayout();
        layout.anchor = rows;
    }

    public int getLineSpacing()
    {
        return lineSpacing;
    }

    /**
     * Returns zero unless setMargins has been called.
     */
    public int getFirst()
    {
        if (layout == null)
        {
            return NONE;
        }

        int first = (flags3 & FLAG_HAS_MARGINS) > NONE
                ?
                layout.first
                :
                NONE;
        return first;
    }

    /**
     * Returns the inherited size object itself, so callers share it with this item.
     */
    public Dimension2 getExtent()
    {
        return size;
    }

    /**
     * Once this is called, the first value replaces the font height as the line height in
     * getContentHeight and paintBackground, and the second becomes the offset from a line's top at
     * which its text is drawn. No method in this class clears the flag again.
     */
    public void setMargins(int innerLeft, int right)
    {
        resetLayout();

        layout.position = innerLeft;
        layout.capacity = right;
        flags3 |= FLAG_HAS_MARGINS;
    }

    /**
     * The array must have room for two entries. Both are written as zero first, so they stay zero
     * when no margins were set.
     */
    public void getMargins(int[] aMargins)
    {
        aMargins[0] = NONE;
        aMargins[1] = NONE;

        if ((flags3 & FLAG_HAS_MARGINS) == NONE)
        {
            return;
        }

        if (layout == null)
        {
            return;
        }

        aMargins[0] = layout.position;
        aMargins[1] = layout.capacity;
    }

    public Dimension2 getSize()
    {
        return computeSize(text);
    }

    protected Dimension2 computeSize(String aText)
    {
        int newWidth = aText == null ? NONE : getMaxLineWidth(aText);
        boolean shouldWrap = this.isFixedWidth();

        if (shouldWrap && layout != null && layout.last > NONE && newWidth > layout.last)
        {
            newWidth = layout.last;
        }
        else if (this.isDirty2() && layout != null && layout.last > NONE && newWidth > layout.last)
        {
            newWidth = layout.last;
        }

        Dimension2 ret = new Dimension2(margins.left + margins.right + newWidth, getContentHeight());

        return ret;
    }

    /**
     * Only fixed-width items with text are wrapped again. The available width is the new bounds
     * width minus the horizontal margins. Nothing happens if that width equals the stored one or
     * the stored one is not positive, so setWidth must first store a positive width.
     */
    protected void onBoundsChanged()
    {
        boolean shouldWrap = this.isFixedWidth();

        if (!shouldWrap)
        {
            return;
        }

        int newWidth = size.width - (margins.left + margins.right);

        if (text == null)
        {
            return;
        }

        if (layout == null)
        {
            return;
        }

        if (layout.last == newWidth)
        {
            return;
        }

        if (layout.last > NONE)
        {
            layout.last = newWidth;
            relayout();
        }
    }

    /**
     * Wraps first so that the recount sees the breaks the wrap inserted, then applies the line cap
     * of layout.size.
     */
    private void relayout()
    {
        this.wrapToWidth(layout.last);

        int[] counter = new int[1];

        countWrappedLines(text, counter, layout);
        lineCount = counter[NONE];
    }

    /**
     * Same count as countWrappedLines but with no cap; aText must not be null.
     */
    private void countLineBreaks(String aText, int[] carrier)
    {
        carrier[NONE] = 1;

        char[] charArray = aText.toCharArray();

        for (int i = NONE; i < charArray.length; i++)
        {
            final boolean lineFeed = charArray[i] == '\n';
            final boolean carReturn = charArray[i] == '\r';

            if (lineFeed)
            {
                carrier[NONE]++;
            }
            else if (carReturn)
            {
                carrier[NONE]++;
            }
        }
    }

    /**
     * Slots are handled from last to first, so deleting a character never shifts the index of a
     * slot still waiting to be applied. A disabled slot deletes its character, for example "ab cd"
     * becomes "abcd" at index 2. An enabled slot turns it into a space. The count that follows
     * ignores the line cap.
     */
    private void applyDeletions()
    {
        int nDelSlots = layout.items.size();
        Slot slot = new Slot();
        StringBuffer newTextBuffer = new StringBuffer(text);

        for (int i = nDelSlots - 1; i >= NONE; i--)
        {
            slot = (Slot)layout.items.elementAt(i);

            if (!slot.enabled)
            {
                newTextBuffer.delete(slot.index, slot.index + 1);
            }
            else
            {
                newTextBuffer.setCharAt(slot.index, ' ');
            }
        }

        layout.items.removeAllElements();

        text = newTextBuffer.toString();

        int[] countHolder = new int[1];
        countHolder[NONE] = lineCount;
        countLineBreaks(text, countHolder);
        lineCount = countHolder[NONE];
    }

    // Records the break positions found for the given width in layout.items.
    private int wrapToWidth(int maxWidth)
    {
        int result = -1;

        // A width of zero or less leaves the text and slots untouched.
        if (maxWidth > NONE)
        {
            // Pending slots are applied first so that buffer indices match the current text.
            applyDeletions();

            StringBuffer buffer = new StringBuffer(text);
            int offset = NONE;
            int breakIndex = NONE;
            int nextStart = NONE;
            Slot slot = new Slot();
            int charWidth = maxWidth;

            while (buffer.length() > NONE)
            {
                int charCount;

                if (layout.anchor > NONE)
                {                    
                    if (lineCount >= layout.anchor)
                    {
                        return -1;
                    }
                    charCount = fitCharCount(buffer.toString(), font, charWidth);
                } 
                else
                {
                    charCount = fitCharCount(buffer.toString(), font, charWidth);
                }

                // The loop ends when the rest of the buffer fits or when not even one character
                // fits.
                if (!(buffer.length() > charCount))
                {
                    break;
                }

                if (charCount == NONE)
                {
                    break;
                }

                int indexOfCR = indexOfLineBreak(buffer.toString());

                // A real line break at or before the fit point becomes the break position, and the
                // next line starts just after it.
                if (indexOfCR <= charCount)
                {
                    if (indexOfCR != -1)
                    {
                        nextStart = indexOfCR + 1;
                        breakIndex = indexOfCR;
                    }
                }

                char ch = buffer.charAt(breakIndex);

                if (ch != '\n' && ch != '\r')
                {
                    slot.index = breakIndex + offset;
                    // A space is marked enabled, so applyDeletions keeps it as a space; any other
                    // character is marked for deletion.
                    slot.enabled = buffer.charAt(breakIndex) == ' ';
                    layout.items.addElement(slot);

                    if (result == -1)
                    {
                        break;
                    }

                    if (slot.enabled)
                    {
                        buffer.setCharAt(slot.index, '\n');
                        lineCount++;
                    }
                }

                offset += nextStart;
                buffer = new StringBuffer(buffer.toString().substring(NONE, offset));
            }

            if (result != -1)
            {
                applyDeletions();
            }
        }

        return result;
    }

    /**
     * Each entry stores a measured width in x and the break index in y, with -1 for the final
     * line. The loop stops after 50 entries, the same limit paintBackground stops at.
     */
    private void collectLines(String aText, ItemList htmlBuffer, GDIFont font)
    {
        int maxLines = 50;

        int lineCount = 0;

        while (true)
        {
            int breakIndex = indexOfLineBreak(aText);
            String currentLine = aText;

            if (breakIndex >= NONE)
            {
                currentLine = aText.substring(NONE, breakIndex != NONE
                                                   ?
                                                   breakIndex - 1
                                                   :
                                                   NONE);
            }
            Position epos = new Position();
            epos.x = font.stringWidth(currentLine);
            epos.y = breakIndex;

            htmlBuffer.add(epos);

            if (breakIndex < NONE)
            {
                return;
            }

            lineCount++;
            if (lineCount == maxLines)
            {
                return;
            }
            aText = aText.substring(breakIndex + 1);
        }
    }

    protected void paintBackground(GDIGraphics g, Rect rect)
    {
        int inkColor = 0xff000000;
        int backColor = -1;

        if (text == null)
        {
            return;
        }

        g.setFont(font);
        if (isUnderlined())
        {
            // Uses a copy of the font with style value 4 OR-ed in, and switches the ink to the
            // second colour.
            g.setFont(new GDIFont(font.getFace(), font.getStyle() | 4, font.getSize()));
            inkColor = 0xff0000ff;
        }

        rect = getArea();

        // Leftover height is shared out by anchor bits 0x30. 0x10 adds it to the last line, 0x20
        // moves the first line down, and 0x30 splits it: slack 7 gives 3 to the last line and 4
        // before the first.
        int slack = rect.getHeight() - getContentHeight();

        int xDelta = 0;
        int yDelta = 0;

        if (slack > 0)
        {
            switch (defaultAnchor & 0x30)
            {
            case 0x10:
                xDelta += slack;
                break;

            case 0x20:
                yDelta += slack;
                break;

            case 0x30:
                xDelta += slack / 2;
                yDelta += slack - slack / 2;
                break;

            default:
                ;
            }
        }

        int index = 0;
        String remaining = text;
        Rect inner = margins.inflate(rect);
        Rect line = new Rect(inner);
        boolean clipped = false;
        int minimumLineHeight;
        int textHeight;

        if ((flags3 & FLAG_HAS_MARGINS) > NONE)
        {
            textHeight = layout.capacity;
            minimumLineHeight = layout.position;
        }
        else
        {
            int fontHeight = font.getHeight();
            int baseline = font.getBaselinePosition();

            // Without margins the text sits on the font baseline. The baseline goes into the first
            // line's top gap and is taken back from the last line's extra height.
            yDelta += baseline;
            xDelta -= baseline;
            textHeight = fontHeight - baseline;
            minimumLineHeight = fontHeight + NONE;
        }

        ItemList htmlBuffer = new ItemList();

        collectLines(this.text, htmlBuffer, font);

        while (true)
        {
            // pos.y is relative to remaining, because remaining is cut just after each break as
            // the loop goes on.
            Position pos = htmlBuffer.get(index);
            String piece = remaining;
            if (pos.y >= NONE)
            {
                piece = remaining.substring(NONE, pos.y);
            }

            int top = textHeight + yDelta;
            int bottom = minimumLineHeight + yDelta;

            index++;

            // the last visible line also takes the remaining vertical slack
            boolean atEOF = index == lineCount || index == UNLIMITED;
            if (atEOF)
            {
                bottom += xDelta;
            }

            line.bottomRight.y = line.topLeft.y + bottom;

            // A line that would run past the area is cut at its bottom edge and is the last one
            // drawn.
            if (line.bottomRight.y > rect.bottomRight.y)
            {
                line.bottomRight.y = rect.bottomRight.y;
                clipped = true;
            }

            int maxlen = line.getWidth();
            boolean truncated = pos.x > maxlen;

            // Text that is too wide, or that is the last line allowed while more text follows,
            // goes through TextWrapper.truncate to fit the line width.
            if (!truncated && (pos.y < NONE || !atEOF))
            {
                g.setColor(inkColor);
                g.drawString(piece, line.topLeft.x, line.topLeft.y + textHeight, 68);
            }
            else
            {
                piece = TextWrapper.truncate(piece.toCharArray(), font, maxlen);
                g.setColor(inkColor);
                g.drawString(piece, line.topLeft.x, line.topLeft.y + textHeight, 68);
            }

            if (pos.y < NONE)
            {
                return;
            }

            if (clipped)
            {
                return;
            }

            if (atEOF)
            {
                return;
            }

            remaining = remaining.substring(pos.y + 1);
            line.topLeft.y = line.bottomRight.y;
            // Lines after the first are separated only by lineSpacing; the alignment offset
            // applies once.
            yDelta = lineSpacing;
        }
    }

    /**
     * Sums character widths until the total first exceeds the width and returns the index before
     * that character, or 0 if the first character already overflows. Example: widths of 5 and a
     * width of 12 overflow at index 2 and return 1. When every character fits, the full length is
     * returned.
     */
    private int fitCharCount(String aText, GDIFont f, int width)
    {
        if (aText.length() == NONE)
        {
            return NONE;
        }

        int charWidth = NONE;
        char[] charArray = aText.toCharArray();

        for (int i = 0; i < charArray.length; i++)
        {
            charWidth += f.charWidth(charArray[i]);
            if (charWidth > width)
            {
                if (i == 0)
                {
                    return i;
                }

                return i - 1;
            }
        }

        return charArray.length;
    }
}
