/*
 * Runs a daemon thread that takes byte records from the EventQueue singleton in order. The first
 * int of each record is a handler id. Only id 0 is handled, and the rest of the record goes to the
 * CoreEventHandler, so records with any other id are consumed and dropped. exitInternal stops the
 * loop and detaches the listener.
 */
package s40.com.nokia.phone.sdk.concept.event;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import s40.com.nokia.phone.sdk.concept.mirrors.lcdui.EventQueue;

/**
 * The phone side's event thread: it takes the event records the host queues, one after
 * the other, and gives each to the handler its first number names (0 is the core handler).
 */
public class EventDispatcher implements Runnable
{
    private CoreEventHandler coreHandler;
    private Thread thread;
    private volatile boolean running;

    public EventDispatcher()
    {
        coreHandler = new CoreEventHandler(this);
        running = true;
        thread = new Thread(this);
        // As a daemon, this thread does not keep the JVM running after the other threads end.
        thread.setDaemon(true);
        thread.start();
    }

    public Object getEventHandler(int id)
    {
        // Only id 0 has a handler; any other id gives null.
        return id == 0 ? coreHandler : null;
    }

    boolean isDispatchThread()
    {
        return Thread.currentThread() == thread;
    }

    /**
     * running is checked only between records, so a stop takes effect after the current record or
     * when an interrupt ends the wait.
     */
    public void run()
    {
        while (running)
        {
            try
            {
                dispatchNext();
            }
            catch (InterruptedException e)
            {
                return;
            }
        }
    }

    /**
     * Waits for the next event record and handles it.
     */
    void dispatchNext() throws InterruptedException
    {
        byte[] record = EventQueue.getInstance().dequeue();
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
        try
        {
            // A read or handling error is printed and the record dropped, so one bad record does
            // not end the dispatch thread.
            if (in.readInt() == 0)
            {
                coreHandler.handleEvent(in);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
        }
    }

    public void releaseResources()
    {
        coreHandler.setListener(null);
    }

    public void exitInternal()
    {
        // The flag ends run() after the record in progress. The listener is cleared first so that
        // no further UI events get through.
        running = false;
        releaseResources();
        // When called from the dispatch thread itself, no interrupt is sent, because the loop ends
        // by itself once this returns. From any other thread, the interrupt wakes a dequeue that
        // is waiting.
        if (!isDispatchThread())
        {
            thread.interrupt();
        }
    }
}
