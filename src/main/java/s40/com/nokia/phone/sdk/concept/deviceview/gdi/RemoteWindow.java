/*
 * A single window whose content is an off-screen mutable image from ImageCache, painted at the
 * window origin and registered with WindowManager as the background window. Its size comes from
 * the configured window area, or from the current skin's display area when none is set. Pointer
 * events, key events and moves to the foreground or background are sent on as events through
 * DeviceGateway. Static rmi_ methods let callers reserve and release a GDI lock, toggle visibility
 * and fade, read the buffer id and size, replace the buffer and mark regions dirty; those that
 * need the window get it from getInstance, which creates it on first use.
 */
package s40.com.nokia.phone.sdk.concept.deviceview.gdi;

import java.awt.Rectangle;

import s40.com.nokia.phone.sdk.concept.ConceptSimulator;
import s40.com.nokia.phone.sdk.concept.gateway.DeviceGateway;
import s40.com.nokia.phone.sdk.concept.mirrors.lcdui.ImageCache;
import s40.com.nokia.phone.sdk.concept.util.Protection;
import s40.com.nokia.phone.sdk.concept.util.config.Configuration;
import s40.com.nokia.phone.sdk.concept.util.config.Skin;

public class RemoteWindow extends Window implements Protection
{
  private static RemoteWindow INSTANCE;
  /**
   * Holds width and height as captured when the window is built; createNewData does not update it.
   */
  private int[] WND_BUFFER_BOUNDS = new int[2];

  private static Object gdiLock = new Object();

  /**
   * Guarded by gdiLock; true while some caller holds the reservation.
   */
  private static boolean gdiReserved = false;
  private GDIImage remoteBuffer;
  private int bufferID;
  private static int bid;

  private RemoteWindow()
  {
    this.x = 0;
    this.y = 0;

    Configuration config = ConceptSimulator.getInstance().getConfiguration();

    Skin skin = config.getCurrentSkin();
    Rectangle windowArea = config.getWindowArea();
    if (windowArea != null) {
      this.width = windowArea.width;
      this.height = windowArea.height;
    } else {
      this.width = skin.getDisplayArea().width;
      this.height = skin.getDisplayArea().height;
    }

    this.WND_BUFFER_BOUNDS[0] = this.width;
    this.WND_BUFFER_BOUNDS[1] = this.height;

    setBackgroundFaded(false);

    // createMutableImage1 returns an array, and its first element is kept as the buffer's cache
    // id.
    this.bufferID = ImageCache.createMutableImage1(this.width, this.height, 16777215)[0];

    this.remoteBuffer = new GDIImage(ImageCache.getImage(this.bufferID).getImage());
    WindowManager windowManager = WindowManager.getInstance();
    windowManager.registerBackgroundWindow(this);

    bid = this.bufferID;
  }

  public void onSkinChanged(Skin skin)
  {
  }

  public static final synchronized RemoteWindow getInstance()
  {
    if (INSTANCE == null) {
      INSTANCE = new RemoteWindow();
    }
    return INSTANCE;
  }

  public final void paint(GDIGraphics g)
  {
    try
    {
      // Anchor 20 is TOP|LEFT, so the buffer is drawn unshifted at the origin; any Throwable is
      // printed so a failed paint does not spread to the caller.
      g.drawImage(this.remoteBuffer, 0, 0, 20); } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  public void windowForegroundNotify() {
    DeviceGateway.getInstance().sendEvent(-2, -256, 0, 0);
  }

  public void windowBackgroundNotify() {
    DeviceGateway.getInstance().sendEvent(-2, -257, 0, 0);
  }

  public final boolean handlePointerEvent(int type, int x, int y)
  {
    // Pointer events are always forwarded and always reported as handled.
    DeviceGateway.getInstance().sendEvent(-2, 2, type, x, y);

    return true;
  }

  public final boolean handleKeyEvent(int keyCode, int type)
  {
    // Key code -11 is reported as unhandled and not forwarded; every other key goes to the gateway
    // with its type and code.
    if (keyCode == -11) return false;

    DeviceGateway.getInstance().sendEvent(-2, 1, type, keyCode);

    return true;
  }

  public static void rmi_reserveGDILock()
  {
    synchronized (gdiLock) {
      // The loop rechecks the flag after each wake, and an exception from wait is printed and the
      // wait repeated, so a caller returns only after setting the flag itself.
      while (gdiReserved)
        try {
          gdiLock.wait();
        } catch (Exception e) {
          e.printStackTrace();
        }
      gdiReserved = true;
    }
  }

  public static void rmi_releaseGDILock() {
    synchronized (gdiLock) {
      // Clears the reservation, whoever made it, and wakes one waiter, which then takes the
      // reservation.
      gdiReserved = false;
      gdiLock.notify();
    }
  }

  public static void rmi_setVisible(boolean visible)
  {
    getInstance().setVisible(visible);
  }

  public static void rmi_setBackgroundFade(boolean faded) {
    getInstance().setBackgroundFaded(faded);
  }

  private void createNewData() {
    // Builds a new buffer at the current width and height and registers the window again;
    // rmi_getWindowBufferID then returns the new id.
    this.bufferID = ImageCache.createMutableImage1(this.width, this.height, 16777215)[0];

    this.remoteBuffer = new GDIImage(ImageCache.getImage(this.bufferID).getImage());
    WindowManager windowManager = WindowManager.getInstance();
    windowManager.registerBackgroundWindow(this);

    bid = this.bufferID;
  }

  public static int rmi_getWindowBufferID()
  {
    return getInstance().bufferID;
  }

  public static void rmi_refreshData() {
    getInstance().createNewData();
  }

  public static void rmi_markDirty(int x, int y, int width, int height) {
    Rectangle area = new Rectangle(x, y, width, height);

    WindowManager windowManager = WindowManager.getInstance();
    windowManager.markDirty(area);
  }

  public static int[] rmi_getWindowBufferBounds() {
    // Returns the width and height array filled in when the window was built.
    return getInstance().WND_BUFFER_BOUNDS;
  }
}
