/*
 * Shows a grid of characters on a Canvas and passes the one the user picks to an InputHandler.
 * showPicker or showPickerFrom records the screen to return to, runs initialize on first use and
 * makes this canvas current; showNotify then puts the cursor on initialIndex. Key presses only set
 * pendingIndex and request a repaint; paint redraws the old cursor cell plain, copies pendingIndex
 * into cursorIndex and draws the new cell inverted. OK or FIRE inserts the chosen character and
 * restores the saved screen, while Cancel restores it without inserting. While the static
 * WrappedTextView.enabled flag is set, most of these steps take shorter paths.
 */
package s40.com.nokia.phone.sdk.concept.ui.widgets;

import s40.com.nokia.phone.sdk.concept.SimulatorBase;
import s40.com.nokia.phone.sdk.concept.ui.InputHandler;
import s40.com.nokia.phone.sdk.concept.ui.TextInput;
import s40.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;
import s40.javax.microedition.lcdui.Canvas;
import s40.javax.microedition.lcdui.Command;
import s40.javax.microedition.lcdui.CommandListener;
import s40.javax.microedition.lcdui.Display;
import s40.javax.microedition.lcdui.Displayable;
import s40.javax.microedition.lcdui.Font;
import s40.javax.microedition.lcdui.Graphics;

public class SymbolTable extends Canvas implements CommandListener {

    /**
     * Characters laid out row by row, nine per row once initialize has run; empty unless a
     * subclass or this package fills it. On insertion the last two cells are replaced by a line
     * break and a space.
     */
    protected char[] symbols = {};

    private Display display;
    private Displayable previous;
    private TextInput gameSystem;
    private InputHandler inputHandler;

    private GDIGraphics graphics;
    private Font font;
    private int cellWidth;
    private int cellHeight;
    /**
     * Read only by the up and down wrap-around in keyPressed, not by drawing.
     */
    int visibleRows = 2;

    private int marginX;
    private int marginY;
    private int paddingX;
    private int paddingY;
    private int rowSpacing;
    private int columnSpacing;

    private int extraX;
    private int extraY;
    private int columns;
    private int rows;
    private boolean painted = false;
    /**
     * Cell currently drawn highlighted; it changes only in showNotify and paint, so after a
     * repaint it matches what is on screen.
     */
    private int cursorIndex;
    /**
     * Target cell chosen by key handling; paint copies it into cursorIndex after erasing the old
     * highlight.
     */
    private int pendingIndex;

    /**
     * commandAction tells the two commands apart by identity, not by label or type.
     */
    private Command okCommand = new Command(xorTransform(""),
            Command.OK, 0);
    private Command cancelCommand =
            new Command(xorTransform(""),
                    Command.STOP, 0);
    private MirrorDrawer cursorBox = new MirrorDrawer(true, true);

    /**
     * Cell the cursor returns to each time the canvas is shown.
     */
    protected int initialIndex = 0;

    /**
     * Only stores the source of the Display and the receiver of the picked symbol; layout waits
     * for initialize. With the flag set, each construction flips SimulatorBase.menuToggled, so two
     * constructions cancel out.
     */
    public SymbolTable(TextInput textInput, InputHandler handler) {
        gameSystem = textInput;
        inputHandler = handler;
        if(WrappedTextView.enabled) {
            SimulatorBase.menuToggled = !SimulatorBase.menuToggled;
        }
    }

    /**
     * Sets up a 9 by 5 grid, 45 cells, of 12 by 17 pixel cells, each a 10 by 15 area plus one
     * pixel on every side, and registers this canvas as its own command listener. showPickerFrom
     * calls it once, detecting first use by font still being null.
     */
    void initialize() {
        font = Font.getFont(0, 0, 0);
        addCommand(okCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
        columns = 9;
        rows = 5;
        marginX = 1;
        marginY = 1;
        cellWidth = 1 + 10 + 1;
        cellHeight = 1 + 15 + 1;
        paddingX = 1;
        paddingY = 1;
        graphics = new GDIGraphics(getWidth(), getHeight());
    }

    public void commandAction(Command c, Displayable d) {
        // with the flag set the OK command only closes the table
        if (WrappedTextView.enabled) {
            if (c == okCommand) {
                inputHandler.setFinished(true);
                display.setCurrent(previous);
            }
            return;
        }
        // Example with 45 symbols: cursor 44 inserts '\n', cursor 43 inserts ' ', cursor 10
        // inserts symbols[10]. The handler is marked modified and finished before the previous
        // screen comes back.
        if (c == okCommand) {
            // the last two cells stand for a line break and a space
            inputHandler.insertSymbol((char) (cursorIndex == symbols.length - 1
                    ? '\n' : cursorIndex == symbols.length - 2
                            ? ' ' : (int) symbols[cursorIndex]));
            inputHandler.setModified(true);
            inputHandler.setFinished(true);
            display.setCurrent(previous);
        }
        else if (c == cancelCommand) {
            inputHandler.setFinished(true);
            display.setCurrent(previous);
        }
    }

    /**
     * The screen that is current at call time becomes the one restored after picking.
     */
    public void showPicker(int needed) {
        display = gameSystem.getDisplay();
        showPickerFrom(needed, display.getCurrent());
    }

    /**
     * With the flag set, the previously stored display and return screen are kept and only
     * setCurrent runs.
     */
    public void showPickerFrom(int needed, Displayable last) {
        if(!WrappedTextView.enabled) {
            if (font == null)
                initialize();

            display = gameSystem.getDisplay();
            previous = last;
        }

        display.setCurrent(this);
    }

    /**
     * Both indices start equal, so the first paint erases and highlights the same cell.
     */
    protected void showNotify() {
        cursorIndex = pendingIndex = initialIndex;
    }

    /**
     * Forces a full grid redraw the next time the canvas is painted.
     */
    protected void hideNotify() {
        painted = false;
    }

    /**
     * The status-zone input mode is 0 on a first paint and 1 on later ones when the flag is set,
     * and 4 whenever it is clear.
     */
    protected void paint(Graphics g) {
        int inputMode = painted ? 1 : 0;
        if(!WrappedTextView.enabled) {
            if (!painted) {
                drawGrid(g);
                painted = true;
            }

            // The old cell must be erased before cursorIndex takes the new value, or the previous
            // highlight would stay on screen.
            drawCell(g, cursorIndex, false);
            drawCell(g, cursorIndex = pendingIndex, true);
            drawCursor(g);
            inputMode = 4;
        }
        StatusZone.paintInputMode(inputMode);
        StatusZone.paintSpaceIndicatorText(xorTransform(""));
    }

    void drawCursor(Graphics g) {
        // Row of the cursor, dividing by the nine columns that initialize sets.
        int row = cursorIndex / 9;
        cursorBox.paint(graphics, 19, 96, 19 * row, 77);
    }

    void drawGrid(Graphics g) {
        g.setFont(font);
        g.setGrayScale(255);
        g.setClip(0, 0, getWidth(), getHeight());
        g.setGrayScale(0);

        if (WrappedTextView.enabled)
            return;

        // Row-major index; once it passes the last symbol the inner loop ends, and each later row
        // ends at its first cell.
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                int index = row * columns + col;
                if (index >= symbols.length)
                    break;

                drawSymbol(g, symbols[index], row, col, false);
            }
        }

    }

    /**
     * Places the character at its cell's top-left corner shifted by the margin; row 1, column 2
     * gives x = 1 + 2*12 = 25 and y = 1 + 1*17 = 18. Inverted symbols are drawn with grayscale
     * 255, normal ones with 0.
     */
    void drawSymbol(Graphics g, char symbol, int row, int col,
            boolean invert) {
        font.charWidth(symbol);
        int y = marginY + row * cellHeight;
        int x = marginX + col * cellWidth;

        if(!WrappedTextView.enabled) {
            g.setFont(font);
            if (invert) {
                g.setGrayScale(255);
            } else {
                g.setGrayScale(0);
            }
        } else {
            g.setGrayScale(0);
        }

        g.drawChar(symbol, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Turns a linear index into a cell without the margin; index 20 is row 2, column 2, at x 24, y
     * 34. A plain cell is filled with grayscale 255 and gets black text; an inverted one is filled
     * with colour value 255 and its symbol drawn with grayscale 255.
     */
    void drawCell(Graphics g, int index, boolean invert) {
        int row = index / columns;
        int col = index % columns;
        int y = row * cellHeight;
        int x = col * cellWidth;
        if(!WrappedTextView.enabled) {
            if (!invert) {
                g.setGrayScale(255);
                g.fillRect(x, y, cellWidth, cellHeight);
                drawSymbol(g, symbols[index], row, col, invert);
                return;
            }
            g.setColor(255);
        } else {
            g.setGrayScale(255);
        }

        g.fillRect(x, y, cellWidth, cellHeight);
        drawSymbol(g, symbols[index], row, col, invert);
    }

    /**
     * Only pendingIndex changes here; the visible move happens in paint. Left and right wrap
     * between the first and last cells.
     */
    protected void keyPressed(int code) {
        int action = getGameAction(code);
        // with the flag set every key selects the last cell and confirms it
        if(WrappedTextView.enabled) {
            pendingIndex = symbols.length - 1;
            repaint();
            commandAction(okCommand, this);
            return;
        }
        switch (action) {
        case Canvas.LEFT:
            if (cursorIndex > 0)
                pendingIndex = cursorIndex - 1;
            else
                pendingIndex = symbols.length - 1;
            repaint();
            return;
        case Canvas.RIGHT:
            if (cursorIndex + 1 < symbols.length)
                pendingIndex = cursorIndex + 1;
            else
                pendingIndex = 0;
            repaint();
            return;
        // Down moves one row; past the end, cursors within the last visibleRows cells wrap near
        // the start and the rest jump to the last cell. With 45 symbols and visibleRows 2, cursor
        // 44 goes to 2 - (45 - 44) = 1 and cursor 40 goes to 44.
        case Canvas.DOWN:
            if (cursorIndex + columns < symbols.length) {
                pendingIndex = cursorIndex + columns;
            }
            else if (cursorIndex >= symbols.length - visibleRows) {
                pendingIndex = visibleRows - (symbols.length - cursorIndex);
            }
            else {
                pendingIndex = symbols.length - 1;
            }
            repaint();
            return;
        case Canvas.FIRE:
            commandAction(okCommand, this);
            return;
        // Up mirrors down: with 45 symbols, cursor 0 goes to 45 - (2 - 0) = 43, cursor 1 to 44,
        // and cursor 5 to the last cell, 44.
        case Canvas.UP:
            if (cursorIndex - columns >= 0) {
                pendingIndex = cursorIndex - columns;
            }
            else if (cursorIndex < visibleRows) {
                pendingIndex = symbols.length - (visibleRows - cursorIndex);
            }
            else {
                pendingIndex = symbols.length - 1;
            }
            repaint();
            return;
        }
    }

    /**
     * Holding a key repeats the same move.
     */
    public void keyRepeated(int keyCode) {
        keyPressed(keyCode);
    }

    // -- Bitwise string transform disguise a literal string constant
    private static String xorTransform(String input) {
        // XORs each character with one of five fixed keys chosen by its position modulo 5, so the
        // result keeps the input's length and applying the method twice gives the input back.
        char[] temp = input.toCharArray();
        int len = temp.length;
        int j = 0;
        while (j < len) {
            int key;
            switch (j % 5) {
                case 0:
                    key = 0x7D;
                    break;
                case 1:
                    key = 0x0D;
                    break;
                case 2:
                    key = 0x09;
                    break;
                case 3:
                    key = 0x2C;
                    break;
                default:
                    key = 0x7E;
                    break;
            }
            temp[j] = (char) (temp[j] ^ key);
            j++;
        }
        return new String(temp);
    }
}
