/*
 * A Swing component that paints in two layers. paintComponent draws the current image of an
 * OffscreenBuffer and then asks the WindowManager singleton to paint its windows within the same
 * clip. createBuffers or resizeScreen must run before anything is drawn; until then isReady is
 * false and painting does nothing. The static helpers let code in the same package store a
 * Graphics on a display and paint any image through the same two-layer path.
 */
package s40.com.nokia.phone.sdk.concept.deviceview;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.ColorModel;

import javax.swing.JComponent;

import s40.com.nokia.phone.sdk.concept.deviceview.gdi.WindowManager;

/**
 * The LCD area of the device view: shows what the screen buffer holds and, over it, the windows
 * of the WindowManager.
 */
public class DeviceDisplay extends JComponent
{
    public static int phase;

    /**
     * This is replaced whole by createBuffers. A resize therefore starts from a new buffer rather
     * than keeping the old pixels.
     */
    private OffscreenBuffer buffer;
    /**
     * Only setCachedGraphics and getCachedGraphics read or write this field; the display itself
     * never uses it.
     */
    private Graphics cachedGraphics;
    // nothing on the host side is told which screen the phone shows, so this stays false
    private boolean showingTextBox;

    public DeviceDisplay()
    {
        super();
        // An opaque component tells Swing that it paints all of its own area, so nothing behind it
        // is painted first.
        setOpaque(true);
    }

    /**
     * True once the screen buffer exists.
     */
    public boolean isReady()
    {
        return buffer != null;
    }

    public void createBuffers(int width, int height)
    {
        // The buffer uses the default ARGB colour model, and this component is passed to it.
        buffer = new OffscreenBuffer(width, height, ColorModel.getRGBdefault(), this);
    }

    /**
     * Gives the display a new screen buffer and size.
     */
    public void resizeScreen(int width, int height)
    {
        // The new buffer is made before setSize and repaint, so the repaint that follows already
        // draws from a buffer of the new size.
        createBuffers(width, height);
        setSize(width, height);
        repaint();
    }

    public boolean isShowingTextBox()
    {
        return showingTextBox;
    }

    protected void paintComponent(Graphics g)
    {
        // Before createBuffers has run, nothing is drawn at all, not even the windows.
        if (buffer == null)
        {
            return;
        }
        paintScreen(g, buffer.getImage());
    }

    /**
     * Draws the screen image and the visible windows over it.
     */
    private void paintScreen(Graphics g, Image image)
    {
        g.drawImage(image, 0, 0, this);
        Rectangle clip = g.getClipBounds();
        // A Graphics with no clip set returns null here. The whole component is then used, so the
        // WindowManager always receives a rectangle.
        if (clip == null)
        {
            clip = new Rectangle(0, 0, getWidth(), getHeight());
        }
        WindowManager.getInstance().paintWindows((Graphics2D) g, clip);
    }

    /**
     * The display is passed as an argument rather than used as this, so package code can reach the
     * private field of any display.
     */
    static void setCachedGraphics(DeviceDisplay display, Graphics g)
    {
        display.cachedGraphics = g;
    }

    static Graphics getCachedGraphics(DeviceDisplay display)
    {
        return display.cachedGraphics;
    }

    /**
     * This is the same path paintComponent takes, but with an image chosen by the caller in place
     * of the buffer's image.
     */
    static void invokePaint(DeviceDisplay display, Graphics g, Image image)
    {
        display.paintScreen(g, image);
    }
}
