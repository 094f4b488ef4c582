/*
 * Appends Position objects and returns them by index. get throws ArrayIndexOutOfBoundsException
 * for an index outside 0 to size - 1.
 */
package s40.com.nokia.phone.sdk.prototype.imageitem;

import java.util.Vector;

/**
 * The lines of a text, in order.
 */
public class ItemList {
    private Vector items = new Vector();

    public void add(Position position) {
        items.addElement(position);
    }

    public Position get(int index) {
        return (Position) items.elementAt(index);
    }
}
