package s40.com.nokia.phone.sdk.concept.ui.widgets;

import s40.javax.microedition.lcdui.Display;
import s40.javax.microedition.lcdui.Displayable;

/**
 * Link from the widgets to the MIDP target; TextInputHandler forwards its display, displayable and
 * input-mode calls here.
 */
public abstract class WidgetHost {

	public static boolean enabled = false;
	/**
	 * Should return the currently bound Display on the MIDP target.
	 */
	public abstract Display getDisplay();

	/**
	 * Should issue a repaint request to the MIDP target.
	 */
	public abstract void callRepaint();

	/**
	 * Should issue a notification of content changed.
	 */
	public abstract void notifyContentChanged();

	/**
	 * Should return the according system key for a input key on the MIDP target.
	 */
	public abstract int getSystemKey(int key);

	/**
	 * Attempts to show an input mode indicator on the MIDP target.
	 */
	public abstract void showInputMode(int mode);

	/**
	 * Attempts to set current displayable of host on the MIDP target.
	 */
	public abstract void setCurrent(Displayable current, Display display);

	/**
	 * Returns true if this host uses indicators.
	 */
	public abstract boolean hasIndicators();
}
