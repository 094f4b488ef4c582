/*
 * Holds state in public mutable fields with no logic. items starts as an empty Vector, and every
 * int field starts at 0.
 */
package s40.com.nokia.phone.sdk.prototype.imageitem;

import java.util.Vector;

/**
 * The wrapping state of a TextArea: the line limit (size), the row limit
 * (anchor), the wrap width (last), the line height and baseline set as
 * margins (position, capacity), the first line, the dirty bits (selected)
 * and the break positions found by wrapping (items, of Slot).
 */
public class GridState {
    public int size;
    public int anchor;
    public int last;
    public int position;
    public int capacity;
    public int first;
    public int selected;
    public Vector items = new Vector();
}
