/*
 * Provides a full-screen editor for a Gauge's value. invoke records the gauge and the screen to
 * return to, then makes this screen current. setValues must run before the first paint or key
 * press, because it sets maxValue (a divisor in painting) and the digits array that key handling
 * uses. Keys change the value, either stepping with left and right or typing digits, and every
 * change is clamped to 0..maxValue. OK writes the value back to the gauge, while Back returns
 * without changing it.
 */
package s40.javax.microedition.lcdui;

import s40.com.nokia.phone.sdk.concept.ui.Device;
import s40.com.nokia.phone.sdk.concept.ui.UIConstants;

class GaugeScreen extends Screen implements CommandListener {

    /**
     * Registering itself as listener routes both commands to commandAction below.
     */
    GaugeScreen() {
        border = new Border();
        okCommand = new Command(decodeString(
        ""), 5, 1);
        backCommand = new Command(decodeString(
        ""), 2, 0);
        inputIndex = 0;
        maxDigits = 5;
        font = Font.getDefaultFont();
        addCommandImpl(okCommand);
        addCommandImpl(backCommand);
        setCommandListener(this);
    }

    void invoke(Screen screen, Gauge gauge1) {
        setTitle(gauge1.getLabel());
        gauge = gauge1;
        previousScreen = screen;
        // Relies on the previous screen already being attached to a display, since its
        // currentDisplay is used to switch.
        previousScreen.currentDisplay.setCurrent(this);
    }

    boolean isSystemScreen() {
        return true;
    }

    /**
     * Painting order is background, ellipsized label, then a border, a fill bar and the value
     * text. The last three are drawn after shifting the origin 14 pixels up, so the matching
     * translate at the end must stay to restore the origin.
     */
    void callPaint(Graphics g, Object target) {
        super.callPaint(g, target);
        g.setFont(font);
        g.setColor(Device.BG_COLOR);
        g.fillRect(0, 0, Device.getCurrLayoutWidth(), Device.getCurrLayoutHeight());
        g.setColor(0);
        g.getClipX();
        g.getClipY();
        g.getClipWidth();
        g.getClipHeight();
        String label = gauge.getLabel();
        if(label != null) {
            StringLayout labelLayout = new StringLayout(label, g.getFont());
            labelLayout.setWidth(UIConstants.ICON_OFFSETS[2]);
            labelLayout.setMaxHeight(UIConstants.ICON_OFFSETS[3]);
            labelLayout.setDrawEllipsis(true);
            labelLayout.drawContent(g, true, false);
        }
        g.translate(0, -14);
        int x = UIConstants.CURSOR_OFFSETS[0];
        int y = UIConstants.CURSOR_OFFSETS[1];
        int width = UIConstants.CURSOR_OFFSETS[2];
        int height = UIConstants.CURSOR_OFFSETS[3];
        Border.drawBorder(g, x, y, width, height, 4);
        // The percentage is taken first, with integer division. For example, value 30 and max 120
        // give 25%, and a bar area 80 wide then gives a bar 20 wide. A maxValue of 0 would divide
        // by zero here.
        int barWidth = (value * 100 / maxValue * UIConstants.TEXT_OFFSETS[2]) / 100;
        g.setColor(255);
        g.fillRect(UIConstants.TEXT_OFFSETS[0] + 0, UIConstants.TEXT_OFFSETS[1] + 0, barWidth, UIConstants.TEXT_OFFSETS[3]);
        String valueText = value + "" + maxValue;
        g.setColor(Device.BG_H_COLOR);
        g.setClip(UIConstants.SCROLL_OFFSETS[0], UIConstants.SCROLL_OFFSETS[1], UIConstants.SCROLL_OFFSETS[2], UIConstants.SCROLL_OFFSETS[3]);
        g.setColor(0);
        int textX = 0;
        // Text narrower than the area is centered, so area width 60 and text width 20 give textX
        // 20. Wider text starts at the left edge.
        if(font.stringWidth(valueText) < UIConstants.SCROLL_OFFSETS[2]) {
            textX = (UIConstants.SCROLL_OFFSETS[2] - font.stringWidth(valueText)) / 2;
        }
        // Anchor 20 is TOP|LEFT.
        g.drawString(valueText, 0 + textX, 0 + UIConstants.SCROLL_OFFSETS[1], 20);
        g.translate(0, 14);
    }

    public void setValues(int minimum, int maximum, int current) {
        minValue = minimum;
        maxValue = maximum;
        // One slot per decimal digit of the maximum, so a maximum of 250 gives three slots. Each
        // slot is 0 when empty, 1 to 9 for a typed digit, or 10 for a typed zero.
        digits = new int[(maxValue + "").length()];
        value = current;
    }

    /**
     * Runs under LCDUILock so that the gauge update and the screen switch are not interleaved with
     * other UI work.
     */
    public void commandAction(Command command, Displayable displayable) {
        synchronized(Display.LCDUILock) {
            if(command == okCommand) {
                gauge.setValue(value);
                displayable.currentDisplay.setCurrent(previousScreen);
            }
            if(command == backCommand) {
                displayable.currentDisplay.setCurrent(previousScreen);
            }
        }
    }

    void callKeyPressed(int keyCode) {
        keyPressed(keyCode);
    }

    protected void keyPressed(int keyCode) {
        inputIndex = 0;
        switch(keyCode) {
        default:
            break;

        // Stepping with left or right clears any partly typed number, so the next digit starts a
        // new entry.
        case -4: 
        case -3: 
            for(int j = 0; j < digits.length; j++) {
                digits[j] = 0;
            }

            if(Display.getGameAction(keyCode) == Canvas.LEFT) {
                value--;
            } else
            if(Display.getGameAction(keyCode) == Canvas.RIGHT) {
                value++;
            }
            checkValue();
            break;

        case 48: // '0'
        case 49: // '1'
        case 50: // '2'
        case 51: // '3'
        case 52: // '4'
        case 53: // '5'
        case 54: // '6'
        case 55: // '7'
        case 56: // '8'
        case 57: // '9'
            String entered = "";
            // The new digit goes into the first empty slot, and entered collects the earlier slots
            // plus this digit. With a maximum of 250, typing 1, 0, 7 gives "1", then "10", then
            // "107", which clamps to 250.
            for(int k = 0; k < digits.length; k++) {
                if(digits[k] == 0) {
                    digits[k] = keyCode - 48;
                    entered += digits[k];
                    // a typed zero is stored as 10 so the slot does not read as empty
                    if(keyCode - 48 == 0) {
                        digits[k] = 10;
                    }
                    break;
                }
                if(digits[k] == 10) {
                    entered += 0;
                } else {
                    entered += digits[k];
                }
            }

            // Once the last slot is filled, all slots are cleared, so the next digit begins a
            // fresh number.
            if(digits[digits.length - 1] != 0) {
                for(int l = 0; l < digits.length; l++) {
                    digits[l] = 0;
                }

            }
            value = Integer.parseInt(entered);
            checkValue();
            break;
        }
        repaintContents();
    }

    /**
     * The lower bound is 0, not minValue, and a value above the maximum is pulled back to
     * maxValue.
     */
    private int checkValue() {
        if(value < 0) {
            value = 0;
        } else
        if(value > maxValue) {
            value = maxValue;
        }
        return value;
    }

    /**
     * The screen always claims the full layout height, whatever the arguments are.
     */
    int layoutContent(int i, int j) {
        return Device.getCurrLayoutHeight();
    }

    /**
     * Repeats take the UI lock before delegating, while callKeyPressed calls keyPressed without
     * it.
     */
    void keyRepeated(int keyCode) {
        synchronized(Display.LCDUILock) {
            keyPressed(keyCode);
        }
    }

    /**
     * The character is used as a key code, so typed '0' to '9' hit the same digit branch as the
     * number keys.
     */
    void keyTyped(char c) {
        keyPressed(c);
    }

    // XOR-decodes an obfuscated string literal with a five-step rolling key.
    private static String decodeString(String s) {
        char chars[] = s.toCharArray();
        int j = 0;
        while(j < chars.length) {
            int key;
            switch(j % 5) {
            case 0:
                key = 0x2e;
                break;

            case 1:
                key = 0x2e;
                break;

            case 2:
                key = 7;
                break;

            case 3:
                key = 0x1b;
                break;

            default:
                key = 0x67;
                break;
            }
            chars[j] ^= key;
            j++;
        }
        return new String(chars);
    }

    private Gauge gauge;
    private Screen previousScreen;
    private int minValue;
    private int maxValue;
    private int value;
    private Command okCommand;
    private Command backCommand;
    private Border border;
    private int inputIndex;
    private int maxDigits;
    private int digits[];
    private Font font;
}
