/*
 * Public mutable pair; a new Slot has index 0 and enabled false.
 */
package s40.com.nokia.phone.sdk.prototype.imageitem;

/**
 * A break position in a text: its index and whether the character there is a
 * space that becomes the line break.
 */
public class Slot {
    public int index;
    public boolean enabled;
}
