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
  private int[] WND_BUFFER_BOUNDS = new int[2];

  private static Object gdiLock = new Object();

  private static boolean gdiReserved = false;
  private GDIImage remoteBuffer;
  private int bufferID;
  private static int bid;

  private RemoteWindow()
  {
    this.x = 0;
    this.y = 0;

    Configuration localConfiguration = ConceptSimulator.getInstance().getConfiguration();

    Skin localSkin = localConfiguration.getCurrentSkin();
    Rectangle localRectangle = localConfiguration.getWindowArea();
    if (localRectangle != null) {
      this.width = localRectangle.width;
      this.height = localRectangle.height;
    } else {
      this.width = localSkin.getDisplayArea().width;
      this.height = localSkin.getDisplayArea().height;
    }

    this.WND_BUFFER_BOUNDS[0] = this.width;
    this.WND_BUFFER_BOUNDS[1] = this.height;

    setBackgroundFaded(false);

    this.bufferID = ImageCache.createMutableImage1(this.width, this.height, 16777215)[0];

    this.remoteBuffer = new GDIImage(ImageCache.getImage(this.bufferID).getImage());
    WindowManager localWindowManager = WindowManager.getInstance();
    localWindowManager.registerBackgroundWindow(this);

    bid = this.bufferID;
  }

  public void onSkinChanged(Skin paramSkin)
  {
  }

  public static final synchronized RemoteWindow getInstance()
  {
    if (INSTANCE == null) {
      INSTANCE = new RemoteWindow();
    }
    return INSTANCE;
  }

  public final void paint(GDIGraphics paramGDIGraphics)
  {
    try
    {
      paramGDIGraphics.drawImage(this.remoteBuffer, 0, 0, 20); } catch (Throwable localThrowable) {
      localThrowable.printStackTrace();
    }
  }

  public void windowForegroundNotify() {
    DeviceGateway.getInstance().sendEvent(-2, -256, 0, 0);
  }

  public void windowBackgroundNotify() {
    DeviceGateway.getInstance().sendEvent(-2, -257, 0, 0);
  }

  public final boolean handlePointerEvent(int paramInt1, int paramInt2, int paramInt3)
  {
    DeviceGateway.getInstance().sendEvent(-2, 2, paramInt1, paramInt2, paramInt3);

    return true;
  }

  public final boolean handleKeyEvent(int paramInt1, int paramInt2)
  {
    if (paramInt1 == -11) return false;

    DeviceGateway.getInstance().sendEvent(-2, 1, paramInt2, paramInt1);

    return true;
  }

  public static void rmi_reserveGDILock()
  {
    synchronized (gdiLock) {
      while (gdiReserved)
        try {
          gdiLock.wait();
        } catch (Exception localException) {
          localException.printStackTrace();
        }
      gdiReserved = true;
    }
  }

  public static void rmi_releaseGDILock() {
    synchronized (gdiLock) {
      gdiReserved = false;
      gdiLock.notify();
    }
  }

  public static void rmi_setVisible(boolean paramBoolean)
  {
    getInstance().setVisible(paramBoolean);
  }

  public static void rmi_setBackgroundFade(boolean paramBoolean) {
    getInstance().setBackgroundFaded(paramBoolean);
  }

  private void createNewData() {
    this.bufferID = ImageCache.createMutableImage1(this.width, this.height, 16777215)[0];

    this.remoteBuffer = new GDIImage(ImageCache.getImage(this.bufferID).getImage());
    WindowManager localWindowManager = WindowManager.getInstance();
    localWindowManager.registerBackgroundWindow(this);

    bid = this.bufferID;
  }

  public static int rmi_getWindowBufferID()
  {
    return getInstance().bufferID;
  }

  public static void rmi_refreshData() {
    getInstance().createNewData();
  }

  public static void rmi_markDirty(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
    Rectangle localRectangle = new Rectangle(paramInt1, paramInt2, paramInt3, paramInt4);

    WindowManager localWindowManager = WindowManager.getInstance();
    localWindowManager.markDirty(localRectangle);
  }

  public static int[] rmi_getWindowBufferBounds() {
    return getInstance().WND_BUFFER_BOUNDS;
  }
}
