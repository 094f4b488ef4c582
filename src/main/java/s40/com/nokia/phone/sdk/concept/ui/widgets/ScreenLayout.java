package s40.com.nokia.phone.sdk.concept.ui.widgets;

import s40.com.nokia.phone.sdk.concept.ui.LayoutBounds;
import s40.javax.microedition.lcdui.Displayable;
import s40.javax.microedition.lcdui.Form;
import s40.javax.microedition.lcdui.List;

/**
 * Layout bounds for displayables.
 */
public class ScreenLayout extends LayoutBounds {

	/**
	 * Bounds of lists and forms.
	 */
	private int[] listBounds = {0, 14, 124, 96};

	/**
	 * Bounds of any other displayable.
	 */
	private int[] formBounds = {0, 14, 128, 96};

	/**
	 * Bounds used when there is no displayable.
	 */
	private int[] defaultBounds = {0, 0, 128, 128};

	/**
	 * Sets the last value of the list bounds and derives
	 * the last value of the default bounds from it.
	 */
	public void setBottomBound(int top, int bottom) {
		listBounds[3] = bottom;
		// The default height stays 64 above the list height, e.g. bottom 96 gives 160; top is not
		// used.
		defaultBounds[3] = bottom + 64;
	}

	/**
	 * Returns the bounds used for lists.
	 */
	public int[] getListBounds() {
		return listBounds;
	}

	/**
	 * Returns the stored arrays themselves, so a caller writing into them changes later layouts.
	 */
	public int[] getBounds(Object d) {
		if (!WrappedTextView.enabled) {
			if (d == null) {
				return defaultBounds;
			}
		}

		// Lists and forms get listBounds, null gets defaultBounds, and anything else gets
		// formBounds.
		boolean matches = d instanceof List;
		if (!WrappedTextView.enabled) {
			if (matches) {
				return listBounds;
			}
			matches = d instanceof Form;
		}
		if (!matches) {
			return formBounds;
		}

		return listBounds;
	}

	public boolean isVisible(Object component) {
		return true;
	}

	public boolean isEnabled(Object component) {
		return true;
	}

	public boolean isFocusable(Object component) {
		return (component instanceof Displayable);
	}
}
