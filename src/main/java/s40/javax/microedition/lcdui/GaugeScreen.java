package s40.javax.microedition.lcdui;

import s40.com.nokia.phone.sdk.concept.ui.Device;
import s40.com.nokia.phone.sdk.concept.ui.UIConstants;

class GaugeScreen extends Screen implements CommandListener {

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
        previousScreen.currentDisplay.setCurrent(this);
    }

    boolean isSystemScreen() {
        return true;
    }

    void callPaint(Graphics g, Object obj) {
        super.callPaint(g, obj);
        g.setFont(font);
        g.setColor(Device.BG_COLOR);
        g.fillRect(0, 0, Device.getCurrLayoutWidth(), Device.getCurrLayoutHeight());
        g.setColor(0);
        g.getClipX();
        g.getClipY();
        g.getClipWidth();
        g.getClipHeight();
        String s = gauge.getLabel();
        if(s != null) {
            StringLayout stringlayout = new StringLayout(s, g.getFont());
            stringlayout.setWidth(UIConstants.ICON_OFFSETS[2]);
            stringlayout.setMaxHeight(UIConstants.ICON_OFFSETS[3]);
            stringlayout.setDrawEllipsis(true);
            stringlayout.drawContent(g, true, false);
        }
        g.translate(0, -14);
        int i1 = UIConstants.CURSOR_OFFSETS[0];
        int j1 = UIConstants.CURSOR_OFFSETS[1];
        int k1 = UIConstants.CURSOR_OFFSETS[2];
        int l1 = UIConstants.CURSOR_OFFSETS[3];
        Border.drawBorder(g, i1, j1, k1, l1, 4);
        int i2 = (value * 100 / maxValue * UIConstants.TEXT_OFFSETS[2]) / 100;
        g.setColor(255);
        g.fillRect(UIConstants.TEXT_OFFSETS[0] + 0, UIConstants.TEXT_OFFSETS[1] + 0, i2, UIConstants.TEXT_OFFSETS[3]);
        String s1 = value + "" + maxValue;
        g.setColor(Device.BG_H_COLOR);
        g.setClip(UIConstants.SCROLL_OFFSETS[0], UIConstants.SCROLL_OFFSETS[1], UIConstants.SCROLL_OFFSETS[2], UIConstants.SCROLL_OFFSETS[3]);
        g.setColor(0);
        int j2 = 0;
        if(font.stringWidth(s1) < UIConstants.SCROLL_OFFSETS[2]) {
            j2 = (UIConstants.SCROLL_OFFSETS[2] - font.stringWidth(s1)) / 2;
        }
        g.drawString(s1, 0 + j2, 0 + UIConstants.SCROLL_OFFSETS[1], 20);
        g.translate(0, 14);
    }

    public void setValues(int i, int j, int k) {
        minValue = i;
        maxValue = j;
        digits = new int[(maxValue + "").length()];
        value = k;
    }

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

    void callKeyPressed(int i) {
        keyPressed(i);
    }

    protected void keyPressed(int i) {
        inputIndex = 0;
        switch(i) {
        default:
            break;

        case -4: 
        case -3: 
            for(int j = 0; j < digits.length; j++) {
                digits[j] = 0;
            }

            int i1 = value;
            if(Display.getGameAction(i) == 2) {
                value--;
            } else
            if(Display.getGameAction(i) == 5) {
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
            String s = "";
            for(int k = 0; k < digits.length; k++) {
                if(digits[k] == 0) {
                    digits[k] = i - 48;
                    s += digits[k];
                    // a typed zero is stored as 10 so the slot does not read as empty
                    if(i - 48 == 0) {
                        digits[k] = 10;
                    }
                    break;
                }
                if(digits[k] == 10) {
                    s += 0;
                } else {
                    s += digits[k];
                }
            }

            if(digits[digits.length - 1] != 0) {
                for(int l = 0; l < digits.length; l++) {
                    digits[l] = 0;
                }

            }
            value = Integer.parseInt(s);
            checkValue();
            break;
        }
        repaintContents();
    }

    private int checkValue() {
        if(value < 0) {
            value = 0;
        } else
        if(value > maxValue) {
            value = maxValue;
        }
        return value;
    }

    int layoutContent(int i, int j) {
        return Device.getCurrLayoutHeight();
    }

    void keyRepeated(int i) {
        synchronized(Display.LCDUILock) {
            keyPressed(i);
        }
    }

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
