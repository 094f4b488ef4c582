/*
 * Implements a selectable list item on a form. Elements held as ChoiceElement objects are laid out
 * by doLayout into a flat vector of Line rows with stacked pixel tops; callPaint draws these rows
 * with a scroll offset and a focus highlight, and callTraverse moves focusedIndex through them.
 * Selection rules depend on the choice type. Type 2 keeps an independent flag per element, and
 * other types keep one selected and select element 0 on demand. Type 4 draws a compact
 * label-and-value box and opens a Popup to choose. Mutators work under Display.LCDUILock, then
 * relayout and repaint; keys and internal commands toggle selection and notify the owning Form.
 */
package s40.javax.microedition.lcdui;

import java.util.Vector;

import s40.com.nokia.phone.sdk.concept.ui.Device;
import s40.com.nokia.phone.sdk.concept.ui.DisplayManager;
import s40.com.nokia.phone.sdk.concept.ui.DisplayManagerBin;
import s40.com.nokia.phone.sdk.concept.ui.UIConstants;
import s40.com.nokia.phone.sdk.concept.ui.gdi.TextWrapper;

public class ChoiceGroup extends Item implements Choice {
    int topPadding;
    boolean useLargeLayout;
    /**
     * Vector of ChoiceElement in display order; element numbers in the public methods index into
     * it.
     */
    Vector elements;
    /**
     * Vector of Line rows, rebuilt from scratch by doLayout; painting and focus lookups walk it in
     * order.
     */
    private Vector lines;
    private int choiceType;
    private int fitPolicy;
    /**
     * Index into elements of the focused entry, or -1 for none; insert and delete shift it so it
     * keeps pointing at the same entry.
     */
    int focusedIndex;
    /**
     * Number of elements carrying an image; while it is positive, doLayout indents every element's
     * text past the icon column.
     */
    private int imageCount;
    private static final int SCREEN_WIDTH_LIMIT = 122;
    /**
     * False until the first traversal into the item picks a starting element; callTraverseOut
     * resets it.
     */
    private boolean focusInitialized;
    private DisplayManager displayManager;
    private int maxWidth;
    /**
     * Set by doLayout; mutators clear it, and the size queries rerun doLayout while it is false.
     */
    private boolean layoutValid;
    private boolean focusChanged;
    private int maxLineWidth;
    /**
     * Sum of element heights from the last doLayout, returned as the preferred height for
     * non-popup types.
     */
    private int contentHeight;
    /**
     * Pixels of content scrolled above the viewport; a row's top minus this value gives its paint
     * y and its visible-rectangle y.
     */
    private int scrollOffset;
    /**
     * Set once any added image exceeds 18 pixels in either dimension; nothing here clears it.
     */
    boolean hasLargeImages;
    private String[] labels;
    private ChoiceGroup$Popup popup;
    private Font defaultFont;
    private Font boldFont;
    /**
     * Shared with the Popup, whose key and command handling treat index 0 as commit.
     */
    Command[] selectCommands;
    private Command selectCommand;
    private Command moreCommand;
    private Command viewCommand;
    private Command[] selectOnlyCommands;
    private Command[] moreOnlyCommands;
    private Command[] moreAndViewCommands;
    private Command[] selectAndViewCommands;
    /**
     * Last shared array handed out by getInternalCommands for non-popup types.
     */
    private Command[] activeCommands;
    private static final int TEXT_MARGIN = 6;
    private static final int ICON_MARGIN = 19;
    private static final int POPUP_ROWS = 50;
    /**
     * Loaded once in the static block and drawn clipped to a square of the row height.
     */
    private static final Image uncheckedBoxIcon;
    private static final Image checkedBoxIcon;
    private static final Image uncheckedRadioIcon;
    private static final Image checkedRadioIcon;

    public ChoiceGroup(final String label, final int choiceType) {
        this(label, choiceType, new String[0], null);
    }

    public ChoiceGroup(final String label, final int choiceType, final String[] stringElements, final Image[] imageElements) {
        this(label, choiceType, stringElements, imageElements, false, false);
    }

    /**
     * Validates before any element is added. Types 1, 2 and 4 are always accepted, and type 3 only
     * when allowImplicit is set (the public constructors pass false). Any null string throws
     * NullPointerException, and an image array of a different length throws
     * IllegalArgumentException. Elements are then appended under the lock, and for type 4 the
     * popup is created first.
     */
    ChoiceGroup(final String label, final int choiceType, final String[] stringElements, final Image[] imageElements, final boolean allowImplicit, final boolean useLargeLayout) {
        super(label);
        this.topPadding = 6;
        this.elements = new Vector();
        this.lines = new Vector();
        this.focusedIndex = -1;
        this.imageCount = 0;
        this.maxWidth = 122;
        this.layoutValid = false;
        this.focusChanged = false;
        this.scrollOffset = 0;
        this.hasLargeImages = false;
        this.popup = null;
        this.defaultFont = Font.getFont(0, 0, 0);
        this.boldFont = Font.getFont(0, 1, 8);
        this.selectCommands = new Command[] { new Command(decryptString(""), 3, 0), new Command(decryptString(""), 2, 0) };
        this.selectCommand = new Command(decryptString(""), 4, 0);
        this.moreCommand = new Command(decryptString(""), 4, 0);
        this.viewCommand = new Command(decryptString(""), 4, 0);
        this.activeCommands = null;
        this.useLargeLayout = useLargeLayout;
        this.selectCommand.forcedMiddle = true;
        this.moreCommand.forcedMiddle = true;
        this.selectOnlyCommands = new Command[] { this.selectCommand };
        this.moreOnlyCommands = new Command[] { this.moreCommand };
        this.moreAndViewCommands = new Command[] { this.moreCommand, this.viewCommand };
        this.selectAndViewCommands = new Command[] { this.selectCommand, this.viewCommand };
        if (this.displayManager == null) {
            this.displayManager = DisplayManagerBin.getDisplayManager();
        }
        if (choiceType != 2 && choiceType != 1 && (choiceType != 3 || !allowImplicit) && choiceType != 4) {
            throw new IllegalArgumentException();
        }
        for (int i = 0; i < stringElements.length; ++i) {
            if (stringElements[i] == null) {
                throw new NullPointerException();
            }
        }
        if (imageElements != null && stringElements.length != imageElements.length) {
            throw new IllegalArgumentException();
        }
        synchronized (Display.LCDUILock) {
            if (choiceType == 4) {
                this.popup = new ChoiceGroup$Popup(this);
            }
            this.choiceType = choiceType;
            for (int j = 0; j < stringElements.length; ++j) {
                this.append(stringElements[j], (imageElements != null) ? imageElements[j] : null);
            }
            // Appending runs getSelectedIndex and shifts focus, so focus is reset to none once the
            // group is filled.
            this.focusedIndex = -1;
        }
        // A type-1 group with elements starts with element 0 selected; for example, three strings
        // leave element 0 flagged and elements 1 and 2 clear.
        if (choiceType == 1 && stringElements.length > 0) {
            this.setSelectedIndex(0, true);
        }
    }

    public int size() {
        return this.elements.size();
    }

    public String getString(final int elementNum) {
        synchronized (Display.LCDUILock) {
            this.checkIndex(elementNum);
            return ((ChoiceGroup$ChoiceElement) this.elements.elementAt(elementNum)).getStringPart();
        }
    }

    public Image getImage(final int elementNum) {
        synchronized (Display.LCDUILock) {
            this.checkIndex(elementNum);
            return ((ChoiceGroup$ChoiceElement) this.elements.elementAt(elementNum)).getImagePart();
        }
    }

    /**
     * Appends at the current size through insertImpl, then forces a fresh layout, a repaint and an
     * invalidation before returning the new element number.
     */
    public int append(final String text, final Image image) {
        int elementNum = -1;
        synchronized (Display.LCDUILock) {
            this.checkNull(text, image);
            elementNum = this.insertImpl(this.elements.size(), text, image);
        }
        this.layoutValid = false;
        this.doLayout();
        this.repaint();
        this.invalidate();
        return elementNum;
    }

    /**
     * Accepts elementNum equal to size, meaning append; anything outside 0..size throws
     * IndexOutOfBoundsException before the null check.
     */
    public void insert(final int elementNum, final String text, final Image image) {
        synchronized (Display.LCDUILock) {
            if (elementNum < 0 || elementNum > this.elements.size()) {
                throw new IndexOutOfBoundsException();
            }
            this.checkNull(text, image);
            this.insertImpl(elementNum, text, image);
        }
    }

    public void delete(final int elementNum) {
        synchronized (Display.LCDUILock) {
            this.checkIndex(elementNum);
            ChoiceGroup$ChoiceElement choiceElement = null;
            try {
                final ChoiceGroup$ChoiceElement removedElement = (ChoiceGroup$ChoiceElement) this.elements.elementAt(elementNum);
                // Keeps imageCount in step, so the text indent in doLayout goes away once the last
                // image is removed.
                if (removedElement.getImagePart() != null) {
                    --this.imageCount;
                }
                this.elements.removeElementAt(elementNum);
                // Deleting at or before the focus moves focus back one so it stays on the same
                // entry: with focus 3, deleting element 1 gives focus 2. Focus 0 stays 0, and an
                // emptied group gets -1 below.
                if (this.focusedIndex >= elementNum && this.focusedIndex > 0) {
                    --this.focusedIndex;
                }
            }
            catch (ArrayIndexOutOfBoundsException ex) {
                throw new IndexOutOfBoundsException(new StringBuffer().append(decryptString("")).append(ex).toString());
            }
            if (this.elements.size() == 0) {
                this.focusedIndex = -1;
            }
            // If a layout existed, focus moves to the element that took the deleted slot, or to
            // the new last element when the last one was deleted: deleting element 4 of 5 focuses
            // index 3.
            if (this.layoutValid) {
                this.layoutValid = false;
                if (this.elements.size() > 0) {
                    choiceElement = (ChoiceGroup$ChoiceElement) this.elements.elementAt((elementNum != this.elements.size()) ? elementNum : (elementNum - 1));
                    this.getSelectedIndex();
                    this.setFocusedElement(choiceElement);
                    this.focusChanged = true;
                }
            }
            this.doLayout();
            this.invalidate();
        }
    }

    public void deleteAll() {
        synchronized (Display.LCDUILock) {
            while (this.elements.size() > 0) {
                this.elements.removeElementAt(0);
            }
            this.focusedIndex = -1;
            this.layoutValid = false;
            this.doLayout();
            this.repaint();
            this.invalidate();
        }
    }

    public void set(final int elementNum, final String text, final Image image) {
        synchronized (Display.LCDUILock) {
            this.checkIndex(elementNum);
            this.checkNull(text, image);
            this.setImpl(elementNum, text, image);
        }
    }

    public boolean isSelected(final int elementNum) {
        synchronized (Display.LCDUILock) {
            this.checkIndex(elementNum);
            // Type 2 reads the element's own flag; other types compare with getSelectedIndex,
            // which may select element 0 as a side effect.
            return (this.choiceType == 2) ? ((ChoiceGroup$ChoiceElement) this.elements.elementAt(elementNum)).isSelected() : (this.getSelectedIndex() == elementNum);
        }
    }

    /**
     * Type 2 always answers -1, and an empty group answers -1. Type 3 answers the focused index
     * when there is one. Otherwise the first flagged element wins. If none is flagged, element 0
     * is selected on the spot and 0 is returned, so a read can change state and trigger a repaint.
     */
    public int getSelectedIndex() {
        int selectedIndex = 0;
        if (this.choiceType == 2) {
            selectedIndex = -1;
        }
        else if (this.elements.size() == 0) {
            selectedIndex = -1;
        }
        else {
            int found = 0;
            if (this.choiceType == 3 && this.focusedIndex != -1) {
                selectedIndex = this.focusedIndex;
            }
            else {
                for (int i = 0; i < this.elements.size(); ++i) {
                    if (((ChoiceGroup$ChoiceElement) this.elements.elementAt(i)).isSelected()) {
                        selectedIndex = i;
                        found = 1;
                        break;
                    }
                }
                if (found == 0) {
                    this.setSelectedIndex(selectedIndex = 0, true);
                }
            }
        }
        return selectedIndex;
    }

    /**
     * Fills the caller's array with each element's flag and clears entries past the element count.
     * For types other than 2 with nothing flagged, it first selects element 0 and counts it.
     */
    public int getSelectedFlags(final boolean[] selectedArray) {
        int selectedCount = 0;
        synchronized (Display.LCDUILock) {
            this.checkFlag(selectedArray);
            for (int i = 0; i < this.elements.size(); ++i) {
                if (((ChoiceGroup$ChoiceElement) this.elements.elementAt(i)).isSelected()) {
                    selectedArray[i] = true;
                    ++selectedCount;
                }
                else {
                    selectedArray[i] = false;
                }
            }
            for (int j = this.elements.size(); j < selectedArray.length; ++j) {
                selectedArray[j] = false;
            }
            if (this.choiceType != 2 && selectedCount == 0 && this.elements.size() > 0) {
                this.setSelectedIndex(0, true);
                selectedArray[0] = true;
                ++selectedCount;
            }
        }
        return selectedCount;
    }

    /**
     * Public entry point that takes the lock; the unlocked setSelectedIndexImpl does the work.
     */
    public void setSelectedIndex(final int elementNum, final boolean selected) {
        synchronized (Display.LCDUILock) {
            this.setSelectedIndexImpl(elementNum, selected);
        }
    }

    /**
     * Type 2 copies each flag. Other types keep only the first true entry, so [false, true, true]
     * selects element 1 alone, and they select element 0 if no entry is true. Array entries beyond
     * the element count are ignored.
     */
    public void setSelectedFlags(final boolean[] selectedArray) {
        int found = 0;
        ChoiceGroup$ChoiceElement choiceElement = null;
        synchronized (Display.LCDUILock) {
            this.checkFlag(selectedArray);
            if (this.choiceType == 2) {
                for (int i = 0; i < this.elements.size(); ++i) {
                    ((ChoiceGroup$ChoiceElement) this.elements.elementAt(i)).select(selectedArray[i]);
                }
            }
            else {
                for (int j = 0; j < this.elements.size(); ++j) {
                    if (found == 0) {
                        if (selectedArray[j]) {
                            (choiceElement = (ChoiceGroup$ChoiceElement) this.elements.elementAt(j)).select(true);
                            found = 1;
                        }
                        else {
                            ((ChoiceGroup$ChoiceElement) this.elements.elementAt(j)).select(false);
                        }
                    }
                    else {
                        ((ChoiceGroup$ChoiceElement) this.elements.elementAt(j)).select(false);
                    }
                }
                if (found == 0 && this.elements.size() > 0) {
                    (choiceElement = (ChoiceGroup$ChoiceElement) this.elements.elementAt(0)).select(true);
                    found = 1;
                }
            }
            // A type-3 group that is on a screen moves focus to the chosen element, because its
            // selection follows focus.
            if (this.getOwner() != null && this.choiceType == 3) {
                this.setFocusedElement(choiceElement);
            }
            this.repaint();
        }
    }

    /**
     * Only 0, 1 and 2 are accepted, and setting the current value does nothing. doLayout truncates
     * each element to one row for 0 and 2 and wraps it for 1.
     */
    public void setFitPolicy(final int fitPolicy) {
        if (fitPolicy < 0 || fitPolicy > 2) {
            throw new IllegalArgumentException();
        }
        synchronized (Display.LCDUILock) {
            if (this.fitPolicy != fitPolicy) {
                this.fitPolicy = fitPolicy;
                this.layoutValid = false;
                this.invalidate();
                this.doLayout();
                this.repaint();
            }
        }
    }

    public int getFitPolicy() {
        return this.fitPolicy;
    }

    /**
     * A null font means the default font; in either case only the style reaches the drawn text, as
     * ChoiceElement.setFont shows.
     */
    public void setFont(final int elementNum, final Font font) {
        synchronized (Display.LCDUILock) {
            this.checkIndex(elementNum);
            if (font == null) {
                ((ChoiceGroup$ChoiceElement) this.elements.elementAt(elementNum)).setFont(Font.getDefaultFont());
            }
            else {
                ((ChoiceGroup$ChoiceElement) this.elements.elementAt(elementNum)).setFont(font);
            }
            this.doLayout();
        }
    }

    public Font getFont(final int elementNum) {
        synchronized (Display.LCDUILock) {
            this.checkIndex(elementNum);
            return ((ChoiceGroup$ChoiceElement) this.elements.elementAt(elementNum)).getFont();
        }
    }

    /**
     * Without the 0x4000 layout bit the item asks for a line break before itself; equateNLB does
     * the same for after.
     */
    boolean equateNLA() {
        return super.equateNLA() || (this.layout & 0x4000) != 0x4000;
    }

    boolean equateNLB() {
        return super.equateNLB() || (this.layout & 0x4000) != 0x4000;
    }

    /**
     * Without the 0x4000 bit the minimum is the whole current layout width. With it, the minimum
     * is the widest element's "..." width in its reported font, plus LABEL_OFFSETS[2] when that
     * element has an image.
     */
    int callMinimumWidth() {
        if (!this.layoutValid) {
            this.doLayout();
        }
        if ((this.layout & 0x4000) != 0x4000) {
            return Device.getCurrLayoutWidth();
        }
        int boxOffset = 0;
        int minWidth = 0;
        if (this.choiceType == 1 || this.choiceType == 2) {
            boxOffset += UIConstants.TOOLTIP_OFFSETS[2];
        }
        for (int i = 0; i < this.elements.size(); ++i) {
            int imageOffset = 0;
            final ChoiceGroup$ChoiceElement choiceElement = (ChoiceGroup$ChoiceElement) this.elements.elementAt(i);
            final Font font = choiceElement.getFont();
            if (choiceElement.getImagePart() != null) {
                imageOffset += UIConstants.LABEL_OFFSETS[2];
            }
            final int elementWidth = imageOffset + font.charsWidth(new char[] { '.', '.', '.' }, 0, 3);
            if (elementWidth > minWidth) {
                minWidth = elementWidth;
            }
        }
        return minWidth;
    }

    /**
     * Large layout, or a cleared 0x4000 bit, asks for the full display width; otherwise the result
     * is maxLineWidth from doLayout.
     */
    int callPreferredWidth(final int height) {
        if (!this.layoutValid) {
            this.doLayout();
        }
        if (this.useLargeLayout || (this.layout & 0x4000) != 0x4000) {
            return Device.getDisplayWidth();
        }
        return this.maxLineWidth;
    }

    int callMinimumHeight() {
        return UIConstants.TOOLTIP_OFFSETS[3];
    }

    /**
     * Type 4 uses a fixed 45-pixel box for the label and the value; other types use the summed
     * element heights.
     */
    int callPreferredHeight(final int width) {
        if (!this.layoutValid) {
            this.doLayout();
        }
        if (this.choiceType == 4) {
            return 45;
        }
        return this.contentHeight;
    }

    /**
     * The clip's y range is shifted by scrollOffset into content coordinates. Focus is decided on
     * an element's first row and carried to its following rows, so a wrapped element is
     * highlighted on every row.
     */
    void callPaint(final Graphics graphics, final int width, final int height) {
        if (this.choiceType == 4) {
            this.paintPopupStyle(graphics);
            return;
        }
        final int top = graphics.getClipY() + this.scrollOffset;
        final int bottom = this.scrollOffset + graphics.getClipY() + graphics.getClipHeight();
        final int clipWidth = graphics.getClipWidth();
        boolean focused = false;
        for (int i = 0; i < this.lines.size(); ++i) {
            final ChoiceGroup$Line line = (ChoiceGroup$Line) this.lines.elementAt(i);
            if (line.isFirst) {
                focused = (this.getFocusedLine() == line);
            }
            // The two tests reduce to line.top >= top, so a row that starts above the clip top is
            // skipped, and the loop stops at the first row that starts past the bottom. For
            // example, a clip of 0..40 with scrollOffset 30 draws rows whose tops lie between 30
            // and 70.
            if (line.top + line.height >= top && line.top + line.height - top >= line.height) {
                if (line.top > bottom) {
                    break;
                }
                if (line.top + line.height > 0) {
                    // The highlight fills from x 1 to three pixels short of the clip width, or of
                    // the layout width in large layout.
                    if (focused && highlighted) {
                        int highlightWidth = clipWidth;
                        if (this.useLargeLayout) {
                            highlightWidth = Device.getCurrLayoutWidth();
                        }
                        graphics.setColor(Device.BG_H_COLOR);
                        graphics.fillRect(1, line.top - this.scrollOffset, highlightWidth - 3, line.height);
                    }
                    if (line.textLine != null) {
                        if (focused && highlighted) {
                            graphics.setColor(Device.FG_H_COLOR);
                        }
                        else {
                            graphics.setColor(Device.FG_COLOR);
                        }
                        graphics.setFont(line.element.textFont);
                        if (line.textLine != null && line.top + line.height <= bottom) {
                            // Anchor 68 positions the text by its left baseline; rows whose bottom
                            // passes the clip bottom get no text.
                            graphics.drawString(line.textLine.text, line.textLine.x, line.top + line.textLine.baseline + 1 - this.scrollOffset, 68);
                        }
                    }
                    // The box or radio icon and the element icon go only on an element's first
                    // row, and only when that row fits above the clip bottom.
                    if (line.isFirst && line.top + line.height <= bottom) {
                        if (this.choiceType == 2) {
                            if (line.element.isSelected()) {
                                this.drawCGImage(ChoiceGroup.checkedBoxIcon, 1, line.top - this.scrollOffset, line.height, line.height, graphics);
                            }
                            else {
                                this.drawCGImage(ChoiceGroup.uncheckedBoxIcon, 1, line.top - this.scrollOffset, line.height, line.height, graphics);
                            }
                        }
                        else if (this.choiceType == 1) {
                            if (line.element.isSelected()) {
                                this.drawCGImage(ChoiceGroup.checkedRadioIcon, 1, line.top - this.scrollOffset, line.height, line.height, graphics);
                            }
                            else {
                                this.drawCGImage(ChoiceGroup.uncheckedRadioIcon, 1, line.top - this.scrollOffset, line.height, line.height, graphics);
                            }
                        }
                        if (line.icon != null) {
                            // Icons sit after the box column, except in type 3, which has no box.
                            final int iconX = (this.choiceType != 3) ? (2 + UIConstants.TOOLTIP_OFFSETS[2]) : 2;
                            this.drawCGImage(line.icon, iconX, line.top - this.scrollOffset, line.height, line.height, graphics);
                        }
                    }
                }
            }
        }
    }

    /**
     * Narrows the clip to the given square so an image larger than the row is cut off, draws at
     * the top-left corner (anchor 20), then restores the caller's clip.
     */
    private void drawCGImage(final Image image, final int x, final int y, final int width, final int height, final Graphics graphics) {
        final int clipX = graphics.getClipX();
        final int clipY = graphics.getClipY();
        final int clipWidth = graphics.getClipWidth();
        final int clipHeight = graphics.getClipHeight();
        graphics.setClip(x, y, width, height);
        graphics.drawImage(image, x, y, 20);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Draws the popup-style box. The label is wrapped into at most two bold lines of 125 pixels,
     * with the second truncated. The selected element's text is then truncated to 110 pixels and
     * right-aligned on baseline 42: textX = 110 - width + 11 puts its right edge at x 121 whatever
     * the width.
     */
    private void paintPopupStyle(final Graphics graphics) {
        int labelX = 3;
        final int bgColor = highlighted ? Device.BG_H_COLOR : Device.BG_COLOR;
        final int textColor = highlighted ? UIConstants.SELECTED_TEXT_COLOR : UIConstants.SELECTED_TEXT_COLOR;
        graphics.setColor(bgColor);
        graphics.fillRect(0, 0, 127, graphics.getClipWidth());
        graphics.setColor((highlighted ? Device.BG_COLOR : Device.FG_COLOR));
        if (this.getLabel() != null) {
            graphics.setFont(Form.BOLD_FONT);
            final int labelWidth = 125;
            final TextWrapper wrapper = TextWrapper.acquire();
            wrapper.setFont(Form.BOLD_FONT.getImpl());
            wrapper.setText(this.getLabel());
            wrapper.setBreakAnywhere(false);
            wrapper.setWordWrap(true);
            final String nextLine = wrapper.nextLine(labelWidth);
            if (nextLine != null) {
                final String remainder = wrapper.remainder();
                String secondLine = null;
                if (remainder != null && remainder.length() > 0) {
                    secondLine = TextWrapper.truncate(remainder.toCharArray(), Form.BOLD_FONT.getImpl(), labelWidth);
                }
                graphics.drawString(nextLine, labelX, 1, 20);
                if (secondLine != null) {
                    graphics.drawString(secondLine, labelX, Form.BOLD_FONT.getHeight() + 1, 20);
                }
            }
        }
        // getSelectedIndex can select element 0 when nothing is flagged, so painting may change
        // the selection.
        final int selectedIndex = this.getSelectedIndex();
        graphics.setColor(textColor);
        if (selectedIndex != -1) {
            final ChoiceGroup$ChoiceElement choiceElement = (ChoiceGroup$ChoiceElement) this.elements.elementAt(selectedIndex);
            if (choiceElement.getStringPart() != null) {
                final int textWidth = 100 + 10;
                final String selectedText = TextWrapper.truncate(choiceElement.getStringPart().toCharArray(), this.boldFont.getImpl(), textWidth);
                graphics.setFont(this.boldFont);
                final int textX = textWidth - this.boldFont.stringWidth(selectedText) + 11;
                graphics.setColor((highlighted ? Device.BG_COLOR : Device.FG_COLOR));
                graphics.drawString(selectedText, textX, 42, 68);
            }
        }
    }

    int getNextElementSize(final int n) {
        return 0;
    }

    /**
     * Returns the pixel top of the focused element's first row, or 0 with no focus; it relies on
     * firstLineIndex from the last doLayout.
     */
    int getFocusedElementPosition() {
        if (this.focusedIndex == -1) {
            return 0;
        }
        return ((ChoiceGroup$Line) this.lines.elementAt(((ChoiceGroup$ChoiceElement) this.elements.elementAt(this.focusedIndex)).firstLineIndex)).top;
    }

    int getFocusedElementSize() {
        if (this.focusedIndex == -1) {
            return 0;
        }
        return ((ChoiceGroup$ChoiceElement) this.elements.elementAt(this.focusedIndex)).height;
    }

    /**
     * Returns false to let focus leave the item when the group is empty, the type is 4, or focus
     * is already at the first element (direction 1) or the last (direction 6). The first entry
     * after callTraverseOut only picks a start, element 0 for direction 6 and the last element
     * otherwise, without moving. visRect[1] and visRect[3] receive the focused row's y and height.
     */
    boolean callTraverse(final int direction, final int viewportWidth, final int viewportHeight, final int[] visRect) {
        super.callTraverse(direction, viewportWidth, viewportHeight, visRect);
        if (this.elements.size() == 0) {
            return false;
        }
        final ChoiceGroup$Line focusedLine = this.getFocusedLine();
        if (focusedLine != null) {
            visRect[1] = focusedLine.top - this.scrollOffset;
            visRect[3] = focusedLine.element.height;
        }
        if (!this.focusInitialized) {
            if (this.elements.size() == 0) {
                this.focusedIndex = -1;
            }
            else if (this.focusedIndex == -1) {
                this.focusedIndex = ((direction == 6) ? 0 : (this.elements.size() - 1));
            }
            final ChoiceGroup$Line focusedLine2 = this.getFocusedLine();
            if (focusedLine2 != null) {
                visRect[1] = focusedLine2.top - this.scrollOffset;
                visRect[3] = focusedLine2.element.height;
            }
            this.focusInitialized = true;
        }
        else if (this.viewportHeight == -1) {
            if (this.choiceType == 4) {
                return false;
            }
            if (direction == 1) {
                if (this.focusedIndex <= 0) {
                    return false;
                }
                --this.focusedIndex;
                final ChoiceGroup$Line focusedLine3 = this.getFocusedLine();
                visRect[1] = focusedLine3.top;
                visRect[3] = focusedLine3.element.height;
            }
            else {
                if (direction != 6) {
                    return false;
                }
                if (this.focusedIndex >= this.elements.size() - 1) {
                    return false;
                }
                ++this.focusedIndex;
                final ChoiceGroup$Line focusedLine4 = this.getFocusedLine();
                visRect[1] = focusedLine4.top;
                visRect[3] = focusedLine4.element.height;
            }
            this.imm_requestCommandSetUpdate();
            this.repaint();
        }
        else {
            if (this.choiceType == 4) {
                return false;
            }
            if (direction == 1) {
                if (this.focusedIndex <= 0) {
                    return false;
                }
                --this.focusedIndex;
                final ChoiceGroup$Line focusedLine5 = this.getFocusedLine();
                // Moving up to a row above the view scrolls so that the row's top becomes the view
                // top.
                if (focusedLine5.top < this.scrollOffset) {
                    this.scrollOffset = focusedLine5.top;
                }
                visRect[1] = focusedLine5.top - this.scrollOffset;
                visRect[3] = focusedLine5.height;
            }
            else {
                if (direction != 6) {
                    return false;
                }
                if (this.focusedIndex >= this.elements.size() - 1) {
                    return false;
                }
                ++this.focusedIndex;
                final ChoiceGroup$Line focusedLine6 = this.getFocusedLine();
                // Scrolls just enough to show the row: with top 60, height 15, scrollOffset 30 and
                // viewport 40, 75 > 70, so scrollOffset becomes 35.
                if (focusedLine6.top + focusedLine6.height > this.scrollOffset + this.viewportHeight) {
                    this.scrollOffset += focusedLine6.top + focusedLine6.height - (this.scrollOffset + this.viewportHeight);
                }
                visRect[1] = focusedLine6.top - this.scrollOffset;
                visRect[3] = focusedLine6.height;
            }
        }
        // For type 3 the selection tracks focus, so reading the selected index after a move keeps
        // the two in step.
        if (this.choiceType == 3) {
            this.getSelectedIndex();
        }
        this.imm_requestCommandSetUpdate();
        this.repaint();
        return true;
    }

    /**
     * Assumes a valid focusedIndex; with -1, elementAt throws.
     */
    String getFocusedText() {
        return ((ChoiceGroup$ChoiceElement) this.elements.elementAt(this.focusedIndex)).getStringPart();
    }

    /**
     * Clearing the flag makes the next traversal into the item choose a fresh starting element.
     */
    void callTraverseOut() {
        super.callTraverseOut();
        this.focusInitialized = false;
    }

    /**
     * Key 35 with fitPolicy 2 opens a ChoiceGroupScreen with the focused text;
     * launchInternalCommand routes viewCommand here. Keys -5 and -10 toggle the focused element,
     * or open the popup for a highlighted type-4 group. Toggling an already selected element of
     * type 1 or 3 calls setSelectedIndex(i, false), which leaves the flags unchanged.
     */
    void callKeyPressed(final int keyCode) {
        synchronized (Display.LCDUILock) {
            if (keyCode == 35 && this.fitPolicy == 2) {
                final ChoiceGroup$ChoiceElement choiceElement = (ChoiceGroup$ChoiceElement) this.elements.elementAt(this.focusedIndex);
                final ChoiceGroupScreen choiceGroupScreen = new ChoiceGroupScreen("");
                choiceGroupScreen.invokeMe(this.getOwner(), choiceElement.getStringPart());
                this.getOwner().currentDisplay.setCurrent(choiceGroupScreen);
            }
            if (keyCode == -5 || keyCode == -10) {
                if (this.elements.size() == 0) {
                    return;
                }
                if (this.choiceType == 4 && highlighted) {
                    this.popup.setVisible(true);
                    return;
                }
                final int focusedIndex = this.focusedIndex;
                final boolean selected = ((ChoiceGroup$ChoiceElement) this.elements.elementAt(this.focusedIndex)).isSelected();
                this.setSelectedIndex(focusedIndex, !selected);
                // Compares the flag before and after, so itemStateChanged fires only when the
                // toggle took effect.
                if (this.getOwner() instanceof Form && selected != ((ChoiceGroup$ChoiceElement) this.elements.elementAt(this.focusedIndex)).isSelected()) {
                    ((Form)this.getOwner()).itemStateChanged(this);
                }
                if (this.getOwner() != null && this.getOwner().isShown()) {
                    this.imm_requestCommandSetUpdate();
                    this.repaint();
                }
                this.imm_requestCommandSetUpdate();
                this.repaint();
            }
        }
    }

    int getType() {
        return this.choiceType;
    }

    /**
     * Runs without locking; setSelectedIndex wraps it in the lock. Type 2 sets one flag. Other
     * types with selected true clear every flag and set the one, and with selected false they
     * change nothing. When the item is visible and highlighted, focus follows the selection and
     * scrollOffset brings the row into the viewport, as in callTraverse.
     */
    void setSelectedIndexImpl(final int elementNum, final boolean selected) {
        this.checkIndex(elementNum);
        if (this.choiceType == 2) {
            ((ChoiceGroup$ChoiceElement) this.elements.elementAt(elementNum)).select(selected);
            this.imm_requestCommandSetUpdate();
            this.repaint();
        }
        else if (selected) {
            for (int i = 0; i < this.elements.size(); ++i) {
                ((ChoiceGroup$ChoiceElement) this.elements.elementAt(i)).select(false);
            }
            ((ChoiceGroup$ChoiceElement) this.elements.elementAt(elementNum)).select(true);
            if (this.useLargeLayout && this.getType() == 3) {
                this.setFocusedElement((ChoiceGroup$ChoiceElement) this.elements.elementAt(elementNum));
            }
            if (this.visible && highlighted) {
                this.setFocusedElement((ChoiceGroup$ChoiceElement) this.elements.elementAt(elementNum));
                final ChoiceGroup$Line focusedLine = this.getFocusedLine();
                if (this.viewportHeight != -1) {
                    if (focusedLine.top < this.scrollOffset) {
                        this.scrollOffset = focusedLine.top;
                    }
                    else if (focusedLine.top + focusedLine.height > this.scrollOffset + this.viewportHeight) {
                        this.scrollOffset += focusedLine.top + focusedLine.height - (this.scrollOffset + this.viewportHeight);
                    }
                }
            }
        }
        this.repaint();
    }

    /**
     * Traversal skips the item only when it has neither a non-empty label nor any element.
     */
    boolean shouldSkipTraverse() {
        return (this.label == null || this.label.equals("")) && this.elements.size() == 0;
    }

    /**
     * Takes LCDUILock itself; Java monitors are reentrant, so callers that already hold the lock
     * do not deadlock.
     */
    private void imm_requestCommandSetUpdate() {
        if (this.getOwner() == null) {
            return;
        }
        final Display currentDisplay = this.getOwner().currentDisplay;
        if (currentDisplay != null) {
            synchronized (Display.LCDUILock) {
                currentDisplay.updateCommandSet();
            }
        }
    }

    /**
     * Linear search by identity that stops at the last index, so an element not in the list, or
     * null, lands on the last element; an empty group gives 0. focusChanged records whether the
     * index moved.
     */
    void setFocusedElement(final ChoiceGroup$ChoiceElement choiceElement) {
        final int focusedIndex = this.focusedIndex;
        this.focusedIndex = 0;
        while (this.focusedIndex < this.elements.size() - 1 && (ChoiceGroup$ChoiceElement) this.elements.elementAt(this.focusedIndex) != choiceElement) {
            ++this.focusedIndex;
        }
        this.focusChanged = (this.focusedIndex != focusedIndex);
        this.imm_requestCommandSetUpdate();
    }

    /**
     * Type 4 returns a new array of moreCommand, plus viewCommand when the selected element is
     * truncated, or null with no selection. Type 2 returns selectCommand, plus viewCommand for a
     * truncated focused element. It rewrites the shared selectCommand's shortLabel on every call
     * according to the focused element's flag. Other types return moreCommand, plus viewCommand
     * when truncated. Without a valid focus, the non-popup types return null.
     */
    Command[] getInternalCommands() {
        if (this.choiceType == 4) {
            if (this.getSelectedIndex() == -1) {
                return null;
            }
            if (((ChoiceGroup$ChoiceElement) this.elements.elementAt(this.getSelectedIndex())).isTruncated()) {
                return new Command[] { this.moreCommand, this.viewCommand };
            }
            return new Command[] { this.moreCommand };
        }
        else if (this.choiceType == 2) {
            try {
                this.checkIndex(this.focusedIndex);
            }
            catch (Exception ex) {
                return null;
            }
            if (this.isSelected(this.focusedIndex)) {
                if (((ChoiceGroup$ChoiceElement) this.elements.elementAt(this.focusedIndex)).isTruncated()) {
                    this.activeCommands = this.selectAndViewCommands;
                }
                else {
                    this.activeCommands = this.selectOnlyCommands;
                }
                this.activeCommands[0].shortLabel = decryptString("");
            }
            else {
                if (((ChoiceGroup$ChoiceElement) this.elements.elementAt(this.focusedIndex)).isTruncated()) {
                    this.activeCommands = this.selectAndViewCommands;
                }
                else {
                    this.activeCommands = this.selectOnlyCommands;
                }
                this.activeCommands[0].shortLabel = decryptString("");
            }
            return this.activeCommands;
        }
        else {
            try {
                this.checkIndex(this.focusedIndex);
            }
            catch (Exception ex) {
                return null;
            }
            if (((ChoiceGroup$ChoiceElement) this.elements.elementAt(this.focusedIndex)).isTruncated()) {
                this.activeCommands = this.moreAndViewCommands;
            }
            else {
                this.activeCommands = this.moreOnlyCommands;
            }
            return this.activeCommands;
        }
    }

    /**
     * For type 4, viewCommand goes through key 35 and any other command opens the popup. For types
     * 1 and 2, viewCommand does the same, and any other command toggles the focused element as the
     * select key does. Type 3 only invalidates and repaints. Exceptions here are printed and not
     * rethrown.
     */
    void launchInternalCommand(final Command command) {
        if (this.choiceType == 4) {
            if (command == this.viewCommand) {
                this.callKeyPressed(35);
            }
            else {
                this.popup.setVisible(true);
            }
        }
        else {
            try {
                if (this.choiceType == 1 || this.choiceType == 2) {
                    if (command == this.viewCommand) {
                        this.callKeyPressed(35);
                    }
                    else {
                        final int focusedIndex = this.focusedIndex;
                        final boolean selected = ((ChoiceGroup$ChoiceElement) this.elements.elementAt(this.focusedIndex)).isSelected();
                        this.setSelectedIndex(focusedIndex, !selected);
                        this.owner = this.getOwner();
                        if (this.getOwner() instanceof Form && selected != ((ChoiceGroup$ChoiceElement) this.elements.elementAt(this.focusedIndex)).isSelected()) {
                            ((Form)this.getOwner()).itemStateChanged(this);
                        }
                        if (this.owner != null && this.owner.isShown()) {
                            this.imm_requestCommandSetUpdate();
                            this.repaint();
                        }
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            this.invalidate();
            this.repaint();
        }
    }

    /**
     * Builds a fresh element, copies the old element's selection flag and font into it, and swaps
     * it in; the new textFont's style comes from the old font. If a layout exists, focus moves to
     * the new element.
     */
    private void setImpl(final int elementNum, final String text, final Image image) {
        final ChoiceGroup$ChoiceElement choiceElement = new ChoiceGroup$ChoiceElement(this, text, image);
        try {
            choiceElement.select(((ChoiceGroup$ChoiceElement) this.elements.elementAt(elementNum)).isSelected());
            if (((ChoiceGroup$ChoiceElement) this.elements.elementAt(elementNum)).getImagePart() != null) {
                --this.imageCount;
            }
            choiceElement.setFont(((ChoiceGroup$ChoiceElement) this.elements.elementAt(elementNum)).getFont());
            this.elements.setElementAt(choiceElement, elementNum);
        }
        catch (ArrayIndexOutOfBoundsException ex) {
            if (image != null) {
                --this.imageCount;
            }
            throw new IndexOutOfBoundsException(new StringBuffer().append(decryptString("")).append(ex).toString());
        }
        if (this.layoutValid) {
            this.layoutValid = false;
            this.setFocusedElement(choiceElement);
        }
        this.invalidate();
    }

    /**
     * Counts the image first. After a successful insert, focus at or after the slot moves down
     * one, so focus 2 with an insert at 1 gives 3, and the rows are rebuilt. An index past the end
     * surfaces as IndexOutOfBoundsException.
     */
    private int insertImpl(final int elementNum, final String text, final Image image) {
        this.getSelectedIndex();
        if (image != null) {
            ++this.imageCount;
        }
        final ChoiceGroup$ChoiceElement choiceElement = new ChoiceGroup$ChoiceElement(this, text, image);
        try {
            this.getSelectedIndex();
            this.elements.insertElementAt(choiceElement, elementNum);
        }
        catch (ArrayIndexOutOfBoundsException ex) {
            if (image != null && !image.isMutable()) {
                --this.imageCount;
            }
            throw new IndexOutOfBoundsException(new StringBuffer().append(decryptString("")).append(ex).toString());
        }
        if (this.focusedIndex >= elementNum) {
            ++this.focusedIndex;
        }
        if (this.layoutValid) {
            this.layoutValid = false;
        }
        this.doLayout();
        this.invalidate();
        return elementNum;
    }

    /**
     * Scans lines for the first row whose element is the focused one, which is that element's
     * first row; returns null with no focus or no rows.
     */
    ChoiceGroup$Line getFocusedLine() {
        if (this.focusedIndex == -1) {
            return null;
        }
        final ChoiceGroup$ChoiceElement choiceElement = (ChoiceGroup$ChoiceElement) this.elements.elementAt(this.focusedIndex);
        for (int i = 0; i < this.lines.size(); ++i) {
            final ChoiceGroup$Line line = (ChoiceGroup$Line) this.lines.elementAt(i);
            if (line.element == choiceElement) {
                return line;
            }
        }
        return null;
    }

    boolean hasInlineLabel() {
        return this.choiceType == 4 || super.hasInlineLabel();
    }

    private void checkIndex(final int elementNum) {
        if (elementNum < 0 || elementNum >= this.elements.size()) {
            throw new IndexOutOfBoundsException();
        }
    }

    /**
     * Only the text is required; an image larger than 18 pixels on either side marks the group as
     * having large images.
     */
    private void checkNull(final String text, final Image image) {
        if (text == null) {
            throw new NullPointerException();
        }
        if (image != null && (image.getWidth() > 18 || image.getHeight() > 18)) {
            this.hasLargeImages = true;
        }
    }

    /**
     * A null array throws NullPointerException, and an array shorter than the element count throws
     * IllegalArgumentException; longer arrays are allowed.
     */
    private void checkFlag(final boolean[] selectedArray) {
        if (selectedArray == null) {
            throw new NullPointerException();
        }
        if (selectedArray.length < this.elements.size()) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Rebuilds all rows from elements, stacking each row's top under the previous row. Text starts
     * at x 3, at x 21 when there is a box (every type but 3), and 20 further right when any
     * element has an image, so all texts align; the width shrinks to match. With a layout width of
     * 128, a type-1 group with images puts text at x 41 with 124 - 21 - 20 = 83 pixels.
     */
    private void doLayout() {
        this.lines.removeAllElements();
        this.contentHeight = 0;
        this.maxLineWidth = 0;
        final boolean hasBox = this.choiceType != 3;
        final boolean hasImages = this.imageCount > 0;
        for (int i = 0; i < this.elements.size(); ++i) {
            int textX = 3;
            // Row height is 18 in large layout, otherwise the default font height.
            int textWidth = Device.getDefaultLayoutWidth() - 4;
            int fontSize = 0;
            if (this.useLargeLayout) {
                fontSize = 18;
            }
            else {
                fontSize = Font.getDefaultFont().getHeight();
            }
            final ChoiceGroup$ChoiceElement choiceElement = (ChoiceGroup$ChoiceElement) this.elements.elementAt(i);
            final String stringPart = choiceElement.getStringPart();
            if (hasBox) {
                textX = 21;
                textWidth -= 21;
            }
            if (choiceElement.image != null || hasImages) {
                textX += 20;
                textWidth -= 20;
            }
            boolean first = true;
            // Policies 0 and 2 truncate each element to a single row. Policy 1 wraps it into as
            // many rows as TextWrapper returns and takes the element height from index 1 of its
            // result.
            if (this.fitPolicy == 2 || this.fitPolicy == 0) {
                final String truncatedText = TextWrapper.truncate(stringPart.trim().toCharArray(), choiceElement.textFont.getImpl(), textWidth);
                final ChoiceGroup$Line line = new ChoiceGroup$Line(this, null);
                line.isFirst = true;
                final ChoiceGroup$TextLine textLine = new ChoiceGroup$TextLine(this, null);
                textLine.text = truncatedText;
                textLine.x = textX;
                if (this.useLargeLayout) {
                    textLine.baseline = 13;
                }
                else {
                    textLine.baseline = 8;
                }
                line.textLine = textLine;
                // first is still true here, so the single row always carries the image.
                line.icon = (first ? choiceElement.getImagePart() : null);
                line.height = fontSize;
                line.width = ((textLine.text != null) ? choiceElement.textFont.stringWidth(textLine.text) : 0);
                line.element = choiceElement;
                if (this.lines.size() > 0) {
                    line.top = ((ChoiceGroup$Line) this.lines.lastElement()).top + ((ChoiceGroup$Line) this.lines.lastElement()).height;
                }
                else {
                    line.top = 0;
                }
                choiceElement.lineCount = 1;
                choiceElement.firstLineIndex = this.lines.size();
                choiceElement.height = fontSize;
                this.contentHeight += fontSize;
                this.lines.addElement(line);
            }
            else {
                final Vector wrappedLines = new Vector();
                final int[] wrapResult = TextWrapper.wrapText(stringPart.trim(), choiceElement.textFont.getImpl(), fontSize, textWidth, wrappedLines);
                for (int j = 0; j < wrappedLines.size(); ++j) {
                    final ChoiceGroup$Line line = new ChoiceGroup$Line(this, null);
                    line.isFirst = first;
                    final ChoiceGroup$TextLine textLine = new ChoiceGroup$TextLine(this, null);
                    textLine.text = (String) wrappedLines.elementAt(j);
                    textLine.x = textX;
                    if (this.useLargeLayout) {
                        textLine.baseline = 13;
                    }
                    else {
                        textLine.baseline = 8;
                    }
                    line.textLine = textLine;
                    line.icon = (first ? choiceElement.getImagePart() : null);
                    line.height = fontSize;
                    line.width = ((textLine.text != null) ? choiceElement.textFont.stringWidth(textLine.text) : 0);
                    line.element = choiceElement;
                    if (this.lines.size() > 0) {
                        line.top = ((ChoiceGroup$Line) this.lines.lastElement()).top + ((ChoiceGroup$Line) this.lines.lastElement()).height;
                    }
                    else {
                        line.top = 0;
                    }
                    if (first) {
                        choiceElement.firstLineIndex = this.lines.size();
                    }
                    this.lines.addElement(line);
                    first = false;
                }
                choiceElement.lineCount = wrappedLines.size();
                choiceElement.height = wrapResult[1];
                this.contentHeight += wrapResult[1];
            }
            // Layout is marked valid only once an element has been laid out, so an empty group
            // stays invalid.
            this.maxLineWidth = Device.getDefaultLayoutWidth() - 4;
            this.layoutValid = true;
        }
        this.repaint();
    }

    /**
     * Focus resets to element 0 whenever the item is shown, except in a large-layout type-3 group,
     * which keeps its focus.
     */
    void callShowNotify() {
        super.callShowNotify();
        if (this.useLargeLayout) {
            if (this.getType() != 3) {
                this.focusedIndex = 0;
            }
        }
        else {
            this.focusedIndex = 0;
        }
    }

    public int getChoiceType() {
        return this.choiceType;
    }

    // Decodes an obfuscated string by XOR with a repeating five-value key.
    private static String decryptString(final String s) {
        final char[] charArray = s.toCharArray();
        int i = 0;
        while (i < charArray.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 57;
                    break;
            }
            charArray[i] = (char) (charArray[i] ^ key);
            ++i;
        }
        return new String(charArray);
    }

    static {
        // The four icons are created once per class load and shared by all groups.
        uncheckedBoxIcon = Image.createIcon(decryptString(""));
        checkedBoxIcon = Image.createIcon(decryptString(""));
        uncheckedRadioIcon = Image.createIcon(decryptString(""));
        checkedRadioIcon = Image.createIcon(decryptString(""));
    }
}
