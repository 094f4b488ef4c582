/*
 * Paints wrapped text line by line into a box and, when given a TextCursor, draws the caret and
 * records its pixel x in that cursor for the caller to read.
 */
package s40.com.sun.midp.lcdui;

import s40.javax.microedition.lcdui.Font;
import s40.javax.microedition.lcdui.Graphics;

/**
 * Draws a text into a box, wrapped to the box width, with a cursor.
 */
public class Text
{
    /**
     * Draws text with font into the box (0, 0, width, height) of g, wrapping it at line breaks
     * and where a line would grow wider than the box. The lines are moved up by offset pixels;
     * lines outside the box are left out. When cursor is given, a caret is drawn before the
     * character at cursor.index and its x is kept in cursor.x. No bit of options is read.
     */
    public static void paint(String text, Font font, Graphics g, int width, int height, int offset, int options, TextCursor cursor)
    {
        g.setFont(font);
        int lineHeight = font.getHeight();
        int length = text.length();
        int y = -offset;
        int start = 0;
        // The loop runs while start <= length so that an empty text still paints one empty line
        // and can show a cursor at 0.
        while (start <= length)
        {
            // find the end of the line that starts at start
            int end = start;
            int lineWidth = 0;
            while (end < length && text.charAt(end) != '\n')
            {
                int w = font.charWidth(text.charAt(end));
                // A character that would overflow ends the line, but end > start keeps at least
                // one character per line, so a character wider than the box cannot stall the loop.
                // Example: width 30, characters 10 px, "abcd": a, b and c fit (30 is not > 30), d
                // would make 40, so the line is "abc" and the next line starts at d.
                if (lineWidth + w > width && end > start)
                {
                    break;
                }
                lineWidth += w;
                end++;
            }
            // Lines above or below the box are skipped but still advance y, so offset scrolls the
            // whole text.
            if (y + lineHeight > 0 && y < height)
            {
                g.drawSubstring(text, start, end - start, 0, y, Graphics.TOP | Graphics.LEFT);
                // A cursor at end belongs to this line only when end is a newline or the end of
                // the text; at a wrap point it is drawn at the start of the next line instead, so
                // it appears once.
                if (cursor != null && cursor.index >= start && (cursor.index < end || cursor.index == end && (end == length || text.charAt(end) == '\n')))
                {
                    cursor.x = font.substringWidth(text, start, cursor.index - start);
                    g.drawLine(cursor.x, y, cursor.x, y + lineHeight - 1);
                }
            }
            // The newline is stepped over, so text ending in a newline gets a final empty line
            // where a cursor at length can be drawn.
            if (end < length && text.charAt(end) == '\n')
            {
                end++;
            }
            else if (end == length)
            {
                break;
            }
            start = end;
            y += lineHeight;
        }
    }
}
