/*
 * Renders the current skin's background image and turns keyboard and mouse input on that skin into
 * device key events sent through the gateway. skinChanged must run before any input handling,
 * because it fills the keys array and the code map that the key and mouse handlers read. Keyboard
 * presses go through an optional EventDispatcher, then CommandSetMirror, then the gateway. Mouse
 * presses hit-test the skin keys and apply a modifier latch and the configured input mode before
 * sending a code. A mouse press that CommandSetMirror handles sets eventConsumed, and the release
 * that follows is then swallowed; a handled keyboard press does the same.
 */
package s40.com.nokia.phone.sdk.concept.deviceview;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JPanel;

import s40.com.nokia.phone.sdk.concept.ConceptSimulator;
import s40.com.nokia.phone.sdk.concept.deviceview.gdi.WindowManager;
import s40.com.nokia.phone.sdk.concept.gateway.DeviceGateway;
import s40.com.nokia.phone.sdk.concept.mirrors.lcdui.CommandSetMirror;
import s40.com.nokia.phone.sdk.concept.util.config.Skin;

public class DeviceView
    extends JPanel
    implements KeyListener, MouseMotionListener
{
    protected DeviceDisplay display;
    protected DeviceKey[] keys;
    /**
     * Maps Integer key values to DeviceKey objects; it is rebuilt by buildKeyMap on each skin
     * change.
     */
    protected Hashtable keysByCode;
    protected Image background;
    protected KeyRepeater repeatTask;
    protected int keyRepeatDelay = 400;
    protected Point origin = null;
    /**
     * Counts keyboard keys held down. Presses are ignored while it is above zero, so it stays at 0
     * or 1.
     */
    protected int pressCount = 0;
    /**
     * Set when a mouse press starts on a key and cleared on release; while set, further key hits
     * in the same press are skipped.
     */
    protected boolean mousePressed = false;
    protected boolean dragging = false;
    private boolean active = true;
    /**
     * Toggled by the skin's modifier key; while set, mouse keys send their secondary code, and it
     * is cleared after the next tapped key.
     */
    boolean modifierLatched = false;
    private boolean ready = true;
    private int counter = 0;

    protected DeviceKey pressedKey;
    /**
     * The keyboard key whose press was sent; only a release of this same key is forwarded.
     */
    private DeviceKey heldKeyboardKey;
    private MediaTracker mediaTracker;
    /**
     * Read from the skin's numeric attribute. Mode 1 turns on the modifier-key latch and text-box
     * character typing.
     */
    private int keyMode = 1;

    private DeviceGateway gateway;
    private boolean charMode = false;
    /**
     * Set when CommandSetMirror handles a press, so that the following release is dropped instead
     * of sent to the gateway.
     */
    private boolean eventConsumed = false;

    private EventDispatcher dispatcher;

    protected Timer timer = new Timer();

    protected TimerTask timerTask = null;

    /**
     * Set by scheduleRepeat and cleared only by clearScheduled; a modifier press while it is set
     * sends code 35 instead of toggling again.
     */
    boolean scheduled = false;

    public DeviceView(DeviceDisplay display)
    {
        super();
        setOpaque(true);
        setDoubleBuffered(true);
        setBackground(Color.white);
        this.display = display;
        mediaTracker = new MediaTracker(this);
        addMouseMotionListener(this);
        // Enabling these masks makes processKeyEvent and processMouseEvent receive events even
        // with no listeners registered.
        enableEvents(AWTEvent.KEY_EVENT_MASK
         | AWTEvent.MOUSE_EVENT_MASK
         | AWTEvent.MOUSE_MOTION_EVENT_MASK);
        gateway = DeviceGateway.getInstance();
    }

    public void setEventDispatcher(EventDispatcher dispatcher)
    {
        this.dispatcher = dispatcher;
    }

    public DeviceKey[] getKeys()
    {
        return keys;
    }

    /**
     * Reads the current skin and replaces the background, key mode and keys. It sizes the display
     * to the skin's display area, rebuilds the code map and hands the skin to the window manager.
     */
    public void skinChanged()
    {
        Skin skin = ConceptSimulator.getInstance().
            getConfiguration().getCurrentSkin();

        background = skin.getSkinImage();
        keyMode = skin.getNumericAttribute();
        keys = skin.getKeys();
        Rectangle da = skin.getDisplayArea();
        // Buffers are created only while the display is not ready, so a later skin keeps the first
        // buffer size and only moves the display bounds.
        if (!display.isReady()) display.createBuffers(da.width, da.height);
        display.setBounds(da.x, da.y, da.width, da.height);
        origin = display.getLocation();
        buildKeyMap();
        WindowManager.getInstance().applySkin(skin);
    }

    /**
     * Keys whose value is -10001 are left out. If two keys share a value, the later one in the
     * array replaces the earlier one.
     */
    protected void buildKeyMap()
    {
        keysByCode = new Hashtable();
        for (int i = 0; i < keys.length; i++)
        {
            DeviceKey key = keys[i];
            if (key.getValue() != -10001)
            {
                keysByCode.put(new Integer(keys[i].getValue()), keys[i]);
            }

        }
    }

    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        if (background != null)
        {
            g.drawImage(background, 0, 0, this);
        }
    }

    public void processKeyEvent(KeyEvent e)
    {
        EventDispatcher dispatcher = this.dispatcher;
        // A dispatcher that returns true takes the whole event, so none of the handling below
        // runs.
        if (dispatcher != null && dispatcher.processKeyEvent(e)) return;
        if (e.getKeyCode() == KeyEvent.VK_SHIFT) return;
        if (e.getKeyCode() == KeyEvent.VK_ALT) return;
        if (e.getKeyCode() == KeyEvent.VK_ALT_GRAPH) return;
        if (e.getKeyCode() == KeyEvent.VK_CONTROL) return;
        // Modifier keys and F1 to F12 are dropped before lookup, so they never reach the mirror or
        // the gateway.
        if (e.isActionKey() && (e.getKeyCode() >= KeyEvent.VK_F1 && e.getKeyCode() <= KeyEvent.VK_F12)) return;

        DeviceKey key = (DeviceKey) keysByCode.get(new Integer(e.getKeyCode()));

        if (e.getID() == KeyEvent.KEY_PRESSED)
        {
            if (pressCount > 0) return; // Ignore further presses while a key is held
            // The event's code is rewritten to the skin key's code (the secondary code with Shift)
            // before CommandSetMirror sees it.
            if (key != null) e.setKeyCode(e.isShiftDown() ? key.getSecondaryKeyCode() : key.getKeyCode());

            boolean handled = CommandSetMirror.getInstance().processKeyEvent(e);
            // If eventConsumed is already set, a handled press does not return here and is sent to
            // the gateway as well.
            if (handled && !eventConsumed)
            {
                eventConsumed = true;
                return;
            }

            if (key != null)
            {
                int code = e.isShiftDown() ? key.getSecondaryKeyCode() : key.getKeyCode();
                pressKey(code);
                heldKeyboardKey = key;
                pressCount++;
                if (repeatTask != null) repeatTask.stop();
                // Any earlier repeater is stopped first, so at most one repeater tracks the
                // current code.
                repeatTask = new KeyRepeater(this, code);
            }
            else
            {
                // Keys with no skin mapping are sent as their typed character instead of a key
                // code.
                typeChar(e.getKeyChar());
            }
        }
        if (e.getID() == KeyEvent.KEY_RELEASED)
        {
            if (eventConsumed) {eventConsumed = false; return;}
            if (pressCount <= 0) return;
            // Releasing a different key than the held one leaves pressCount unchanged, so presses
            // stay blocked until the held key comes up.
            if (key != heldKeyboardKey) return;
            if (repeatTask != null) repeatTask.stop();
            if (key != null)
            {
                int code = e.isShiftDown() ? key.getSecondaryKeyCode() : key.getKeyCode();
                tapKey(code);
            }
            pressCount--;

        }
    }

    /**
     * pressKey, tapKey, releaseKey and typeChar differ only in the kind number passed to
     * sendKeyEvent. Each of them except tapKey also records whether the last send was a character.
     */
    protected void pressKey(int code)
    {
        charMode = false;
        gateway.sendKeyEvent(1, code);
    }

    protected void releaseKey(int code)
    {
        charMode = false;
        gateway.sendKeyEvent(3, code);
    }

    protected void tapKey(int code)
    {
        if (repeatTask != null) repeatTask.stop();
        gateway.sendKeyEvent(2, code);
    }

    protected void typeChar(char ch)
    {
        charMode = true;
        gateway.sendKeyEvent(4, ch);
    }

    public void processMouseEvent(MouseEvent e)
    {
        // The comparison is exact, so only middle or right clicks with no other modifiers go to
        // the default handling.
        if (e.getModifiers() == InputEvent.BUTTON2_MASK)
        {
            super.processMouseEvent(e);
            return;
        }
        if (e.getModifiers() == InputEvent.BUTTON3_MASK)
        {
            super.processMouseEvent(e);
            return;
        }

        if (e.getID() == MouseEvent.MOUSE_PRESSED)
        {
            for (int i = 0; i < keys.length; i++)
            {
                if (keys[i].contains(e.getX(), e.getY()))
                {
                    int code = keys[i].getKeyCode();
                    // A synthetic press carrying the key's primary code lets CommandSetMirror
                    // claim the click before any device key is sent.
                    KeyEvent k = new KeyEvent((Component) e.getSource(), KeyEvent.KEY_PRESSED, 0, 0, code);
                    if (CommandSetMirror.getInstance().processKeyEvent(k) && !eventConsumed)
                    {
                        eventConsumed = true;
                        return;
                    }

                    if (mousePressed) continue; // Omit press event when mouse button is already down
                    pressedKey = keys[i];
                    mousePressed = true;
                    // In key mode 1, a key of value 16 is the modifier. Pressing it toggles the
                    // latch and sends nothing unless a repeat is scheduled.
                    if (keyMode == 1 && keys[i].getValue() == 16)
                    {
                        // Modifier key toggles the latch
                        modifierLatched = !modifierLatched;
                        // While a scheduled press is still pending, another modifier press sends
                        // 35 as press plus tap and does not reschedule.
                        if (scheduled)
                        {
                            pressKey(35);
                            tapKey(35);
                            return;
                        }

                        scheduleRepeat(1, 500L);
                        return;
                    }
                    // In input mode 2, a letter key sends its secondary code unless latched; for
                    // example, unlatched A sends its secondary code and latched A sends its
                    // primary code. Non-letters invert that rule. Input mode 3 always uses the
                    // secondary code for letters.
                    if (ConceptSimulator.getInstance().getConfiguration().getInputMode() == 1)
                    {
                        if (modifierLatched) code = keys[i].getSecondaryKeyCode();
                    }
                    else if (ConceptSimulator.getInstance().getConfiguration().getInputMode() == 2)
                    {
                        if (code >= KeyEvent.VK_A && code <= KeyEvent.VK_Z)
                        {
                            if (!modifierLatched) code = keys[i].getSecondaryKeyCode();
                        }
                        else if (modifierLatched)
                        {
                            code = keys[i].getSecondaryKeyCode();
                        }
                    }
                    else if (ConceptSimulator.getInstance().getConfiguration().getInputMode() == 3)
                    {
                        if (code >= KeyEvent.VK_A && code <= KeyEvent.VK_Z)
                        {
                            code = keys[i].getSecondaryKeyCode();
                        }
                    }

                    if (keyMode == 1)
                    {
                        // While a text box is showing, unlabeled keys type their code as a
                        // character; labeled keys are still pressed.
                        if (!ConceptSimulator.getInstance().getDeviceDisplay().isShowingTextBox())
                        {
                            pressKey(code);
                        }
                        else if (!(keys[i].isLabelSet()))
                        {
                            typeChar((char) code);
                        }
                        else
                        {
                            pressKey(code);
                        }
                    }
                    else
                    {
                        pressKey(code);
                    }
                    if (repeatTask != null) repeatTask.stop();
                    repeatTask = new KeyRepeater(this, code);
                }
            }
            return;
        }
        if (e.getID() != MouseEvent.MOUSE_RELEASED)
        {
            super.processMouseEvent(e);
            return;
        }
        // A release after a consumed press clears the flag and sends nothing.
        if (eventConsumed) {eventConsumed = false; return;}
        if (pressedKey != null)
        {
            if (repeatTask != null) repeatTask.stop();
            // Releasing the modifier sends no tap and keeps the latch as the press left it.
            if (keyMode == 1 && pressedKey.getValue() == 16)
            {
                // The latch stays set after releasing the modifier key
                mousePressed = false;
                return;
            }
            if (modifierLatched)
            {
                tapKey(pressedKey.getSecondaryKeyCode());
            }
            else
            {
                tapKey(pressedKey.getKeyCode());
            }
            // The latch covers one tapped key only.
            modifierLatched = false;
            mousePressed = false;
        }

        pressedKey = null;
    }

    public Dimension getPreferredSize()
    {
        if (background != null)
        {
            // Image.getWidth and getHeight return -1 while the size is not yet known, so early
            // calls can report a negative size.
            return new Dimension(background.getWidth(this),
             background.getHeight(this));
        }
        else
        {
            return new Dimension(0, 0);
        }
    }

    /**
     * Marks a repeat as scheduled and replaces any pending task with a RefreshTask. A delay of
     * zero or less becomes 100 ms; the modifier path passes 500 ms.
     */
    protected void scheduleRepeat(int code, long delay)
    {
        scheduled = true;
        cancelTimerTask();
        // If the timer has already been cancelled, schedule throws IllegalStateException, which is
        // swallowed, leaving scheduled true and no task pending.
        try
        {
            if (delay <= 0L)
            {
                delay = 100L;
            }
            timerTask = new RefreshTask(this);
            timer.schedule(timerTask, delay);
        }
        catch (IllegalStateException ise)
        {}
    }

    protected void cancelTimerTask()
    {
        if (timerTask == null) return;
        timerTask.cancel();
        timerTask = null;
    }

    protected void clearScheduled()
    {
        scheduled = false;
    }

    public void keyTyped(KeyEvent e)
    {
    }

    public void keyPressed(KeyEvent e)
    {
        processKeyEvent(e);
    }

    public void keyReleased(KeyEvent e)
    {
        processKeyEvent(e);
    }


    public void mouseDragged(MouseEvent e)
    {
    }

    /**
     * Shows a hand cursor while the pointer is over any skin key and the default cursor elsewhere.
     */
    public void mouseMoved(MouseEvent e)
    {
        for (int i = 0; i < keys.length; i++)
        {
            if (keys[i].contains(e.getPoint()))
            {
                this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                return;
            }
        }
        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Package-level access to the skin's key mode for other classes.
     */
    static int getKeyMode(DeviceView view)
    {
        return view.keyMode;
    }
}
