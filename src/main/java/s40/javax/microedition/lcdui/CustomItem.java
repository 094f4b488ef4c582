/*
 * Bridges the Item layout and paint hooks to the application's content methods. Each size query
 * passes straight through, and painting runs under Display.calloutLock like the other application
 * callbacks.
 */
package s40.javax.microedition.lcdui;

/**
 * An Item whose content the application sizes and paints itself.
 */
public abstract class CustomItem extends Item
{
    protected CustomItem(String label)
    {
        super(label);
    }

    protected abstract int getMinContentWidth();

    protected abstract int getMinContentHeight();

    protected abstract int getPrefContentWidth(int height);

    protected abstract int getPrefContentHeight(int width);

    protected abstract void paint(Graphics g, int w, int h);

    int callMinimumWidth()
    {
        // Size queries call application code without taking calloutLock, unlike callPaint.
        return getMinContentWidth();
    }

    int callPreferredWidth(int height)
    {
        return getPrefContentWidth(height);
    }

    int callMinimumHeight()
    {
        return getMinContentHeight();
    }

    int callPreferredHeight(int width)
    {
        return getPrefContentHeight(width);
    }

    void callPaint(Graphics g, int width, int height)
    {
        synchronized (Display.calloutLock)
        {
            paint(g, width, height);
        }
    }
}
