/*
 * Implements an LCDUI List screen by handing every Choice operation to one internal ChoiceGroup
 * that spans the full display width. The screen keeps a scroll offset in view[1] and the visible
 * area in viewport. Key handling moves focus through the group, scrolls view[1], and wraps from
 * the last item to the first and back, which lets view[1] go negative or past the content end.
 * Painting then draws a second copy of the group above or below so the wrap looks continuous. The
 * select key sends the select command to the listener for IMPLICIT lists.
 */
package s40.javax.microedition.lcdui;

import s40.com.nokia.phone.sdk.concept.ui.Device;
import s40.com.nokia.phone.sdk.concept.ui.widgets.MirrorDrawer;
import s40.com.nokia.phone.sdk.concept.ui.widgets.StatusZone;

public class List extends Screen implements Choice {

	/**
	 * Default select command; setSelectCommand stores it without adding it to the command set.
	 */
	public static final Command SELECT_COMMAND = new Command("", Command.SCREEN,
			0);

	ChoiceGroup choiceGroup;

	private Command selectCommand = SELECT_COMMAND;
	/**
	 * Vertical scroll indicator whose bounds depend on whether a ticker is shown.
	 */
	private MirrorDrawer scrollBar = new MirrorDrawer(true, false);

	/**
	 * Focused item's rectangle in content coordinates (x, y, width, height), filled by
	 * callTraverse and reset on each key press.
	 */
	int focusBounds[] = new int[4];	
	boolean touched = false;
	
	
	/**
	 * Creates an empty list of the given type.
	 */
	public List(String title, int listType) {
		this(title, listType, new String[0], new Image[0]);
	}

	/**
	 * @param listType
	 *            can be MULTIPLE EXCLUSIVE and IMPLICIT
	 */
	public List(String title, int listType, String[] stringElements,
			Image[] imageElements) {
		super(title);
		// Any other type value throws IllegalArgumentException before the group is created.
		if (listType != MULTIPLE && listType != EXCLUSIVE
				&& listType != IMPLICIT) {
			throw new IllegalArgumentException();
		}
		synchronized (Display.LCDUILock) {
			choiceGroup = new ChoiceGroup(null, listType, stringElements,
					imageElements, true, true);
			selectCommand.forcedMiddle = true;
			// The visible content height starts at 90 pixels; key scrolling and painting compare
			// offsets against it.
			viewport[3] = 90;
		}

	}

	public void setTicker(Ticker ticker) {
		super.setTicker(ticker);
	}

	public void setTitle(String title) {
		super.setTitle(title);
	}

	public int size() {
		return choiceGroup.size();

	}

	public String getString(int elementNum) {
		return choiceGroup.getString(elementNum);
	}

	public Image getImage(int elementNum) {
		return choiceGroup.getImage(elementNum);
	}

	/**
	 * Each structural change resizes the group to its new preferred height, lays out the screen
	 * again and repaints, so the scroll arithmetic sees the current content height.
	 */
	public int append(String stringPart, Image imagePart) {
		int wantedPart = choiceGroup.append(stringPart, imagePart);
		doCGLayout();
		layout();
		repaintContents();
		return wantedPart;
	}

	public void insert(int elementNum, String stringPart, Image imagePart) {
		choiceGroup.insert(elementNum, stringPart, imagePart);
		doCGLayout();
		layout();
		repaintContents();
	}

	public void delete(int elementNum) {
		choiceGroup.delete(elementNum);
		doCGLayout();
		layout();
		repaintContents();
		callRepaint();
	}

	/**
	 * Unlike delete, this does not recompute the group bounds or the layout; it only requests a
	 * repaint.
	 */
	public void deleteAll() {
		choiceGroup.deleteAll();
		callRepaint();
	}

	/**
	 * Changes the element without a new layout or a repaint.
	 */
	public void set(int elementNum, String stringPart, Image imagePart) {
		choiceGroup.set(elementNum, stringPart, imagePart);
	}

	public boolean isSelected(int elementNum) {
		return choiceGroup.isSelected(elementNum);
	}

	public int getSelectedIndex() {
		return choiceGroup.getSelectedIndex();
	}

	public int getSelectedFlags(boolean[] selectedArray_return) {
		return choiceGroup.getSelectedFlags(selectedArray_return);
	}

	public void setSelectedIndex(int elementNum, boolean selected) {
		choiceGroup.setSelectedIndex(elementNum, selected);
	}

	public void setSelectedFlags(boolean[] selectedArray) {
		choiceGroup.setSelectedFlags(selectedArray);
	}

	/**
	 * Removing the current select command also clears the reference, so the select key then passes
	 * a null command to the listener.
	 */
	public void removeCommand(Command command) {
		synchronized (Display.LCDUILock) {
			super.removeCommandImpl(command);
			if (command == selectCommand) {
				selectCommand = null;
			}
		}
	}

	/**
	 * Has no effect on lists that are not IMPLICIT. The default command and null only change the
	 * reference; any other command is also added to the screen's commands under the lock.
	 */
	public void setSelectCommand(Command command) {
		if (choiceGroup.getType() != IMPLICIT)
			return;
		if (command == SELECT_COMMAND) {
			selectCommand = command;
			return;
		} else if (command == null) {
			selectCommand = null;
			return;
		}
		synchronized (Display.LCDUILock) {
			addCommandImpl(command);
			selectCommand = command;
		}
	}

	/**
	 * A fit policy change alters line wrapping, so the group height is recomputed and the command
	 * set is refreshed.
	 */
	public void setFitPolicy(int fitPolicy) {
		choiceGroup.setFitPolicy(fitPolicy);
		doCGLayout();
		updateCommandSet();
		repaintContents();
	}

	public int getFitPolicy() {
		return choiceGroup.getFitPolicy();
	}

	public void setFont(int elementNum, Font font) {
		choiceGroup.setFont(elementNum, font);
	}

	public Font getFont(int elementNum) {
		return choiceGroup.getFont(elementNum);
	}

	/**
	 * On show, the group is sized. If no element is focused, or the group lacks focus, it gets
	 * focus and is traversed down once, which places the focus and fills focusBounds.
	 */
	void callShowNotify(Display display) {

		super.callShowNotify(display);

		if (currentDisplay == null) {
			currentDisplay = display;
		}
		doCGLayout();
		focusBounds[0] = 0;
		focusBounds[1] = 0;
		if (choiceGroup.focusedIndex == -1) {
			// highlight
			choiceGroup.setFocus(true);
			choiceGroup.callTraverse(Canvas.DOWN, viewport[2],
					viewport[3], focusBounds);

		} else {
			if (!choiceGroup.hasFocus) {
				choiceGroup.setFocus(true);
				choiceGroup.callTraverse(Canvas.DOWN, viewport[2],
						viewport[3], focusBounds);
			}
		}
		choiceGroup.callShowNotify();
		callRepaint();
	}

	/**
	 * Places the group at the origin with the full display width and its preferred height for an
	 * unconstrained width (-1).
	 */
	private void doCGLayout() {
		choiceGroup.bounds = new int[] { 0, 0, Device.getDisplayWidth(),
				choiceGroup.callPreferredHeight(-1) };
	}

	void callHideNotify(Display display) {
		super.callHideNotify(display);
		choiceGroup.callHideNotify();
		scrollBar.refresh();
	}

	/**
	 * Scroll correction for the current focus runs first, then focusBounds is reset, then
	 * wrap-around or ordinary traversal moves focus, and finally select fires the command.
	 * Scrolling moves in steps of 72 pixels and snaps offsets to multiples of 18.
	 */
	void callKeyPressed(int keyCode) {

		// key codes: -1 up, -2 down, -5 select (-10 is treated as select)
		int titleBarHeight = ((getTicker() != null) ? 14 : 0);
		// height is the usable area below any ticker; only lists taller than it use the scrolling
		// wrap-around branches.
		int height = Device.getCurrLayoutHeight() - titleBarHeight;
		switch (keyCode) {
		case -2:
			// If the focused item extends below the visible area, this scrolls down 72 and snaps
			// down to a multiple of 18; for example, 10 + 72 = 82 becomes 72.
			if (focusBounds[1] + focusBounds[3] > view[1] + viewport[3]) {
				view[1] += 72;
				view[1] -= view[1] % 18;
				callRepaint();
			}
			break;
		case -1:
			if (focusBounds[1] < view[1]) {
				// Java's % keeps the sign, so a negative offset snaps toward zero; for example, 10
				// - 72 = -62 becomes -54. The offset is then raised to at least the focused
				// element's position.
				view[1] -= 72;
				view[1] -= view[1] % 18;
				if (view[1] < choiceGroup.getFocusedElementPosition()) {
					view[1] = choiceGroup.getFocusedElementPosition();
				}
				callRepaint();
			}
			break;
		}

		// Resets focusBounds to a full-width, zero-height rectangle at the top, so the traversals
		// below start fresh.
		focusBounds[0] = 0;
		focusBounds[1] = 0;
		focusBounds[2] = choiceGroup.bounds[2];
		focusBounds[3] = 0;

		if (keyCode == Canvas.KEY_POUND && getFitPolicy() == TEXT_WRAP_OFF) {
			showTruncatedText();
		}

		// From here on, -10 is handled exactly like select.
		if (keyCode == -10) {
			keyCode = -5;
		}

		// Down on the last element of a list taller than the usable height wraps to the first
		// element; the branches differ only in how view[1] is shifted.
		if (keyCode == -2
				&& choiceGroup.focusedIndex == size() - 1
				&& choiceGroup.bounds[3] > height) {
			if (view[1] + viewport[3] == choiceGroup.bounds[3]) {
				// When the view bottom sits exactly at the content end, shifting back by the
				// content height leaves one 18-pixel row. For example, content 180 tall with
				// viewport 90 and view[1] 90 gives -72, and painting shows the copy above.
				view[1] = view[1] - (choiceGroup.bounds[3]) + 18;
				choiceGroup.focusedIndex = 0;
				updateCommandSet();
				callRepaint();
			} else if (view[1] + viewport[3] > choiceGroup.bounds[3]) {
				// The view is already past the end, so the offset is mapped into the copy above,
				// then scrolled just enough for the 18-pixel first line to show fully.
				view[1] = view[1] - choiceGroup.bounds[3];
				choiceGroup.focusedIndex = 0;
				int lineY = choiceGroup.getFocusedLine().top;
				if (lineY + 18 >= view[1] + viewport[3])
					view[1] += (lineY + 18)
							- (view[1] + viewport[3]);
				updateCommandSet();
				callRepaint();
			} else {
				// Otherwise the view jumps straight to the top.
				view[1] = 0;
				choiceGroup.focusedIndex = 0;
				updateCommandSet();
				callRepaint();
			}
		} else if (keyCode == -1
				&& choiceGroup.focusedIndex == 0
				&& choiceGroup.bounds[3] > height) {
			// Up on the first element with the view at the top wraps to the last element. view[1]
			// lands 36 or 18 pixels above the content end, depending on whether that element is
			// taller than 18; for example, content 180 tall gives 144 or 162.
			if (view[1] == 0) {
				choiceGroup.focusedIndex = size() - 1;
				if (choiceGroup.getFocusedElementSize() > 18)
					view[1] = (view[1] + choiceGroup.bounds[3]) - 36;
				else
					view[1] = (view[1] + choiceGroup.bounds[3]) - 18;
				focusBounds[1] = choiceGroup.getFocusedElementPosition();
				focusBounds[3] = choiceGroup.getFocusedElementSize();
				updateCommandSet();
				callRepaint();
			} else if (view[1] < 0) {
				// A negative offset means the view is in the copy above; adding the content height
				// maps it back onto the list itself.
				view[1] = view[1] + choiceGroup.bounds[3];
				choiceGroup.focusedIndex = size() - 1;
				focusBounds[1] = choiceGroup.getFocusedElementPosition();
				focusBounds[3] = choiceGroup.getFocusedElementSize();
				updateCommandSet();
				callRepaint();
			}
		} else if (keyCode == -1) {
			// A list shorter than the viewport wraps by focus alone, with no scrolling.
			if (choiceGroup.bounds[3] < viewport[3]
					&& choiceGroup.focusedIndex == 0)

			{
				choiceGroup.focusedIndex = size() - 1;
			} else if (choiceGroup.callTraverse(Canvas.UP,
					viewport[2], viewport[3], focusBounds)) {
				// After moving up, scroll so the new focus top is visible, or scroll back 36 when
				// the item is taller than the viewport.
				if (focusBounds[1] < view[1]) {
					if (focusBounds[3] <= viewport[3]) {
						view[1] = focusBounds[1];
					} else {
						view[1] = view[1] - 36;
					}
				}
			}

			updateCommandSet();
			callRepaint();

		} else if (keyCode == -2) {
			if (choiceGroup.bounds[3] < viewport[3]
					&& choiceGroup.focusedIndex == size() - 1) {
				choiceGroup.focusedIndex = 0;
			} else if (choiceGroup.callTraverse(Canvas.DOWN,
					viewport[2], viewport[3], focusBounds)) {

				// After moving down, scroll just enough for the focused item's bottom to show. For
				// example, focus at 90..108 with view 0 and viewport 90 gives view[1] = 18. An
				// item taller than the viewport is aligned to its top.
				if (focusBounds[1] + focusBounds[3] >= view[1] + viewport[3]) {
					if (focusBounds[3] <= viewport[3])

						view[1] += (focusBounds[1] + focusBounds[3])
								- (view[1] + viewport[3]);
					else {
						view[1] = focusBounds[1];
					}
				}
				updateCommandSet();
				callRepaint();
			}

			updateCommandSet();
			callRepaint();
		}

		// Select on an empty list returns before the final refresh.
		if (keyCode == -5) {
			if (choiceGroup.size() == 0) {
				return;
			}
			CommandListener listener = null;
			synchronized (Display.LCDUILock) {
				// The listener is read under the layout lock, but the callback runs under
				// calloutLock. Any throwable from the callback goes to Display.handleThrowable
				// instead of leaving the key handler.
				listener = this.listener;
			}
			if (listener != null && choiceGroup.getType() == IMPLICIT) {
				try {
					synchronized (Display.calloutLock) {
						listener.commandAction(selectCommand, this);
						updateCommandSet();
						callRepaint();
					}
				} catch (Throwable t) {
					Display.handleThrowable(t);
				}
			}
			updateCommandSet();
			callRepaint();
		}
		updateCommandSet();
		callRepaint();
	}

	/**
	 * Opens a separate screen with the focused element's full text and passes this list to it.
	 */
	private void showTruncatedText() {
		ChoiceGroupScreen textViewer = new ChoiceGroupScreen("");
		textViewer.invokeMe(this, choiceGroup
				.getFocusedText());
		currentDisplay.setCurrent(textViewer);

	}

	/**
	 * Repeats are handled exactly as presses, so holding a key keeps moving focus and wrapping.
	 */
	void callKeyRepeated(int keyCode) {
		callKeyPressed(keyCode);
	}

	void callPaint(Graphics graphics, Object clip) {
		super.callPaint(graphics, clip);
		/* first paint widgets */

		paintTitle();
		
		// The scroll bar takes a 4-pixel column at x 124; it starts lower and is shorter when a
		// ticker is shown.
		if (getTicker() != null)
			scrollBar.sendBounds(124, 30, 4, 80);
		else
			scrollBar.sendBounds(124, 12, 4, 96);

		graphics.reset();
		int titleBarHeight = ((getTicker() != null) ? 14 : 0);
		int height = Device.getCurrLayoutHeight() - titleBarHeight;

		graphics.clipRect(viewport[0], viewport[1], viewport[2], viewport[3]);
		// Shifts drawing so that content offset view[1] appears at the viewport top, below any
		// ticker height.
		graphics.translate(0, -(view[1] - titleBarHeight));

		// when the list wraps around, also paint the copy above or below
		if (choiceGroup.bounds[3] > height && view[1] < 0) {
			// A negative view[1] exposes the region above the list, so the copy is painted one
			// content height higher, and the translation is undone before the main pass.
			graphics.translate(
					0, -choiceGroup.bounds[3]);
			choiceGroup.callPaint(graphics, viewport[2], viewport[3]);
			graphics.translate(
					0, +choiceGroup.bounds[3]);
		} else if (choiceGroup.bounds[3] > height
				&& view[1] + viewport[3] > choiceGroup.bounds[3]) {
			// A view that extends past the content end exposes the copy painted one content height
			// lower.
			graphics.translate(
					0, +choiceGroup.bounds[3]);
			choiceGroup.callPaint(graphics, viewport[2], viewport[3]);
			graphics.translate(
					0, -choiceGroup.bounds[3]);
		}

		choiceGroup.callPaint(graphics, viewport[2], viewport[3]);
		// An empty list draws centered placeholder text 5 pixels below the clip top plus any
		// ticker height.
		if (size() == 0) {
			graphics.setColor(Device.FG_COLOR);
			graphics.drawString(decodeText(""), Device
					.getCurrLayoutWidth() / 2,
					graphics.getClipY() + 5 + titleBarHeight,
					Graphics.HCENTER | Graphics.TOP);
		}

		int textposition = 0;
		int layoutHeight = Device.getCurrLayoutHeight();
		if (getTicker() != null) {
			textposition = 17;
			layoutHeight = layoutHeight - 17;

		}
		setVerticalScroll(0, 0);
		// The scroll bar is painted only when the list has elements, from the focused index and
		// the element count.
		if (size() > 0) {
			if (getTicker() != null)
				scrollBar.paint(graphics.getImpl(), 1, choiceGroup
						.size(), choiceGroup.focusedIndex, choiceGroup.size());
			else
				scrollBar.paint(graphics.getImpl(), 1, choiceGroup
						.size(), choiceGroup.focusedIndex, choiceGroup.size());
		}

	}

	void callInvalidate(Item item) {
		choiceGroup.invalidate();
	}

	void callItemStateChanged(Item item) {
	}

	/**
	 * For IMPLICIT lists, every internal command sends the select command to the listener.
	 * Otherwise a command whose label matches the decoded text opens the truncated-text viewer,
	 * and all others go to the group. The command set and the group are refreshed afterwards in
	 * both cases.
	 */
	void launchInternalCommand(Command command) {
		if (choiceGroup.getType() == IMPLICIT) {
			if (listener != null) {
				listener.commandAction(selectCommand, this);
			}
		} else {
			if (command.getLabel().equals(
					decodeText(""))) {
				showTruncatedText();
			}
			else 
				choiceGroup.launchInternalCommand(command);
		}
		updateCommandSet();
		invalidate(choiceGroup);
		callRepaint();

	}

	Command[] getInternalCommands() {
		return choiceGroup.getInternalCommands();
	}

	/**
	 * In large layout, the status zone shows the focused position counted from 1.
	 */
	void paintTitle() {
		super.paintTitle();
		if (choiceGroup.useLargeLayout) {
			StatusZone.paintStatusValue(choiceGroup.focusedIndex + 1);
		}
	}
	
	/**
	 * Transforms each character by XOR with a key that cycles every five positions and returns the
	 * result as a new string.
	 */
	private static String decodeText(String str) {
		char[] strArray = str.toCharArray();
		int length = strArray.length;
		boolean next = length > 1;
		for (int j = 0; j < length; j++) {
			strArray[j] = (char) (strArray[j] ^ (j % 5 == 0 ? 's' : (j % 5 == 1 ? 0x17
					: (j % 5 == 2 ? 'v' : (j % 5 == 3 ? 'R' : 'k')))));
			if (!next)
				break;
		}
		return new String(strArray);
	}
}
