/*
 * A singleton that keeps one background window plus an ordered list of windows above it. Every
 * method that reads them builds a snapshot of the visible windows, bottom first, under the
 * manager's lock, and then works on that copy. Painting walks the snapshot from the bottom and
 * input walks it from the top. Every change to the set of windows or to a window's visibility
 * triggers a display repaint of that window's area through markDirty, then updateForeground, which
 * tells windows when they gain or lose the top place. Windows are used as rectangles in display
 * coordinates.
 */
package s40.com.nokia.phone.sdk.concept.deviceview.gdi;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Vector;

import s40.com.nokia.phone.sdk.concept.ConceptSimulator;
import s40.com.nokia.phone.sdk.concept.deviceview.DeviceDisplay;
import s40.com.nokia.phone.sdk.concept.util.config.Skin;

/**
 * Keeps the windows shown over the device display: one background window (the VM screen) and
 * the windows stacked above it. It paints them in stacking order, turns their dirty areas into
 * display repaints and offers input to the visible windows, topmost first.
 */
public class WindowManager implements DirtyListener
{
    public static int flowFlag;

    /**
     * The singleton is created lazily inside a synchronized getInstance, so concurrent first calls
     * share one manager.
     */
    private static WindowManager instance;

    // colour laid over what is below a visible window that fades its background
    private static final Color FADE_COLOR = new Color(0x80000000, true);

    /**
     * The background window is kept apart from the list, which is why removeWindow never removes
     * it.
     */
    private Window background;
    // stacking order, bottom first
    private Vector windows = new Vector();
    /**
     * This is the top visible window as last seen by updateForeground. It is used only to detect a
     * change of the top window.
     */
    private Window foreground;
    /**
     * When this is null, paintWindows draws no overlay.
     */
    private Image overlay;

    public static synchronized WindowManager getInstance()
    {
        if (instance == null)
        {
            instance = new WindowManager();
        }
        return instance;
    }

    /**
     * Takes the skin's overlay image, drawn over the windows, and repaints the display area.
     */
    public void applySkin(Skin skin)
    {
        overlay = skin.getOverlayImage();
        Rectangle area = skin.getDisplayArea();
        // The rectangle starts at (0, 0) with the display area's size, because markDirty works in
        // display coordinates, not skin coordinates.
        markDirty(new Rectangle(0, 0, area.width, area.height));
    }

    /**
     * Sets the window that lies below all others.
     */
    public void registerBackgroundWindow(Window w)
    {
        synchronized (this)
        {
            // A background window that is replaced is detached from the manager. Registering the
            // same window again keeps it attached.
            if (background != null && background != w)
            {
                background.setManager(null);
            }
            background = w;
            w.setManager(this);
        }
        // A Window is passed as the rectangle it covers, so only that area is repainted.
        markDirty(w);
        updateForeground();
    }

    /**
     * Puts the window on top of the others.
     */
    public void addWindow(Window w)
    {
        synchronized (this)
        {
            // Removing the window first means that adding one that is already listed moves it to
            // the top instead of listing it twice.
            windows.removeElement(w);
            windows.addElement(w);
            w.setManager(this);
        }
        // A window that is hidden changes nothing on screen, so no repaint is requested, but the
        // foreground is still checked.
        if (w.isVisible())
        {
            markDirty(w);
        }
        updateForeground();
    }

    public void removeWindow(Window w)
    {
        synchronized (this)
        {
            // A window that is not in the list, including the background window, is ignored and no
            // notification follows.
            if (!windows.removeElement(w))
            {
                return;
            }
            w.setManager(null);
        }
        if (w.isVisible())
        {
            markDirty(w);
        }
        updateForeground();
    }

    /**
     * The visible argument is not read. The area is repainted and the foreground rechecked on
     * every change.
     */
    public void windowVisibilityChanged(Window w, boolean visible)
    {
        markDirty(w);
        updateForeground();
    }

    /**
     * Repaints the given area of the display.
     */
    public void markDirty(Rectangle r)
    {
        // Before the simulator has a device display, repaint requests are dropped.
        DeviceDisplay display = ConceptSimulator.getInstance().getDeviceDisplay();
        if (display == null)
        {
            return;
        }
        display.repaint(r.x, r.y, r.width, r.height);
    }

    /**
     * The snapshot includes the background window, so this is true whenever the background alone
     * is visible.
     */
    public synchronized boolean hasVisibleWindows()
    {
        return getVisibleWindows().length > 0;
    }

    public boolean handleKeyEvent(int keyCode, int type)
    {
        Window[] visible = getVisibleWindows();
        // Keys go to the topmost enabled visible window first and stop at the first window that
        // returns true. Text and soft-key events below use the same order.
        for (int i = visible.length - 1; i >= 0; i--)
        {
            if (visible[i].isEnabled() && visible[i].handleKeyEvent(keyCode, type))
            {
                return true;
            }
        }
        return false;
    }

    public boolean handlePointerEvent(int type, int x, int y)
    {
        Window[] visible = getVisibleWindows();
        for (int i = visible.length - 1; i >= 0; i--)
        {
            // Unlike keys, a pointer event goes only to windows that contain the point. For
            // example, a tap at (5, 5) passes over a top window at (10, 10, 50, 50) and goes to
            // the window below it.
            if (visible[i].isEnabled() && visible[i].contains(x, y)
                    && visible[i].handlePointerEvent(type, x, y))
            {
                return true;
            }
        }
        return false;
    }

    public boolean handleText(String text)
    {
        Window[] visible = getVisibleWindows();
        for (int i = visible.length - 1; i >= 0; i--)
        {
            if (visible[i].isEnabled() && visible[i].handleAction(text))
            {
                return true;
            }
        }
        return false;
    }

    public boolean handleEvent(int event)
    {
        Window[] visible = getVisibleWindows();
        for (int i = visible.length - 1; i >= 0; i--)
        {
            if (visible[i].isEnabled() && visible[i].onSoftKey(event))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Paints the visible windows, bottom first, and the skin's overlay image within the clip
     * area. Coordinates are those of the display.
     */
    public void paintWindows(Graphics2D g, Rectangle clip)
    {
        Window[] visible = getVisibleWindows();
        // The work is done on a copy, so the clip and colour set here do not leak into the
        // caller's Graphics. The finally block disposes of it.
        Graphics2D g2 = (Graphics2D) g.create();
        try
        {
            for (int i = 0; i < visible.length; i++)
            {
                Window w = visible[i];
                // The fade covers the whole clip before this window is painted, so it darkens
                // everything painted so far. Windows above it, painted later, are not darkened.
                // Each faded window adds another layer. The fade is drawn even when the window
                // itself lies outside the clip.
                if (w.isBackgroundFaded())
                {
                    g2.setClip(clip);
                    g2.setColor(FADE_COLOR);
                    g2.fillRect(clip.x, clip.y, clip.width, clip.height);
                }
                if (!w.intersects(clip))
                {
                    continue;
                }
                // Each window is painted through a GDIGraphics given the window's own position and
                // size, limited to the clip.
                GDIGraphics gg = new GDIGraphics(g2, w.x, w.y, w.width, w.height);
                gg.clipTo(clip);
                w.paint(gg);
            }
            // The overlay is drawn last and at (0, 0), so it lies over every window.
            if (overlay != null)
            {
                g2.setClip(clip);
                g2.drawImage(overlay, 0, 0, null);
            }
        }
        finally
        {
            g2.dispose();
        }
    }

    /**
     * The visible windows, bottom first.
     */
    private synchronized Window[] getVisibleWindows()
    {
        // The background window comes first and the list follows in stacking order, so index 0 is
        // the bottom and the last entry is the top.
        Vector visible = new Vector();
        if (background != null && background.isVisible())
        {
            visible.addElement(background);
        }
        for (int i = 0; i < windows.size(); i++)
        {
            Window w = (Window) windows.elementAt(i);
            if (w.isVisible())
            {
                visible.addElement(w);
            }
        }
        Window[] result = new Window[visible.size()];
        visible.copyInto(result);
        return result;
    }

    /**
     * Tells the window that lost the top of the visible stack, and the one that got it.
     */
    private void updateForeground()
    {
        Window previous;
        Window top;
        // The top window is worked out and stored under the lock. The notifications run after the
        // lock is released, so window code they call does not run while holding the manager's
        // lock.
        synchronized (this)
        {
            Window[] visible = getVisibleWindows();
            top = visible.length > 0 ? visible[visible.length - 1] : null;
            previous = foreground;
            // If the same window is still on top, nothing is sent, so repeated changes that leave
            // the top alone cause no notifications.
            if (top == previous)
            {
                return;
            }
            foreground = top;
        }
        // The window that lost the top place is told first, then the new top window. Either may be
        // null when nothing was or is visible.
        if (previous != null)
        {
            previous.windowBackgroundNotify();
        }
        if (top != null)
        {
            top.windowForegroundNotify();
        }
    }
}
