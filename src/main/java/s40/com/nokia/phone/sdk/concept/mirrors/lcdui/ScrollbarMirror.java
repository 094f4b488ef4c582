/*
 * The bounds set by setScrollBounds are static and shared by every paint, so they must be set
 * before paintInto runs. paintInto fills the whole bar white, then paints the black thumb over it.
 */
package s40.com.nokia.phone.sdk.concept.mirrors.lcdui;

import s40.com.nokia.phone.sdk.concept.deviceview.gdi.GDIGraphics;
import s40.com.nokia.phone.sdk.concept.util.Protection;

/**
 * Host side of the phone's list scroll bar: a vertical bar whose thumb shows
 * the position of the selected item.
 */
public class ScrollbarMirror implements Protection
{
    private static int x;
    private static int y;
    private static int width;
    private static int height;

    public static void setScrollBounds(int x, int y, int width, int height)
    {
        ScrollbarMirror.x = x;
        ScrollbarMirror.y = y;
        ScrollbarMirror.width = width;
        ScrollbarMirror.height = height;
    }

    /**
     * Paints the bar in the scroll bounds.
     *
     * @param visible  how many of the items are shown at once
     * @param total    the number of items
     * @param position the index of the selected item
     * @param count    the number of positions the selection can take
     */
    public static void paintInto(GDIGraphics g, boolean selected, boolean focused,
            int visible, int total, int position, int count)
    {
        // The thumb's size is the visible share of the bar, and total must be positive. For
        // example, height 100, visible 4 and total 10 give a thumb of 40.
        int thumbHeight = height * visible / total;
        int thumbY = y;
        if (count > 1)
        {
            // Spreads the thumb over the free space. With count 7, position 3 gives 60 * 3 / 6 =
            // 30, and position 6 puts the thumb's bottom on the bar's bottom. A count of 1 or less
            // keeps the thumb at the top and avoids dividing by zero.
            thumbY += (height - thumbHeight) * position / (count - 1);
        }
        g.setColor(0xFFFFFFFF);
        g.fillRect(x, y, width, height);
        g.setColor(0xFF000000);
        g.fillRect(x, thumbY, width, thumbHeight);
    }
}
