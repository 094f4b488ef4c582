/*
 * Mutable caret state shared between its owner and Text.paint, which overwrites x each time it
 * draws the caret.
 */
package s40.com.sun.midp.lcdui;

/**
 * A text cursor: index is the character index the cursor stands before, x the offset in pixels
 * at which Text.paint last drew it.
 */
public class TextCursor
{
    public int index;
    public int x;

    public TextCursor()
    {
    }

    /**
     * A copy of the given cursor, so that changes to it leave the original alone.
     */
    public TextCursor(TextCursor cursor)
    {
        index = cursor.index;
        x = cursor.x;
    }
}
