/*
 * Answers layout queries and makes structural edits on LCDUI displayables. Bounds come from a
 * Form's view and viewport arrays, or from the screen graphics, or from device defaults when
 * neither exists. Edits take plain Objects and act only when the runtime types fit (Items into
 * Forms, Tickers onto any Displayable); any other combination does nothing. Reads of the shared
 * layout arrays are taken under Display.LCDUILock. refresh lays out a Form again and resizes the
 * screen graphics, its surface, the simulator screen, the panes and Device.displayHeight to match
 * the content height.
 */
package s40.javax.microedition.lcdui;

import java.awt.Rectangle;

import s40.com.nokia.phone.sdk.concept.ConceptSimulator;
import s40.com.nokia.phone.sdk.concept.ui.Device;
import s40.com.nokia.phone.sdk.concept.ui.PaneManager;

public class LayoutAssistant {

	/**
	 * Heights in pixels. refresh subtracts the title and bottom bar from the display height to get
	 * the minimum content height, 128 - 14 - 16 = 98, and adds the padding to the content height
	 * when sizing the screen.
	 */
	private int titleHeight = 14;
	private int displayHeight = 128;
	private int bottomBarHeight = 16;
	private int paddingHeight = 14;

	/**
	 * Returns a new Rectangle on each call. For a Form it copies viewport as x, y, width and
	 * height; otherwise it uses the current screen graphics area. With no screen graphics yet, it
	 * returns a rectangle at the origin sized by the default layout width and the display height.
	 */
	public Rectangle getViewportBounds(Object displayable) {
		Rectangle bounds = null;
		synchronized (Display.LCDUILock) {

			if (displayable instanceof Form) {

				Form currentForm = (Form) (displayable);

				bounds = new Rectangle(currentForm.viewport[0],
						currentForm.viewport[1], currentForm.viewport[2],
						currentForm.viewport[3]);
			} else if (Display.screenGraphics != null) {
				bounds = new Rectangle(Display.screenGraphics.getX(),
						Display.screenGraphics.getY(),
						Display.screenGraphics.getWidth(),
						Display.screenGraphics.getHeight());
			} else {
				bounds = new Rectangle(0, 0, Device.getDefaultLayoutWidth(),
						Device.getDisplayHeight());
			}
		}

		return bounds;
	}

	/**
	 * Uses the same fallback order as getViewportBounds, but for a Form it reads the view array
	 * (the scrolled content area) instead of the visible viewport.
	 */
	public Rectangle getViewBounds(Object displayable) {
		Rectangle bounds = null;
		synchronized (Display.LCDUILock) {

			if (displayable instanceof Form) {

				Form currentForm = (Form) (displayable);
				bounds = new Rectangle(currentForm.view[0],
						currentForm.view[1], currentForm.view[2],
						currentForm.view[3]);
			} else if (Display.screenGraphics != null) {
				bounds = new Rectangle(Display.screenGraphics.getX(),
						Display.screenGraphics.getY(),
						Display.screenGraphics.getWidth(),
						Display.screenGraphics.getHeight());
			} else {
				bounds = new Rectangle(0, 0, Device.getDefaultLayoutWidth(),
						Device.getDisplayHeight());
			}
		}
		return bounds;
	}

	/**
	 * Inserts before the given sibling at its current index, so an Item that is not in the form
	 * gives -1 and nothing is inserted. A null or non-Item before appends at the end. A Ticker
	 * replaces the displayable's ticker.
	 */
	public void insert(Object elementParent, Object element, Object before) {
		if ((elementParent instanceof Form) && (element instanceof Item)) {
			if ((before != null) && (before instanceof Item)
					&& (element instanceof Item)) {
				int index = getIndexOf(elementParent, before);
				if (index != -1) {
					((Form) (elementParent)).insert(index, (Item) (element));
				}
			} else if ((element instanceof Item)) {
				((Form) (elementParent)).append((Item) (element));
			}
		} else if ((elementParent instanceof Displayable)
				&& (element instanceof Ticker)) {
			((Displayable) (elementParent)).setTicker((Ticker) (element));
		}
	}

	/**
	 * Removes an Item at the index found by getIndexOf. A Ticker argument clears the current
	 * ticker without being compared to it.
	 */
	public void remove(Object elementParent, Object childElement) {
		if ((elementParent instanceof Form) && (childElement instanceof Item)) {
			int index = getIndexOf(elementParent, childElement);
			((Form) (elementParent)).delete(index);
		} else if ((elementParent instanceof Displayable)
				&& (childElement instanceof Ticker)) {
			((Displayable) (elementParent)).setTicker(null);
		}
	}

	/**
	 * Only Forms are cleared: every item is deleted and any ticker is removed, while other
	 * displayables are left unchanged.
	 */
	public void removeAll(Object elementParent) {
		if (elementParent instanceof Form) {
			((Form) (elementParent)).deleteAll();
			if (((Form) (elementParent)).getTicker() != null) {
				((Form) (elementParent)).setTicker(null);
			}
		}

	}

	/**
	 * Searches linearly by reference identity, not equals, and returns the first matching index.
	 * Returns -1 when the element is absent or the types don't fit.
	 */
	public int getIndexOf(Object elementParent, Object nestedElement) {

		if ((elementParent instanceof Form) && (nestedElement instanceof Item)) {
			Form form = (Form) (elementParent);
			int size = form.size();
			for (int i = 0; i < size; ++i) {
				if (form.get(i) == nestedElement) {
					return i;
				}
			}
		}
		return -1;
	}

	public void refresh(Object elementParent) {
		/*
		 * resizes the simulated display so that it fits the laid out form,
		 * but never below the default content height
		 */
		if (elementParent instanceof Form) {
			Form currentForm = (Form) (elementParent);
			synchronized (Display.LCDUILock) {
				// Layout must run first so that view[3] holds the laid-out content height compared
				// below.
				currentForm.layout();

				// Content taller than the 98-pixel minimum grows the screen; for example, view[3]
				// = 200 gives a new height of 200 + 14 = 214.
				if (currentForm.view[3] > displayHeight - titleHeight
						- bottomBarHeight) {
					int bounds[] = { Display.screenGraphics.getX(),
							Display.screenGraphics.getY(),
							Display.screenGraphics.getWidth(),
							currentForm.view[3] + paddingHeight };
					Display.screenGraphics.setLayout(bounds);
					Display.screenGraphics.getImpl().resizeSurface(
							bounds[2], bounds[3]);
					ConceptSimulator
							.getInstance()
							.getDeviceDisplay()
							.resizeScreen(ConceptSimulator.getInstance()
									.getDeviceDisplay().getSize().width,
									bounds[3]);
					Device.displayHeight = (short) (bounds[3]);
					// The viewport height is set to the whole content height, so the entire form
					// shows without scrolling.
					currentForm.viewport[3] = currentForm.view[3];
					PaneManager.getPaneManager().resizePanes(bounds[2],
							bounds[3]);
					PaneManager.getPaneManager().changeLayout(this);
				} else if (currentForm.view[3] <= displayHeight - titleHeight
						- bottomBarHeight) {
					// Shorter content is stretched to the minimum, so bounds[3] becomes 98 + 14 =
					// 112.
					currentForm.view[3] = displayHeight - titleHeight
							- bottomBarHeight;
					int bounds[] = { Display.screenGraphics.getX(),
							Display.screenGraphics.getY(),
							Display.screenGraphics.getWidth(),
							currentForm.view[3] + paddingHeight };

					Display.screenGraphics.setLayout(bounds);
					Display.screenGraphics.getImpl().resizeSurface(
							bounds[2], bounds[3]);
					ConceptSimulator
							.getInstance()
							.getDeviceDisplay()
							.resizeScreen(ConceptSimulator.getInstance()
									.getDeviceDisplay().getSize().width,
									bounds[3]);
					Device.displayHeight = (short) (bounds[3]);
					currentForm.viewport[3] = currentForm.view[3];
					PaneManager.getPaneManager().resizePanes(bounds[2],
							bounds[3]);
					PaneManager.getPaneManager().changeLayout(this);

				}
			}
			// Invalidation runs outside the lock, after all sizes have been updated.
			currentForm.callInvalidate(null);
		}
	}

	/**
	 * Hit-tests each item's bounds in index order. Edges are inclusive, so a point on a border
	 * shared by two items returns the earlier one. Returns null when no item is hit or the parent
	 * is not a Form.
	 */
	public Object getElementAt(Object elementParent, int x, int y) {
		if (elementParent instanceof Form) {
			Form form = (Form) (elementParent);
			int nestedChildrenCount = form.size();
			for (int index = 0; index < nestedChildrenCount; ++index) {
				Item childElement = form.get(index);
				synchronized (Display.LCDUILock) {
					if ((x >= childElement.bounds[0])
							&& (x <= childElement.bounds[0]
									+ childElement.bounds[2])
							&& (y >= childElement.bounds[1])
							&& (y <= childElement.bounds[1]
									+ childElement.bounds[3])) {
						return childElement;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Copies the item's bounds array into a new Rectangle; anything that is not an Item gives
	 * null.
	 */
	public Rectangle getElementBounds(Object element) {
		synchronized (Display.LCDUILock) {
			if (element instanceof Item) {
				Item item = (Item) (element);
				return new Rectangle(item.bounds[0], item.bounds[1],
						item.bounds[2], item.bounds[3]);
			}
		}
		return null;
	}

}
