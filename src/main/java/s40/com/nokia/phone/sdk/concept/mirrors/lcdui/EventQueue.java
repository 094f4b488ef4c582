/*
 * A lazy singleton holding an unbounded first-in, first-out list of byte records. Producers call
 * enqueue; consumers block in dequeue until a record is present. Both methods lock the queue
 * object, so it is safe to use across threads.
 */
package s40.com.nokia.phone.sdk.concept.mirrors.lcdui;

import java.util.Vector;

import s40.com.nokia.phone.sdk.concept.util.Protection;

/**
 * The queue of event records (key, pointer, text, command and VM events) that
 * DeviceGateway sends to the phone side; records come out in the order they
 * went in.
 */
public class EventQueue implements Protection
{
    private static EventQueue instance;

    /**
     * Records are kept as given, with no size limit.
     */
    private Vector events = new Vector();

    private EventQueue()
    {
    }

    public static synchronized EventQueue getInstance()
    {
        if (instance == null)
        {
            instance = new EventQueue();
        }
        return instance;
    }

    /**
     * Adds an event record at the end of the queue.
     */
    public synchronized void enqueue(byte[] event)
    {
        events.addElement(event);
        // notifyAll wakes every waiting consumer. Each one checks again in dequeue's loop, so a
        // single record is taken by only one of them.
        notifyAll();
    }

    /**
     * Takes the oldest event record out of the queue, waiting until there is one.
     */
    public synchronized byte[] dequeue() throws InterruptedException
    {
        // The loop, rather than a single if, makes a consumer that wakes to an empty queue wait
        // again. An interrupt while waiting leaves the queue untouched.
        while (events.isEmpty())
        {
            wait();
        }
        // Removal from the front keeps records in the order enqueue added them.
        byte[] event = (byte[]) events.elementAt(0);
        events.removeElementAt(0);
        return event;
    }
}
