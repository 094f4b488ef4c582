package s40.com.sun.cldc.io;

public class Waiter
{
    /**
     * Waits for pending I/O.
     */
    public static native void waitForIO();
    
}
