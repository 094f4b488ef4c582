/*
 * Lets a system screen take over the foreground Display and later give it back. preemptDisplay
 * saves the foreground Display and its current Displayable in a two-element handle and then shows
 * d. donePreempting takes that handle and makes the saved Displayable current again.
 */
package s40.javax.microedition.lcdui;

import s40.com.nokia.phone.sdk.concept.ui.DisplayManager;
import s40.com.sun.midp.lcdui.MIDletEventListener;
import s40.com.sun.midp.security.SecurityToken;

/**
 * Shows a system screen on the foreground display and gives the display back to the
 * Displayable it showed before.
 */
class Display$DisplayManagerImpl implements DisplayManager
{
    private SecurityToken securityToken;

    public void initSecurityToken(SecurityToken token)
    {
        securityToken = token;
    }

    public Object preemptDisplay(SecurityToken token, MIDletEventListener listener, Displayable d, boolean waitForDisplay)
    {
        Display display = Display.getForeground();
        if (display == null)
        {
            // With no foreground display there is nothing to take over.
            throw new IllegalStateException();
        }
        Object[] handle = new Object[] { display, display.getCurrent() };
        display.setCurrent(d);
        return handle;
    }

    public void donePreempting(Object handle)
    {
        Object[] h = (Object[]) handle;
        // If nothing was current before the takeover, the preempting screen stays shown.
        if (h != null && h[1] != null)
        {
            ((Display) h[0]).setCurrent((Displayable) h[1]);
        }
    }
}
