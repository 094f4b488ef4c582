/*
 * A contract only: preemptDisplay answers an opaque handle that the caller keeps and later passes
 * to donePreempting.
 */
package s40.com.nokia.phone.sdk.concept.ui;

import s40.com.sun.midp.lcdui.MIDletEventListener;
import s40.com.sun.midp.security.SecurityToken;
import s40.javax.microedition.lcdui.Displayable;

/**
 * Lets system screens take the display over the MIDlet's own screens and give it back.
 */
public interface DisplayManager
{
    public void initSecurityToken(SecurityToken token);

    /**
     * Shows d in front of what the foreground display shows; the returned handle gives it back.
     */
    public Object preemptDisplay(SecurityToken token, MIDletEventListener listener, Displayable d, boolean waitForDisplay);

    /**
     * Takes the handle that preemptDisplay returned.
     */
    public void donePreempting(Object handle);
}
