/*
 * Joins two ends of an in-process pipe through ConnectionRegistry. The server side opens its own
 * pipes and registers itself under conId. The client side polls the registry until that id
 * appears, opens over the peer's piped streams and then calls countDown. Both ends wrap their
 * streams in MirrorInputStream and MirrorOutputStream. reserve and release use the object's
 * monitor to give one thread at a time exclusive use.
 */
package s40.com.nokia.phone.sdk.concept.gateway.mirror;

import s40.com.nokia.phone.sdk.concept.util.comm.pipe.Connection;
import s40.com.nokia.phone.sdk.concept.util.comm.pipe.ConnectionRegistry;

public class MirrorConnection
  extends Connection
{
  private MirrorInputStream mirrorInput;
  private MirrorOutputStream mirrorOutput;
  private boolean reserved;
  public static boolean debugEnabled = false;
  
  public MirrorConnection(int conId, String address, String authToken, int timeoutMs, boolean isServer) {
    super(address, authToken, timeoutMs);
    if (isServer) {
      super.open();
      ConnectionRegistry.getInstance().register(this, conId);
    } else {
      ConnectionRegistry registry = ConnectionRegistry.getInstance();
      Connection peer = null;
      // This loop has no time limit: a client blocks, checking every 100 ms, until a server
      // registers the same conId.
      while ((peer = registry.getConnection(conId)) == null) {
        try {
          Thread.currentThread();Thread.sleep(100L);
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
      super.open(peer.getPipedInput(), peer.getPipedOutput());
      registry.countDown();
    }
    reserved = false;
    mirrorInput = new MirrorInputStream(super.getInputStream());
    mirrorOutput = new MirrorOutputStream(super.getOutputStream());
  }
  
  public MirrorInputStream getMirrorInput() {
    return mirrorInput;
  }
  
  public MirrorOutputStream getMirrorOutput() {
    return mirrorOutput;
  }
  
  /**
   * Waits while another holder has the connection; wait() gives up the monitor meanwhile.
   * Exceptions are ignored and the flag is checked again.
   */
  public synchronized void reserve() {
    while (reserved) {
      try {
        this.wait();
      }
      catch (Exception ignored) {}
    }
    reserved = true;
  }
  
  public synchronized void release() {
    reserved = false;
    // notify wakes one waiter, which checks reserved again before it claims the connection.
    this.notify();
  }
}
