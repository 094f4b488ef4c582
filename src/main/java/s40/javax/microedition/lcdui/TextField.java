/*
 * Implements a single-line form text item whose content lives in the companion TextEditor, a
 * full-screen TextBox. Each public mutator forwards to that editor and, once the item is attached,
 * calls updateView to copy the text into the WrappedTextView editBox, then repaints and asks the
 * owner to invalidate layout. Painting shows only the first wrapped line of editBox between
 * bracket characters, trimmed to fit with a suffix when more text follows. Key presses, typed keys
 * and the internal command open the editor through invokeEditor. The static accessors let the
 * editor set the editing flag, reach editBox and update the status zone when editing ends.
 */
package s40.javax.microedition.lcdui;

import s40.com.nokia.phone.sdk.concept.ui.Device;
import s40.com.nokia.phone.sdk.concept.ui.UIConstants;
import s40.com.nokia.phone.sdk.concept.ui.widgets.StatusZone;
import s40.com.nokia.phone.sdk.concept.ui.widgets.WrappedTextView;

public class TextField extends Item
{
    public static final int ANY              = 0;
    public static final int EMAILADDR        = 1;
    public static final int NUMERIC          = 2;
    public static final int PHONENUMBER      = 3;
    public static final int URL              = 4;
    public static final int DECIMAL          = 5;
    /**
     * The values from here down are flag bits, combined with one of the base values above through
     * bitwise OR.
     */
    public static final int PASSWORD         = 0x0010000;
    public static final int UNEDITABLE       = 0x0020000;
    public static final int SENSITIVE        = 0x0040000;
    public static final int NON_PREDICTIVE   = 0x0080000;
    public static final int INITIAL_CAPS_WORD = 0x0100000;
    public static final int INITIAL_CAPS_SENTENCE = 0x0200000;
    /**
     * Masks off the flag bits and leaves the base constraint value, for example ANY through
     * DECIMAL.
     */
    public static final int CONSTRAINT_MASK  = 0x000FFFF;

    /**
     * Gives 126. The constructor sets editBox 7 narrower (119); updateBounds and callPaint later
     * replace those bounds.
     */
    private static final short defaultWidth = new Short ("126").shortValue();
    private static final short editHeight = (short)Font.getDefaultFont().getHeight();
    private static final short fontHeight = (short)Font.getDefaultFont().getHeight();
    private static final short fixedWidth   = defaultWidth;

    /**
     * Set and cleared only through setEditing, which the editor calls. While it is true, key
     * events and the internal command do not open the editor again.
     */
    private boolean editing;
    private int  caretOffset;
    Font font;
    private boolean focused;
    private WrappedTextView editBox;
    private boolean highlighted;
    private boolean dirty;

    /**
     * Owns the real text, caret, size limit and constraints; every getter below reads from it.
     */
    TextField$TextEditor textEditor;
    TextField$EditBoxAdapterImpl editBoxAdapter;
    /**
     * True until the first callTraverse after focus enters; callTraverseOut and callHideNotify set
     * it back to true.
     */
    private boolean firstTraverse = true;


    public TextField (String label, String text, int maxSize, int constraints)
    {
        super(label);
        // Only an empty, non-null initial text combined with constraints of exactly 2 (NUMERIC) is
        // rejected here; a null text skips the check.
        if (text != null && text.equals(""))
        {
            if (constraints == java.lang.Integer.parseInt("2"))
            {
                throw new IllegalArgumentException(decodeText(""));
            }
        }
        // inputCommand is already built here because field initializers run before the constructor
        // body.
        inputCommand.forcedMiddle = true;
        focused = false;
        // A value of -1 marks that no caret offset has been recorded.
        caretOffset = -1;
        editBoxAdapter = new TextField$EditBoxAdapterImpl(this);
        font = Font.getDefaultFont();
        editBox = new WrappedTextView();
        editBox.setBounds(new Short ("0").shortValue(), new Short ("0").shortValue(), (short)(defaultWidth - new Short ("7").shortValue()), editHeight);
        editBox.setLineHeight(editHeight);
        Font f = Font.getFont(0, 0, 16);
        editBox.setFont(f.getImpl());
        editBox.setTextColor(0xFF000000);
        editBox.setBackgroundColor(0xFFFFFFFF);
        // The editor gets the same label, size limit and constraints as this field, and it holds
        // the initial text from the next line on.
        textEditor = new TextField$TextEditor(this, label, maxSize, constraints);
        textEditor.setString(text);
    }

    public String getString()
    {
        return textEditor.getString();
    }

    Command[] getInternalCommands()
    {
        return commands;
    }

    /**
     * Any command opens the editor, since c is not checked. Key code 32 is passed as typed with
     * long press set, so the editor opens without forwarding a key event.
     */
    void launchInternalCommand(Command c)
    {
        int keyCode = java.lang.Integer.parseInt("32");
        if ( !editing )
        {
            invokeEditor( keyCode, true, true );
        }
    }

    /**
     * Every mutator below follows this pattern: the editor changes first, and the view only
     * refreshes while attached, because owner is needed for callInvalidate.
     */
    public void setString (String text)
    {
        textEditor.setString(text);
        if (attached)
        {
            updateView();
            repaint();
            owner.callInvalidate(this);
        }
    }

    public int getChars(char[] data)
    {
        return textEditor.getChars(data);
    }

    /**
     * Unlike setString, the caret is moved back to position 0 after replacing the characters.
     */
    public void setChars(char[] data, int offset, int length)
    {
        textEditor.setChars(data, offset, length);
        textEditor.setCaretPosition(0);
        if (attached)
        {
            updateView();
            repaint();
            owner.callInvalidate(this);
        }
    }

    public void insert(String text, int position)
    {
        textEditor.insert(text, position);
        if (attached)
        {
            updateView();
            repaint();
            owner.callInvalidate(this);
        }
    }

    public void insert(char[] data, int offset, int length, int position)
    {
        textEditor.insert(data, offset, length, position);
        if (attached)
        {
            updateView();
            repaint();
            owner.callInvalidate(this);
        }
    }

    private void insert(char data, int position)
    {
        textEditor.insert(new char[] { data }, 0, 1, position);
        if (attached)
        {
            updateView();
            repaint();
            owner.callInvalidate(this);
        }
    }

    /**
     * Among the conditions tested, the delete is refused with IllegalArgumentException only when
     * the constraints equal 2 (NUMERIC), the text has length 2 and the call asks for offset 1,
     * length 1. All other deletes go to the editor.
     */
    public void delete(int offset, int length)
    {
        if (getString() != null && getString().startsWith("") && getConstraints() == java.lang.Integer.parseInt("2") && getString().length() == java.lang.Integer.parseInt("2") && offset == java.lang.Integer.parseInt("1") && length == java.lang.Integer.parseInt("1"))
        {
            throw new IllegalArgumentException(decodeText(""));
        }
        textEditor.delete(offset, length);
        if (attached)
        {
            updateView();
            repaint();
            owner.callInvalidate(this);
        }
    }

    public int getMaxSize()
    {
        return textEditor.getMaxSize();
    }

    /**
     * Values of zero or less are rejected. A size of 1 is also refused under NUMERIC (2)
     * constraints once the string test holds. The editor's resulting limit is returned, not the
     * argument.
     */
    public int setMaxSize(int maxSize)
    {
        if (maxSize <= java.lang.Integer.parseInt("0"))
        {
            throw new IllegalArgumentException(decodeText(""));
        }
        if (maxSize == java.lang.Integer.parseInt("1") && getString() != null && getString().startsWith("") && getConstraints() == java.lang.Integer.parseInt("2"))
        {
            throw new IllegalArgumentException(decodeText(""));
        }
        textEditor.setMaxSize(maxSize);
        return getMaxSize();
    }

    public int size()
    {
        return textEditor.length();
    }

    public int getCaretPosition()
    {
        return textEditor.getCaretPosition();
    }

    public void setConstraints(int constraints)
    {
        textEditor.setConstraints(constraints);
        if (attached)
        {
            updateView();
            repaint();
            owner.callInvalidate(this);
        }

    }

    public int getConstraints()
    {
        return textEditor.getConstraints();
    }

    public void setInitialInputMode(String characterSubset)
    {
        textEditor.setInitialInputMode(characterSubset);
    }

    void commitPendingInteraction()
    {
    }

    /**
     * The result is true whenever layout bit 0x4000 is clear. When that bit is set, the superclass
     * decides, because the final test is then always false.
     */
    boolean equateNLA()
    {
        if ((layout & 0x4000) != 0x4000)
        {
            return true;
        }

        if (super.equateNLA())
        {
            return true;
        }
        return (layout & 0x4000) != 0x4000;
    }

    /**
     * The same rule as equateNLA, applied to the superclass's equateNLB.
     */
    boolean equateNLB()
    {
        if ((layout & 0x4000) != 0x4000)
        {
            return true;
        }
        if (super.equateNLB())
        {
            return true;
        }
        return (layout & 0x4000) != 0x4000;
    }

    /**
     * The item always asks for the full display width and one line of the default font, whatever
     * height or width is offered.
     */
    int callMinimumWidth()
    {
        return Device.getDisplayWidth();
    }

    int callMinimumHeight()
    {
        return fontHeight;
    }

    int callPreferredWidth(int h)
    {
        return Device.getDisplayWidth();
    }

    int callPreferredHeight(int w)
    {
        return fontHeight;
    }

    public void setPreferredSize(int width, int height)
    {
        super.setPreferredSize(width, height);
    }

    /**
     * Draws a one-line view: the first wrapped line of editBox, clipped with a suffix when more
     * text remains, framed by '[' and ']' and highlighted when focused.
     */
    void callPaint(Graphics g, int w, int h)
    {
        // The view is rebuilt from the editor before each paint, so editBox matches the current
        // text and PASSWORD masking.
        updateView();
        g.setColor(java.lang.Integer.parseInt("0"), java.lang.Integer.parseInt("0"), java.lang.Integer.parseInt("0"));
        // The padding equals the width of '[', so the text starts just right of the opening
        // bracket.
        int lrPadding = (font.charWidth('[')) ;
        String dispText = "";
        int x = g.getTranslateX();
        int y = g.getTranslateY() + java.lang.Integer.parseInt("14");
        editBox.setBounds((short)(x + lrPadding), (short)y, (short)(w- (lrPadding * 2)) , editHeight);
        char [] buffer = new char[editBox.length()];
        editBox.copyTo(buffer);
        int lineStart = editBox.getLineStart(0);
        int lineWidth = editBox.getLineWidth(0);
        char [] tempBuf = new char[lineWidth];
        System.arraycopy(buffer, lineStart, tempBuf, 0, lineWidth);
        String viewString = new String(tempBuf);
        // Text continues past the first line when the line ends before the editor's length. For
        // example, a start of 0, a width of 10 and a length of 25 takes this branch.
        if ((lineStart + lineWidth) < textEditor.length())
        {
            // shorten the visible line until it fits together with the suffix
            String temp = viewString + decodeText("");
            // Drops one trailing character per pass until line plus suffix fit within w minus both
            // paddings, or the line is empty.
            while (viewString.length() > java.lang.Integer.parseInt("0") && font.stringWidth(temp) > (w - (lrPadding * 2)))
            {
                viewString = viewString.substring(java.lang.Integer.parseInt("0"), viewString.length()- java.lang.Integer.parseInt("1")) ;
                temp = viewString + decodeText("");
            }
            dispText = temp;
        } else
        {
            dispText = new String(tempBuf);
        }
        // strWidth places the closing bracket and the right-hand corner pixels.
        int strWidth = font.stringWidth(dispText);

        g.setColor(UIConstants.LIGHT_TEXT_COLOR);

        g.fillRect(x, y, w, h);
        // When focused, a LINK_COLOR box 3 pixels wider than the text sits behind it, and the text
        // is drawn in SELECTED_TEXT_COLOR; otherwise the text uses FOCUS_COLOR.
        if (focused)
        {
            int selectWidth = font.stringWidth(dispText);
            g.setColor(UIConstants.LINK_COLOR);
            g.fillRect(lrPadding - java.lang.Integer.parseInt("2"), java.lang.Integer.parseInt("0"), selectWidth + java.lang.Integer.parseInt("3"), editHeight);
        g.setColor(UIConstants.SELECTED_TEXT_COLOR);
        } else
        {
            g.setColor(UIConstants.FOCUS_COLOR);
        }
        g.drawString(dispText, lrPadding, java.lang.Integer.parseInt("0"), Graphics.TOP | Graphics.LEFT);
        g.setColor(UIConstants.FOCUS_COLOR);
        // Both brackets always use FOCUS_COLOR, the opening one at x 0 and the closing one right
        // after the text.
        g.drawChar('[', java.lang.Integer.parseInt("0"), java.lang.Integer.parseInt("0") , Graphics.TOP | Graphics.LEFT);
        g.drawChar(']', strWidth + lrPadding , java.lang.Integer.parseInt("0"), Graphics.TOP | Graphics.LEFT);
        if (focused)
        {
            //now do highlighting of text if focused
            g.setColor(UIConstants.SELECTED_TEXT_COLOR);
            //fill in 4 pixels to do the boxing if selected
            g.fillRect(lrPadding - java.lang.Integer.parseInt("2"), java.lang.Integer.parseInt("1"), java.lang.Integer.parseInt("1"), java.lang.Integer.parseInt("1"));
            // Together with the pixel above, these mark the four corners of the focus box, at rows
            // 1 and 15 on each side.
            g.fillRect(lrPadding - java.lang.Integer.parseInt("2"), java.lang.Integer.parseInt("15"), java.lang.Integer.parseInt("1"), java.lang.Integer.parseInt("1"));
            g.fillRect(lrPadding + strWidth, java.lang.Integer.parseInt("1"), java.lang.Integer.parseInt("1"), java.lang.Integer.parseInt("1"));
            g.fillRect(lrPadding + strWidth, java.lang.Integer.parseInt("15"), java.lang.Integer.parseInt("1"), java.lang.Integer.parseInt("1"));

        }

        if (focused)
        {
            updateStatusZone0();
        }
    }

    /**
     * Always true, so the form passes every key to this item.
     */
    boolean formTraverseKeyPress(int keyCode)
    {
        return true;
    }

    /**
     * Key codes and typed characters open the editor only while it is not already open; releases
     * and repeats are ignored.
     */
    void callKeyPressed(int keyCode)
    {
        if ( !editing )
        {
            invokeEditor( keyCode, false, false );
        }
    }

    void callKeyReleased(int keyCode)
    {
    }

    void callKeyRepeated(int keyCode)
    {
    }

    void callKeyTyped(char ch)
    {
        if ( !editing )
        {
            invokeEditor( ch, true, false );
        }
    }

    /**
     * Invoke the Editor with the key pressed or typed.
     */
    private void invokeEditor( int keyCode, boolean isTyped, boolean isLongPress )
    {
        // getOwner() supplies the screen the editor returns to when it closes; the editor also
        // reads its display from that screen.
        textEditor.invoke(getOwner(), this, keyCode, isTyped, isLongPress);
    }

    /**
     * The first traverse after entry marks the item focused. Both branches return false, so the
     * item never keeps traversal inside itself.
     */
    boolean callTraverse(int dir, int viewportWidth, int viewportHeight, int visRect_inout[])
    {
        super.callTraverse(dir, viewportWidth, viewportHeight, visRect_inout);
        if (firstTraverse)
        {
            focused = true;
            firstTraverse = false;
            return false;
        } else
        {
            return false;
        }
    }

    /**
     * Leaving the item drops focus, re-arms firstTraverse, clears the status zone and repaints
     * without the highlight.
     */
    void callTraverseOut()
    {
        super.callTraverseOut();
        focused = false;
        firstTraverse = true;
        clearStatusZone0();
        repaint();
    }

    /**
     * The indicators are cleared with -1 and null even when the item is not focused.
     */
    void callHideNotify()
    {
        StatusZone.paintInputMode(-1);
        StatusZone.paintSpaceIndicatorText(null);
        firstTraverse = true;
    }

    private void updateStatusZone0()
    {
    }

    /**
     * The status zone changes only while the owning screen is the current displayable of its
     * display.
     */
    private void clearStatusZone0()
    {
        if (owner == null)
        {
            return;
        }
        Display display = owner.currentDisplay;
        if (display != null && display.getCurrent() == owner)
        {
            int maxSize = textEditor.getMaxSize();
            int size = textEditor.length();
            StatusZone.paintSpaceIndicatorText("");
            StatusZone.paintInputMode(-10);
        }
    }

    void setBorder( boolean border )
    {
    }

    void setLayoutImpl(int layout)
    {
        super.setLayoutImpl(layout);
    }

    /**
     * The widget is 6 pixels narrower than the item, and its height drops by the label height plus
     * 2. For example, bounds of 128 by 40 with a label height of 14 give 122 by 24.
     */
    void updateBounds()
    {
        super.updateBounds();
        editBox.setBounds((short)java.lang.Integer.parseInt("0"), (short)java.lang.Integer.parseInt("0"), (short)(bounds[java.lang.Integer.parseInt("2")] - java.lang.Integer.parseInt("1") - java.lang.Integer.parseInt("5")), (short)(bounds[java.lang.Integer.parseInt("3")] - labelHeight - java.lang.Integer.parseInt("1") - java.lang.Integer.parseInt("1")));
    }

    /**
     * Empty and null text are handled alike, since len falls back to 0.
     */
    void updateView()
    {
        String tempText = textEditor.getString();
        int len = tempText == null ? java.lang.Integer.parseInt("0") : tempText.length();
        if (len == java.lang.Integer.parseInt("0"))
        {
            editBox.setString(decodeText(""));
        } else
        {
            // A bitmask test, so PASSWORD still matches when combined with other flags.
            if ((getConstraints() & PASSWORD) == PASSWORD)
            {
                tempText = "";
                // The shown string is built from a fixed piece appended once per character, so the
                // real characters never reach editBox.
                for (int i = java.lang.Integer.parseInt("0"); i < len; i++)
                {
                    tempText = tempText + "";
                }
            }
            editBox.setString(tempText);
        }
    }

    // Accessors used by TextField$TextEditor.
    static boolean setEditing(TextField field, boolean editing)
    {
        // Returns its argument, which lets callers use the call as an expression.
        field.editing = editing;
        return editing;
    }

    static WrappedTextView getEditBox(TextField field)
    {
        return field.editBox;
    }

    static void updateStatusZoneOf(TextField field)
    {
        field.updateStatusZone0();
    }

    /**
     * The only entry in commands: a SCREEN command with priority 0.
     */
    private Command inputCommand = new Command(decodeText(""), Command.SCREEN, java.lang.Integer.parseInt("0"));
    private Command[] commands =
    {
        inputCommand
    };

    private static int defaultCount = java.lang.Integer.parseInt("2");
    /**
     * XORs each character with a key that repeats every five positions, chosen by pos % 5. Empty
     * input skips the do-while because the for test runs first.
     */
    private static String decodeText(String text)
    {
        final char[] charText = text.toCharArray();
        for (int pos = 0, len = charText.length;
                pos < len;) do
        {

            charText[pos] ^= (pos % 5) == 0
                    ? '\'' :
                    (pos % 5) == 1
                    ? '#' :
                    (pos % 5) == 2
                    ? 'J' :
                    (pos % 5) == 3
                    ? '\r' : '\u0011';
        }
        while(++pos < len);
        return new String(charText);
    }
}
