/*
 * Base class for applications. The constructor creates a MIDletState whose startApp, pauseApp and
 * destroyApp forward to this MIDlet's own methods, so whatever calls the state's lifecycle methods
 * reaches the subclass. Properties come from the suite that the scheduler is running.
 * notifyDestroyed reports the end through the same state object.
 */
package s40.javax.microedition.midlet;

import s40.com.nokia.phone.sdk.concept.midlet.MIDletState;
import s40.com.nokia.phone.sdk.concept.midlet.MIDletSuite;
import s40.com.nokia.phone.sdk.concept.midlet.Scheduler;

/**
 * An application: the scheduler starts it through its state, it reads the properties of
 * its suite and tells when it has destroyed itself.
 */
public abstract class MIDlet
{
    private final MIDletState state;

    protected MIDlet()
    {
        // The anonymous subclass lets the state object reach the protected lifecycle methods
        // through MIDlet.this.
        state = new MIDletState(this) {
            protected void startApp() throws MIDletStateChangeException
            {
                MIDlet.this.startApp();
            }

            protected void pauseApp()
            {
                MIDlet.this.pauseApp();
            }

            protected void destroyApp(boolean unconditional) throws MIDletStateChangeException
            {
                MIDlet.this.destroyApp(unconditional);
            }
        };
    }

    protected abstract void startApp() throws MIDletStateChangeException;

    protected abstract void pauseApp();

    protected abstract void destroyApp(boolean unconditional) throws MIDletStateChangeException;

    /**
     * The application property of that name in the running suite, or null.
     */
    public final String getAppProperty(String key)
    {
        MIDletSuite suite = Scheduler.getScheduler().getMIDletSuite();
        // When no suite is running, the answer is null rather than an exception.
        return suite == null ? null : suite.getProperty(key);
    }

    /**
     * Tells that the MIDlet has destroyed itself.
     */
    public final void notifyDestroyed()
    {
        state.notifyDestroyed();
    }
}
