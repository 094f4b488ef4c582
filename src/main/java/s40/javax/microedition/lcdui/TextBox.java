/*
 * Implements a full-screen text editor over a TextBuffer that holds the text, caret, capacity and
 * constraints. Three helpers are wired together: the adapter is the buffer's host, the text client
 * is the input handler's client, and a phonebook list fills the text from shared cached entries.
 * Each mutator changes the buffer, adjusts the caret, refreshes the soft-key commands and repaints
 * the status zone's input mode and remaining space. A full paint fills the background and then
 * draws the prompt, a border and the buffer inset inside it; a caret paint draws only the caret.
 */
package s40.javax.microedition.lcdui;

import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;
import s40.com.nokia.phone.sdk.concept.phonebook.PhonebookEntry;
import s40.com.nokia.phone.sdk.concept.ui.UIConstants;
import s40.com.nokia.phone.sdk.concept.ui.gdi.TextWrapper;
import s40.com.nokia.phone.sdk.concept.ui.widgets.BorderPainter;
import s40.com.nokia.phone.sdk.concept.ui.widgets.TextBuffer;

public class TextBox extends Screen
{
    private static final String prefixText;
    private static final String emptyText;

    /**
     * Built once when the class loads and written unchanged by every phonebook fetch.
     */
    private static final byte[] phonebookRequest = MirrorOutputStream.mirrorTargetToBytes(decodeString(""),
            decodeString(""), false);
    /**
     * Shared by all boxes: null until the first phonebook list loads it, then kept for good; an
     * error reply or exception leaves an empty array.
     */
    private static s40.com.nokia.phone.sdk.concept.phonebook.PhonebookEntry[] phonebookEntries;

    private TextBox$PhonebookList phonebookList;

    boolean interactionPending = false;
    boolean inputActive = false;
    /**
     * A single static command shared by all boxes; launchInternalCommand matches it by identity.
     */
    static Command phonebookCommand = new Command(decodeString(""), Command.SCREEN, 1);
    
    private static int backgroundColor = 0xFFEEECBF;
    private static int borderColor     = 0xFFDCDCDC;

    /**
     * Package access lets the helper classes read the text and caret directly.
     */
    TextBuffer editor;

    private Command deleteCommand = new Command(decodeString(""), Command.SCREEN, 1);

    private Ticker ticker = null;

    private s40.com.nokia.phone.sdk.concept.ui.InputHandler textHandler;
    private s40.com.nokia.phone.sdk.concept.ui.TextInput textClient;

    private TextBox$EditBoxAdapterImpl editBoxAdapter;

    private String prompt;
    private boolean caretVisible;

    private Font font;

    public TextBox(String title, String text, int maxSize, int constraints)
    {
        // The screen starts with an empty title; the real one is applied by setTitle at the end of
        // the constructor.
        super("");
        deleteCommand.forcedRight = true;
        this.editBoxAdapter = new TextBox$EditBoxAdapterImpl(this);
        this.textHandler = new s40.com.nokia.phone.sdk.concept.ui.InputHandler();
        this.textClient = new TextBox$TextClientImpl(this);

        this.textHandler.setTextClient(this.textClient);
        this.prompt = title;

        this.editor = new TextBuffer(editBoxAdapter, text, maxSize, constraints);
        // Face 0, style 0 and size 16 are the system face, plain style and large size; the same
        // font is later used to wrap the prompt.
        this.font = Font.getFont(0, 0, 16);
        this.editor.setTextFont(font.getImpl());
        this.editor.setLineHeight(18);
        this.editor.setCapacity(maxSize);
        this.editor.setInputConstraints(constraints);
        // NUMERIC boxes reject an empty initial string and use numeric mode 1 with default input
        // mode 8; every other type uses 0 and 4. A null string passes the check. setConstraints
        // makes the same choice.
        if ((constraints & 0xFFFF) == TextField.NUMERIC)
        {
            if (text != null && text.equals(""))
            {
                throw new IllegalArgumentException(decodeString(""));
            }
            this.editor.setNumericMode(1);
            this.editor.setDefaultInputMode(8);
        }
        else
        {
            this.editor.setNumericMode(0);
            this.editor.setDefaultInputMode(4);
        }
        this.editor.setText(text);
        // The caret starts after the last character, so typing appends.
        this.editor.setCaret(editor.length());
        this.clear = false;
        setTitle(title);
        s40.com.nokia.phone.sdk.concept.ui.widgets.StatusZone.setParentTitle(title);
    }

    public String getString()
    {
        return editor.toString();
    }

    public void setString(String text)
    {
        // Null skips the length check; text longer than the capacity is rejected before the buffer
        // changes.
        if ((text != null) && (text.length() > editor.getCapacity()))
        {
            throw new IllegalArgumentException(decodeString(""));
        }
    	
        editor.setText(text);
        editor.setCaret(editor.length());
        updateStatusZone0();
    }

    public int getChars(char[] data)
    {
        return editor.copyChars(data);
    }

    public void setChars(char[] data, int offset, int length)
    {
        editor.setCharacters(data, offset, length);
        editor.setCaret(editor.length());
        updateCommandSet();
        updateStatusZone0();
    }

    public void insert(String src, int position)
    {
        int i = editor.getCaret();
        int j = editor.insertString(src, position);
        // j is the count the buffer actually inserted. The caret shifts only when the insertion
        // lands before it: caret 5, 3 chars at 2 gives caret 8. An insertion at the caret or after
        // it leaves the caret where it was, so the new text ends up after it.
        if ((j > 0) && (i > position))
        {
            editor.setCaret(i + j);
        }
        updateCommandSet();
        updateStatusZone0();
    }

    public void insert(char[] data, int offsetData, int lengthData, int position)
    {
        int i = editor.getCaret();
        int j = editor.insertChars(data, offsetData, lengthData, position);
        // Same caret rule as the String form of insert.
        if ((j > 0) && (i > position))
        {
            editor.setCaret(i + j);
        }
        updateCommandSet();
        updateStatusZone0();
    }

    public void delete(int offset, int length)
    {
        if (getString() != null)
        {
            if ((getString().startsWith("")) && (getConstraints() == TextField.NUMERIC)
                    && (getString().length() == 2) && (offset == 1) && (length == 1))
            {
                throw new IllegalArgumentException(decodeString(""));
            }
        }

        int i = editor.getCaret();
        int j = editor.deleteRange(offset, length);
        // j is the count actually removed. A caret past the range moves back by j, a caret inside
        // it snaps to offset, and one before it stays. With caret 8, delete(2, 3) gives 5; with
        // caret 3 it gives 2.
        if (j > 0)
        {
            if (i > (offset + j))
            {
                editor.setCaret(i - j);
            }
            else if (i > offset)
            {
                editor.setCaret(offset);
            }
            updateCommandSet();
        }
        updateStatusZone0();
    }

    public int getMaxSize()
    {
        return editor.getCapacity();
    }

    public int setMaxSize(int maxSize)
    {
        if (maxSize <= 0)
        {
            // A size of 0 or less is rejected before the buffer is touched.
            throw new IllegalArgumentException(decodeString(""));
        }
        if ((maxSize == 1) && (getString() != null))
        {
        	if ((getString().startsWith("")) && (getConstraints() == TextField.NUMERIC))
        	{
        		throw new IllegalArgumentException(decodeString(""));
        	}
        }
        editor.setMark(maxSize);
        updateStatusZone0();
        return editor.getCapacity();
    }

    public int size()
    {
        return editor.length();
    }

    public int getCaretPosition()
    {
        return editor.getCaret();
    }

    public void setConstraints(int constraints)
    {
        editor.setInputConstraints(constraints);
        // Unlike the constructor, this makes no check of the current text.
        if ((constraints & 0xFFFF) == TextField.NUMERIC)
        {
            editor.setNumericMode(1);
            editor.setDefaultInputMode(8);
        }
        else
        {
            editor.setNumericMode(0);
            editor.setDefaultInputMode(4);
        }

        updateStatusZone0();
    }

    public int getConstraints()
    {
        return editor.getInputConstraints();
    }

    public void setInitialInputMode(String characterSubset)
    {
    }

    public void setTitle(String title)
    {
        super.setTitle(title);
        // The status zone gets the title too, and prompt follows it, so the next paint's
        // drawPrompt shows the new title.
        s40.com.nokia.phone.sdk.concept.ui.widgets.StatusZone.setParentTitle(title);
        updateStatusZone0();
        this.prompt = title;
    }

    public void setTicker(Ticker ticker)
    {
        // Only stores the ticker; the next paint switches the layout tables to their ticker
        // variants.
        this.ticker = ticker;
    }

    void keyEntered(int keyCode)
    {
        // Reached through the text client; only the content is repainted, with no command or
        // status refresh.
        editor.enterChar((char)keyCode);
        repaintContents();
    }

    void commitPendingInteraction()
    {
    }

    void callShowNotify(Display disp)
    {
        super.callShowNotify(disp);
        this.editor.onShow();
        // Paints the same input mode and remaining space as updateStatusZone0, but without its
        // isShown check.
        if (currentDisplay != null)
        {
            int max;
            int current;
            max = editor.getCapacity();
            current = editor.length();
            s40.com.nokia.phone.sdk.concept.ui.widgets.StatusZone.paintInputMode(this.editBoxAdapter.currInpMode);
            s40.com.nokia.phone.sdk.concept.ui.widgets.StatusZone.paintSpaceIndicatorText(String.valueOf(max - current));
        }
    }

    void callHideNotify(Display disp)
    {
        super.callHideNotify(disp);
        this.editor.onHide();
    }

    void callInvalidate(Item item)
    {
    }

    void callItemStateChanged(Item item)
    {
    }

    void callKeyPressed(int keyCode)
    {
        // in numeric mode the star key enters a minus sign
        if ((getConstraints() == TextField.NUMERIC) && (keyCode == 42))
        {
        	editor.handleKeyTyped('-');
        	return;
        }
        // Any other press goes to the buffer, then the screen, soft keys and status zone are
        // refreshed, since a press can change the text length and so the commands on offer.
        editor.handleKeyPressed(keyCode);
        callRepaint();
        updateCommandSet();
        updateStatusZone0();
    }

    void callKeyReleased(int keyCode)
    {
        // A release repaints only; commands and status stay as they are.
        editor.handleKeyReleased(keyCode);
        callRepaint();
    }

    void callKeyRepeated(int keyCode)
    {
        editor.handleKeyRepeated(keyCode);
        callRepaint();
        updateCommandSet();
        updateStatusZone0();
    }

    void callKeyTyped(char keyChar)
    {
        editor.handleKeyTyped(keyChar);
        callRepaint();
        updateCommandSet();
        updateStatusZone0();
    }

    void callPaint(Graphics g, Object screenObject)
    {
        // A paint aimed at the buffer's caret object draws only the caret, alternating visible and
        // hidden on each such call so that repeated caret paints make it blink.
        if (screenObject == editor.getCaretObject())
        {
            int visible = caretVisible ? 1 : 0;
            editor.paintCaret(g.getImpl(), visible);
            caretVisible = !caretVisible;
            return;
        }
        g.setColor(UIConstants.LIGHT_TEXT_COLOR);
        // With a ticker, the top BORDER_WIDTHS[1] pixels of the clip are left unfilled and the
        // ticker is started on every full paint.
        if (getTicker() != null)
        {
            g.fillRect(g.getClipX(), g.getClipY() + UIConstants.BORDER_WIDTHS[1], g.getClipWidth(), g.getClipHeight() - UIConstants.BORDER_WIDTHS[1]);
            getTicker().start();
        }
        else
        {
            g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
        }
        g.setColor(UIConstants.FOCUS_COLOR);
        // Each later step draws over the earlier ones: screen content, prompt, border, and finally
        // the text buffer.
        super.callPaint(g, screenObject);
        drawPrompt(g, screenObject);
        drawBorder(g, screenObject);
        drawTextArea(g, screenObject);
    }

    Command[] getInternalCommands()
    {
    	Command[] internalCmds = null;
        // Phone-number and e-mail boxes always offer the phonebook command; every type adds delete
        // only when there is text, so an empty box of another type gets an empty array.
        int dtype = editor.getInputConstraints() & TextField.CONSTRAINT_MASK;
        if (dtype == TextField.PHONENUMBER)
		{
        	if (editor.length() == 0)
        	{
        		internalCmds = new Command[] { phonebookCommand };
        	}
        	else
        	{
        		internalCmds = new Command[] { deleteCommand, phonebookCommand };
        	}
        }
        else if (dtype == TextField.EMAILADDR)
        {
            if (editor.length() == 0)
            {
                internalCmds = new Command[] { phonebookCommand };
            }
            else
            {
                internalCmds = new Command[] { deleteCommand, phonebookCommand };
            }
        }
		else
		{
		    if (editor.length() == 0)
		    {
		        internalCmds = new Command[0];
		    }
		    else
		    {
    		    internalCmds = new Command[] { deleteCommand };
		    }
		}

        return internalCmds;
    }

    void launchInternalCommand(Command cmd)
    {
    	// A new list is built each time; it shows the cached entries and shows this box again
    	// after a selection.
    	if (cmd == phonebookCommand)
		{
			TextBox$PhonebookList list = new TextBox$PhonebookList(this);
			currentDisplay.setCurrent(list);
		}
        // Delete acts as backspace: it removes the character before the caret and moves the caret
        // onto that index, so caret 4 removes index 3 and leaves caret 3. At caret 0 nothing
        // changes, and commands are refreshed only when something was removed.
        if (cmd.equals(deleteCommand))
        {
            int caretPosition = editor.getCaret();
            int deleteIndex = caretPosition - 1;
            if (caretPosition > 0)
            {
                int retval = editor.deleteRange(deleteIndex, 1);
                editor.setCaret(deleteIndex);
                if (retval > 0)
                {
                    updateCommandSet();
                }
            }
        }
    }

    private void drawPrompt(Graphics g, Object screenObject)
    {
        if (prompt == null)
        {
            return;
        }

        g.getX();
        g.getY();

        boolean tickerOn = (getTicker() != null);
        // BORDER_WIDTHS is used with a ticker and ITEM_PADDING without; elements 0 to 3 act as x,
        // y, width and height of the prompt clip.
        int x = (tickerOn ? UIConstants.BORDER_WIDTHS[0] : UIConstants.ITEM_PADDING[0]);
        int y = (tickerOn ? UIConstants.BORDER_WIDTHS[1] : UIConstants.ITEM_PADDING[1]);
        int width = (tickerOn ? UIConstants.BORDER_WIDTHS[2] : UIConstants.ITEM_PADDING[2]);
        int height = (tickerOn ? UIConstants.BORDER_WIDTHS[3] : UIConstants.ITEM_PADDING[3]);
        TextWrapper tw = TextWrapper.acquire();
        tw.setFont(font.getImpl());
        tw.setText(prompt);
        tw.setBreakAnywhere(false);
        g.setFont(font);
        g.setClip(x, y, width, (height));
        g.setColor(0, 0, 0);
        // At most two lines are drawn: the first wrapped line, and below it the rest truncated to
        // fit the width, one font height lower.
        String line = tw.nextLine(width);
        if (line != null)
        {
            g.drawString(line, x + 1, (y + 2), Graphics.TOP | Graphics.LEFT);
            String remainder = tw.remainder();
            if (remainder != null)
            {
                String rem = remainder;
                String truncated = TextWrapper.truncate(rem.toCharArray(), font.getImpl(), width);
                g.drawString(truncated, x + 1, font.getHeight() + (y + 2), Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    private void drawBorder(Graphics g, Object screenObject)
    {
        int glyphX = g.getX();
        int glyphY = g.getY();

        boolean tickerOn = (getTicker() != null);
        // CORNER_RADII is used with a ticker and ROW_PADDING without, as x, y, width and height;
        // the g.getX and g.getY values are added to x and y and taken off the width.
        int x = (tickerOn ? UIConstants.CORNER_RADII[0] : UIConstants.ROW_PADDING[0]);
        int y = (tickerOn ? UIConstants.CORNER_RADII[1] : UIConstants.ROW_PADDING[1]);
        int width = (tickerOn ? UIConstants.CORNER_RADII[2] : UIConstants.ROW_PADDING[2]);
        int height = (tickerOn ? UIConstants.CORNER_RADII[3] : UIConstants.ROW_PADDING[3]);

        g.setClip(x, y, width, (height));
        BorderPainter.drawFrame(g.getImpl(), UIConstants.DIVIDER_COLOR, UIConstants.OVERLAY_COLOR, x + glyphX, y + glyphY, (width) - glyphX, (height));
    }

    private void drawTextArea(Graphics g, Object screenObject)
    {
        int VERTICAL_MARGIN = 3;
        int HORIZONTAL_MARGIN = 3;

        int glyphX = g.getX();
        int glyphY = g.getY();

        g.setColor(0, 0, 0);

        boolean tickerOn = (getTicker() != null);
        int x = (tickerOn ? UIConstants.CORNER_RADII[0] : UIConstants.ROW_PADDING[0]);
        int y = (tickerOn ? UIConstants.CORNER_RADII[1] : UIConstants.ROW_PADDING[1]);
        int width = (tickerOn ? UIConstants.CORNER_RADII[2] : UIConstants.ROW_PADDING[2]);
        int height = (tickerOn ? UIConstants.CORNER_RADII[3] : UIConstants.ROW_PADDING[3]);

        // The text area is the border's rectangle inset by 3 on each side: x 10 becomes 13 and
        // width 200 becomes 194, with y and height changed the same way.
        x = x + HORIZONTAL_MARGIN;
        y = y + VERTICAL_MARGIN;
        width = width - (2 * HORIZONTAL_MARGIN);
        height = height - (2 * VERTICAL_MARGIN);

        // The viewport is set again on every paint, so it follows a ticker being added or removed;
        // each value is cast to short.
        editor.setViewport((short)(x + glyphX), (short)(y + glyphY), (short)width, (short)height);
        editor.paint(g.getImpl());
    }

    private void updateStatusZone0()
    {
        // Does nothing while the box is not shown, so edits made off-screen leave the shared
        // status zone alone.
        if (!isShown())
        {
        	return;
        }

        if (currentDisplay != null)
        {
            int max, current;
            max = editor.getCapacity();
            current = editor.length();
            s40.com.nokia.phone.sdk.concept.ui.widgets.StatusZone.paintInputMode(this.editBoxAdapter.currInpMode);
            // The space indicator shows capacity minus length, so a capacity of 160 with 25
            // characters shows "135".
            s40.com.nokia.phone.sdk.concept.ui.widgets.StatusZone.paintSpaceIndicatorText(String.valueOf(max - current));
        }
    }

    public Ticker getTicker()
    {
        return this.ticker;
    }

    // package-level access to private members for the helper classes
    static void refreshStatusZone(TextBox box)
    {
        box.updateStatusZone0();
    }

    static PhonebookEntry[] getPhonebookEntries()
    {
        // Null until a phonebook list has loaded entries.
        return phonebookEntries;
    }

    static byte[] getPhonebookRequest()
    {
        return phonebookRequest;
    }

    static PhonebookEntry[] setPhonebookEntries(PhonebookEntry[] entries)
    {
        // Returns its argument, so the value can be stored and used in a single expression.
        TextBox.phonebookEntries = entries;
        return entries;
    }

    private static String decodeString(String cypherText)
    {
        char[] plainChars = cypherText.toCharArray();
        int length = plainChars.length;
        int i = 0;
        // each character is XORed with a key cycling over five values
        while (i < length)
        {
            plainChars[i] ^= (i % 5 !=  0) ? ((i % 5 != 1) ?	((i % 5 != 2) ? ((i % 5 != 3) ?	101 : 15) :	15) : 41) : 26;
            i++;
        }
        return new String(plainChars);
    }

    static {
		prefixText = "";
		emptyText = "";
	}

}
