/*
 * Keeps one Display per MIDlet and a single foreground Display, and moves the screen between
 * Displayables. setCurrent hides the previous foreground Displayable and sets up the new one with
 * the pane layout, the game-key map and the core event handler. It then shows it, rebuilds the
 * soft-key commands and paints it. Events from the DisplayAccess arrive at keyEvent, pointerEvent
 * and commandAction and go to the current Displayable. State changes happen under LCDUILock, while
 * command listeners run under calloutLock after LCDUILock is released.
 */
package s40.javax.microedition.lcdui;

import java.util.Hashtable;

import s40.com.nokia.mmedia.control.SVideoControl;
import s40.com.nokia.phone.sdk.concept.event.CoreEventHandler;
import s40.com.nokia.phone.sdk.concept.main.MIDPMain;
import s40.com.nokia.phone.sdk.concept.ui.CommandAccess;
import s40.com.nokia.phone.sdk.concept.ui.CommandRegistry;
import s40.com.nokia.phone.sdk.concept.ui.Device;
import s40.com.nokia.phone.sdk.concept.ui.DisplayAccess;
import s40.com.nokia.phone.sdk.concept.ui.DisplayManagerBin;
import s40.com.nokia.phone.sdk.concept.ui.GameMap;
import s40.com.nokia.phone.sdk.concept.ui.PaneManager;
import s40.com.nokia.phone.sdk.concept.ui.widgets.CommandSet;
import s40.com.nokia.phone.sdk.concept.ui.widgets.StatusZone;
import s40.javax.microedition.midlet.MIDlet;

/**
 * The display of a MIDlet: it shows one Displayable at a time, gives it the show, hide, paint,
 * key, pointer and command calls, and sends its commands to the soft keys. One display is in
 * the foreground: the one whose Displayable was last made current.
 */
public class Display
{
    /**
     * Guards current, foreground and activeCommands here, and the state that the public setters of
     * Displayable and Item change.
     */
    public static final Object LCDUILock = new Object();
    /**
     * Held around the listener calls in commandAction, so two command callbacks never run at once.
     */
    public static final Object calloutLock = new Object();

    /**
     * Shared by all displays. It is made on the first setCurrent with a non-null Displayable and
     * used by repaint.
     */
    static Graphics screenGraphics;

    /**
     * Maps each MIDlet to its Display. getDisplay fills it on first request.
     */
    private static final Hashtable displays = new Hashtable();
    /**
     * The display whose Displayable was last made current. setCurrent(null) on the foreground
     * display sets it to null.
     */
    private static Display foreground;
    private static final CommandAccess commandAccess = new Display$CommandAccessImpl();

    private Displayable current;
    private DisplayAccess access;
    /**
     * The commands last sent to the soft keys, indexed by the id each one was given. commandAction
     * searches this list.
     */
    private Command[] activeCommands = new Command[0];

    /**
     * Runs once when the class loads, before any Display exists, so the display manager and
     * command access are in place for the first screen.
     */
    static
    {
        DisplayManagerBin.SetDisplayManagerImpl(new Display$DisplayManagerImpl());
        CommandSet.setCommandAccess(commandAccess);
        SVideoControl.setMMCreator(new MMCImp(false));
    }

    /**
     * Each Display has its own DisplayAccess, and the constructor registers the display with the
     * command registry.
     */
    private Display()
    {
        access = new Display$DisplayAccessImpl(this);
        CommandRegistry.register(this, commandAccess);
    }

    public static Display getDisplay(MIDlet m)
    {
        if (m == null)
        {
            throw new NullPointerException();
        }
        // Synchronized so that two threads asking for the same MIDlet get one Display.
        synchronized (displays)
        {
            Display d = (Display) displays.get(m);
            if (d == null)
            {
                d = new Display();
                displays.put(m, d);
            }
            return d;
        }
    }

    public Displayable getCurrent()
    {
        return current;
    }

    public void setCurrent(Displayable next)
    {
        Display hiding;
        Displayable hidden;
        synchronized (LCDUILock)
        {
            // Returns at once when next is null and this display is not in front, or when next is
            // already current, in front and shown. For example, a second setCurrent(x) right after
            // one that showed x does nothing.
            if (next == null ? foreground != this : foreground == this && current == next && next.shown)
            {
                return;
            }
            // The previous foreground Displayable is captured here so it can be hidden after the
            // lock is released.
            hiding = foreground;
            hidden = foreground == null ? null : foreground.current;
            // A null next takes this display out of the foreground but leaves current unchanged.
            foreground = next == null ? null : this;
            // An Alert with no return screen gets the screen it replaces. An Alert given a return
            // screen by setCurrent(Alert, Displayable) keeps it.
            if (next instanceof Alert && ((Alert) next).returnScreen == null && current != next)
            {
                ((Alert) next).returnScreen = current;
            }
            if (next != null)
            {
                current = next;
                if (screenGraphics == null)
                {
                    screenGraphics = new Graphics(Device.getGraphics());
                }
            }
        }
        // The old screen is hidden before the new one is shown, so its ticker is cancelled before
        // the new screen's ticker starts.
        if (hidden != null && hidden.shown)
        {
            hidden.callHideNotify(hiding);
        }
        // Nothing is current in front any more, so the soft keys are cleared.
        if (next == null)
        {
            CommandSet.clearCommands();
            return;
        }
        // The layout, game keys and event listener are set before callShowNotify, so the screen
        // gets this display's events as soon as it is shown.
        PaneManager.getPaneManager().changeLayout(next);
        GameMap.register(next, access);
        coreHandler().setListener(access);
        next.callShowNotify(this);
        // A Form gets callInvalidate(null) before its commands are built and before it is painted.
        if (next instanceof Form)
        {
            ((Form) next).callInvalidate(null);
        }
        // This must run after foreground and current are set, because updateCommandSet returns
        // early without them. callRepaint then also needs shown, which callShowNotify set.
        updateCommandSet();
        next.callRepaint();
    }

    /**
     * Shows the alert; when it is dismissed, next is shown.
     */
    public void setCurrent(Alert alert, Displayable next)
    {
        // next must be a non-Alert screen to return to. alert itself is not checked, so a null
        // alert throws NullPointerException at the field write.
        if (next == null || next instanceof Alert)
        {
            throw new IllegalArgumentException();
        }
        synchronized (LCDUILock)
        {
            alert.returnScreen = next;
        }
        setCurrent(alert);
    }

    public static int getGameAction(int keyCode)
    {
        return Device.getGameAction(keyCode);
    }

    static int getSystemKey(int key)
    {
        return Device.getSystemKey(key);
    }

    static void handleThrowable(Throwable t)
    {
        t.printStackTrace();
    }

    void setInputMode(int mode)
    {
        StatusZone.paintInputMode(mode);
    }

    private static CoreEventHandler coreHandler()
    {
        return (CoreEventHandler) MIDPMain.getEventDispatcher().getEventHandler(0);
    }

    /**
     * Sends the commands of the current Displayable to the soft keys and the menu: those of
     * its focused part first, then those of its focused item, then its own. Each command's
     * id is its place in that list, which is what a selection sends back.
     */
    void updateCommandSet()
    {
        synchronized (LCDUILock)
        {
            Displayable d = current;
            // Only the foreground display owns the soft keys.
            if (d == null || foreground != this)
            {
                return;
            }
            Command[] internal = d.getInternalCommands();
            // A null list of internal commands is treated as empty.
            if (internal == null)
            {
                internal = new Command[0];
            }
            Command[] itemCommands = new Command[0];
            Item item = d instanceof Form ? ((Form) d).getCurrentItem() : null;
            if (item != null && item.numCommands > 0)
            {
                itemCommands = new Command[item.numCommands];
                // Only the live entries are copied, since item.commands has spare slots past
                // numCommands.
                System.arraycopy(item.commands, 0, itemCommands, 0, item.numCommands);
            }
            // d.commands can hold null slots past numCommands, and only numCommands entries are
            // copied from it.
            Command[] screenCommands = d.commands == null ? new Command[0] : d.commands;
            Command[] all = new Command[internal.length + itemCommands.length + d.numCommands];
            System.arraycopy(internal, 0, all, 0, internal.length);
            System.arraycopy(itemCommands, 0, all, internal.length, itemCommands.length);
            System.arraycopy(screenCommands, 0, all, internal.length + itemCommands.length, d.numCommands);
            // Ids are positions in all. With 1 internal, 2 item and 3 screen commands, the
            // internal command gets 0, the item commands 1 and 2, and the screen commands 3 to 5.
            // A Command that is both an item and a screen command is numbered twice and keeps the
            // later id.
            for (int i = 0; i < all.length; i++)
            {
                commandAccess.setID(all[i], i);
            }
            activeCommands = all;
            // screenCommands is passed whole, together with the count, because it may hold empty
            // slots.
            CommandSet.updateCommandSet(internal, itemCommands, screenCommands, d.numCommands, null, 0);
        }
    }

    /**
     * A command selected on the soft keys or in the menu, by the id updateCommandSet gave it.
     */
    void commandAction(int id)
    {
        Displayable d;
        Command c = null;
        synchronized (LCDUILock)
        {
            d = current;
            // A linear search by id over the list from the last updateCommandSet. If two entries
            // share an id, the last one wins.
            for (int i = 0; i < activeCommands.length; i++)
            {
                if (activeCommands[i].id == id)
                {
                    c = activeCommands[i];
                }
            }
            // An unknown id, or no current screen, is ignored.
            if (d == null || c == null)
            {
                return;
            }
        }
        // From here on the code runs without LCDUILock, including the listener calls.
        Command[] internal = d.getInternalCommands();
        for (int i = 0; internal != null && i < internal.length; i++)
        {
            // An internal command is handled by the screen itself, and then the command list is
            // rebuilt, since that command may have changed it.
            if (internal[i] == c)
            {
                d.launchInternalCommand(c);
                updateCommandSet();
                return;
            }
        }
        Item item = d instanceof Form ? ((Form) d).getCurrentItem() : null;
        try
        {
            synchronized (calloutLock)
            {
                // An item command goes to the ItemCommandListener only if it is among that item's
                // own live commands. Otherwise the screen's listener gets it, and an Alert with no
                // listener is dismissed.
                if (item != null && item.commandListener != null && contains(item.commands, item.numCommands, c))
                {
                    item.commandListener.commandAction(c, item);
                }
                else if (d.listener != null)
                {
                    d.listener.commandAction(c, d);
                }
                else if (d instanceof Alert)
                {
                    ((Alert) d).dismiss();
                }
            }
        }
        catch (Throwable t)
        {
            // An exception from a listener is printed and does not reach the caller of
            // commandAction.
            handleThrowable(t);
        }
    }

    /**
     * Compares by identity, over the first count entries only.
     */
    private static boolean contains(Command[] commands, int count, Command c)
    {
        for (int i = 0; i < count; i++)
        {
            if (commands[i] == c)
            {
                return true;
            }
        }
        return false;
    }

    void keyEvent(int type, int keyCode)
    {
        // current is read without LCDUILock, so the event goes to whatever was current at that
        // moment.
        Displayable d = current;
        if (d == null)
        {
            return;
        }
        // Types 1 to 4 are press, release, repeat and typed, and other types are ignored. For
        // typed, keyCode is cast to a char.
        switch (type)
        {
        case 1:
            d.callKeyPressed(keyCode);
            break;
        case 2:
            d.callKeyReleased(keyCode);
            break;
        case 3:
            d.callKeyRepeated(keyCode);
            break;
        case 4:
            d.callKeyTyped((char) keyCode);
            break;
        }
    }

    void pointerEvent(int type, int x, int y)
    {
        Displayable d = current;
        if (d == null)
        {
            return;
        }
        // Types 1 to 3 are press, release and drag, and other types are ignored.
        switch (type)
        {
        case 1:
            d.callPointerPressed(x, y);
            break;
        case 2:
            d.callPointerReleased(x, y);
            break;
        case 3:
            d.callPointerDragged(x, y);
            break;
        }
    }

    /**
     * Paints d on the screen if it is the one shown.
     */
    void repaint(Displayable d, Object target)
    {
        synchronized (LCDUILock)
        {
            // Only the check runs under the lock. Painting happens after the lock is released.
            if (d != current || foreground != this || screenGraphics == null)
            {
                return;
            }
        }
        // reset clears the translation, colour, font and clip left by the last paint, and refresh
        // then pushes the layout area to the screen.
        screenGraphics.reset();
        d.callPaint(screenGraphics, target);
        screenGraphics.refresh();
    }

    static Display getForeground()
    {
        return foreground;
    }
}
