/*
 * Runs native one-time setup when the class is first loaded, ahead of any network connection
 * subclass.
 */
package s40.com.sun.cldc.io;

public abstract class NetworkConnectionBase extends StreamConnection
{
    static {
        NetworkConnectionBase.initializeInternal();
    }
    
    private static native void initializeInternal();
    
}
