/*
 * Turns the ListBox text model into an editor. The constructor wires a TextInputHandler, built on
 * this buffer, into an InputHandler, then sets the mark, the constraints and the text in that
 * order. Key presses go straight to enterChar in numeric mode or for typed characters, and to the
 * InputHandler otherwise. Negative codes are caret moves handled by ListBox. Every entry point
 * that moves the caret, types directly or hides the screen first calls setFinished(true), so the
 * character in progress is committed before anything else changes.
 */
package s40.com.nokia.phone.sdk.concept.ui.widgets;

import s40.com.nokia.phone.sdk.concept.ui.InputHandler;
import s40.com.nokia.phone.sdk.concept.ui.TextInputUtil;
import s40.com.nokia.phone.sdk.concept.ui.gdi.GDIFont;
import s40.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;

/**
 * The editor of a TextBox (and of a TextField, through the TextBox it edits in): a ListBox
 * that holds the text, its lines and the caret, takes the keys through an InputHandler and
 * keeps the text within the maximum size (the mark) and the constraints.
 */
public class TextBuffer extends ListBox {

	/**
	 * The MIDP side the editor works for: display, repaints and the input mode indicator.
	 */
	final WidgetHost host;

	private final TextInputHandler textInput;
	private final InputHandler inputHandler;
	private int numericMode;
	private int defaultInputMode;
	private Object owner;

	/**
	 * Constraints are set before the text, so setCharacters validates the initial text against the
	 * constraints just set.
	 */
	public TextBuffer(WidgetHost host, String text, int maxSize, int constraints) {
		this.host = host;
		textInput = new TextInputHandler(this, null);
		inputHandler = new InputHandler();
		inputHandler.setTextClient(textInput);
		setMark(maxSize);
		setInputConstraints(constraints);
		setText(text);
	}

	/**
	 * Sets the constraints; text that does not fit them is cleared.
	 *
	 * @throws IllegalArgumentException when the input handler does not know the constraints
	 */
	public void setInputConstraints(int constraints) {
		// Commits the character in progress before the constraints change under it.
		inputHandler.setFinished(true);
		// An unknown constraints value throws here, before the text is checked or cleared.
		if (!textInput.setConstraints(constraints)) {
			throw new IllegalArgumentException();
		}
		// Existing text that breaks the new constraints is dropped entirely, not trimmed to a
		// valid part.
		if (!TextInputUtil.isValid(toCharArray(), constraints)) {
			setChars(new char[0], 0, 0);
		}
	}

	public int getInputConstraints() {
		return textInput.getConstraints();
	}

	/**
	 * 1 makes the number keys enter their digits straight away, 0 hands them to the input
	 * handler.
	 */
	public void setNumericMode(int mode) {
		numericMode = mode;
	}

	/**
	 * Sets the input mode shown for this editor and shows it.
	 */
	public void setDefaultInputMode(int mode) {
		defaultInputMode = mode;
		host.showInputMode(mode);
	}

	/**
	 * Replaces the text; null empties it.
	 *
	 * @throws IllegalArgumentException when the text does not fit the constraints or the
	 *             maximum size
	 */
	public void setText(String text) {
		// null becomes an empty array, which reaches setChars as zero characters.
		char[] chars = text == null ? new char[0] : text.toCharArray();
		setCharacters(chars, 0, chars.length);
	}

	/**
	 * Replaces the text with length characters of data from offset; null empties it.
	 *
	 * @throws IllegalArgumentException when the characters do not fit the constraints or the
	 *             maximum size
	 */
	public void setCharacters(char[] data, int offset, int length) {
		if (data != null) {
			checkBounds(data, offset, length);
			// Only the slice from offset is copied and validated. Example: data "xx12" with offset
			// 2 and length 2 validates "12".
			char[] part = new char[length];
			System.arraycopy(data, offset, part, 0, length);
			if (!TextInputUtil.isValid(part, getInputConstraints())) {
				throw new IllegalArgumentException();
			}
		}
		// null data skips validation. setChars gets the caller's original array, not the copy.
		setChars(data, offset, length);
	}

	public int copyChars(char[] data) {
		return copyTo(data);
	}

	public int deleteRange(int offset, int length) {
		return delete(offset, length);
	}

	/**
	 * The maximum size of the text.
	 */
	public int getCapacity() {
		return getMark();
	}

	public void setTextFont(GDIFont font) {
		setFont(font);
	}

	public void setViewport(short x, short y, short width, short height) {
		setBounds(x, y, width, height);
	}

	public int getCaret() {
		return getPosition();
	}

	public void setCaret(int position) {
		setPosition(position);
	}

	public void setCaretPosition(int position) {
		setPosition(position);
	}

	/**
	 * The screen the editor is shown on.
	 */
	public void setOwner(Object owner) {
		this.owner = owner;
	}

	/**
	 * Enters c at the caret when the text with it still fits the constraints; a full text
	 * drops it.
	 */
	public void enterChar(char c) {
		// Builds the text as it would be after the insert and validates it whole. The caret is
		// clamped to the text length so substring stays in range. Example: text "12", caret 1 and
		// c '5' test "152".
		String text = toString();
		int position = Math.min(getPosition(), text.length());
		String next = text.substring(0, position) + c + text.substring(position);
		if (TextInputUtil.isValid(next.toCharArray(), getInputConstraints())) {
			// A rejected character is dropped silently, without an exception.
			insertChar(c);
		}
	}

	/**
	 * A key from the input handler: direction keys (negative codes) move the caret, any other
	 * code is a character to enter.
	 */
	public boolean handleKey(int keyCode) {
		// Direction keys go to ListBox's caret movement, and its result is returned as is.
		if (keyCode < 0) {
			return super.handleKey(keyCode);
		}
		// Every non-negative code counts as handled and notifies the host, even when enterChar
		// dropped the character.
		enterChar((char) keyCode);
		host.notifyContentChanged();
		return true;
	}

	/**
	 * Direction keys finish the character in progress and move the caret; number keys enter
	 * their digit in numeric mode and go to the input handler otherwise.
	 */
	public void handleKeyPressed(int keyCode) {
		if (keyCode < 0) {
			// Commits the character in progress before the caret moves away from it.
			inputHandler.setFinished(true);
			handleKey(keyCode);
		} else if (numericMode != 0) {
			// In numeric mode only the keys '0' to '9' enter anything. Other non-negative keys are
			// ignored and never reach the input handler.
			if (keyCode >= '0' && keyCode <= '9') {
				enterChar((char) keyCode);
			}
		} else {
			inputHandler.keyPressed(keyCode);
		}
	}

	/**
	 * A held direction key keeps moving the caret.
	 */
	public void handleKeyRepeated(int keyCode) {
		// Only direction keys repeat; repeats of other keys do nothing.
		if (keyCode < 0) {
			handleKey(keyCode);
		}
	}

	/**
	 * Releases change nothing: keys act when pressed.
	 */
	public void handleKeyReleased(int keyCode) {
	}

	/**
	 * A typed character: the character in progress is finished, then c is entered.
	 */
	public void handleKeyTyped(char c) {
		// Commits the pending input first, so the typed character follows it rather than merging
		// into it.
		inputHandler.setFinished(true);
		enterChar(c);
	}

	/**
	 * Shows the editor's input mode when its screen is shown.
	 */
	public void onShow() {
		host.showInputMode(defaultInputMode);
	}

	/**
	 * Finishes the character in progress when the screen is hidden.
	 */
	public void onHide() {
		inputHandler.setFinished(true);
	}

	/**
	 * The object a repaint of the caret alone names: the caret's renderer.
	 */
	public Object getCaretObject() {
		return renderer;
	}

	/**
	 * Paints the caret alone: in the text color when visible is not 0, else in the
	 * background color.
	 */
	public void paintCaret(GDIGraphics g, int visible) {
		paintItems(g, visible != 0 ? CellRenderer.STYLE_SELECTED : CellRenderer.STYLE_PLAIN);
	}
}
