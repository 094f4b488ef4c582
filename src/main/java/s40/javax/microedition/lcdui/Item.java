/*
 * Base state of a Form part: its label, layout flags, preferred size, commands, and the rectangle
 * that the owning Screen's layout gives it. Setters run under LCDUILock and call invalidate, which
 * passes the item to its owner. Command changes ask the owner to rebuild the soft keys, and
 * repaint goes to the owner. setOwner attaches the item. updateBounds then turns the range of the
 * Form's layout elements that the item covers into its bounds.
 */
package s40.javax.microedition.lcdui;

import java.util.Vector;

/**
 * A part of a Form: it keeps its label, layout, preferred size and commands, and the bounds
 * the owning Form's layout gives it; invalidate and repaint reach the owner.
 */
public abstract class Item
{
    public static final int LAYOUT_DEFAULT = 0;
    public static final int LAYOUT_LEFT = 1;
    public static final int LAYOUT_RIGHT = 2;
    public static final int LAYOUT_CENTER = 3;
    public static final int LAYOUT_NEWLINE_BEFORE = 0x100;
    public static final int LAYOUT_NEWLINE_AFTER = 0x200;
    public static final int LAYOUT_SHRINK = 0x400;
    public static final int LAYOUT_VSHRINK = 0x1000;

    public static final int PLAIN = 0;
    public static final int HYPERLINK = 1;
    public static final int BUTTON = 2;

    /**
     * null while the item is detached. Every call forwarded to the screen checks it.
     */
    Screen owner;
    String label;
    String[] labelStr;
    int layout;
    int[] bounds;
    int[] layoutBounds;
    /**
     * The range of Form elements this item covers. The starting values 0 and -1 mean none, and
     * updateBounds skips that case.
     */
    int firstElementIndex;
    int lastElementIndex = -1;
    int labelHeight;
    int extraHeight;
    /**
     * -1 means no locked size. getPreferredHeight then asks the subclass.
     */
    int preferredWidth = -1;
    int preferredHeight = -1;
    /**
     * Recorded by callTraverse.
     */
    int viewportHeight = -1;
    boolean visible;
    boolean sizeChanged;
    boolean hasFocus;
    boolean highlighted;
    boolean attached;
    /**
     * Grows by 4 slots when full. Only the first numCommands entries are live.
     */
    Command[] commands;
    int numCommands;
    Command defaultCommand;
    ItemCommandListener commandListener;

    Item(String label)
    {
        this.label = label;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        synchronized (Display.LCDUILock)
        {
            this.label = label;
            invalidate();
        }
    }

    public int getLayout()
    {
        return layout;
    }

    public void setLayout(int layout)
    {
        synchronized (Display.LCDUILock)
        {
            setLayoutImpl(layout);
            invalidate();
        }
    }

    void setLayoutImpl(int layout)
    {
        this.layout = layout;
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

    public void setItemCommandListener(ItemCommandListener l)
    {
        synchronized (Display.LCDUILock)
        {
            commandListener = l;
        }
    }

    public void setDefaultCommand(Command cmd)
    {
        synchronized (Display.LCDUILock)
        {
            defaultCommand = cmd;
            // A default command is also added to the item's commands if it is not already there.
            // Setting null leaves the old one in the list.
            if (cmd != null)
            {
                addCommandImpl(cmd);
            }
        }
    }

    public int getPreferredHeight()
    {
        // With no locked height, the subclass computes the height for the locked width, which is
        // -1 when no width is locked.
        return preferredHeight != -1 ? preferredHeight : callPreferredHeight(preferredWidth);
    }

    public void setPreferredSize(int width, int height)
    {
        synchronized (Display.LCDUILock)
        {
            preferredWidth = width;
            preferredHeight = height;
            invalidate();
        }
    }

    void addCommandImpl(Command cmd)
    {
        // A command already present, by identity, is ignored, so each Command appears at most
        // once.
        for (int i = 0; i < numCommands; i++)
        {
            if (commands[i] == cmd)
            {
                return;
            }
        }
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
                System.arraycopy(commands, i + 1, commands, i, numCommands - i);
                commands[numCommands] = null;
                // Removing the default command also clears it.
                if (defaultCommand == cmd)
                {
                    defaultCommand = null;
                }
                updateCommandSet();
                return;
            }
        }
    }

    int getCommandCount()
    {
        return numCommands;
    }

    private void updateCommandSet()
    {
        if (owner != null)
        {
            owner.updateCommandSet();
        }
    }

    Screen getOwner()
    {
        return owner;
    }

    void setOwner(Screen owner)
    {
        this.owner = owner;
        // Detaching drops the bounds and the visibility. Attaching and detaching both set
        // sizeChanged.
        attached = owner != null;
        if (owner == null)
        {
            bounds = null;
            visible = false;
        }
        sizeChanged = true;
    }

    void invalidate()
    {
        if (owner != null)
        {
            owner.invalidate(this);
        }
    }

    void repaint()
    {
        if (owner != null)
        {
            owner.callRepaint();
        }
    }

    void repaint(int x, int y, int width, int height)
    {
        // The rectangle is ignored, and the whole owner is repainted.
        repaint();
    }

    void setFocus(boolean focus)
    {
        // Focus and highlight are always set together.
        hasFocus = focus;
        highlighted = focus;
    }

    /**
     * The bounds are those of the owning Form's layout elements that this item was given.
     */
    void updateBounds()
    {
        if (!(owner instanceof Form))
        {
            return;
        }
        Vector elements = ((Form) owner).elements;
        // When the range is empty or runs past the element list, the old bounds are kept.
        if (firstElementIndex > lastElementIndex || lastElementIndex >= elements.size())
        {
            return;
        }
        Form$Element first = (Form$Element) elements.elementAt(firstElementIndex);
        int x1 = first.x;
        int y1 = first.y;
        int x2 = first.x + first.width;
        int y2 = first.y + first.height;
        // The bounds are the union of the element rectangles. Elements (0, 0, 50, 10) and (0, 10,
        // 80, 10) give {0, 0, 80, 20}.
        for (int i = firstElementIndex + 1; i <= lastElementIndex; i++)
        {
            Form$Element e = (Form$Element) elements.elementAt(i);
            x1 = Math.min(x1, e.x);
            y1 = Math.min(y1, e.y);
            x2 = Math.max(x2, e.x + e.width);
            y2 = Math.max(y2, e.y + e.height);
        }
        int[] newBounds = new int[] { x1, y1, x2 - x1, y2 - y1 };
        // sizeChanged is set only when earlier bounds differ in width or height. A move alone, or
        // the first bounds, does not set it.
        if (bounds != null && (bounds[2] != newBounds[2] || bounds[3] != newBounds[3]))
        {
            sizeChanged = true;
        }
        bounds = newBounds;
        // bounds and layoutBounds refer to the same array.
        layoutBounds = newBounds;
    }

    int callGetLayout()
    {
        return layout;
    }

    boolean equateNLA()
    {
        // Each of these tests one layout bit. For example, layout 0x301 has both newline bits set
        // and LAYOUT_LEFT in the low bits.
        return (layout & LAYOUT_NEWLINE_AFTER) != 0;
    }

    boolean equateNLB()
    {
        return (layout & LAYOUT_NEWLINE_BEFORE) != 0;
    }

    boolean shouldHShrink()
    {
        return (layout & LAYOUT_SHRINK) != 0;
    }

    boolean shouldVShrink()
    {
        return (layout & LAYOUT_VSHRINK) != 0;
    }

    boolean isFloating()
    {
        return false;
    }

    boolean hasInlineLabel()
    {
        return false;
    }

    int getLabelOffset(int index)
    {
        return 0;
    }

    boolean isFocusable()
    {
        return true;
    }

    boolean shouldSkipTraverse()
    {
        return false;
    }

    boolean wantsFocusRect()
    {
        return false;
    }

    Command[] getInternalCommands()
    {
        return null;
    }

    void launchInternalCommand(Command command)
    {
    }

    void commitPendingInteraction()
    {
    }

    abstract int callMinimumWidth();

    abstract int callPreferredWidth(int height);

    abstract int callMinimumHeight();

    abstract int callPreferredHeight(int width);

    abstract void callPaint(Graphics g, int width, int height);

    void callSizeChanged(int width, int height)
    {
    }

    void callShowNotify()
    {
        visible = true;
    }

    void callHideNotify()
    {
        visible = false;
    }

    boolean callTraverse(int direction, int viewportWidth, int viewportHeight, int[] visRect)
    {
        // The default traversal takes focus and returns false, leaving visRect unchanged.
        this.viewportHeight = viewportHeight;
        setFocus(true);
        return false;
    }

    void callTraverseOut()
    {
        setFocus(false);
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
