/*
 * Implements a display item with a label and text whose effective look comes from its stored
 * appearance mode and its command count. Constructors and setters hold Display.LCDUILock while
 * they store state and call checkTraverse to recompute whether traversal skips the item. Setters
 * also call invalidate to request relayout. The form calls the package-private call* methods for
 * sizing, layout flags, painting and key handling, and most of them consult
 * getActualAppereanceMode. Adding a command to a PLAIN item turns it into HYPERLINK, or into
 * BUTTON if that was its mode before the last command was removed. Removing the last command
 * restores PLAIN.
 */
package s40.javax.microedition.lcdui;

import s40.com.nokia.phone.sdk.concept.ui.Device;
import s40.com.nokia.phone.sdk.concept.ui.gdi.TextWrapper;

public class StringItem extends Item {

	private static int instanceCount = 0;

	private String text;
	private Font font;
	/**
	 * savedAppearanceMode keeps the mode that was in force when the last command was removed, so
	 * addCommandImpl can bring BUTTON back.
	 */
	private int appearanceMode, savedAppearanceMode;

	private boolean skipTraverse;

	/**
	 * Create a StringItem with textual content.
	 * 
	 * @param label
	 *            item label, or null if no label
	 * @param text
	 *            content text
	 */
	public StringItem(String label, String text) {
		this(label, text, PLAIN);
	}

	/**
	 * Create a StringItem with textual content and a particular appearance.
	 * 
	 * @param label
	 *            the item label, or null if no label
	 * @param text
	 *            the item content text
	 * @param appearanceMode
	 *            the appearance mode: <code>PLAIN</code>, <code>HYPERLINK</code>, or <code>BUTTON</code>
	 * @throws IllegalArgumentException
	 *             if appearanceMode is not one of the allowed values
	 */
	public StringItem(String label, String text, int appearanceMode) {
		super(label);

		synchronized (Display.LCDUILock) {
			// The mode is checked before text or font are assigned, so an invalid mode throws
			// without setting them.
			switch (appearanceMode) {
			case PLAIN:
			case HYPERLINK:
			case BUTTON:
				this.appearanceMode = appearanceMode;
				break;
			default:
				throw new IllegalArgumentException();
			}
			this.text = text;
			font = Form.PLAIN_FONT;

			checkTraverse();
		}
	}

	/**
	 * Get the String content of the item.
	 * 
	 * @return the item's string content
	 */
	public String getText() {
		return text;
	}

	/**
	 * Set the string content of the item.
	 * 
	 * @param text
	 *            the item's string content
	 */
	public void setText(String text) {
		synchronized (Display.LCDUILock) {
			this.text = text;
			checkTraverse();

			// call invalidate() if visual change
			invalidate();
		}
	}

	/**
	 * Return the appearance mode of this StringItem.
	 * 
	 * @return <code>PLAIN</code> <code>HYPERLINK</code>, or <code>BUTTON</code>
	 */
	public int getAppearanceMode() {
		return appearanceMode;
	}

	public void setFont(Font font) {
		// Null falls back to the default font because the sizing methods dereference font
		// directly.
		this.font = font == null ? Font.getDefaultFont() : font;
	}

	public Font getFont() {
		return font;
	}

	public void setPreferredSize(int width, int height) {
		// A value of -1 passes through to the superclass, while anything lower throws.
		if (width < -1 || height < -1) {
			throw new IllegalArgumentException();
		}
		super.setPreferredSize(width, height);
	}

	int callMinimumWidth() {
		// Takes the widest of three measured strings. With a non-empty label and a width below
		// Form.SEPARATOR_WIDTH, the result becomes SEPARATOR_WIDTH + 1; otherwise it is that width
		// + 1.
		int labelWidth = Math.max(font.stringWidth(decryptString("")), Math.max(font
				.stringWidth(""), font.stringWidth("")));
		if ((label != null) && (label.length() > 0) && (labelWidth < Form.SEPARATOR_WIDTH)) {
			labelWidth = Form.SEPARATOR_WIDTH + 1;
		} else {
			labelWidth++;
		}
		return labelWidth;
	}

	int callPreferredWidth(int w) {
		int result = 0;

		// Only a BUTTON with non-blank text has a preferred width. That width is its text,
		// truncated to DISPLAY_CONTENT_WIDTH and measured in the plain font, plus 6; every other
		// case gives 0.
		if (getActualAppereanceMode() == BUTTON && getText() != null && getText().trim().length() > 0) {
			String buttonText = TextWrapper.truncate(getText().toCharArray(), Form.PLAIN_FONT.getImpl(), Form.DISPLAY_CONTENT_WIDTH);
			result = Form.PLAIN_FONT.stringWidth(buttonText) + 6;
		}

		return result;
	}

	int callMinimumHeight() {
		int labelHeight = font.getHeight() + extraHeight;
		return labelHeight;
	}

	int callPreferredHeight(int w) {
		int result = 0;

		// BUTTON gets a fixed preferred height of 21; every other mode returns 0.
		if (getActualAppereanceMode() == BUTTON) {
			result = 21;
		}

		return result;
	}

	boolean wantsFocusRect() {
		return false;
	}

	boolean shouldSkipTraverse() {
		return skipTraverse;
	}

	boolean isFocusable() {
		int mode = getActualAppereanceMode();
		if (mode != BUTTON && mode != HYPERLINK) {
			return false;
		}
		return true;
	}

	int callGetLayout() {
		int result = super.callGetLayout();

		if (getActualAppereanceMode() == BUTTON || getActualAppereanceMode() == HYPERLINK) {
			// Bit 0x4000 is added only when the item has commands, since only then can the
			// effective mode be BUTTON or HYPERLINK.
			result |= 0x4000;
		}

		return result;
	}

	/**
	 * Paints only a BUTTON with non-blank text: a one-pixel border, a lighter fill inside it, and
	 * the truncated text at (3, 5). When highlighted, an inner rectangle is filled with
	 * Device.BG_H_COLOR and the text is drawn white instead of black.
	 */
	void callPaint(Graphics g, int w, int h) {
		if (getActualAppereanceMode() == BUTTON && getText() != null && getText().trim().length() > 0) {
			String buttonText = TextWrapper.truncate(getText().toCharArray(), Form.PLAIN_FONT.getImpl(), Form.DISPLAY_CONTENT_WIDTH);

			int left = 0;
			int top = 0;
			int right = w;
			int bottom = h;

			g.setColor(136, 153, 221);
			g.drawRect(left, top, right - 1, bottom - 1);
			g.setColor(0xffbbccee);
			g.fillRect(left + 1, top + 1, right - 2, bottom - 2);

			g.setColor(0);

			if (highlighted) {
				g.setColor(Device.BG_H_COLOR);
				g.fillRect(left + 2, top + 2, right - 4, bottom - 4);

				g.setColor(0xffffff);
			}

			g.drawString(buttonText, left + 3, top + 5, Graphics.LEFT | Graphics.TOP);
		}
	}

	/**
	 * An item with no commands is PLAIN whatever mode is stored. With commands, a stored PLAIN
	 * shows as HYPERLINK, while HYPERLINK and BUTTON stay unchanged.
	 */
	int getActualAppereanceMode() {
		if (numCommands == 0) {
			return PLAIN;
		} else if (appearanceMode == PLAIN) {
			return HYPERLINK;
		} else if (appearanceMode == HYPERLINK) {
			return HYPERLINK;
		} else if (appearanceMode == BUTTON) {
			return BUTTON;
		}
		return PLAIN;
	}

	void callKeyPressed(int keyCode) {
		switch (keyCode) {
		// Key code -5 is the only code this method handles.
		case -5:
			if (getCommandCount() > 0 && commandListener != null) {

				ItemCommandListener ic = null;
				Command ec = null;
				// Listener and default command are read under LCDUILock. The callback then runs
				// under calloutLock only, so listener code never runs while LCDUILock is held. Any
				// Throwable it raises goes to Display.handleThrowable.
				synchronized (Display.LCDUILock) {
					ic = commandListener;
					ec = defaultCommand;
				}

				// notify listeners
				if (ic != null) {
					try {
						// invoke this inside the calloutLock
						synchronized (Display.calloutLock) {
							if (ec != null) {
								ic.commandAction(ec, this);
							}
						}
					} catch (Throwable t) {
						Display.handleThrowable(t);
					}
				}
			}
		}
	}

	void addCommandImpl(Command cmd) {
		synchronized (Display.LCDUILock) {
			super.addCommandImpl(cmd);

			// For example, a BUTTON item that lost its last command was saved as BUTTON, so adding
			// a command restores BUTTON rather than HYPERLINK.
			if (numCommands >= 1 && appearanceMode == PLAIN) {
				appearanceMode = (savedAppearanceMode == BUTTON) ? BUTTON : HYPERLINK;
			}

			checkTraverse();

			invalidate();
		}
	}

	void removeCommandImpl(Command cmd) {
		synchronized (Display.LCDUILock) {
			super.removeCommandImpl(cmd);

			if (numCommands < 1 && appearanceMode != PLAIN) {
				savedAppearanceMode = appearanceMode;
				appearanceMode = PLAIN;
			}

			checkTraverse();

			invalidate();
		}
	}

	/**
	 * A null label means skip only when text is also null, and a non-null label with null text
	 * means no skip. When both are non-null, the item is skipped only if both trim to empty, e.g.
	 * label " " with text "" gives true.
	 */
	private void checkTraverse() {
		if (label == null) {
			skipTraverse = true;
			if (text != null) {
				skipTraverse = false;
			}
		} else if (text == null) {
			skipTraverse = true;
			if (label != null) {
				skipTraverse = false;
			}
		} else if (text == null && label == null) {
			skipTraverse = true;
		} else if (text == null && label.trim().equals("")) {
			skipTraverse = true;
		} else if (text.trim().equals("") && label.trim().equals("")) {
			skipTraverse = true;
		} else if (label == null && text.trim().equals("")) {
			skipTraverse = true;
		} else {
			skipTraverse = false;
		}
	}

	/**
	 * Simple string decryption (NOT SECURE AT ALL!)
	 * 
	 * @param ens
	 *            encrypted string
	 * @return the decrypted string
	 */
	private static String decryptString(String ens) {
		// Uses the same position-keyed XOR as the bean-info helpers, but with its own five keys.
		char[] chs = ens.toCharArray();
		for (int i = 0, l = chs.length; i < l; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 65;
				break;
			case 1:
				key = 43;
				break;
			case 2:
				key = 40;
				break;
			case 3:
				key = 34;
				break;
			default:
				key = 100;
				break;
			}
			chs[i] = (char) (chs[i] ^ key);
		}
		return new String(chs);
	}
}
