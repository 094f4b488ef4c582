/*
 * Draws a video control's current frame image onto a Canvas or CustomItem target.
 * notifyTargetChange moves this interceptor's registration in the InterceptorManager from the old
 * target to the new one. The setters for visibility, full-screen mode, position and width store
 * their value and then repaint the target. Every player event resizes the frame image to the
 * control's current display size. paint draws nothing until setVisible(true) has been called,
 * because visible starts false.
 */
package s40.javax.microedition.lcdui;

import s40.com.nokia.mmedia.control.ControlHelper;
import s40.com.nokia.mmedia.control.SVideoControl;
import s40.com.nokia.phone.sdk.concept.ui.Device;
import s40.com.nokia.phone.sdk.concept.ui.InterceptorManager;
import s40.com.nokia.phone.sdk.concept.ui.UIInterceptor;
import s40.javax.microedition.media.Player;
import s40.javax.microedition.media.PlayerListener;

/**
 * Shows a video control's frame image on the item or canvas the control draws on:
 * registers itself in the InterceptorManager for that target (Form and VideoFrameItem
 * look it up there), keeps the frame's position, size and visibility, and repaints the
 * target when these or the player change.
 */
class LCDUIVideoInterceptor implements UIInterceptor, PlayerListener {

	/**
	 * The image that paint draws. updateFrameSize sets its size from the video control, and
	 * getWidth and getHeight take their values from it.
	 */
	private VideoFrameImage frameImage;
	/**
	 * Gives the display width and height that are copied into the frame image.
	 */
	private SVideoControl videoControl;

	/** The item or canvas the video is shown on. */
	private Object target;

	private boolean visible;
	private boolean fullScreen;
	private boolean s90;
	/**
	 * Top-left position of the frame on the target, used only while fullScreen is false.
	 */
	private int x;
	private int y;

	/** Width given with setWidth; below 0 while the frame's own width is used. */
	private int width = -1;

	/**
	 * Only stores the image and the control. The interceptor is not registered anywhere until
	 * notifyTargetChange gives it a target.
	 */
	LCDUIVideoInterceptor(VideoFrameImage frameImage, SVideoControl videoControl,
			ControlHelper controlHelper) {
		this.frameImage = frameImage;
		this.videoControl = videoControl;
	}

	void setS90(boolean enabled) {
		s90 = enabled;
	}

	/**
	 * The old target is unregistered before the new one is registered, so the manager never keeps
	 * this interceptor under a target it no longer draws on. A null component only detaches it,
	 * and the repaint then does nothing.
	 */
	public void notifyTargetChange(Object component) {
		InterceptorManager manager = InterceptorManager.getInstance();
		if (target != null) {
			manager.removeUIInterceptor(target);
		}
		target = component;
		if (component != null) {
			manager.addUIInterceptor(component, this);
		}
		updateFrameSize();
		repaint();
	}

	public void paint(Graphics g) {
		if (!visible) {
			return;
		}
		// Full-screen mode ignores the stored position and draws at the target's origin.
		if (fullScreen) {
			g.drawImage(frameImage, 0, 0, 20);
		} else {
			g.drawImage(frameImage, x, y, 20);
		}
	}

	public void setVisible(boolean b) {
		visible = b;
		repaint();
	}

	public boolean isVisible() {
		return visible;
	}

	public void setFullScreen(boolean b) {
		fullScreen = b;
		repaint();
	}

	/** The area a full-screen video covers: x, y, width and height of the display. */
	public int[] getFullScreenCoords() {
		return new int[] { 0, 0, Device.getDisplayWidth(), Device.getDisplayHeight() };
	}

	/**
	 * Only Canvas and CustomItem targets are repainted. With no target, or with any other kind of
	 * target, the call does nothing.
	 */
	public void repaint() {
		if (target instanceof Canvas) {
			((Canvas) target).repaint();
		} else if (target instanceof CustomItem) {
			((CustomItem) target).repaint();
		}
	}

	/**
	 * setWidth(120) makes this 120 whatever the image size is, and setWidth(-1) brings back the
	 * image's own width.
	 */
	public int getWidth() {
		return width < 0 ? frameImage.getWidth() : width;
	}

	/**
	 * The height always comes from the frame image, and setWidth does not change it.
	 */
	public int getHeight() {
		return frameImage.getHeight();
	}

	/**
	 * Stores the width unchecked and returns that same value. A negative value makes getWidth fall
	 * back to the image width.
	 */
	public int setWidth(int newWidth) {
		width = newWidth;
		repaint();
		return width;
	}

	public void setUIPosition(int x, int y) {
		this.x = x;
		this.y = y;
		repaint();
	}

	/** Any event of the player may change the shown size: the frame takes it again. */
	public void playerUpdate(Player player, String event, Object eventData) {
		updateFrameSize();
		repaint();
	}

	/**
	 * Called on every target change and after every player event, so the drawn frame follows the
	 * control's current display size.
	 */
	private void updateFrameSize() {
		frameImage.setSize(videoControl.getDisplayWidth(), videoControl.getDisplayHeight());
	}
}
