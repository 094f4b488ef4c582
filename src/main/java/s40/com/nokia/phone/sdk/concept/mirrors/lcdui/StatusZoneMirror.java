/*
 * Saves and restores a fixed strip of the target's pixels around the options menu. setPendingState
 * must run first, because paintParentTitle and resetOriginalState write parentPixels back.
 * paintIndexNumber draws on top of whatever the strip holds, then refreshes the strip.
 */
package s40.com.nokia.phone.sdk.concept.mirrors.lcdui;

import java.awt.Graphics2D;

import s40.com.nokia.phone.sdk.concept.deviceview.gdi.GDIGraphics;
import s40.com.nokia.phone.sdk.concept.util.Protection;

/**
 * Host side of the status zone at the top of the screen while the options
 * menu is open: the zone as the parent screen left it is kept, and the
 * selected menu index is painted over it.
 */
public class StatusZoneMirror implements Protection
{
    /**
     * Laid out as {x, y, width, height}; the width also serves as the scan width, so the kept rows
     * are packed.
     */
    private static final short[] AREA = { 0, 0, 128, 14 };

    private static int[] parentPixels;

    /**
     * Keeps the status zone as it is now, to be painted again later.
     */
    public static void setPendingState()
    {
        // Each call replaces the kept pixels with those that are in the strip now.
        parentPixels = Graphics.getTarget(-1).getRGB(AREA[0], AREA[1], AREA[2], AREA[3], null, 0, AREA[2]);
    }

    /**
     * Paints the kept status zone of the parent screen.
     */
    public static void paintParentTitle()
    {
        Graphics.getTarget(-1).setRGB(AREA[0], AREA[1], AREA[2], AREA[3], parentPixels, 0, AREA[2]);
        // Only the strip is refreshed, not the whole screen.
        Graphics.refresh(AREA[0], AREA[1], AREA[2], AREA[3]);
    }

    /**
     * Paints the number at the right end of the status zone.
     */
    public static void paintIndexNumber(int number)
    {
        Graphics2D g2 = Graphics.getTarget(-1).createGraphics();
        GDIGraphics g = new GDIGraphics(g2, AREA[0], AREA[1], AREA[2], AREA[3]);
        g.setColor(0xFF000000);
        // The right edge is at 126, two pixels in from the zone's end. Nothing is cleared first,
        // so earlier digits stay unless paintParentTitle runs before this.
        g.drawString(String.valueOf(number), AREA[0] + AREA[2] - 2, AREA[1], GDIGraphics.ANCHOR_TOP | GDIGraphics.ANCHOR_RIGHT);
        // Disposes only the Graphics2D created above, which g wraps.
        g2.dispose();
        Graphics.refresh(AREA[0], AREA[1], AREA[2], AREA[3]);
    }

    /**
     * Puts the kept status zone back.
     */
    public static void resetOriginalState()
    {
        // The kept pixels stay kept, so the zone can be restored again later.
        paintParentTitle();
    }
}
