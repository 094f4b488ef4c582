/*
 * An item that reserves space. Its minimum and preferred sizes are the sizes given at
 * construction, whatever the other dimension is, and it paints nothing and never takes focus.
 */
package s40.javax.microedition.lcdui;

/**
 * A blank, non-interactive Item that takes up at least the given space.
 */
public class Spacer extends Item
{
    private int minWidth;
    private int minHeight;

    public Spacer(int minWidth, int minHeight)
    {
        super(null);
        // Negative sizes are rejected, but zero is allowed.
        if (minWidth < 0 || minHeight < 0)
        {
            throw new IllegalArgumentException();
        }
        this.minWidth = minWidth;
        this.minHeight = minHeight;
    }

    int callMinimumWidth()
    {
        return minWidth;
    }

    int callPreferredWidth(int height)
    {
        return minWidth;
    }

    int callMinimumHeight()
    {
        return minHeight;
    }

    int callPreferredHeight(int width)
    {
        return minHeight;
    }

    void callPaint(Graphics g, int width, int height)
    {
    }

    boolean isFocusable()
    {
        return false;
    }
}
