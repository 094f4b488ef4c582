/*
 * Two public int fields, both 0 until set.
 */
package s40.com.nokia.phone.sdk.prototype.imageitem;

/**
 * A line of a text: its width (x) and the index of the line break ending it
 * (y), -1 for the last line.
 */
public class Position {
    public int x;
    public int y;
}
