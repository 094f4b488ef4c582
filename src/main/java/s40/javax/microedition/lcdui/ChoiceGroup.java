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
    Vector elements;
    private Vector lines;
    private int choiceType;
    private int fitPolicy;
    int focusedIndex;
    private int imageCount;
    private static final int SCREEN_WIDTH_LIMIT = 122;
    private boolean focusInitialized;
    private DisplayManager displayManager;
    private int maxWidth;
    private boolean layoutValid;
    private boolean focusChanged;
    private int maxLineWidth;
    private int contentHeight;
    private int scrollOffset;
    boolean hasLargeImages;
    private String[] labels;
    private ChoiceGroup$Popup popup;
    private Font defaultFont;
    private Font boldFont;
    Command[] selectCommands;
    private Command selectCommand;
    private Command moreCommand;
    private Command viewCommand;
    private Command[] selectOnlyCommands;
    private Command[] moreOnlyCommands;
    private Command[] moreAndViewCommands;
    private Command[] selectAndViewCommands;
    private Command[] activeCommands;
    private static final int TEXT_MARGIN = 6;
    private static final int ICON_MARGIN = 19;
    private static final int POPUP_ROWS = 50;
    private static final Image uncheckedBoxIcon;
    private static final Image checkedBoxIcon;
    private static final Image uncheckedRadioIcon;
    private static final Image checkedRadioIcon;

    public ChoiceGroup(final String s, final int n) {
        this(s, n, new String[0], null);
    }

    public ChoiceGroup(final String s, final int n, final String[] array, final Image[] array2) {
        this(s, n, array, array2, false, false);
    }

    ChoiceGroup(final String s, final int choiceType, final String[] array, final Image[] array2, final boolean b, final boolean useLargeLayout) {
        super(s);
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
        if (choiceType != 2 && choiceType != 1 && (choiceType != 3 || !b) && choiceType != 4) {
            throw new IllegalArgumentException();
        }
        for (int i = 0; i < array.length; ++i) {
            if (array[i] == null) {
                throw new NullPointerException();
            }
        }
        if (array2 != null && array.length != array2.length) {
            throw new IllegalArgumentException();
        }
        synchronized (Display.LCDUILock) {
            if (choiceType == 4) {
                this.popup = new ChoiceGroup$Popup(this);
            }
            this.choiceType = choiceType;
            for (int j = 0; j < array.length; ++j) {
                this.append(array[j], (array2 != null) ? array2[j] : null);
            }
            this.focusedIndex = -1;
        }
        if (choiceType == 1 && array.length > 0) {
            this.setSelectedIndex(0, true);
        }
    }

    public int size() {
        return this.elements.size();
    }

    public String getString(final int n) {
        synchronized (Display.LCDUILock) {
            this.checkIndex(n);
            return ((ChoiceGroup$ChoiceElement) this.elements.elementAt(n)).getStringPart();
        }
    }

    public Image getImage(final int n) {
        synchronized (Display.LCDUILock) {
            this.checkIndex(n);
            return ((ChoiceGroup$ChoiceElement) this.elements.elementAt(n)).getImagePart();
        }
    }

    public int append(final String s, final Image image) {
        int insertImpl = -1;
        synchronized (Display.LCDUILock) {
            this.checkNull(s, image);
            insertImpl = this.insertImpl(this.elements.size(), s, image);
        }
        this.layoutValid = false;
        this.doLayout();
        this.repaint();
        this.invalidate();
        return insertImpl;
    }

    public void insert(final int n, final String s, final Image image) {
        synchronized (Display.LCDUILock) {
            if (n < 0 || n > this.elements.size()) {
                throw new IndexOutOfBoundsException();
            }
            this.checkNull(s, image);
            this.insertImpl(n, s, image);
        }
    }

    public void delete(final int n) {
        synchronized (Display.LCDUILock) {
            this.checkIndex(n);
            ChoiceGroup$ChoiceElement choiceElement = null;
            try {
                final ChoiceGroup$ChoiceElement choiceElement2 = (ChoiceGroup$ChoiceElement) this.elements.elementAt(n);
                if (choiceElement2.getImagePart() != null) {
                    --this.imageCount;
                }
                this.elements.removeElementAt(n);
                if (this.focusedIndex >= n && this.focusedIndex > 0) {
                    --this.focusedIndex;
                }
            }
            catch (ArrayIndexOutOfBoundsException ex) {
                throw new IndexOutOfBoundsException(new StringBuffer().append(decryptString("")).append(ex).toString());
            }
            if (this.elements.size() == 0) {
                this.focusedIndex = -1;
            }
            if (this.layoutValid) {
                this.layoutValid = false;
                if (this.elements.size() > 0) {
                    choiceElement = (ChoiceGroup$ChoiceElement) this.elements.elementAt((n != this.elements.size()) ? n : (n - 1));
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

    public void set(final int n, final String s, final Image image) {
        synchronized (Display.LCDUILock) {
            this.checkIndex(n);
            this.checkNull(s, image);
            this.setImpl(n, s, image);
        }
    }

    public boolean isSelected(final int n) {
        synchronized (Display.LCDUILock) {
            this.checkIndex(n);
            return (this.choiceType == 2) ? ((ChoiceGroup$ChoiceElement) this.elements.elementAt(n)).isSelected() : (this.getSelectedIndex() == n);
        }
    }

    public int getSelectedIndex() {
        int selectedIndex = 0;
        if (this.choiceType == 2) {
            selectedIndex = -1;
        }
        else if (this.elements.size() == 0) {
            selectedIndex = -1;
        }
        else {
            int n = 0;
            if (this.choiceType == 3 && this.focusedIndex != -1) {
                selectedIndex = this.focusedIndex;
            }
            else {
                for (int i = 0; i < this.elements.size(); ++i) {
                    if (((ChoiceGroup$ChoiceElement) this.elements.elementAt(i)).isSelected()) {
                        selectedIndex = i;
                        n = 1;
                        break;
                    }
                }
                if (n == 0) {
                    this.setSelectedIndex(selectedIndex = 0, true);
                }
            }
        }
        return selectedIndex;
    }

    public int getSelectedFlags(final boolean[] array) {
        int n = 0;
        synchronized (Display.LCDUILock) {
            this.checkFlag(array);
            for (int i = 0; i < this.elements.size(); ++i) {
                if (((ChoiceGroup$ChoiceElement) this.elements.elementAt(i)).isSelected()) {
                    array[i] = true;
                    ++n;
                }
                else {
                    array[i] = false;
                }
            }
            for (int j = this.elements.size(); j < array.length; ++j) {
                array[j] = false;
            }
            if (this.choiceType != 2 && n == 0 && this.elements.size() > 0) {
                this.setSelectedIndex(0, true);
                array[0] = true;
                ++n;
            }
        }
        return n;
    }

    public void setSelectedIndex(final int n, final boolean b) {
        synchronized (Display.LCDUILock) {
            this.setSelectedIndexImpl(n, b);
        }
    }

    public void setSelectedFlags(final boolean[] array) {
        int n = 0;
        ChoiceGroup$ChoiceElement choiceElement = null;
        synchronized (Display.LCDUILock) {
            this.checkFlag(array);
            if (this.choiceType == 2) {
                for (int i = 0; i < this.elements.size(); ++i) {
                    ((ChoiceGroup$ChoiceElement) this.elements.elementAt(i)).select(array[i]);
                }
            }
            else {
                for (int j = 0; j < this.elements.size(); ++j) {
                    if (n == 0) {
                        if (array[j]) {
                            (choiceElement = (ChoiceGroup$ChoiceElement) this.elements.elementAt(j)).select(true);
                            n = 1;
                        }
                        else {
                            ((ChoiceGroup$ChoiceElement) this.elements.elementAt(j)).select(false);
                        }
                    }
                    else {
                        ((ChoiceGroup$ChoiceElement) this.elements.elementAt(j)).select(false);
                    }
                }
                if (n == 0 && this.elements.size() > 0) {
                    (choiceElement = (ChoiceGroup$ChoiceElement) this.elements.elementAt(0)).select(true);
                    n = 1;
                }
            }
            if (this.getOwner() != null && this.choiceType == 3) {
                this.setFocusedElement(choiceElement);
            }
            this.repaint();
        }
    }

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

    public void setFont(final int n, final Font font) {
        synchronized (Display.LCDUILock) {
            this.checkIndex(n);
            if (font == null) {
                ((ChoiceGroup$ChoiceElement) this.elements.elementAt(n)).setFont(Font.getDefaultFont());
            }
            else {
                ((ChoiceGroup$ChoiceElement) this.elements.elementAt(n)).setFont(font);
            }
            this.doLayout();
        }
    }

    public Font getFont(final int n) {
        synchronized (Display.LCDUILock) {
            this.checkIndex(n);
            return ((ChoiceGroup$ChoiceElement) this.elements.elementAt(n)).getFont();
        }
    }

    boolean equateNLA() {
        return super.equateNLA() || (this.layout & 0x4000) != 0x4000;
    }

    boolean equateNLB() {
        return super.equateNLB() || (this.layout & 0x4000) != 0x4000;
    }

    int callMinimumWidth() {
        if (!this.layoutValid) {
            this.doLayout();
        }
        if ((this.layout & 0x4000) != 0x4000) {
            return Device.getCurrLayoutWidth();
        }
        int n = 0;
        int n2 = 0;
        if (this.choiceType == 1 || this.choiceType == 2) {
            n += UIConstants.TOOLTIP_OFFSETS[2];
        }
        for (int i = 0; i < this.elements.size(); ++i) {
            int n3 = 0;
            final ChoiceGroup$ChoiceElement choiceElement = (ChoiceGroup$ChoiceElement) this.elements.elementAt(i);
            final Font font = choiceElement.getFont();
            if (choiceElement.getImagePart() != null) {
                n3 += UIConstants.LABEL_OFFSETS[2];
            }
            final int n4 = n3 + font.charsWidth(new char[] { '.', '.', '.' }, 0, 3);
            if (n4 > n2) {
                n2 = n4;
            }
        }
        return n2;
    }

    int callPreferredWidth(final int n) {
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

    int callPreferredHeight(final int n) {
        if (!this.layoutValid) {
            this.doLayout();
        }
        if (this.choiceType == 4) {
            return 45;
        }
        return this.contentHeight;
    }

    void callPaint(final Graphics graphics, final int n, final int n2) {
        if (this.choiceType == 4) {
            this.paintPopupStyle(graphics);
            return;
        }
        final int n3 = graphics.getClipY() + this.scrollOffset;
        final int n4 = this.scrollOffset + graphics.getClipY() + graphics.getClipHeight();
        final int clipWidth = graphics.getClipWidth();
        boolean b = false;
        for (int i = 0; i < this.lines.size(); ++i) {
            final ChoiceGroup$Line line = (ChoiceGroup$Line) this.lines.elementAt(i);
            if (line.isFirst) {
                b = (this.getFocusedLine() == line);
            }
            if (line.top + line.height >= n3 && line.top + line.height - n3 >= line.height) {
                if (line.top > n4) {
                    break;
                }
                if (line.top + line.height > 0) {
                    if (b && highlighted) {
                        int n5 = clipWidth;
                        if (this.useLargeLayout) {
                            n5 = Device.getCurrLayoutWidth();
                        }
                        graphics.setColor(Device.BG_H_COLOR);
                        graphics.fillRect(1, line.top - this.scrollOffset, n5 - 3, line.height);
                    }
                    if (line.textLine != null) {
                        if (b && highlighted) {
                            graphics.setColor(Device.FG_H_COLOR);
                        }
                        else {
                            graphics.setColor(Device.FG_COLOR);
                        }
                        graphics.setFont(line.element.textFont);
                        if (line.textLine != null && line.top + line.height <= n4) {
                            graphics.drawString(line.textLine.text, line.textLine.x, line.top + line.textLine.baseline + 1 - this.scrollOffset, 68);
                        }
                    }
                    if (line.isFirst && line.top + line.height <= n4) {
                        if (this.choiceType == 2) {
                            if (line.element.isSelected()) {
                                this.drawCGImage(ChoiceGroup.checkedBoxIcon, 1, line.top, line.height, line.height, graphics);
                            }
                            else {
                                this.drawCGImage(ChoiceGroup.uncheckedBoxIcon, 1, line.top, line.height, line.height, graphics);
                            }
                        }
                        else if (this.choiceType == 1) {
                            if (line.element.isSelected()) {
                                this.drawCGImage(ChoiceGroup.checkedRadioIcon, 1, line.top, line.height, line.height, graphics);
                            }
                            else {
                                this.drawCGImage(ChoiceGroup.uncheckedRadioIcon, 1, line.top, line.height, line.height, graphics);
                            }
                        }
                        if (line.icon != null) {
                            final int n6 = (this.choiceType != 3) ? (2 + UIConstants.TOOLTIP_OFFSETS[2]) : 2;
                            this.drawCGImage(line.icon, n6, line.top - this.scrollOffset, line.height, line.height, graphics);
                        }
                    }
                }
            }
        }
    }

    private void drawCGImage(final Image image, final int n, final int n2, final int n3, final int n4, final Graphics graphics) {
        final int clipX = graphics.getClipX();
        final int clipY = graphics.getClipY();
        final int clipWidth = graphics.getClipWidth();
        final int clipHeight = graphics.getClipHeight();
        graphics.setClip(n, n2, n3, n4);
        graphics.drawImage(image, n, n2, 20);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    private void paintPopupStyle(final Graphics graphics) {
        int n = 3;
        final int n2 = highlighted ? Device.BG_H_COLOR : Device.BG_COLOR;
        final int n3 = highlighted ? UIConstants.SELECTED_TEXT_COLOR : UIConstants.SELECTED_TEXT_COLOR;
        graphics.setColor(n2);
        graphics.fillRect(0, 0, 127, graphics.getClipWidth());
        graphics.setColor((highlighted ? Device.BG_COLOR : Device.FG_COLOR));
        if (this.getLabel() != null) {
            graphics.setFont(Form.BOLD_FONT);
            final int n4 = 125;
            final TextWrapper acquire = TextWrapper.acquire();
            acquire.setFont(Form.BOLD_FONT.getImpl());
            acquire.setText(this.getLabel());
            acquire.setBreakAnywhere(false);
            acquire.setWordWrap(true);
            final String nextLine = acquire.nextLine(n4);
            if (nextLine != null) {
                final String remainder = acquire.remainder();
                String truncate = null;
                if (remainder != null && remainder.length() > 0) {
                    truncate = TextWrapper.truncate(remainder.toCharArray(), Form.BOLD_FONT.getImpl(), n4);
                }
                graphics.drawString(nextLine, n, 1, 20);
                if (truncate != null) {
                    graphics.drawString(truncate, n, Form.BOLD_FONT.getHeight() + 1, 20);
                }
            }
        }
        final int selectedIndex = this.getSelectedIndex();
        graphics.setColor(n3);
        if (selectedIndex != -1) {
            final ChoiceGroup$ChoiceElement choiceElement = (ChoiceGroup$ChoiceElement) this.elements.elementAt(selectedIndex);
            if (choiceElement.getStringPart() != null) {
                final int n5 = 100 + 10;
                final String truncate2 = TextWrapper.truncate(choiceElement.getStringPart().toCharArray(), this.boldFont.getImpl(), n5);
                graphics.setFont(this.boldFont);
                final int n6 = n5 - this.boldFont.stringWidth(truncate2) + 11;
                graphics.setColor((highlighted ? Device.BG_COLOR : Device.FG_COLOR));
                graphics.drawString(truncate2, n6, 42, 68);
            }
        }
    }

    int getNextElementSize(final int n) {
        return 0;
    }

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

    boolean callTraverse(final int n, final int n2, final int n3, final int[] array) {
        super.callTraverse(n, n2, n3, array);
        if (this.elements.size() == 0) {
            return false;
        }
        final ChoiceGroup$Line focusedLine = this.getFocusedLine();
        if (focusedLine != null) {
            array[1] = focusedLine.top - this.scrollOffset;
            array[3] = focusedLine.element.height;
        }
        if (!this.focusInitialized) {
            if (this.elements.size() == 0) {
                this.focusedIndex = -1;
            }
            else if (this.focusedIndex == -1) {
                this.focusedIndex = ((n == 6) ? 0 : (this.elements.size() - 1));
            }
            final ChoiceGroup$Line focusedLine2 = this.getFocusedLine();
            if (focusedLine2 != null) {
                array[1] = focusedLine2.top - this.scrollOffset;
                array[3] = focusedLine2.element.height;
            }
            this.focusInitialized = true;
        }
        else if (this.viewportHeight == -1) {
            if (this.choiceType == 4) {
                return false;
            }
            if (n == 1) {
                if (this.focusedIndex <= 0) {
                    return false;
                }
                --this.focusedIndex;
                final ChoiceGroup$Line focusedLine3 = this.getFocusedLine();
                array[1] = focusedLine3.top;
                array[3] = focusedLine3.element.height;
            }
            else {
                if (n != 6) {
                    return false;
                }
                if (this.focusedIndex >= this.elements.size() - 1) {
                    return false;
                }
                ++this.focusedIndex;
                final ChoiceGroup$Line focusedLine4 = this.getFocusedLine();
                array[1] = focusedLine4.top;
                array[3] = focusedLine4.element.height;
            }
            this.imm_requestCommandSetUpdate();
            this.repaint();
        }
        else {
            if (this.choiceType == 4) {
                return false;
            }
            if (n == 1) {
                if (this.focusedIndex <= 0) {
                    return false;
                }
                --this.focusedIndex;
                final ChoiceGroup$Line focusedLine5 = this.getFocusedLine();
                if (focusedLine5.top < this.scrollOffset) {
                    this.scrollOffset = focusedLine5.top;
                }
                array[1] = focusedLine5.top - this.scrollOffset;
                array[3] = focusedLine5.height;
            }
            else {
                if (n != 6) {
                    return false;
                }
                if (this.focusedIndex >= this.elements.size() - 1) {
                    return false;
                }
                ++this.focusedIndex;
                final ChoiceGroup$Line focusedLine6 = this.getFocusedLine();
                if (focusedLine6.top + focusedLine6.height > this.scrollOffset + this.viewportHeight) {
                    this.scrollOffset += focusedLine6.top + focusedLine6.height - (this.scrollOffset + this.viewportHeight);
                }
                array[1] = focusedLine6.top - this.scrollOffset;
                array[3] = focusedLine6.height;
            }
        }
        if (this.choiceType == 3) {
            this.getSelectedIndex();
        }
        this.imm_requestCommandSetUpdate();
        this.repaint();
        return true;
    }

    String getFocusedText() {
        return ((ChoiceGroup$ChoiceElement) this.elements.elementAt(this.focusedIndex)).getStringPart();
    }

    void callTraverseOut() {
        super.callTraverseOut();
        this.focusInitialized = false;
    }

    void callKeyPressed(final int n) {
        synchronized (Display.LCDUILock) {
            if (n == 35 && this.fitPolicy == 2) {
                final ChoiceGroup$ChoiceElement choiceElement = (ChoiceGroup$ChoiceElement) this.elements.elementAt(this.focusedIndex);
                final ChoiceGroupScreen choiceGroupScreen = new ChoiceGroupScreen("");
                choiceGroupScreen.invokeMe(this.getOwner(), choiceElement.getStringPart());
                this.getOwner().currentDisplay.setCurrent(choiceGroupScreen);
            }
            if (n == -5 || n == -10) {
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

    void setSelectedIndexImpl(final int n, final boolean b) {
        this.checkIndex(n);
        if (this.choiceType == 2) {
            ((ChoiceGroup$ChoiceElement) this.elements.elementAt(n)).select(b);
            this.imm_requestCommandSetUpdate();
            this.repaint();
        }
        else if (b) {
            for (int i = 0; i < this.elements.size(); ++i) {
                ((ChoiceGroup$ChoiceElement) this.elements.elementAt(i)).select(false);
            }
            ((ChoiceGroup$ChoiceElement) this.elements.elementAt(n)).select(true);
            if (this.useLargeLayout && this.getType() == 3) {
                this.setFocusedElement((ChoiceGroup$ChoiceElement) this.elements.elementAt(n));
            }
            if (this.visible && highlighted) {
                this.setFocusedElement((ChoiceGroup$ChoiceElement) this.elements.elementAt(n));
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

    boolean shouldSkipTraverse() {
        return (this.label == null || this.label.equals("")) && this.elements.size() == 0;
    }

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

    void setFocusedElement(final ChoiceGroup$ChoiceElement choiceElement) {
        final int focusedIndex = this.focusedIndex;
        this.focusedIndex = 0;
        while (this.focusedIndex < this.elements.size() - 1 && (ChoiceGroup$ChoiceElement) this.elements.elementAt(this.focusedIndex) != choiceElement) {
            ++this.focusedIndex;
        }
        this.focusChanged = (this.focusedIndex != focusedIndex);
        this.imm_requestCommandSetUpdate();
    }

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
            catch (Exception ex2) {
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

    private void setImpl(final int n, final String s, final Image image) {
        final ChoiceGroup$ChoiceElement choiceElement = new ChoiceGroup$ChoiceElement(this, s, image);
        try {
            choiceElement.select(((ChoiceGroup$ChoiceElement) this.elements.elementAt(n)).isSelected());
            if (((ChoiceGroup$ChoiceElement) this.elements.elementAt(n)).getImagePart() != null) {
                --this.imageCount;
            }
            choiceElement.setFont(((ChoiceGroup$ChoiceElement) this.elements.elementAt(n)).getFont());
            this.elements.setElementAt(choiceElement, n);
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

    private int insertImpl(final int n, final String s, final Image image) {
        this.getSelectedIndex();
        if (image != null) {
            ++this.imageCount;
        }
        final ChoiceGroup$ChoiceElement choiceElement = new ChoiceGroup$ChoiceElement(this, s, image);
        try {
            this.getSelectedIndex();
            this.elements.insertElementAt(choiceElement, n);
        }
        catch (ArrayIndexOutOfBoundsException ex) {
            if (image != null && !image.isMutable()) {
                --this.imageCount;
            }
            throw new IndexOutOfBoundsException(new StringBuffer().append(decryptString("")).append(ex).toString());
        }
        if (this.focusedIndex >= n) {
            ++this.focusedIndex;
        }
        if (this.layoutValid) {
            this.layoutValid = false;
        }
        this.doLayout();
        this.invalidate();
        return n;
    }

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

    private void checkIndex(final int n) {
        if (n < 0 || n >= this.elements.size()) {
            throw new IndexOutOfBoundsException();
        }
    }

    private void checkNull(final String s, final Image image) {
        if (s == null) {
            throw new NullPointerException();
        }
        if (image != null && (image.getWidth() > 18 || image.getHeight() > 18)) {
            this.hasLargeImages = true;
        }
    }

    private void checkFlag(final boolean[] array) {
        if (array == null) {
            throw new NullPointerException();
        }
        if (array.length < this.elements.size()) {
            throw new IllegalArgumentException();
        }
    }

    private void doLayout() {
        this.lines.removeAllElements();
        this.contentHeight = 0;
        this.maxLineWidth = 0;
        final boolean b = this.choiceType != 3;
        final boolean b2 = this.imageCount > 0;
        for (int i = 0; i < this.elements.size(); ++i) {
            int n = 3;
            int n2 = Device.getDefaultLayoutWidth() - 4;
            int fontSize = 0;
            if (this.useLargeLayout) {
                fontSize = 18;
            }
            else {
                fontSize = Font.getDefaultFont().getHeight();
            }
            final ChoiceGroup$ChoiceElement choiceElement = (ChoiceGroup$ChoiceElement) this.elements.elementAt(i);
            final String stringPart = choiceElement.getStringPart();
            if (b) {
                n = 21;
                n2 -= 21;
            }
            if (choiceElement.image != null || b2) {
                n += 20;
                n2 -= 20;
            }
            boolean b3 = true;
            if (this.fitPolicy == 2 || this.fitPolicy == 0) {
                final String truncate = TextWrapper.truncate(stringPart.trim().toCharArray(), choiceElement.textFont.getImpl(), n2);
                final ChoiceGroup$Line line = new ChoiceGroup$Line(this, null);
                line.isFirst = true;
                final ChoiceGroup$TextLine textLine = new ChoiceGroup$TextLine(this, null);
                textLine.text = truncate;
                textLine.x = n;
                if (this.useLargeLayout) {
                    textLine.baseline = 13;
                }
                else {
                    textLine.baseline = 8;
                }
                line.textLine = textLine;
                line.icon = (b3 ? choiceElement.getImagePart() : null);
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
                final Vector vector = new Vector();
                final int[] wrapText = TextWrapper.wrapText(stringPart.trim(), choiceElement.textFont.getImpl(), fontSize, n2, vector);
                for (int j = 0; j < vector.size(); ++j) {
                    final ChoiceGroup$Line line2 = new ChoiceGroup$Line(this, null);
                    line2.isFirst = b3;
                    final ChoiceGroup$TextLine textLine2 = new ChoiceGroup$TextLine(this, null);
                    textLine2.text = (String) vector.elementAt(j);
                    textLine2.x = n;
                    if (this.useLargeLayout) {
                        textLine2.baseline = 13;
                    }
                    else {
                        textLine2.baseline = 8;
                    }
                    line2.textLine = textLine2;
                    line2.icon = (b3 ? choiceElement.getImagePart() : null);
                    line2.height = fontSize;
                    line2.width = ((textLine2.text != null) ? choiceElement.textFont.stringWidth(textLine2.text) : 0);
                    line2.element = choiceElement;
                    if (this.lines.size() > 0) {
                        line2.top = ((ChoiceGroup$Line) this.lines.lastElement()).top + ((ChoiceGroup$Line) this.lines.lastElement()).height;
                    }
                    else {
                        line2.top = 0;
                    }
                    if (b3) {
                        choiceElement.firstLineIndex = this.lines.size();
                    }
                    this.lines.addElement(line2);
                    b3 = false;
                }
                choiceElement.lineCount = vector.size();
                choiceElement.height = wrapText[1];
                this.contentHeight += wrapText[1];
            }
            this.maxLineWidth = Device.getDefaultLayoutWidth() - 4;
            this.layoutValid = true;
        }
        this.repaint();
    }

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
        uncheckedBoxIcon = Image.createIcon(decryptString(""));
        checkedBoxIcon = Image.createIcon(decryptString(""));
        uncheckedRadioIcon = Image.createIcon(decryptString(""));
        checkedRadioIcon = Image.createIcon(decryptString(""));
    }
}
