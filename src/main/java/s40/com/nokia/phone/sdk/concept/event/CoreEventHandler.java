/*
 * Reads one core event record from the stream, after the handler id, and passes it on. The record
 * first gives its category. A VM stop is acted on even with no listener. Key, text, pointer and
 * command events go to the UIEventListener set by setListener and are dropped when there is none.
 * Events are read either on the EventDispatcher thread or by another thread inside pumpEvents, and
 * both take records from the same queue.
 */
package s40.com.nokia.phone.sdk.concept.event;

import java.io.DataInputStream;
import java.io.IOException;

import s40.com.nokia.phone.sdk.concept.main.MIDPMain;
import s40.com.nokia.phone.sdk.concept.ui.UIEventListener;

/**
 * Handles the core event records: keys, text, pointer, commands and the VM stop, for the
 * display in the foreground.
 */
public class CoreEventHandler
{
    private static final int KEY_EVENT = 1;
    private static final int POINTER_EVENT = 2;
    private static final int COMMAND_EVENT = 3;
    private static final int VM_EVENT = 4;
    private static final int TEXT_EVENT = 5;
    /**
     * This value is compared only with the second number of a VM event, so it can equal
     * COMMAND_EVENT without any clash.
     */
    private static final int VM_STOP = 3;

    private final EventDispatcher dispatcher;
    /**
     * Set to null by EventDispatcher.releaseResources, after which ordinary events are dropped.
     */
    private UIEventListener listener;

    CoreEventHandler(EventDispatcher dispatcher)
    {
        this.dispatcher = dispatcher;
    }

    /**
     * Sets the display that gets the events.
     */
    public void setListener(UIEventListener listener)
    {
        this.listener = listener;
    }

    public boolean isDispatchThread()
    {
        return dispatcher.isDispatchThread();
    }

    /**
     * Handles events on this thread for as long as the condition holds.
     */
    public void pumpEvents(Conditional condition)
    {
        // The condition is checked before each record. dispatchNext blocks until a record arrives,
        // so the condition is checked again only after an event has been handled. An interrupt
        // ends the loop early.
        while (condition.evaluate())
        {
            try
            {
                dispatcher.dispatchNext();
            }
            catch (InterruptedException e)
            {
                return;
            }
        }
    }

    void handleEvent(DataInputStream in) throws IOException
    {
        int category = in.readInt();
        // Record layout: category, then a subtype; subtype VM_STOP ends the MIDP system. Other VM
        // subtypes are read and ignored.
        if (category == VM_EVENT)
        {
            if (in.readInt() == VM_STOP)
            {
                MIDPMain.exitInternal();
            }
            return;
        }
        // The listener is read once into a local, so a concurrent setListener(null) cannot leave
        // it null halfway through the switch.
        UIEventListener l = listener;
        if (l == null)
        {
            return;
        }
        // A category not listed here is dropped, and the rest of its record is never read.
        switch (category)
        {
        case KEY_EVENT:
            int type = in.readInt();
            // A key record is category, type, then either a UTF string when the type is
            // TEXT_EVENT, or a key code. For example, (1, 5, "abc") reaches
            // inputMethodEvent("abc").
            if (type == TEXT_EVENT)
            {
                l.inputMethodEvent(in.readUTF());
            }
            else
            {
                l.keyEvent(type, in.readInt());
            }
            break;
        case POINTER_EVENT:
            // A pointer record is type, x, y, read in that order. The x is held in a local so that
            // the reads keep the stream order.
            int pointerType = in.readInt();
            int x = in.readInt();
            l.pointerEvent(pointerType, x, in.readInt());
            break;
        case COMMAND_EVENT:
            l.commandAction(in.readInt());
            break;
        }
    }
}
