/*
 * The contract for whatever places the current Command objects on the soft keys and the options
 * menu. The two process methods return whether they used the AWT key or mouse event.
 * CommandSetMirror holds a CommandHandlerImpl and passes its key events to it.
 */
package s40.com.nokia.phone.sdk.concept.cmp;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * The soft-key handler: maps the current commands to the left, middle and
 * right soft keys and the options menu, and takes the soft-key input.
 */
public abstract class CommandHandler
{
    public abstract boolean processKeyEvent(KeyEvent e);

    public abstract boolean processMouseEvent(MouseEvent e);

    /**
     * Item commands and the other commands arrive as separate arrays and are replaced together in
     * one call.
     */
    public abstract void setCommands(Command[] itemCommands, Command[] commands);

    public abstract void setLeftCommand(Command lskCmd);

    public abstract void setMiddleCommand(Command mskCmd);

    public abstract void setRightCommand(Command rskCmd);

    public abstract void repaintSoftKeys();

    public abstract void paintMenu();

    public abstract void dismissMenu();
}
