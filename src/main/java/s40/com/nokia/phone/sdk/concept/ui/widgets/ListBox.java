package s40.com.nokia.phone.sdk.concept.ui.widgets;

import s40.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;

/**
 * Line-based text view with a cursor that is painted by a {@link CellRenderer}.
 */
public class ListBox extends WrappedTextView {

	/**
	 * Draws the cursor.
	 */
	protected CellRenderer renderer = new CellRenderer();

	/**
	 * Set when the cursor has moved and cleared once it has been painted again.
	 */
	protected boolean dirty = false;

	/**
	 * Cursor position within the text.
	 */
	protected int position;

	public static boolean debugMode = false;

	/**
	 * Returns the renderer used for the cursor.
	 */
	public CellRenderer getRenderer() {
		return renderer;
	}

	/**
	 * Sets the renderer used for the cursor.
	 */
	public void setRenderer(CellRenderer renderer) {
		this.renderer = renderer;
	}

	/**
	 * Places the cursor at the given offset within a line.
	 */
	public void adjustScroll(int line, int position) {
		// When direction is 1 the position is taken as an absolute offset; otherwise it is an
		// offset within the line, clamped to the line's last character. Example: a line starting
		// at 10 with width 5 turns 8 into 14 and 3 into 13.
		if (!enabled) {
			if (direction == 1) {
				setPosition(position);
				return;
			}
			int lineStart = getLineStart(line);
			int width = getLineWidth(line);
			if (position > width) {
				position = lineStart + width - 1;
			} else {
				position = lineStart + position;
			}
			setPosition(position);
			return;
		}
		setPosition(position + getLineWidth(line));
	}

	public int getPosition() {
		return position;
	}


	public void setPosition(int position) {
		this.position = position;
		if (!enabled) {
			// Keeps the cursor within 0 to getItemCount(), so it may sit one past the last
			// character, e.g. at 5 in five characters.
			this.position = this.position < 0 ? 0 : this.position;
			this.position = this.position > length() ? length() : this.position;
		}
		dirty = true;
	}

	/**
	 * Returns the index of the line that holds the cursor.
	 */
	public int getFirstVisible() {
		int index = direction;
		if (!enabled) {
			if (direction == 1) {
				int i;
				// When direction is 1, lines are matched by distance from the end of the text; if
				// no line matches, the last line index is kept.
				for (i = 0; i < lineCount; i++) {
					index = i;
					if (!enabled) {
						if (lineStarts[i] > count - position) {
							index = i;
							break;
						}
					}
				}
				return index;
			} else {
				index = findLineIndex(position);
			}
		}
		return index;
	}

	/**
	 * Paints the cursor in the given style.
	 */
	public synchronized void paintItems(GDIGraphics g, int flags) {
		int index = getFirstVisible();
		int startX, startY;
		int lineStart;
		if (!enabled) {
			if (direction == 1) {
				lineStart = count - lineStarts[index];
			} else {
				lineStart = getLineStart(index);
			}
		} else {
			lineStart = getLineStart(index);
		}
		int position = this.position - lineStart;
		if (!enabled) {
			// Cursors on lines outside the visible range are not painted.
			if (index < topLine ) {
				return;
			} else if (index >= topLine + visibleLines) {
				return;
			}
			index -= topLine;
			if (direction == 1) {
				// When direction is 1, lines are stacked upward from the bottom edge.
				startY = originY + height - (index * lineHeight) - lineHeight;
			} else {
				startY = originY + (index * lineHeight);
			}
		} else {
			startY = index + topLine;
		}

		int width;
		if (!enabled) {
			// Anchor 4 measures the cursor from the left edge; other anchors measure it back from
			// the right edge further down.
			if (anchor == 4) {
				startX = originX + charsWidth(lineStart, position);
				renderer.drawItem(g, flags, this.position, (short)startX, (short)startY, (short)lineHeight, this);
				return;
			}
			width = getLineWidth(getFirstVisible());
		} else {
			width = anchor;
		}

		int offset;
		if (!enabled) {
			if (this.position < lineStart) {
				offset = 1;
			} else {
				offset = charsWidth(lineStart, width - (this.position - lineStart)) + 1;
			}
		} else {
			offset = this.position + lineStart;
		}
		startX = originX + this.width - offset;
		renderer.drawItem(g, flags, this.position, (short)startX, (short)startY, (short)lineHeight, this);
	}

	/**
	 * Paints the lines and then the cursor; a cursor that has moved
	 * is painted in the selected style.
	 */
	protected void paintLines(GDIGraphics g) {
		super.paintLines(g);
		if (!enabled) {
			// The flag is cleared before painting, so a moved cursor is painted selected once;
			// later paints use the blinking inverted style.
			if (dirty) {
				dirty = false;
				paintItems(g, CellRenderer.STYLE_SELECTED);
				return;
			}
		}
		paintItems(g, CellRenderer.STYLE_INVERTED);
	}

	/**
	 * Lays out the lines and keeps the cursor within the text.
	 */
	protected void layoutLines(int lineStart) {
		super.layoutLines(lineStart);
		if (!enabled) {
			if (position < 0) {
				position = 0;
			}
			if (position > length()) {
				position = length();
			}
		}
	}

	/**
	 * Handles the arrow keys and returns whether the key was consumed.
	 */
	public boolean handleKey(int keyCode) {
		if (!enabled) {
			switch(keyCode) {
			// Codes -3 and -4 move by one character, -1 and -2 by one line; every consumed key
			// marks the cursor for repainting.
			case -3: {
				moveCursor(-1);
				dirty = true;
				return true;
			}
			case -4: {
				moveCursor(1);
				dirty = true;
				return true;
			}
			case -1: {
				moveSelection(-1);
				dirty = true;
				return true;
			}
			case -2: {
				moveSelection(1);
				dirty = true;
				return true;
			}
			}
			return false;
		}
		return (keyCode & 1) != 0;
	}

	/**
	 * Moves the cursor to another line, wrapping around.
	 */
	public void moveSelection(int cursorPos) {
		int startLine = getFirstVisible();
		int width = getLineWidth(startLine);
		int lineStart = getLineStart(startLine);
		int lastChar = position - lineStart;
		int line;
		if (!enabled) {
			if (direction == 1) {
				line = startLine - cursorPos;
			} else {
				line = startLine + cursorPos;
			}
			// Line indices wrap, so -1 becomes lineCount - 1 and lineCount becomes 0.
			if (line < 0) {
				line += lineCount;
			} else if (line >= lineCount) {
				line = Math.abs(line % lineCount);
			}
			if (direction == 1) {
				// When direction is 1, the column is kept relative to the line end, then clamped
				// to 0 to total.
				int pos = (count - lineStarts[startLine]) + width - position;
				pos = count - getLineStart(line) - pos;
				if (pos < 0) {
					pos = 0;
				}
				if (pos > count) {
					pos = count;
				}
				adjustScroll(line, pos);
			} else {
				adjustScroll(line, lastChar);
			}
			// Scrolls just enough to make the target line the top or the bottom visible line.
			if (line < topLine) {
				scrollDown(line);
				return;
			}
			if (line >= topLine + visibleLines) {
				scrollDown(line - visibleLines + 1);
			}
			return;
		}
		line = direction + 1;
		if (line >= lineCount) {
			scrollDown(line - visibleLines + 1);
		}
	}

	/**
	 * Scrolls back to the first line when all lines fit into the bounds.
	 */
	public void setBounds(short x, short y, short w, short h) {
		super.setBounds(x, y, w, h);
		if (getLineCount() * lineHeight <= height) {
			scrollDown(0);
		}
	}

	/**
	 * Moves the cursor by the given number of characters, wrapping around.
	 */
	public void moveCursor(int cursorPos) {
		getFirstVisible();

		int position = this.position + cursorPos;
		int line = position;
		if (!enabled) {
			// Wraps over getItemCount() + 1 positions, so moving back from 0 lands on
			// getItemCount() and moving past the end lands on 0.
			if (position < 0) {
				position += length() + 1;
			} else if (position > length()) {
				position = position - length()-1;
			}
			setPosition(position);
			line = getFirstVisible();
			if (line < topLine) {
				scrollDown(line);
				return;
			}
			if (line >= topLine + visibleLines) {
				scrollDown(line - visibleLines+1);
			}
			return;
		}
		if (line >= topLine) {
			scrollDown(line - visibleLines+1);
		}
	}

	/**
	 * Inserts at the cursor and moves the cursor past the new character.
	 */
	public synchronized void insertChar(char c) {
		int maxLength = getMark();
		if (!enabled) {
			if (maxLength != -1) {
				// A maxLength of -1 means no limit; a full text drops the character and leaves the
				// cursor in place.
				if (count + 1 > getMark()) {
					return;
				}
				insertCharAt(c, position);
			} else {
				insertCharAt(c, position);
			}
		}
		moveCursor(1);
	}

	/**
	 * Removes the character before the cursor; does nothing at the start or on empty text.
	 */
	public synchronized void deleteChar() {
		if (!enabled) {
			if (position == 0) {
				return;
			}
			if (length() == 0) {
				return;
			}
			// The cursor moves back first, so the removal hits the character before the old
			// cursor.
			moveCursor(-1);
			deleteCharAt(position);
		}
	}

	protected synchronized void syncPosition() {
		if (!enabled) {
			if (length() == 0) {
				deleteCharAt(position);
			}
		}
	}
}
