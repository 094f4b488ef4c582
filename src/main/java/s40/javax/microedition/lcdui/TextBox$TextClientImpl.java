/*
 * Serves as the input handler's view of the owning TextBox. It stores the constraints, input mode
 * and allowed modes that the handler sets, and passes entered keys and display switches to the
 * box. It answers word and sentence queries from the buffer's length, caret and characters.
 * setConstraints also passes the value to the handler when one is attached and returns the
 * handler's answer; with no handler it returns true.
 */
package s40.javax.microedition.lcdui;

class TextBox$TextClientImpl implements s40.com.nokia.phone.sdk.concept.ui.TextInput
{
    private s40.com.nokia.phone.sdk.concept.ui.InputHandler textHandler;
    private int constraints;
    private String inputMode;
    private String[] allowedModes;

    private final TextBox owner;

    TextBox$TextClientImpl(TextBox owner)
    {
        this.owner = owner;
        this.textHandler = null;
        this.constraints = 0;
        this.inputMode = null;
        this.allowedModes = null;
    }

    public void setTextHandler(s40.com.nokia.phone.sdk.concept.ui.InputHandler textHandler)
    {
        this.textHandler = textHandler;
    }

    public void setInputMode(String characterSubset)
    {
        inputMode = characterSubset;
    }

    public String getInputMode()
    {
        return inputMode;
    }

    public void setAllowedModes(String[] modes)
    {
        // The array is copied, so later changes to the caller's array leave the stored modes as
        // they were.
        allowedModes = new String[modes.length];
        System.arraycopy(modes, 0, allowedModes, 0, modes.length);
    }

    public String[] getAllowedModes()
    {
        return allowedModes;
    }

    public int getConstraints()
    {
        return constraints;
    }

    public boolean setConstraints(int newConstraints)
    {
        constraints = newConstraints;
        if (textHandler != null)
        {
            return textHandler.updateConstraints(constraints);
        }
        return true;
    }

    public void keyEntered(int keyCode)
    {
        owner.keyEntered(keyCode);
    }

    public void showInputMode(int mode)
    {
        if (owner.currentDisplay != null)
        {
            owner.currentDisplay.setInputMode(mode);
        }
    }

    public Display getDisplay()
    {
        return owner.currentDisplay;
    }

    public void setCurrent(Displayable displayable, Display display)
    {
        // Clears the box's resetToTop flag before the other screen is shown.
        owner.resetToTop = false;
        display.setCurrent(displayable);
    }

    public boolean isNewWord()
    {
        if (owner.editor.length() == 0)
        {
            return true;
        }
        // Non-empty text with the caret at 0 is not a new word; only a space just before the caret
        // counts.
        if (owner.editor.getCaret() > 0)
        {
            if (getBuffCharBeforeCaret() == ' ')
            {
                return true;
            }
        }
        return false;
    }

    private char getBuffCharBeforeCaret()
    {
        // Reads index caret - 1, so callers check that the caret is above 0 first.
        return owner.editor.charAt(owner.editor.getCaret() - 1);
    }

    public boolean isNewSentence()
    {
        if (owner.editor.length() == 0)
        {
            return true;
        }
        if (owner.editor.getCaret() > 0)
        {
            if (getBuffCharBeforeCaret() != ' ')
            {
                return false;
            }
        }
        // Walks left from the caret over spaces until it meets another character. For "Hi. |" it
        // passes ' ' then finds '.', so true; for "Hi|" it meets 'i' first, so false. Reaching the
        // start, as with the caret at 0, also counts as a new sentence.
        for (int i = owner.editor.getCaret() - 1; i >= 0; i--)
        {
            if (owner.editor.charAt(i) == '.')
            {
                return true;
            }
            if (owner.editor.charAt(i) != ' ')
            {
                return false;
            }
        }
        return true;
    }

    public boolean isNewInputEntry()
    {
        return owner.editor.length() == 0;
    }
}
