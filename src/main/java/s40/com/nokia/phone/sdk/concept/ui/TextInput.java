/*
 * Contract for a text-entry component. It stores an input handler, the current and allowed input
 * modes, and a constraints value. It can set what a display shows. It reports whether the entry is
 * at a new word, a new sentence or a new input. It accepts raw key codes and can show a given
 * input mode.
 */
package s40.com.nokia.phone.sdk.concept.ui;

import s40.javax.microedition.lcdui.Display;
import s40.javax.microedition.lcdui.Displayable;

public interface TextInput
{
    public abstract void setTextHandler(InputHandler handler);

    public abstract void setInputMode(String mode);

    public abstract String getInputMode();

    public abstract void setAllowedModes(String modes[]);

    public abstract String[] getAllowedModes();

    public abstract int getConstraints();

    public abstract boolean setConstraints(int constraints);

    public abstract Display getDisplay();

    public abstract void setCurrent(Displayable displayable, Display display);

    public abstract boolean isNewWord();

    public abstract boolean isNewSentence();

    public abstract boolean isNewInputEntry();

    public abstract void keyEntered(int keyCode);

    public abstract void showInputMode(int mode);
}
