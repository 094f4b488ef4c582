/*
 * Lays out a list of owned items into a flat list of placed rectangles (whole items, wrapped text
 * or label lines, and left, right or centred images), paints that list through a viewport scrolled
 * vertically by view[1], and routes keys and pointer events either to the focused item or to
 * traversal between items. The layout pass uses the shared row cursor fields, which layoutText and
 * createNewRow both read and advance, and it records each item's range of rectangles and its
 * bounds. Painting, traversal and the neighbour searches all read those item bounds, so every
 * change to the item list runs layout before the repaint. Public entry points take
 * Display.LCDUILock, and the item state listener is called under Display.calloutLock.
 */
package s40.javax.microedition.lcdui;

import java.util.Vector;

import s40.com.nokia.phone.sdk.concept.ui.Device;
import s40.com.nokia.phone.sdk.concept.ui.InterceptorManager;
import s40.com.nokia.phone.sdk.concept.ui.UIInterceptor;
import s40.com.nokia.phone.sdk.concept.ui.gdi.TextWrapper;
import s40.com.nokia.phone.sdk.concept.ui.widgets.MirrorDrawer;
import s40.com.nokia.phone.sdk.concept.ui.widgets.Rectangle2;

public class Form extends Screen
{
    static final int      DEFAULT_LAYOUT  = 0;
    static final int      FLAG_ON         = 1;
    /**
     * Width used for rows and for floating-image probe rectangles: the display width less 4, so a
     * 128-pixel display gives 124.
     */
    static final int      DISPLAY_CONTENT_WIDTH = Device.getDisplayWidth() - 4;
    static final int      BORDER_WIDTH    = 1;
    static Font BOLD_FONT          = Font.getFont(0, 1, 0);
    static Font PLAIN_FONT         = Font.getFont(0, 0, 0);
    static Font UNDERLINE_FONT     = Font.getFont(0, 4, 0);
    static int  SEPARATOR_WIDTH    = BOLD_FONT.stringWidth( decodeString("") );
    /**
     * Rebuilt by every layout pass and painted in list order; each item owns the consecutive range
     * firstElementIndex to lastElementIndex.
     */
    Vector      elements           = new Vector();
    static final int MAX_COLUMNS      = 3;
    static final int MAX_ROWS         = 48;
    /**
     * Is 0 while arrow keys move between items, and TRAVERSE_ITEMS once the current item has
     * accepted traversal inside itself, so arrows are offered to that item first.
     */
    private int      traverseMode;
    private static final int DEFAULT_SPACING = 0;
    private static final int TRAVERSE_ITEMS  = 2;
    /**
     * Index of the item that traversal is on, or -1 when there is none.
     */
    private int        currentIndex    = -1;
    /**
     * Same as currentIndex when that item is focusable, otherwise -1; key, pointer,
     * focus-rectangle and command handling all use this index.
     */
    private int        focusIndex      = -1;
    /**
     * While true, paintElement also paints elements that lie outside the clip.
     */
    private boolean    repaintNeeded   = true;
    /**
     * Rectangle x, y, width, height passed to the current item's callTraverse and then turned into
     * form coordinates; it is kept between calls so itemTraverse can keep scrolling toward the
     * item's last internal target.
     */
    private int[]      scratchBounds;
    private static final int MIN_ITEMS_CAPACITY = 4;
    /**
     * Backing array with spare slots; only the first itemCount entries are in use, and it grows 4
     * slots at a time.
     */
    private Item[]  items;
    private int     itemCount;
    private ItemStateListener itemStateListener;
    /**
     * Set when a press lands inside the focused item; drags and the release are forwarded only
     * while it is set.
     */
    private boolean pointerDown;
    private MirrorDrawer scrollIndicator = new MirrorDrawer(false, true);
    /**
     * Left- and right-floating image elements of the current floating run; the edge probes narrow
     * rows and text lines around them.
     */
    private Vector floatingElements = new Vector();
    /**
     * Lowest bottom edge reached by any floating element in this layout pass.
     */
    private int    floatingBottom = 0;
    /**
     * Row cursor for the layout pass: top of the row being built, next free x, width still free,
     * tallest height so far, full row width, and index of the row's first element; createNewRow
     * resets all but rowTop and rowMaxWidth for the next row.
     */
    int rowTop            = 0;
    int rowLeft           = 0;
    int rowAvailableWidth = 0;
    int rowHeight         = 0;
    int rowMaxWidth       = 0;
    int rowStartIndex     = 0;
    /**
     * When set, the next createNewRow moves rowTop below the floating images instead of aligning
     * the current row.
     */
    boolean       floatingPending = false;
    /**
     * Reused probe rectangle for the floating-edge queries, overwritten before each query.
     */
    Rectangle2 floatingRect = new Rectangle2();
    public Form(String title)
    {
        this(title, null);
    }
    /**
     * Checks every given item for an owner before taking any, so an IllegalStateException leaves
     * all of them unowned; a null entry throws NullPointerException. The array holds at least 4
     * slots: 2 items get 4 slots, 6 items get 6.
     */
    public Form(String title, Item[] items)
    {
        super(title);
        synchronized (Display.LCDUILock)
        {
            scratchBounds = (new int[4]);
            if(items == null)
            {
                this.items = (new Item[4]);
            } else
            {
                this.items = (new Item[items.length > 4 ? items.length : 4]);
                for(int i = 0; i < items.length; i++)
                {
                    if(items[i].getOwner() != null)
                        throw new IllegalStateException();
                }
                itemCount = items.length;
                for(int j = 0; j < itemCount; j++)
                {
                    items[j].setOwner(this);
                    this.items[j] = items[j];
                }
            }
        }
    }
    /**
     * Returns the index the item lands at, the old count; insertImpl lays the form out again and
     * repaints it.
     */
    public int append(Item item)
    {
        int i = 0;
        synchronized (Display.LCDUILock)
        {
            if(item.getOwner() != null)
                throw new IllegalStateException();
            i = insertImpl(itemCount, item);
        }
        return i;
    }
    /**
     * The string becomes a StringItem with no label; null throws before the lock is taken.
     */
    public int append(String string)
    {
        if(string == null)
            throw new NullPointerException();
        int i = 0;
        synchronized (Display.LCDUILock)
        {
            i = insertImpl(itemCount, new StringItem(null, string));
        }
        return i;
    }
    /**
     * The image becomes an ImageItem with no label, layout 0 and no alternate text.
     */
    public int append(Image image)
    {
        if(image == null)
            throw new NullPointerException();
        int i = 0;
        synchronized (Display.LCDUILock)
        {
            i = insertImpl(itemCount, new ImageItem(null, image, 0, null));
        }
        return i;
    }
    /**
     * pos may equal the count, which appends; the owner check comes before the range check.
     */
    public void insert(int pos, Item item)
    {
        synchronized (Display.LCDUILock)
        {
            if(item.getOwner() != null)
                throw new IllegalStateException();
            if(pos < 0 || pos > itemCount)
                throw new IndexOutOfBoundsException();
            insertImpl(pos, item);
        }
    }
    /**
     * The selection indices are fixed before the array is shifted. If the deleted item was
     * current, currentIndex stays put and so lands on the item that moves into its slot, and
     * traverseMode returns to 0 so that item is not treated as mid-traversal. With five items,
     * currentIndex 3 and index 1, the count becomes 4 and currentIndex 2; deleting the current
     * last item makes currentIndex equal the new count, so it is decremented too.
     */
    public void delete(int index)
    {
        synchronized (Display.LCDUILock)
        {
            if(index < 0 || index >= itemCount)
                throw new IndexOutOfBoundsException();
            items[index].setOwner(null);
            itemCount--;
            if(currentIndex == index)
                traverseMode = 0;
            if(currentIndex > index || currentIndex == itemCount)
                currentIndex--;
            if(focusIndex > index || focusIndex == itemCount)
                focusIndex--;
            if(index < itemCount)
                System.arraycopy(items, index + 1, items, index, itemCount - index);
            // Walks the focus back to the nearest earlier focusable item, or to -1 when none is
            // left.
            for(; focusIndex != -1 && !items[focusIndex].isFocusable(); focusIndex--);
            // Clears the slot freed by the shift so the array holds no stale item.
            items[itemCount] = null;
            // An emptied form drops a grown array back to the minimum of 4 slots.
            if(itemCount == 0 && items.length > 4)
                items = new Item[4];
            invalidate(null);
        }
    }
    /**
     * Does nothing, not even invalidate, when the form is already empty; otherwise releases every
     * item and clears all traversal state.
     */
    public void deleteAll()
    {
        synchronized (Display.LCDUILock)
        {
            if(itemCount == 0)
                return;
            for(int i = 0; i < itemCount; i++)
            {
                items[i].setOwner(null);
                items[i] = null;
            }
            if(items.length > 4)
                items = new Item[4];
            itemCount = 0;
            traverseMode = 0;
            currentIndex = -1;
            focusIndex = -1;
            invalidate(null);
        }
    }
    /**
     * The owner check runs before the index check; setImpl releases the item being replaced.
     */
    public void set(int index, Item item)
    {
        synchronized (Display.LCDUILock)
        {
            if(item.getOwner() != null)
                throw new IllegalStateException();
            if(index < 0 || index >= itemCount)
                throw new IndexOutOfBoundsException();
            setImpl(index, item);
        }
    }
    public Item get(int index)
    {
        Item item = null;
        synchronized (Display.LCDUILock)
        {
            if(index < 0 || index >= itemCount)
                throw new IndexOutOfBoundsException();
            item = items[index];
        }
        return item;
    }
    public void setItemStateListener(ItemStateListener listener)
    {
        synchronized (Display.LCDUILock)
        {
            itemStateListener = listener;
        }
    }
    /**
     * Read without the lock.
     */
    public int size()
    {
        return itemCount;
    }
    /**
     * Width and height are the viewport's, entries 2 and 3 of its x, y, width, height array.
     */
    public int getWidth()
    {
        return viewport[2];
    }
    public int getHeight()
    {
        return viewport[3];
    }
    /**
     * An empty form paints only a bold message centred across the display and refreshes the scroll
     * indicator when the form paints itself.
     */
    void callPaint(Graphics g, Object paintObj)
    {
        super.callPaint(g, paintObj);
        String text;
        if(itemCount <= 0)
        {
            text = new String(decodeString(""));
            g.setColor(Device.FG_COLOR);
            g.setFont(Font.getFont(0, 1, 0));
            g.drawString(text, Device.getDisplayWidth() / 2, 44, 65);
            if(paintDelegate == this)
                scrollIndicator.refresh();
            return;
        }
        // Confines painting to the viewport; the background is cleared only for a full repaint,
        // when no paint object is given and the clear flag is set.
        g.setClip(viewport[0], viewport[1], viewport[2], viewport[3]);
        if(paintObj == null && clear)
        {
            g.setColor(Device.BG_COLOR);
            g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
            g.setColor(Device.FG_COLOR);
        }
        try
        {
            if(itemCount == 0)
                return;
            // Saved clip so that each paintElement call and the focus rectangle can restore it
            // afterwards.
            int clip[] = new int[4];
            clip[0] = g.getClipX();
            clip[1] = g.getClipY();
            clip[2] = g.getClipWidth();
            clip[3] = g.getClipHeight();
            // Nothing to paint when the clip ends above the viewport.
            if(clip[1] + clip[3] <= viewport[1])
                return;
            for(int i = 0; i < elements.size(); i++)
                paintElement((Form$Element)elements.elementAt(i), g, clip, false);
            // Item bounds are in form coordinates; adding the viewport origin and subtracting the
            // scroll gives screen coordinates, so bounds y 120 with viewport y 20 and scroll 100
            // paints at y 40.
            if(focusIndex >= 0 && paintDelegate == this && items[focusIndex].wantsFocusRect())
            {
                int focusBoundsLeft = items[focusIndex].bounds[0] + viewport[0] - view[0];
                int focusBoundsTop  = items[focusIndex].bounds[1] + viewport[1] - view[1];
                g.clipRect(focusBoundsLeft, focusBoundsTop, items[focusIndex].bounds[2], items[focusIndex].bounds[3]);
                paintFocusRectangle(g, focusBoundsLeft, focusBoundsTop);
                g.setClip(clip[0], clip[1], clip[2], clip[3]);
            }
        }
        catch(Throwable t) { }
        // The indicator is given the display height, the content height view[3], the scroll offset
        // view[1], and content height less display height.
        if(paintDelegate == this)
            scrollIndicator.paint(g.getImpl(), g.getHeight(), view[3], view[1], view[3] - g.getHeight());
    }
    /**
     * CustomItems get a rectangle that leaves out their label band at the top, and ImageItems one
     * around their whole bounds; for any other item only the colours are set and restored.
     */
    void paintFocusRectangle(Graphics g, int focusBoundsLeft, int focusBoundsTop)
    {
        g.setColor(Device.BG_H_COLOR);
        if(items[focusIndex] instanceof CustomItem)
            g.drawRect(focusBoundsLeft, focusBoundsTop + items[focusIndex].labelHeight, items[focusIndex].bounds[2] - 1, (items[focusIndex].bounds[3] - 1) - items[focusIndex].labelHeight);
        else
        if(items[focusIndex] instanceof ImageItem)
            g.drawRect(focusBoundsLeft, focusBoundsTop, items[focusIndex].bounds[2] - 1, items[focusIndex].bounds[3] - 1);
        g.setColor(Device.FG_COLOR);
    }
    /**
     * Paints one element and raises show and hide notifications as items enter and leave the
     * visible window; an item with no bounds has not been laid out and is skipped.
     */
    void paintElement(Form$Element element, Graphics g, int clip[], boolean clearArea)
    {
        g.setFont(Font.getDefaultFont());
        if(element.item.bounds == null)
            return;
        int x = element.x + viewport[0] - view[0];
        int y = element.y + viewport[1] - view[1];
        // Elements wholly above or below the clip are skipped unless a full repaint is forced.
        if((y + element.height < clip[1] || y > clip[1] + clip[3]) && !repaintNeeded)
            return;
        // Hidden means the item's whole bounds lie below or above the scrolled window, judged by
        // the item and not by this element.
        boolean hidden = false;
        if(element.item.bounds[1] > view[1] + viewport[3])
            hidden = true;
        else
        if(element.item.bounds[1] + element.item.bounds[3] < view[1])
            hidden = true;
        g.clipRect(x, y, element.width, element.height);
        if(g.getClipWidth() > 0 && g.getClipHeight() > 0)
        {
            // The first time an item is found on screen, it and any UI interceptor for it are told
            // that it is visible.
            if(!element.item.visible && !hidden)
            {
                element.item.callShowNotify();
                UIInterceptor i = InterceptorManager.getInstance().getUIInterceptor(element.item);
                if(i != null)
                    i.setVisible(true);
            }
            // Items with a pending size change, and CustomItems on every paint, are told the
            // element's size.
            if(element.item.sizeChanged || (element.item instanceof CustomItem))
            {
                element.item.callSizeChanged(element.width, element.height);
                element.item.sizeChanged = false;
            }
            // The item then paints at 0, 0 inside its own element.
            g.translate(x, y);
            if(clearArea && clear)
            {
                g.setColor(Device.BG_COLOR);
                g.fillRect(0, 0, element.width, element.height);
                g.setColor(Device.FG_COLOR);
            }
            // Kinds 0 and 3 are whole items or images painted by the item itself; kind 4 is a
            // label line drawn bold at its padding offset; other kinds are text lines.
            if(element.kind == 0 || element.kind == 3)
            {
                element.item.callPaint(g, element.width, element.height);
            } else
            {
                g.setColor(Device.FG_COLOR);
                if(element.kind == 4)
                {
                    g.setColor(Device.FG_COLOR);
                    g.setFont(BOLD_FONT);
                    g.drawString(element.text, element.labelOffsetX, element.labelOffsetY, 0);
                } else
                {
                    // StringItems in appearance mode 1 are drawn underlined, filled with the
                    // highlight colours while highlighted, otherwise in the fixed colour 255.
                    if((element.item instanceof StringItem) && ((StringItem)element.item).getActualAppereanceMode() == 1)
                    {
                        g.setFont(UNDERLINE_FONT);
                        if(element.item.highlighted)
                        {
                            g.setColor(Device.BG_H_COLOR);
                            g.fillRect(0, 0, element.width, UNDERLINE_FONT.getHeight());
                            g.setColor(Device.FG_H_COLOR);
                        } else
                        {
                            g.setColor(255);
                        }
                    } else
                    {
                        g.setColor(Device.FG_COLOR);
                        g.setFont(PLAIN_FONT);
                    }
                    g.drawString(element.text, 0, 0, 0);
                }
            }
        } else
        if(element.item.visible && hidden)
        {
            element.item.callHideNotify();
            UIInterceptor i = InterceptorManager.getInstance().getUIInterceptor(element.item);
            if(i != null)
                i.setVisible(false);
        }
        // Restores the saved clip, given as corner coordinates, before the next element.
        g.reset(clip[0], clip[1], clip[0] + clip[2], clip[1] + clip[3]);
    }
    /**
     * Only a focused item can hold a pending interaction.
     */
    void commitPendingInteraction()
    {
        Item item = getCurrentItem();
        if(item != null)
            item.commitPendingInteraction();
    }
    /**
     * Ignores null items, items owned by another form and the item that is already current.
     * Otherwise it selects the item with direction 0 and clears resetToTop on the paint-delegate
     * Screen, so the scroll position chosen by traversal is kept.
     */
    void setCurrentItem(Item item)
    {
        if(item != null && item.owner == this)
        {
            if(currentIndex != -1 && items[currentIndex] == item)
                return;
            for(int i = 0; i < itemCount; i++)
                if(items[i] == item)
                {
                    setTraverseIndex(0, currentIndex, i);
                    ((Screen)paintDelegate).resetToTop = false;
                    return;
                }
        }
    }
    /**
     * Layout must run before the first paint so every item has bounds.
     */
    void callShowNotify(Display display)
    {
        super.callShowNotify(display);
        synchronized (Display.LCDUILock)
        {
            layout();
        }
    }
    /**
     * Takes traversal out of the current item and sends hide notifications to every visible item;
     * each call has its own try block so one failing item does not stop the rest.
     */
    void callHideNotify(Display display)
    {
        super.callHideNotify(display);
        int i;
        if(currentIndex != -1)
            try
            {
                items[currentIndex].callTraverseOut();
            }
            catch(Throwable t) { }
        for(i = 0; i < itemCount; i++)
        {
            try
            {
                if(items[i].visible)
                {
                    items[i].callHideNotify();
                    UIInterceptor r = InterceptorManager.getInstance().getUIInterceptor(items[i]);
                    if(r != null)
                        r.setVisible(false);
                }
            }
            catch(Throwable t) { }
        }
        scrollIndicator.refresh();
    }
    /**
     * The target item is chosen under the lock but called outside it. Key codes -1 to -4 are
     * turned into game actions and drive traversal; all other codes go to the focused item, and
     * nothing happens with an empty form or no current item.
     */
    void callKeyPressed(int keyCode)
    {
        Item item = null;
        synchronized (Display.LCDUILock)
        {
            if(itemCount == 0 || currentIndex < 0)
                return;
            if(focusIndex != -1)
                item = items[focusIndex];
        }
        if(keyCode != -1 && keyCode != -2 && keyCode != -3 && keyCode != -4)
        {
            if(item != null)
                item.callKeyPressed(keyCode);
        } else
        {
            traverse(Device.getGameAction(keyCode));
        }
    }
    /**
     * Every released key, arrow keys included, goes to the focused item; traversal happens only on
     * press and repeat.
     */
    void callKeyReleased(int keyCode)
    {
        Item item = null;
        synchronized (Display.LCDUILock)
        {
            if(itemCount == 0 || currentIndex < 0)
                return;
            if(focusIndex != -1)
                item = items[focusIndex];
        }
        if(item != null)
            item.callKeyReleased(keyCode);
    }
    /**
     * Handled like a press, so holding an arrow key keeps traversing.
     */
    void callKeyRepeated(int keyCode)
    {
        Item item = null;
        synchronized (Display.LCDUILock)
        {
            if(itemCount == 0 || currentIndex < 0)
                return;
            if(focusIndex != -1)
                item = items[focusIndex];
        }
        if(keyCode != -1 && keyCode != -2 && keyCode != -3 && keyCode != -4)
        {
            if(item != null)
                item.callKeyRepeated(keyCode);
        } else
        {
            traverse(Device.getGameAction(keyCode));
        }
    }
    void callKeyTyped(char keyChar)
    {
        Item item = null;
        synchronized (Display.LCDUILock)
        {
            if(itemCount == 0 || currentIndex < 0)
                return;
            if(focusIndex != -1)
                item = items[focusIndex];
        }
        if(item != null)
            item.callKeyTyped(keyChar);
    }
    /**
     * Screen coordinates become the focused item's local ones by removing the viewport origin,
     * adding the scroll and removing the item's origin: x 50, viewport x 2, scroll 0 and item x 10
     * give 38. A press outside the item's bounds, edges included, is dropped and does not set
     * pointerDown.
     */
    void callPointerPressed(int x, int y)
    {
        Item item = null;
        synchronized (Display.LCDUILock)
        {
            if(itemCount != 0 && currentIndex >= 0)
            {
                if(focusIndex != -1)
                {
                    item = items[focusIndex];
                    x = (x - viewport[0]) + view[0] - item.bounds[0];
                    y = (y - viewport[1]) + view[1] - item.bounds[1];
                    if(x < 0 || x > item.bounds[2] || y < 0 || y > item.bounds[3])
                        return;
                    else
                        pointerDown = true;
                }
            }
        }
        if(item != null)
            item.callPointerPressed(x, y);
    }
    /**
     * The release is not range checked, so an item that took the press also gets a release made
     * outside it.
     */
    void callPointerReleased(int x, int y)
    {
        Item item = null;
        synchronized (Display.LCDUILock)
        {
            if(itemCount != 0 && currentIndex >= 0 && pointerDown)
                if(focusIndex != -1)
                {
                    item = items[focusIndex];
                    x = (x - viewport[0]) + view[0] - item.bounds[0];
                    y = (y - viewport[1]) + view[1] - item.bounds[1];
                    pointerDown = false;
                }
        }
        if(item != null)
            item.callPointerReleased(x, y);
    }
    /**
     * Uses the same conversion as a press, without a range check; pointerDown stays set until the
     * release.
     */
    void callPointerDragged(int x, int y)
    {
        Item item = null;
        synchronized (Display.LCDUILock)
        {
            if(itemCount != 0 && currentIndex >= 0 && pointerDown)
                if(focusIndex != -1)
                {
                    item = items[focusIndex];
                    x = (x - viewport[0]) + view[0] - item.bounds[0];
                    y = (y - viewport[1]) + view[1] - item.bounds[1];
                }
        }
        if(item != null)
            item.callPointerDragged(x, y);
    }
    /**
     * Mode 0 moves between items; in TRAVERSE_ITEMS mode the item gets the direction first, and
     * the form moves on only when the item declines. Any other mode does nothing.
     */
    void traverse(int direction)
    {
        switch(traverseMode)
        {
        case 0:
            try
            {
                formTraverse(direction);
            }
            catch(Throwable t) { }
            break;

        case TRAVERSE_ITEMS: // '\002'
            try
            {
                if(!itemTraverse(direction))
                    formTraverse(direction);
            }
            catch(Throwable t) { }
            break;
        }
    }
    /**
     * Direction 0 re-selects the current item, or the first one when there is none. If the
     * selected item cannot take focus, the next focusable item below is chosen instead, but only
     * if its bottom is already inside the window.
     */
    void formTraverse(int direction)
    {
        if(itemCount == 0)
            return;
        if(direction == 0)
        {
            setTraverseIndex(direction, currentIndex, currentIndex == -1 ? 0 : currentIndex);
            if(focusIndex == -1)
            {
                int tempIndex = findNearestNeighborDown();
                if(tempIndex != -1 && items[tempIndex].bounds[1] + items[tempIndex].bounds[3] <= view[1] + viewport[3])
                    setTraverseIndex(6, currentIndex, tempIndex);
            }
            return;
        }
        // A current item that still extends past the window in the direction of travel is scrolled
        // through 13 pixels at a time before the selection leaves it.
        if(currentIndex >= 0 && !items[currentIndex].shouldSkipTraverse() && scrollForBounds(direction, items[currentIndex].bounds))
        {
            repaintNeeded = true;
            repaintContents();
            return;
        }
        int updatedDirection = direction;
        int tempIndex = currentIndex;
        // Direction 5 steps to the next index and 2 to the previous one, while 1 and 6 use the up
        // and down neighbour searches; the loop keeps stepping past items that ask to be skipped.
        do
        {
            int prevIndex = tempIndex;
            switch(updatedDirection)
            {
            default:
                break;

            case 5: // '\005'
                if(tempIndex < itemCount - 1)
                    tempIndex++;
                break;

            case 2: // '\002'
                if(tempIndex > 0)
                    tempIndex--;
                break;

            case 1: // '\001'
                int upNeighbourIndex = findNearestNeighborUp();
                if(upNeighbourIndex != -1)
                    tempIndex = upNeighbourIndex;
                break;

            case 6: // '\006'
                int downNeighbourIndex = findNearestNeighborDown();
                if(downNeighbourIndex != -1)
                    tempIndex = downNeighbourIndex;
                break;
            }
            // No move is possible, so the view scrolls 45 pixels instead and the selection is
            // kept. Scrolling up from 30 gives 0; with content height 300, viewport 200 and scroll
            // 90, scrolling down gives 135, clamped to 100.
            if(prevIndex == tempIndex)
            {
                if(direction == 1 || direction == 2)
                {
                    if(view[1] > 0)
                    {
                        view[1] -= 45;
                        if(view[1] < 0)
                            view[1] = 0;
                        repaintContents();
                    }
                } else
                if(direction == 6 || direction == 5)
                    if(view[1] + viewport[3] < view[3])
                    {
                        view[1] += 45;
                        if(view[1] + viewport[3] > view[3])
                            view[1] = view[3] - viewport[3];
                        repaintContents();
                    }
                return;
            }
        } while(items[tempIndex].shouldSkipTraverse());
        setTraverseIndex(direction, currentIndex, tempIndex);
    }
    /**
     * The currentIndex parameter is the old index and hides the field. Only an item actually being
     * left gets callTraverseOut. The mode is reset before itemTraverse so the new item starts its
     * internal traversal fresh, and the command set is rebuilt because it depends on the focused
     * item.
     */
    void setTraverseIndex(int direction, int currentIndex, int targetIndex)
    {
        if(currentIndex != -1 && currentIndex != targetIndex)
            items[currentIndex].callTraverseOut();
        this.currentIndex = targetIndex;
        focusIndex = items[targetIndex].isFocusable() ? targetIndex : -1;
        traverseMode = 0;
        itemTraverse(direction);
        updateCommandSet();
        repaintContents();
    }
    /**
     * Returns true when the current item uses the direction inside itself, and false when the form
     * should move to another item.
     */
    boolean itemTraverse(int direction)
    {
        if(currentIndex == -1)
            return false;
        // While the item's last internal target still lies outside the window, the view keeps
        // scrolling toward it and the key is used up.
        if(traverseMode == TRAVERSE_ITEMS && scrollForBounds(direction, scratchBounds))
        {
            repaintNeeded = true;
            repaintContents();
            return true;
        }
        // The item is offered a rectangle at its own origin with its full size, and may change it
        // to the part it wants shown.
        scratchBounds[0] = scratchBounds[1] = 0;
        scratchBounds[2] = items[currentIndex].bounds[2];
        scratchBounds[3] = items[currentIndex].bounds[3];
        if(items[currentIndex].callTraverse(direction, viewport[2], viewport[3], scratchBounds))
        {
            // Accepted: the rectangle is moved to form coordinates and below the label. Item at
            // (1, 80) with label height 14 returning (0, 5, 120, 10) gives (1, 99, 120, 10).
            scratchBounds[0] += items[currentIndex].bounds[0];
            scratchBounds[1] += items[currentIndex].bounds[1] + items[currentIndex].labelHeight;
            traverseMode = TRAVERSE_ITEMS;
            if(scrollForTraversal(direction, scratchBounds))
            {
                repaintNeeded = true;
                repaintContents();
            }
            return true;
        }
        // Declined: the rectangle is still moved to form coordinates, without the label offset, so
        // the next call in TRAVERSE_ITEMS mode scrolls against the item's area.
        scratchBounds[0] += items[currentIndex].bounds[0];
        scratchBounds[1] += items[currentIndex].bounds[1];
        return false;
    }
    /**
     * Returns 0 when nothing is selected, and -1 when nothing suitable is found, which makes
     * formTraverse scroll instead. The current rectangle loses one pixel on each side when the
     * item draws a focus rectangle, so bordering pixels do not count as overlap.
     */
    int findNearestNeighborUp()
    {
        if(currentIndex == -1)
            return 0;
        int x1 = items[currentIndex].bounds[0];
        int y1 = items[currentIndex].bounds[1];
        int x2 = x1 + items[currentIndex].bounds[2];
        int y2 = y1 + items[currentIndex].bounds[3];
        if(items[currentIndex].wantsFocusRect())
        {
            x1++;
            y1++;
            x2--;
            y2--;
        }
        // The probe starts one pixel above the current item, and its top grows upward one pixel
        // per pass until it passes y 0; in each pass earlier items are checked from nearest index
        // down for horizontal and vertical overlap, focusability, and a bottom below the window
        // top.
        y1--;
        y2--;
        while(y1 >= 0)
        {
            for(int i = currentIndex - 1; i >= 0; i--)
            {
                int s1x1 = items[i].bounds[0];
                int s1y1 = items[i].bounds[1];
                int s1x2 = s1x1 + items[i].bounds[2];
                int s1y2 = s1y1 + items[i].bounds[3];
                if(items[i].wantsFocusRect())
                {
                    s1x1++;
                    s1y1++;
                    s1x2--;
                    s1y2--;
                }
                if((x2 < s1x2 ? x2 : s1x2) >= (x1 > s1x1 ? x1 : s1x1) & (y2 < s1y2 ? y2 : s1y2) >= (y1 > s1y1 ? y1 : s1y1) && items[i].isFocusable() && items[i].bounds[1] + items[i].bounds[3] > view[1])
                    return i;
            }
            y1--;
        }
        // Fallback: lastVisibleIndex ends as the lowest earlier index whose bottom is inside the
        // window, and lastNonVisibleIndex as the highest earlier index whose bottom lies above it.
        // The visible one wins only when it starts above the window top, so moving up first
        // scrolls to the rest of a partly shown item.
        int lastVisibleIndex = -1;
        int lastNonVisibleIndex = -1;
        for(int i = currentIndex - 1; i >= 0; i--)
        {
            if(items[i].bounds[1] + items[i].bounds[3] >= view[1] && items[i].bounds[1] + items[i].bounds[3] < view[1] + viewport[3])
                lastVisibleIndex = i;
            if(lastNonVisibleIndex == -1 && items[i].bounds[1] + items[i].bounds[3] < view[1])
                lastNonVisibleIndex = i;
        }
        if(lastVisibleIndex != -1 && items[lastVisibleIndex].bounds[1] < view[1])
            return lastVisibleIndex;
        else
            return lastNonVisibleIndex;
    }
    /**
     * Mirrors findNearestNeighborUp for later items: the probe grows downward one pixel per pass,
     * and a match must be focusable and start above the window bottom.
     */
    int findNearestNeighborDown()
    {
        if(currentIndex == -1)
            return 0;
        int x1 = items[currentIndex].bounds[0];
        int y1 = items[currentIndex].bounds[1];
        int x2 = x1 + items[currentIndex].bounds[2];
        int y2 = y1 + items[currentIndex].bounds[3];
        if(items[currentIndex].wantsFocusRect())
        {
            x1++;
            y1++;
            x2--;
            y2--;
        }
        y2++;
        // formHeight becomes the lowest shrunk bottom of the later items during the first pass and
        // bounds the sweep; with no later items it stays -1 and the sweep ends after one pass.
        int formHeight = -1;
        do
        {
            for(int i = currentIndex + 1; i < itemCount; i++)
            {
                int s1x1 = items[i].bounds[0];
                int s1y1 = items[i].bounds[1];
                int s1x2 = s1x1 + items[i].bounds[2];
                int s1y2 = s1y1 + items[i].bounds[3];
                if(items[i].wantsFocusRect())
                {
                    s1x1++;
                    s1y1++;
                    s1x2--;
                    s1y2--;
                }
                if(s1y2 > formHeight)
                    formHeight = s1y2;
                if((x2 < s1x2 ? x2 : s1x2) >= (x1 > s1x1 ? x1 : s1x1) & (y2 < s1y2 ? y2 : s1y2) >= (y1 > s1y1 ? y1 : s1y1) && items[i].isFocusable() && items[i].bounds[1] < view[1] + viewport[3])
                    return i;
            }
            y2++;
        } while(y2 <= formHeight);
        // currentVisibleIndex ends as the highest later index starting inside the window, and
        // firstNonVisibleIndex as the lowest later index starting below it; the visible one wins
        // only when it runs past the window bottom.
        int currentVisibleIndex = -1;
        int firstNonVisibleIndex = -1;
        for(int i = currentIndex + 1; i < itemCount; i++)
        {
            if(items[i].bounds[1] >= view[1] && items[i].bounds[1] < view[1] + viewport[3])
                currentVisibleIndex = i;
            if(firstNonVisibleIndex == -1 && items[i].bounds[1] >= view[1] + viewport[3])
                firstNonVisibleIndex = i;
        }
        if(currentVisibleIndex != -1 && items[currentVisibleIndex].bounds[1] + items[currentVisibleIndex].bounds[3] > view[1] + viewport[3])
            return currentVisibleIndex;
        else
            return firstNonVisibleIndex;
    }
    /**
     * Scrolls 13 pixels toward a rectangle that sticks out past the window in direction 1 or 6 and
     * returns true; content shorter than the viewport and other directions never scroll. The extra
     * pixel when the form paints itself keeps the bottom border inside the window. From a scroll
     * of 5, scrolling up gives 0.
     */
    boolean scrollForBounds(int direction, int bounds[])
    {
        if(view[3] < viewport[3])
            return false;
        int scrollByPixels = 13;
        int scrollOffset = paintDelegate == this ? 1 : 0;
        switch(direction)
        {
        case 1: // '\001'
            if(bounds[1] < view[1])
            {
                view[1] -= scrollByPixels;
                if(view[1] < 0)
                    view[1] = 0;
                return true;
            } else
            {
                return false;
            }

        case 6: // '\006'
            if(bounds[1] + bounds[3] + scrollOffset > view[1] + viewport[3])
            {
                view[1] += scrollByPixels;
                if(view[1] > view[3] - viewport[3])
                    view[1] = view[3] - viewport[3];
                return true;
            } else
            {
                return false;
            }
        }
        return false;
    }
    /**
     * Content that fits the viewport is simply scrolled back to the top. A rectangle strictly
     * inside the window needs no scroll. A rectangle taller than the viewport gets its leading
     * edge aligned to the window; a shorter one is brought in at the window edge it is moving
     * toward. With viewport height 100, rectangle y 250 and height 30, direction 6 and the
     * one-pixel offset give 250 + 30 - 100 + 1 = 181, before the clamps.
     */
    boolean scrollForTraversal(int direction, int bounds[])
    {
        if(view[3] < viewport[3])
        {
            if(view[1] > 0)
            {
                view[1] = 0;
                return true;
            } else
            {
                return false;
            }
        }
        if(bounds[1] > view[1] && bounds[1] + bounds[3] < view[1] + viewport[3])
            return false;
        int scrollOffset = paintDelegate == this ? 1 : 0;
        if(bounds[3] > viewport[3])
        {
            if(direction == 6 || direction == 2 || direction == 0)
                view[1] = bounds[1] - scrollOffset;
            else
            if(direction == 1 || direction == 5)
                view[1] = (bounds[1] + bounds[3]) - viewport[3] + scrollOffset;
        } else
        {
            if(direction == 6 || direction == 2 || direction == 0)
                view[1] = (bounds[1] + bounds[3]) - viewport[3] + scrollOffset;
            else
            if(direction == 1 || direction == 5)
                view[1] = bounds[1] - scrollOffset;
        }
        if(view[1] + viewport[3] > view[3])
            view[1] = view[3] - viewport[3];
        if(view[1] < 0)
            view[1] = 0;
        return true;
    }
    /**
     * Rebuilds all elements and the content height view[3] from scratch; an empty form keeps its
     * previous elements. When the form paints itself, rows are inset by one border pixel on each
     * side.
     */
    void layout()
    {
        super.layout();
        if(itemCount == 0)
            return;
        elements.removeAllElements();
        floatingElements.removeAllElements();
        rowTop = 0;
        rowLeft = 0;
        rowAvailableWidth = DISPLAY_CONTENT_WIDTH;
        if(paintDelegate == this)
        {
            rowTop = BORDER_WIDTH;
            rowLeft = BORDER_WIDTH;
            rowAvailableWidth = DISPLAY_CONTENT_WIDTH - BORDER_WIDTH * 2;
        }
        rowMaxWidth = rowAvailableWidth;
        rowHeight = 0;
        rowStartIndex = 0;
        floatingBottom = 0;
        floatingPending = false;
        view[3] = 0;
        // Alignment, the low two layout bits, of the last inlinable item; a change forces a new
        // row.
        int lastLayout = 1;
        boolean newRowPending = false;
        int index = 0;
        do
        {
            if(index >= itemCount)
                break;
            Item item = items[index];
            // layoutBounds is a new array on every pass.
            item.layoutBounds = (new int[4]);
            boolean canBeInlined = false;
            int itemWidth = 0;
            int itemHeight = 0;
            item.firstElementIndex = elements.size();
            // A floating run that follows a non-floating item starts a fresh list, so images from
            // an earlier run no longer narrow rows.
            if(index > 0 && items[index].isFloating() && !items[index - 1].isFloating())
                floatingElements.removeAllElements();
            // Width comes from the minimum when the item shrinks horizontally, else from a locked
            // preferred width, else from the item for its locked height; it never exceeds the row
            // width. The height is then chosen the same way for that width.
            if(item.shouldHShrink())
                itemWidth = item.callMinimumWidth();
            else
            if(item.preferredWidth != -1)
                itemWidth = item.preferredWidth;
            else
                itemWidth = item.callPreferredWidth(item.preferredHeight);
            if(itemWidth > rowMaxWidth)
                itemWidth = rowMaxWidth;
            if(items[index].shouldVShrink())
                itemHeight = items[index].callMinimumHeight();
            else
            {
                itemHeight = items[index].preferredHeight;
                if(itemHeight == -1)
                    itemHeight = items[index].callPreferredHeight(itemWidth);
            }
            // Items with the 0x4000 layout bit share rows with their neighbours, except
            // ChoiceGroups and Gauges.
            if((item.callGetLayout() & 0x4000) > 0 && !(item instanceof ChoiceGroup) && !(item instanceof Gauge))
                canBeInlined = true;
            // After an ImageItem whose low layout bits are 3, any item other than another such
            // image starts a new row.
            if(newRowPending || index > 0 && items[index - 1] instanceof ImageItem && (items[index - 1].callGetLayout() & 3) == 3)
                if(!(items[index] instanceof ImageItem) || (items[index].callGetLayout() & 3) != 3)
                    newRowPending = true;
            // The previous item's 0x200 bit or this item's 0x100 bit forces a new row.
            if(index > 0 && (items[index - 1].callGetLayout() & 0x200) == 512)
                newRowPending = true;
            if((items[index].callGetLayout() & 0x100) == 256)
                newRowPending = true;
            if(canBeInlined && (items[index].layout & 3) != lastLayout)
            {
                newRowPending = true;
                lastLayout = items[index].layout & 3;
            }
            // Only non-floating items break rows for the equateNLA and equateNLB results or for
            // being wider than the space left.
            if(!item.isFloating())
                newRowPending = newRowPending || index > 0 && items[index - 1].equateNLA() || items[index].equateNLB();
            if(!item.isFloating())
                newRowPending = newRowPending || itemWidth > rowAvailableWidth;
            boolean secondColumn = false;
            // A StringItem in appearance mode 2 is not split into text lines below; it becomes one
            // element that the item paints itself.
            if(item instanceof StringItem)
                secondColumn = ((StringItem)item).getActualAppereanceMode() == 2;
            String label = item.getLabel();
            int labelWidth = 0;
            int labelHeight = 0;
            // A label is laid out as bold text lines ahead of the item unless the item draws it
            // inline; blank labels are skipped. A pending row break is made first, so the label
            // starts the new row.
            if(!item.hasInlineLabel() && label != null && label.trim().length() > 0)
            {
                if(newRowPending)
                {
                    createNewRow();
                    newRowPending = false;
                }
                if(!label.trim().endsWith(""))
                    label = (new StringBuffer()).append(label.trim()).append("").toString();
                int width = item.preferredWidth;
                int height = item.preferredHeight;
                // An inlinable item with no locked width on a partly used row starts a new row
                // when scanLine returns false for the label at the remaining width; the label then
                // gets the full width.
                if(width == -1 && canBeInlined)
                {
                    width = rowAvailableWidth;
                    if(width < rowMaxWidth)
                    {
                        TextWrapper wrapper = TextWrapper.acquire();
                        wrapper.setFont(BOLD_FONT.getImpl());
                        wrapper.setText(label);
                        wrapper.setWordWrap(true);
                        if(!wrapper.scanLine(width))
                        {
                            createNewRow();
                            width = rowAvailableWidth;
                        }
                        wrapper.reset();
                    }
                }
                // The result holds width, height, line count and an end-of-line flag; the cursor
                // moves past the label and the row grows to fit it.
                int ret[] = layoutText(label, item, BOLD_FONT, true, item.preferredWidth != -1, item.preferredHeight != -1, canBeInlined ? 1 : 0, 0, 0, width, height);
                labelWidth = ret[0];
                labelHeight = ret[1];
                rowLeft += labelWidth;
                rowAvailableWidth -= labelWidth;
                if(rowHeight < ret[1])
                    rowHeight = labelHeight;
                item.labelHeight = labelHeight;
            }
            // StringItem text is laid out in the item's font, starting at the label's left edge
            // and below it; a locked width loses one pixel.
            if((item instanceof StringItem) && !secondColumn)
            {
                if(newRowPending)
                {
                    createNewRow();
                    newRowPending = false;
                }
                int width = item.preferredWidth;
                int height = item.preferredHeight;
                if(width != -1)
                    width--;
                if(((StringItem)item).getActualAppereanceMode() == 2 && width == -1)
                    width = rowAvailableWidth + labelWidth;
                int ret[] = layoutText(((StringItem)item).getText(), item, ((StringItem)item).getFont(), false, item.preferredWidth != -1, item.preferredHeight != -1, canBeInlined ? 1 : 0, labelWidth, labelHeight, width, height);
                // Text on a single line after a label moves the cursor only by the part wider than
                // the label plus a border pixel: a 40-pixel label and 60-pixel text give 21.
                // Otherwise the cursor moves by the text width when the width is not locked or
                // there is no label.
                if(ret[2] == 1 && labelHeight != 0)
                {
                    if(ret[0] > labelWidth)
                    {
                        rowLeft += (ret[0] - labelWidth) + BORDER_WIDTH;
                        rowAvailableWidth -= (ret[0] - labelWidth) + BORDER_WIDTH;
                    }
                } else
                if(item.preferredWidth == -1 || labelHeight == 0)
                {
                    rowLeft += ret[0];
                    rowAvailableWidth -= ret[0];
                }
            } else
            if(canBeInlined)
            {
                if(index > 0 && items[index - 1].isFloating())
                {
                    newRowPending = true;
                    if(!floatingPending)
                        ;
                    floatingPending = true;
                }
                if(newRowPending)
                {
                    createNewRow();
                    newRowPending = false;
                }
                Form$Element element = new Form$Element(this);
                element.kind = 0;
                element.item = item;
                element.x = rowLeft - labelWidth;
                element.y = rowTop + labelHeight;
                element.width = itemWidth;
                element.height = itemHeight;
                if(itemWidth > labelWidth)
                {
                    rowLeft += itemWidth - labelWidth;
                    rowAvailableWidth -= itemWidth - labelWidth;
                }
                if(rowHeight < itemHeight + labelHeight)
                    rowHeight = itemHeight + labelHeight;
                elements.addElement(element);
            } else
            if(item instanceof ImageItem)
            {
                boolean newlineBefore = false;
                if(newRowPending || (((ImageItem)item).callGetLayout() & 0x100) > 0)
                    newlineBefore = true;
                Form$Element element = new Form$Element(this);
                if((item.layout & 3) == 1)
                {
                    if(index > 0 && !items[index - 1].isFloating())
                        newlineBefore = true;
                    // On a new line, the row moves below the last floating element if that one is
                    // aligned differently, taking whichever of its bottom and the row's bottom is
                    // lower; with no floating images it drops by the row height.
                    if(newlineBefore)
                    {
                        if(floatingElements.size() > 0)
                        {
                            Form$Element topmostLeft = (Form$Element)floatingElements.lastElement();
                            if((topmostLeft.item.callGetLayout() & 3) != (item.callGetLayout() & 3))
                            {
                                int y = topmostLeft.y + topmostLeft.height > rowTop + rowHeight ? topmostLeft.y + topmostLeft.height : rowTop + rowHeight;
                                floatingRect.set(0, y, DISPLAY_CONTENT_WIDTH, itemHeight);
                                rowTop = y;
                            }
                        } else
                        {
                            rowTop += rowHeight;
                            floatingRect.set(0, rowTop, DISPLAY_CONTENT_WIDTH, itemHeight);
                        }
                        rowHeight = 0;
                        rowLeft = getFloatingLeftEdgeAt(floatingRect);
                        newlineBefore = false;
                    } else
                    if(floatingElements.size() == 0)
                        floatingRect.set(0, rowTop + rowHeight, DISPLAY_CONTENT_WIDTH, itemHeight);
                    else
                        floatingRect.set(0, rowTop, DISPLAY_CONTENT_WIDTH, itemHeight);
                    int rowPos = -1;
                    // With the whole row width free the image goes at the left border, and its
                    // left margin is dropped.
                    if(getFreeHSpaceForFloatingElementsAt(floatingRect) == rowMaxWidth)
                    {
                        rowPos = 1;
                        ((ImageItem)item).leftMargin = 0;
                        itemWidth = item.callPreferredWidth(-1);
                    } else
                    {
                        // Tries positions from the newest floating element to the oldest: its top
                        // first, then the gap above the next older element or the space below the
                        // current one, keeping the highest position where the image fits. bottomY
                        // collects the lowest bottom of every element except the oldest and is the
                        // fallback position.
                        int bottomY = 0;
                        int y = Integer.MAX_VALUE;
                        boolean nextItemImage = true;
                        boolean needsNextRow = false;
                        Form$Element topmostLeft = null;
                        for(int i = floatingElements.size() - 1; i != -1; i--)
                        {
                            Form$Element el = (Form$Element)floatingElements.elementAt(i);
                            if(nextItemImage)
                            {
                                floatingRect.y = el.y;
                                nextItemImage = false;
                            }
                            int availSpace = getFreeHSpaceForFloatingElementsAt(floatingRect);
                            boolean addHGap = false;
                            // Next to a same-aligned ImageItem the image may use 8 more pixels,
                            // because the margins between the two images are then removed.
                            if(index > 0 && (el.item instanceof ImageItem) && (el.item.callGetLayout() & 3) == (item.callGetLayout() & 3))
                                addHGap = true;
                            if(addHGap)
                                availSpace += 8;
                            if(itemWidth <= availSpace && floatingRect.y < y)
                            {
                                rowPos = 1;
                                y = floatingRect.y;
                                needsNextRow = addHGap;
                                topmostLeft = el;
                            }
                            if(i > 0)
                            {
                                Form$Element nextEl = (Form$Element)floatingElements.elementAt(i - 1);
                                if(nextEl.y + nextEl.height <= el.y)
                                    floatingRect.y = nextEl.y;
                                else
                                    floatingRect.y = el.y + el.height;
                                if(el.y + el.height > bottomY)
                                    bottomY = el.y + el.height;
                            }
                        }

                        if(rowPos != -1)
                        {
                            // The fit relied on the extra pixels, so the previous image loses its
                            // right margin and this one its left margin, and both widths are
                            // measured again.
                            if(needsNextRow)
                            {
                                ((ImageItem)items[index - 1]).rightMargin = 0;
                                topmostLeft.width = items[index - 1].callPreferredWidth(-1);
                                ((ImageItem)item).leftMargin = 0;
                                itemWidth = items[index].callPreferredWidth(-1);
                            }
                            floatingRect.set(0, y, DISPLAY_CONTENT_WIDTH, itemHeight);
                        } else
                        {
                            floatingRect.set(0, bottomY, DISPLAY_CONTENT_WIDTH, itemHeight);
                        }
                        rowPos = getFloatingLeftEdgeAt(floatingRect);
                        if(rowPos == 0)
                        {
                            ((ImageItem)item).leftMargin = 0;
                            itemWidth = item.callPreferredWidth(-1);
                        }
                    }
                    element.x = rowPos;
                    element.y = floatingRect.y;
                    element.width = itemWidth;
                    element.height = itemHeight;
                    element.kind = 3;
                    element.item = item;
                    floatingElements.addElement(element);
                    // Floating images extend the content height on their own, since rows do not
                    // include them.
                    if(element.y + element.height > floatingBottom)
                        floatingBottom = element.y + element.height;
                    if(view[3] < floatingBottom)
                        view[3] = floatingBottom;
                    // The 0x200 bit makes the next row break drop below the floating images.
                    floatingPending = (((ImageItem)item).callGetLayout() & 0x200) > 0;
                } else
                if((item.layout & 3) == 2)
                {
                    if(index > 0 && !items[index - 1].isFloating())
                        newlineBefore = true;
                    if(newlineBefore)
                    {
                        if(floatingElements.size() > 0)
                        {
                            Form$Element topmostRight = (Form$Element)floatingElements.lastElement();
                            if((topmostRight.item.callGetLayout() & 3) != (item.callGetLayout() & 3))
                            {
                                int y = topmostRight.y + topmostRight.height > rowTop + rowHeight ? topmostRight.y + topmostRight.height : rowTop + rowHeight;
                                floatingRect.set(0, y, DISPLAY_CONTENT_WIDTH, itemHeight);
                                rowTop = y;
                            }
                        } else
                        {
                            rowTop += rowHeight;
                            floatingRect.set(0, rowTop, DISPLAY_CONTENT_WIDTH, itemHeight);
                        }
                        rowHeight = 0;
                        rowLeft = getFloatingLeftEdgeAt(floatingRect);
                        newlineBefore = false;
                    } else
                    if(floatingElements.size() == 0)
                        floatingRect.set(0, rowTop + rowHeight, DISPLAY_CONTENT_WIDTH, itemHeight);
                    else
                        floatingRect.set(0, rowTop, DISPLAY_CONTENT_WIDTH, itemHeight);
                    // Right floats place their right edge at rowPos, starting from the right
                    // border pixel.
                    int rowPos = getWidth() - BORDER_WIDTH;
                    if(getFreeHSpaceForFloatingElementsAt(floatingRect) == rowMaxWidth)
                    {
                        ((ImageItem)item).rightMargin = 0;
                        itemWidth = item.callPreferredWidth(-1);
                    } else
                    {
                        int bottomY = 0;
                        int y = Integer.MAX_VALUE;
                        boolean nextItemImage = true;
                        boolean needsNextRow = false;
                        boolean found = false;
                        Form$Element topmostRight = null;
                        for(int i = floatingElements.size() - 1; i != -1; i--)
                        {
                            Form$Element el = (Form$Element)floatingElements.elementAt(i);
                            if(nextItemImage)
                            {
                                floatingRect.y = el.y;
                                nextItemImage = false;
                            }
                            int availSpace = getFreeHSpaceForFloatingElementsAt(floatingRect);
                            boolean addHGap = false;
                            if(index > 0 && (el.item instanceof ImageItem) && (el.item.callGetLayout() & 3) == (item.callGetLayout() & 3))
                                addHGap = true;
                            if(addHGap)
                                availSpace += 8;
                            if(itemWidth <= availSpace && floatingRect.y < y)
                            {
                                found = true;
                                y = floatingRect.y;
                                needsNextRow = addHGap;
                                topmostRight = el;
                            }
                            if(i > 0)
                            {
                                Form$Element nextEl = (Form$Element)floatingElements.elementAt(i - 1);
                                if(nextEl.y + nextEl.height <= el.y)
                                    floatingRect.y = nextEl.y;
                                else
                                    floatingRect.y = el.y + el.height;
                                if(el.y + el.height > bottomY)
                                    bottomY = el.y + el.height;
                            }
                        }

                        if(found)
                        {
                            if(needsNextRow)
                            {
                                // When two right-floating images merge, a neighbour that still has
                                // its left margin loses it, moves right by 4 pixels and has its
                                // width measured again.
                                if(((ImageItem)topmostRight.item).leftMargin != 0)
                                {
                                    ((ImageItem)items[index - 1]).leftMargin = 0;
                                    topmostRight.x += BORDER_WIDTH * 4;
                                    topmostRight.width = items[index - 1].callPreferredWidth(-1);
                                }
                                ((ImageItem)item).rightMargin = 0;
                                itemWidth = item.callPreferredWidth(-1);
                            }
                            floatingRect.set(0, y, DISPLAY_CONTENT_WIDTH, itemHeight);
                        } else
                        {
                            floatingRect.set(0, bottomY, DISPLAY_CONTENT_WIDTH, itemHeight);
                        }
                        rowPos = getFloatingRightEdgeAt(floatingRect);
                        // An image touching the right border drops its right margin.
                        if(rowPos == getWidth() - BORDER_WIDTH)
                        {
                            ((ImageItem)item).rightMargin = 0;
                            itemWidth = item.callPreferredWidth(-1);
                        }
                    }
                    element.x = rowPos - itemWidth;
                    element.y = floatingRect.y;
                    element.width = itemWidth;
                    element.height = itemHeight;
                    element.kind = 3;
                    element.item = item;
                    floatingElements.addElement(element);
                    if(element.y + element.height > floatingBottom)
                        floatingBottom = element.y + element.height;
                    if(view[3] < floatingBottom)
                        view[3] = floatingBottom;
                    floatingPending = (((ImageItem)item).callGetLayout() & 0x200) > 0;
                } else
                if((item.layout & 3) == 3)
                {
                    // A centred image starts a new row when it follows a floating item, when the
                    // previous item is not an ImageItem or is one with other alignment, or when it
                    // does not fit, with 7 extra pixels allowed next to a same-aligned image.
                    if(index > 0 && items[index - 1].isFloating())
                    {
                        newlineBefore = true;
                        if(!floatingPending)
                            ;
                        floatingPending = true;
                    }
                    boolean startNewRow = newlineBefore || index > 0 && ((items[index - 1] instanceof ImageItem) && (items[index - 1].callGetLayout() & 3) != (item.callGetLayout() & 3) || !(items[index - 1] instanceof ImageItem));
                    int availWidth = rowAvailableWidth;
                    if(index > 0 && (items[index - 1] instanceof ImageItem) && (items[index - 1].callGetLayout() & 3) == (item.callGetLayout() & 3))
                        availWidth += 7;
                    startNewRow = startNewRow || itemWidth > availWidth;
                    if(startNewRow)
                    {
                        createNewRow();
                        // A new row centres the image in the full row width.
                        element.x = (rowMaxWidth - itemWidth) / 2;
                        element.y = rowTop;
                        element.width = itemWidth;
                        element.height = itemHeight;
                        element.kind = 3;
                        element.item = item;
                    } else
                    {
                        // At the row start the image is centred in the free width: cursor 1, free
                        // width 120 and image width 40 give x 41. Otherwise it is placed half to
                        // the left of the cursor.
                        if(rowLeft == BORDER_WIDTH)
                            element.x = rowLeft + availWidth / 2 - itemWidth / 2;
                        else
                            element.x = rowLeft - itemWidth / 2;
                        element.y = rowTop;
                        element.width = itemWidth;
                        element.height = itemHeight;
                        element.kind = 3;
                        element.item = item;
                        ((ImageItem)item).leftMargin = 0;
                        int j = elements.size() - 1;
                        if(j >= 0)
                        {
                            // centered images on the same row move left by half of the new width
                            while(j >= 0 && ((Form$Element)elements.elementAt(j)).kind == 3 && (((Form$Element)elements.elementAt(j)).item.callGetLayout() & 3) == (item.callGetLayout() & 3))
                            {
                                Form$Element el = (Form$Element)elements.elementAt(j);
                                if(el.y != rowTop)
                                    break;
                                el.x -= itemWidth / 2;
                                j--;
                            }
                        }
                    }
                    // The cursor moves to the image's right edge.
                    rowLeft = element.x + element.width;
                    rowAvailableWidth -= element.width;
                    if(rowHeight < itemHeight)
                        rowHeight = itemHeight;
                } else
                {
                    if(index > 0 && items[index - 1].isFloating())
                    {
                        newlineBefore = true;
                        if(!floatingPending)
                            ;
                        floatingPending = true;
                    }
                    // Two adjacent ImageItems with layout 0 merge, which gives 7 extra pixels of
                    // room.
                    boolean merged = index > 0 && items[index - 1].layout == 0 && item.layout == 0 && (items[index - 1] instanceof ImageItem);
                    if(merged)
                        rowAvailableWidth += 7;
                    if(itemWidth > rowAvailableWidth)
                        newlineBefore = true;
                    // On a new row the image loses its left margin and starts at the left edge.
                    if(newlineBefore)
                    {
                        createNewRow();
                        ((ImageItem)item).leftMargin = 0;
                        itemWidth = item.callPreferredWidth(-1);
                        element.x = rowLeft;
                        element.y = rowTop;
                        element.width = itemWidth;
                        element.height = itemHeight;
                        element.kind = 3;
                        element.item = item;
                    } else
                    {
                        // Merging removes the margins where the two images touch, shrinks the
                        // previous element and moves the cursor to its new right edge.
                        if(merged)
                        {
                            ((ImageItem)item).leftMargin = 0;
                            ((ImageItem)items[index - 1]).rightMargin = 0;
                            ((Form$Element)elements.lastElement()).width = items[index - 1].callPreferredWidth(-1);
                            rowLeft = ((Form$Element)elements.lastElement()).x + ((Form$Element)elements.lastElement()).width;
                            itemWidth = item.callPreferredWidth(-1);
                        } else
                        if(rowLeft == BORDER_WIDTH)
                        {
                            ((ImageItem)item).leftMargin = 0;
                            itemWidth = item.callPreferredWidth(-1);
                        }
                        element.x = rowLeft;
                        element.y = rowTop;
                        element.width = itemWidth;
                        element.height = itemHeight;
                        element.kind = 3;
                        element.item = item;
                    }
                    rowLeft = element.x + element.width;
                    rowAvailableWidth -= element.width;
                    if(rowHeight < itemHeight)
                        rowHeight = itemHeight;
                }
                // An image with the 0x200 bit ends the row after itself.
                newRowPending = (((ImageItem)item).callGetLayout() & 0x200) > 0;
                elements.addElement(element);
            } else
            {
                if(index > 0 && items[index - 1].isFloating())
                {
                    newRowPending = true;
                    if(!floatingPending)
                        ;
                    floatingPending = true;
                }
                if(newRowPending)
                {
                    newRowPending = false;
                    createNewRow();
                }
                Form$Element element = new Form$Element(this);
                element.x = rowLeft - labelWidth;
                element.y = rowTop + labelHeight;
                element.width = itemWidth;
                element.height = itemHeight;
                element.item = item;
                element.kind = 0;
                elements.addElement(element);
                if(rowHeight < element.height + labelHeight)
                    rowHeight = element.height + labelHeight;
                newRowPending = true;
            }
            // Records the last element of this item's range; an item that produced no elements
            // gets a last index below its first.
            item.lastElementIndex = elements.size() - 1;
            item.updateBounds();
            index++;
        } while(true);
        // Flushes the last row so its elements are aligned and the content height covers it.
        createNewRow();
    }

    /**
     * Splits text into one element per wrapped line, kind 4 for labels and kind 1 otherwise,
     * placed beside any floating images. It returns the widest line, the height used in the last
     * row, the number of lines, and 1 when the text ended at a line end.
     */
    private int[] layoutText(String text, Item item, Font font, boolean isLabel, boolean hasWidthSpec, boolean hasHeightSpec, int layout, int spacingHorizontal, int spacingVertical, 
            int width, int height)
    {
        int lines = 0;
        int x = rowLeft - spacingHorizontal;
        int y = rowTop + spacingVertical;
        // Without a given width the text may use the rest of the row plus the label offset it
        // starts back from.
        int w = width != -1 ? width : (rowAvailableWidth + spacingHorizontal);
        int textWidth = 0;
        int textHeight = spacingVertical;
        int remainingHeight = height;
        boolean endOfText = true;
        boolean firstLine = true;
        if(text != null)
        {
            int lineHeight = font.getHeight();
            floatingRect.set(x, y, w, lineHeight);
            // Text starting at the left border is pushed right past left-floating images, and its
            // width is the free space between floats inside the probe.
            if(x == BORDER_WIDTH)
            {
                x = getFloatingLeftEdgeAt(floatingRect);
                floatingRect.x = x;
            }
            int remainingWidth = getFreeHSpaceForFloatingElementsAt(floatingRect);
            TextWrapper tw = TextWrapper.acquire();
            tw.setFont(font.getImpl());
            tw.setText(text);
            tw.setWordWrap(true);
            String chunk;
            int paddingLeft = 0;
            int paddingTop = 0;
            // Label lines are padded by the item's label offsets: the left offset on every line,
            // the top offset only on the first.
            if(isLabel)
            {
                paddingLeft = item.getLabelOffset(0);
                paddingTop = item.getLabelOffset(1);
            }
            lineHeight = font.getHeight();
            boolean lineLimit = true;
            while(lineLimit) 
            {
                while((chunk = tw.nextLine(remainingWidth - paddingLeft)) != null) 
                {
                    lineHeight = font.getHeight();
                    // endOfText marks the start of a new visual line, so height and line count are
                    // added once per line even when a line is made of several chunks.
                    if(endOfText)
                    {
                        if(firstLine)
                            lineHeight += paddingTop;
                        else
                            paddingTop = 0;
                        textHeight += lineHeight;
                        // With a locked height, the line after which the next would leave less
                        // than the item's minimum height becomes the last one; the rest of the
                        // text is then truncated into it.
                        if(hasHeightSpec && textHeight + lineHeight > remainingHeight - item.callMinimumHeight())
                            lineLimit = false;
                        lines++;
                        endOfText = false;
                    }
                    if(rowHeight < textHeight)
                        rowHeight = textHeight;
                    Form$Element element = new Form$Element(this);
                    element.kind = isLabel ? 4 : 1;
                    element.item = item;
                    if(lineLimit)
                    {
                        element.text = chunk;
                    } else
                    {
                        String remainder = (new StringBuffer()).append(chunk).append(tw.remainder()).toString();
                        element.text = TextWrapper.truncate(remainder.toCharArray(), font.getImpl(), remainingWidth - paddingLeft);
                    }
                    element.x = x;
                    element.y = y;
                    element.width = font.stringWidth(chunk) + paddingLeft;
                    element.height = lineHeight;
                    // Inlined text lines are one pixel wider.
                    if(layout == BORDER_WIDTH)
                        element.width += BORDER_WIDTH;
                    element.labelOffsetX = paddingLeft;
                    element.labelOffsetY = paddingTop;
                    // Continuation lines of inlined text are not moved by vertical alignment.
                    element.paintsContent = isLabel || firstLine || layout == 0;
                    elements.addElement(element);
                    textWidth = textWidth > element.width ? textWidth : element.width;
                    // A line break: with no given width the row is closed and the next line starts
                    // at the left edge of the new row, beside any floats. The first line is closed
                    // with bit 0x20 set in the item's layout for that one call, so it sits on the
                    // bottom of the row it shares with earlier content.
                    if(lineLimit && (tw.remainder() != null || tw.isParagraphEnd()))
                    {
                        if(width == -1)
                        {
                            if(firstLine)
                            {
                                int lastItemLayout = item.layout;
                                item.layout |= 0x20;
                                createNewRow();
                                item.layout = lastItemLayout;
                            } else
                            {
                                createNewRow();
                            }
                            textHeight = 0;
                            textWidth = 0;
                            y = rowTop;
                            floatingRect.set(0, y, DISPLAY_CONTENT_WIDTH, lineHeight);
                            x = getFloatingLeftEdgeAt(floatingRect);
                            floatingRect.x = x;
                            remainingWidth = getFreeHSpaceForFloatingElementsAt(floatingRect);
                        } else
                        {
                            y += lineHeight;
                            x = rowLeft - spacingHorizontal;
                            floatingRect.set(0, y, DISPLAY_CONTENT_WIDTH, lineHeight);
                            if(x == BORDER_WIDTH)
                            {
                                x = getFloatingLeftEdgeAt(floatingRect);
                                floatingRect.x = x;
                            }
                            remainingWidth = width;
                        }
                        endOfText = true;
                    } else
                    {
                        // No break reported: the next chunk continues on the same line.
                        remainingWidth -= element.width;
                        x += element.width;
                    }
                    firstLine = false;
                    // Word wrapping is turned back on after each chunk, so breaking inside a word
                    // applies to a single line only.
                    tw.setWordWrap(true);
                }
                // nextLine gave no more chunks; when text remains it did not fit in the space
                // left.
                if(tw.remainder() == null)
                    break;
                if(width == -1)
                {
                    // The next row is probed 2 pixels below the current one, the gap createNewRow
                    // adds between rows. If the first character fits there but scanLine returns
                    // false for that width, word wrapping is turned off and the current line is
                    // tried again.
                    int testLeftEdge = rowTop + rowHeight + 2;
                    floatingRect.set(0, testLeftEdge, DISPLAY_CONTENT_WIDTH, lineHeight);
                    int testLeftEdgeOffset = getFloatingLeftEdgeAt(floatingRect);
                    floatingRect.x = testLeftEdgeOffset;
                    int testRemainingWidth = getFreeHSpaceForFloatingElementsAt(floatingRect);
                    int wordWidth = font.charWidth(tw.remainder().charAt(0));
                    if(wordWidth < testRemainingWidth && !tw.scanLine(testRemainingWidth))
                    {
                        tw.setWordWrap(false);
                        continue;
                    }
                    // Otherwise the row is closed, counting at least one text line of height, and
                    // the text carries on in the next row.
                    if(rowHeight < font.getHeight())
                        rowHeight = font.getHeight();
                    if(firstLine)
                    {
                        int lastItemLayout = item.layout;
                        item.layout |= 0x20;
                        createNewRow();
                        item.layout = lastItemLayout;
                    } else
                    {
                        createNewRow();
                    }
                    textHeight = 0;
                    textWidth = 0;
                    y = rowTop;
                    floatingRect.set(0, y, DISPLAY_CONTENT_WIDTH, lineHeight);
                    x = getFloatingLeftEdgeAt(floatingRect);
                    floatingRect.x = x;
                    remainingWidth = getFreeHSpaceForFloatingElementsAt(floatingRect);
                    endOfText = true;
                } else
                if(!tw.scanLine(remainingWidth - paddingLeft))
                {
                    tw.setWordWrap(false);
                } else
                {
                    y += lineHeight;
                    x = rowLeft - spacingHorizontal;
                    floatingRect.set(0, y, DISPLAY_CONTENT_WIDTH, lineHeight);
                    if(x == BORDER_WIDTH)
                    {
                        x = getFloatingLeftEdgeAt(floatingRect);
                        floatingRect.x = x;
                    }
                    remainingWidth = width;
                    endOfText = true;
                }
            }
            tw.reset();
        }
        // A locked width is reported instead of the measured one.
        if(hasWidthSpec)
            textWidth = ((width != -1) ? width : textWidth);
        // If floating images intrude at the left where the text ended, the cursor is moved right
        // by that edge.
        floatingRect.set(0, y, DISPLAY_CONTENT_WIDTH, font.getHeight());
        int freeSpace = getFloatingLeftEdgeAt(floatingRect);
        if(freeSpace != BORDER_WIDTH)
            rowLeft += freeSpace;
        return (new int[] {
            textWidth, textHeight, lines, endOfText ? BORDER_WIDTH : 0
        });
    }

    /**
     * Does nothing for an empty row unless a floating drop is pending. A pending drop moves rowTop
     * below the floating images and the row's bottom, without aligning the row. Otherwise the row
     * is aligned, and rowTop moves down by its height plus a 2-pixel gap when the form has more
     * than one item: top 1 and height 20 give 23.
     */
    private void createNewRow()
    {
        if(rowHeight <= 0 && !floatingPending)
        {
            return;
        } else
        {
            int lastElementIndex = elements.size() - 1;
            try
            {
                if(floatingPending)
                {
                    rowTop = getAbsoluteBottomY();
                    floatingPending = false;
                } else
                {
                    rowHeight = layoutRowHorizontal(rowStartIndex, lastElementIndex, rowAvailableWidth, rowHeight);
                    layoutRowVertical(rowStartIndex, lastElementIndex, rowHeight);
                    rowTop += rowHeight;
                    if(itemCount > 1)
                        rowTop += 2;
                }
                // Content height grows to each new row top.
                if(view[3] < rowTop)
                    view[3] = rowTop;
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            // The next row starts at the left border with the full width free.
            rowLeft = 1;
            rowHeight = 0;
            rowStartIndex = lastElementIndex + 1;
            rowAvailableWidth = rowMaxWidth;
            view[2] = DISPLAY_CONTENT_WIDTH;
            return;
        }
    }

    private int getAbsoluteBottomY()
    {
        int y = 0;
        if(floatingBottom > rowTop + rowHeight)
            y = floatingBottom;
        else
            y = rowTop + rowHeight;
        return y;
    }

    /**
     * extraWidth is the width left unused in the row. From the row's end backwards, right-aligned
     * inlinable elements move right by all of it, stopping at the first inlinable element with
     * other alignment. From the start, centred inlinable elements move right by half, stopping at
     * the first inlinable element that is neither left nor centred. A leftover of 30 moves right
     * ones by 30 and centred ones by 15; the height is returned unchanged.
     */
    private int layoutRowHorizontal(int startIndex, int endIndex, int extraWidth, int rowHeight)
    {
        if(extraWidth == 0)
            return rowHeight;
        for(; startIndex <= endIndex; endIndex--)
        {
            Form$Element element = (Form$Element)elements.elementAt(endIndex);
            if(element.item.isFloating())
                continue;
            if((element.item.callGetLayout() & 0x4000) <= 0)
                continue;
            if((element.item.callGetLayout() & 3) == 2)
            {
                element.x += extraWidth;
                element.item.updateBounds();
            } else
            {
                break;
            }
        }

        int spaceBetween = 0;
        int spareSpace = extraWidth / 2;
        do
        {
            if(startIndex > endIndex)
                break;
            Form$Element element = (Form$Element)elements.elementAt(startIndex);
            if((element.item.callGetLayout() & 0x4000) > 0)
            {
                switch(element.item.callGetLayout() & 3)
                {
                case 1: // '\001'
                    break;

                case 3: // '\003'
                    element.x += spareSpace;
                    element.item.updateBounds();
                    break;

                default:
                    return rowHeight;
                }
            }
            startIndex++;
        } while(true);
        return rowHeight;
    }

    /**
     * Consecutive elements of one item, such as wrapped lines, are treated as one block whose
     * height is their sum.
     */
    private void layoutRowVertical(int startIndex, int endIndex, int rowHeight)
    {
        boolean spaceAbove = false;
        boolean spaceBelow = false;
        int floatingExtra = 0;
        for(int i = startIndex; i <= endIndex; i++)
        {
            if(((Form$Element)elements.elementAt(i)).item.isFloating())
                continue;
            int totalHeight = ((Form$Element)elements.elementAt(i)).height;
            int firstElementOfSameItem = i;
            Item currentItem = ((Form$Element)elements.elementAt(i)).item;
            for(; i + 1 <= endIndex && ((Form$Element)elements.elementAt(i + 1)).item == currentItem; i++)
                totalHeight += ((Form$Element)elements.elementAt(i + 1)).height;

            for(int j = firstElementOfSameItem; j <= i; j++)
            {
                Form$Element element = (Form$Element)elements.elementAt(j);
                if(!element.paintsContent)
                    continue;
                int spcAbove = 0;
                // Layout bits 0x30 centre the block in the row and 0x20 put it at the bottom: row
                // height 30 and block height 18 move it down 6 or 12. Any other value leaves it at
                // the top.
                switch(element.item.callGetLayout() & 0x30)
                {
                case 48: // '0'
                    int spc = rowHeight - totalHeight;
                    if(spc > 0)
                    {
                        element.y += spc / 2;
                        spcAbove = spc / 2;
                    }
                    break;

                case 32: // ' '
                    int spc2 = rowHeight - totalHeight;
                    if(spc2 > 0)
                    {
                        element.y += spc2;
                        spcAbove = spc2;
                    }
                    break;
                }
                if(spcAbove > floatingExtra)
                    floatingExtra = spcAbove;
            }

        }

        // Floating images starting in or below this row move down by the largest shift so they
        // stay level with the row.
        for(int i = 0; i < floatingElements.size(); i++)
        {
            Form$Element el = (Form$Element)floatingElements.elementAt(i);
            if(el.y >= rowTop)
                el.y += floatingExtra;
        }

    }

    /**
     * Free width between floating images at the probe rectangle.
     */
    int getFreeHSpaceForFloatingElementsAt(Rectangle2 rect)
    {
        int left = getFloatingLeftEdgeAt(rect);
        int right = getFloatingRightEdgeAt(rect);
        return right - left;
    }

    /**
     * Right edge of the furthest-reaching floating element that is not right-aligned and overlaps
     * the probe, never left of the probe's x, and the border pixel when both are 0. A float at x 1
     * with width 40 gives 41.
     */
    int getFloatingLeftEdgeAt(Rectangle2 rect)
    {
        int leftX = 0;
        int count = floatingElements.size();
        for(int i = 0; i < count; i++)
        {
            Form$Element el = (Form$Element)floatingElements.elementAt(i);
            if((el.item.layout & 3) != 2 && rect.intersects(el) && el.x + el.width > leftX)
                leftX = el.x + el.width;
        }

        if(leftX < rect.x)
            leftX = rect.x;
        if(leftX == 0)
        {
            leftX = BORDER_WIDTH;
            return BORDER_WIDTH;
        } else
        {
            return leftX;
        }
    }

    /**
     * Left edge of the nearest right-aligned floating element that overlaps the probe, starting
     * from the viewport width and capped at the probe's right end; a result equal to
     * DISPLAY_CONTENT_WIDTH is pulled in one pixel, so with no floats and a 124-wide probe at x 0
     * it is 123.
     */
    int getFloatingRightEdgeAt(Rectangle2 rect)
    {
        int rightX = getWidth();
        int count = floatingElements.size();
        for(int i = 0; i < count; i++)
        {
            Form$Element el = (Form$Element)floatingElements.elementAt(i);
            if((el.item.layout & 3) == 2 && rect.intersects(el) && el.x < rightX)
                rightX = el.x;
        }

        if(rightX > rect.x + rect.width)
            rightX = rect.x + rect.width;
        if(rightX == DISPLAY_CONTENT_WIDTH)
            rightX--;
        return rightX;
    }

    /**
     * The focused item supplies the commands; the screen's own apply only when nothing is focused.
     */
    Command[] getInternalCommands()
    {
        if(focusIndex < 0)
            return super.getInternalCommands();
        else
            return items[focusIndex].getInternalCommands();
    }

    void launchInternalCommand(Command command)
    {
        if(focusIndex < 0)
            super.launchInternalCommand(command);
        else
            items[focusIndex].launchInternalCommand(command);
    }

    ItemStateListener getItemStateListener()
    {
        return itemStateListener;
    }

    /**
     * Returns the focused item, so a current item that cannot take focus yields null.
     */
    Item getCurrentItem()
    {
        return focusIndex < 0 ? null : items[focusIndex];
    }

    /**
     * Ignored while the paint delegate is not shown; otherwise the form is laid out again and
     * traverse(0) restores the selection and scroll for the new bounds.
     */
    void callInvalidate(Item item)
    {
        if(!paintDelegate.isShown())
        {
            return;
        } else
        {
            synchronized (Display.LCDUILock)
            {
                layout();
            }
            repaintContents();
            traverse(0);
            return;
        }
    }

    void callItemStateChanged(Item item)
    {
        // The listener is read once, so a listener change meanwhile cannot cause a null call; a
        // null item is ignored and failures go to Display.handleThrowable.
        ItemStateListener l = itemStateListener;
        if(l != null && item != null)
            try
            {
                synchronized (Display.calloutLock)
                {
                    l.itemStateChanged(item);
                }
            }
            catch(Throwable t)
            {
                Display.handleThrowable(t);
            }
    }

    /**
     * When the array is full it is copied into one 4 slots larger, leaving a gap at index:
     * inserting at 1 into 4 full slots copies item 0, then moves items 1 to 3 into slots 2 to 4.
     * Otherwise the tail shifts right in place.
     */
    private int insertImpl(int index, Item item)
    {
        if(items.length == itemCount)
        {
            Item newItems[] = new Item[itemCount + 4];
            System.arraycopy(items, 0, newItems, 0, index);
            System.arraycopy(items, index, newItems, index + 1, itemCount - index);
            items = newItems;
        } else
        if(index != itemCount)
            System.arraycopy(items, index, items, index + 1, itemCount - index);
        itemCount++;
        // After an in-place shift this slot still holds the item that moved to index + 1; clearing
        // it stops setImpl from releasing that item.
        items[index] = null;
        setImpl(index, item);
        layout();
        callRepaint();
        repaintContents();
        return index;
    }

    /**
     * Releases any item in the slot, then owns and stores the new one before invalidating the
     * layout.
     */
    private void setImpl(int index, Item item)
    {
        Item oldItem = items[index];
        if(oldItem != null)
            oldItem.setOwner(null);
        item.setOwner(this);
        items[index] = item;
        invalidate(null);
    }

    /**
     * Writes the four values of a bounds array on one line of standard output.
     */
    private void printBounds(int bounds[])
    {
        System.out.println((new StringBuffer()).append("").append(bounds[0]).append(decodeString("")).append(bounds[1]).append(decodeString("")).append(bounds[2]).append(decodeString("")).append(bounds[3]).append("").toString());
    }

    /**
     * Writes a rectangle's x, y, width and height on one line of standard output.
     */
    private void printBounds(Rectangle2 R)
    {
        System.out.println((new StringBuffer()).append("").append(R.x).append(decodeString("")).append(R.y).append(decodeString("")).append(R.width).append(decodeString("")).append(R.height).append("").toString());
    }

    // XORs every character with a repeating five-value key
    private static String decodeString(String str)
    {
        // XOR is its own inverse, so the same call both encodes and decodes, and the result has
        // the input's length.
        char buffer[] = str.toCharArray();
        int bufLen = buffer.length;
        int i = 0;
        while(i < bufLen)
        {
            int xorMask;
            // The mask depends only on the character's position modulo 5.
            switch(i % 5)
            {
            case 0: // '\0'
                xorMask = 31;
                break;

            case 1: // '\001'
                xorMask = 6;
                break;

            case 2: // '\002'
                xorMask = 98;
                break;

            case 3: // '\003'
                xorMask = 125;
                break;

            default:
                xorMask = 111;
                break;
            }
            buffer[i] = (char)(buffer[i] ^ xorMask);
            i++;
        }

        return new String(buffer);
    }


}
