/*
 * Keeps a static table from each MIDlet to its state object; the constructor adds the entry and
 * notifyDestroyed removes it. Subclasses provide startApp, pauseApp and destroyApp. start() calls
 * startApp and moves the state from PAUSED to ACTIVE, and Scheduler finds the state through
 * getState. createMIDlet makes a MIDlet by reflection from a class name.
 */
package s40.com.nokia.phone.sdk.concept.midlet;

import java.util.Hashtable;

import s40.com.sun.midp.security.SecurityToken;
import s40.javax.microedition.midlet.MIDlet;
import s40.javax.microedition.midlet.MIDletStateChangeException;

/**
 * The life-cycle state of one MIDlet; each MIDlet makes its own when it is constructed.
 */
public abstract class MIDletState
{
    public static final int PAUSED = 0;
    public static final int ACTIVE = 1;
    public static final int DESTROYED = 2;

    private static SecurityToken classSecurityToken;
    /**
     * The table is keyed by the MIDlet object and shared by all states.
     */
    private static final Hashtable states = new Hashtable();

    private final MIDlet midlet;
    private int state = PAUSED;

    protected MIDletState(MIDlet midlet)
    {
        this.midlet = midlet;
        // Registration happens in the constructor, so getState finds the state as soon as it has
        // been constructed.
        states.put(midlet, this);
    }

    public static void initSecurityToken(SecurityToken token)
    {
        // Only the first token given is kept; later calls change nothing.
        if (classSecurityToken == null)
        {
            classSecurityToken = token;
        }
    }

    /**
     * Makes the MIDlet of that class name.
     */
    public static MIDlet createMIDlet(String className) throws ClassNotFoundException, InstantiationException, IllegalAccessException
    {
        // This needs a class that can be loaded and has an accessible no-argument constructor;
        // otherwise the reflection exceptions reach the caller.
        Class c = Class.forName(className);
        // A class that is not a MIDlet is rejected before any instance is made.
        if (!MIDlet.class.isAssignableFrom(c))
        {
            throw new InstantiationException(className);
        }
        return (MIDlet) c.newInstance();
    }

    static MIDletState getState(MIDlet midlet)
    {
        return (MIDletState) states.get(midlet);
    }

    protected abstract void startApp() throws MIDletStateChangeException;

    protected abstract void pauseApp();

    protected abstract void destroyApp(boolean unconditional) throws MIDletStateChangeException;

    void start() throws MIDletStateChangeException
    {
        startApp();
        // ACTIVE is set only after startApp returns. If it throws, the state is left as it was.
        state = ACTIVE;
    }

    int getState()
    {
        return state;
    }

    public void notifyDestroyed()
    {
        // After removal, getState returns null for this MIDlet.
        state = DESTROYED;
        states.remove(midlet);
    }
}
