/*
 * A Widget keeps a location, a size and one int of state bits, and the base class reports no
 * children: getChildCount returns 0 and getChild returns null. The recursive walks in update,
 * setFocus, painting, setLocation and dispatchEvent therefore reach children only when a subclass
 * overrides those two methods. Input enters at handleEvent, which updates focus and press bits,
 * may notify the Owner, and hands the event to dispatchEvent, which picks a child by hit test or
 * by focus and calls that child's handleEvent. Painting starts at paint, which draws the
 * background and then walks children with a clip narrowed to each child.
 */
package s40.com.nokia.phone.sdk.prototype.widget;

import s40.com.nokia.phone.sdk.concept.SimulatorBase;
import s40.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;
import s40.com.nokia.phone.sdk.prototype.geometry.Dimension2;
import s40.com.nokia.phone.sdk.prototype.geometry.Point2;
import s40.com.nokia.phone.sdk.prototype.geometry.Rect;
import s40.com.nokia.phone.sdk.prototype.ui.event.InputEvent;
import s40.com.nokia.phone.sdk.prototype.ui.event.KeyEvent2;

public class Widget {
    protected Point2 location = new Point2();
    protected Dimension2 size = new Dimension2();

    /**
     * Each FLAG_ constant is a single bit of this value, so setters use |= to set a bit and &= ~
     * to clear it without disturbing the others.
     */
    private int flags;
    public boolean visible;
    /**
     * Target of notifyListener; while it is null, events are dropped.
     */
    private Owner owner;
    /**
     * Counts setBounds calls, but only those made while SimulatorBase.countInstances is true.
     */
    public static int setBoundsCount;
    private void onDispose() {
    }

    /**
     * The base widget returns -2 for every key; subclasses override it to handle keys.
     */
    public int processKey(KeyEvent2 keyEvent, int code) {
        return -2;
    }

    public Dimension2 getExtent() {
        return size;
    }

    /**
     * The layout request happens only if FLAG_8192 is on, which setNeedsLayout(true) sets.
     */
    public void setFocus(boolean focused) {
        updateEnabledState(focused);
        
        if ((getFlags() & Widget.FLAG_8192) > 0) {
            requestLayout();
        }
    }

    private void requestLayout() {
    }

    /**
     * Returning early when the enabled state already matches makes repeated calls do nothing and
     * keeps children from being visited again.
     */
    private void updateEnabledState(boolean enable) {
        if (isEnabled() == enable) {
            return;
        }
        
        boolean reallyUpdate = enable;
        if (!isVisible() && isValid() && isOpaque()) {
            reallyUpdate = enable;
        }

        // Clearing FLAG_32 enables the widget, because isEnabled tests for that bit being zero.
        if (reallyUpdate) {
            flags &= ~Widget.FLAG_32;
        } else {
            flags |= Widget.FLAG_32;
        }
        
        // State reaches children only when FLAG_65536 is set by setScrollable(true), and each
        // child goes through its own setFocus.
        if ((getFlags() & Widget.FLAG_65536) > 0) {
            for (int i = 0, n = getChildCount(); i < n; i++) {
                getChild(i).setFocus(enable);
            }
        }
    }
    
    public void setDragging(boolean dragging) {
        if (dragging) {
            flags = flags | Widget.FLAG_64;
        } else {
            flags = flags & ~Widget.FLAG_64;
        }
    }
    
    /**
     * This is private, so only handleEvent changes FLAG_128; getFocusedChild and focusNext read it
     * through isFocused.
     */
    private void setFocused(boolean focused) {
        if (focused) {
            flags = flags | Widget.FLAG_128;
        } else {
            flags = flags & ~Widget.FLAG_128;
        }
    }

    private boolean isFocused() {
        return (getFlags() & Widget.FLAG_128) != 0;
    }

    private int getFlags() {
        return flags;
    }

    public boolean isSelected() {
        return (getFlags() & Widget.FLAG_8) != 0;
    }
    
    /**
     * The bit is inverted: a set FLAG_32 means disabled, so a new widget, whose flags are 0,
     * starts out enabled.
     */
    public boolean isEnabled() {
        return ((getFlags() & Widget.FLAG_32) == 0);
    }
    
    public boolean isDragging() {
        return (getFlags() & Widget.FLAG_64) != 0;
    }

    /**
     * If FLAG_524288 is set, update throws OutOfMemoryError before any state changes.
     */
    public void update() {
        if ((getFlags() & Widget.FLAG_524288) > 0) {
            throw new OutOfMemoryError();
        }
        
        // FLAG_16 marks the widget valid; once it is set, later calls skip this block and only
        // recurse into the children.
        if ((getFlags() & Widget.FLAG_16) <= 0) {
            flags |= Widget.FLAG_16;
            if (isVisible()) {
                int flagCheck = getFlags() & Widget.FLAG_8192;
                if (flagCheck > 0) {
                    requestLayout();
                }
                isOpaque();
            }
        }

        // Children are updated even when this widget was already valid.
        for (int i = 0, n = getChildCount(); i < n; i++) {
            getChild(i).update();
        }
    }

    public void onChildAdded(Widget child) {
    }

    protected void onBoundsChanged() {
    }
    
    public int getChildCount() {
        return 0;
    }

    public Widget getChild(int index) {
        return null;
    }
    
    /**
     * Returns the first child in index order that has FLAG_128 set, or null if there are no
     * children or none is focused.
     */
    protected Widget getFocusedChild() {
        Widget focusedChild = null;
        for (int i = 0, n = getChildCount(); i < n; i++) {
            Widget child = getChild(i);
            if (child.isFocused()) {
                focusedChild = child;
                break;
            }
        }
        return focusedChild;
    }

    /**
     * Nothing is drawn unless isShowing is true; the method is final, so subclasses customise
     * painting only through paintBackground and the child walk.
     */
    public final void paint(GDIGraphics g) {
    	if (!isShowing()) return;

        Rect area = getArea();

        isOpaque();
        // The background is filled over the whole area before the children, so the children draw
        // on top of it.
        paintBackground(g, area);

        paintVisibleChildren(g, area);
    }

    private void paintVisibleChildren(GDIGraphics g, Rect clipRect) {
        for (int i = 0, n = getChildCount(); i < n; i++) {
            Widget child = getChild(i);
            if (child.isVisible() || !child.isEnabled()) {
                continue;
            }

            Rect clip;
            // A child with bit 2048 (FLAG_2048) shares the parent's clip. Any other child gets its
            // own area narrowed by intersect with the parent's clip, and the recursion passes that
            // narrowed clip on to its grandchildren.
            if ((child.getFlags() & 2048) > 0) {
                clip = clipRect;
            } else {
                clip = new Rect(child.getArea());
                clip.intersect(clipRect);
            }
            child.paintBackground(g, clip);
            child.paintVisibleChildren(g, clip);
        }
    }
    
    public void paintContent(GDIGraphics g, Rect clipRect) {
    }

    public void onTimer(int code) {
    }  
    
    public void handleTimer(int code) {
        notifyChildren(code);
    }

    /**
     * Bit 4096 is FLAG_4096, which resetState sets; paintBackground fills only while it is set.
     */
    protected boolean hasBackground() {
        return (getFlags() & 4096) > 0;
    }

    /**
     * The widget paints itself only when FLAG_256 is set, then recurses into every visible child
     * whether or not it painted itself.
     */
    public void paintChildren(GDIGraphics g) {
        if (isOpaque()) {
            paint(g);
        }
        for (int i = 0, n = getChildCount(); i < n; i++) {
            Widget child = getChild(i);
            if (child.isVisible()) {
                child.paintChildren(g);
            }
        }
    }
    
    /**
     * handleEvent sends codes 2, 3 and 5 through here.
     */
    protected void notifyListener(int event) {
        if (owner == null) {
            return;
        }
        
        owner.onChildEvent(this, event);
    }
    
    protected boolean isShowing() {
        // Masking with FLAG_16|FLAG_32 and comparing to FLAG_16 needs both bits right at once. For
        // example, flags 16 gives 16 and returns true, while flags 48 gives 48 and falls through
        // to the FLAG_256 test.
        int flagCheck = getFlags();
        // valid and enabled, or opaque
        if ((flagCheck & (Widget.FLAG_16 | Widget.FLAG_32)) == Widget.FLAG_16) {
            return true;
        }
        return (flagCheck & Widget.FLAG_256) > 0;
    }
    
    /**
     * Selecting sets FLAG_8 and clears FLAG_1048576, but deselecting clears only FLAG_8 and leaves
     * FLAG_1048576 as it was.
     */
    public void setSelected(boolean selected, boolean needsLayout) {
        if (selected) {
            flags |= Widget.FLAG_8;
            flags &= ~Widget.FLAG_1048576;
        } else if ((flags & Widget.FLAG_8) > 0) {
            flags &= ~Widget.FLAG_8;
        }
        
        // needsLayout is forced to false when the widget is not showing, so onSelectionChanged
        // never receives true for such a widget.
        if (needsLayout && !isShowing()) {
            needsLayout = false;
        }
        
        onSelectionChanged(needsLayout);
    }
    
    public void focusNext() {
        Widget focused = null;
        // There is no break, so if several children match, the last one in index order is kept.
        for (int i = 0; i < getChildCount(); i++) {
            Widget child = getChild(i);
            if (child.isFocused()) {
                if (!child.isVisible()) {
                    focused = child;
                }
            }
        }

        // With no match, the widget calls onUpdate and stops; otherwise the search continues
        // inside the chosen child.
        if (focused == null) {
        	onUpdate();
            return;
        }

        focused.focusNext();
    }

    protected void onUpdate() {
    }

    public void onLoad() {
    }

    public void onParentChanged(Widget parent) {
    }

    public void onRelease() {
    }

    public boolean isBusy() {
        return false;
    }

    public void setOwner(Owner owner) {
        this.owner = owner;
    }

    public Owner getOwner() {
        return owner;
    }

    public Point2 getAnchor() {
        throw new RuntimeException(unscramble(""));
    }
    
    /**
     * Children are compared by identity (==), not equals; -1 means the widget is not a child.
     */
    public int indexOf(Widget widget) {
        for (int i = 0, n = getChildCount(); i < n; i++) {
            if (widget == getChild(i)) {
                return i;
            }
        }
        return -1;
    }

    protected boolean isValid() {
        return (getFlags() & Widget.FLAG_16) > 0;
    }
    
    /**
     * The needsLayout argument is ignored. FLAG_4096 turns on background filling and FLAG_1024
     * lets an unfocused widget accept events of phases other than 0 in handleEvent.
     */
    public void resetState(boolean needsLayout) {
        flags |= Widget.FLAG_4096 | Widget.FLAG_1024;
    }
    
    /**
     * While FLAG_32768 is set, handleEvent stops before dispatching, and an event of phase 1
     * clears the bit.
     */
    public void markInvalid() {
        flags |= Widget.FLAG_32768;
    }
    
    /**
     * isDirty reports FLAG_512, and while it is set a press in handleEvent skips event 3.
     */
    public void markDirty() {
        flags |= Widget.FLAG_512;
    }
    
    public void setDirty(boolean dirty) {
        if (dirty) {
            flags &= ~Widget.FLAG_512;
        } else {
            flags |= Widget.FLAG_512;
        }
    }

    public boolean isDirty() {
        boolean dirty = (getFlags() & Widget.FLAG_512) > 0;
        return dirty;
    }

    /**
     * FLAG_65536 decides whether updateEnabledState passes the new state to the children.
     */
    public void setScrollable(boolean s) {
        if (s) {
            flags |= Widget.FLAG_65536;
        } else {
            flags &= ~Widget.FLAG_65536;
        }
    }

    public void setFrozen(boolean s) {
        if (s) {
            flags |= Widget.FLAG_131072;
        } else {
            flags &= ~Widget.FLAG_131072;
        }
    }

    public boolean isOpaque() {
        return ((getFlags() & Widget.FLAG_256) > 0);
    }
    
    /**
     * The bit is cleared first, so false always leaves it off; requestLayout runs only for true.
     * setFocus and update read this bit.
     */
    public void setNeedsLayout(boolean needsLayout) {
        flags &= ~Widget.FLAG_8192;
        if (needsLayout) {
            flags |= Widget.FLAG_8192;
            requestLayout();
        }
    }
    
    /**
     * applySize is protected, so a subclass can change how the size is stored while
     * onBoundsChanged still runs afterwards.
     */
    public void setSize(Dimension2 size) {
        applySize(size);
        onBoundsChanged();
    }
    
    public static final int FLAG_4 = 4;

    public static final int FLAG_8 = 8;

    public static final int FLAG_16 = 16;

    public static final int FLAG_32 = 32;

    public static final int FLAG_64 = 64;

    public static final int FLAG_128 = 128;

    public static final int FLAG_256 = 256;

    public static final int FLAG_512 = 512;

    public static final int FLAG_1024 = 1024;

    public static final int FLAG_2048 = 2048;

    public static final int FLAG_4096 = 4096;

    public static final int FLAG_8192 = 8192;

    public static final int FLAG_16384 = 16384;

    public static final int FLAG_32768 = 32768;

    public static final int FLAG_65536 = 65536;

    public static final int FLAG_131072 = 131072;

    public static final int FLAG_262144 = 262144;

    public static final int FLAG_524288 = 524288;

    public static final int FLAG_1048576 = 1048576;
    
    /**
     * onBoundsChanged runs only after both location and size have been replaced, so it sees the
     * new bounds together.
     */
    public void setBounds(Point2 point, Dimension2 dimension) {
        isVisible();
              
        this.location = new Point2(point);
        this.size = new Dimension2(dimension);
        onBoundsChanged();
        if (SimulatorBase.countInstances) Widget.setBoundsCount++;
    }
    
    /**
     * The location comes from topLeft and the size from rect.getSize(). Going through setBounds
     * keeps the counter and onBoundsChanged in step.
     */
    public void setSize(Rect rect) {
        setBounds(rect.topLeft, rect.getSize());
    }
    
    public void setLocation(Point2 newLocation) {
        
        // When this branch is taken, only this widget moves and its children stay where they are.
        if (!isVisible()) {
            this.location = new Point2(newLocation);
            onMoved();
            return;
        }

        // The delta is computed before location is replaced, because it reads the old position.
        // For example, moving from (10,20) to (15,18) gives (5,-2), and a child at (30,40) moves
        // to (35,38).
        Point2 delta = new Point2(newLocation.x - this.location.x, newLocation.y - this.location.y);
        
        this.location = new Point2(newLocation);
        
        for (int i = 0, n = getChildCount(); i < n; i++) {
            Widget child = getChild(i);
            
            Point2 childPos = child.getLocation();
            Point2 newChildPos = new Point2(childPos.x + delta.x, childPos.y + delta.y);      
            // Each child moves through its own setLocation, so grandchildren are shifted by the
            // same delta.
            child.setLocation(newChildPos);
        }

        onMoved();
    }

    protected void onMoved() {
    }
    
    public Point2 getLocation() {
        return location;
    }

    public Rect getArea() {
        return new Rect(isVisible() ? new Point2(0, 0) : location, size);
    }

    protected void applySize(Dimension2 dimension) {
        this.size = new Dimension2(dimension);
    }
    
    public Dimension2 getSize() {
        return size;
    }
    
    public boolean isVisible() {
        return visible;
    }

    /**
     * The width and height come from the corner differences; for example, (10,10)-(50,30) fills 40
     * by 20 starting at (10,10), in colour -1.
     */
    protected void paintBackground(GDIGraphics g, Rect clipRect) {
        if (hasBackground()) {
            g.setColor(-1);
            g.fillRect(clipRect.topLeft.x, clipRect.topLeft.y, clipRect.bottomRight.x - clipRect.topLeft.x,
                    clipRect.bottomRight.y - clipRect.topLeft.y);
        }
    }

    /**
     * Phases 0 and 2 go to the first child in index order whose area contains event.position;
     * every other phase goes to the focused child, and if no child is found the event is dropped.
     */
    protected void dispatchEvent(InputEvent event) {
        int numChildren = getChildCount();
        if (numChildren <= 0) {
            return;
        }

        Widget child = null;
        if (event.phase != 0 && event.phase != 2) {
            child = getFocusedChild();
        } else {
            for (int i = 0; i < numChildren; i++) {
                Widget testWidget = getChild(i);
                if (testWidget.isVisible() || !testWidget.isEnabled()) {
                    continue;
                }
                Rect widgetBounds = testWidget.getArea();
                if (widgetBounds.contains(event.position)) {
                    child = testWidget;
                    break;
                }
            }
        }
        if (child == null) {
            return;
        }

        // Handing the event to the child's handleEvent repeats the same focus and flag checks one
        // level down.
        child.handleEvent(event);
    }

    public final void handleEvent(InputEvent event) {
        boolean request = false;

        boolean isDown;
        
        // Phase 0 counts as a press: focus is cleared first, and a disabled widget ignores the
        // press.
        if (event.phase == 0) {
            setFocused(false);
            isDown = isEnabled();
            if (!isDown) {
                return;
            }
            
            // While dragging, a press only reports event 5 to the owner and reaches no children.
            boolean inCommitState = isDragging();
            if (inCommitState) {
            	notifyListener(5);
                return;
            } else if (!isSelected() && !isDirty()) {
            	notifyListener(3);
            	request = true;
            }
            
            // Focus is set only after those checks, so a press that returns early leaves the
            // widget unfocused.
            setFocused(true);
        } else if (isFocused()) {
            // A focused widget loses focus on phase 1; other phases pass through unchanged.
            if (event.phase == 1) {
                setFocused(false);
            }
        } else {
            // An unfocused widget ignores phases other than 0 unless FLAG_1024 is set, as
            // resetState does.
            isDown = (getFlags() & Widget.FLAG_1024) > 0;
            if (!isDown) {
                return;
            }
            
            // While FLAG_16384 is set, events outside the area are dropped and phase 1 clears the
            // bit; an event inside the area clears it and continues.
            isDown = (getFlags() & Widget.FLAG_16384) > 0;
            if (isDown) {
                if (!getArea().contains(event.position)) {
                    if (event.phase == 1) {
                        flags &= ~Widget.FLAG_16384;
                    }
                    return;
                }
                flags &= ~Widget.FLAG_16384;
            }
        }

        isDown = (getFlags() & Widget.FLAG_32768) > 0;
        if (isDown) {
            if (event.phase == 1) {
                flags &= ~Widget.FLAG_32768;
            }
        	return;
        }
        
        dispatchEvent(event);
        
        // Event 2 is sent only after the children have handled the event.
        if (!request) return;
        notifyListener(2);
    }

    protected void notifyChildren(int code) {
        for (int i = 0, n = getChildCount(); i < n; i++) {
            getChild(i);
        }
    }

    protected void onLayoutChanged() {
    }

    protected void onSelectionChanged(boolean needsLayout) {
    }

    // Decodes a string scrambled with a five-character XOR key.
    private static String unscramble(String in) {
        char[] out = in.toCharArray();
        int n = out.length;
        int i = 0;
        while (i < n) {
            int code;
            // The key index is i % 5, so the key repeats every five characters; since XOR undoes
            // itself, running the routine twice returns the input.
            switch (i % 5) {
                case 0: code = 116; break;
                case 1: code = 32; break;
                case 2: code = 110; break;
                case 3: code = 39; break;
                default: code = 50; break;
            }
            out[i] = (char) (out[i] ^ code);
            i++;
        }

        return new String(out);
    }
}
