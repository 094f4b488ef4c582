/*
 * Callback interface that reports a MIDlet's start, pause and destroy transitions, each with the
 * MIDlet concerned.
 */
package s40.com.sun.midp.lcdui;

import s40.javax.microedition.midlet.MIDlet;

/**
 * Told when a MIDlet is started, paused or destroyed.
 */
public interface MIDletEventListener
{
    public void midletStarted(MIDlet midlet);

    public void midletPaused(MIDlet midlet);

    public void midletDestroyed(MIDlet midlet);
}
