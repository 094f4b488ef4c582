/*
 * Static entry points that draw into a BufferedImage taken from ImageCache. Each call makes its
 * own Graphics2D on the target, wraps it in a GDIGraphics limited to an area, applies the caller's
 * clip and disposes of the Graphics2D afterwards. The forced clip and the latency are static, so
 * they apply to every later call from any thread. refresh delays, then marks a screen area dirty
 * through RemoteWindow.
 */
package s40.com.nokia.phone.sdk.concept.mirrors.lcdui;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import s40.com.nokia.phone.sdk.concept.deviceview.gdi.GDIGraphics;
import s40.com.nokia.phone.sdk.concept.deviceview.gdi.RemoteWindow;
import s40.com.nokia.phone.sdk.concept.util.Protection;

/**
 * Host side of the phone's drawing: draws into the images of ImageCache, the
 * image id -1 standing for the screen (the RemoteWindow buffer). A clip is
 * {x, y, width, height}; drawing on the screen is also kept inside the forced
 * clip. Refreshing a screen area waits the configured graphics latency.
 */
public class Graphics implements Protection
{
    /**
     * When null, screen drawing uses the whole buffer; the forced clip is used only for the
     * screen, id -1.
     */
    private static short[] forcedClip;
    /**
     * Zero or less means refresh does not wait.
     */
    private static long latency;

    /**
     * Sets the graphics latency in milliseconds.
     */
    public static void gfxLatencyChange(long latency)
    {
        Graphics.latency = latency;
    }

    public static void setForcedClip(short[] clip)
    {
        forcedClip = clip;
    }

    public static void fillRect(int imageId, int color, short[] clip,
            short x, short y, short width, short height)
    {
        // The target is looked up again inside createGraphics, so both lookups must resolve to the
        // same image.
        Graphics2D g2 = getTarget(imageId).createGraphics();
        GDIGraphics g = createGraphics(g2, imageId, clip);
        g.setColor(color);
        g.fillRect(x, y, width, height);
        // Disposing of the Graphics2D after drawing keeps each call from holding on to graphics
        // resources.
        g2.dispose();
    }

    /**
     * Draws length characters of chars from offset in the font of the given
     * handle, placed at (x, y) by the anchor.
     *
     * @param flags not used by the host
     */
    public static void drawChars(int imageId, int fontId, int flags, int color, short[] clip,
            char[] chars, short offset, short length, short x, short y, int anchor)
    {
        Graphics2D g2 = getTarget(imageId).createGraphics();
        GDIGraphics g = createGraphics(g2, imageId, clip);
        g.setColor(color);
        // The font comes from the handle table in Font. An unknown handle gives a null font.
        g.setFont(Font.getFont(fontId));
        g.drawChars(chars, offset, length, x, y, anchor);
        g2.dispose();
    }

    /**
     * Shows the given area of the screen after the graphics latency.
     */
    public static void refresh(short x, short y, short width, short height)
    {
        // The sleep runs on the calling thread, so every refresh blocks that thread for the set
        // latency.
        if (latency > 0)
        {
            try
            {
                Thread.sleep(latency);
            }
            catch (InterruptedException e)
            {
            }
        }
        // This is reached even when the sleep is interrupted, so the area is always marked dirty.
        RemoteWindow.rmi_markDirty(x, y, width, height);
    }

    static BufferedImage getTarget(int imageId)
    {
        // The id -1 is resolved again on each call, so drawing follows whichever buffer
        // RemoteWindow reports at that moment.
        if (imageId == -1)
        {
            imageId = RemoteWindow.rmi_getWindowBufferID();
        }
        return (BufferedImage) ImageCache.getImage(imageId).getImage();
    }

    private static GDIGraphics createGraphics(Graphics2D g2, int imageId, short[] clip)
    {
        GDIGraphics g;
        // For example, with a forced clip {10, 20, 100, 50}, screen drawing gets the 100 by 50
        // area at (10, 20) instead of the whole buffer.
        if (imageId == -1 && forcedClip != null)
        {
            g = new GDIGraphics(g2, forcedClip[0], forcedClip[1], forcedClip[2], forcedClip[3]);
        }
        else
        {
            BufferedImage image = getTarget(imageId);
            g = new GDIGraphics(g2, 0, 0, image.getWidth(), image.getHeight());
        }
        // The caller's clip is applied after the area is chosen, and it must have four entries: x,
        // y, width, height.
        g.setClip(clip[0], clip[1], clip[2], clip[3]);
        return g;
    }
}
