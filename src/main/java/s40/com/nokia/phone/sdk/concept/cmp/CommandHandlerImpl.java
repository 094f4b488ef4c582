/*
 * Manages the three softkeys of a simulated phone screen and a scrolling options menu. setCommands
 * sorts the item and screen commands, picks the middle, right and left softkeys in that order,
 * collects the rest into menuCommands and paints the softkey strip through drawSoftKeys. Key
 * presses on the softkey codes select whichever command is bound. paintMenu shows the inner Menu
 * window and swaps in internal Select and Cancel commands, and dismissMenu hides it and runs
 * setCommands again to restore the normal bindings. The Menu keeps its highlighted row within the
 * five drawn rows and triggers the chosen entry from menuCommands.
 */
package s40.com.nokia.phone.sdk.concept.cmp;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import s40.com.nokia.phone.sdk.concept.deviceview.gdi.GDIFont;
import s40.com.nokia.phone.sdk.concept.deviceview.gdi.GDIGraphics;
import s40.com.nokia.phone.sdk.concept.deviceview.gdi.TextBreaker;
import s40.com.nokia.phone.sdk.concept.deviceview.gdi.Window;
import s40.com.nokia.phone.sdk.concept.deviceview.gdi.WindowManager;
import s40.com.nokia.phone.sdk.concept.mirrors.lcdui.Font;
import s40.com.nokia.phone.sdk.concept.mirrors.lcdui.Graphics;
import s40.com.nokia.phone.sdk.concept.mirrors.lcdui.ScrollbarMirror;
import s40.com.nokia.phone.sdk.concept.mirrors.lcdui.StatusZoneMirror;

public class CommandHandlerImpl extends CommandHandler {

    /**
     * Read by the constructor and drawSoftKeys as x, y, width and height, in that order; the
     * middle and right arrays below follow the same layout.
     */
    private static short[] lskArea = {
    };
    private static short[] mskArea = {
    };
    private static short[] rskArea = {
    };
    private Command lskCmd;
    private Command rskCmd;
    private Command mskCmd;
    private Command forcedRightCmd;
    private Command forcedMiddleCmd;
    private Command[] itemCommands;
    private Command[] commands;
    /**
     * These three internal commands are recognised only by identity (==), so the same instances
     * must be the ones stored in lskCmd, mskCmd and rskCmd.
     */
    private Command invokeMenuCmd = new Command("Options", null,
            -1, 0, -1, false, false);
    private Command selectMenuCmd = new Command("Select", null,
            -2, 0, -2, false, false);
    private Command cancelMenuCmd = new Command("Cancel", null,
            -2, 0, -2, false, false);
    /**
     * The menu reads itemCommands, commands, mskCmd, rskCmd and menuCommands straight from this
     * handler, so it needs the handler's own fields and not copies.
     */
    private Menu menu = new Menu(this);
    /**
     * Commands listed in the options menu, rebuilt by setCommands only when the left softkey ends
     * up as invokeMenuCmd; Menu rows index into it through selectedIndex.
     */
    private Vector menuCommands = new Vector();
    /**
     * Font handles taken as the first element of the array Font.createFont2 returns, later passed
     * to Font.getFont, Font.stringWidth and Graphics.drawChars.
     */
    private int FONT_SOFTKEY;
    private int FONT_MID_SOFTKEY;
    private Rectangle unionedSoftkeyArea;
    /**
     * Static, so every instance shares one strip, and each constructor overwrites the values set
     * by any earlier instance.
     */
    private static short[] unionArea;

    static {
        unionArea = new short[4];
    }

    private static final String[] defaultLabels = {
        "Select",
        "Back",
        "Cancel",
        "",
        "Help",
        "Stop",
        "Close",
        "Select"
    };

    /**
     * Orders commands by type rank and then by ascending priority, so a lower priority number
     * sorts first; the softkey searches and the menu order both depend on this order.
     */
    private static Comparator commandComparator = new Comparator() {

        private int[] typeRank = {
        };

        // Types outside the rank table fall back to the rank stored at index 0.
        private int rankOf(final int type) {
            try {
                return typeRank[type];
            } catch (ArrayIndexOutOfBoundsException aioobe) {
                return typeRank[0];
            }
        }

        public int compare(final Object o1, final Object o2) {

            final Command c1 = (Command) o1;
            final Command c2 = (Command) o2;

            // When both commands set ignoreTypeRank, their ranks are ignored; if only one sets it,
            // the rank difference still applies.
            final int rankDiff = rankOf(c1.type) - rankOf(c2.type);

            // if both ignore the type rank, compare by priority only
            if (c1.ignoreTypeRank && c2.ignoreTypeRank) {
                // Example: two commands that both ignore type rank, with priorities 1 and 3, give
                // -2, so the priority 1 command sorts first.
                return c1.priority - c2.priority;
            }

            // otherwise the type rank decides first
            if (rankDiff != 0) {
                return rankDiff;
            }

            // same rank: compare priorities
            return c1.priority - c2.priority;
        }
    };

    /**
     * Builds the softkey strip once: it unions the three key rectangles and stores the result,
     * grown upward, in the shared unionArea.
     */
    public CommandHandlerImpl() {

        selectMenuCmd.isForcedMiddle = true;

        FONT_SOFTKEY = Font.createFont2("")[0];
        FONT_MID_SOFTKEY = Font.createFont2("NOKIA12")[0];

        // union the three areas, as they are drawn with one call to drawing routine
        unionedSoftkeyArea = new Rectangle(
                lskArea[0],
                lskArea[1],
                lskArea[2],
                lskArea[3]);

        // Rectangle.union returns the smallest rectangle that covers both, so any gaps between the
        // key areas become part of the filled strip.
        unionedSoftkeyArea = unionedSoftkeyArea.union(new Rectangle(
                mskArea[0],
                mskArea[1],
                mskArea[2],
                mskArea[3]));

        unionedSoftkeyArea = unionedSoftkeyArea.union(new Rectangle(
                rskArea[0],
                rskArea[1],
                rskArea[2],
                rskArea[3]));


        // extend the area 2 pixels upwards
        unionArea[0] = (short) unionedSoftkeyArea.x;
        // The top edge moves up 2 pixels and the height grows by 2, so the bottom edge stays put:
        // a union at y 110 with height 18 becomes y 108 with height 20, and both end at 128.
        unionArea[1] = (short) (unionedSoftkeyArea.y - 2);
        unionArea[2] = (short) unionedSoftkeyArea.width;
        unionArea[3] = (short) (unionedSoftkeyArea.height + 2);
    }

    /**
     * Only key presses on the three softkey codes are handled; every other event returns false.
     */
    public boolean processKeyEvent(KeyEvent e) {

        if (e.getID() == e.KEY_PRESSED) {
            if (e.getKeyCode() == -5) { // MSK
                if (this.mskCmd != null) {
                    Command mskCmd = this.mskCmd;
                    // While the menu is open the middle key holds selectMenuCmd. dismissMenu runs
                    // first to restore the normal softkeys, and menu.selectedIndex can still be
                    // read after it because hiding the menu does not reset that index.
                    if (mskCmd == selectMenuCmd) {
                        dismissMenu();
                        ((Command) menuCommands.elementAt(menu.selectedIndex)).select(); // trigger the selected command
                    } else {
                        mskCmd.select();
                    }
                    return true;
                }
            } else if (e.getKeyCode() == -7) { // RSK
                if (this.rskCmd != null) {
                    Command rskCmd = this.rskCmd;
                    // Cancel only needs to close the menu; it is still selected afterwards like
                    // any other bound command.
                    if (rskCmd == cancelMenuCmd) {
                        dismissMenu();
                    }
                    rskCmd.select();
                    return true;
                }
            } else if (e.getKeyCode() == -6) { // LSK
                if (this.lskCmd != null) {
                    Command lskCmd = this.lskCmd;
                    if (lskCmd == cancelMenuCmd) {
                        dismissMenu();
                    }
                    lskCmd.select();
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Mouse events are never handled here.
     */
    public boolean processMouseEvent(MouseEvent e) {
        return false;
    }

    /**
     * Synchronized because it replaces every softkey binding and menuCommands together. Both
     * arrays are sorted in place, so the caller's arrays come back reordered.
     */
    public synchronized void setCommands(Command[] itemCommands, Command[] commands) {

        // The menu is hidden directly rather than through dismissMenu, because dismissMenu would
        // call setCommands again.
        if (menu.isVisible()) {
            menu.setVisible(false);
        }

        lskCmd = null;
        rskCmd = null;
        mskCmd = null;

        // The searches below keep the first command seen when two tie, and the menu lists commands
        // in array order, so both results follow this sort.
        Arrays.sort(commands, commandComparator);
        Arrays.sort(itemCommands, commandComparator);

        this.commands = commands;
        this.itemCommands = itemCommands;

        // now series of ifs to determine: rsk, lsk, msk
        // depending on type, we can decide
        findMiddleCommand();
        findRightCommand();
        findLeftCommand();

        // now prepare the commands for the menu
        if (lskCmd == invokeMenuCmd) // the menu is needed
        {
            // Only commands not bound to the right or middle key are listed, so the left key's
            // commands appear in the menu behind Options.
            menuCommands.removeAllElements();
            for (int i = 0; i < itemCommands.length; i++) {
                if ((itemCommands[i] != rskCmd) && (itemCommands[i] != mskCmd)) {
                    menuCommands.addElement(itemCommands[i]);
                }
            }
            for (int i = 0; i < commands.length; i++) {
                if ((commands[i] != rskCmd) && (commands[i] != mskCmd)) {
                    menuCommands.addElement(commands[i]);
                }
            }
        }

        drawSoftKeys();
    }

    /**
     * These setters change a binding without repainting; repaintSoftKeys must be called to show
     * the change.
     */
    public void setMiddleCommand(Command mskCmd) {
        this.mskCmd = mskCmd;
    }

    public void setLeftCommand(Command lskCmd) {
        this.lskCmd = lskCmd;
    }

    public void setRightCommand(Command rskCmd) {
        this.rskCmd = rskCmd;
    }

    public void repaintSoftKeys() {
        drawSoftKeys();
    }

    /**
     * Fills the whole strip, clips drawing to it, draws each non-null label cut to its key's
     * width, then refreshes only the strip. Each label is centred vertically at area y + (area
     * height - font height) / 2, so an area at y 100 with height 20 and a 14-pixel font draws at y
     * 103.
     */
    private void drawSoftKeys() {

        // Fill the area first
        Graphics.fillRect(-1,
                -1,
                unionArea,
                unionArea[0],
                unionArea[1],
                unionArea[2],
                unionArea[3]);

        // set the clip for the softkeys
        Graphics.setForcedClip(unionArea);

        Font softkeyFont = Font.getFont(FONT_SOFTKEY);

        final int height = softkeyFont.getHeight();

        if (lskCmd != null && lskCmd.label != null) {
            char[] originalText = lskCmd.label.toCharArray();
            // Truncation uses the key area's width (index 2), so a label wider than the key is
            // shortened by TextBreaker before drawing.
            String finalText = TextBreaker.getTruncatedString(originalText,
                    FONT_SOFTKEY,
                    lskArea[2]);

            char[] textArray = finalText.toCharArray();

            Graphics.drawChars(
                    -1,
                    FONT_SOFTKEY,
                    0,
                    0xFF000000,
                    lskArea,
                    textArray,
                    (short) 0,
                    (short) textArray.length,
                    lskArea[0],
                    (short) (lskArea[1] + (lskArea[3] - height) / 2),
                    20);
        }
        if (mskCmd != null && mskCmd.label != null) {
            char[] originalText = mskCmd.label.toCharArray();
            String finalText = TextBreaker.getTruncatedString(originalText,
                    FONT_SOFTKEY,
                    mskArea[2]);

            char[] textArray = finalText.toCharArray();

            // The width is measured with the middle key font. Example: a 40-pixel key with 30
            // pixels of text gives a 5-pixel offset, while text as wide as the key or wider gets 0
            // and starts at the left edge.
            final int textWidth = Font.stringWidth(FONT_MID_SOFTKEY, finalText);

            // center the text within the middle softkey area
            int textDisplacement = (mskArea[2] > textWidth)
                    ? ((mskArea[2] - textWidth) / 2) : 0;

            Graphics.drawChars(
                    -1,
                    FONT_MID_SOFTKEY,
                    0,
                    0xFF000000,
                    mskArea,
                    textArray,
                    (short) 0,
                    (short) textArray.length,
                    (short) (mskArea[0] + textDisplacement),
                    (short) (mskArea[1] + (mskArea[3] - Font.getFont(FONT_MID_SOFTKEY).getHeight()) / 2),
                    20);
        }
        if (rskCmd != null && rskCmd.label != null) {
            char[] originalText = rskCmd.label.toCharArray();
            String finalText = TextBreaker.getTruncatedString(originalText,
                    FONT_SOFTKEY,
                    rskArea[2]);

            char[] textArray = finalText.toCharArray();

            // The right label starts at the area's right edge (x + width) and uses anchor 24
            // rather than the left label's 20.
            Graphics.drawChars(
                    -1,
                    FONT_SOFTKEY,
                    0,
                    0xFF000000,
                    rskArea,
                    textArray,
                    (short) 0,
                    (short) textArray.length,
                    (short) (rskArea[0] + rskArea[2]),
                    (short) (rskArea[1] + (rskArea[3] - height) / 2),
                    24);
        }

        // refresh the screen
        Graphics.refresh(unionArea[0], unionArea[1], unionArea[2], unionArea[3]);
    }

    /**
     * A forced-middle item command wins outright; otherwise screen commands compete. Types 4, 8, 1
     * and 5 are eligible, ranked 4 over 8 over 1 over 5, and within the same type the lower
     * priority number wins. For example, a type 1 command seen first is replaced by a later type 8
     * command. mskCmd starts as null because setCommands clears it.
     */
    private void findMiddleCommand() {

        // search for an explicitly forced command
        for (int i = 0; itemCommands != null && i < itemCommands.length; i++) {
            if (itemCommands[i].isForcedMiddle) {
                mskCmd = itemCommands[i];
                return;
            }
        }

        // if no explicitly forced command, check to see if there are any commands at all
        if (commands == null || commands.length == 0) {
            return;
        }

        // now go through all commands and see which one is the highest ranking command
        for (int i = 0; i < commands.length; i++) {
            // A forced-middle screen command ends the search even if an eligible command was
            // picked earlier in the loop.
            if (commands[i].isForcedMiddle) {
                mskCmd = commands[i];
                return;
            }
            if (commands[i].isForcedRight) {
                continue;
            }

            final int type = commands[i].type;

            // A candidate replaces the current pick only if it has the same type and a lower
            // priority, or if it has a higher-ranked type; on equal priority the earlier command
            // stays.
            if (type == 4
                    || type == 8
                    || type == 1
                    || type == 5) {
                // now determine the highest order command
                if (mskCmd == null) {
                    mskCmd = commands[i];
                } else if (type == mskCmd.type && commands[i].priority < mskCmd.priority) {
                    mskCmd = commands[i];
                } else if (type == 4 && mskCmd.type != 4) {
                    mskCmd = commands[i];
                } else if (type == 8
                        && mskCmd.type != 4 && mskCmd.type != 8) {
                    mskCmd = commands[i];
                } else if (type == 1
                        && mskCmd.type != 4 && mskCmd.type != 8 && mskCmd.type != 1) {
                    mskCmd = commands[i];
                } else if (type == 5
                        && mskCmd.type != 4 && mskCmd.type != 8 && mskCmd.type != 5 && mskCmd.type != 1) {
                    mskCmd = commands[i];
                }
            }
        }
    }

    /**
     * Runs after findMiddleCommand, so the command already on the middle key is never also put on
     * the right key. The first forced-right command wins; otherwise types 6, 3, 2 and 7 compete,
     * ranked in that order, with the lower priority number winning within a type.
     */
    private void findRightCommand() {

        // search for an explicitly forced command
        for (int i = 0; itemCommands != null && i < itemCommands.length; i++) {
            if (itemCommands[i].isForcedRight) {
                if (mskCmd == null || mskCmd != itemCommands[i]) {
                    rskCmd = itemCommands[i];
                    return;
                }
            }
        }

        // if no explicitly forced command, check to see if there are any commands at all
        if (commands == null || commands.length == 0) {
            return;
        }

        // now go through all commands and see which one is the highest ranking command
        for (int i = 0; i < commands.length; i++) {
            // Commands already on the middle key are skipped, which also covers a command that is
            // both forced-middle and forced-right.
            if (mskCmd == null || mskCmd != commands[i]) {
                if (commands[i].isForcedRight) {
                    rskCmd = commands[i];
                    return;
                }

                final int type = commands[i].type;

                if (type == 2
                        || type == 3
                        || type == 6
                        || type == 7) {
                    // now determine the highest order command
                    if (rskCmd == null) {
                        rskCmd = commands[i];
                    } else if (type == rskCmd.type && commands[i].priority < rskCmd.priority) {
                        rskCmd = commands[i];
                    } else if (type == 6 && rskCmd.type != 6) {
                        rskCmd = commands[i];
                    } else if (type == 3
                            && rskCmd.type != 6 && rskCmd.type != 3) {
                        rskCmd = commands[i];
                    } else if (type == 2
                            && rskCmd.type != 6 && rskCmd.type != 3 && rskCmd.type != 2) {
                        rskCmd = commands[i];
                    } else if (type == 7
                            && rskCmd.type != 6 && rskCmd.type != 3 && rskCmd.type != 2 && rskCmd.type != 7) {
                        rskCmd = commands[i];
                    }
                }

            }
        }
    }

    /**
     * Runs last and skips commands already on the middle or right key and null entries. One
     * remaining command is first stored and then replaced by invokeMenuCmd at the end, and a
     * second one switches to invokeMenuCmd at once, so the left key ends up either null or
     * Options.
     */
    private void findLeftCommand() {

        lskCmd = null;

        // loop over all commands,
        // check that each individual command is not msk or rsk
        // if so, and lsk has not been set, set it
        // if so and lsk has already been set, set lsk to MENU and exit
        // if so and lsk has already been set to MENU, exit
        for (int i = 0; i < itemCommands.length; i++) {

            if (itemCommands[i] == null) {
                continue;
            }
            if (itemCommands[i] == mskCmd) {
                continue;
            }
            if (itemCommands[i] == rskCmd) {
                continue;
            }

            if (lskCmd == null) {
                lskCmd = itemCommands[i];
            } else if (lskCmd != invokeMenuCmd) {
                lskCmd = invokeMenuCmd;
                return;
            }
        }

        // same thing for all document commands
        for (int i = 0; i < commands.length; i++) {
            // If the item commands have already produced Options, the screen commands cannot
            // change the result.
            if (lskCmd == invokeMenuCmd) {
                break;
            }
            if (commands[i] == null) {
                continue;
            }
            if (commands[i] == mskCmd) {
                continue;
            }
            if (commands[i] == rskCmd) {
                continue;
            }

            if (lskCmd == null) {
                lskCmd = commands[i];
            } else if (lskCmd != invokeMenuCmd) {
                lskCmd = invokeMenuCmd;
                return;
            }
        }
        // there is a command set for LSK
        // if it is MENU, leave it as such
        // if it is not MENU, replace with MENU
        if (lskCmd != null) {
            // This also turns a single leftover command into Options, so that command is reached
            // through the menu.
            lskCmd = invokeMenuCmd;
        }
    }

    /**
     * menu.setVisible(true) runs before mskCmd and rskCmd are swapped, so the menu counts its
     * items against the real softkey commands, the same ones menuCommands excludes.
     */
    public void paintMenu() {
        if (!menu.isVisible()) {
            menu.setVisible(true);
            // change MSK and RSK
            mskCmd = selectMenuCmd;
            rskCmd = cancelMenuCmd;
            lskCmd = null;
            drawSoftKeys();
        }
    }

    /**
     * setCommands rebuilds the softkeys from the stored arrays and re-sorts them, which gives the
     * same menu order again.
     */
    public void dismissMenu() {
        if (menu.isVisible()) {
            menu.setVisible(false);
            // change back MSK and RSK
            setCommands(itemCommands, commands);
        }
    }

    /**
     * Fixed 128 by 112 pixel window placed at y 14 that lists owner.menuCommands one row at a
     * time, with the highlighted row kept inside the five rows that paint draws.
     */
    class Menu extends Window {

        /**
         * Row pitch in pixels, used by the scroll rule, the row loop in paint and contentHeight.
         */
        public final int itemHeight = 18;
        private final CommandHandlerImpl owner;
        private final int foregroundColor;
        private final int backgroundColor;
        private final int dimTextColor;
        private final int shadowColor;
        private final int highlightColor;
        private final int defaultIndex;
        private final int disabledColor;
        int pendingIndex;
        int itemCount;
        int contentHeight;
        int menuHeight;
        int selectedIndex;
        int firstVisibleIndex;
        private boolean visibleFlag;
        private GDIFont font;

        /**
         * Colours are stored as ARGB values with full alpha.
         */
        public Menu(CommandHandlerImpl owner) {
            super();

            this.owner = owner;

            foregroundColor = 0xFF000000;
            backgroundColor = 0xFFFFFFFF;
            dimTextColor = 0xFF999999;
            shadowColor = 0xFF777777;
            highlightColor = 0xFF0000FF;
            defaultIndex = -1;
            disabledColor = 0xFF555555;

            // The font name is passed through xorDecode before the GDIFont is created.
            final String xorStr = "";
            font = new GDIFont(xorDecode(xorStr));

            setBackgroundFaded(false);
        }

        /**
         * Showing resets the selection and scroll to the first row, counts the menu entries,
         * updates the status zone and registers the window; hiding does the reverse but leaves
         * selectedIndex as it was, which the select path reads afterwards.
         */
        public void setVisible(boolean visible) {
            if (visible) {
                pendingIndex = 0;
                firstVisibleIndex = 0;
                selectedIndex = 0;
                // itemCount must match menuCommands.size(), since it bounds moveSelectionDown
                // while paint walks menuCommands.
                itemCount = 0;

                // compute the number of menu items
                for (int i = 0; i < owner.itemCommands.length; i++) {
                    if (owner.itemCommands[i] != owner.rskCmd) {
                        if (owner.itemCommands[i] != owner.mskCmd) {
                            itemCount++;
                        }
                    }
                }

                for (int i = 0; i < owner.commands.length; i++) {
                    if (owner.commands[i] != owner.rskCmd) {
                        if (owner.commands[i] != owner.mskCmd) {
                            itemCount++;
                        }
                    }
                }

                // change status zone behaviour
                StatusZoneMirror.setPendingState();
                StatusZoneMirror.paintParentTitle();
                StatusZoneMirror.paintIndexNumber(selectedIndex + 1);

                // calculate the proper height
                {
                    // The height depends on the row count, e.g. 7 rows give 126, while the window
                    // itself always gets the fixed 112-pixel height.
                    contentHeight = itemCount * itemHeight;
                    menuHeight = 112;
                    super.setBounds(0, 14, 128, 112);
                }

                // The window is registered with the WindowManager before it becomes visible, and
                // on hiding it is removed before super.setVisible(false).
                WindowManager.getInstance().addWindow(this);
                super.setVisible(true);
                return;
            }
            WindowManager.getInstance().removeWindow(this);
            super.setVisible(false);

            StatusZoneMirror.resetOriginalState(); // changes the status zone back
        }

        public boolean onKeyRepeated(int keyCode) {
            return true;
        }

        public boolean onKeyReleased(int keyCode) {
            return true;
        }

        /**
         * Returns true for every key code, including ones it ignores; key repeats and releases are
         * answered the same way.
         */
        public boolean onKeyPressed(int keyCode) {

            if (keyCode == -1) {
                moveSelectionUp();
                return true;
            }

            if (keyCode == -2) {
                moveSelectionDown();
                return true;
            }

            // The same order as the middle-key branch in processKeyEvent: dismiss first, then
            // select the row that was highlighted.
            if (keyCode == -5) {
                owner.dismissMenu();
                ((Command) owner.menuCommands.elementAt(owner.menu.selectedIndex)).select(); // trigger the selected command
                repaint();
                return true;
            }

            // Key code -10 takes the same path as -5.
            if (keyCode == -10) {
                owner.dismissMenu();
                ((Command) owner.menuCommands.elementAt(owner.menu.selectedIndex)).select(); // trigger the selected command
                repaint();
            }
            return true;
        }

        /**
         * Stops at the last entry. The view scrolls by one row when the selection would sit more
         * than 78 pixels below the first visible row: with firstVisibleIndex 0, index 4 gives 72
         * and stays, while index 5 gives 90, so firstVisibleIndex becomes 1 and five rows stay in
         * view.
         */
        void moveSelectionDown() {

            if (selectedIndex >= itemCount - 1) {
                return;
            }

            ++selectedIndex;

            if ((selectedIndex - firstVisibleIndex) * itemHeight > 78) {
                ++firstVisibleIndex;
            }

            repaint();

            // status zone
            StatusZoneMirror.paintParentTitle();
            StatusZoneMirror.paintIndexNumber(selectedIndex + 1);
        }

        /**
         * Stops at the first entry, and scrolls up only when the selection moves above the first
         * visible row.
         */
        void moveSelectionUp() {

            if (selectedIndex <= 0) {
                return;
            }
            --selectedIndex;

            if (selectedIndex < firstVisibleIndex) {
                --firstVisibleIndex;
            }

            repaint();

            StatusZoneMirror.paintParentTitle();
            StatusZoneMirror.paintIndexNumber(selectedIndex + 1);
        }

        /**
         * y is advanced before each row is drawn and the loop stops once it reaches 96, so rows
         * end at y 18, 36, 54, 72 and 90. That gives at most five rows, which matches the 78-pixel
         * scroll rule in moveSelectionDown.
         */
        public void paint(GDIGraphics g) {

            final Rectangle bounds = getBounds();

            // background
            g.setColor(backgroundColor);
            g.fillRect(0, 0, 128, 112);


            // compute the visible items
            int y = 0;
            final int menuStartX = 0;
            final int leftTextOffset = 2;
            final int selectionWidth = 128 - menuStartX - 4;
            final int maxTextWidth = 128 - 8; // keep margin of 4

            String text;
            String longLabel, fittingLabel;

            int i;

            for (i = firstVisibleIndex; i < owner.menuCommands.size(); ++i) {

                y += itemHeight;

                // Example: the sixth row would end at 108, which is 96 or more, so drawing stops
                // after the fifth row.
                if (y >= 96) {
                    break;
                }

                // findout the commands based on the index
                Command cmd = (Command) owner.menuCommands.elementAt(i);

                // prefer the long label when it fits, otherwise truncate the label
                longLabel = cmd.longLabel;
                // The long label is used only when it is non-empty and narrower than maxTextWidth
                // (120 pixels); otherwise the short label is cut to 120 pixels.
                fittingLabel = (longLabel == null || longLabel.length() == 0
                        || font.stringWidth(cmd.longLabel) >= maxTextWidth
                        ? null : cmd.longLabel);
                text = fittingLabel;
                if (text == null && cmd.label != null) {
                    text = TextBreaker.getTruncatedGdiString(cmd.label.toCharArray(),
                            font,
                            maxTextWidth);
                }

                if (i == selectedIndex) {
                    // draw the highlighted region
                    g.setColor(highlightColor);
                    // The highlight band starts 5 pixels below the row top, is 119 pixels wide
                    // (124 - 3 - 2) and is 19 pixels tall, one pixel taller than the row pitch.
                    g.fillRect(bounds.x + menuStartX + 1,
                            bounds.y + y - itemHeight + 5,
                            selectionWidth - 3 - 2,
                            itemHeight + 1);
                }

                g.setColor(i == selectedIndex ? backgroundColor : foregroundColor);

                g.setFont(font);

                // The text is drawn at the row top plus 19, using anchor 68, in the background
                // colour on the selected row so that it contrasts with the highlight.
                g.drawString(text,
                        bounds.x + menuStartX + leftTextOffset,
                        bounds.y + y - itemHeight + 5 + 14,
                        68);
            }


            // The scrollbar sits in the 4-pixel column at x 124 and is drawn from selectedIndex
            // and the size of menuCommands.
            ScrollbarMirror.setScrollBounds(124, 12, 4, 96);
            ScrollbarMirror.paintInto(g,
                    false,
                    false,
                    1,
                    owner.menuCommands.size(),
                    selectedIndex,
                    owner.menuCommands.size());
        }

        // decodes an obfuscated string constant
        private String xorDecode(String encoded) {
            // Each character is XORed with a key picked by its position modulo 5, so the keys
            // repeat every five characters; the same routine applied twice returns the input.
            char[] chars = encoded.toCharArray();
            int i = 0;
            while (i < chars.length) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 126;
                        break;
                    case 1:
                        key = 6;
                        break;
                    case 2:
                        key = 4;
                        break;
                    case 3:
                        key = 48;
                        break;
                    default:
                        key = 91;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
                i++;
            }
            return new String(chars);
        }
    }
}
