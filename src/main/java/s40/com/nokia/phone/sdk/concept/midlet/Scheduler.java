/*
 * A lazy singleton. scheduleMIDlet looks up a MIDlet's state, starts it on the calling thread and
 * then sets the activated flag, which releases every thread blocked in waitForActivation. The flag
 * is never reset, so once the first scheduleMIDlet has finished, later waits return at once.
 */
package s40.com.nokia.phone.sdk.concept.midlet;

import s40.javax.microedition.midlet.MIDlet;
import s40.javax.microedition.midlet.MIDletStateChangeException;

/**
 * Starts MIDlets: scheduleMIDlet runs a MIDlet's startApp, and waitForActivation lets
 * another thread wait until that has happened.
 */
public class Scheduler
{
    private static Scheduler scheduler;

    private MIDletSuite midletSuite;
    /**
     * Guarded by this Scheduler's monitor; it becomes true once and stays true.
     */
    private boolean activated;

    public static synchronized Scheduler getScheduler()
    {
        if (scheduler == null)
        {
            scheduler = new Scheduler();
        }
        return scheduler;
    }

    /**
     * Runs the MIDlet's startApp on this thread.
     */
    public boolean scheduleMIDlet(MIDlet midlet) throws MIDletStateChangeException
    {
        // The result is true when the state reads ACTIVE after start. If startApp throws, the
        // exception propagates and nothing is returned.
        try
        {
            MIDletState state = MIDletState.getState(midlet);
            state.start();
            return state.getState() == MIDletState.ACTIVE;
        }
        finally
        {
            // This runs in finally, so waiting threads are released even when startApp fails.
            synchronized (this)
            {
                activated = true;
                notifyAll();
            }
        }
    }

    /**
     * Waits until a MIDlet has been started.
     */
    public synchronized void waitForActivation()
    {
        // The while loop guards against waking up without the flag having been set.
        while (!activated)
        {
            try
            {
                wait();
            }
            catch (InterruptedException e)
            {
                // An interrupt makes the method return even though no MIDlet may have been
                // started.
                return;
            }
        }
    }

    /**
     * The suite of the MIDlets that run, or null when no suite is installed.
     */
    public MIDletSuite getMIDletSuite()
    {
        return midletSuite;
    }
}
