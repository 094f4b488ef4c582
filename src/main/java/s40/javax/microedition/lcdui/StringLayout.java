/*
 * Wraps a text to a width with TextWrapper and draws the lines one font height apart, keeping only
 * as many as fit in the maximum height. Call setWidth before drawing, because width starts at 0.
 * maxHeight starts out unlimited.
 */
package s40.javax.microedition.lcdui;

import java.util.Vector;

import s40.com.nokia.phone.sdk.concept.ui.gdi.TextWrapper;

/**
 * A text wrapped to a width in a font, drawn in as many lines as fit in its maximum height;
 * with the ellipsis on, the last line that fits ends in the truncation mark.
 */
class StringLayout
{
    private String text;
    private Font font;
    private int width;
    private int maxHeight = Integer.MAX_VALUE;
    private boolean drawEllipsis;

    StringLayout(String text, Font font)
    {
        this.text = text;
        this.font = font;
    }

    void setWidth(int width)
    {
        this.width = width;
    }

    void setMaxHeight(int maxHeight)
    {
        this.maxHeight = maxHeight;
    }

    void setDrawEllipsis(boolean drawEllipsis)
    {
        this.drawEllipsis = drawEllipsis;
    }

    /**
     * Draws the lines from the top left of g; clip keeps the drawing inside the layout's
     * box, centered centers each line in the width.
     */
    void drawContent(Graphics g, boolean clip, boolean centered)
    {
        Vector lines = new Vector();
        TextWrapper.wrapText(text, font.getImpl(), width, lines);
        int lineHeight = font.getHeight();
        // At least one line is always kept, even when maxHeight is smaller than one line. For
        // example, a maxHeight of 50 with a 12-pixel font keeps 4 lines. A font height of 0 keeps
        // every line.
        int maxLines = lineHeight > 0 ? Math.max(1, maxHeight / lineHeight) : lines.size();
        if (lines.size() > maxLines)
        {
            String last = (String) lines.elementAt(maxLines - 1);
            if (drawEllipsis)
            {
                // The kept last line is joined to the first dropped line, so truncate gets more
                // text than that line holds and shortens it to the width.
                String rest = last + lines.elementAt(maxLines);
                last = TextWrapper.truncate(rest.toCharArray(), font.getImpl(), width);
            }
            lines.setSize(maxLines);
            lines.setElementAt(last, maxLines - 1);
        }
        if (clip)
        {
            // The clip height is the smaller of maxHeight and the drawn lines' total height. For
            // example, 3 lines of 12 pixels under a maxHeight of 50 are clipped at 36.
            g.clipRect(0, 0, width, Math.min(maxHeight, lines.size() * lineHeight));
        }
        g.setFont(font);
        for (int i = 0; i < lines.size(); i++)
        {
            String line = (String) lines.elementAt(i);
            // A line wider than the width gives a negative x when centered.
            int x = centered ? (width - font.stringWidth(line)) / 2 : 0;
            g.drawString(line, x, i * lineHeight, Graphics.TOP | Graphics.LEFT);
        }
    }
}
