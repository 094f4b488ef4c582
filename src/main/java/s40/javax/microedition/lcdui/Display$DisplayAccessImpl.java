/*
 * Adapts one Display to the DisplayAccess interface, which Display.setCurrent registers with the
 * core event handler and the game-key map. Key, pointer and command events go straight to the
 * Display, which routes them to its current Displayable. The repaint, invalidate, item-state and
 * input-method calls look up the current Displayable on every call and do nothing when there is
 * none.
 */
package s40.javax.microedition.lcdui;

import s40.com.nokia.phone.sdk.concept.ui.DisplayAccess;
import s40.com.sun.midp.security.SecurityToken;

/**
 * What the event handler and the display manager see of a Display: the events of the
 * phone's event thread go through it to the Displayable shown.
 */
class Display$DisplayAccessImpl implements DisplayAccess
{
    private final Display display;

    Display$DisplayAccessImpl(Display display)
    {
        this.display = display;
    }

    public Display getDisplay()
    {
        return display;
    }

    public void foregroundNotify(boolean isForeground)
    {
    }

    /**
     * Asks to be in front only while the Display has something to show.
     */
    public boolean wantsForeground()
    {
        return display.getCurrent() != null;
    }

    public int getKeyMask()
    {
        return 0;
    }

    public void flush(Displayable d, Image img, int x, int y, int width, int height)
    {
    }

    public void setTrustedIcon(SecurityToken classSecurityToken, boolean isActive)
    {
    }

    public void commandAction(int command)
    {
        display.commandAction(command);
    }

    public void pointerEvent(int eventCode, int x, int y)
    {
        display.pointerEvent(eventCode, x, y);
    }

    public void keyEvent(int eventCode, int keyCode)
    {
        display.keyEvent(eventCode, keyCode);
    }

    /**
     * The rectangle is not used: the whole current Displayable is repainted. Display.repaint also
     * skips it unless this display is in the foreground.
     */
    public void repaint(int x, int y, int width, int height, Object target)
    {
        Displayable d = display.getCurrent();
        if (d != null)
        {
            display.repaint(d, target);
        }
    }

    public void callSerially()
    {
    }

    public void callInvalidate(Item target)
    {
        Displayable d = display.getCurrent();
        if (d != null)
        {
            d.callInvalidate(target);
        }
    }

    public void callItemStateChanged(Item target)
    {
        Displayable d = display.getCurrent();
        if (d != null)
        {
            d.callItemStateChanged(target);
        }
    }

    public void suspendPainting()
    {
    }

    public void resumePainting()
    {
    }

    /**
     * Each character of the string becomes one callKeyTyped on the current Displayable, in order.
     * An empty string sends nothing. With no current Displayable the loop stops before it reads
     * req, so a null string throws NullPointerException only when something is shown.
     */
    public void inputMethodEvent(String req)
    {
        Displayable d = display.getCurrent();
        for (int i = 0; d != null && i < req.length(); i++)
        {
            d.callKeyTyped(req.charAt(i));
        }
    }
}
