/*
 * A lazy singleton that owns one CommandHandlerImpl for its whole life and passes AWT key events
 * to it.
 */
package s40.com.nokia.phone.sdk.concept.mirrors.lcdui;

import java.awt.event.KeyEvent;

import s40.com.nokia.phone.sdk.concept.cmp.CommandHandler;
import s40.com.nokia.phone.sdk.concept.cmp.CommandHandlerImpl;
import s40.com.nokia.phone.sdk.concept.util.Protection;

/**
 * Host side of the phone's command set: holds the soft-key handler and hands
 * it the key input first.
 */
public class CommandSetMirror implements Protection
{
    private static CommandSetMirror instance;

    /**
     * The handler is created with the singleton and never replaced.
     */
    private CommandHandler handler = new CommandHandlerImpl();

    private CommandSetMirror()
    {
    }

    public static synchronized CommandSetMirror getInstance()
    {
        if (instance == null)
        {
            instance = new CommandSetMirror();
        }
        return instance;
    }

    /**
     * @return true if the key was a soft key that selected a command
     */
    public boolean processKeyEvent(KeyEvent e)
    {
        // The result is simply the handler's answer, so callers use it to decide whether the key
        // still needs handling elsewhere.
        return handler.processKeyEvent(e);
    }
}
