/*
 * Base state and hooks for anything a Display can show. The public setters change the title,
 * ticker and commands under LCDUILock. While the screen is shown, they reach its Display through
 * currentDisplay to rebuild the soft keys or repaint. Display.setCurrent calls callShowNotify and
 * callHideNotify, which set shown and start or cancel the ticker. The paint, key, pointer and item
 * hooks are empty here.
 */
package s40.javax.microedition.lcdui;

import s40.com.nokia.phone.sdk.concept.ui.Device;

/**
 * An object that can be shown on the display: it keeps its title, ticker, commands and
 * command listener, and takes the show, hide, paint, key and pointer calls of the Display
 * that shows it.
 */
public abstract class Displayable
{
    String title;
    Ticker ticker;
    /**
     * Grows in steps of 4. Only the first numCommands entries are live, and the rest are null.
     */
    Command[] commands;
    int numCommands;
    CommandListener listener;
    /**
     * Set by callShowNotify and never cleared here, so it still holds the last Display after a
     * hide. shown decides whether it is used.
     */
    Display currentDisplay;
    Displayable paintDelegate;
    boolean clear = true;
    boolean shown;

    Displayable()
    {
        paintDelegate = this;
    }

    Displayable(String title)
    {
        this();
        this.title = title;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String s)
    {
        synchronized (Display.LCDUILock)
        {
            title = s;
            // The title is repainted only while the screen is shown. paintTitle is empty here.
            if (shown)
            {
                paintTitle();
            }
        }
    }

    public Ticker getTicker()
    {
        return ticker;
    }

    public void setTicker(Ticker t)
    {
        synchronized (Display.LCDUILock)
        {
            // The old ticker loses this owner and stops if the screen is shown. The new ticker
            // gains this owner and starts only if shown; otherwise it waits for callShowNotify.
            if (ticker != null)
            {
                ticker.removeOwner(this);
                if (shown)
                {
                    ticker.cancel();
                }
            }
            ticker = t;
            if (ticker != null)
            {
                ticker.addOwner(this);
                if (shown)
                {
                    ticker.start();
                }
            }
            // Repaints even when the ticker did not change. callRepaint does nothing unless the
            // screen is shown.
            callRepaint();
        }
    }

    public boolean isShown()
    {
        return shown;
    }

    public void addCommand(Command cmd)
    {
        if (cmd == null)
        {
            throw new NullPointerException();
        }
        synchronized (Display.LCDUILock)
        {
            addCommandImpl(cmd);
        }
    }

    public void removeCommand(Command cmd)
    {
        synchronized (Display.LCDUILock)
        {
            removeCommandImpl(cmd);
        }
    }

    public void setCommandListener(CommandListener l)
    {
        synchronized (Display.LCDUILock)
        {
            listener = l;
        }
    }

    public int getWidth()
    {
        return Device.getCurrLayoutWidth();
    }

    public int getHeight()
    {
        return Device.getCurrLayoutHeight();
    }

    void addCommandImpl(Command cmd)
    {
        // Adding the same Command twice, by identity, does nothing.
        for (int i = 0; i < numCommands; i++)
        {
            if (commands[i] == cmd)
            {
                return;
            }
        }
        // On the first add, 4 slots are made. The fifth add copies them into 8.
        if (commands == null)
        {
            commands = new Command[4];
        }
        else if (numCommands == commands.length)
        {
            Command[] newCommands = new Command[numCommands + 4];
            System.arraycopy(commands, 0, newCommands, 0, numCommands);
            commands = newCommands;
        }
        commands[numCommands++] = cmd;
        updateCommandSet();
    }

    void removeCommandImpl(Command cmd)
    {
        for (int i = 0; i < numCommands; i++)
        {
            if (commands[i] == cmd)
            {
                numCommands--;
                // Shifts the later commands down one place, which keeps their order and keeps the
                // live entries together. Removing a command that is not present does nothing.
                System.arraycopy(commands, i + 1, commands, i, numCommands - i);
                commands[numCommands] = null;
                updateCommandSet();
                return;
            }
        }
    }

    /**
     * Commands of the focused part (an item, an editor) that come before the screen's own.
     */
    Command[] getInternalCommands()
    {
        return null;
    }

    void launchInternalCommand(Command command)
    {
    }

    boolean isSystemScreen()
    {
        return false;
    }

    /**
     * Only a shown screen rebuilds the soft keys. A hidden screen's commands are picked up when
     * setCurrent shows it.
     */
    void updateCommandSet()
    {
        Display d = currentDisplay;
        if (d != null && shown)
        {
            d.updateCommandSet();
        }
    }

    void callShowNotify(Display d)
    {
        currentDisplay = d;
        shown = true;
        if (ticker != null)
        {
            ticker.reset();
            ticker.start();
        }
    }

    void callHideNotify(Display d)
    {
        shown = false;
        if (ticker != null)
        {
            ticker.cancel();
        }
    }

    void callPaint(Graphics g, Object target)
    {
    }

    void paintTitle()
    {
    }

    /**
     * Repaints only a shown screen, through its Display, which also checks that the screen is
     * current and in front.
     */
    void callRepaint()
    {
        Display d = currentDisplay;
        if (d != null && shown)
        {
            d.repaint(this, null);
        }
    }

    void repaintContents()
    {
        callRepaint();
    }

    /**
     * Items reach their owner through these two methods, which forward to the call hooks that
     * subclasses override.
     */
    void invalidate(Item item)
    {
        callInvalidate(item);
    }

    void itemStateChanged(Item item)
    {
        callItemStateChanged(item);
    }

    void callInvalidate(Item item)
    {
    }

    void callItemStateChanged(Item item)
    {
    }

    void commitPendingInteraction()
    {
    }

    void callKeyPressed(int keyCode)
    {
    }

    void callKeyReleased(int keyCode)
    {
    }

    void callKeyRepeated(int keyCode)
    {
    }

    void callKeyTyped(char keyChar)
    {
    }

    void callPointerPressed(int x, int y)
    {
    }

    void callPointerReleased(int x, int y)
    {
    }

    void callPointerDragged(int x, int y)
    {
    }
}
