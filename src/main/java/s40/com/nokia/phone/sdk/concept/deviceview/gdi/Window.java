/*
 * Represents a rectangular area handled by a WindowManager; its bounds are the inherited Rectangle
 * fields. Moving, resizing and repainting report dirty rectangles to the manager, and visibility
 * changes go to manager.windowVisibilityChanged. Without a manager, these calls only update local
 * state. Key and pointer events arrive as numeric type codes and are routed to the onKey and
 * onPointer hooks, which return false unless a subclass overrides them.
 */
package s40.com.nokia.phone.sdk.concept.deviceview.gdi;

import java.awt.Rectangle;

/**
 * Window is a container for display items within a window manager.
 */
public class Window extends java.awt.Rectangle
{
    /**
     * Only stored and returned by the code shown here.
     */
    protected Window parent;
    /**
     * Set through setManager. While null, dirty marks and visibility notifications are dropped.
     */
    WindowManager manager;
    protected boolean visible;

    protected boolean enabled = true;
    protected boolean backgroundFaded = true;

    public Window getParent()
    {
        return parent;
    }

    public void setParent(Window p)
    {
        parent = p;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean isBackgroundFaded()
    {
        return backgroundFaded;
    }

    /**
     * No index is stored: setIndex ignores its argument and getIndex returns 0, unless a subclass
     * overrides them.
     */
    public void setIndex(int newIndex)
    {
        // empty implementation.
    }

    public int getIndex()
    {
        return 0;
    }

    public void setBackgroundFaded(boolean faded)
    {
        this.backgroundFaded = faded;
    }

    /**
     * Sets the location of the window.
     */
    public void setLocation(int x, int y)
    {
        // Keeps the current size and goes through setBounds, so the move is reported as dirty.
        setBounds(x, y, width, height);
    }

    public void setBounds(int x, int y, int w, int h)
    {
        // Unchanged bounds return at once, so no dirty area is reported.
        if (this.x == x && this.y == y && this.width == w && this.height == h)
        {
            return;
        }
        // The union is taken before super.setBounds overwrites the old bounds, so both the vacated
        // and the newly covered area get repainted. Example: moving a 10x10 window from (0,0) to
        // (5,0) marks (0,0,15,10). It is reported only when a manager is set and the window is
        // visible.
        Rectangle newRect = new Rectangle(x, y, w, h);
        Rectangle dirty = newRect.union(this);
        super.setBounds(x, y, w, h);
        if (manager == null)
        {
            return;
        }
        if (!isVisible())
        {
            return;
        }
        manager.markDirty(dirty);
    }

    /**
     * Sets the manager of this window.
     */
    void setManager(WindowManager wm)
    {
        manager = wm;
    }

    /**
     * Called when the contents of the window shall be painted.
     */
    public void paint(GDIGraphics g)
    {
    }

    public boolean isVisible()
    {
        return visible;
    }

    /**
     * Sets window's visibility state.
     *
     * @param b true, if window shall be visible.
     */
    public void setVisible(boolean b)
    {
        // Without a manager, the flag is simply stored. With one, windowVisibilityChanged runs
        // only when the value really changes, and only after the field is updated.
        if (manager == null)
        {
            visible = b;
            return;
        }
        boolean haveToUpdate = (visible != b);
        visible = b;
        if (!haveToUpdate)
        {
            return;
        }
        manager.windowVisibilityChanged(this, b);
    }

    public void repaint()
    {
        // Marks the window's whole bounds, because the Window is itself the Rectangle.
        markDirty(this);
    }

    public void markDirty(Rectangle r)
    {
        if (manager == null)
        {
            return;
        }
        manager.markDirty(r);
    }

    public boolean handleKeyEvent(int keyCode, int type)
    {

        // Types 1 and 3 both go to onKeyPressed, 2 goes to onKeyReleased, and 4 to onKeyRepeated.
        // Any other type is set to 0, so the final expression yields false.
        switch (type)
        {
        case 1:
            return onKeyPressed(keyCode);
        case 2:
            return onKeyReleased(keyCode);
        case 3:
            return onKeyPressed(keyCode);
        case 4:
            return onKeyRepeated(keyCode);

        default:
            type = 0;
        }
        return (type & 1) != 0;
    }

    public boolean onSoftKey(int softKey)
    {
        return false;
    }

    public void windowForegroundNotify()
    {
    }

    public void windowBackgroundNotify()
    {
    }

    public boolean onKeyPressed(int keyCode)
    {
        return false;
    }

    public boolean onKeyReleased(int keyCode)
    {
        return false;
    }

    public boolean onKeyRepeated(int keyCode)
    {
        return false;
    }

    public boolean onPointerPressed(int x, int y)
    {
        return false;
    }

    public boolean onPointerDragged(int x, int y)
    {
        return false;
    }

    public boolean onPointerReleased(int x, int y)
    {
        return false;
    }

    public boolean handlePointerEvent(int type, int x, int y)
    {
        boolean handled = false;
        // Types 1 to 3 map to press, drag and release. Any other type, and any Exception thrown by
        // a hook, give false.
        try
        {
            switch (type)
            {
            case 1:
                handled = onPointerPressed(x, y);
                break;
            case 2:
                handled = onPointerDragged(x, y);
                break;
            case 3:
                handled = onPointerReleased(x, y);
                break;
            default:
                return false;
            }
            return handled;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    public boolean handleAction(String actionString)
    {
        return false;
    }
}
