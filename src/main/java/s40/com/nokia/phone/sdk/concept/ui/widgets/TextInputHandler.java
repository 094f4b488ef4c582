/*
 * Adapts a TextBuffer to the TextInput interface: key presses go to the buffer's handleKey, and
 * display and input-mode requests go to the buffer's host. Word, sentence and entry checks read
 * the buffer's length, cursor position and characters. The constraints, input mode, allowed modes
 * and input handler are only stored here, and setConstraints consults the handler.
 */
package s40.com.nokia.phone.sdk.concept.ui.widgets;

import s40.com.nokia.phone.sdk.concept.ui.InputHandler;
import s40.com.nokia.phone.sdk.concept.ui.TextInput;
import s40.javax.microedition.lcdui.Display;
import s40.javax.microedition.lcdui.Displayable;

class TextInputHandler implements TextInput {

	private final TextBuffer owner;

	private InputHandler textHandler;
	private int constraints;
	private String inputMode;
	private String[] allowedModes;

	private TextInputHandler(TextBuffer owner) {
		this.owner = owner;
		textHandler = null;
		constraints = 0;
		inputMode = null;
		allowedModes = null;
	}

	/**
	 * The Placeholder argument is never read; it only separates this constructor from the private
	 * one.
	 */
	TextInputHandler(TextBuffer owner, Placeholder tag) {
		this(owner);
	}

	public void setTextHandler(InputHandler handler) {
		textHandler = handler;
	}

	public void setInputMode(String mode) {
		inputMode = mode;
	}

	public String getInputMode() {
		return inputMode;
	}

	public void setAllowedModes(String[] allowedModes) {
		// Keeps a copy, so later changes to the caller's array do not alter the stored modes.
		this.allowedModes = new String[allowedModes.length];
		System.arraycopy(allowedModes, 0, this.allowedModes, 0, allowedModes.length);
	}

	public String[] getAllowedModes() {
		return allowedModes;
	}

	public int getConstraints() {
		return constraints;
	}

	public boolean setConstraints(int con) {
		constraints = con;

		if (!WrappedTextView.enabled) {
			if (textHandler == null) {
				return true;
			}
		}

		// With no handler, any constraint value is accepted; otherwise the handler's validate
		// result is returned.
		return textHandler == null || textHandler.validate(con);
	}

	public void keyEntered(int key) {
		owner.handleKey(key);
	}

	public void showInputMode(int mode) {
		owner.host.showInputMode(mode);
	}

	public Display getDisplay() {
		return owner.host.getDisplay();
	}

	public void setCurrent(Displayable d, Display lastDisplay) {
		owner.host.setCurrent(d, lastDisplay);
	}

	public boolean isNewWord() {
		int length = owner.length();
		if (!WrappedTextView.enabled) {
			if (length == 0) {
				return true;
			}
			if (owner.getPosition() > 0) {
				// A new word starts only after a space; at position 0 of non-empty text the result
				// is false.
				if (owner.charAt(owner.getPosition() - 1) == ' ') {
					return true;
				}
				return false;
			}
			return false;
		}
		return (length & 1) != 0;
	}

	public boolean isNewSentence() {
		int i = owner.length();
		if (!WrappedTextView.enabled) {
			if (i == 0) {
				return true;
			}
			if (owner.getPosition() > 0) {
				if (owner.charAt(owner.getPosition()-1) == ' ') {
					i = owner.getPosition()-1;
				} else {
					return false;
				}
			} else {
				// At position 0, i becomes -1, so the loop is skipped and the result is true.
				i = owner.getPosition()-1;
			}

			// Example: for "Hi. " with the cursor at 4, the scan starts at index 3 (a space),
			// skips it and finds '.' at 2, so the result is true.
			for (; i >= 0; i--) {
				if (owner.charAt(i) == '.') {
					return true;
				} else if (owner.charAt(i) != ' ') {
					return false;
				}
			}

			return true;
		}
		if (i > 0) {
			return (owner.charAt(i - 1) & 1) != 0;
		}
		return true;
	}

	public boolean isNewInputEntry() {
		int length = owner.length();
		if (!WrappedTextView.enabled) {
			return (length == 0);
		}
		return (length & 1) != 0;
	}
}
