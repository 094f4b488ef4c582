package s40.javax.microedition.lcdui;

import java.util.Timer;

import s40.com.nokia.phone.sdk.concept.ui.Device;
import s40.com.nokia.phone.sdk.concept.ui.UIConstants;
import s40.com.nokia.phone.sdk.concept.ui.widgets.FrameAnimation;

/**
 * This item represents a bar graph that is partially filled to reflect a
 * <code>value</code>. For a definite gauge the value is constrained to be in
 * the range <code>[0..maxValue]</code>. There are methods to inquire about and
 * change the current value, and to inquire about the <code>maxValue</code>.
 * <p>
 * There are two modes: interactive and non-interactive.
 * </p>
 * <ul>
 * <li>In <strong>non-interactive</strong> mode with an indefinite maximum, the Gauge
 * shows one of the states such as <code>CONTINUOUS_RUNNING</code>
 * and <code>INCREMENTAL_UPDATING</code>.
 * 
 * <li>In the <strong>interactive</strong> mode the Gauge displays current value and maxValue and the
 * user can adjust current value.
 * </ul>
 */
public class Gauge extends Item {
    
    /**
     * The value of INDEFINITE should be used as the <code>maxValue</code>
     * parameter of the <code>Gauge</code> constructor to specify a
     * non-interactive gauge.
     * 
     */
    public static final int INDEFINITE = -1;
    
    /**
     * Continuous-idle state for a non-interactive <code>Gauge</code>.
     */
    public static final int CONTINUOUS_IDLE = 0;
    
    /**
     * Incremental-idle state for a non-interactive <code>Gauge</code>.
     */
    public static final int INCREMENTAL_IDLE = 1;
    
    /**
     * Continuous-running state for a non-interactive <code>Gauge</code>.
     */
    public static final int CONTINUOUS_RUNNING = 2;
    
    /**
     * Incremental-updating state for a non-interactive <code>Gauge</code>.
     */
    public static final int INCREMENTAL_UPDATING = 3;
    
    /**
     * Value range represented by one block.
     */
    private int blockSize;
    
    /**
     * Number of blocks that will be shown on screen.
     */
    private int blockCount;
    
    /**
     * Border which will be drawn around the field.
     */
    private Border border = new Border();
    
    /**
     * GaugeScreen for interactive menu
     */
    private GaugeScreen gaugeScreen = new GaugeScreen();
    
    /**
     * Font of the item
     */
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    
    private Command internalCommand = new Command(decodeString(""), 1, 0);
    private Command[] internalCommands = { internalCommand };
    
    private FrameAnimation indefiniteIndicator;
    
    // Gauge information
    private int value;
    private int maxValue = 0;
    private boolean interactive;
    
    private boolean traversed;
    
    private static final int HEIGHT_DEFAULT = 39;
    private static final int HEIGHT_INDEFINITE = 20;
    
    private static final int[] EMPTY_INTS_A = new int[] {};
    private static final int[] EMPTY_INTS_B = new int[] {};
    
    private static final int[] BAR_GEOMETRY = {
        EMPTY_INTS_A[2], 58, 74, 16
    };
    
    private static final int[] EMPTY_INTS_C = new int[] {};
    private static final int[] EMPTY_INTS_D = new int[] {};

    // Indefinite Animation's frame
    private static final int INDEFINITE_STEPS = 10;
    private int indefiniteFrame = 0;
    
    private Font measureFont;
    
    private int preferredHeight;
    
    /**
     * Timer for repainting the gauge while an indefinite animation runs.
     */
    private static Timer updateTimer = new Timer();
    private GaugeUpdateTask updateTask;
    
    /**
     * Creates a new <code>Gauge</code> with the specified <code>label</code>,
     * interactivity mode, maximum value, and initial value.
     * 
     * @param label the item's label
     * @param interactive <code>true</code> if the <code>Gauge</code> is to be
     *            interactive, <code>false</code> if it is not.
     * @param maxValue the maximum value of the <code>Gauge</code> or <code>
     *            INDEFINITE</code>
     * @param value the initial value of the <code>Gauge</code>
     * @throws IllegalArgumentException if
     *             <code>maxValue &lt;= 0 && maxValue != INDEFINITE</code>
     * @throws IllegalArgumentException if <code>maxvalue == INDEFINITE</code>
     *             and <code>interactive == true</code>
     * @throws IllegalArgumentException if <code>maxValue == INDEFINITE</code>
     *             and
     *             <code>value != {CONTINUOUS_IDLE | INCREMENTAL_IDLE |
     *             CONTINUOUS_RUNNING | INCREMENTAL_UPDATING}  </code>
     */
    public Gauge(String label, boolean interactive, int maxValue, int value){
        super(label);
        
        internalCommand.forcedMiddle = true;
        
        measureFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        indefiniteIndicator = new FrameAnimation();
        
        synchronized(Display.LCDUILock) {
            // Initializes Gauge parameters
            this.interactive = interactive;
            setMaxValueImpl(maxValue);
            setValue(value);
        }
    }
    
    /**
     * Returns internal commands for this item.
     *
     * @return the internal commands, or <code>null</code> for a non-interactive gauge
     */
    Command[] getInternalCommands() {
        // returns commands only for interactive gauge
        if(!interactive) {
            return null;
        }
        
        return internalCommands;
    }
    
    /**
     * Launches internal command for this item.
     *
     * @param command the command to launch
     */
    void launchInternalCommand(Command command) {
        if(command == internalCommand) {
            // open the gauge screen for interactive gauge
            if(!interactive) {
                return;
            }
            gaugeScreen.setValues(blockSize, getMaxValue(), getValue());
            gaugeScreen.invoke(getOwner(), this);
        }
        
        repaint();
    }
    
    /**
     * Sets the item's label.
     *
     * @param label the item's new label
     * @throws IllegalStateException if the item is within an <code>
     *             Alert</code>
     * @see Alert Alert
     */
    public void setLabel(String label) {
        // item can not be set under Alert
        if(owner instanceof Alert) {
            throw new IllegalStateException(decodeString(""));
        }
        super.setLabel(label);
        
        preferredHeight = maxValue == INDEFINITE ? HEIGHT_INDEFINITE : HEIGHT_DEFAULT;
    }
    
    /**
     * Sets the layout directives for this item.
     *
     * @param layout the desired layout
     * @throws IllegalStateException if the item is within an <code>
     *             Alert</code>
     * @see #getLayout
     * @see Alert Alert
     */
    public void setLayout(int layout) {
        // item can not be set under Alert
        if(owner instanceof Alert) {
            throw new IllegalStateException(decodeString(""));
        }
        super.setLayout(layout);
    }
    
    /**
     * Adds a command to the item.
     *
     * @param cmd the command to be added
     * @throws IllegalStateException if the item is within an <code>
     *             Alert</code>
     * @see Alert Alert
     */
    public void addCommand(Command cmd) {
        if(owner instanceof Alert) {
            throw new IllegalStateException(decodeString(""));
        }
        super.addCommand(cmd);
    }
    
    /**
     * Sets the <code>ItemCommandListener</code> for this <code>Item</code>.
     *
     * @param l the listener to assign to this <code>Item</code>
     * @throws IllegalStateException if the item is within an <code>
     *             Alert</code>
     * @see Alert Alert
     */
    public void setItemCommandListener(ItemCommandListener l) {
        if(owner instanceof Alert) {
            throw new IllegalStateException(decodeString(""));
        }
        super.setItemCommandListener(l);
    }
    
    /**
     * Opens the GaugeScreen and passes the key press to it.
     * 
     * @param keycode the pressed key
     */
    void callKeyPressed(int keycode) {
        if(!interactive) {
            return;
        }
        
        gaugeScreen.setValues(blockSize, getMaxValue(), getValue());
        gaugeScreen.invoke(getOwner(), this);
        gaugeScreen.keyPressed(keycode);
    }
    
    /**
     * Sets a requested preferred size for this item. A value of -1 is used for
     * <code>width</code> or <code>height</code> to indicate that the item's corresponding dimension should be chosen by the system.
     * Other values less than <code>-1</code> cause an <code>IllegalArgumentException</code>.
     *
     * @param width the requested width, or <code>-1</code>
     * @param height the requested height, or <code>-1</code>
     * @throws IllegalStateException if the item is within an <code>
     *             Alert</code>
     * @throws IllegalArgumentException if <code>width &lt; -1</code> or <code>
     *             height &lt; -1</code>
     * @see Alert Alert
     */
    public void setPreferredSize(int width, int height) {
        // item can not be set under Alert
        if(owner instanceof Alert) {
            throw new IllegalStateException(decodeString(""));
        }
        if(width < -1 || height < -1) {
            throw new IllegalArgumentException();
        }
        super.setPreferredSize(width, height);
    }
    
    /**
     * Sets a default <code>Command</code> on this item.
     *
     * @param cmd the default command
     * @throws IllegalStateException if the item is within an <code>
     *             Alert</code>
     * @see Alert Alert
     */
    public void setDefaultCommand(Command cmd) {
        if(owner instanceof Alert) {
            throw new IllegalStateException(decodeString(""));
        }
        super.setDefaultCommand(cmd);
    }
    
    /**
     * Sets the value of this <code>Gauge</code>. For a definite gauge the value
     * is clamped to the range <code>[0..maxValue]</code>.
     * <p>
     * If (<code>maxValue == INDEFINITE</code>)
     * <code>value</code> is allowed only to be set to <code>CONTINUOUS_IDLE</code>,
     * <code>INCREMENTAL_IDLE</code>, <code>CONTINUOUS_RUNNING</code>,
     * or <code>INCREMENTAL_UPDATING</code>.  If <code>value</code>
     * is set to another value, <code>IllegalArgumentException</code> is thrown.
     * </p>
     *
     * @param value the new current value
     * @throws IllegalArgumentException if <code>value</code> is inappropriate for an indefinite <code>Gauge</code>
     * @see #getValue getValue
     * @see #setMaxValue setMaxValue
     */
    public void setValue(int value) {
        Form form = null;
        
        synchronized (Display.LCDUILock) {
            if(owner instanceof Alert) {
                // check value under Alert
                if(maxValue == Gauge.INDEFINITE && (value != CONTINUOUS_IDLE && value != INCREMENTAL_IDLE && value != INCREMENTAL_UPDATING && value != CONTINUOUS_RUNNING)) {
                    throw new IllegalArgumentException(decodeString(""));
                }
                this.value = value;
                
                checkValue();
                
                // set value for Alert
                ((Alert)owner).callSetGaugeValue(this.value);
                return;
            }
            
            if(!interactive && maxValue == INDEFINITE) {
                if(value != CONTINUOUS_RUNNING && this.value == CONTINUOUS_RUNNING) {
                    // cancel indefinite animation
                    cancelGaugeUpdateTask();
                }
                // INDEFINITE max value, check set value
                switch(value) {
                    case CONTINUOUS_IDLE:
                    case INCREMENTAL_IDLE:
                        break;
                    
                    case CONTINUOUS_RUNNING:
                        // start indefinite update animation
                        if(updateTask == null) {
                            startGaugeUpdateTask();
                        }
                        
                        break;
                    
                    case INCREMENTAL_UPDATING:
                        updateIndefiniteValue();
                        break;
                    
                    default:
                        throw new IllegalArgumentException();
                    
                }
            }
            
            int oldValue = this.value;
            this.value = value;
            
            checkValue();
            
            repaint();
            if(oldValue != value) {
                // Get form this item belongs to
                form = (Form)getOwner();
            }
            
            // Call ItemStateChanged if needed
            if(form != null) {
                form.callItemStateChanged(this);
            }
        }
    }
    
    /**
     * Sets value of block size according Gauge's maxValue
     */
    private void setBlockValue() {
        // check for single size blocks
        blockSize = 1;
        if(maxValue <= blockCount) {
            return;
        }
        
        // calculate blocks' size
        blockSize = maxValue / blockCount;
        if((maxValue % blockCount) != 0) {
            blockSize++;
        }
        
        // check block's count
        blockCount = maxValue / blockSize;
        if((maxValue % blockSize) != 0) {
            blockCount++;
        }
        
        // notify block's size and max value of gaugeScreen
        gaugeScreen.setValues(blockSize, getMaxValue(), getValue());
    }
    
    /**
     * Gets the current value of this <code>Gauge</code> object.
     *
     * @return the current value
     * @see #setValue
     */
    public int getValue() {
        return value;
    }
    
    /**
     * Sets the maximum value of the <code>Gauge</code>.
     *
     * @param maxValue the new maximum value
     * @throws IllegalArgumentException if <code>maxValue &lt;= 0 && maxValue != INDEFINITE</code>
     * @throws IllegalArgumentException if <code>maxValue == INDEFINITE</code> and <code>interactive == true</code>
     * @see #setValue setValue
     * @see #getMaxValue getMaxValue
     * @see #isInteractive isInteractive
     */
    public void setMaxValue(int maxValue) {
        synchronized (Display.LCDUILock) {
            setMaxValueImpl(maxValue);
        }
    }
    
    /**
     * Gets data about this <code>Gauge</code> object's current maximum value.
     *
     * @return the current maximum value
     * @see #setMaxValue setMaxValue
     */
    public int getMaxValue() {
        return maxValue;
    }
    
    /**
     * Checks whether the value can be changed by the user.
     *
     * @return <code>true</code> if this is an interactive <code>Gauge</code>, <code>
     *         false</code> otherwise
     */
    public boolean isInteractive() {
        return interactive;
    }
    
    /**
     * True if the superclass says so or if the layout lacks the 0x4000 flag.
     */
    boolean equateNLA() {
        if(super.equateNLA()) {
            return true;
        }
        return (layout & 16384) != 16384;
    }
    
    /**
     * True if the superclass says so or if the layout lacks the 0x4000 flag.
     */
    boolean equateNLB() {
        if(super.equateNLB()) {
            return true;
        }
        return (layout & 16384) != 16384;
    }
    
    /**
     * Returns width of the item.
     * 
     * @return the default layout width
     */
    int callMinimumWidth() {
        return Device.getDefaultLayoutWidth();
    }
    
    /**
     * Returns width of the item.
     * 
     * @return the default layout width
     */
    int callPreferredWidth(int width) {
        return Device.getDefaultLayoutWidth();
    }
    
    /**
     * Returns height of the item.
     * 
     * @return the preferred height
     */
    int callMinimumHeight() {
        return callPreferredHeight(-1);
    }
    
    /**
     * Returns height of the Gauge.
     * 
     * @param width the available width (unused)
     * @return the preferred height
     */
    int callPreferredHeight(int width) {
        preferredHeight = (maxValue == INDEFINITE) ? HEIGHT_INDEFINITE : HEIGHT_DEFAULT;
        return preferredHeight;
    }
    
    boolean callTraverse(int dir, int visWidth, int visHeight, int[] visRect) {
        // set viewport rectangle size
        super.callTraverse(dir, visWidth, visHeight, visRect);
        visRect[1] = visRect[0] = 0;
        visRect[2] = Device.getDisplayWidth();
        visRect[3] = getPreferredHeight();
        
        if(!traversed) {
            traversed = true;
            // catch first traverse to this item
            return true;
        } else if(interactive) {
            // directional moves are not consumed by the gauge
            switch(dir) {
                case 1:
                case 2:
                case 5:
                case 6:
                    return false;
                
            }
        }
        
        return false;
    }
    
    void callTraverseOut() {
        super.callTraverseOut();
        
        traversed = false;
    }
    
    void callPaint(Graphics g, int width, int height) {
        int origClipX = g.getClipX();
        int origClipY = g.getClipY();
        int origClipW = g.getClipWidth();
        int origClipH = g.getClipHeight();
        
        int ll_value = maxValue == INDEFINITE ? indefiniteFrame : value;
        
        int ll_maxValue = maxValue == INDEFINITE ? INDEFINITE_STEPS : maxValue;
        
        g.setFont(font);
        
        font.charWidth('[');
        
        // draw bg of the back-buffer
        g.setColor(Device.BG_COLOR);
        g.fillRect(0, 0, width, height);
        
        // set text color
        g.setColor(Device.FG_COLOR);
        int[] viewPort = new int[4];

        String textValue = "" + ll_value + "" + ll_maxValue;
        String textValue2 = "" + ll_value + "" + ll_maxValue + "";

        if (isInteractive()) {
            int textW2 = font.stringWidth(textValue);
            int textX2 = UIConstants.POPUP_OFFSETS[0] + (UIConstants.POPUP_OFFSETS[2] / 2 - textW2 / 2);
            g.setColor(Device.BG_H_COLOR);
            g.fillRect(textX2, UIConstants.POPUP_OFFSETS[1] + 1, font.stringWidth(textValue), UIConstants.POPUP_OFFSETS[3]);
            g.setColor(Device.FG_COLOR);
            g.setColor(Device.FG_H_COLOR);
            g.drawString(textValue, textX2, UIConstants.POPUP_OFFSETS[1] + 1, Graphics.TOP | Graphics.LEFT);
            g.setColor(0x000000);
            g.drawString("", textX2 - 6, UIConstants.POPUP_OFFSETS[1] + 1, Graphics.TOP | Graphics.LEFT);
            g.drawString("", textX2 + textW2 + 2, UIConstants.POPUP_OFFSETS[1] + 1, Graphics.TOP | Graphics.LEFT);
            g.setColor(Device.FG_H_COLOR);
            g.setClip(UIConstants.MENU_OFFSETS[0], UIConstants.MENU_OFFSETS[1], UIConstants.MENU_OFFSETS[2]+1, UIConstants.MENU_OFFSETS[3]+1);
            // draw border
            border.drawBorder(g, UIConstants.MENU_OFFSETS[0], UIConstants.MENU_OFFSETS[1], UIConstants.MENU_OFFSETS[2]-1, UIConstants.MENU_OFFSETS[3], 4);
            g.setClip(origClipX, origClipY, origClipW, origClipH);
            int xFh = UIConstants.FOCUS_OFFSETS[0];
            int yFh = UIConstants.FOCUS_OFFSETS[1];
            int wFh = UIConstants.FOCUS_OFFSETS[2];
            int hFh = UIConstants.FOCUS_OFFSETS[3];
            int wH = (ll_value * 100 / ll_maxValue) * wFh / 100;
            
            // Set color for the filled part
            g.setColor(0xFF);
            
            // draw filled part
            g.fillRect(xFh, yFh, wH, hFh);
        } else if (!isInteractive()) {
            if(owner instanceof Alert) {
                // Draw Gauge in Alert
                if(maxValue != INDEFINITE) {
                    g.setClip(UIConstants.MENU_OFFSETS[0], UIConstants.MENU_OFFSETS[1], UIConstants.MENU_OFFSETS[2], UIConstants.MENU_OFFSETS[3]);
                    border.drawBorder(g, UIConstants.MENU_OFFSETS[0], UIConstants.MENU_OFFSETS[1], width, height, 4);
                    g.setClip(origClipX, origClipY, origClipW, origClipH);
                    int xFh = UIConstants.FOCUS_OFFSETS[0];
                    int yFh = UIConstants.FOCUS_OFFSETS[1];
                    int wFh = width - xFh * 2;
                    int hFh = height - yFh * 2;
                    int wH = (ll_value * 100 / ll_maxValue) * wFh / 100;
                    // Set color for the filled part
                    g.setColor(0xFF);
                    // draw filled part
                    g.fillRect(xFh, yFh, wH, hFh);
                } else {
                    int xFh = UIConstants.FOCUS_OFFSETS[0];
                    int yFh = UIConstants.FOCUS_OFFSETS[1];
                    int wFh = width - xFh * 2;
                    int hFh = height - yFh * 2;
                    
                    g.setClip(UIConstants.MENU_OFFSETS[0], UIConstants.MENU_OFFSETS[1], UIConstants.MENU_OFFSETS[2]+1, UIConstants.MENU_OFFSETS[3]+1);
                    indefiniteIndicator.draw(g, false);
                    g.setClip(origClipX, origClipY, origClipW, origClipH);
                    
                }
            } else {
                // Draw non-Alert
                if(maxValue != INDEFINITE) {
                    int wFh = UIConstants.MENU_OFFSETS[2] - 1;
                    g.setClip(UIConstants.MENU_OFFSETS[0], UIConstants.MENU_OFFSETS[1], UIConstants.MENU_OFFSETS[2]+1, UIConstants.MENU_OFFSETS[3]+1);
                    // draw border
                    border.drawBorder(g, UIConstants.MENU_OFFSETS[0], UIConstants.MENU_OFFSETS[1], UIConstants.MENU_OFFSETS[2]-1, UIConstants.MENU_OFFSETS[3], 4);
                    g.setClip(origClipX, origClipY, origClipW, origClipH);
                    int perc = (ll_value * 100 / ll_maxValue);
                    String valueStr = Integer.toString(perc);
                    String valueStr2 = valueStr + "";
                    
                    int txtWv = font.stringWidth(valueStr2);
                    int xTv = wFh / 2 - txtWv / 2;
                    g.setColor(Device.FG_COLOR);
                    g.drawString(valueStr2, xTv, UIConstants.POPUP_OFFSETS[1] + 1, Graphics.TOP | Graphics.LEFT);
                    
                    // Set color for the filled part
                    g.setColor(0xFF);
                    int xFh = UIConstants.FOCUS_OFFSETS[0];
                    int yFh = UIConstants.FOCUS_OFFSETS[1];
                    int wFhh = UIConstants.FOCUS_OFFSETS[2];
                    int hFh = UIConstants.FOCUS_OFFSETS[3];
                    int wH = (ll_value * 100 / ll_maxValue) * wFhh / 100;
                    // draw filled part
                    g.fillRect(xFh, yFh, wH, hFh);
                } else {
                    g.setClip(UIConstants.MENU_OFFSETS[0], UIConstants.MENU_OFFSETS[1], UIConstants.MENU_OFFSETS[2], UIConstants.MENU_OFFSETS[3]);
                    indefiniteIndicator.draw(g, true);
                    g.setClip(origClipX, origClipY, origClipW, origClipH);
                }
            }
        }
    }
    
    void modifyValue(int keyCode) {
        Form form = null;
        synchronized (Display.LCDUILock) {
            // Save old value for checking
            int oldValue = value;
            
            if(keyCode == 2) {
                // iterate value down
                if(getValue() != 0) {
                    setValue(getValue() - 1);
                    repaint(0, 0, Device.getCurrLayoutWidth(), Device.getDefaultLayoutHeight());
                }
            } else {
                if(getValue() != maxValue) {
                    // iterate value up
                    setValue(getValue() + 1);
                    // notify item to be repainted
                    repaint(0, 0, Device.getCurrLayoutWidth(), Device.getCurrLayoutHeight());
                }
            }
            
            // Assure that value is set ok
            checkValue();
            
            // Check if we should call ItemStateChanged
            if(value != oldValue) {
                // Get form this item belongs to
                form = (Form)getOwner();
            }
        }
        // ItemStateChanged
        if(form != null) {
            form.itemStateChanged(this);
        }
    }
    
    void callShowNotify() {
        if(maxValue == INDEFINITE && value == CONTINUOUS_RUNNING && updateTask == null) {
            // start indefinite gauge when screen is brought visible and current
            // value is CONTINUOUS_RUNNING
            setValue(value);
        }
        
        if(owner instanceof Alert && !interactive && maxValue == INDEFINITE) {
            cancelGaugeUpdateTask();
            startGaugeUpdateTask();
        }
        
        visible = true;
    }
    
    void callHideNotify() {
        // cancel indefinite gauge
        if(updateTask != null) {
            cancelGaugeUpdateTask();
        }
        visible = false;
    }
    
    
    /**
     * Increments indefinite animation
     */
    void updateIndefiniteValue() {
        if(indefiniteFrame >= INDEFINITE_STEPS) {
            // reset animation
            indefiniteFrame = 0;
        } else {
            indefiniteFrame++;
        }
        
        indefiniteIndicator.advance();
        
        repaint();
    }
    
    /**
     * Checks value
     */
    private void checkValue() {
        // check that value is in range [0..maxValue]
        if(maxValue == INDEFINITE) {
            if(value < CONTINUOUS_IDLE || value > INCREMENTAL_UPDATING) {
                value = CONTINUOUS_IDLE;
            }
        } else {
            if(value < 0) {
                value = 0;
            } else if(value > maxValue) {
                value = maxValue;
            }
        }
    }
    
    private void setMaxValueImpl(int maxValue) {
        // check maxValue - special -1 equals to INDEFINITE
        if(maxValue <= 0 && (interactive || maxValue != -1)) {
            throw new IllegalArgumentException();
        }
        
        int oldMaxValue = this.maxValue;
        
        // New maxValue is valid, set it
        this.maxValue = maxValue;
        
        if(oldMaxValue == INDEFINITE) {
            if(maxValue > INDEFINITE) {
                value = 0;
            }
        } else if(maxValue == INDEFINITE) {
            value = 0;
        }
        
        // Assure that value is in viewable range
        checkValue();
        
        // Check if gauge should be invalidated
        if(owner instanceof Alert) {
            // set value&maxValue for Alert
            ((Alert)owner).callSetGaugeValue(this.value);
            ((Alert)owner).callSetGaugeMaxValue(maxValue);
        } else {
            invalidate();
        }
        
    }
    
    /**
     * Starts timer task which do the updating of indefinite gauge.
     */
    private void startGaugeUpdateTask() {
        // run indefinite update task
        updateTask = new GaugeUpdateTask(this, this);
        updateTimer.schedule(updateTask, 0L, 166L);
    }
    
    /**
     * Cancels timer task which do the updating of indefinite gauge.
     */
    private void cancelGaugeUpdateTask() {
        if(updateTask != null) {
            updateTask.cancel();
            updateTask = null;
        }
    }
    
    /**
     * Decodes an obfuscated string by XOR-ing each character with a repeating key.
     */
    private static String decodeString(String enStr) {
        char[] input = enStr.toCharArray();
        int len = input.length;
        char[] key = new char[] {
            96, 50, 6, 32, 62
        };
        int cnt = 0;
        while (cnt < len) {
            input[cnt] = (char)(input[cnt] ^ key[cnt % 5]);
            cnt++;
        }
        return new String(input);
    }
    
}
